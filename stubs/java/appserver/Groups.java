// Part of the replacement of the app's server (see AppServer): groups (公司/群组), their invitations and
// the position-sharing switch.
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group row holds the app's Group fields and its creator ("owner"); a groupmembers row
 * (groupid, userid, flag "1" customer / "2" colleague, state "invited" or "joined") puts a user
 * under 邀请我的 or 已加入的.
 */
class Groups {

    static void register(AppServer server) {
        server.onUser("grouplist", Groups::list);
        server.on("groupinfo", (req, store) -> {
            Map<String, Object> group = store.find("groups", "id", req.get("groupid"));
            return group == null ? AppServer.fail(-3, "未查询到任何信息") : AppServer.ok(group);
        });
        server.onUser("groupcreate", Groups::create);
        server.on("groupinvite", Groups::invite);
        server.on("groupinviteok", (req, store) -> {
            Map<String, Object> m = membership(req, store, "invited");
            if (m == null) {
                return AppServer.fail(-3, "未查询到任何信息");
            }
            m.put("state", "joined");
            return AppServer.ok(new ArrayList<>());
        });
        server.on("groupinvitecancel", (req, store) -> leave(req, store, "invited"));
        server.on("groupexit", (req, store) -> leave(req, store, "joined"));
        server.on("groupedelete", Groups::delete);
        server.on("Share", (req, store) -> Accounts.change(req, store, "switchState", req.get("switch", "")));
    }

    static Map<String, Object> list(AppServer.Request req, Store store, Map<String, Object> me) {
        Map<String, List<Object>> lists = new LinkedHashMap<>();
        for (String key : new String[] {"invitelist", "createlist", "joinlist"}) {
            lists.put(key, new ArrayList<>());
        }
        for (Map<String, Object> group : store.table("groups")) {
            Map<String, Object> m = find(store, group.get("id"), me.get("userid"));
            if (me.get("userid").equals(group.get("owner"))) {
                lists.get("createlist").add(group);
            } else if (m != null) {
                lists.get("invited".equals(m.get("state")) ? "invitelist" : "joinlist").add(group);
            }
        }
        return AppServer.ok(lists);
    }

    static Map<String, Object> create(AppServer.Request req, Store store, Map<String, Object> me) {
        if (req.get("name", "").isEmpty()) {
            return AppServer.fail(-2, "请求数不正确");
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", store.nextId("groups", "id"));
        for (String key : new String[] {"name", "type", "addreass", "mobile", "leader", "service"}) {
            group.put(key, req.get(key, ""));
        }
        group.put("headurl", "");
        group.put("owner", me.get("userid"));
        store.table("groups").add(group);
        return AppServer.ok(group);
    }

    /** The owner invites the comma-separated "users"; members who already joined stay as they are. */
    static Map<String, Object> invite(AppServer.Request req, Store store) {
        Map<String, Object> group = owned(req, store);
        if (group == null) {
            return AppServer.fail(-3, "未查询到任何信息");
        }
        for (String userid : req.get("users", "").split(",")) {
            if (store.find("accounts", "userid", userid) == null || userid.equals(group.get("owner"))) {
                continue;
            }
            Map<String, Object> m = find(store, group.get("id"), userid);
            if (m == null) {
                m = new LinkedHashMap<>();
                m.put("groupid", group.get("id"));
                m.put("userid", userid);
                m.put("state", "invited");
                store.table("groupmembers").add(m);
            }
            m.put("flag", req.get("flag"));
        }
        return AppServer.ok(new ArrayList<>());
    }

    static Map<String, Object> delete(AppServer.Request req, Store store) {
        Map<String, Object> group = owned(req, store);
        if (group == null) {
            return AppServer.fail(-3, "未查询到任何信息");
        }
        store.table("groups").remove(group);
        store.table("groupmembers").removeIf(m -> m.get("groupid").equals(group.get("id")));
        return AppServer.ok(new ArrayList<>());
    }

    /** Declines an invitation or leaves a group: the caller's membership in the given state goes. */
    static Map<String, Object> leave(AppServer.Request req, Store store, String state) {
        Map<String, Object> m = membership(req, store, state);
        if (m == null) {
            return AppServer.fail(-3, "未查询到任何信息");
        }
        store.table("groupmembers").remove(m);
        return AppServer.ok(new ArrayList<>());
    }

    /** The group in "groupid" when the caller created it, else null. */
    static Map<String, Object> owned(AppServer.Request req, Store store) {
        Map<String, Object> me = store.account(req);
        Map<String, Object> group = store.find("groups", "id", req.get("groupid"));
        return me == null || group == null || !me.get("userid").equals(group.get("owner")) ? null : group;
    }

    static Map<String, Object> membership(AppServer.Request req, Store store, String state) {
        Map<String, Object> me = store.account(req);
        Map<String, Object> m = me == null ? null : find(store, req.get("groupid"), me.get("userid"));
        return m != null && state.equals(m.get("state")) ? m : null;
    }

    static Map<String, Object> find(Store store, Object groupid, Object userid) {
        for (Map<String, Object> m : store.table("groupmembers")) {
            if (m.get("groupid").equals(groupid) && m.get("userid").equals(userid)) {
                return m;
            }
        }
        return null;
    }
}
