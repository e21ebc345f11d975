// Part of the replacement of the app's server (see AppServer): the star list (明星榜), its praise and comments.
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Stars {

    static void register(AppServer server) {
        server.on("starcommentlist", Stars::list);
        server.on("praise", Stars::praise);
        server.on("starcomment", Stars::comment);
        server.on("starcommentwords", (req, store) -> {
            List<Object> words = new ArrayList<>();
            for (Map<String, Object> row : store.table("starcommentwords")) {
                words.add(row.get("words"));
            }
            return AppServer.ok(words);
        });
    }

    /** The stars as the app reads them (com.lanlavo.model.Star): colleagues from accounts with their stars row. */
    static Map<String, Object> list(AppServer.Request req, Store store) {
        List<Map<String, Object>> stars = new ArrayList<>();
        for (Map<String, Object> row : store.table("stars")) {
            Map<String, Object> account = store.find("accounts", "userid", row.get("userid"));
            Map<String, Object> star = new LinkedHashMap<>();
            star.put("id", row.get("userid"));
            star.put("name", account.get("name"));
            String head = (String) account.get("headurl");
            star.put("headurl", head.isEmpty() ? "" : store.url(head));
            star.put("mark", row.get("mark"));
            star.put("shareurl", row.get("shareurl"));
            List<String> honors = new ArrayList<>();
            for (Object medal : (List<?>) row.get("honors")) {
                honors.add(store.url((String) medal));
            }
            star.put("honors", honors);
            List<Object> praise = new ArrayList<>();
            for (Object userid : (List<?>) row.get("praise")) {
                praise.add(store.find("accounts", "userid", userid).get("name"));
            }
            star.put("praise", praise);
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Object c : (List<?>) row.get("commentlist")) {
                Map<String, Object> comment = new LinkedHashMap<>((Map<String, Object>) c);
                comment.put("fromusername", store.find("accounts", "userid", comment.get("fromuserid")).get("name"));
                comments.add(comment);
            }
            star.put("commentlist", comments);
            stars.add(star);
        }
        return AppServer.ok(Config.listOf("list", stars));
    }

    /** Adds the caller to the star's praise, once per user. */
    static Map<String, Object> praise(AppServer.Request req, Store store) {
        Map<String, Object> account = store.account(req);
        Map<String, Object> star = store.find("stars", "userid", req.get("id"));
        if (account == null || star == null) {
            return AppServer.fail(-2, "请求数不正确");
        }
        List<Object> praise = (List<Object>) star.get("praise");
        if (praise.contains(account.get("userid"))) {
            return AppServer.fail(-6, "已经赞过了");
        }
        praise.add(account.get("userid"));
        return AppServer.ok(new ArrayList<>());
    }

    static Map<String, Object> comment(AppServer.Request req, Store store) {
        Map<String, Object> account = store.account(req);
        Map<String, Object> star = store.find("stars", "userid", req.get("id"));
        if (account == null || star == null || req.get("content", "").isEmpty()) {
            return AppServer.fail(-2, "请求数不正确");
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("fromuserid", account.get("userid"));
        comment.put("comment", req.get("content"));
        ((List<Object>) star.get("commentlist")).add(comment);
        return AppServer.ok(new ArrayList<>());
    }
}
