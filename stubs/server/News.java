/*
 * Part of the server stand-in (see Server): the answers for news and web. Content from data.json's
 * "news"; what changes (praises, plays, uploaded pictures) is kept in memory.
 *
 * The information tabs post to Server.INFO with sign=<name> (and page=<n> from 1, userid, mystr);
 * the answers are {code:0, data:..}. Praises need a live login (mystr).
 */
package server;

import com.google.common.hash.Hashing;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class News {
    /** Page sizes of the lists. */
    static final int VIDEO_PAGE = 5, NEWS_PAGE = 5, MORE_PAGE = 5, HEADLINE_VIDEOS = 3;

    /** The praises: video id -> (userid -> praise id). */
    static final Map<String, Map<String, String>> praises = new ConcurrentHashMap<>();
    /** Plays counted since the start, by video id. */
    static final Map<String, AtomicInteger> plays = new ConcurrentHashMap<>();
    private static final AtomicInteger nextPraise = new AtomicInteger(1);

    static void register(Server server) {
        JsonObject news = server.data.getAsJsonObject("news");
        // headline tab: banners, quick access, the ten headline slots, games, events, the first videos
        server.on(Server.INFO, "sign", "informationIsTop", r -> {
            JsonObject data = new JsonObject();
            data.add("rotation_imgs", news.get("banners"));
            data.add("quick_access", news.get("quick"));
            JsonArray headlines = news.getAsJsonArray("headlines");
            data.add("headlines_list_1", slice(headlines, 0, headlines.size() / 2));
            data.add("headlines_list_2", slice(headlines, headlines.size() / 2, headlines.size()));
            data.add("game_recommend", news.get("games"));
            data.add("activity_recommend", news.getAsJsonObject("events").get("activities"));
            JsonArray videos = new JsonArray();
            for (JsonElement video : slice(news.getAsJsonArray("videos"), 0, HEADLINE_VIDEOS)) {
                videos.add(video(server, video.getAsJsonObject(), r));
            }
            data.add("headlines_video", videos);
            return ok(data);
        });
        // headline tab, pulled up: page 2 on
        server.on(Server.INFO, "sign", "informationLoadMoreTop", r ->
                ok(page(news.getAsJsonArray("more_headlines"), page(r) - 1, MORE_PAGE)));
        // video tab and the video pager
        server.on(Server.INFO, "sign", "informationVideo", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement video : page(news.getAsJsonArray("videos"), page(r), VIDEO_PAGE)) {
                list.add(video(server, video.getAsJsonObject(), r));
            }
            return ok(list);
        });
        server.on(Server.INFO, "sign", "praise", r -> {
            JsonObject user = server.accounts.check(r.param("userid"), r.param("mystr"));
            if (user == null || find(news, r.param("videoid")) == null) {
                return Foundation.error(-1, user == null ? "请先登录" : "视频不存在");
            }
            Map<String, String> users = praises.computeIfAbsent(r.param("videoid"), k -> new ConcurrentHashMap<>());
            String id = users.computeIfAbsent(user.get("userid").getAsString(), k -> String.valueOf(nextPraise.getAndIncrement()));
            JsonObject answer = Foundation.error(0, "ok");
            answer.addProperty("praiseid", Integer.parseInt(id));
            return answer;
        });
        server.on(Server.INFO, "sign", "praise_cancel", r -> {
            JsonObject user = server.accounts.check(r.param("userid"), r.param("mystr"));
            Map<String, String> users = praises.get(r.param("videoid"));
            String userid = user == null ? "" : user.get("userid").getAsString();
            if (users == null || !r.param("praiseid").equals(users.get(userid))) {
                return Foundation.error(-1, "没有点过赞");
            }
            users.remove(userid);
            return Foundation.error(0, "ok");
        });
        server.on(Server.INFO, "sign", "addPlayback", r -> {
            if (find(news, r.param("videoid")) == null) {
                return Foundation.error(-1, "视频不存在");
            }
            plays.computeIfAbsent(r.param("videoid"), k -> new AtomicInteger()).incrementAndGet();
            return Foundation.error(0, "ok");
        });
        // news tab
        server.on(Server.INFO, "sign", "informationNews", r -> ok(page(news.getAsJsonArray("news"), page(r), NEWS_PAGE)));
        // event tab: the top tiles, the hot row and the first page of the rest
        server.on(Server.INFO, "sign", "informationActivity", r -> {
            JsonObject events = news.getAsJsonObject("events");
            JsonObject data = new JsonObject();
            data.add("hot_activity_1", events.get("hot_activity_1"));
            data.add("hot_activity_2", events.get("hot_activity_2"));
            data.add("more_activity", page(events.getAsJsonArray("activities"), 1, NEWS_PAGE));
            data.add("index", events.get("index"));
            return ok(data);
        });
        server.on(Server.INFO, "sign", "loadMoreActivity", r ->
                ok(page(news.getAsJsonObject("events").getAsJsonArray("activities"), page(r), NEWS_PAGE)));
        // NewsActivity: the activity and news lists (a bare array, number a page)
        for (Map.Entry<String, JsonElement> list : news.getAsJsonObject("lists").entrySet()) {
            server.on(Server.INFO, "sign", list.getKey(), r -> {
                int number = r.param("number").isEmpty() ? 10 : Integer.parseInt(r.param("number"));
                return page(list.getValue().getAsJsonArray(), page(r), number);
            });
        }
        // web pages' photo upload (multipart field file): the picture's new address
        server.on(Server.INFO, "sign", "achievement_uploadPhotoh5", r -> {
            if (server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return Foundation.error(-1, "请先登录");
            }
            String path = "img.gamebox.example/upload/" + Hashing.md5().hashBytes(r.body) + ".jpg";
            server.uploads.put(path, r.body);
            JsonObject answer = Foundation.error(0, "ok");
            answer.addProperty("data", server.base() + "/" + path);
            return answer;
        });
    }

    /** A video as the lists show it: counts so far, and the asking user's praise. */
    private static JsonObject video(Server server, JsonObject video, Server.Request r) {
        JsonObject copy = video.deepCopy();
        String id = video.get("id").getAsString();
        Map<String, String> users = praises.getOrDefault(id, new ConcurrentHashMap<>());
        AtomicInteger played = plays.get(id);
        copy.addProperty("praise_count", String.valueOf(video.get("praise_count").getAsInt() + users.size()));
        copy.addProperty("broadcast_count", String.valueOf(video.get("broadcast_count").getAsInt() + (played == null ? 0 : played.get())));
        JsonObject user = server.accounts.check(r.param("userid"), r.param("mystr"));
        String praiseId = user == null ? null : users.get(user.get("userid").getAsString());
        copy.addProperty("is_praise", praiseId == null ? "0" : "1");
        copy.addProperty("praise_id", praiseId == null ? "" : praiseId);
        return copy;
    }

    private static JsonObject find(JsonObject news, String videoId) {
        for (JsonElement video : news.getAsJsonArray("videos")) {
            if (video.getAsJsonObject().get("id").getAsString().equals(videoId)) {
                return video.getAsJsonObject();
            }
        }
        return null;
    }

    private static int page(Server.Request r) {
        try {
            return Math.max(1, Integer.parseInt(r.param("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Page n (from 1) of size items; past the end an empty array. */
    static JsonArray page(JsonArray all, int n, int size) {
        return slice(all, (n - 1) * size, n * size);
    }

    static JsonArray slice(JsonArray all, int from, int to) {
        JsonArray part = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(to, all.size()); i++) {
            part.add(all.get(i));
        }
        return part;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject answer = Foundation.error(0, "ok");
        answer.add("data", data);
        return answer;
    }
}
