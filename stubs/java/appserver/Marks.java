// Part of the replacement of the app's server (see AppServer): sign-ins with their photos, and road marks
// (rows of the marks table, which mapnearby draws as pins).
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

class Marks {

    static void register(AppServer server) {
        server.onUser("mapsign", Marks::sign);
        server.onUser("mapmark", Marks::mark);
    }

    /** Keeps the caller's sign-in: type, position, remark and the photos Img1..Img3 it carries, as served URLs. */
    static Map<String, Object> sign(AppServer.Request req, Store store, Map<String, Object> me) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userid", me.get("userid"));
        row.put("signType", req.get("signType"));
        row.put("lat", req.get("lat"));
        row.put("lng", req.get("lng"));
        row.put("mark", req.get("mark", ""));
        for (int i = 1; i <= 3; i++) {
            byte[] photo = req.files.get("Img" + i);
            row.put("img" + i, photo == null ? "" : store.keepFile(photo, "sign" + i + ".jpg"));
        }
        store.table("signs").add(row);
        return AppServer.ok(new ArrayList<>());
    }

    /** Adds the caller's road mark at the position it sends; a mark with no position is refused. */
    static Map<String, Object> mark(AppServer.Request req, Store store, Map<String, Object> me) {
        if (req.get("lat", "").isEmpty() || req.get("lng", "").isEmpty()) {
            return AppServer.fail(-2, "请求数不正确");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("markid", store.nextId("marks", "markid"));
        row.put("userid", me.get("userid"));
        row.put("lat", req.get("lat"));
        row.put("lng", req.get("lng"));
        String[][] fields = {{"unit", "Company"}, {"address", "Address"}, {"contact", "Contacter"},
                {"phone", "mobile"}, {"remark", "Mark"}, {"repeat", "Repeat"}, {"time", "Time"}, {"clock", "Clock"}};
        for (String[] f : fields) {
            row.put(f[0], req.get(f[1], ""));
        }
        store.table("marks").add(row);
        return AppServer.ok(new ArrayList<>());
    }
}
