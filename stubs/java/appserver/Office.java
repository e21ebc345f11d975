// Part of the replacement of the app's server (see AppServer): the office tab's rows.
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Office {

    static void register(AppServer server) {
        server.onUser("officelist", Office::officeList);
    }

    /** The caller's newest record (written or received), the newest notice the caller may see, and the links. */
    static Map<String, Object> officeList(AppServer.Request req, Store store, Map<String, Object> me) {
        Map<String, Object> row = new LinkedHashMap<>();
        Map<String, Object> article = newest(store.table("notes"), (String) me.get("userid"));
        row.put("article", article == null ? null : Notes.view(article, store));
        Map<String, Object> notice = newest(store.table("notices"), (String) me.get("userid"));
        row.put("notice", notice == null ? null : Notices.view(notice, store));
        List<Map<String, Object>> links = new ArrayList<>();
        for (Map<String, Object> l : store.table("officelinks")) {
            Map<String, Object> link = new LinkedHashMap<>(l);
            link.put("headurl", store.url((String) l.get("headurl")));
            link.put("linkurl", store.url((String) l.get("linkurl")));
            links.add(link);
        }
        row.put("list", links);
        return AppServer.ok(row);
    }

    /** The row with the highest id that userid wrote or received, or null. */
    static Map<String, Object> newest(List<Map<String, Object>> rows, String userid) {
        Map<String, Object> best = null;
        for (Map<String, Object> row : rows) {
            if (Notes.involves(row, userid) && (best == null || Notices.id(row) > Notices.id(best))) {
                best = row;
            }
        }
        return best;
    }
}
