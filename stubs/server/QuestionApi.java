// Stand-in for the shop server's Q&A endpoints: questions, comments and replies, likes, follows.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.ShopServer.obj;
import static server.ShopServer.ok;
import static server.ShopServer.page;
import static server.Store.num;
import static server.Store.str;

class QuestionApi {
    static void register(ShopServer s) {
        s.on("api/user/question/list", r -> {
            Store st = r.st();
            int type = r.i("type", 1);
            JsonObject u = type == 1 ? r.userOrNull() : r.user();
            int uid = u == null ? 0 : num(u, "id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : st.all("questions")) {
                if (type == 2 && !AccountApi.regionName(st, num(q, "region")).startsWith(province(st, num(u, "region")))) continue;
                if (type == 3 && follow(st, uid, num(q, "id")) == null) continue;
                if (type == 4 && num(q, "clientId") != uid) continue;
                rows.add(0, question(st, q, uid, false));
            }
            return ok(page(rows, r, "rows"));
        });
        s.on("api/user/question/info", r -> {
            JsonObject u = r.userOrNull();
            return ok(question(r.st(), need(r), u == null ? 0 : num(u, "id"), true));
        });
        s.on("api/user/question/save", r -> {
            JsonObject u = r.user();
            String content = r.need("content", "请输入问题内容");
            if (r.files.size() > 9) throw new ShopServer.Fail("500", "最多上传9张图片");
            int region = r.i("region");
            if (r.st().get("regions", region) == null) region = num(u, "region");
            JsonObject q = r.st().add("questions", obj("clientId", num(u, "id"), "content", content, "imgs", r.files, "region", region));
            return ok("提问成功", obj("id", num(q, "id")));
        });
        s.on("api/user/question/del", r -> {
            JsonObject q = need(r);
            if (num(q, "clientId") != r.uid()) throw new ShopServer.Fail("500", "只能删除自己的问题");
            r.st().remove("questions", q);
            r.st().all("questionComments").removeIf(c -> num(c, "questionId") == num(q, "id"));
            return ok("删除成功", null);
        });
        s.on("api/user/question/comment", r -> {
            Store st = r.st();
            int uid = r.uid();
            int qid = num(need(r), "id");
            String content = r.need("content", "请输入评论内容");
            int parent = r.i("parentId");
            if (parent != 0) {
                JsonObject p = st.get("questionComments", parent);
                if (p == null || num(p, "questionId") != qid) throw new ShopServer.Fail("500", "回复的评论不存在");
            }
            JsonObject c = st.add("questionComments", obj("questionId", qid, "clientId", uid, "parentId", parent, "content", content));
            return ok("评论成功", obj("id", num(c, "id")));
        });
        s.on("api/user/question/delcomment", r -> {
            Store st = r.st();
            int uid = r.uid();
            JsonObject c = st.need("questionComments", r.i("commentId"), "评论不存在");
            JsonObject q = st.get("questions", num(c, "questionId"));
            if (num(c, "clientId") != uid && (q == null || num(q, "clientId") != uid)) throw new ShopServer.Fail("500", "只能删除自己的评论");
            List<JsonObject> gone = new ArrayList<>();
            gone.add(c);
            for (int i = 0; i < gone.size(); i++) gone.addAll(st.by("questionComments", "parentId", num(gone.get(i), "id")));
            st.all("questionComments").removeAll(gone);
            return ok("删除成功", null);
        });
        s.on("api/user/question/zan", r -> {
            Store st = r.st();
            int uid = r.uid();
            int qid = num(need(r), "id");
            List<JsonObject> old = st.where("questionZans", z -> num(z, "questionId") == qid && num(z, "clientId") == uid);
            if (!old.isEmpty()) {
                st.all("questionZans").removeAll(old);
                return ok("取消点赞成功", null);
            }
            st.add("questionZans", obj("questionId", qid, "clientId", uid));
            return ok("点赞成功", null);
        });
        s.on("api/user/question/follow", r -> {
            Store st = r.st();
            int uid = r.uid();
            int qid = num(need(r), "id");
            JsonObject old = follow(st, uid, qid);
            if (old != null) {
                st.remove("questionFollows", old);
                return ok("取消收藏成功", null);
            }
            st.add("questionFollows", obj("questionId", qid, "clientId", uid));
            return ok("收藏成功", null);
        });
    }

    private static JsonObject need(ShopServer.Req r) {
        return r.st().need("questions", r.i("questionId"), "问题不存在");
    }

    private static String province(Store st, int region) {
        String name = AccountApi.regionName(st, region);
        return name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name;
    }

    static JsonObject follow(Store st, int uid, int qid) {
        List<JsonObject> l = st.where("questionFollows", f -> num(f, "clientId") == uid && num(f, "questionId") == qid);
        return l.isEmpty() ? null : l.get(0);
    }

    /** A question as seen by `uid`; with `comments`, its comment threads (replies nested under their top comment). */
    static JsonObject question(Store st, JsonObject q, int uid, boolean comments) {
        int id = num(q, "id");
        JsonObject a = st.get("users", num(q, "clientId"));
        List<JsonObject> all = st.by("questionComments", "questionId", id);
        JsonObject d = obj("id", id, "clientId", num(a, "id"), "clientName", str(a, "realName"), "headPortrait", str(a, "headPortrait"),
                "fullName", AccountApi.regionName(st, num(q, "region")), "content", str(q, "content"), "imgs", CircleApi.pictures(q),
                "addTime", q.get("addTime"), "commentNum", all.size(),
                "zanNum", st.by("questionZans", "questionId", id).size(),
                "isZan", st.where("questionZans", z -> num(z, "questionId") == id && num(z, "clientId") == uid).isEmpty() ? 0 : 1,
                "followNum", st.by("questionFollows", "questionId", id).size(),
                "isFollow", follow(st, uid, id) == null ? 0 : 1);
        if (comments) {
            JsonArray top = new JsonArray();
            for (JsonObject c : all) {
                if (num(c, "parentId") != 0) continue;
                JsonArray replies = new JsonArray();
                for (JsonObject rc : all) if (num(rc, "parentId") != 0 && root(st, rc) == num(c, "id")) replies.add(comment(st, rc));
                JsonObject row = comment(st, c);
                row.add("comments", replies);
                top.add(row);
            }
            d.add("comments", top);
        }
        return d;
    }

    private static int root(Store st, JsonObject c) {
        while (num(c, "parentId") != 0) c = st.get("questionComments", num(c, "parentId"));
        return num(c, "id");
    }

    private static JsonObject comment(Store st, JsonObject c) {
        JsonObject u = st.get("users", num(c, "clientId"));
        JsonObject p = st.get("questionComments", num(c, "parentId"));
        JsonObject pu = p == null ? null : st.get("users", num(p, "clientId"));
        return obj("id", num(c, "id"), "questionId", num(c, "questionId"), "content", str(c, "content"), "personId", num(u, "id"),
                "person", str(u, "realName"), "headPortrait", str(u, "headPortrait"), "parentId", num(c, "parentId"),
                "parentPersonId", pu == null ? 0 : num(pu, "id"), "parentName", pu == null ? "" : str(pu, "realName"),
                "addTime", c.get("addTime"), "comments", new JsonArray());
    }
}
