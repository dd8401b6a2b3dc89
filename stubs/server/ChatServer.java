// Stands in for the app's server (HTTP API and chat WebSocket), which is not part of this repository.
// It runs on loopback over okhttp's MockWebServer and answers from the accounts, relations and files it holds.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The server replacement. Start it with {@link #start(int)} (0 = any free port), seed it with
 * {@link #seed(String)} (the JSON form described there) and point the app's settings at the returned
 * base URL; the chat WebSocket is served on the same port (any path, the session named in the URL or
 * in the geli-session cookie). {@code java server.ChatServer [port] [seed.json]} runs it alone.
 */
public class ChatServer {

    static class User {
        String id, account, school, username, password, name, nickName, icon, tel, userType;
    }

    static class Group {
        String id, name, icon, managers;
        String type = "3";
        int status = 1;
        long updateAt = System.currentTimeMillis();
        final Map<String, String> members = new LinkedHashMap<>(); // useraccount id -> nick name in the group
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Set<String>> friends = new LinkedHashMap<>();
    final Map<String, String> requests = new LinkedHashMap<>(); // "from>to" -> apply message
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, String> sessions = new LinkedHashMap<>(); // geli-session -> useraccount id
    final Map<String, String> calls = new LinkedHashMap<>(); // "call number>useraccount id" -> the other side of that call
    final Map<String, String> bindings = new LinkedHashMap<>(); // third-party id -> useraccount id
    final Map<String, byte[]> files = new LinkedHashMap<>(); // encoded path -> bytes
    public final Map<String, String> reports = new LinkedHashMap<>(); // useraccount id -> permission report
    public volatile int targetInfoQueries; // listtargetinfo.do requests answered
    final Map<String, Map<String, String>> pushTokens = new LinkedHashMap<>(); // useraccount id -> push tokens
    final Map<String, JSONObject> relayLists = new LinkedHashMap<>(); // jielongId -> last chat_jielong content relayed
    final Map<String, JSONObject> articles = new LinkedHashMap<>(); // class-circle articles published
    JSONArray notices = new JSONArray(); // notice sources: {id,name,icon,members:[useraccount ids]}
    JSONObject settings = new JSONObject(); // version, startPage, startPageContent
    final ChatSocket chat = new ChatSocket(this);

    /** How an account's own ids read on its phone (the app keeps them encrypted); others' ids stay plain. */
    Function<String, String> ownIdForm = appIdCodec();

    private MockWebServer web;

    /** Starts on 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:8090/ */
    public synchronized String start(int port) throws IOException {
        web = new MockWebServer();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), port);
        return "http://127.0.0.1:" + web.getPort() + "/";
    }

    public String start() throws IOException {
        return start(0);
    }

    public void shutdown() throws IOException {
        chat.closeAll();
        if (web != null) web.shutdown(); // not under the lock: closing connections take it
        web = null;
    }

    public static void main(String[] args) throws Exception {
        ChatServer server = new ChatServer();
        if (args.length > 1) server.seed(new String(Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.UTF_8));
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /**
     * Adds accounts and relations, e.g.
     * {"users":[{"useraccount_id":"1001","account_id":"1","school_id":"9","username":"alice","password":"pw","name":"Alice"}],
     *  "friends":[["1001","1002"]], "groups":[{"id":"501","name":"Team","type":"3","managers":"1001","members":["1001","1002"]}],
     *  "notices":[{"id":"n1","name":"School","icon":"","members":["1001"]}], "bindings":{"wx-openid":"1001"},
     *  "version":{"family_versionCode":"2",...}, "startPage":{"urlCode":{...},"ad":{...}}, "startPageContent":{"<id>":{"defaultAd":"..."}}}
     */
    public synchronized void seed(String json) {
        JSONObject o = JSON.parseObject(json);
        JSONArray us = o.getJSONArray("users");
        for (int i = 0; us != null && i < us.size(); i++) {
            JSONObject j = us.getJSONObject(i);
            User u = new User();
            u.id = j.getString("useraccount_id");
            u.account = j.containsKey("account_id") ? j.getString("account_id") : u.id;
            u.school = j.getString("school_id");
            u.username = j.getString("username");
            u.password = j.getString("password");
            u.name = j.containsKey("name") ? j.getString("name") : u.id;
            u.nickName = j.containsKey("nick_name") ? j.getString("nick_name") : u.name;
            u.icon = j.containsKey("icon") ? j.getString("icon") : "";
            u.tel = j.containsKey("tel") ? j.getString("tel") : "";
            u.userType = j.containsKey("user_type") ? j.getString("user_type") : "1";
            users.put(u.id, u);
        }
        JSONArray fs = o.getJSONArray("friends");
        for (int i = 0; fs != null && i < fs.size(); i++) befriend(fs.getJSONArray(i).getString(0), fs.getJSONArray(i).getString(1));
        JSONArray gs = o.getJSONArray("groups");
        for (int i = 0; gs != null && i < gs.size(); i++) {
            JSONObject j = gs.getJSONObject(i);
            Group g = new Group();
            g.id = j.getString("id");
            g.name = j.getString("name");
            g.icon = j.containsKey("icon") ? j.getString("icon") : "";
            if (j.containsKey("type")) g.type = j.getString("type");
            if (j.containsKey("status")) g.status = j.getIntValue("status");
            g.managers = j.containsKey("managers") ? j.getString("managers") : "";
            for (Object m : j.getJSONArray("members")) g.members.put(String.valueOf(m), users.get(String.valueOf(m)).nickName);
            groups.put(g.id, g);
        }
        JSONObject b = o.getJSONObject("bindings");
        if (b != null) for (String k : b.keySet()) bindings.put(k, b.getString(k));
        if (o.containsKey("notices")) notices.addAll(o.getJSONArray("notices"));
        for (String k : new String[]{"version", "startPage", "startPageContent", "movies"}) if (o.containsKey(k)) settings.put(k, o.get(k));
    }

    /** Opens a session for an account, as a login does, and returns its cookies (name=value;...). */
    public synchronized String login(String useraccountId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, useraccountId);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> c : cookies(token, users.get(useraccountId)).entrySet()) {
            sb.append(c.getKey()).append('=').append(c.getValue()).append(';');
        }
        return sb.toString();
    }

    private static Map<String, String> cookies(String token, User u) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("geli-session", token);
        c.put("yaccount", u.account);
        c.put("yuseraccount", u.id);
        c.put("geli-yschool", u.school == null ? "" : u.school);
        return c;
    }

    // ---------------------------------------------------------------- ids

    /** The app's own id codec if it is present, else ids as they are. */
    private static Function<String, String> appIdCodec() {
        return id -> {
            try {
                Class<?> c = Class.forName("com.cydavio.wit.mvp.badge.aes.AesEncryptor");
                String own = (String) c.getMethod("encrypt", String.class).invoke(null, id);
                return own == null || own.isEmpty() ? id : own;
            } catch (Exception | LinkageError e) {
                return id;
            }
        };
    }

    /** An account id as the viewer's phone holds it. */
    String view(User viewer, String id) {
        return viewer != null && id != null && (id.equals(viewer.id) || id.equals(viewer.account)) ? ownIdForm.apply(id) : id;
    }

    /** The account an id names, whether sent plain or in its owner's own form. */
    synchronized User resolve(String id) {
        if (id == null || id.isEmpty()) return null;
        if (users.containsKey(id)) return users.get(id);
        for (User u : users.values()) if (id.equals(ownIdForm.apply(u.id))) return u;
        return null;
    }

    boolean areFriends(String a, String b) {
        return friends.containsKey(a) && friends.get(a).contains(b);
    }

    void befriend(String a, String b) {
        friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
        friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
    }

    void unfriend(String a, String b) {
        if (friends.containsKey(a)) friends.get(a).remove(b);
        if (friends.containsKey(b)) friends.get(b).remove(a);
    }

    /** An account as the viewer's phone parses it (AccountInfoEntity). */
    JSONObject accountView(User viewer, User u) {
        JSONObject j = new JSONObject(true);
        j.put("id", view(viewer, u.account));
        j.put("account_id", view(viewer, u.account));
        j.put("useraccountId", view(viewer, u.id));
        j.put("schoolId", viewer == u && u.school != null ? ownIdForm.apply(u.school) : u.school);
        j.put("tel", u.tel);
        j.put("name", u.name);
        j.put("nick_name", u.nickName);
        j.put("pinyinName", u.name);
        j.put("icon", u.icon);
        j.put("status", 1);
        j.put("userType", u.userType);
        j.put("detail", "{}");
        j.put("updateAt", System.currentTimeMillis());
        return j;
    }

    /** A group as the viewer's phone parses it (group detail, with its members when asked). */
    JSONObject groupView(User viewer, Group g, boolean withMembers) {
        JSONObject j = new JSONObject(true);
        j.put("id", g.id);
        j.put("name", g.name);
        j.put("nickName", g.name);
        j.put("icon", g.icon);
        j.put("groupType", "3".equals(g.type) ? 1 : 2);
        j.put("status", g.status);
        j.put("manageAccountIds", g.managers);
        j.put("updateAt", g.updateAt);
        JSONObject detail = new JSONObject(true);
        detail.put("group_id", g.id);
        detail.put("name", g.name);
        detail.put("icon", g.icon);
        j.put("detail", detail.toJSONString());
        if (withMembers) j.put("memebers", memberViews(viewer, g));
        return j;
    }

    JSONArray memberViews(User viewer, Group g) {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, String> m : g.members.entrySet()) {
            JSONObject v = accountView(viewer, users.get(m.getKey()));
            v.put("nick_name", m.getValue());
            a.add(v);
        }
        return a;
    }

    // ---------------------------------------------------------------- HTTP

    MockResponse answer(RecordedRequest request) {
        try {
            if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) return chat.accept(request);
            synchronized (this) {
                return route(request);
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private MockResponse route(RecordedRequest r) throws IOException {
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath();
        Map<String, String> p = params(r);
        User me = users.get(sessions.get(cookie(r.getHeader("Cookie"), "geli-session")));
        if (files.containsKey(path)) return serveFile(path);
        if (path.endsWith("/login.do") || path.endsWith("/auth/token.do") || path.endsWith("/changeuser.do")) return login(p, me);
        if (path.startsWith("/auth/thirdparty/callback/")) return thirdParty(url, p);
        if (path.endsWith("/upload.do") || path.endsWith("/updateimg.do") || path.endsWith("/updatechildrenimg.do")) {
            return upload(r, me, path.endsWith("/updateimg.do"));
        }
        // The real WeChat endpoint checks appid, secret and grant_type, answers a bad code with an
        // errcode, and also returns expires_in, refresh_token and scope. This one accepts any code
        // and builds the token and openid from it.
        if (path.endsWith("/sns/oauth2/access_token")) { // the WeChat API: a login code gives a token and an openid
            return json(new JSONObject(true).fluentPut("access_token", "at-" + p.get("code")).fluentPut("openid", "wx-" + p.get("code")));
        }
        // The real userinfo call checks access_token and returns more profile fields, such as
        // headimgurl. Here any request gets its openid echoed back as the nickname.
        if (path.endsWith("/sns/userinfo")) return json(new JSONObject(true).fluentPut("openid", p.get("openid")).fluentPut("nickname", p.get("openid")));
        if (path.endsWith("/liststatic.do")) return json(settings.getJSONObject("startPage"));
        if (path.endsWith("/getstatic.do")) {
            JSONObject content = settings.getJSONObject("startPageContent");
            return json(content == null ? null : content.getJSONObject(p.get("id")));
        }
        if (path.endsWith("/appversion/getversion.do")) return json(settings.getJSONObject("version"));
        if (path.endsWith("/movie/in_theaters")) { // a page of the seeded movie list
            JSONArray movies = settings.containsKey("movies") ? settings.getJSONArray("movies") : new JSONArray();
            int start = Math.min(Integer.parseInt(p.getOrDefault("start", "0")), movies.size());
            int end = Math.min(start + Integer.parseInt(p.getOrDefault("count", "10")), movies.size());
            return json(new JSONObject().fluentPut("subjects", new JSONArray(movies.subList(start, end))));
        }
        if (path.endsWith("/yappchatfile/delete.do")) return deleteFile(p.get("url"));
        if (path.endsWith("/uploaddetail.do")) { // the permission report
            reports.put(p.get("userAccountId"), p.get("detail"));
            return json(status(200, "ok"));
        }
        if (path.endsWith("/push/unbindtoken.do")) {
            User u = resolve(p.get("useraccountId"));
            boolean had = u != null && pushTokens.remove(u.id) != null;
            return json(had ? status(200, "解绑成功") : status(300, "未绑定")).setResponseCode(had ? 200 : 404);
        }
        boolean signedIn = path.endsWith("/listtargetinfo.do") || path.endsWith("/push/bindtoken.do")
                || path.endsWith("/yjielong/exportexcel.do") || path.endsWith("/user/infoalt.do") || path.endsWith("/user/info.do");
        if (signedIn && me == null) return new MockResponse().setResponseCode(401).setBody("{\"statusCode\":301,\"message\":\"未登录\"}");
        if (path.endsWith("/listtargetinfo.do")) {
            targetInfoQueries++;
            return json(new JSONObject().fluentPut("jsontxt", targetInfo(me, p).toJSONString()));
        }
        if (path.endsWith("/push/bindtoken.do")) {
            pushTokens.put(me.id, p);
            return json(status(200, "绑定成功"));
        }
        if (path.endsWith("/yjielong/exportexcel.do")) return exportRelayList(p.get("jielongId"));
        if (path.endsWith("/user/infoalt.do")) { // the viewer's classes (class-circle groups)
            JSONArray classes = new JSONArray();
            for (Group g : groups.values()) {
                if ("5".equals(g.type) && g.members.containsKey(me.id)) classes.add(new JSONObject(true).fluentPut("_$YClassesId326", g.id).fluentPut("_$YClassesName34", g.name));
            }
            return json(new JSONObject().fluentPut("resultArray", classes));
        }
        if (path.endsWith("/user/info.do")) { // publishes a class-circle article; the app announces it in the groups
            String id = String.valueOf(articles.size() + 1);
            JSONObject content = new JSONObject(true).fluentPut("id", id).fluentPut("text", p.get("content"))
                    .fluentPut("attaArray", p.get("attaArray")).fluentPut("createName", me.nickName);
            articles.put(id, new JSONObject(true).fluentPutAll(p).fluentPut("sender", me.id));
            return json(status(200, "发布成功").fluentPut("id", id).fluentPut("content", content.toJSONString()));
        }
        return new MockResponse().setResponseCode(404).setBody("not found: " + path);
    }

    /** Query, form and JSON body fields together. */
    private static Map<String, String> params(RecordedRequest r) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        HttpUrl url = r.getRequestUrl();
        for (String n : url.queryParameterNames()) p.put(n, url.queryParameter(n));
        String type = String.valueOf(r.getHeader("Content-Type"));
        if (r.getBodySize() > 0 && type.startsWith("application/x-www-form-urlencoded")) {
            for (String kv : r.getBody().clone().readUtf8().split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } else if (r.getBodySize() > 0 && type.contains("json")) {
            JSONObject o = JSON.parseObject(r.getBody().clone().readUtf8());
            for (String k : o.keySet()) p.put(k, o.getString(k));
        }
        return p;
    }

    static String cookie(String header, String name) {
        if (header == null) return null;
        for (String c : header.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(body == null ? "{}" : JSON.toJSONString(body));
    }

    static JSONObject status(int code, String message) {
        return new JSONObject(true).fluentPut("statusCode", code).fluentPut("message", message);
    }

    /** Login by username and password; with ruid, a switch to another user account of the same person. */
    private MockResponse login(Map<String, String> p, User me) {
        User u = null;
        if (p.containsKey("ruid")) {
            User target = resolve(p.get("ruid"));
            if (me != null && target != null && target.account.equals(me.account)) u = target;
        } else {
            for (User c : users.values()) {
                if (c.username != null && c.username.equals(p.get("username")) && c.password != null && c.password.equals(p.get("password"))) u = c;
            }
        }
        if (u == null) return json(status(300, p.containsKey("ruid") ? "无权切换到该账号" : "用户名或密码错误"));
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        JSONObject body = status(200, "登录成功").fluentPut("useraccount_id", u.id).fluentPut("accid", u.id).fluentPut("net_token", token);
        MockResponse res = json(body);
        for (Map.Entry<String, String> c : cookies(token, u).entrySet()) res.addHeader("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
        return res;
    }

    /** A third-party login lands here; a bound account is logged in, otherwise the page says it is not bound. */
    private MockResponse thirdParty(HttpUrl url, Map<String, String> p) {
        for (String v : p.values()) {
            String id = bindings.get(v);
            if (id != null && users.containsKey(id)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, id);
                MockResponse res = new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                        .setBody("<html><body>登录成功</body></html>");
                for (Map.Entry<String, String> c : cookies(token, users.get(id)).entrySet()) res.addHeader("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
                return res;
            }
        }
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody("<html><body>该" + url.pathSegments().get(url.pathSize() - 1).replace(".do", "") + "账号未绑定</body></html>");
    }

    /** Stores the multipart "file" part and answers its URL (UploadFileEntity); an avatar upload also becomes the icon. */
    private MockResponse upload(RecordedRequest r, User me, boolean avatar) {
        String type = String.valueOf(r.getHeader("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return json(status(300, "no file"));
        byte[] body = r.getBody().clone().readByteArray();
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.UTF_8);
        for (int start = indexOf(body, delim, 0); start >= 0; ) {
            int next = indexOf(body, delim, start + delim.length);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            String head = new String(body, start, Math.max(0, headEnd - start), StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (headEnd > 0 && headEnd < next && fn >= 0) {
                String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
                byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                String fileUrl = HttpUrl.get("http://" + r.getHeader("Host") + "/").newBuilder().addPathSegment("files")
                        .addPathSegment(String.valueOf(files.size() + 1)).addPathSegment(name.isEmpty() ? "file" : name).build().toString();
                files.put(HttpUrl.get(fileUrl).encodedPath(), data);
                if (avatar && me != null) me.icon = fileUrl;
                if (avatar) fileUrl = HttpUrl.get(fileUrl).encodedPath(); // the avatar screen takes paths relative to the base URL
                JSONObject res = status(200, "上传成功").fluentPut("url", fileUrl).fluentPut("thumbUrl", fileUrl)
                        .fluentPut("multiUrl", fileUrl).fluentPut("smallUrl", fileUrl).fluentPut("convertState", 0).fluentPut("fileSize", String.valueOf(data.length));
                return json(res);
            }
            start = next;
        }
        return json(status(300, "no file"));
    }

    private static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - x.length; i++) {
            for (int k = 0; k < x.length; k++) if (a[i + k] != x[k]) continue outer;
            return i;
        }
        return -1;
    }

    private MockResponse serveFile(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                .setBody(new Buffer().write(files.get(path)));
    }

    private MockResponse deleteFile(String fileUrl) {
        HttpUrl u = HttpUrl.parse(fileUrl);
        String path = u != null ? u.encodedPath() : fileUrl;
        return json(files.remove(path) != null ? status(200, "删除成功") : status(300, "文件不存在"));
    }

    /**
     * The profiles the app asks for (UserInfoEntity): 1 notice sources, 2 friends (or the
     * accounts named in accountIds), 3 groups, 4 linked accounts, 5 class circles, 6 the target's card.
     */
    private JSONObject targetInfo(User me, Map<String, String> p) {
        String types = first(p, "targetTypes");
        if (types == null) types = "1,2,3,4,5";
        JSONObject info = new JSONObject(true);
        info.put("useraccount_id", me.id);
        info.put("account_id", me.account);
        List<User> linked = new ArrayList<>();
        for (User u : users.values()) if (u.account.equals(me.account)) linked.add(u);
        for (String t : types.split(",")) {
            t = t.trim();
            if ("1".equals(t)) {
                JSONArray a = new JSONArray();
                for (int i = 0; i < notices.size(); i++) {
                    JSONObject n = notices.getJSONObject(i);
                    if (n.getJSONArray("members").contains(me.id)) a.add(new JSONObject(true).fluentPut("id", n.get("id")).fluentPut("name", n.get("name")).fluentPut("icon", n.get("icon")));
                }
                info.put("infos1", a);
            } else if ("2".equals(t) || "4".equals(t)) {
                List<User> list = new ArrayList<>();
                String ids = first(p, "accountIds", "account_ids");
                if ("2".equals(t) && ids != null) {
                    for (String id : ids.split(",")) {
                        User u = resolve(id.contains("@") ? id.substring(id.lastIndexOf('@') + 1) : id);
                        if (u != null) list.add(u);
                    }
                } else if ("2".equals(t)) { // the full list holds the account itself (the phone's own row) and its friends
                    list.add(me);
                    for (String id : friends.getOrDefault(me.id, new LinkedHashSet<>())) list.add(users.get(id));
                } else {
                    for (User u : linked) if (u != me) list.add(u);
                }
                JSONArray data = new JSONArray();
                List<String> idList = new ArrayList<>();
                for (User u : list) {
                    data.add(accountView(me, u));
                    idList.add(view(me, u.id));
                }
                // only the full list names all ids: the phone drops the friends it leaves out
                info.put("infos" + t, new JSONObject(true).fluentPut("ids", ids != null && "2".equals(t) ? "" : String.join(",", idList)).fluentPut("data", data));
            } else if ("3".equals(t) || "5".equals(t)) {
                String only = first(p, "groupIds", "group_ids");
                JSONArray data = new JSONArray();
                List<String> idList = new ArrayList<>();
                for (Group g : groups.values()) {
                    boolean asked = only == null || ("," + only + ",").contains("," + g.id + ",");
                    if (g.type.equals(t) && g.members.containsKey(me.id) && asked) {
                        data.add(groupView(me, g, true));
                        idList.add(g.id);
                    }
                }
                info.put("infos" + t, new JSONObject(true).fluentPut("ids", only != null ? "" : String.join(",", idList)).fluentPut("data", data));
            } else if ("6".equals(t)) {
                JSONArray data = new JSONArray();
                User u = resolve(first(p, "targetIds", "targetId", "accountIds"));
                if (u != null) data.add(new JSONObject(true).fluentPut("id", u.id).fluentPut("name", u.nickName).fluentPut("icon", u.icon));
                info.put("infos6", new JSONObject(true).fluentPut("targetData", data));
            }
        }
        return info;
    }

    /** A relay list, from the last chat_jielong message relayed for it, as a sheet (tab-separated rows). */
    private MockResponse exportRelayList(String jielongId) {
        JSONObject c = relayLists.get(jielongId);
        if (c == null) return new MockResponse().setResponseCode(404).setBody("no relay list " + jielongId);
        StringBuilder sb = new StringBuilder(String.valueOf(c.get("title"))).append('\n');
        JSONArray rows = c.getJSONArray("data");
        for (int i = 0; rows != null && i < rows.size(); i++) {
            Object row = rows.get(i);
            List<String> cells = new ArrayList<>();
            if (row instanceof JSONObject) for (Object v : ((JSONObject) row).values()) cells.add(String.valueOf(v));
            else cells.add(String.valueOf(row));
            sb.append(i + 1).append('\t').append(String.join("\t", cells)).append('\n');
        }
        return new MockResponse().setHeader("Content-Type", "application/vnd.ms-excel;charset=UTF-8").setBody(sb.toString());
    }

    private static String first(Map<String, String> p, String... names) {
        for (String n : names) if (p.get(n) != null && !p.get(n).isEmpty()) return p.get(n);
        return null;
    }
}
