// Part of the replacement of the app's server (see AppServer): accounts, device binding and login.
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class Accounts {

    static void register(AppServer server) {
        server.on("bind", Accounts::bind);
        server.on("userinfo", Accounts::userinfo);
        for (String field : new String[] {"name", "age", "sex", "abstract", "department", "job"}) {
            server.on("usermodify" + field, (req, store) -> change(req, store, field, req.get(field, "")));
        }
        server.on("usermodifyhead", (req, store) -> req.files.containsKey("head")
                ? change(req, store, "headurl", store.keepFile(req.files.get("head"), "head.jpg"))
                : AppServer.fail(-2, "请求数不正确"));
        server.on("password", Accounts::password);
        server.onUser("usergetverifycode", Accounts::verifyCode);
        server.on("mobile", Accounts::mobile);
    }

    /**
     * With no mobile, answers the account that the device is bound to (a new account with no mobile for
     * a device bound to none); with a mobile, checks it and the password and binds the device to it.
     */
    static Map<String, Object> bind(AppServer.Request req, Store store) {
        String mac = req.get("mac");
        String mobile = req.get("mobile", "");
        Map<String, Object> account;
        if (mobile.isEmpty()) {
            account = store.find("accounts", "userid", store.macs.get(mac));
            if (account == null) {
                account = new LinkedHashMap<>();
                account.put("userid", store.nextId("accounts", "userid"));
                account.put("mobile", "");
                account.put("password", "");
                account.put("name", "");
                account.put("switchState", "0");
                store.table("accounts").add(account);
            }
        } else {
            account = store.find("accounts", "mobile", mobile);
            if (account == null || !account.get("password").equals(req.get("password"))) {
                return AppServer.fail(-4, "登陆失败");
            }
        }
        store.macs.put(mac, (String) account.get("userid"));
        Map<String, Object> user = new LinkedHashMap<>(account);
        user.put("id", account.get("userid"));
        user.put("token", store.issueToken(account));
        user.putAll(store.table("settings").get(0));
        return AppServer.ok(user);
    }

    /** A user's profile as the app's PersonalInfo reads it. */
    static Map<String, Object> userinfo(AppServer.Request req, Store store) {
        Map<String, Object> account = store.find("accounts", "userid", req.get("userid"));
        if (account == null) {
            return AppServer.fail(-3, "未查询到任何信息");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : new String[] {"userid", "name", "sex", "age", "department", "job", "mobile", "abstract", "headurl"}) {
            info.put(key, account.get(key));
        }
        return AppServer.ok(info);
    }

    static Map<String, Object> change(AppServer.Request req, Store store, String field, String value) {
        return AppServer.user(req, store, (r, s, me) -> {
            me.put(field, value);
            return AppServer.ok(new ArrayList<>());
        });
    }

    static Map<String, Object> password(AppServer.Request req, Store store) {
        Map<String, Object> me = store.account(req);
        if (me != null && !me.get("password").equals(req.get("oldpassword"))) {
            return AppServer.fail(-5, "密码错误");
        }
        return change(req, store, "password", req.get("newpassword", ""));
    }

    /** Issues a code for the caller and the number; the SMS that would carry it is a stand-in: the code is logged. */
    static Map<String, Object> verifyCode(AppServer.Request req, Store store, Map<String, Object> me) {
        store.table("verifycodes").removeIf(c -> c.get("userid").equals(me.get("userid")));
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("userid", me.get("userid"));
        code.put("mobile", req.get("mobile"));
        code.put("code", String.valueOf(100000 + new Random().nextInt(900000)));
        store.table("verifycodes").add(code);
        System.out.println("appserver: SMS to " + code.get("mobile") + ": 验证码 " + code.get("code"));
        return AppServer.ok(new ArrayList<>());
    }

    /**
     * Checks the code issued for the caller and the number; the number goes to the caller's account,
     * or, when another account holds it, the caller's devices are bound to that account.
     */
    static Map<String, Object> mobile(AppServer.Request req, Store store) {
        Map<String, Object> me = store.account(req);
        String mobile = req.get("mobile", "");
        Map<String, Object> code = me == null ? null : store.find("verifycodes", "userid", me.get("userid"));
        if (code == null || !code.get("mobile").equals(mobile) || !code.get("code").equals(req.get("code"))) {
            return AppServer.fail(-6, "验证码错误");
        }
        store.table("verifycodes").remove(code);
        Map<String, Object> holder = store.find("accounts", "mobile", mobile);
        if (holder == null) {
            me.put("mobile", mobile);
        } else {
            store.macs.replaceAll((mac, userid) -> userid.equals(me.get("userid")) ? (String) holder.get("userid") : userid);
        }
        return AppServer.ok(new ArrayList<>());
    }
}
