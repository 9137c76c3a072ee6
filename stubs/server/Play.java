/*
 * Part of the server stand-in (see Server): the answers for play and games, from data.json's "play":
 * games (with their category "type" and "tags"), categories, news of the play feed, the open-server
 * schedule (days and hours from today), gifts, strategies, achievements and the players' records.
 * Download addresses point at this stand-in, which serves files/<host>/<path>.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

class Play {

    static void register(Server server) {
        JsonObject play = server.data.getAsJsonObject("play");
        JsonArray games = play.getAsJsonArray("games");
        // the recommended feed: games, and the news of one class (1 banners, 2 posters)
        server.on(Server.INFO, "sign", "getGameIndex", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement game : games) {
                list.add(game(server, game.getAsJsonObject()));
            }
            return page(list, r, 8);
        });
        server.on(Server.INFO, "sign", "getNewsIndex", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement news : play.getAsJsonArray("news")) {
                if (news.getAsJsonObject().get("classid").getAsString().equals(r.param("classid"))) {
                    list.add(news);
                }
            }
            return page(list, r, 10);
        });
        // categories and their tags; the games of a tag (by=tag) or of a category (by=type, its id in tag_id)
        server.on(Server.INFO, "sign", "GetTags", r -> play.getAsJsonArray("types"));
        server.on(Server.INFO, "sign", "GetTagApp", r -> {
            boolean byTag = "tag".equals(r.param("by"));
            JsonArray list = new JsonArray();
            for (JsonElement element : games) {
                JsonObject game = element.getAsJsonObject();
                String type = game.get("type").getAsString();
                boolean in = byTag ? type.equals(r.param("type_id")) && game.getAsJsonArray("tags").toString().contains("\"" + r.param("tag_id") + "\"")
                        : type.equals(r.param("tag_id"));
                if (in) {
                    JsonObject game2 = game(server, game);
                    game2.add("gameClass", classes(play, game));
                    list.add(game2);
                }
            }
            return page(list, r, 10);
        });
        // servers opening: day (0 today) and hour of the stored entries, from today's midnight
        server.on(Server.INFO, "sign", "getOpenServer", r -> {
            JsonArray list = new JsonArray();
            if (!"1".equals(r.param("page"))) {
                return list;
            }
            for (JsonElement element : play.getAsJsonArray("servers")) {
                JsonObject entry = element.getAsJsonObject();
                JsonObject game = find(games, "hosts", entry.get("appid").getAsString());
                Calendar day = Calendar.getInstance();
                day.set(Calendar.HOUR_OF_DAY, entry.get("hour").getAsInt());
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.add(Calendar.DAY_OF_YEAR, entry.get("day").getAsInt());
                JsonObject server1 = new JsonObject();
                server1.add("appid", entry.get("appid"));
                server1.add("appname", game.get("gameName"));
                server1.add("sname", entry.get("sname"));
                server1.add("category", entry.get("category"));
                server1.addProperty("openTime", String.valueOf(day.getTimeInMillis() / 1000));
                server1.add("dtype", game.get("dtype"));
                JsonObject icons = new JsonObject();
                icons.add("64x64", game.get("gameIco"));
                server1.add("icons", icons);
                list.add(server1);
            }
            return list;
        });
        // one game: intro, recommendations of its category, strategies, gifts (for a live login)
        server.on(Server.INFO, "sign", "getGameIntro", r -> {
            JsonObject game = find(games, "hosts", r.param("host"));
            if (game == null) {
                return null;
            }
            JsonObject intro = game(server, game);
            intro.add("images", game.get("images"));
            intro.add("stars", game.get("stars"));
            JsonArray type = new JsonArray();
            JsonArray tags = new JsonArray();
            for (JsonElement c : classes(play, game)) {
                JsonObject entry = c.getAsJsonObject().deepCopy();
                if ("type".equals(entry.remove("type").getAsString())) {
                    entry.add("title", entry.remove("name"));
                    type.add(entry);
                } else {
                    tags.add(entry);
                }
            }
            intro.add("gameType", type);
            intro.add("gametag", tags);
            return intro;
        });
        server.on(Server.INFO, "sign", "GetGameRecom", r -> {
            int count = r.param("count").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.param("count"));
            JsonArray list = new JsonArray();
            for (JsonElement game : games) {
                String type = game.getAsJsonObject().get("type").getAsString();
                if ((r.param("gameclass").isEmpty() || type.equals(r.param("gameclass"))) && list.size() < count) {
                    list.add(game(server, game.getAsJsonObject()));
                }
            }
            return list;
        });
        server.on(Server.INFO, "sign", "getGameStrList", r -> select(play.getAsJsonArray("strategies"), "host", r.param("host")));
        server.on(Server.INFO, "sign", "getGameGiftByHost", r -> server.accounts.check(r.param("userid"), r.param("mystr")) == null
                ? new JsonArray() : select(play.getAsJsonArray("gifts"), "host", r.param("host")));
        // gifts whose name or game's name holds the keyword
        server.on(Server.INFO, "sign", "getCardByKeyboard", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : play.getAsJsonArray("gifts")) {
                JsonObject gift = element.getAsJsonObject().deepCopy();
                JsonObject game = find(games, "hosts", gift.get("host").getAsString());
                if (gift.get("name").getAsString().contains(r.param("keyboard")) || game.get("gameName").getAsString().contains(r.param("keyboard"))) {
                    gift.add("gameName", game.get("gameName"));
                    gift.add("gameIco", game.get("gameIco"));
                    list.add(gift);
                }
            }
            return page(list, r, 10);
        });
        // the player's game life: 7 ranks, 4 medals, then the counts (achievements from the player's designs)
        server.on(Server.INFO, "sign", "GetMyRankData", r -> {
            if (server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return Foundation.error(-1, "请重新登录");
            }
            JsonObject player = player(play, r.param("uid"));
            JsonArray items = new JsonArray();
            for (String name : new String[]{"point", "week_income", "income", "sign", "invite", "gametime", "gamecount"}) {
                JsonObject item = new JsonObject();
                item.addProperty("name", name);
                item.add("rank", player.getAsJsonObject("ranks").get(name));
                items.add(item);
            }
            JsonArray medals = new JsonArray();
            for (String id : player.getAsJsonObject("medals").keySet()) {
                JsonObject medal = new JsonObject();
                medal.addProperty("medal_id", id);
                medal.add("medal_rank", player.getAsJsonObject("medals").get(id));
                medals.add(medal);
            }
            JsonObject life = player.getAsJsonObject("life").deepCopy();
            int got = 0;
            for (JsonElement design : play.getAsJsonArray("designs")) {
                got += got(player, design.getAsJsonObject()) ? 1 : 0;
            }
            life.addProperty("achievement", String.valueOf(got));
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            answer.add("medal", medals);
            answer.add("data", life);
            return answer;
        });
        // encrypted: the games the player played, achievements by game, of one game, one achievement
        server.onSecret("VersusGame", "playedGames", r -> {
            if (server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return Foundation.error(-1, "请重新登录");
            }
            JsonArray list = new JsonArray();
            for (JsonElement element : player(play, r.param("userid")).getAsJsonArray("played")) {
                JsonObject used = element.getAsJsonObject().deepCopy();
                JsonObject game = find(games, "hosts", used.get("app_id").getAsString());
                used.add("app_name", game.get("gameName"));
                used.add("icon", game.get("gameIco"));
                used.add("dtype", game.get("dtype"));
                used.add("package", game.get("packName"));
                used.addProperty("own", "1");
                list.add(used);
            }
            return secret(list);
        });
        server.onSecret("VersusDesign", "gamelists", r -> {
            if (server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return Foundation.error(-1, "请重新登录");
            }
            JsonObject player = player(play, r.param("userid"));
            JsonArray list = new JsonArray();
            for (JsonElement element : games) {
                String host = element.getAsJsonObject().get("hosts").getAsString();
                JsonArray designs = select(play.getAsJsonArray("designs"), "game", host);
                if (designs.size() > 0) {
                    int got = 0;
                    for (JsonElement design : designs) {
                        got += got(player, design.getAsJsonObject()) ? 1 : 0;
                    }
                    JsonObject entry = new JsonObject();
                    entry.addProperty("app_id", host);
                    entry.add("app_name", element.getAsJsonObject().get("gameName"));
                    entry.addProperty("allNum", String.valueOf(designs.size()));
                    entry.addProperty("userNum", String.valueOf(got));
                    list.add(entry);
                }
            }
            return secret(list);
        });
        server.onSecret("VersusDesign", "getDesignByGameid", r -> {
            if (server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return Foundation.error(-1, "请重新登录");
            }
            JsonObject player = player(play, r.param("userid"));
            JsonArray list = new JsonArray();
            for (JsonElement element : select(play.getAsJsonArray("designs"), "game", r.param("game_id"))) {
                JsonObject design = element.getAsJsonObject().deepCopy();
                design.addProperty("userdegree", degree(player, design));
                list.add(design);
            }
            return secret(list);
        });
        server.onSecret("VersusDesign", "getDesignDtail", r -> {
            if (server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return Foundation.error(-1, "请重新登录");
            }
            JsonObject design = find(play.getAsJsonArray("designs"), "id", r.param("design_id"));
            if (design == null) {
                return Foundation.error(1, "成就不存在");
            }
            JsonObject detail = design.deepCopy();
            detail.addProperty("degree", degree(player(play, r.param("userid")), design));
            detail.addProperty("is_get", got(player(play, r.param("userid")), design) ? "1" : "0");
            JsonArray friends = new JsonArray();
            for (JsonElement element : play.getAsJsonArray("friends")) {
                JsonObject friend = element.getAsJsonObject();
                if (got(friend, design)) {
                    JsonObject f = friend.deepCopy();
                    f.remove("designs");
                    friends.add(f);
                }
            }
            if ("2".equals(design.get("type").getAsString())) {
                // a limited achievement: open for a week from today
                Calendar end = Calendar.getInstance();
                end.add(Calendar.DAY_OF_YEAR, 7);
                detail.addProperty("limittime", String.format("%tF", end));
            }
            detail.addProperty("friends_num", String.valueOf(friends.size()));
            detail.add("userfriend", friends);
            return secret(detail);
        });
    }

    /** A game as the lists show it: download address at this stand-in, category id in gameClass. */
    static JsonObject game(Server server, JsonObject game) {
        JsonObject copy = game.deepCopy();
        for (String key : new String[]{"type", "tags", "images", "stars"}) {
            copy.remove(key);
        }
        String address = game.get("downAddress").getAsString();
        copy.addProperty("downAddress", address.isEmpty() ? "" : server.base() + "/" + address.replaceFirst("^https?://", ""));
        copy.add("gameClass", game.get("type"));
        return copy;
    }

    /** The game's category and tags: [{id, name, type: "type" | "tag"}]. */
    private static JsonArray classes(JsonObject play, JsonObject game) {
        JsonArray list = new JsonArray();
        JsonObject type = find(play.getAsJsonArray("types"), "id", game.get("type").getAsString());
        list.add(entry(type.get("id"), type.get("title"), "type"));
        if (type.get("tag").isJsonArray()) {
            for (JsonElement tag : type.getAsJsonArray("tag")) {
                if (game.getAsJsonArray("tags").contains(tag.getAsJsonObject().get("id"))) {
                    list.add(entry(tag.getAsJsonObject().get("id"), tag.getAsJsonObject().get("name"), "tag"));
                }
            }
        }
        return list;
    }

    private static JsonObject entry(JsonElement id, JsonElement name, String type) {
        JsonObject entry = new JsonObject();
        entry.add("id", id);
        entry.add("name", name);
        entry.addProperty("type", type);
        return entry;
    }

    /** The player's record; a player with none has played nothing yet. */
    private static JsonObject player(JsonObject play, String userid) {
        JsonObject player = play.getAsJsonObject("players").getAsJsonObject(userid);
        if (player == null) {
            player = new JsonObject();
            player.add("played", new JsonArray());
            player.add("designs", new JsonObject());
            JsonObject ranks = new JsonObject();
            for (String name : new String[]{"point", "week_income", "income", "sign", "invite", "gametime", "gamecount"}) {
                ranks.addProperty(name, "0");
            }
            player.add("ranks", ranks);
            JsonObject medals = new JsonObject();
            for (int i = 1; i <= 4; i++) {
                medals.addProperty(String.valueOf(i), "0");
            }
            player.add("medals", medals);
            JsonObject life = new JsonObject();
            life.addProperty("footprint", "0");
            life.addProperty("comment", "0");
            life.addProperty("sign", "0");
            player.add("life", life);
        }
        return player;
    }

    private static String degree(JsonObject player, JsonObject design) {
        JsonElement degree = player.getAsJsonObject("designs").get(design.get("id").getAsString());
        return degree == null ? "0" : degree.getAsString();
    }

    private static boolean got(JsonObject player, JsonObject design) {
        return Integer.parseInt(degree(player, design)) >= design.get("degree_max").getAsInt();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement element : list) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray select(JsonArray list, String key, String value) {
        JsonArray selected = new JsonArray();
        for (JsonElement element : list) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                selected.add(element);
            }
        }
        return selected;
    }

    /** Page "page" (from 1) of "number" (or size) entries. */
    private static JsonArray page(JsonArray list, Server.Request r, int size) {
        int number = r.param("number").isEmpty() ? size : Integer.parseInt(r.param("number"));
        int page = r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page"));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * number; i >= 0 && i < list.size() && i < page * number; i++) {
            slice.add(list.get(i));
        }
        return slice;
    }

    private static JsonObject secret(JsonElement data) {
        JsonObject answer = Foundation.error(0, "ok");
        answer.add("data", data);
        return answer;
    }
}
