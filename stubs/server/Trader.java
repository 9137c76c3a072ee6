/*
 * Part of the server stand-in (see Server): the answers for the trading account (交易户).
 *
 * Trader accounts (seeded from data.json "trader"."traders"), their login tokens, pay ("two")
 * passwords, balances (in hundredths) and the SMS codes sent are kept in memory. The app's calls
 * arrive as encrypted routes Trader/<action> and TraderPay/<action> with trader_token; a login
 * answer carries "token" at its top level, which the app keeps. sms(mobile) is the phone's inbox.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Trader {
    private static final Map<String, JsonObject> traders = new ConcurrentHashMap<>();
    /** token -> trader id */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** purpose:mobile -> code */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** mobile -> the last code sent to it */
    private static final Map<String, String> inbox = new ConcurrentHashMap<>();
    /** trader ids whose reset code was verified */
    private static final Map<String, Boolean> resetting = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    static void register(Server server) {
        for (JsonElement trader : server.data.getAsJsonObject("trader").getAsJsonArray("traders")) {
            add(trader.getAsJsonObject().deepCopy());
        }
        server.onSecret("Trader", "login", r -> login(byName(r.param("trader_name")), r.param("password")));
        server.onSecret("Trader", "loginSendCode", r ->
                by("mobile", r.param("mobile")) == null ? fail(1, "该手机号未绑定交易户") : send("login", r.param("mobile")));
        server.onSecret("Trader", "loginByCode", r -> {
            JsonObject trader = by("mobile", r.param("mobile"));
            if (trader == null || !checkCode("login", r.param("mobile"), r.param("code"))) {
                return fail(1, "验证码错误");
            }
            return login(trader, trader.get("password").getAsString());
        });
        server.onSecret("Trader", "registerSendCode", r -> {
            if (!r.param("mobile").matches("1\\d{10}")) {
                return fail(1, "手机格式错误");
            }
            return by("mobile", r.param("mobile")) != null ? fail(1, "该手机号已注册") : send("register", r.param("mobile"));
        });
        server.onSecret("Trader", "register", r -> {
            if (!checkCode("register", r.param("mobile"), r.param("code"))) {
                return fail(1, "验证码错误");
            }
            if (byName(r.param("trader_name")) != null) {
                return fail(1, "用户名已存在");
            }
            JsonObject trader = new JsonObject();
            trader.addProperty("id", newId());
            trader.addProperty("trader_name", r.param("trader_name"));
            trader.addProperty("password", r.param("password"));
            trader.addProperty("mobile", r.param("mobile"));
            trader.addProperty("realname", "");
            trader.addProperty("idcard", "");
            trader.addProperty("balance", 0);
            trader.addProperty("two_pass", "");
            trader.addProperty("icon", server.base() + "/img.gamebox.example/trader/" + trader.get("id").getAsString() + ".jpg");
            add(trader);
            JsonObject data = new JsonObject();
            data.addProperty("id", trader.get("id").getAsString());
            return answer(data);
        });
        // real name of a new (not yet verified) trader; logs it in
        server.onSecret("Trader", "authRealname", r -> {
            JsonObject trader = traders.get(r.param("trader_id"));
            if (trader == null || !trader.get("realname").getAsString().isEmpty()) {
                return fail(1, "帐号不存在或已实名");
            }
            if (r.param("realname").length() < 2 || !r.param("idcard").matches("\\d{17}[\\dXx]")) {
                return fail(1, "身份信息有误");
            }
            trader.addProperty("realname", r.param("realname"));
            trader.addProperty("idcard", r.param("idcard"));
            JsonObject answer = answer(true);
            answer.addProperty("token", token(trader));
            return answer;
        });
        server.onSecret("Trader", "getTraderInfo", r -> {
            JsonObject trader = current(r);
            if (trader == null) {
                return fail(1, "请重新登录");
            }
            JsonObject data = new JsonObject();
            for (String key : new String[]{"id", "trader_name", "mobile", "balance", "icon"}) {
                data.add(key, trader.get(key));
            }
            return answer(data);
        });
        // forgotten login password: name -> phone -> code -> new password
        server.onSecret("Trader", "getTraderByName", r -> {
            JsonObject trader = byName(r.param("trader_name"));
            if (trader == null) {
                return fail(1, "用户名不存在");
            }
            JsonObject data = new JsonObject();
            data.add("id", trader.get("id"));
            data.add("mobile", trader.get("mobile"));
            return answer(data);
        });
        server.onSecret("Trader", "resetPasswordSendCode", r -> {
            JsonObject trader = traders.get(r.param("trader_id"));
            return trader == null ? fail(1, "用户名不存在") : send("reset", trader.get("mobile").getAsString());
        });
        server.onSecret("Trader", "resetPasswordVerifyCode", r -> {
            JsonObject trader = traders.get(r.param("trader_id"));
            if (trader == null || !checkCode("reset", trader.get("mobile").getAsString(), r.param("code"))) {
                return fail(1, "验证码错误");
            }
            resetting.put(r.param("trader_id"), true);
            return answer(true);
        });
        server.onSecret("Trader", "resetPasswordAction", r -> {
            JsonObject trader = traders.get(r.param("trader_id"));
            if (trader == null || resetting.remove(r.param("trader_id")) == null) {
                return fail(1, "请先验证手机");
            }
            trader.addProperty("password", r.param("password"));
            tokens.values().removeIf(id -> id.equals(r.param("trader_id")));
            return answer(true);
        });
        // the pay ("two") password: set with a code to the phone, or changed with the old one
        server.onSecret("Trader", "editTwoPassSendCode", r -> {
            JsonObject trader = current(r);
            return trader == null ? fail(1, "请重新登录") : send("two", trader.get("mobile").getAsString());
        });
        server.onSecret("Trader", "editTwoPass", r -> {
            JsonObject trader = current(r);
            if (trader == null) {
                return fail(1, "请重新登录");
            }
            if (r.params.containsKey("old_pass")) {
                String old = trader.get("two_pass").getAsString();
                if (old.isEmpty() || !old.equals(r.param("old_pass"))) {
                    return fail(1, "原密码错误");
                }
            } else if (!checkCode("two", trader.get("mobile").getAsString(), r.param("code"))) {
                return fail(1, "验证码错误");
            }
            if (r.param("two_pass_new").length() < 6) {
                return fail(1, "密码格式有误");
            }
            trader.addProperty("two_pass", r.param("two_pass_new"));
            return answer(true);
        });
        // phone change: a code to the old phone and one to the new
        server.onSecret("Trader", "unbindPhoneSendCode", r -> {
            JsonObject trader = current(r);
            return trader == null ? fail(1, "请重新登录") : send("old", trader.get("mobile").getAsString());
        });
        server.onSecret("Trader", "bindPhoneSendCode", r -> {
            if (!r.param("mobile").matches("1\\d{10}")) {
                return fail(1, "手机格式错误");
            }
            return by("mobile", r.param("mobile")) != null ? fail(1, "该手机号已绑定交易户") : send("new", r.param("mobile"));
        });
        server.onSecret("Trader", "editPhone", r -> {
            JsonObject trader = current(r);
            if (trader == null) {
                return fail(1, "请重新登录");
            }
            if (!checkCode("old", trader.get("mobile").getAsString(), r.param("code_old"))) {
                return fail(2, "验证码错误");
            }
            if (!r.param("mobile_new").matches("1\\d{10}")) {
                return fail(1, "手机格式错误");
            }
            if (!checkCode("new", r.param("mobile_new"), r.param("code_new"))) {
                return fail(3, "验证码错误");
            }
            trader.addProperty("mobile", r.param("mobile_new"));
            return answer(true);
        });
        // pay checks: nothing is bought here, the stand-in only says whether the trader may pay
        server.onSecret("TraderPay", "authTwoPass", r -> {
            JsonObject trader = current(r);
            if (trader == null) {
                return fail(1, "请重新登录");
            }
            String pass = trader.get("two_pass").getAsString();
            return !pass.isEmpty() && pass.equals(r.param("two_pass")) ? answer(true) : fail(1, "二级密码错误");
        });
        server.onSecret("TraderPay", "fingerprint", r -> {
            JsonObject trader = current(r);
            if (trader == null || trader.get("two_pass").getAsString().isEmpty()) {
                return fail(1, trader == null ? "请重新登录" : "请先设置二级密码");
            }
            return answer(new JsonPrimitive(UUID.randomUUID().toString().replace("-", "")));
        });
        // the avatar: the picture's bytes in the body, the trader's token in the query
        server.on("t.api.example/appclient/entrance.php", "a", "uploadIcon", r -> {
            String id = tokens.get(r.param("token"));
            if (id == null || r.body.length == 0) {
                return fail(1, id == null ? "请重新登录" : "图片为空");
            }
            server.uploads.put("img.gamebox.example/trader/" + id + ".jpg", r.body);
            return answer(traders.get(id).get("icon"));
        });
    }

    /** The trader account with this name (tests read and change its state). */
    public static JsonObject byName(String name) {
        return by("trader_name", name);
    }

    /** The last SMS code sent to the phone. */
    public static String sms(String mobile) {
        return inbox.get(mobile);
    }

    private static void add(JsonObject trader) {
        traders.put(trader.get("id").getAsString(), trader);
    }

    private static synchronized String newId() {
        int id = 1;
        while (traders.containsKey(String.valueOf(id))) {
            id++;
        }
        return String.valueOf(id);
    }

    private static JsonObject by(String field, String value) {
        for (JsonObject trader : traders.values()) {
            if (!value.isEmpty() && trader.get(field).getAsString().equals(value)) {
                return trader;
            }
        }
        return null;
    }

    private static JsonObject current(Server.Request r) {
        String id = tokens.get(r.param("trader_token"));
        return id == null ? null : traders.get(id);
    }

    private static JsonObject login(JsonObject trader, String password) {
        if (trader == null || !trader.get("password").getAsString().equals(password)) {
            return fail(1, "帐号或密码错误");
        }
        if (trader.get("realname").getAsString().isEmpty()) {
            // the real-name gate: the app opens its real-name screen for this id
            JsonObject answer = fail(1002, "该帐号没有实名验证");
            answer.add("data", trader.get("id"));
            return answer;
        }
        JsonObject answer = answer(true);
        answer.addProperty("token", token(trader));
        return answer;
    }

    private static String token(JsonObject trader) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, trader.get("id").getAsString());
        return token;
    }

    private static JsonObject send(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, code);
        inbox.put(mobile, code);
        return answer(true);
    }

    /** A code is good once. */
    private static boolean checkCode(String purpose, String mobile, String code) {
        return !code.isEmpty() && codes.remove(purpose + ":" + mobile, code);
    }

    private static JsonObject answer(Object data) {
        JsonObject json = Foundation.error(0, "ok");
        if (data instanceof JsonElement) {
            json.add("data", (JsonElement) data);
        } else {
            json.addProperty("data", (Boolean) data);
        }
        return json;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject json = Foundation.error(code, msg);
        json.addProperty("data", false);
        return json;
    }
}
