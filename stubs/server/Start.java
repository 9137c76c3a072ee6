/*
 * Part of the server stand-in (see Server): the answers for start and host (accounts, login, sign-up, tokens).
 *
 * Account SDK ops (com.net1798.sdk.Sdk.req_Now): a form POST to Server.SDK with op, data (the op's JSON),
 * cid, pid; register one with server.on(Server.SDK, "op", "<op>", r -> Start.sdk(0, "", data)) and read
 * its JSON with Start.data(r). The answer is {"ret":0,"value":{"ret":<0 = ok>,"msg":..,"data":..}}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Start {
    /** The long-lived login tokens (ltoken) of the accounts, by userid. */
    static final Map<String, String> ltokens = new ConcurrentHashMap<>();

    static void register(Server server) {
        // auto login with a remembered account: the ltoken (or the current token) proves it
        server.on(Server.SDK, "op", "client_login", r -> {
            JsonObject in = data(r);
            String userid = string(in, "userid");
            JsonObject user = server.accounts.byId(userid);
            if (user == null) {
                user = server.accounts.by("account", string(in, "user"));
            }
            if (user == null) {
                return sdk(1, "帐号不存在", null);
            }
            String id = user.get("userid").getAsString();
            String ltoken = string(in, "ltoken");
            String token = string(in, "token");
            boolean byToken = !token.isEmpty() && token.equals(server.accounts.token(id));
            if (!byToken && (ltoken.isEmpty() || !ltoken.equals(ltokens.get(id)))) {
                return sdk(1, "登录已过期, 请重新登录", null);
            }
            return sdk(0, "", login(server, user, byToken ? token : server.accounts.login(user)));
        });
        // account (or phone) and md5 password
        server.on(Server.SDK, "op", "user_login", r -> {
            JsonObject in = data(r);
            String name = string(in, "user");
            JsonObject user = server.accounts.by("account", name);
            if (user == null) {
                user = server.accounts.by("telnum", name);
            }
            if (user == null || !user.get("password").getAsString().equalsIgnoreCase(string(in, "pass"))) {
                return sdk(1, "用户名或密码错误", null);
            }
            return sdk(0, "", login(server, user, server.accounts.login(user)));
        });
        // an account's profile for the bridge (getQuestion2, getquestionData): {code, data:{..}}
        server.onSecret("User", "getUserInfo", r -> {
            JsonObject user = server.accounts.by("account", r.param("account"));
            if (user == null) {
                return Foundation.error(1, "帐号不存在");
            }
            JsonObject answer = Foundation.error(0, "ok");
            answer.add("data", Foundation.profile(user));
            return answer;
        });
        // the page list of UpLocaFile: files/<host path of HtmlServer>, newest time in seconds
        server.on("www.gamebox.example/sy/appclient/filelistapi.php", r -> {
            JsonArray list = new JsonArray();
            File dir = new File(new File(Server.HOME, "files"), "www.gamebox.example/sy/appclient/gamebox_h5");
            addFiles(list, dir, "");
            return list;
        });
    }

    /** What a login answers: the account, its token and its (kept or new) ltoken. */
    static JsonObject login(Server server, JsonObject user, String token) {
        String id = user.get("userid").getAsString();
        String ltoken = ltokens.computeIfAbsent(id, k -> UUID.randomUUID().toString().replace("-", ""));
        JsonObject data = new JsonObject();
        data.addProperty("rst", true);
        data.addProperty("userid", Integer.parseInt(id));
        data.addProperty("uid", id);
        data.addProperty("user", user.get("account").getAsString());
        data.addProperty("uname", user.has("nick") ? user.get("nick").getAsString() : "");
        data.addProperty("token", token);
        data.addProperty("ltoken", ltoken);
        data.addProperty("bang", user.has("telnum") && !user.get("telnum").getAsString().isEmpty() ? "1" : "0");
        return data;
    }

    /** The SDK envelope {ret:0, value:{ret, msg, data}}. */
    static JsonObject sdk(int ret, String msg, JsonElement data) {
        JsonObject value = new JsonObject();
        value.addProperty("ret", ret);
        value.addProperty("msg", msg);
        value.add("data", data == null ? new JsonObject() : data);
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 0);
        answer.add("value", value);
        return answer;
    }

    /** The JSON an SDK op carries. */
    static JsonObject data(Server.Request r) {
        String data = r.param("data");
        return data.isEmpty() ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static void addFiles(JsonArray list, File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(list, file, prefix + file.getName() + "/");
            } else {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", prefix + file.getName());
                entry.addProperty("time", file.lastModified() / 1000);
                list.add(entry);
            }
        }
    }
}
