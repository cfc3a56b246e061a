// Stand-in for the shop server's home page endpoints: banners, categories, recommended goods and shops.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.ShopServer.obj;
import static server.ShopServer.ok;
import static server.ShopServer.page;

class HomeApi {
    static void register(ShopServer s) {
        s.on("api/user/index", r -> {
            JsonArray cats = new JsonArray();
            for (JsonObject c : r.st().by("categories", "parentId", 0)) cats.add(c);
            return ok(obj("banners", r.st().all("banners"), "categorys", cats));
        });
        s.on("api/user/index/itemlist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject it : r.st().by("items", "extend", 1)) rows.add(GoodsApi.goodsRow(r.st(), it));
            return ok(page(rows, r, "items"));
        });
        s.on("api/user/index/companylist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : r.st().by("companies", "extend", 1)) rows.add(GoodsApi.companyRow(r.st(), c));
            return ok(page(rows, r, "companys"));
        });
    }
}
