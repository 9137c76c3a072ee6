/*
 * Part of the server stand-in (see Server): the answers for the feature modules (H5 games, invite, footprint, tasks, share, lucky wheel).
 * Content is data.json's "modules"; claimed tasks, points and lucky-wheel wins are kept in memory.
 * Image URLs in the content are host/path of files the stand-in serves (files/), answered under its own base.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

class Modules {

    static void register(Server server) {
        JsonObject data = server.data.getAsJsonObject("modules");
        // task id -> state per user: 1 reward waiting, 2 reward claimed
        Map<String, JsonObject> taskStates = new ConcurrentHashMap<>();
        Map<String, JsonArray> wins = new ConcurrentHashMap<>();
        Random random = new Random();

        // H5 game info by host (GET, no user)
        server.on(Server.INFO, "sign", "h5game_info", r -> {
            JsonObject game = data.getAsJsonObject("h5games").getAsJsonObject(r.param("host"));
            if (game == null) {
                return Foundation.error(0, "游戏不存在");
            }
            JsonObject item = game.deepCopy();
            item.addProperty("iconUrl", server.base() + "/" + item.remove("icon").getAsString());
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject answer = Foundation.ok();
            answer.add("items", items);
            return answer;
        });

        // earnings and count of the users this user invited
        server.on(Server.INFO, "sign", "invite_mydata", r -> {
            if (server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return Foundation.error(-1, "请重新登录");
            }
            int count = 0;
            double earnings = 0;
            for (JsonElement invite : data.getAsJsonArray("invites")) {
                if (invite.getAsJsonObject().get("inviter").getAsString().equals(r.param("user_id"))) {
                    count++;
                    earnings += invite.getAsJsonObject().get("earnings").getAsDouble();
                }
            }
            JsonObject mine = new JsonObject();
            mine.addProperty("earnings", String.format("%.2f", earnings));
            mine.addProperty("count", String.valueOf(count));
            JsonObject answer = Foundation.ok();
            answer.add("data", mine);
            return answer;
        });

        // footprint: the days played (newest first), or the plays of day d (the POST form needs a live login)
        server.on(Server.INFO, "sign", "game_footprint", r -> {
            if (r.method.equals("POST") && server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return Foundation.error(-1, "请重新登录");
            }
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            JsonArray answerData = new JsonArray();
            JsonElement plays = data.getAsJsonObject("footprints").get(r.param("user_id"));
            for (JsonElement element : plays == null ? new JsonArray() : plays.getAsJsonArray()) {
                JsonObject play = element.getAsJsonObject();
                // a play is stored as days ago, start time and minutes played
                Calendar start = Calendar.getInstance();
                start.add(Calendar.DAY_OF_MONTH, -play.get("daysAgo").getAsInt());
                String[] at = play.get("at").getAsString().split(":");
                start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
                start.set(Calendar.MINUTE, Integer.parseInt(at[1]));
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);
                String date = day.format(start.getTime());
                if (r.param("d").isEmpty()) {
                    if (!answerData.contains(new JsonPrimitive(date))) {
                        answerData.add(date);
                    }
                } else if (date.equals(r.param("d"))) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("firstdateline", String.valueOf(start.getTimeInMillis()));
                    bean.addProperty("lastdateline", String.valueOf(start.getTimeInMillis() + play.get("minutes").getAsLong() * 60000));
                    bean.addProperty("icon", server.base() + "/" + play.get("icon").getAsString());
                    bean.addProperty("game", play.get("game").getAsString());
                    bean.add("achievement", play.get("achievement"));
                    answerData.add(bean);
                }
            }
            JsonObject answer = Foundation.ok();
            answer.add("data", answerData);
            return answer;
        });

        // tasks of a class, with the user's state as done (1 reward waiting, 2 claimed, 0 not done)
        server.on(Server.INFO, "sign", "task_getall", r -> {
            JsonArray tasks = new JsonArray();
            JsonElement list = data.getAsJsonObject("tasks").get(r.param("classid"));
            for (JsonElement task : list == null ? new JsonArray() : list.getAsJsonArray()) {
                JsonObject copy = task.getAsJsonObject().deepCopy();
                copy.addProperty("done", taskState(data, taskStates, r.param("user_id"), copy.get("id").getAsString()));
                tasks.add(copy);
            }
            return tasks;
        });
        server.on(Server.INFO, "sign", "task_refresh", r -> {
            JsonArray states = new JsonArray();
            for (String id : r.param("task_id").split(",")) {
                JsonObject state = new JsonObject();
                state.addProperty("task_id", id);
                state.addProperty("code", taskState(data, taskStates, r.param("user_id"), id));
                states.add(state);
            }
            return states;
        });
        // claims a waiting reward: the points go to the user
        server.on(Server.INFO, "sign", "task_getreward", r -> {
            String userid = r.param("user_id");
            String id = r.param("task_id");
            JsonObject user = server.accounts.byId(userid);
            synchronized (taskStates) {
                if (user != null && taskState(data, taskStates, userid, id) == 1) {
                    for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("tasks").entrySet()) {
                        for (JsonElement task : list.getValue().getAsJsonArray()) {
                            if (task.getAsJsonObject().get("id").getAsString().equals(id)) {
                                for (JsonElement reward : task.getAsJsonObject().getAsJsonArray("reward")) {
                                    if (reward.getAsJsonObject().get("name").getAsString().equals("POINT")) {
                                        addPoints(user, reward.getAsJsonObject().get("value").getAsInt());
                                    }
                                }
                            }
                        }
                    }
                    taskStates.get(userid).addProperty(id, 2);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("code", taskState(data, taskStates, userid, id));
                return answer;
            }
        });

        // lucky wheel: the prizes, the cost of a draw and the user's points
        JsonObject wheel = data.getAsJsonObject("turntable");
        server.on(Server.INFO, "sign", "turntable_prizes", r -> {
            JsonObject user = server.accounts.check(r.param("userid"), r.param("mystr"));
            if (user == null) {
                return Foundation.error(-1, "请重新登录");
            }
            JsonArray prizes = new JsonArray();
            for (JsonElement prize : wheel.getAsJsonArray("prizes")) {
                JsonObject shown = new JsonObject();
                shown.addProperty("name", prize.getAsJsonObject().get("name").getAsString());
                shown.addProperty("image", server.base() + "/" + prize.getAsJsonObject().get("image").getAsString());
                prizes.add(shown);
            }
            JsonObject answer = Foundation.ok();
            answer.add("data", prizes);
            answer.addProperty("cost", wheel.get("cost").getAsString());
            answer.addProperty("points", user.get("points").getAsString());
            return answer;
        });
        // a draw costs points; the prize is picked by weight, points prizes are paid at once
        server.on(Server.INFO, "sign", "turntable_draw", r -> {
            JsonObject user = server.accounts.check(r.param("userid"), r.param("mystr"));
            if (user == null) {
                return Foundation.error(-1, "请重新登录");
            }
            synchronized (user) {
                int cost = wheel.get("cost").getAsInt();
                if (user.get("points").getAsInt() < cost) {
                    return Foundation.error(0, "积分不足");
                }
                addPoints(user, -cost);
                JsonArray prizes = wheel.getAsJsonArray("prizes");
                int total = 0;
                for (JsonElement prize : prizes) {
                    total += prize.getAsJsonObject().get("weight").getAsInt();
                }
                int pick = random.nextInt(total);
                int index = 0;
                while ((pick -= prizes.get(index).getAsJsonObject().get("weight").getAsInt()) >= 0) {
                    index++;
                }
                JsonObject prize = prizes.get(index).getAsJsonObject();
                if (prize.has("points")) {
                    addPoints(user, prize.get("points").getAsInt());
                }
                JsonObject win = new JsonObject();
                win.addProperty("name", prize.get("name").getAsString());
                win.addProperty("time", String.valueOf(System.currentTimeMillis()));
                wins.computeIfAbsent(user.get("userid").getAsString(), k -> new JsonArray()).add(win);
                JsonObject drawn = new JsonObject();
                drawn.addProperty("index", index);
                drawn.addProperty("name", prize.get("name").getAsString());
                drawn.addProperty("points", user.get("points").getAsString());
                JsonObject answer = Foundation.ok();
                answer.add("data", drawn);
                return answer;
            }
        });
        // the user's wins in a month (1..12) of this year
        server.on(Server.INFO, "sign", "turntable_record", r -> {
            if (server.accounts.check(r.param("userid"), r.param("mystr")) == null) {
                return Foundation.error(-1, "请重新登录");
            }
            JsonArray month = new JsonArray();
            Calendar now = Calendar.getInstance();
            for (JsonElement win : wins.getOrDefault(r.param("userid"), new JsonArray())) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(win.getAsJsonObject().get("time").getAsLong());
                if (at.get(Calendar.YEAR) == now.get(Calendar.YEAR) && String.valueOf(at.get(Calendar.MONTH) + 1).equals(r.param("month"))) {
                    month.add(win);
                }
            }
            JsonObject answer = Foundation.ok();
            answer.add("data", month);
            return answer;
        });
    }

    /** 1 reward waiting, 2 claimed, 0 not done; seeded from data.json's "taskStates". */
    private static int taskState(JsonObject data, Map<String, JsonObject> states, String userid, String id) {
        JsonObject mine = states.computeIfAbsent(userid, k -> {
            JsonElement seed = data.getAsJsonObject("taskStates").get(k);
            return seed == null ? new JsonObject() : seed.getAsJsonObject().deepCopy();
        });
        return mine.has(id) ? mine.get(id).getAsInt() : 0;
    }

    private static void addPoints(JsonObject user, int points) {
        user.addProperty("points", String.valueOf(user.get("points").getAsInt() + points));
    }
}
