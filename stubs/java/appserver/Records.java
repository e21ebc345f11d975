// Part of the replacement of the app's server (see AppServer): writing and forwarding records (记事) and
// the contacts they go to.
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Records {

    private static final String[] MEDIA = {"pic1", "pic2", "pic3", "audio", "video"};

    static void register(AppServer server) {
        server.onUser("articleadd", (req, store, me) -> add(req, store, me, false));
        server.onUser("articleresend", (req, store, me) -> add(req, store, me, true));
        server.onUser("articlecontact", Records::contacts);
    }

    /**
     * A new record by the caller for the comma-separated userids. articleadd uploads its media (kept and
     * stored as URLs); articleresend names them by the URLs of the record it forwards. Both answer the
     * caller's first list page, which the app keeps as its list cache.
     */
    static Map<String, Object> add(AppServer.Request req, Store store, Map<String, Object> me, boolean resend) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", store.nextId("notes", "id"));
        row.put("userid", me.get("userid"));
        row.put("content", req.get("content", ""));
        row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(req.get("time")))));
        row.put("status", "1");
        row.put("lock", req.get("Lock", "0"));
        row.put("receiver", req.get("userids", ""));
        for (String media : MEDIA) {
            byte[] data = req.files.get(media);
            row.put(media, resend ? req.get(media + "Url", "") : data == null ? "" : store.keepFile(data, media));
        }
        row.put("praise", new ArrayList<>());
        row.put("commentlist", new ArrayList<>());
        row.put("mark", new ArrayList<>());
        store.table("notes").add(row);
        return Notes.listPage(req, store, me, "1");
    }

    /** The accounts the server holds (those with a name) as contacts. */
    static Map<String, Object> contacts(AppServer.Request req, Store store, Map<String, Object> me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> account : store.table("accounts")) {
            if (!"".equals(account.get("name"))) {
                Map<String, Object> contact = new LinkedHashMap<>();
                contact.put("userid", account.get("userid"));
                contact.put("name", account.get("name"));
                list.add(contact);
            }
        }
        return AppServer.ok(Config.listOf("list", list));
    }
}
