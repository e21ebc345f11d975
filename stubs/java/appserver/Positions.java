// Part of the replacement of the app's server (see AppServer): the map tab's colleagues, search, road marks and
// position upload. Positions are the accounts' lat/lng; road marks are the rows of the marks table.
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

class Positions {

    static void register(AppServer server) {
        server.onUser("mapnearby", (req, store, me) -> inBox(req, store, me, ""));
        server.onUser("mapsearch", (req, store, me) -> inBox(req, store, me, req.get("key", "")));
        server.on("mapmarkdelete", Positions::deleteMark);
        server.onUser("mapupdateposition", Positions::updatePosition);
    }

    /**
     * The colleagues sharing their position inside the box (corners lng1/lat1 and lng2/lat2) whose name,
     * department or job holds the key, and the caller's own road marks inside it.
     */
    static java.util.Map<String, Object> inBox(AppServer.Request req, Store store, java.util.Map<String, Object> me, String key) {
        double[] box = {Double.parseDouble(req.get("lat1")), Double.parseDouble(req.get("lng1")),
                Double.parseDouble(req.get("lat2")), Double.parseDouble(req.get("lng2"))};
        List<java.util.Map<String, Object>> users = new ArrayList<>();
        for (java.util.Map<String, Object> a : store.table("accounts")) {
            if (!"1".equals(a.get("switchState")) && inside(a, box)
                    && (a.get("name") + " " + a.get("department") + " " + a.get("job")).contains(key)) {
                java.util.Map<String, Object> user = new LinkedHashMap<>(a);
                user.remove("password");
                user.put("uid", a.get("userid"));
                users.add(user);
            }
        }
        List<java.util.Map<String, Object>> marks = new ArrayList<>();
        for (java.util.Map<String, Object> m : store.table("marks")) {
            if (m.get("userid").equals(me.get("userid")) && inside(m, box)) {
                marks.add(m);
            }
        }
        java.util.Map<String, Object> row = new LinkedHashMap<>();
        row.put("userlist", users);
        row.put("marklist", marks);
        return AppServer.ok(row);
    }

    private static boolean inside(java.util.Map<String, Object> row, double[] box) {
        if (row.get("lat") == null || row.get("lng") == null) {
            return false;
        }
        double lat = Double.parseDouble((String) row.get("lat"));
        double lng = Double.parseDouble((String) row.get("lng"));
        return lat >= Math.min(box[0], box[2]) && lat <= Math.max(box[0], box[2])
                && lng >= Math.min(box[1], box[3]) && lng <= Math.max(box[1], box[3]);
    }

    /** Removes the caller's road mark "id". */
    static java.util.Map<String, Object> deleteMark(AppServer.Request req, Store store) {
        java.util.Map<String, Object> me = store.account(req);
        java.util.Map<String, Object> mark = store.find("marks", "markid", req.get("id"));
        if (me == null || mark == null || !mark.get("userid").equals(me.get("userid"))) {
            return AppServer.fail(-3, "未查询到任何信息");
        }
        store.table("marks").remove(mark);
        return AppServer.ok(new ArrayList<>());
    }

    /** Keeps the caller's position. */
    static java.util.Map<String, Object> updatePosition(AppServer.Request req, Store store, java.util.Map<String, Object> me) {
        me.put("lat", req.get("lat"));
        me.put("lng", req.get("lng"));
        return AppServer.ok(new ArrayList<>());
    }
}
