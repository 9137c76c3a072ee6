/*
 * Part of the server stand-in (see Server): the answers for versus and messages, and the socket side.
 * Content from data.json's "versus"; what the app sends (comments, reports, ratings, feedback, chat) is
 * kept in memory.
 *
 * HTTP: the versus tab's encrypted Versus/index, Versus/getGames and Chat/getOfflineMsgNum; the posts'
 * comments and reports (DT: ?a=comment|complaint_list|complaint, answers {errno, data, message}); the
 * message inbox (sign=GetUserMessage, changeMsgStatus, dealwithUserFeedBack) and the feedback threads
 * (sign=getHistoryUserFeedBack, feedback with a pid: a reply to that thread; its pictures are the user area's uploads).
 *
 * Socket: a Java-WebSocket server on the HTTP port + 1, started here with the HTTP stand-in (ServerUrl
 * maps the app's ws://game.example/ws/versus?token=&user_id=&type= there). It keeps the connected clients
 * by user id (a token that is not the user's live login is closed), tells a user with unread chat
 * messages "101" on connect, and answers the actions {"action":..,"param":{..}} the app sends:
 * VersusNearby.match pairs two players within NEARBY_KM ("230" to both: user_id, nick, is_friend of the
 * other), VersusMatch.match pairs two players of one game ("220" to both: the versus page of the pair),
 * VersusNearby.quit leaves the waiting lists, Chat.send leaves a message for to_id ("200" when online).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * register builds one instance shared by the handlers and the socket; its inbox and feedback lists
 * are deep copies of the loaded data, so read flags, ratings and replies change only those copies.
 * Comment and report lists and the feedback threads are locked on their own list when changed, and
 * a rating locks its message, so a second rating gets error 2. The socket's onMessage and onClose
 * are synchronized, so its plain hash-map waiting lists change one thread at a time. The online
 * map and unread counters are concurrent because onOpen and the HTTP handlers use them without
 * that lock. Comment and feedback ids share one counter, the first being 1001.
 */
class Versus {
    static final String DT = "dtapi.gamebox.example/index.php";
    static final int MESSAGE_PAGE = 5;
    static final double NEARBY_KM = 5;

    private final Server server;
    private final JsonObject versus;
    /** Messages of the inbox, feedback threads (each with its entries), posted comments and reports. */
    private final JsonArray messages;
    private final JsonArray feedbacks;
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> complaints = new ArrayList<>();
    /** Unread chat messages, by user id. */
    private final Map<String, AtomicInteger> unread = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);

    private Versus(Server server) {
        this.server = server;
        versus = server.data.getAsJsonObject("versus");
        messages = versus.getAsJsonArray("messages").deepCopy();
        feedbacks = versus.getAsJsonArray("feedbacks").deepCopy();
        for (Map.Entry<String, JsonElement> entry : versus.getAsJsonObject("unread").entrySet()) {
            unread.put(entry.getKey(), new AtomicInteger(entry.getValue().getAsInt()));
        }
    }

    static void register(Server server) {
        Versus v = new Versus(server);
        // versus tab: top banners, three recommended games, other players' records
        server.onSecret("Versus", "index", r -> {
            JsonObject data = new JsonObject();
            data.add("rotation", v.versus.get("rotation"));
            JsonArray recommend = new JsonArray();
            for (JsonElement game : v.versus.getAsJsonArray("games")) {
                if (game.getAsJsonObject().get("recommend").getAsBoolean()) {
                    recommend.add(pick(game.getAsJsonObject(), "app_id", "app_name"));
                }
            }
            data.add("game_recommend", recommend);
            JsonArray records = new JsonArray();
            for (JsonElement record : v.versus.getAsJsonArray("achievements")) {
                JsonObject copy = record.getAsJsonObject().deepCopy();
                copy.addProperty("is_friend", v.friends(r.param("userid"), copy.get("user_id").getAsString()) ? "1" : "0");
                records.add(copy);
            }
            data.add("combat_achievement", records);
            return answer(data);
        });
        server.onSecret("Versus", "getGames", r -> {
            JsonArray games = new JsonArray();
            for (JsonElement game : v.versus.getAsJsonArray("games")) {
                games.add(pick(game.getAsJsonObject(), "app_name", "app_id", "apk_file", "download_times"));
            }
            return answer(games);
        });
        server.onSecret("Chat", "getOfflineMsgNum", r -> {
            if (server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return Foundation.error(-1, "请重新登录");
            }
            return answer(new JsonPrimitive(String.valueOf(v.unread(r.param("userid")).get())));
        });

        // comments and replies on posts
        server.on(DT, "a", "comment", r -> {
            if (server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return dt(1, "请先登录", null);
            }
            if (r.param("comment").trim().isEmpty() || r.param("target_id").isEmpty()) {
                return dt(2, "评论内容不能为空", null);
            }
            JsonObject comment = pick(r, "comment", "type", "target_id", "parent_id", "user_id", "account");
            comment.addProperty("id", String.valueOf(v.nextId.incrementAndGet()));
            synchronized (v.comments) {
                v.comments.add(comment);
            }
            return dt(0, "0".equals(r.param("parent_id")) ? "评论成功" : "回复成功", comment);
        });
        // reports of a post or a user
        server.on(DT, "a", "complaint_list", r -> dt(0, "", v.versus.get("complaint_types")));
        server.on(DT, "a", "complaint", r -> {
            if (server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return dt(1, "请先登录", null);
            }
            boolean known = false;
            for (JsonElement type : v.versus.getAsJsonArray("complaint_types")) {
                known |= type.getAsJsonObject().get("id").getAsString().equals(r.param("complaint_id"));
            }
            if (!known || r.param("info_id").isEmpty()) {
                return dt(2, "请选择投诉类型", null);
            }
            synchronized (v.complaints) {
                v.complaints.add(pick(r, "complaint_id", "explaint", "userid", "info_type", "info_id", "info_userid"));
            }
            return dt(0, "举报成功, 我们会尽快处理", null);
        });

        // the message inbox, newest first, MESSAGE_PAGE a page (page from 1)
        server.on(Server.INFO, "sign", "GetUserMessage", r -> {
            if (server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return Foundation.error(-1, "请重新登录");
            }
            List<JsonObject> mine = v.messagesOf(r.param("userid"));
            int page = Math.max(1, number(r.param("page")));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * MESSAGE_PAGE; i < Math.min(mine.size(), page * MESSAGE_PAGE); i++) {
                JsonObject copy = mine.get(i).deepCopy();
                copy.remove("userid");
                list.add(copy);
            }
            return list;
        });
        server.on(Server.INFO, "sign", "changeMsgStatus", r -> {
            JsonObject message = v.message(r.param("userid"), r.param("mystr"), "id", r.param("msgid"));
            if (message == null) {
                return Foundation.error(1, "消息不存在");
            }
            message.addProperty("new", "0");
            return Foundation.error(0, "ok");
        });
        // rating an answer to a feedback: 1 helpful, 2 not (then a reply follows)
        server.on(Server.INFO, "sign", "dealwithUserFeedBack", r -> {
            JsonObject message = v.message(r.param("userid"), r.param("mystr"), "fb_id", r.param("fb_id"));
            int status = number(r.param("status"));
            if (message == null || (status != 1 && status != 2)) {
                return Foundation.error(1, "反馈不存在");
            }
            synchronized (message) {
                if (message.get("status_code").getAsInt() != -1) {
                    return Foundation.error(2, "您已评价");
                }
                message.addProperty("status_code", status);
            }
            return Foundation.error(0, "ok");
        });

        // the feedback threads
        server.on(Server.INFO, "sign", "getHistoryUserFeedBack", r -> {
            JsonObject thread = v.thread(r.param("userid"), r.param("mystr"), "fb_id", r.param("fb_id"));
            if (thread == null) {
                return Foundation.error(1, "反馈不存在");
            }
            JsonObject answer = pick(thread, "type", "phone", "ext_contact", "pid");
            JsonArray history = new JsonArray();
            for (JsonElement entry : thread.getAsJsonArray("entries")) {
                JsonObject e = entry.getAsJsonObject();
                JsonObject item = pick(e, "desc", "reply");
                item.addProperty("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(e.get("dateline").getAsLong() * 1000)));
                JsonArray pics = e.getAsJsonArray("pic").deepCopy();
                while (pics.size() < 4) {
                    pics.add("");
                }
                item.add("pic", pics);
                history.add(item);
            }
            answer.add("data", history);
            return answer;
        });
        // a reply in a thread: "succ", else the reason
        server.on(Server.INFO, "sign", "feedback", "pid", r -> {
            String userid = r.param("userid");
            if (server.accounts.check(userid, r.param("mystr")) == null) {
                return "请重新登录";
            }
            if (r.param("desc").trim().isEmpty()) {
                return "请输入问题描述";
            }
            JsonObject entry = pick(r, "desc");
            entry.addProperty("fb_id", v.nextId.incrementAndGet());
            entry.addProperty("dateline", System.currentTimeMillis() / 1000);
            entry.addProperty("reply", "");
            JsonArray pics = new JsonArray();
            for (int i = 1; i <= 4; i++) {
                if (!r.param("pic" + i).isEmpty()) {
                    pics.add(r.param("pic" + i));
                }
            }
            entry.add("pic", pics);
            synchronized (v.feedbacks) {
                JsonObject thread = v.thread(userid, r.param("mystr"), "pid", r.param("pid"));
                if (thread == null) {
                    return "反馈不存在";
                }
                thread.getAsJsonArray("entries").add(entry);
            }
            return "succ";
        });

        new Socket(v, server.port() + 1).start();
    }

    private boolean friends(String userid, String other) {
        JsonElement list = versus.getAsJsonObject("friends").get(userid);
        if (list == null) {
            return false;
        }
        for (JsonElement id : list.getAsJsonArray()) {
            if (id.getAsString().equals(other)) {
                return true;
            }
        }
        return false;
    }

    private AtomicInteger unread(String userid) {
        return unread.computeIfAbsent(userid, k -> new AtomicInteger());
    }

    private List<JsonObject> messagesOf(String userid) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement message : messages) {
            if (message.getAsJsonObject().get("userid").getAsString().equals(userid)) {
                mine.add(message.getAsJsonObject());
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("dateline").getAsLong(), a.get("dateline").getAsLong()));
        return mine;
    }

    /** The logged-in user's message whose field has the value. */
    private JsonObject message(String userid, String mystr, String field, String value) {
        if (server.accounts.check(userid, mystr) == null) {
            return null;
        }
        for (JsonObject message : messagesOf(userid)) {
            if (message.get(field).getAsString().equals(value)) {
                return message;
            }
        }
        return null;
    }

    /** The logged-in user's feedback thread with that pid, or holding the entry fb_id. */
    private JsonObject thread(String userid, String mystr, String field, String value) {
        if (server.accounts.check(userid, mystr) == null) {
            return null;
        }
        synchronized (feedbacks) {
            for (JsonElement element : feedbacks) {
                JsonObject thread = element.getAsJsonObject();
                if (!thread.get("userid").getAsString().equals(userid)) {
                    continue;
                }
                if (field.equals("pid") && thread.get("pid").getAsString().equals(value)) {
                    return thread;
                }
                for (JsonElement entry : thread.getAsJsonArray("entries")) {
                    if (field.equals("fb_id") && entry.getAsJsonObject().get("fb_id").getAsString().equals(value)) {
                        return thread;
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject answer(JsonElement data) {
        JsonObject answer = Foundation.error(0, "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject dt(int errno, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errno", errno);
        answer.addProperty("message", message);
        answer.add("data", data == null ? new JsonObject() : data);
        return answer;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }

    private static JsonObject pick(Server.Request from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.addProperty(key, from.param(key));
        }
        return to;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The versus socket: connected clients by user id, and the players waiting for a match. */
    static class Socket extends WebSocketServer {
        private final Versus versus;
        private final Map<String, WebSocket> online = new ConcurrentHashMap<>();
        /** Waiting nearby: user id -> {latitude, longitude}; waiting by game: app id -> user id. */
        private final Map<String, double[]> nearby = new HashMap<>();
        private final Map<String, String> byGame = new HashMap<>();
        private int rooms;

        Socket(Versus versus, int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            this.versus = versus;
            setDaemon(true);
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Map<String, String> query = query(handshake.getResourceDescriptor());
            String userid = query.getOrDefault("user_id", "");
            String token = versus.server.accounts.token(userid);
            if (token == null || !token.equals(query.get("token"))) {
                conn.close(1008, "请重新登录");
                return;
            }
            conn.setAttachment(userid);
            online.put(userid, conn);
            int count = versus.unread(userid).get();
            if (count > 0) {
                conn.send(push("101", String.valueOf(count)).toString());
            }
        }

        @Override
        public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
            String userid = conn.getAttachment();
            if (userid != null && online.remove(userid, conn)) {
                leave(userid);
            }
        }

        @Override
        public synchronized void onMessage(WebSocket conn, String text) {
            String me = conn.getAttachment();
            JsonObject message;
            try {
                message = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            JsonObject param = message.has("param") ? message.getAsJsonObject("param") : new JsonObject();
            switch (message.has("action") ? message.get("action").getAsString() : "") {
                case "VersusNearby.match":
                    leave(me);
                    double[] here = {number(param, "latitude"), number(param, "longitude")};
                    for (Iterator<Map.Entry<String, double[]>> it = nearby.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, double[]> other = it.next();
                        if (online.containsKey(other.getKey()) && km(here, other.getValue()) <= NEARBY_KM) {
                            it.remove();
                            send(me, matched(me, other.getKey()));
                            send(other.getKey(), matched(other.getKey(), me));
                            return;
                        }
                    }
                    nearby.put(me, here);
                    break;
                case "VersusMatch.match":
                    leave(me);
                    String appId = param.has("app_id") ? param.get("app_id").getAsString() : "";
                    String other = byGame.remove(appId);
                    if (other != null && online.containsKey(other)) {
                        String page = "confrontation/Matchingpage.html?appid=" + appId + "&room=" + (++rooms);
                        send(me, push("220", page + "&friendid=" + other));
                        send(other, push("220", page + "&friendid=" + me));
                    } else {
                        byGame.put(appId, me);
                    }
                    break;
                case "VersusNearby.quit":
                    leave(me);
                    break;
                case "Chat.send":
                    String to = param.has("to_id") ? param.get("to_id").getAsString() : "";
                    if (versus.server.accounts.byId(to) != null) {
                        versus.unread(to).incrementAndGet();
                        JsonObject data = new JsonObject();
                        data.addProperty("user_id", me);
                        data.addProperty("nick", nick(me));
                        data.add("content", param.get("content"));
                        send(to, push("200", data));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
        }

        private void leave(String userid) {
            nearby.remove(userid);
            byGame.values().removeIf(userid::equals);
        }

        private void send(String userid, JsonObject message) {
            WebSocket conn = online.get(userid);
            if (conn != null && conn.isOpen()) {
                conn.send(message.toString());
            }
        }

        /** "230" for userid: the other player. */
        private JsonObject matched(String userid, String other) {
            JsonObject message = push("230", null);
            message.addProperty("user_id", other);
            message.addProperty("nick", nick(other));
            message.addProperty("is_friend", versus.friends(userid, other) ? "1" : "0");
            return message;
        }

        private String nick(String userid) {
            JsonObject user = versus.server.accounts.byId(userid);
            return user != null && user.has("nick") ? user.get("nick").getAsString() : "";
        }

        private static JsonObject push(String code, Object data) {
            JsonObject message = new JsonObject();
            message.addProperty("code", code);
            if (data instanceof JsonElement) {
                message.add("data", (JsonElement) data);
            } else if (data != null) {
                message.addProperty("data", data.toString());
            }
            return message;
        }

        private static double number(JsonObject param, String key) {
            try {
                return Double.parseDouble(param.get(key).getAsString());
            } catch (RuntimeException e) {
                return Double.NaN;
            }
        }

        /** Great-circle distance in km. */
        private static double km(double[] a, double[] b) {
            double dLat = Math.toRadians(b[0] - a[0]);
            double dLon = Math.toRadians(b[1] - a[1]);
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        }

        private static Map<String, String> query(String descriptor) {
            Map<String, String> query = new HashMap<>();
            String raw = URI.create(descriptor).getRawQuery();
            if (raw == null) {
                return query;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return query;
        }
    }
}
