// Stand-in for the shop server's goods and shop endpoints: lists, search, details, reviews, follows, coupons.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static server.ShopServer.obj;
import static server.ShopServer.ok;
import static server.ShopServer.page;
import static server.Store.dbl;
import static server.Store.num;
import static server.Store.str;

class GoodsApi {
    static void register(ShopServer s) {
        s.on("api/user/itemlist", r -> {
            Store st = r.st();
            int companyId = r.i("companyId"), companyCat = r.i("companyCategoryId"), promotionId = r.i("promotionId");
            int platformCat = r.i("platformCategoryId");
            Set<Integer> leaves = new HashSet<>(ids(r.s("platformCategoryIds")));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject it : st.all("items")) {
                if (companyId != 0 && num(it, "companyId") != companyId) continue;
                if (companyCat != 0 && num(it, "companyCategoryId") != companyCat) continue;
                if (promotionId != 0 && num(it, "promotionId") != promotionId) continue;
                if (r.i("extend") == 1 && num(it, "extend") != 1) continue;
                if (platformCat != 0 && !under(st, num(it, "platformCategoryId"), platformCat)) continue;
                if (!leaves.isEmpty() && !leaves.contains(num(it, "platformCategoryId"))) continue;
                rows.add(goodsRow(st, it));
            }
            sort(rows, r.s("orderby"));
            return ok(page(rows, r, "items"));
        });
        s.on("api/user/allcategorys", r -> {
            Store st = r.st();
            JsonArray cats = new JsonArray();
            for (JsonObject c : st.by("categories", "parentId", r.i("parentId"))) {
                JsonArray sub = new JsonArray();
                for (JsonObject c2 : st.by("categories", "parentId", num(c, "id"))) {
                    sub.add(obj("id", num(c2, "id"), "name", str(c2, "name"), "select", false));
                }
                cats.add(obj("id", num(c, "id"), "name", str(c, "name"), "categorys", sub));
            }
            return ok(obj("categorys", cats));
        });
        s.on("api/user/search", r -> {
            Store st = r.st();
            String key = r.need("keyWord", "请输入搜索内容");
            String terminal = r.s("terminalSn");
            if (!terminal.isEmpty()) {
                st.all("searches").removeIf(o -> str(o, "terminalSn").equals(terminal) && str(o, "keyWord").equals(key));
                st.add("searches", obj("terminalSn", terminal, "keyWord", key));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject it : st.all("items")) {
                String text = str(it, "name") + str(it, "saleName") + str(it, "brand");
                JsonObject company = st.get("companies", num(it, "companyId"));
                if (company != null) text += str(company, "name");
                if (text.contains(key)) rows.add(goodsRow(st, it));
            }
            return ok(page(rows, r, "items"));
        });
        s.on("api/user/searched", r -> {
            String terminal = r.s("terminalSn");
            List<String> list = new ArrayList<>();
            for (JsonObject o : r.st().all("searches")) if (str(o, "terminalSn").equals(terminal)) list.add(0, str(o, "keyWord"));
            return ok(obj("list", list.subList(0, Math.min(10, list.size()))));
        });
        s.on("api/user/searchdel", r -> {
            String terminal = r.s("terminalSn");
            r.st().all("searches").removeIf(o -> str(o, "terminalSn").equals(terminal));
            return ok("清除成功", null);
        });
        s.on("api/user/iteminfo", r -> {
            Store st = r.st();
            JsonObject it = st.need("items", r.i("itemId"), "商品不存在");
            List<JsonObject> skus = st.by("skus", "itemId", num(it, "id"));
            JsonObject sku = st.get("skus", r.i("skuId"));
            if (sku == null || num(sku, "itemId") != num(it, "id")) sku = skus.get(0);
            JsonObject d = goodsRow(st, it, sku);
            JsonObject c = st.get("companies", num(it, "companyId"));
            d.add("itemImgs", it.get("imgs"));
            d.addProperty("stock", num(sku, "stock"));
            JsonArray skuList = new JsonArray();
            for (JsonObject k : skus) {
                skuList.add(obj("id", num(k, "id"), "norms", str(k, "norms"), "price", dbl(k, "price"), "stock", num(k, "stock"), "select", false));
            }
            d.add("skuList", skuList);
            List<JsonObject> comments = comments(st, num(it, "id"), 0);
            d.addProperty("commentTotalrows", comments.size());
            d.add("comments", ShopServer.arr(comments.subList(0, Math.min(2, comments.size()))));
            d.add("companyShop", obj("id", num(c, "id"), "name", str(c, "name"), "servicePhone", str(c, "servicePhone"), "url", str(c, "url")));
            d.add("coupons", coupons(st, num(c, "id")));
            JsonObject u = r.userOrNull();
            d.addProperty("isFollow", u != null && !follows(st, u, num(it, "id")).isEmpty() ? 1 : 0);
            return ok(d);
        });
        s.on("api/user/comments", r -> {
            Store st = r.st();
            int itemId = st.need("items", r.i("itemId"), "商品不存在").get("id").getAsInt();
            int level = r.i("level");
            if (level < 0 || level > 4) throw new ShopServer.Fail("500", "参数错误: level");
            JsonObject d = page(comments(st, itemId, level), r, "rows");
            d.addProperty("allTotal", comments(st, itemId, 0).size());
            for (int l = 1; l <= 3; l++) d.addProperty("level" + l, comments(st, itemId, l).size());
            d.addProperty("haveImg", comments(st, itemId, 4).size());
            return ok(d);
        });
        s.on("api/user/follow/item", r -> {
            Store st = r.st();
            JsonObject u = r.user();
            int uid = num(u, "id");
            if (r.i("types") == 2) {
                List<JsonObject> lines = CartOrderApi.cartLines(st, uid, r.need("cartIds", "请选择商品"));
                for (JsonObject line : lines) {
                    JsonObject sku = st.get("skus", num(line, "skuId"));
                    if (follows(st, u, num(sku, "itemId")).isEmpty()) {
                        st.add("itemFollows", obj("clientId", uid, "itemId", num(sku, "itemId"), "skuId", num(sku, "id")));
                    }
                    st.remove("carts", line);
                }
                return ok("移入收藏成功", null);
            }
            JsonObject sku = st.need("skus", r.i("skuId"), "商品不存在");
            List<JsonObject> old = follows(st, u, num(sku, "itemId"));
            if (!old.isEmpty()) {
                st.all("itemFollows").removeAll(old);
                return ok("取消收藏成功", null);
            }
            st.add("itemFollows", obj("clientId", uid, "itemId", num(sku, "itemId"), "skuId", num(sku, "id")));
            return ok("收藏成功", null);
        });
        s.on("api/user/coupon/led", r -> {
            Store st = r.st();
            int uid = r.uid();
            JsonObject c = st.need("coupons", r.i("couponId"), "优惠券不存在");
            if (dbl(c, "endDate") < System.currentTimeMillis()) throw new ShopServer.Fail("500", "优惠券已过期");
            for (JsonObject mine : st.by("myCoupons", "clientId", uid)) {
                if (num(mine, "couponId") == num(c, "id")) throw new ShopServer.Fail("500", "您已领取过该优惠券");
            }
            st.add("myCoupons", obj("clientId", uid, "couponId", num(c, "id"), "status", 1, "orderId", 0));
            return ok("领取成功", null);
        });
        s.on("api/user/company/info", r -> {
            Store st = r.st();
            JsonObject c = st.need("companies", r.i("companyId"), "店铺不存在");
            int id = num(c, "id");
            JsonArray promotions = new JsonArray();
            List<String> contents = new ArrayList<>();
            for (JsonObject p : st.by("promotions", "companyId", id)) {
                promotions.add(obj("id", num(p, "id"), "fullPrice", num(p, "fullPrice"), "discount", num(p, "discount"), "select", false));
                contents.add(promoText(p));
            }
            JsonArray cats = new JsonArray();
            for (JsonObject cc : st.by("companyCategorys", "companyId", id)) cats.add(obj("id", num(cc, "id"), "name", str(cc, "name")));
            JsonObject u = r.userOrNull();
            JsonObject shop = obj("companyId", id, "name", str(c, "name"), "url", str(c, "url"), "banner", str(c, "banner"),
                    "description", str(c, "description"), "servicePhone", str(c, "servicePhone"),
                    "followNum", st.by("companyFollows", "companyId", id).size(),
                    "isFollow", u != null && companyFollow(st, num(u, "id"), id) != null ? 1 : 0,
                    "companyCategorys", cats, "coupons", coupons(st, id), "promotions", promotions, "promotionContents", contents);
            return ok(obj("shop", shop));
        });
        s.on("api/user/follow/company", r -> {
            Store st = r.st();
            int uid = r.uid();
            int id = num(st.need("companies", r.i("companyId"), "店铺不存在"), "id");
            JsonObject old = companyFollow(st, uid, id);
            if (old != null) {
                st.remove("companyFollows", old);
                return ok("取消关注成功", null);
            }
            st.add("companyFollows", obj("clientId", uid, "companyId", id));
            return ok("关注成功", null);
        });
    }

    /** Whether category `id` is `root` or lies below it. */
    static boolean under(Store st, int id, int root) {
        for (JsonObject c = st.get("categories", id); c != null; c = st.get("categories", num(c, "parentId"))) {
            if (num(c, "id") == root) return true;
        }
        return false;
    }

    static void sort(List<JsonObject> rows, String orderby) {
        Comparator<JsonObject> cmp;
        if (orderby.equals("new")) cmp = Comparator.comparingDouble(o -> -dbl(o, "addTime"));
        else if (orderby.equals("price")) cmp = Comparator.comparingDouble(o -> dbl(o, "price"));
        else if (orderby.equals("priceDesc")) cmp = Comparator.comparingDouble(o -> -dbl(o, "price"));
        else cmp = Comparator.comparingDouble(o -> -dbl(o, "sales"));
        rows.sort(cmp);
    }

    /** A goods line as lists show it, for its cheapest sku. */
    static JsonObject goodsRow(Store st, JsonObject it) {
        JsonObject best = null;
        for (JsonObject k : st.by("skus", "itemId", num(it, "id"))) if (best == null || dbl(k, "price") < dbl(best, "price")) best = k;
        return goodsRow(st, it, best);
    }

    static JsonObject goodsRow(Store st, JsonObject it, JsonObject sku) {
        JsonElement imgs = it.get("imgs");
        List<String> contents = new ArrayList<>();
        JsonObject p = st.get("promotions", num(it, "promotionId"));
        if (p != null) contents.add(promoText(p));
        return obj("id", num(it, "id"), "itemId", num(it, "id"), "skuId", num(sku, "id"), "companyId", num(it, "companyId"),
                "name", str(it, "name"), "saleName", str(it, "saleName"), "brand", str(it, "brand"), "unit", str(it, "unit"),
                "norms", str(sku, "norms"), "skuName", str(it, "brand") + " " + str(it, "name") + " " + str(sku, "norms"),
                "price", dbl(sku, "price"), "defaultImg", imgs.getAsJsonArray().get(0).getAsString(),
                "promotionContents", contents, "sales", num(it, "sales"), "addTime", it.get("addTime"));
    }

    /** A shop as the home shop list shows it. */
    static JsonObject companyRow(Store st, JsonObject c) {
        return obj("id", num(c, "id"), "name", str(c, "name"), "url", str(c, "url"), "description", str(c, "description"),
                "followNum", st.by("companyFollows", "companyId", num(c, "id")).size());
    }

    static String promoText(JsonObject p) {
        return "满" + num(p, "fullPrice") + "减" + num(p, "discount");
    }

    /** The shop's coupons still valid. */
    static JsonArray coupons(Store st, int companyId) {
        JsonArray a = new JsonArray();
        for (JsonObject c : st.by("coupons", "companyId", companyId)) {
            if (dbl(c, "endDate") < System.currentTimeMillis()) continue;
            a.add(obj("id", num(c, "id"), "companyId", companyId, "discount", dbl(c, "discount"), "fullPrice", dbl(c, "fullPrice"),
                    "startDate", c.get("startDate"), "endDate", c.get("endDate"), "addTime", c.get("startDate")));
        }
        return a;
    }

    /** Reviews of an item, newest first; level 1-3 by level, 4 those with pictures, 0 all. */
    static List<JsonObject> comments(Store st, int itemId, int level) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.by("itemComments", "itemId", itemId)) {
            boolean img = c.getAsJsonArray("imgs").size() > 0;
            if (level >= 1 && level <= 3 && num(c, "level") != level || level == 4 && !img) continue;
            JsonObject u = st.get("users", num(c, "clientId"));
            String reply = str(c, "replyContent");
            out.add(0, obj("id", num(c, "id"), "content", str(c, "content"), "level", num(c, "level"), "imgs", c.get("imgs"),
                    "isImg", img ? 1 : 2, "isAnonymous", num(c, "isAnonymous"), "accountNo", str(u, "realName"),
                    "name", str(u, "realName"), "headPortrait", str(u, "headPortrait"), "status", reply.isEmpty() ? 1 : 2,
                    "replyContent", reply, "serviceScore", dbl(c, "serviceScore"), "addTime", c.get("addTime")));
        }
        return out;
    }

    static List<JsonObject> follows(Store st, JsonObject u, int itemId) {
        return st.where("itemFollows", o -> num(o, "clientId") == num(u, "id") && num(o, "itemId") == itemId);
    }

    static JsonObject companyFollow(Store st, int uid, int companyId) {
        List<JsonObject> l = st.where("companyFollows", o -> num(o, "clientId") == uid && num(o, "companyId") == companyId);
        return l.isEmpty() ? null : l.get(0);
    }

    static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String s : Arrays.asList(csv.split(","))) {
            if (s.trim().isEmpty()) continue;
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                throw new ShopServer.Fail("500", "参数错误");
            }
        }
        return out;
    }
}
