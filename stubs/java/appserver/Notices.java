// Part of the replacement of the app's server (see AppServer): notices (公告), seen by their author and receivers
// (comma-separated userids), newest (highest id) first.
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Notices {

    static final int PAGE = 10;

    static void register(AppServer server) {
        server.onUser("bulletinlist", (req, store, me) -> page(req, store, me, ""));
        server.onUser("noticesearch", (req, store, me) -> page(req, store, me, req.get("key", "")));
        server.on("noticedetail", Notices::detail);
        server.onUser("noticeadd", Notices::add);
    }

    static long id(Map<String, Object> row) {
        return Long.parseLong((String) row.get("id"));
    }

    /** A notice as the app reads it (Notice, NoticeDetail): the row with its picture's URL. */
    static Map<String, Object> view(Map<String, Object> row, Store store) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        String pic = (String) row.get("pic1");
        out.put("pic1", pic.isEmpty() ? "" : store.url(pic));
        return out;
    }

    /**
     * One page (pagenum from 1) of the notices the caller may see whose title or content holds key. A page
     * with none is an empty result, but the plain list's first page is always one row, as the app reads it.
     */
    static Map<String, Object> page(AppServer.Request req, Store store, Map<String, Object> me, String key) {
        List<Map<String, Object>> seen = new ArrayList<>();
        for (Map<String, Object> row : store.table("notices")) {
            if (Notes.involves(row, (String) me.get("userid"))
                    && (row.get("title") + " " + row.get("content")).contains(key)) {
                seen.add(view(row, store));
            }
        }
        seen.sort((a, b) -> Long.compare(id(b), id(a)));
        int from = (Integer.parseInt(req.get("pagenum", "1")) - 1) * PAGE;
        List<Map<String, Object>> page = seen.subList(Math.min(from, seen.size()), Math.min(from + PAGE, seen.size()));
        if (page.isEmpty() && (from > 0 || !key.isEmpty())) {
            return AppServer.ok(new ArrayList<>());
        }
        return AppServer.ok(Config.listOf("list", new ArrayList<>(page)));
    }

    static Map<String, Object> detail(AppServer.Request req, Store store) {
        Map<String, Object> me = store.account(req);
        Map<String, Object> row = store.find("notices", "id", req.get("id"));
        if (me == null || row == null || !Notes.involves(row, (String) me.get("userid"))) {
            return AppServer.fail(-1, "公告不存在");
        }
        return AppServer.ok(view(row, store));
    }

    /**
     * Keeps a notice from the caller to userids, with the pic1 upload if any. The answer is the caller's
     * first page, the shape the app keeps as its notice list.
     */
    static Map<String, Object> add(AppServer.Request req, Store store, Map<String, Object> me) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", store.nextId("notices", "id"));
        row.put("userid", me.get("userid"));
        row.put("title", req.get("title"));
        row.put("content", req.get("content"));
        row.put("department", me.get("department"));
        row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        byte[] pic = req.files.get("pic1");
        row.put("pic1", pic == null ? "" : store.keepFile(pic, "pic1.jpg").substring(store.url("").length()));
        row.put("receiver", req.get("userids", ""));
        store.table("notices").add(row);
        req.params.put("pagenum", "1");
        return page(req, store, me, "");
    }
}
