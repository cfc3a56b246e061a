// Stand-in for the shop server's "mine" endpoints: the user centre, collections, coupons, messages, demands.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.ShopServer.obj;
import static server.ShopServer.ok;
import static server.ShopServer.page;
import static server.Store.dbl;
import static server.Store.num;
import static server.Store.str;

class MineApi {
    private static final int[] VALID_DAYS = {0, 1, 3, 7, 30};

    static void register(ShopServer s) {
        s.on("api/user/person/index", r -> {
            Store st = r.st();
            JsonObject u = r.user();
            int uid = num(u, "id");
            return ok(obj("realName", str(u, "realName"), "headPortrait", str(u, "headPortrait"), "type", num(u, "type"),
                    "phone", str(u, "phone"), "shopNum", st.by("companyFollows", "clientId", uid).size(),
                    "itemNum", st.by("itemFollows", "clientId", uid).size(),
                    "questionNum", st.by("questionFollows", "clientId", uid).size(),
                    "articleNum", st.by("articleFollows", "clientId", uid).size()));
        });

        // ---- collections
        s.on("api/user/follow/itemlist", r -> {
            Store st = r.st();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : st.by("itemFollows", "clientId", r.uid())) {
                JsonObject it = st.get("items", num(f, "itemId"));
                if (it == null) continue;
                JsonObject row = GoodsApi.goodsRow(st, it, st.get("skus", num(f, "skuId")));
                row.addProperty("followNum", st.by("itemFollows", "itemId", num(it, "id")).size());
                rows.add(0, row);
            }
            return ok(page(rows, r, "rows"));
        });
        s.on("api/user/follow/shoplist", r -> {
            Store st = r.st();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : st.by("companyFollows", "clientId", r.uid())) {
                JsonObject c = st.get("companies", num(f, "companyId"));
                rows.add(0, obj("id", num(f, "id"), "companyId", num(c, "id"), "name", str(c, "name"), "url", str(c, "url"),
                        "followNum", st.by("companyFollows", "companyId", num(c, "id")).size()));
            }
            return ok(page(rows, r, "rows"));
        });
        s.on("api/user/follow/articlelist", r -> {
            Store st = r.st();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : st.by("articleFollows", "clientId", r.uid())) {
                JsonObject a = st.get("articles", num(f, "articleId"));
                if (a == null) continue;
                rows.add(0, obj("id", num(a, "id"), "title", str(a, "title"), "img", str(a, "img"),
                        "source", str(st.get("companies", num(a, "companyId")), "name"), "addTime", a.get("addTime")));
            }
            return ok(page(rows, r, "rows"));
        });
        s.on("api/user/follow/questionlist", r -> {
            Store st = r.st();
            int uid = r.uid();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : st.by("questionFollows", "clientId", uid)) {
                JsonObject q = st.get("questions", num(f, "questionId"));
                if (q != null) rows.add(0, QuestionApi.question(st, q, uid, false));
            }
            return ok(page(rows, r, "rows"));
        });

        // ---- coupons: status 1 unused, 2 used, 0 expired
        s.on("api/user/coupon/mylist", r -> {
            Store st = r.st();
            int status = r.i("status");
            if (status < 0 || status > 2) throw new ShopServer.Fail("500", "参数错误: status");
            JsonArray a = new JsonArray();
            for (JsonObject mc : st.by("myCoupons", "clientId", r.uid())) {
                JsonObject c = st.get("coupons", num(mc, "couponId"));
                int now = num(mc, "status") == 2 ? 2 : dbl(c, "endDate") < System.currentTimeMillis() ? 0 : 1;
                if (now != status) continue;
                a.add(obj("id", num(mc, "id"), "couponId", num(c, "id"), "companyId", num(c, "companyId"),
                        "companyName", str(st.get("companies", num(c, "companyId")), "name"), "discount", dbl(c, "discount"),
                        "fullPrice", dbl(c, "fullPrice"), "startDate", c.get("startDate"), "endDate", c.get("endDate"), "status", now));
            }
            return ok(obj("coupons", a));
        });

        // ---- messages
        s.on("api/user/inform/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject m : r.st().by("informs", "clientId", r.uid())) {
                JsonObject row = m.deepCopy();
                row.addProperty("select", false);
                a.add(row);
            }
            return ok(a);
        });
        s.on("api/user/inform/del", r -> {
            Store st = r.st();
            int uid = r.uid();
            if (r.i("type") == 0) {
                st.all("informs").removeIf(m -> num(m, "clientId") == uid);
                return ok("删除成功", null);
            }
            List<JsonObject> gone = new ArrayList<>();
            for (String part : r.need("ids", "请选择消息").split(",")) {
                JsonObject m = st.get("informs", GoodsApi.ids(part.split("_")[0]).get(0));
                if (m == null || num(m, "clientId") != uid) throw new ShopServer.Fail("500", "消息不存在");
                gone.add(m);
            }
            st.all("informs").removeAll(gone);
            return ok("删除成功", null);
        });

        // ---- demands: status -2 timed out, -1 cancelled, 0 deleted, 1 publishing, 2 deal made
        s.on("api/user/demand/list", r -> {
            Store st = r.st();
            int types = r.i("types");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : st.by("demands", "clientId", r.uid())) {
                int status = status(d);
                if (status == 0 || types > 0 && status != types || types < 0 && status > 0) continue;
                rows.add(0, demand(st, d));
            }
            return ok(page(rows, r, "rows"));
        });
        s.on("api/user/demand/info", r -> ok(demand(r.st(), myDemand(r, "id"))));
        s.on("api/user/demand/operate", r -> {
            JsonObject d = myDemand(r, "demandId");
            int type = r.i("type");
            if (type == -1) {
                if (status(d) != 1) throw new ShopServer.Fail("500", "只能取消发布中的需求");
                d.addProperty("status", -1);
                return ok("取消成功", null);
            }
            if (type == 0) {
                if (status(d) == 1) throw new ShopServer.Fail("500", "发布中的需求请先取消");
                d.addProperty("status", 0);
                return ok("删除成功", null);
            }
            throw new ShopServer.Fail("500", "参数错误: type");
        });
        s.on("api/user/demand/save", r -> {
            Store st = r.st();
            JsonObject u = r.user();
            String name = r.need("name", "请输入商品名称");
            int num = r.i("num");
            double price = r.d("price");
            if (num <= 0) throw new ShopServer.Fail("500", "请输入采购数量");
            if (price <= 0) throw new ShopServer.Fail("500", "请输入期望价格");
            int valid = r.i("validTime");
            if (valid < 1 || valid > 4) throw new ShopServer.Fail("500", "请选择有效期");
            int region = r.i("region");
            if (st.get("regions", region) == null) throw new ShopServer.Fail("500", "请选择所在地区");
            String mob = r.need("mob", "请输入联系电话");
            if (!mob.matches("1\\d{10}")) throw new ShopServer.Fail("500", "请输入正确手机号");
            JsonObject d = st.add("demands", obj("clientId", num(u, "id"), "name", name, "description", r.s("description"),
                    "num", num, "unit", r.need("unit", "请输入单位"), "price", price, "contact", r.need("contact", "请输入联系人"),
                    "mob", mob, "region", region, "address", r.need("address", "请输入详细地址"), "note", r.s("note"),
                    "validTime", valid, "timestamp", r.s("timestamp"), "status", 1));
            return ok("发布成功", obj("id", num(d, "id")));
        });
        s.on("api/user/demand/saveorder", r -> {
            Store st = r.st();
            JsonObject d = myDemand(r, "demandId");
            if (status(d) != 1) throw new ShopServer.Fail("500", "该需求已结束");
            JsonObject p = st.need("demandPrices", r.i("dePriceId"), "报价不存在");
            if (num(p, "demandId") != num(d, "id")) throw new ShopServer.Fail("500", "报价不存在");
            double amount = Math.round(dbl(p, "price") * num(d, "num") * 100) / 100.0;
            String payNumber = "P" + System.currentTimeMillis();
            JsonObject o = st.add("orders", obj("clientId", num(d, "clientId"), "companyId", num(p, "companyId"), "orderSource", 2,
                    "status", 1, "items", new JsonObject[]{obj("name", str(d, "name"), "description", str(d, "description"),
                            "brand", str(d, "unit"), "unit", str(d, "unit"), "price", dbl(p, "price"), "qty", num(d, "num"))},
                    "itemAmount", amount, "fullDiscount", 0, "couponDiscount", 0, "freight", 0, "amount", amount,
                    "payNumber", payNumber, "consignee", str(d, "contact"), "phone", str(d, "mob"), "region", num(d, "region"),
                    "address", str(d, "address"), "note", r.s("note"), "isComment", 0));
            o.addProperty("code", String.format("XQ%d%04d", System.currentTimeMillis() / 1000, num(o, "id")));
            p.addProperty("isOrder", 1);
            d.addProperty("status", 2);
            d.addProperty("orderTime", System.currentTimeMillis());
            return ok("采纳成功", obj("orderId", num(o, "id"), "payNumber", payNumber, "payAmount", amount));
        });
    }

    private static JsonObject myDemand(ShopServer.Req r, String field) {
        JsonObject d = r.st().get("demands", r.i(field));
        if (d == null || num(d, "clientId") != r.uid() || num(d, "status") == 0) throw new ShopServer.Fail("500", "需求不存在");
        return d;
    }

    private static long endTime(JsonObject d) {
        return d.get("addTime").getAsLong() + VALID_DAYS[num(d, "validTime")] * 86400000L;
    }

    /** The demand's status, timing it out when its validity has passed. */
    private static int status(JsonObject d) {
        if (num(d, "status") == 1 && endTime(d) < System.currentTimeMillis()) d.addProperty("status", -2);
        return num(d, "status");
    }

    private static JsonObject demand(Store st, JsonObject d) {
        status(d);
        JsonObject row = d.deepCopy();
        row.addProperty("fullName", AccountApi.regionName(st, num(d, "region")));
        row.addProperty("endTime", endTime(d));
        row.addProperty("isOrder", num(d, "status") == 2 ? 1 : 0);
        JsonArray prices = new JsonArray();
        for (JsonObject p : st.by("demandPrices", "demandId", num(d, "id"))) {
            JsonObject c = st.get("companies", num(p, "companyId"));
            prices.add(obj("id", num(p, "id"), "companyId", num(c, "id"), "contact", str(c, "name"), "mob", str(c, "servicePhone"),
                    "headPortrait", str(c, "url"), "prcie", dbl(p, "price"), "note", str(p, "note"), "isOrder", num(p, "isOrder"),
                    "addTime", p.get("addTime")));
        }
        row.add("demandPrices", prices);
        return row;
    }
}
