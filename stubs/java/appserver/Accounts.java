// Part of the replacement of the app's server (see AppServer): accounts, device binding and login.
package appserver;

import java.util.LinkedHashMap;
import java.util.Map;

class Accounts {

    static void register(AppServer server) {
        server.on("bind", Accounts::bind);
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
}
