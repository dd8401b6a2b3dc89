// Stands in for the app's chat server (the WebSocket side of the app's server, not part of this repository).
// One connection per account; it answers HeartBeat, acknowledges each event and relays it to the accounts it names.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

class ChatSocket {

    private final ChatServer server;
    private final Map<String, WebSocket> open = new LinkedHashMap<>(); // useraccount id -> socket
    private final Map<WebSocket, String> tokens = new LinkedHashMap<>(); // socket -> its session
    private final Map<String, List<String>> outbox = new LinkedHashMap<>(); // events for accounts not connected

    ChatSocket(ChatServer server) {
        this.server = server;
    }

    /** Upgrades a connection whose URL or geli-session cookie names a known session. */
    MockResponse accept(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        List<String> candidates = new ArrayList<>(url.pathSegments());
        for (String n : url.queryParameterNames()) candidates.add(url.queryParameter(n));
        candidates.add(ChatServer.cookie(r.getHeader("Cookie"), "geli-session"));
        synchronized (server) {
            for (String token : candidates) {
                String user = token == null ? null : server.sessions.get(token);
                if (user != null) return new MockResponse().withWebSocketUpgrade(new Connection(user, token));
            }
        }
        return new MockResponse().setResponseCode(403).setBody("no session");
    }

    void closeAll() {
        synchronized (server) {
            for (WebSocket ws : new ArrayList<>(tokens.keySet())) ws.close(1001, "server stopped");
            open.clear();
            tokens.clear();
        }
    }

    private class Connection extends WebSocketListener {
        final String user, token;

        Connection(String user, String token) {
            this.user = user;
            this.token = token;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (server) {
                WebSocket old = open.put(user, ws);
                tokens.put(ws, token);
                if (old != null && !token.equals(tokens.get(old))) { // signed in elsewhere: the older one goes offline
                    old.send("{\"event_type\":\"forceoff\",\"event_content\":{}}");
                    old.close(1000, "forceoff");
                }
                List<String> waiting = outbox.remove(user);
                if (waiting != null) for (String frame : waiting) ws.send(frame);
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            if (text.contains("HeartBeat")) {
                ws.send("HeartBeat");
                return;
            }
            synchronized (server) {
                try {
                    handle(server.users.get(user), JSON.parseObject(text));
                } catch (RuntimeException e) {
                    ws.send(JSON.toJSONString(new JSONObject(true).fluentPut("errcode", -1).fluentPut("errmsg", String.valueOf(e))));
                }
            }
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            gone(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            gone(ws);
        }

        private void gone(WebSocket ws) {
            synchronized (server) {
                if (open.get(user) == ws) open.remove(user);
                tokens.remove(ws);
            }
        }
    }

    /** Sends an event to an account, or keeps it until the account connects. */
    private void send(String user, String type, Object content) {
        String frame = JSON.toJSONString(new JSONObject(true).fluentPut("event_type", type).fluentPut("event_content", content));
        WebSocket ws = open.get(user);
        if (ws == null || !ws.send(frame)) outbox.computeIfAbsent(user, k -> new ArrayList<>()).add(frame);
    }

    private static JSONObject result(String err) {
        return new JSONObject(true).fluentPut("errcode", err == null ? 0 : -1).fluentPut("errmsg", err == null ? "ok" : err);
    }

    private static boolean isManager(ChatServer.Group g, ChatServer.User u) {
        return ("," + g.managers + ",").contains("," + u.id + ",");
    }

    private void handle(ChatServer.User me, JSONObject event) {
        String type = event == null ? null : event.getString("event_type");
        if (type == null) return; // the app's own acknowledgements
        Object content = event.get("event_content");
        if (content instanceof String) content = JSON.parse((String) content);
        if ("msg".equals(type)) {
            JSONArray items = content instanceof JSONArray ? (JSONArray) content : new JSONArray().fluentAdd(content);
            for (int i = 0; i < items.size(); i++) message(me, items.getJSONObject(i));
            return;
        }
        JSONObject c = content instanceof JSONObject ? (JSONObject) content : new JSONObject();
        if ("friend_add".equals(type) || "friend_del".equals(type)) {
            friend(me, type, c);
        } else if (type.startsWith("chat_group_")) {
            group(me, type, c);
        } else if ("chat_service_change".equals(type)) {
            ChatServer.User to = server.resolve(c.getString("target_id"));
            send(me.id, type + "_resp", result(to == null ? "invalid target" : null));
            if (to != null) send(to.id, "msg", new JSONArray().fluentAdd(delivered(to, me, c, "6", me.id)));
        } else if ("chat_service_change_result".equals(type)) {
            ChatServer.User to = server.resolve(c.getString("target_id"));
            ChatServer.User about = server.resolve(c.getString("relate_id"));
            boolean yes = "true".equals(c.getString("result"));
            JSONObject resp = result(to == null ? "invalid target" : null).fluentPut("relate_id", c.getString("relate_id"))
                    .fluentPut("result", String.valueOf(yes)).fluentPut("relate_detail", about == null ? new JSONObject() : server.accountView(me, about));
            send(me.id, type + "_resp", resp);
            if (to != null) {
                send(to.id, type, new JSONArray().fluentAdd(new JSONObject(true).fluentPut("target_type", "6")
                        .fluentPut("relate_id", c.getString("relate_id")).fluentPut("sender_id", me.id).fluentPut("result", yes)));
            }
        } else { // other signalling (calls...): passed on to the account it names, else to the other side of the numbered call
            String named = c.containsKey("friend_useraccount_id") ? c.getString("friend_useraccount_id") : c.getString("target_id");
            ChatServer.User to = server.resolve(named != null ? named : server.calls.get(c.getString("call_number") + ">" + me.id));
            send(me.id, type + "_resp", result(to == null ? "invalid target" : null));
            if (to != null) send(to.id, type, c);
            if (to != null && c.containsKey("call_number")) server.calls.put(c.getString("call_number") + ">" + to.id, me.id);
        }
    }

    /** A chat message: checked, answered with chat_resp and delivered to the friend or the group's other members. */
    private void message(ChatServer.User me, JSONObject m) {
        String targetType = m.getString("target_type");
        String targetId = m.getString("target_id");
        List<ChatServer.User> to = new ArrayList<>();
        String err = null;
        String from = me.id;
        if ("3".equals(targetType) || "5".equals(targetType)) {
            ChatServer.Group g = server.groups.get(targetId);
            if (g == null || !g.members.containsKey(me.id)) {
                err = "invalid group";
            } else if (g.status == 4 && !isManager(g, me)) {
                err = "forbidden";
            } else {
                for (String id : g.members.keySet()) if (!id.equals(me.id)) to.add(server.users.get(id));
                from = g.id;
            }
        } else {
            ChatServer.User t = server.resolve(targetId);
            if (t == null) err = "invalid target";
            else if ("2".equals(targetType) && !server.areFriends(me.id, t.id)) err = "invalid friend";
            else to.add(t);
        }
        JSONObject resp = result(err).fluentPut("account_id", m.getString("account_id")).fluentPut("useraccount_id", m.getString("useraccount_id"))
                .fluentPut("msg_id", m.getString("msg_id")).fluentPut("msg_type", m.getString("msg_type")).fluentPut("convertState", 0);
        send(me.id, "chat_resp", resp);
        Object content = m.get("content") instanceof String ? JSON.parse(m.getString("content")) : m.get("content");
        if (err == null && "chat_jielong".equals(m.getString("msg_type")) && content instanceof JSONObject) {
            server.relayLists.put(((JSONObject) content).getString("jielongId"), (JSONObject) content);
        }
        for (ChatServer.User r : to) send(r.id, "msg", new JSONArray().fluentAdd(delivered(r, me, m, targetType, from)));
    }

    /** A message as its recipient's phone parses it (EventContentBean). */
    private JSONObject delivered(ChatServer.User r, ChatServer.User sender, JSONObject m, String targetType, String targetId) {
        Object content = m.get("content");
        ChatServer.Group g = server.groups.get(targetId);
        return new JSONObject(true).fluentPut("account_id", server.view(r, r.account)).fluentPut("useraccount_id", server.view(r, r.id))
                .fluentPut("sender_id", sender.id).fluentPut("sender_name", g != null && !"2".equals(targetType) ? g.members.get(sender.id) : sender.nickName)
                .fluentPut("target_type", targetType).fluentPut("target_id", targetId).fluentPut("msg_type", m.getString("msg_type"))
                .fluentPut("content", content instanceof String || content == null ? content : JSON.toJSONString(content))
                .fluentPut("status", "0").fluentPut("msg_id", m.getString("msg_id")).fluentPut("create_state", "off")
                .fluentPut("create_at", System.currentTimeMillis()).fluentPut("relate_id", m.getString("relate_id"));
    }

    /** Friend requests (status 0), their acceptance (status 1) and removal. */
    private void friend(ChatServer.User me, String type, JSONObject c) {
        ChatServer.User t = server.resolve(c.getString("friend_useraccount_id"));
        if ("friend_del".equals(type)) {
            if (t != null) server.unfriend(me.id, t.id);
            send(me.id, "friend_del_resp", result(t == null ? "invalid friend" : null).fluentPut("target_id", c.getString("friend_useraccount_id")));
            if (t != null) send(t.id, "friend_del", new JSONObject().fluentPut("target_id", me.id));
            return;
        }
        int status = c.getIntValue("friend_status");
        String err = null;
        if (t == null || t == me) {
            err = "invalid user";
        } else if (status == 0) {
            server.requests.put(me.id + ">" + t.id, c.getString("apply_msg"));
        } else if (server.requests.remove(t.id + ">" + me.id) != null || server.areFriends(me.id, t.id)) {
            server.befriend(me.id, t.id);
        } else {
            err = "no friend request";
        }
        send(me.id, "friend_add_resp", result(err).fluentPut("target_id", c.getString("friend_useraccount_id")));
        if (err == null) {
            JSONObject e = new JSONObject(true).fluentPut("friend_status", status == 0 ? 0 : 1).fluentPut("friend_detail", server.accountView(t, me))
                    .fluentPut("create_at", System.currentTimeMillis()).fluentPut("apply_msg", c.getString("apply_msg")).fluentPut("target_type", "2");
            send(t.id, "friend_add", new JSONArray().fluentAdd(e));
        }
    }

    /** Group membership, name, member nick names and muting. */
    private void group(ChatServer.User me, String type, JSONObject c) {
        String gid = c.getString("group_id");
        ChatServer.Group g = server.groups.get(gid);
        if ("chat_group_account_add".equals(type) && g == null && gid != null) { // a new group, its creator managing it
            g = new ChatServer.Group();
            g.id = gid;
            g.managers = me.id;
            g.icon = "";
            g.members.put(me.id, me.nickName);
            server.groups.put(gid, g);
        }
        JSONObject resp = new JSONObject(true).fluentPut("group_id", gid).fluentPut("target_id", gid);
        if (g == null || !g.members.containsKey(me.id)) {
            send(me.id, type + "_resp", result("invalid group").fluentPutAll(resp));
            return;
        }
        List<String> changed = new ArrayList<>();
        List<String> told = new ArrayList<>(g.members.keySet());
        JSONArray list = c.getJSONArray(type.equals("chat_group_account_add") ? "group_add_members"
                : type.equals("chat_group_account_del") ? "group_del_members" : "group_upd_members");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject m = list.getJSONObject(i);
            ChatServer.User u = server.resolve(m.containsKey("useraccount_id") ? m.getString("useraccount_id") : m.getString("useraccountId"));
            if (u == null) continue;
            if (type.equals("chat_group_account_add") && !g.members.containsKey(u.id)) {
                g.members.put(u.id, u.nickName);
                told.add(u.id);
                changed.add(u.id);
            } else if (type.equals("chat_group_account_del") && g.members.containsKey(u.id) && (u == me || isManager(g, me))) {
                g.members.remove(u.id);
                changed.add(u.id);
            } else if (type.equals("chat_group_account_upd") && g.members.containsKey(u.id)) {
                if (m.containsKey("nick_name")) g.members.put(u.id, m.getString("nick_name"));
                changed.add(u.id);
            }
        }
        String err = null;
        if ("chat_group_upd".equals(type) && c.containsKey("name")) g.name = c.getString("name");
        if ("chat_group_forbidden_msg".equals(type)) {
            if (isManager(g, me)) g.status = c.getIntValue("status");
            else err = "not manager";
        }
        if (g.name == null || g.name.isEmpty()) {
            List<String> names = new ArrayList<>(g.members.values());
            g.name = String.join("、", names.subList(0, Math.min(3, names.size())));
        }
        g.updateAt = System.currentTimeMillis();
        send(me.id, type + "_resp", result(err).fluentPutAll(resp));
        if (err != null) return;
        for (String id : told) {
            if (id.equals(me.id) && !"chat_group_account_add".equals(type)) continue;
            ChatServer.User r = server.users.get(id);
            JSONArray ids = new JSONArray();
            for (String x : changed) {
                ids.add(new JSONObject(true).fluentPut("useraccount_id", server.view(r, x)).fluentPut("useraccountId", server.view(r, x))
                        .fluentPut("nick_name", g.members.get(x)).fluentPut("icon", server.users.get(x).icon));
            }
            JSONObject e = new JSONObject(true).fluentPut("target_id", g.id).fluentPut("target_type", g.type)
                    .fluentPut("sender_id", server.view(r, me.id)).fluentPut("group_detail", server.groupView(r, g, false))
                    .fluentPut("create_state", "off").fluentPut("create_at", String.valueOf(System.currentTimeMillis()));
            if ("chat_group_account_add".equals(type)) e.fluentPut("group_add_members", ids).fluentPut("group_members", server.memberViews(r, g));
            if ("chat_group_account_del".equals(type)) e.put("group_del_members", ids);
            if ("chat_group_account_upd".equals(type)) e.put("group_upd_members", ids);
            send(id, type, new JSONArray().fluentAdd(e));
        }
    }
}
