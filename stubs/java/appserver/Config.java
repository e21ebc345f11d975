// Part of the replacement of the app's server (see AppServer): the guide pages and the position upload schedule.
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Config {

    static void register(AppServer server) {
        server.on("guide", Config::guide);
        server.on("mapupdateconfig", (req, store) -> AppServer.ok(listOf("list", store.table("uploadconfig"))));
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

    /** A one-key object holding a list, the shape of most answers' single result row. */
    static Map<String, Object> listOf(String key, List<?> list) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(key, list);
        return row;
    }
}
