// Stand-in for the shop server's account endpoints: login, codes, password, user info, regions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

import static server.ShopServer.obj;
import static server.ShopServer.ok;
import static server.Store.num;
import static server.Store.str;

class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ShopServer s) {
        s.on("api/user/login", r -> {
            String phone = r.need("phone", "请输入手机号");
            JsonObject u = byPhone(r.st(), phone);
            if (u == null) throw new ShopServer.Fail("500", "该手机号未注册");
            String vcode = r.s("vcode");
            if (!vcode.isEmpty() && r.s("password").isEmpty()) {
                checkCode(r.st(), phone, vcode);
            } else if (!str(u, "password").equals(r.need("password", "请输入密码"))) {
                throw new ShopServer.Fail("500", "密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            r.st().tokens.put(token, num(u, "id"));
            JsonObject d = userInfo(r.st(), u);
            d.addProperty("token", token);
            return ok("登录成功", d);
        });
        s.on("api/user/loginout", r -> {
            r.user();
            r.st().tokens.remove(r.s("token"));
            return ok("退出成功", null);
        });
        s.on("api/user/vcode", r -> {
            String phone = phone(r.s("phone"));
            String use = r.s("use");
            boolean known = byPhone(r.st(), phone) != null;
            if (use.equals("l") && !known) throw new ShopServer.Fail("500", "该手机号未注册");
            if (use.equals("r") && known) throw new ShopServer.Fail("500", "该手机号已注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            r.st().vcodes.put(phone, code);
            // The code goes only to the server console, while the answer still reports it as sent;
            // a live shop server would deliver it to the phone by text message, so here it must be
            // read from the log.
            System.out.println("[shop server] verification code for " + phone + ": " + code);
            return ok("验证码已发送", null);
        });
        s.on("api/user/validate", r -> {
            String phone = phone(r.s("phone"));
            checkCode(r.st(), phone, r.s("vcode").isEmpty() ? r.s("code") : r.s("vcode"));
            r.st().verified.add(phone);
            return ok("验证成功", null);
        });
        s.on("api/user/resetpwd", r -> {
            String phone = phone(r.s("phone"));
            JsonObject u = byPhone(r.st(), phone);
            if (u == null) throw new ShopServer.Fail("500", "该手机号未注册");
            if (!r.st().verified.remove(phone)) throw new ShopServer.Fail("500", "请先验证手机号");
            u.addProperty("password", password(r.s("password")));
            return ok("密码重置成功", null);
        });
        s.on("api/user/newpwd", r -> {
            JsonObject u = r.user();
            String phone = phone(r.s("phone"));
            if (!phone.equals(str(u, "phone"))) throw new ShopServer.Fail("500", "手机号与账号不符");
            if (!r.st().verified.remove(phone)) throw new ShopServer.Fail("500", "请先验证手机号");
            u.addProperty("password", password(r.s("password")));
            return ok("密码修改成功", null);
        });
        s.on("api/user/info/show", r -> ok(userInfo(r.st(), r.user())));
        s.on("api/user/update/name", r -> {
            JsonObject u = r.user();
            String name = r.need("realName", "请填写您的真实姓名");
            if (name.length() > 20) throw new ShopServer.Fail("500", "姓名过长");
            u.addProperty("realName", name);
            return ok("修改成功", null);
        });
        s.on("api/user/update/phone", r -> {
            JsonObject u = r.user();
            String phone = phone(r.s("phone"));
            JsonObject other = byPhone(r.st(), phone);
            if (other != null && other != u) throw new ShopServer.Fail("500", "该手机号已注册");
            String pwd = password(r.s("password"));
            checkCode(r.st(), phone, r.s("vcode"));
            u.addProperty("phone", phone);
            u.addProperty("password", pwd);
            return ok("手机号修改成功", null);
        });
        s.on("api/user/update/region", r -> {
            JsonObject u = r.user();
            int region = r.i("region");
            if (r.st().get("regions", region) == null) throw new ShopServer.Fail("500", "请选择区域");
            u.addProperty("region", region);
            u.addProperty("address", r.need("address", "请输入详细地址"));
            return ok("修改成功", null);
        });
        s.on("api/user/update/headportrait", r -> {
            JsonObject u = r.user();
            if (r.files.isEmpty()) throw new ShopServer.Fail("500", "请选择头像");
            u.addProperty("headPortrait", r.files.get(0));
            return ok("头像修改成功", obj("headPortrait", r.files.get(0)));
        });
        s.on("api/user/region", r -> {
            int parent = r.i("parentId");
            JsonArray list = new JsonArray();
            for (JsonObject reg : r.st().by("regions", "parentId", parent)) {
                list.add(obj("id", String.valueOf(num(reg, "id")), "name", str(reg, "name"), "parentId", String.valueOf(parent)));
            }
            return ok(list);
        });
    }

    static JsonObject byPhone(Store st, String phone) {
        for (JsonObject u : st.all("users")) if (str(u, "phone").equals(phone)) return u;
        return null;
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new ShopServer.Fail("500", "请输入正确手机号");
        return phone;
    }

    private static String password(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 16) throw new ShopServer.Fail("500", "密码长度为6~16位");
        return pwd;
    }

    /** Checks and uses up the code sent to `phone`. */
    private static void checkCode(Store st, String phone, String code) {
        if (code.isEmpty()) throw new ShopServer.Fail("500", "请输入验证码");
        if (!code.equals(st.vcodes.get(phone))) throw new ShopServer.Fail("500", "验证码错误");
        st.vcodes.remove(phone);
    }

    /** The user as the login and info answers give it. */
    static JsonObject userInfo(Store st, JsonObject u) {
        int region = num(u, "region");
        return obj("id", num(u, "id"), "clientId", num(u, "id"), "phone", str(u, "phone"),
                "realName", str(u, "realName"), "userName", str(u, "realName"), "type", num(u, "type"),
                "headPortrait", str(u, "headPortrait"), "region", region, "regionName", regionName(st, region),
                "address", str(u, "address"));
    }

    /** "province city county" for a region id. */
    static String regionName(Store st, int id) {
        String name = "";
        for (JsonObject reg = st.get("regions", id); reg != null; reg = st.get("regions", num(reg, "parentId"))) {
            name = name.isEmpty() ? str(reg, "name") : str(reg, "name") + " " + name;
        }
        return name;
    }
}
