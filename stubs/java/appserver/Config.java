// Part of the replacement of the app's server (see AppServer): the guide pages, the position upload
// schedule, feedback, the update check and the more-services list.
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Config {

    static void register(AppServer server) {
        server.on("guide", Config::guide);
        server.on("mapupdateconfig", (req, store) -> AppServer.ok(listOf("list", store.table("uploadconfig"))));
        server.on("feedback", Config::feedback);
        server.on("update", (req, store) -> {
            List<Map<String, Object>> versions = store.table("versions");
            Map<String, Object> newest = new LinkedHashMap<>(versions.get(versions.size() - 1));
            newest.put("url", store.url((String) newest.get("url")));
            return AppServer.ok(newest);
        });
        server.on("globallist", (req, store) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : store.table("globals")) {
                Map<String, Object> global = new LinkedHashMap<>(row);
                global.put("linkurl", store.url((String) row.get("linkurl")));
                list.add(global);
            }
            return AppServer.ok(listOf("list", list));
        });
    }

    static Map<String, Object> guide(AppServer.Request req, Store store) {
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (Map<String, Object> page : store.table("guides")) {
            Map<String, Object> img = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : page.entrySet()) {
                img.put(e.getKey(), store.url((String) e.getValue()));
            }
            imgs.add(img);
        }
        return AppServer.ok(listOf("imgs", imgs));
    }

    static Map<String, Object> feedback(AppServer.Request req, Store store) {
        Map<String, Object> me = store.account(req);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userid", me == null ? "" : me.get("userid"));
        row.put("content", req.get("content", ""));
        store.table("feedback").add(row);
        return AppServer.ok(new ArrayList<>());
    }

    /** A one-key object holding a list, the shape of most answers' single result row. */
    static Map<String, Object> listOf(String key, List<?> list) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(key, list);
        return row;
    }
}
