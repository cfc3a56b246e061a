// Stand-in for the shop server's after-sale endpoints: refunds of paid orders and returns of received goods.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.ShopServer.obj;
import static server.ShopServer.ok;
import static server.ShopServer.page;
import static server.Store.dbl;
import static server.Store.num;
import static server.Store.str;

class AfterSaleApi {
    static void register(ShopServer s) {
        s.on("api/user/refund/reasons", r -> {
            r.user();
            JsonArray a = new JsonArray();
            for (JsonObject o : r.st().all("reasons")) a.add(obj("id", num(o, "id"), "name", str(o, "name"), "select", false));
            return ok(obj("reasons", a));
        });
        s.on("api/user/refund/apply", r -> {
            Store st = r.st();
            JsonObject o = CartOrderApi.myOrder(r);
            if (num(o, "status") != 2) throw new ShopServer.Fail("500", "只有已付款未发货的订单可以申请退款");
            JsonObject reason = st.need("reasons", r.i("reasonId"), "请选择退款原因");
            o.addProperty("status", -2);
            JsonObject f = st.add("refunds", obj("orderId", num(o, "id"), "clientId", num(o, "clientId"), "status", 1,
                    "amount", dbl(o, "amount"), "reason", str(reason, "name"), "note", r.s("note"), "refuseNote", ""));
            f.addProperty("code", "TK" + str(o, "code"));
            return ok("申请成功", obj("id", num(f, "id"), "addTime", f.get("addTime")));
        });
        s.on("api/user/refund/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : r.st().by("refunds", "clientId", r.uid())) rows.add(0, view(r.st(), f, false));
            return ok(page(rows, r, "rows"));
        });
        s.on("api/user/refund/info", r -> ok(view(r.st(), mine(r, "refunds"), false)));
        s.on("api/user/return/apply", r -> {
            Store st = r.st();
            JsonObject o = CartOrderApi.myOrder(r);
            if (num(CartOrderApi.order(st, o), "isCanReturn") != 1) throw new ShopServer.Fail("500", "已超过退货时限,请联系客服");
            JsonObject ret = st.add("returns", obj("orderId", num(o, "id"), "clientId", num(o, "clientId"), "companyId", num(o, "companyId")));
            try {
                fill(r, o, ret);
            } catch (ShopServer.Fail f) {
                st.remove("returns", ret);
                throw f;
            }
            ret.addProperty("code", "TH" + str(o, "code") + num(ret, "id"));
            o.addProperty("status", -3);
            return ok("申请成功", obj("id", num(ret, "id"), "addTime", ret.get("addTime")));
        });
        s.on("api/user/return/update", r -> {
            JsonObject ret = mine(r, "returns");
            if (num(ret, "status") != -1 && num(ret, "status") != 1) throw new ShopServer.Fail("500", "当前状态不能修改申请");
            fill(r, r.st().get("orders", num(ret, "orderId")), ret);
            return ok("修改成功", obj("id", num(ret, "id"), "addTime", ret.get("addTime")));
        });
        s.on("api/user/return/logistics", r -> {
            r.f.put("id", r.s("returnId"));
            JsonObject ret = mine(r, "returns");
            if (num(ret, "status") != 2) throw new ShopServer.Fail("500", "商户审核通过后才能填写物流单号");
            ret.addProperty("logisticsName", r.need("logisticsName", "请输入物流公司"));
            ret.addProperty("logisticsNo", r.need("logisticsNo", "请输入物流单号"));
            ret.addProperty("deliveryTime", System.currentTimeMillis());
            ret.addProperty("status", 3);
            return ok("提交成功", null);
        });
        s.on("api/user/return/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject ret : r.st().by("returns", "clientId", r.uid())) rows.add(0, view(r.st(), ret, true));
            return ok(page(rows, r, "rows"));
        });
        s.on("api/user/return/info", r -> ok(obj("orm", view(r.st(), mine(r, "returns"), true))));
    }

    private static JsonObject mine(ShopServer.Req r, String table) {
        JsonObject o = r.st().get(table, r.i("id"));
        if (o == null || num(o, "clientId") != r.uid()) throw new ShopServer.Fail("500", "服务单不存在");
        return o;
    }

    /** Sets a return's goods, quantity, note and pictures from the request; status back to awaiting review. */
    private static void fill(ShopServer.Req r, JsonObject o, JsonObject ret) {
        int skuId = r.i("skuId"), qty = r.i("qty");
        JsonObject line = null;
        for (JsonElement e : CartOrderApi.order(r.st(), o).getAsJsonArray("items")) {
            if (num(e.getAsJsonObject(), "skuId") == skuId) line = e.getAsJsonObject();
        }
        if (line == null) throw new ShopServer.Fail("500", "订单中没有该商品");
        int left = num(line, "returnQty") + (num(ret, "skuId") == skuId && num(ret, "status") > 0 ? num(ret, "qty") : 0);
        if (qty <= 0 || qty > left) throw new ShopServer.Fail("500", "退货数量有误");
        String note = r.need("note", "请填写退货说明");
        ret.addProperty("skuId", skuId);
        ret.addProperty("qty", qty);
        ret.addProperty("amount", Math.round(dbl(line, "price") * qty * 100) / 100.0);
        ret.addProperty("note", note);
        ret.add("imgs", ShopServer.GSON.toJsonTree(r.files));
        ret.addProperty("status", 1);
        ret.addProperty("refuseNote", "");
    }

    /** A refund or return with its order's goods, as lists and details read it. */
    private static JsonObject view(Store st, JsonObject f, boolean isReturn) {
        JsonObject o = st.get("orders", num(f, "orderId"));
        JsonObject order = CartOrderApi.order(st, o);
        JsonObject u = st.get("users", num(f, "clientId"));
        JsonObject c = st.get("companies", num(o, "companyId"));
        JsonObject d = f.deepCopy();
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            if (isReturn && num(it, "skuId") != num(f, "skuId")) continue;
            if (isReturn) {
                it.addProperty("qty", num(f, "qty"));
                it.addProperty("num", num(f, "qty"));
            }
            items.add(it);
        }
        d.add("items", items);
        JsonArray atta = new JsonArray();
        StringBuilder imgs = new StringBuilder();
        if (f.has("imgs")) {
            int seq = 0;
            for (JsonElement e : f.getAsJsonArray("imgs")) {
                atta.add(obj("id", ++seq, "url", e.getAsString(), "seq", seq));
                imgs.append(imgs.length() == 0 ? "" : ",").append(e.getAsString());
            }
        }
        d.add("atta", atta);
        d.addProperty("imgs", imgs.toString());
        d.addProperty("orderCode", str(o, "code"));
        d.addProperty("orderSource", num(o, "orderSource"));
        d.addProperty("payMode", num(o, "payMode"));
        d.addProperty("reason", f.has("reason") ? str(f, "reason") : str(f, "note"));
        d.addProperty("demands", str(f, "note"));
        d.addProperty("extraCharge", 0);
        d.addProperty("clientName", str(u, "realName"));
        d.addProperty("clientPhone", str(u, "phone"));
        d.addProperty("clientRegionName", AccountApi.regionName(st, num(u, "region")));
        d.addProperty("clientAddress", str(u, "address"));
        d.addProperty("consignee", str(c, "name"));
        d.addProperty("mob", str(c, "servicePhone"));
        d.addProperty("regionName", AccountApi.regionName(st, num(c, "region")));
        d.addProperty("address", str(c, "address"));
        d.addProperty("isCanReturn", num(d, "status") == -1 || num(d, "status") == 1 ? 1 : 0);
        return d;
    }
}
