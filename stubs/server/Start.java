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
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Start {
    static final int OPENID_LOGIN = 1001;
    /** The account field of each kind of QQ / WeChat / Weibo id. */
    static final Map<String, String> OPENIDS = new HashMap<>();
    /** When the last SMS code went to each phone. */
    static final Map<String, Long> codeTimes = new ConcurrentHashMap<>();

    static {
        OPENIDS.put("qqopenid", "qq");
        OPENIDS.put("wxunionid", "wx");
        OPENIDS.put("wbopenid", "wb");
    }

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
        // sign-up with account and md5 password: the new account is logged in (no nick, no real name yet)
        server.on(Server.SDK, "op", "user_regist", r -> {
            JsonObject in = data(r);
            String name = string(in, "user");
            if (server.accounts.by("account", name) != null) {
                return sdk(0, "", failed(4, "用户名已存在"));
            }
            JsonObject user = newUser(server, name, string(in, "pass"));
            return sdk(0, "", login(server, user, server.accounts.login(user)));
        });
        // an SMS code: 3 = sent, 2 = wait "time" s for the last one, else msg; bang 1 = the phone has an account
        server.on(Server.SDK, "op", "get_verify_code_app", r -> {
            JsonObject in = data(r);
            String telnum = string(in, "telnum");
            JsonObject owner = server.accounts.by("telnum", telnum);
            JsonObject answer = new JsonObject();
            Long sent = codeTimes.get(telnum);
            long wait = sent == null ? 0 : 60 - (System.currentTimeMillis() - sent) / 1000;
            if (owner == null && !"2".equals(string(in, "type"))) {
                answer = failed(1, "该手机号未绑定帐号");
            } else if (wait > 0) {
                answer.addProperty("code", 2);
                answer.addProperty("time", wait);
            } else {
                String code = String.format("%06d", new Random().nextInt(1000000));
                server.accounts.codes.put(telnum, code);
                codeTimes.put(telnum, System.currentTimeMillis());
                System.out.println("SMS to " + telnum + ": " + code);
                answer.addProperty("code", 3);
                answer.addProperty("msg", "验证码已发送");
            }
            answer.addProperty("bang", owner == null ? 0 : 1);
            return sdk(0, "", answer);
        });
        // phone and SMS code: the phone's account, with its md5 password as "pass"
        server.on(Server.SDK, "op", "quick_login", r -> {
            JsonObject in = data(r);
            JsonObject user = server.accounts.by("telnum", string(in, "telnum"));
            if (!codeOk(server, in)) {
                return sdk(0, "", failed(1, "验证码错误"));
            }
            if (user == null) {
                return sdk(0, "", failed(1, "该手机号未绑定帐号"));
            }
            return sdk(0, "", phoneLogin(server, user));
        });
        // phone sign-up: a new account named after the phone, bound to it
        server.on(Server.SDK, "op", "quick_regist", r -> {
            JsonObject in = data(r);
            if (!codeOk(server, in)) {
                return sdk(0, "", failed(1, "验证码错误"));
            }
            if (server.accounts.by("telnum", string(in, "telnum")) != null) {
                return sdk(0, "", failed(4, "该手机号已绑定帐号"));
            }
            return sdk(0, "", phoneLogin(server, phoneUser(server, string(in, "telnum"))));
        });
        // phone sign-up after taking the phone off the account it was bound to
        server.on(Server.SDK, "op", "quick_unbund", r -> {
            JsonObject in = data(r);
            if (!codeOk(server, in)) {
                return sdk(0, "", failed(1, "验证码错误"));
            }
            JsonObject old = server.accounts.by("telnum", string(in, "telnum"));
            if (old != null) {
                old.addProperty("telnum", "");
            }
            return sdk(0, "", phoneLogin(server, phoneUser(server, string(in, "telnum"))));
        });
        // one-key login's binding: the phone's account and its md5 password
        server.on(Server.SDK, "op", "flash_login_banding", r -> {
            JsonObject in = data(r);
            JsonObject user = server.accounts.by("telnum", string(in, "mobile"));
            if (user == null || !user.get("password").getAsString().equalsIgnoreCase(string(in, "pass"))) {
                return sdk(1, "用户名或密码错误", null);
            }
            return sdk(0, "", login(server, user, server.accounts.login(user)));
        });
        // QQ / WeChat / Weibo login: type qqopenid | wxunionid | wbopenid; not bound: rst false, code 2
        server.on(Server.SDK, "op", "" + OPENID_LOGIN, r -> {
            JsonObject in = data(r);
            JsonObject user = server.accounts.by(OPENIDS.get(string(in, "type")), string(in, "openid"));
            if (user == null) {
                return sdk(0, "", failed(2, "该帐号未绑定"));
            }
            return sdk(0, "", login(server, user, server.accounts.login(user)));
        });
        // the account bound to a QQ / WeChat / Weibo id (type qq | wx | wb): {code:1, data:{mystr}}
        server.on(Server.INFO, "sign", "bindaccount", r -> {
            JsonObject user = server.accounts.by(r.param("type"), r.param("id"));
            if (user == null) {
                return Foundation.error(0, "该帐号未绑定");
            }
            JsonObject answer = Foundation.ok();
            JsonObject data = new JsonObject();
            data.addProperty("mystr", user.get("password").getAsString());
            answer.add("data", data);
            return answer;
        });
        // binds a QQ / WeChat / Weibo id (type qq | wx | wb) to an account given by name and md5 password
        server.on(Server.SDK, "op", "login_bind", r -> {
            JsonObject in = data(r);
            JsonObject user = server.accounts.by("account", string(in, "username"));
            if (user == null || !user.get("password").getAsString().equalsIgnoreCase(string(in, "password"))) {
                return sdk(0, "", failed(1, "用户名或密码错误"));
            }
            String type = string(in, "type");
            if (!string(user, type).isEmpty() && !string(user, type).equals(string(in, "openid"))) {
                return sdk(0, "", failed(5, "该帐号已绑定其他帐号"));
            }
            user.addProperty(type, string(in, "openid"));
            return sdk(0, "", login(server, user, server.accounts.login(user)));
        });
        // sign-up with a QQ / WeChat / Weibo id bound to the new account
        server.on(Server.SDK, "op", "register_bind", r -> {
            JsonObject in = data(r);
            if (server.accounts.by("account", string(in, "username")) != null) {
                return sdk(0, "", failed(4, "用户名已存在"));
            }
            JsonObject user = newUser(server, string(in, "username"), string(in, "password"));
            user.addProperty(string(in, "type"), string(in, "openid"));
            return sdk(0, "", login(server, user, server.accounts.login(user)));
        });
        // the login check of CheckTokenService: -2 when the token is no longer the account's
        server.on("sdk.gamebox.example/checktoken.php", r -> {
            String token = server.accounts.token(r.param("u"));
            return Foundation.error(token != null && token.equals(r.param("t")) ? 1 : -2, "");
        });
        // QQ's server: the ids behind a QQ access token (the QQ stand-in's token names its user)
        server.on("graph.qq.com/oauth2.0/me", r -> {
            JsonObject ids = new JsonObject();
            ids.addProperty("openid", "qq" + r.param("access_token"));
            ids.addProperty("unionid", "qq" + r.param("access_token"));
            return "callback( " + ids + " );";
        });
        // WeChat's server: the ids behind a sign-in code
        server.on("api.weixin.qq.com/sns/oauth2/access_token", r -> {
            JsonObject ids = new JsonObject();
            ids.addProperty("openid", "wx" + r.param("code"));
            ids.addProperty("unionid", "wx" + r.param("code"));
            return ids;
        });
        // the app's newest version (data.json start.app): {versions, address, upContent}
        server.on(Server.INFO, "sign", "GetAppVersion", r -> server.data.getAsJsonObject("start").getAsJsonObject(r.param("host")));
        // when the splash picture (files/www.gamebox.example/sy/appclient/img/start.png) last changed, in s
        server.on(Server.INFO, "sign", "getAdvImgTime", r -> String.valueOf(new File(new File(Server.HOME, "files"),
                "www.gamebox.example/sy/appclient/img/start.png").lastModified() / 1000));
        // the actions of a device's session, kept as received
        server.on(Server.INFO, "sign", "UserLeave", r -> Foundation.ok());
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

    /** A new account with the md5 password; profile fields empty. */
    static JsonObject newUser(Server server, String account, String password) {
        JsonObject user = new JsonObject();
        synchronized (server.accounts) {
            user.addProperty("userid", server.accounts.newId());
            for (String key : new String[]{"nick", "sex", "haedIcon", "idcard", "realname", "telnum", "email", "qq", "wx", "wb"}) {
                user.addProperty(key, "");
            }
            user.addProperty("account", account);
            user.addProperty("password", password.toLowerCase());
            user.addProperty("VIPLevel", "0");
            user.addProperty("points", "0");
            user.addProperty("balance", "0.00");
            server.accounts.add(user);
        }
        return user;
    }

    /** A new account for a phone sign-up, with a password nobody knows yet. */
    private static JsonObject phoneUser(Server server, String telnum) {
        JsonObject user = newUser(server, "m" + telnum, UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("telnum", telnum);
        return user;
    }

    /** A phone login's answer also carries the md5 password ("pass"), which the app keeps as mystr. */
    private static JsonObject phoneLogin(Server server, JsonObject user) {
        JsonObject data = login(server, user, server.accounts.login(user));
        data.addProperty("pass", user.get("password").getAsString());
        return data;
    }

    /** The SMS code of the op's telnum, used once. */
    private static boolean codeOk(Server server, JsonObject in) {
        String code = server.accounts.codes.get(string(in, "telnum"));
        return code != null && code.equals(string(in, "code")) && server.accounts.codes.remove(string(in, "telnum")) != null;
    }

    /** What a refused op answers in its data: {rst:false, code, msg}. */
    static JsonObject failed(int code, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("rst", false);
        data.addProperty("code", code);
        data.addProperty("msg", msg);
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
