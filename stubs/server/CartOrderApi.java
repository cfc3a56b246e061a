// Stand-in for the shop server's cart, order, payment and address endpoints.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.ShopServer.obj;
import static server.ShopServer.ok;
import static server.ShopServer.page;
import static server.Store.dbl;
import static server.Store.num;
import static server.Store.str;

class CartOrderApi {
    static void register(ShopServer s) {
        // ---- cart
        s.on("api/cart/list", r -> {
            Store st = r.st();
            int uid = r.uid();
            Map<Integer, JsonObject> groups = new LinkedHashMap<>();
            List<JsonObject> lines = st.by("carts", "clientId", uid);
            for (JsonObject line : lines) {
                JsonObject sku = st.get("skus", num(line, "skuId"));
                JsonObject it = st.get("items", num(sku, "itemId"));
                int cid = num(it, "companyId");
                JsonObject g = groups.get(cid);
                if (g == null) {
                    JsonObject c = st.get("companies", cid);
                    JsonArray coupons = GoodsApi.coupons(st, cid);
                    List<String> contents = new ArrayList<>();
                    for (JsonObject p : st.by("promotions", "companyId", cid)) contents.add(GoodsApi.promoText(p));
                    g = obj("id", cid, "name", str(c, "name"), "isCoupon", coupons.size() > 0 ? 1 : 0, "coupons", coupons,
                            "promotionContents", contents, "itemNum", 0, "items", new JsonArray());
                    groups.put(cid, g);
                }
                JsonObject row = GoodsApi.goodsRow(st, it, sku);
                row.addProperty("cartId", num(line, "id"));
                row.addProperty("cartNum", num(line, "num"));
                g.getAsJsonArray("items").add(row);
                g.addProperty("itemNum", num(g, "itemNum") + 1); // lines, as the all-select check counts them
            }
            return ok(obj("carts", new ArrayList<>(groups.values()), "totalrows", lines.size()));
        });
        s.on("api/cart/num", r -> {
            int n = 0;
            for (JsonObject line : r.st().by("carts", "clientId", r.uid())) n += num(line, "num");
            return ok(obj("totalNum", n));
        });
        s.on("api/cart/save", r -> {
            Store st = r.st();
            int uid = r.uid();
            JsonObject sku = st.need("skus", r.i("skuId"), "商品不存在");
            int n = r.i("num");
            if (n <= 0) throw new ShopServer.Fail("500", "数量有误");
            addToCart(st, uid, sku, n);
            return ok("加入购物车成功", null);
        });
        s.on("api/cart/update", r -> {
            Store st = r.st();
            List<JsonObject> lines = cartLines(st, r.uid(), r.need("cartId", "请选择商品"));
            int n = r.i("num");
            if (n <= 0) throw new ShopServer.Fail("500", "数量有误");
            lines.get(0).addProperty("num", stock(st.get("skus", num(lines.get(0), "skuId")), n));
            return ok("修改成功", null);
        });
        s.on("api/cart/del", r -> {
            Store st = r.st();
            st.all("carts").removeAll(cartLines(st, r.uid(), r.need("cartIds", "请选择要删除的商品")));
            return ok("删除成功", null);
        });

        // ---- order
        s.on("api/user/order/freight", r -> {
            Store st = r.st();
            JsonObject u = r.user();
            JsonObject in = data(r);
            List<JsonObject> groups = groups(st, u, in);
            double total = 0;
            for (JsonObject g : groups) total += dbl(g, "payAmount");
            JsonObject d = obj("companys", groups, "totalAmount", round(total));
            JsonObject addr = null;
            for (JsonObject a : st.by("addresses", "clientId", num(u, "id"))) if (addr == null || num(a, "isDefault") == 1) addr = a;
            if (addr != null) d.add("cadd", address(st, addr));
            return ok(d);
        });
        s.on("api/user/order/save", r -> {
            Store st = r.st();
            JsonObject u = r.user();
            int uid = num(u, "id");
            JsonObject in = data(r);
            JsonObject addr = st.get("addresses", num(in, "addressId"));
            if (addr == null || num(addr, "clientId") != uid) throw new ShopServer.Fail("500", "请选择收货地址");
            List<JsonObject> groups = groups(st, u, in);
            String payNumber = payNumber();
            double total = 0;
            JsonArray ids = new JsonArray();
            for (JsonObject g : groups) {
                JsonArray items = new JsonArray();
                for (JsonElement e : g.getAsJsonArray("items")) {
                    JsonObject gi = e.getAsJsonObject();
                    JsonObject sku = st.get("skus", num(gi, "skuId"));
                    sku.addProperty("stock", num(sku, "stock") - num(gi, "qty"));
                    items.add(obj("skuId", num(gi, "skuId"), "qty", num(gi, "qty"), "price", dbl(gi, "price")));
                    JsonObject line = st.get("carts", num(gi, "cartId"));
                    if (line != null && num(line, "clientId") == uid) st.remove("carts", line);
                }
                JsonObject mc = st.get("myCoupons", num(g, "myCouponId"));
                if (mc != null) mc.addProperty("status", 2);
                JsonObject o = st.add("orders", obj("clientId", uid, "companyId", num(g, "id"), "orderSource", 1, "status", 1,
                        "items", items, "itemAmount", dbl(g, "amount"), "fullDiscount", dbl(g, "promotionDiscount"),
                        "couponDiscount", dbl(g, "couponDiscount"), "myCouponId", num(g, "myCouponId"), "freight", dbl(g, "freight"),
                        "amount", dbl(g, "payAmount"), "payNumber", payNumber, "consignee", str(addr, "consignee"),
                        "phone", str(addr, "mob"), "region", num(addr, "region"), "address", str(addr, "address"),
                        "note", str(g, "note"), "isComment", 0));
                o.addProperty("code", String.format("NO%d%04d", System.currentTimeMillis() / 1000, num(o, "id")));
                if (mc != null) mc.addProperty("orderId", num(o, "id"));
                ids.add(num(o, "id"));
                total += dbl(g, "payAmount");
            }
            return ok("下单成功", obj("payNumber", payNumber, "payAmount", round(total), "orderIds", ids));
        });
        s.on("api/pay/topay", r -> {
            JsonObject o = r.st().need("orders", r.i("orderId"), "订单不存在");
            if (num(o, "status") != 1) throw new ShopServer.Fail("500", "该订单不是待支付状态");
            o.addProperty("payNumber", payNumber());
            return ok(obj("payNumber", str(o, "payNumber"), "payAmount", dbl(o, "amount"), "orderIds", new int[]{num(o, "id")}));
        });
        // Payment requests: answered with the parameters a payment client would take; nothing is ever marked paid.
        s.on("api/pay/wxpay", r -> {
            double amount = unpaid(r);
            // The signature is the fixed text UNSIGNED, where a WeChat Pay client expects one made
            // by the server over these fields, so this answer cannot start a real payment.
            return ok(obj("prepayId", "wx" + r.s("payNumber"), "nonceStr", UUID.randomUUID().toString().replace("-", ""),
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "wxSign", "UNSIGNED", "amount", amount));
        });
        s.on("api/pay/alipay", r -> {
            double amount = unpaid(r);
            // The order string ends in the fixed sign=UNSIGNED, where the Alipay client needs an
            // order string signed by the server, so no real payment can start from it.
            return ok(obj("orderInfo", "out_trade_no=" + r.s("payNumber") + "&total_amount=" + amount + "&sign=UNSIGNED", "amount", amount));
        });
        s.on("api/pay/unpay", r -> {
            double amount = unpaid(r);
            return ok(obj("tn", "TN" + r.s("payNumber"), "amount", amount));
        });
        s.on("api/user/order/list", r -> {
            Store st = r.st();
            int status = r.i("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : st.by("orders", "clientId", r.uid())) {
                if (num(o, "status") == 0 || status != 0 && num(o, "status") != status) continue;
                rows.add(0, order(st, o));
            }
            return ok(page(rows, r, "rows"));
        });
        s.on("api/user/order/info", r -> ok(order(r.st(), myOrder(r))));
        s.on("api/user/order/num", r -> {
            int[] n = new int[5];
            for (JsonObject o : r.st().by("orders", "clientId", r.uid())) if (num(o, "status") > 0) n[num(o, "status")]++;
            return ok(obj("unpayNum", n[1], "payNum", n[2], "unreceiveNum", n[3], "finishNum", n[4]));
        });
        s.on("api/user/order/operate", r -> {
            Store st = r.st();
            JsonObject o = myOrder(r);
            int status = num(o, "status");
            switch (r.i("type")) {
                case -1:
                    if (status != 1) throw new ShopServer.Fail("500", "只能取消待支付的订单");
                    o.addProperty("status", -1);
                    for (JsonElement e : o.getAsJsonArray("items")) {
                        JsonObject sku = st.get("skus", num(e.getAsJsonObject(), "skuId"));
                        if (sku != null) sku.addProperty("stock", num(sku, "stock") + num(e.getAsJsonObject(), "qty"));
                    }
                    JsonObject mc = st.get("myCoupons", num(o, "myCouponId"));
                    if (mc != null) mc.addProperty("status", 1);
                    return ok("订单已取消", order(st, o));
                case 1:
                    if (status != 3) throw new ShopServer.Fail("500", "该订单不是待收货状态");
                    o.addProperty("status", 4);
                    o.addProperty("finishTime", System.currentTimeMillis());
                    return ok("确认收货成功", order(st, o));
                case 2:
                    for (JsonElement e : o.getAsJsonArray("items")) {
                        JsonObject sku = st.get("skus", num(e.getAsJsonObject(), "skuId"));
                        if (sku != null) addToCart(st, num(o, "clientId"), sku, num(e.getAsJsonObject(), "qty"));
                    }
                    return ok("添加购物车成功", order(st, o));
                case 0:
                    if (status != -1 && status != 4) throw new ShopServer.Fail("500", "该订单不能删除");
                    o.addProperty("status", 0);
                    return ok("删除成功", null);
                default:
                    throw new ShopServer.Fail("500", "参数错误: type");
            }
        });
        s.on("api/user/order/comment", r -> {
            Store st = r.st();
            JsonObject o = myOrder(r);
            if (num(o, "status") != 4) throw new ShopServer.Fail("500", "订单完成后才能评价");
            if (num(o, "isComment") == 1) throw new ShopServer.Fail("500", "该订单已评论,无需再评论!");
            String content = r.need("content", "请输入评价内容");
            int level = r.i("level", 1);
            if (level < 1 || level > 3) throw new ShopServer.Fail("500", "参数错误: level");
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject sku = st.get("skus", num(e.getAsJsonObject(), "skuId"));
                st.add("itemComments", obj("itemId", num(sku, "itemId"), "skuId", num(sku, "id"), "clientId", num(o, "clientId"),
                        "content", content, "level", level, "imgs", r.files, "isAnonymous", r.i("isAnonymous"), "replyContent", "",
                        "serviceScore", r.d("serviceScore"), "itempackScore", r.d("itempackScore"), "deliverySpeedScore", r.d("deliverySpeedScore")));
            }
            o.addProperty("isComment", 1);
            return ok("评价成功", null);
        });

        // ---- addresses
        s.on("api/user/address/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : r.st().by("addresses", "clientId", r.uid())) rows.add(address(r.st(), a));
            return ok(obj("rows", rows, "totalrows", rows.size()));
        });
        s.on("api/user/address/info", r -> ok(address(r.st(), myAddress(r))));
        s.on("api/user/address/save", r -> {
            int uid = r.uid();
            JsonObject a = r.st().add("addresses", obj("clientId", uid));
            try {
                fillAddress(r, a);
            } catch (ShopServer.Fail f) {
                r.st().remove("addresses", a);
                throw f;
            }
            return ok("保存成功", obj("id", num(a, "id")));
        });
        s.on("api/user/address/update", r -> {
            JsonObject a = myAddress(r);
            fillAddress(r, a);
            return ok("保存成功", obj("id", num(a, "id")));
        });
        s.on("api/user/address/del", r -> {
            Store st = r.st();
            JsonObject a = myAddress(r);
            st.remove("addresses", a);
            List<JsonObject> left = st.by("addresses", "clientId", num(a, "clientId"));
            if (num(a, "isDefault") == 1 && !left.isEmpty()) left.get(0).addProperty("isDefault", 1);
            return ok("删除成功", null);
        });
    }

    /** The user's cart lines named by a comma-separated id list; fails if one is not theirs. */
    static List<JsonObject> cartLines(Store st, int uid, String csv) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : GoodsApi.ids(csv)) {
            JsonObject line = st.get("carts", id);
            if (line == null || num(line, "clientId") != uid) throw new ShopServer.Fail("500", "购物车商品不存在");
            out.add(line);
        }
        return out;
    }

    private static void addToCart(Store st, int uid, JsonObject sku, int n) {
        for (JsonObject line : st.by("carts", "clientId", uid)) {
            if (num(line, "skuId") == num(sku, "id")) {
                line.addProperty("num", stock(sku, num(line, "num") + n));
                return;
            }
        }
        st.add("carts", obj("clientId", uid, "skuId", num(sku, "id"), "num", stock(sku, n)));
    }

    private static int stock(JsonObject sku, int n) {
        if (n > num(sku, "stock")) throw new ShopServer.Fail("500", "库存不足");
        return n;
    }

    private static JsonObject data(ShopServer.Req r) {
        try {
            JsonObject in = ShopServer.GSON.fromJson(r.need("data", "请选择商品"), JsonObject.class);
            if (in == null || !in.has("companys") || !in.get("companys").isJsonObject()) throw new ShopServer.Fail("500", "请选择商品");
            return in;
        } catch (JsonParseException e) {
            throw new ShopServer.Fail("500", "参数错误: data");
        }
    }

    /** Prices the posted {"companys":{id:{companyId,note,items:{skuId:{skuId,qty,cartId}}}}} per shop. */
    private static List<JsonObject> groups(Store st, JsonObject u, JsonObject in) {
        List<JsonObject> out = new ArrayList<>();
        List<Integer> usedCoupons = new ArrayList<>();
        for (Map.Entry<String, JsonElement> ce : in.getAsJsonObject("companys").entrySet()) {
            JsonObject cin = ce.getValue().getAsJsonObject();
            JsonObject c = st.need("companies", num(cin, "companyId"), "店铺不存在");
            int cid = num(c, "id");
            JsonArray items = new JsonArray();
            double amount = 0;
            int itemNum = 0;
            Map<Integer, Double> byPromotion = new LinkedHashMap<>();
            JsonObject itemsIn = cin.has("items") && cin.get("items").isJsonObject() ? cin.getAsJsonObject("items") : new JsonObject();
            for (Map.Entry<String, JsonElement> ie : itemsIn.entrySet()) {
                JsonObject iin = ie.getValue().getAsJsonObject();
                JsonObject sku = st.need("skus", num(iin, "skuId"), "商品不存在");
                JsonObject it = st.get("items", num(sku, "itemId"));
                if (num(it, "companyId") != cid) throw new ShopServer.Fail("500", "商品不属于该店铺");
                int qty = num(iin, "qty");
                if (qty <= 0) throw new ShopServer.Fail("500", "数量有误");
                stock(sku, qty);
                JsonObject row = GoodsApi.goodsRow(st, it, sku);
                row.addProperty("qty", qty);
                row.addProperty("cartId", num(iin, "cartId"));
                items.add(row);
                double line = dbl(sku, "price") * qty;
                amount += line;
                itemNum += qty;
                byPromotion.merge(num(it, "promotionId"), line, Double::sum);
            }
            if (items.size() == 0) throw new ShopServer.Fail("500", "请选择商品");
            double promo = 0;
            for (Map.Entry<Integer, Double> e : byPromotion.entrySet()) {
                JsonObject p = st.get("promotions", e.getKey());
                if (p != null && e.getValue() >= dbl(p, "fullPrice")) promo += dbl(p, "discount");
            }
            JsonObject best = null;
            double couponOff = 0;
            for (JsonObject mc : st.by("myCoupons", "clientId", num(u, "id"))) {
                JsonObject cp = st.get("coupons", num(mc, "couponId"));
                if (num(mc, "status") != 1 || usedCoupons.contains(num(mc, "id")) || num(cp, "companyId") != cid
                        || dbl(cp, "endDate") < System.currentTimeMillis() || amount - promo < dbl(cp, "fullPrice")) continue;
                if (dbl(cp, "discount") > couponOff) {
                    couponOff = dbl(cp, "discount");
                    best = mc;
                }
            }
            if (best != null) usedCoupons.add(num(best, "id"));
            double freight = dbl(c, "freeFreight") > 0 && amount >= dbl(c, "freeFreight") ? 0 : dbl(c, "freight");
            out.add(obj("id", cid, "companyId", cid, "name", str(c, "name"), "items", items, "itemNum", itemNum,
                    "amount", round(amount), "promotionDiscount", round(promo), "couponDiscount", round(couponOff),
                    "myCouponId", best == null ? 0 : num(best, "id"), "freight", round(freight),
                    "payAmount", round(Math.max(0, amount - promo - couponOff) + freight), "note", str(cin, "note")));
        }
        return out;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String payNumber() {
        return "P" + System.currentTimeMillis() + (int) (Math.random() * 1000);
    }

    /** The amount still due under the posted payNumber; fails if nothing is due. */
    private static double unpaid(ShopServer.Req r) {
        String pn = r.need("payNumber", "支付单号不能为空");
        double amount = 0;
        boolean found = false;
        for (JsonObject o : r.st().all("orders")) {
            if (str(o, "payNumber").equals(pn) && num(o, "status") == 1) {
                amount += dbl(o, "amount");
                found = true;
            }
        }
        if (!found) throw new ShopServer.Fail("500", "没有待支付的订单");
        return round(amount);
    }

    static JsonObject myOrder(ShopServer.Req r) {
        JsonObject o = r.st().get("orders", r.i("orderId"));
        if (o == null || num(o, "clientId") != r.uid() || num(o, "status") == 0) throw new ShopServer.Fail("500", "订单不存在");
        return o;
    }

    /** An order as the list and the detail read it. */
    static JsonObject order(Store st, JsonObject o) {
        JsonObject d = o.deepCopy();
        JsonObject c = st.get("companies", num(o, "companyId"));
        JsonArray items = new JsonArray();
        int n = 0;
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject oi = e.getAsJsonObject();
            JsonObject sku = st.get("skus", num(oi, "skuId"));
            JsonObject row = oi.deepCopy();
            if (sku != null) {
                row = GoodsApi.goodsRow(st, st.get("items", num(sku, "itemId")), sku);
                row.addProperty("description", str(row, "norms"));
            }
            int returned = 0;
            for (JsonObject ret : st.by("returns", "orderId", num(o, "id"))) {
                if (num(ret, "skuId") == num(oi, "skuId") && num(ret, "status") > 0) returned += num(ret, "qty");
            }
            row.addProperty("qty", num(oi, "qty"));
            row.addProperty("num", num(oi, "qty"));
            row.addProperty("returnQty", num(oi, "qty") - returned);
            row.addProperty("price", dbl(oi, "price"));
            items.add(row);
            n += num(oi, "qty");
        }
        d.add("items", items);
        d.addProperty("itemNum", n);
        d.addProperty("companyName", str(c, "name"));
        d.addProperty("fullName", AccountApi.regionName(st, num(o, "region")) + " ");
        d.addProperty("payAmount", dbl(o, "amount"));
        boolean after = !st.by("refunds", "orderId", num(o, "id")).isEmpty() || !st.by("returns", "orderId", num(o, "id")).isEmpty();
        d.addProperty("afterSale", after ? 1 : 0);
        long finish = o.has("finishTime") ? o.get("finishTime").getAsLong() : 0;
        boolean canReturn = num(o, "status") == 3 || num(o, "status") == 4 && System.currentTimeMillis() - finish < 7L * 86400000;
        d.addProperty("isCanReturn", canReturn ? 1 : 0);
        d.add("demands", num(o, "orderSource") == 2 ? items : new JsonArray());
        d.remove("myCouponId");
        return d;
    }

    static JsonObject address(Store st, JsonObject a) {
        JsonObject d = a.deepCopy();
        d.addProperty("region", String.valueOf(num(a, "region")));
        d.addProperty("regionName", AccountApi.regionName(st, num(a, "region")));
        return d;
    }

    private static JsonObject myAddress(ShopServer.Req r) {
        JsonObject a = r.st().get("addresses", r.i("id"));
        if (a == null || num(a, "clientId") != r.uid()) throw new ShopServer.Fail("500", "收货地址不存在");
        return a;
    }

    private static void fillAddress(ShopServer.Req r, JsonObject a) {
        Store st = r.st();
        String consignee = r.need("consignee", "请输入收货人");
        String mob = r.need("mob", "请输入联系方式");
        if (!mob.matches("1\\d{10}")) throw new ShopServer.Fail("500", "请输入正确手机号");
        int region = r.i("region");
        if (st.get("regions", region) == null) throw new ShopServer.Fail("500", "请选择所在地区");
        String address = r.need("address", "请输入详细地址");
        int uid = num(a, "clientId");
        boolean def = r.i("isDefault") == 1 || st.by("addresses", "clientId", uid).size() == 1;
        if (def) for (JsonObject other : st.by("addresses", "clientId", uid)) other.addProperty("isDefault", 2);
        a.addProperty("consignee", consignee);
        a.addProperty("mob", mob);
        a.addProperty("region", region);
        a.addProperty("address", address);
        a.addProperty("isDefault", def || num(a, "isDefault") == 1 ? 1 : 2);
    }
}
