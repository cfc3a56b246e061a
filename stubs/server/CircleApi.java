// Stand-in for the shop server's farmer-circle endpoints: posts, likes, comments, follows, blocks, reports.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ShopServer.obj;
import static server.ShopServer.ok;
import static server.ShopServer.page;
import static server.Store.num;
import static server.Store.str;

class CircleApi {
    static void register(ShopServer s) {
        s.on("api/user/farmer/list", r -> {
            Store st = r.st();
            int type = r.i("type", 1);
            JsonObject u = type == 1 ? r.userOrNull() : r.user();
            int uid = u == null ? 0 : num(u, "id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : st.all("farmers")) {
                int author = num(f, "clientId");
                if (uid != 0 && blocked(st, uid, author)) continue;
                if (type == 2 && city(st, num(f, "region")) != city(st, num(u, "region"))) continue;
                if (type == 3 && follow(st, uid, author) == null) continue;
                if (type == 4 && author != uid) continue;
                rows.add(0, post(st, f, uid));
            }
            return ok(page(rows, r, "rows"));
        });
        s.on("api/user/farmer/info", r -> {
            Store st = r.st();
            JsonObject u = r.userOrNull();
            return ok(post(st, st.need("farmers", r.i("farmerId"), "动态不存在"), u == null ? 0 : num(u, "id")));
        });
        s.on("api/user/farmer/mylist", r -> ok(person(r, r.uid(), r.uid())));
        s.on("api/user/farmer/client", r -> {
            JsonObject u = r.userOrNull();
            JsonObject who = r.st().get("users", r.i("clientId"));
            if (who == null) {
                JsonObject f = ShopServer.fail("500", "用户不存在");
                f.add("data", new JsonObject());
                return f;
            }
            int other = num(who, "id");
            return ok(person(r, other, u == null ? 0 : num(u, "id")));
        });
        s.on("api/user/farmer/save", r -> {
            Store st = r.st();
            JsonObject u = r.user();
            String content = r.s("content");
            if (content.isEmpty() && r.files.isEmpty()) throw new ShopServer.Fail("500", "请输入内容");
            if (r.files.size() > 9) throw new ShopServer.Fail("500", "最多上传9张图片");
            int region = r.i("region");
            if (st.get("regions", region) == null) region = num(u, "region");
            JsonObject f = st.add("farmers", obj("clientId", num(u, "id"), "content", content, "imgs", r.files, "region", region));
            return ok("发布成功", obj("id", num(f, "id")));
        });
        s.on("api/user/farmer/del", r -> {
            Store st = r.st();
            JsonObject f = st.need("farmers", r.i("farmerId"), "动态不存在");
            if (num(f, "clientId") != r.uid()) throw new ShopServer.Fail("500", "只能删除自己的动态");
            st.remove("farmers", f);
            st.all("farmerComments").removeIf(c -> num(c, "farmerId") == num(f, "id"));
            return ok("删除成功", null);
        });
        s.on("api/user/farmer/zan", r -> {
            Store st = r.st();
            int uid = r.uid();
            int id = num(st.need("farmers", r.i("farmerId"), "动态不存在"), "id");
            List<JsonObject> old = st.where("farmerZans", z -> num(z, "farmerId") == id && num(z, "clientId") == uid);
            if (!old.isEmpty()) {
                st.all("farmerZans").removeAll(old);
                return ok("取消点赞成功", null);
            }
            st.add("farmerZans", obj("farmerId", id, "clientId", uid));
            return ok("点赞成功", null);
        });
        s.on("api/user/farmer/comment", r -> {
            Store st = r.st();
            int uid = r.uid();
            int id = num(st.need("farmers", r.i("farmerId"), "动态不存在"), "id");
            String content = r.need("content", "请输入评论内容");
            int parent = r.i("parentId");
            if (parent != 0) {
                JsonObject p = st.get("farmerComments", parent);
                if (p == null || num(p, "farmerId") != id) throw new ShopServer.Fail("500", "回复的评论不存在");
            }
            JsonObject c = st.add("farmerComments", obj("farmerId", id, "clientId", uid, "parentId", parent, "content", content));
            return ok("评论成功", obj("id", num(c, "id")));
        });
        s.on("api/user/farmer/delcomment", r -> {
            Store st = r.st();
            int uid = r.uid();
            JsonObject c = st.need("farmerComments", r.i("commentId"), "评论不存在");
            JsonObject f = st.get("farmers", num(c, "farmerId"));
            if (num(c, "clientId") != uid && (f == null || num(f, "clientId") != uid)) throw new ShopServer.Fail("500", "只能删除自己的评论");
            List<JsonObject> gone = new ArrayList<>();
            gone.add(c);
            for (int i = 0; i < gone.size(); i++) gone.addAll(st.by("farmerComments", "parentId", num(gone.get(i), "id")));
            st.all("farmerComments").removeAll(gone);
            return ok("删除成功", null);
        });
        s.on("api/user/farmer/follow", r -> {
            Store st = r.st();
            int uid = r.uid();
            int other = num(st.need("users", r.i("followClientId"), "用户不存在"), "id");
            if (other == uid) throw new ShopServer.Fail("500", "不能关注自己");
            JsonObject old = follow(st, uid, other);
            if (old != null) {
                st.remove("farmerFollows", old);
                return ok("取消关注成功", null);
            }
            st.add("farmerFollows", obj("clientId", uid, "followClientId", other));
            return ok("关注成功", null);
        });
        s.on("api/user/farmer/followme", r -> ok(follows(r, true)));
        s.on("api/user/farmer/myfollow", r -> ok(follows(r, false)));
        s.on("api/user/farmer/black", r -> {
            Store st = r.st();
            int uid = r.uid();
            int other = num(st.need("users", r.i("otherId"), "用户不存在"), "id");
            int status = r.i("status");
            if (other == uid) throw new ShopServer.Fail("500", "不能拉黑自己");
            st.all("blacks").removeIf(b -> num(b, "clientId") == uid && num(b, "otherId") == other);
            if (status == 1) {
                st.add("blacks", obj("clientId", uid, "otherId", other));
                return ok("拉黑成功", obj("status", 1));
            }
            if (status != 2) throw new ShopServer.Fail("500", "参数错误: status");
            return ok("已解除拉黑", obj("status", 2));
        });
        s.on("api/user/farmer/reportcontent", r -> {
            r.user();
            return ok(obj("rows", r.st().all("reportContents")));
        });
        s.on("api/user/farmer/report", r -> {
            Store st = r.st();
            int uid = r.uid();
            JsonObject f = st.need("farmers", r.i("dynamicId"), "动态不存在");
            JsonObject reason = st.need("reportContents", r.i("reportId"), "请选择举报原因");
            if (num(f, "clientId") == uid) throw new ShopServer.Fail("500", "不能举报自己的动态");
            st.add("reports", obj("clientId", uid, "dynamicId", num(f, "id"), "reportId", num(reason, "id")));
            return ok("举报成功", null);
        });
    }

    static boolean blocked(Store st, int uid, int other) {
        return !st.where("blacks", b -> num(b, "clientId") == uid && num(b, "otherId") == other).isEmpty();
    }

    static JsonObject follow(Store st, int uid, int other) {
        List<JsonObject> l = st.where("farmerFollows", f -> num(f, "clientId") == uid && num(f, "followClientId") == other);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The city (second level) a region lies in. */
    private static int city(Store st, int region) {
        JsonObject reg = st.get("regions", region);
        while (reg != null && num(reg, "parentId") != 0 && num(st.get("regions", num(reg, "parentId")), "parentId") != 0) {
            reg = st.get("regions", num(reg, "parentId"));
        }
        return reg == null ? 0 : num(reg, "id");
    }

    static JsonArray pictures(JsonObject row) {
        JsonArray a = new JsonArray();
        for (JsonElement e : row.getAsJsonArray("imgs")) a.add(obj("url", e.getAsString()));
        return a;
    }

    /** A post with its author, pictures, likes and comments, as seen by `uid` (0: nobody). */
    static JsonObject post(Store st, JsonObject f, int uid) {
        int id = num(f, "id");
        JsonObject a = st.get("users", num(f, "clientId"));
        JsonArray comments = new JsonArray();
        for (JsonObject c : st.by("farmerComments", "farmerId", id)) {
            JsonObject p = st.get("farmerComments", num(c, "parentId"));
            JsonObject cu = st.get("users", num(c, "clientId"));
            comments.add(obj("id", num(c, "id"), "farmerId", id, "content", str(c, "content"), "personId", num(c, "clientId"),
                    "person", str(cu, "realName"), "headPortrait", str(cu, "headPortrait"), "parentId", num(c, "parentId"),
                    "parentName", p == null ? "" : str(st.get("users", num(p, "clientId")), "realName"), "addTime", c.get("addTime")));
        }
        int zans = st.by("farmerZans", "farmerId", id).size();
        boolean zan = !st.where("farmerZans", z -> num(z, "farmerId") == id && num(z, "clientId") == uid).isEmpty();
        int follow = follow(st, uid, num(f, "clientId")) != null ? 1 : 0;
        return obj("id", id, "clientId", num(f, "clientId"), "clientName", str(a, "realName"), "headPortrait", str(a, "headPortrait"),
                "fullName", AccountApi.regionName(st, num(f, "region")), "content", str(f, "content"), "imgs", pictures(f),
                "addTime", f.get("addTime"), "zanNum", zans, "isZan", zan ? 1 : 0, "follow", follow, "isFollow", follow,
                "commentNum", comments.size(), "comments", comments);
    }

    /** A person's page: profile, follow counts, block status and posts grouped by year. */
    private static JsonObject person(ShopServer.Req r, int who, int viewer) {
        Store st = r.st();
        JsonObject u = st.get("users", who);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject f : st.by("farmers", "clientId", who)) posts.add(0, f);
        JsonObject pg = page(posts, r, "rows");
        Map<Integer, JsonArray> years = new LinkedHashMap<>();
        Calendar cal = Calendar.getInstance();
        for (JsonElement e : pg.getAsJsonArray("rows")) {
            JsonObject f = e.getAsJsonObject();
            cal.setTimeInMillis(f.get("addTime").getAsLong());
            years.computeIfAbsent(cal.get(Calendar.YEAR), y -> new JsonArray()).add(obj("id", num(f, "id"), "content", str(f, "content"),
                    "imgs", pictures(f), "addTime", f.get("addTime")));
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<Integer, JsonArray> y : years.entrySet()) rows.add(obj("year", y.getKey(), "list", y.getValue()));
        return obj("rows", rows, "totalrows", posts.size(), "name", str(u, "realName"), "headPortrait", str(u, "headPortrait"),
                "type", num(u, "type"), "regionName", AccountApi.regionName(st, num(u, "region")),
                "followNum", st.by("farmerFollows", "clientId", who).size(),
                "followMeNum", st.by("farmerFollows", "followClientId", who).size(),
                "status", viewer != 0 && blocked(st, viewer, who) ? 1 : 2);
    }

    /** Who follows the user (followMe) or whom the user follows, each with whether the user follows them. */
    private static JsonObject follows(ShopServer.Req r, boolean followMe) {
        Store st = r.st();
        int uid = r.uid();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : st.by("farmerFollows", followMe ? "followClientId" : "clientId", uid)) {
            JsonObject o = st.get("users", num(f, followMe ? "clientId" : "followClientId"));
            rows.add(obj("id", num(o, "id"), "clientId", num(o, "id"), "realName", str(o, "realName"), "headPortrait", str(o, "headPortrait"),
                    "type", num(o, "type"), "isMyFollow", follow(st, uid, num(o, "id")) != null ? 1 : 0));
        }
        return page(rows, r, "rows");
    }
}
