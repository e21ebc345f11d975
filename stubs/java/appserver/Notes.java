// Part of the replacement of the app's server (see AppServer): records (记事).
package appserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Notes {

    /** Records per page of the list and the search (the app sends only the page number). */
    static final int PAGE = 10;

    interface NoteCall {
        Map<String, Object> handle(Map<String, Object> note);
    }

    static void register(AppServer server) {
        server.onUser("notelist", (req, store, me) -> listPage(req, store, me, req.get("pagenum", "1")));
        server.onUser("articlesearch", Notes::search);
        server.onUser("articledetail", (req, store, me) -> onNote(req, store, me, false, note -> AppServer.ok(view(note, store))));
        server.onUser("articlestatuschange", (req, store, me) -> onNote(req, store, me, true, note -> {
            note.put("status", req.get("status"));
            return AppServer.ok(new ArrayList<>());
        }));
        server.onUser("articlemark", (req, store, me) -> onNote(req, store, me, true, note -> {
            list(note, "mark").add(me.get("name") + ":" + req.get("mark"));
            return listPage(req, store, me, "1");
        }));
        server.onUser("articlecomment", (req, store, me) -> onNote(req, store, me, false, note -> {
            Map<String, Object> to = store.find("accounts", "userid", req.get("touserid", (String) note.get("userid")));
            if (to == null) {
                return AppServer.fail(-2, "请求数不正确");
            }
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("comment", req.get("Comment"));
            comment.put("fromuserid", me.get("userid"));
            comment.put("fromusername", me.get("name"));
            comment.put("touserid", to.get("userid"));
            comment.put("tousername", to.get("name"));
            list(note, "commentlist").add(comment);
            return listPage(req, store, me, "1");
        }));
        server.onUser("articlepraise", (req, store, me) -> onNote(req, store, me, false, note -> {
            List<Object> praise = list(note, "praise");
            if (praise.contains(me.get("name"))) {
                return AppServer.fail(-6, "已经赞过");
            }
            praise.add(me.get("name"));
            return AppServer.ok(new ArrayList<>());
        }));
    }

    /**
     * A page of the records that "userid" (else the caller) wrote or received, as far as the caller may see
     * them. Marks and comments answer with the first page too: the app keeps that answer as its list cache.
     */
    static Map<String, Object> listPage(AppServer.Request req, Store store, Map<String, Object> me, String pagenum) {
        String userid = req.get("userid", (String) me.get("userid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> note : store.table("notes")) {
            if (involves(note, userid) && visible(note, me)) {
                rows.add(note);
            }
        }
        return page(rows, pagenum, true, store);
    }

    /** The records the caller may see whose text or author's name holds the key. */
    static Map<String, Object> search(AppServer.Request req, Store store, Map<String, Object> me) {
        String key = req.get("key", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> note : store.table("notes")) {
            String name = (String) store.find("accounts", "userid", note.get("userid")).get("name");
            if (visible(note, me) && (((String) note.get("content")).contains(key) || name.contains(key))) {
                rows.add(note);
            }
        }
        return page(rows, req.get("pagenum", "1"), false, store);
    }

    /**
     * Newest first. The app reads an empty result as "nothing (more) found", and the list's first page
     * without a check, so that page is always a row.
     */
    static Map<String, Object> page(List<Map<String, Object>> rows, String pagenum, boolean firstAlways, Store store) {
        rows.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("id")), Long.parseLong((String) a.get("id"))));
        int from = (Integer.parseInt(pagenum) - 1) * PAGE;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = Math.max(from, 0); i < Math.min(rows.size(), from + PAGE); i++) {
            page.add(view(rows.get(i), store));
        }
        if (page.isEmpty() && !(firstAlways && from == 0)) {
            return AppServer.ok(new ArrayList<>());
        }
        return AppServer.ok(Config.listOf("list", page));
    }

    /** Runs a call on the record "id" that the caller may see; own: only its author or a receiver may. */
    static Map<String, Object> onNote(AppServer.Request req, Store store, Map<String, Object> me, boolean own, NoteCall call) {
        Map<String, Object> note = store.find("notes", "id", req.get("id"));
        if (note == null || !visible(note, me)) {
            return AppServer.fail(-3, "未查询到任何信息");
        }
        if (own && !involves(note, (String) me.get("userid"))) {
            return AppServer.fail(-6, "只有作者和接收人可以操作");
        }
        return call.handle(note);
    }

    /** Whether userid wrote the record or is among its receivers. */
    static boolean involves(Map<String, Object> note, String userid) {
        return userid.equals(note.get("userid"))
                || Arrays.asList(((String) note.get("receiver")).split(",")).contains(userid);
    }

    /** A locked record ("lock" 1) is seen only by its author and receivers. */
    static boolean visible(Map<String, Object> note, Map<String, Object> me) {
        return !"1".equals(note.get("lock")) || involves(note, (String) me.get("userid"));
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> note, String key) {
        return (List<Object>) note.get(key);
    }

    /**
     * A record as the app reads it (com.lanlavo.model.Note): the row, with its author's name and head and
     * its receivers, kept as comma-separated userids, shown as "name:userid" pairs.
     */
    static Map<String, Object> view(Map<String, Object> note, Store store) {
        Map<String, Object> out = new LinkedHashMap<>(note);
        Map<String, Object> author = store.find("accounts", "userid", note.get("userid"));
        out.put("name", author.get("name"));
        out.put("headurl", author.get("headurl"));
        StringBuilder receiver = new StringBuilder();
        for (String id : ((String) note.get("receiver")).split(",")) {
            Map<String, Object> to = store.find("accounts", "userid", id);
            if (to != null) {
                receiver.append(receiver.length() > 0 ? "," : "").append(to.get("name")).append(':').append(id);
            }
        }
        out.put("receiver", receiver.toString());
        return out;
    }
}
