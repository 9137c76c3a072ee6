/*
 * Part of the server stand-in (see Server): the answers for user and settings (profile, counts, nick,
 * avatar, password, phone / e-mail / security questions / QQ-WeChat-Weibo binding, account rename,
 * real name, account linking, feedback, sign-in state, friend QR code, QR web login).
 * Content is data.json's "user" (more accounts, follows, friends, frames, rename quota, security
 * answers); what the app changes is kept in the accounts and in memory. Codes "sent" by SMS or e-mail
 * are kept in sent (address -> code), where a test reads them as the phone or mailbox would.
 */
package server;

import com.google.common.hash.Hashing;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class User {
    /** codes sent to a phone number or e-mail address */
    public static final Map<String, String> sent = new ConcurrentHashMap<>();
    /** feedback the app posted */
    public static final List<JsonObject> feedback = new ArrayList<>();
    /** web logins confirmed by scanning: uuid -> userid */
    public static final Map<String, String> webLogins = new ConcurrentHashMap<>();
    /** days each user signed in on (yyyyMMdd) */
    public static final Map<String, String> signed = new ConcurrentHashMap<>();
    static final String QR_LOGIN_KEY = "YOUR_QRCODE_LOGIN_KEY";
    private static final Random random = new Random();

    static void register(Server server) {
        JsonObject data = server.data.getAsJsonObject("user");
        for (JsonElement user : data.getAsJsonArray("users")) {
            server.accounts.add(user.getAsJsonObject().deepCopy());
        }
        // what a user asked for: "<userid>:phone" / ":email" -> the address; ":linkphone" / ":linkmail" -> verified
        Map<String, String> asked = new ConcurrentHashMap<>();
        Map<String, Integer> renames = new ConcurrentHashMap<>();
        JsonObject answers = data.getAsJsonObject("answers").deepCopy();
        JsonObject links = data.getAsJsonObject("links").deepCopy();

        // ---- sign=... on the info API (userid and mystr of a live login)
        on(server, "getFollowAndFansCount", (r, me) -> {
            String id = id(me);
            int fans = 0;
            for (Map.Entry<String, JsonElement> follow : data.getAsJsonObject("follow").entrySet()) {
                fans += follow.getValue().getAsJsonArray().contains(new JsonPrimitive(id)) ? 1 : 0;
            }
            JsonObject count = new JsonObject();
            count.addProperty("count", String.valueOf(list(data, "follow", id).size()));
            JsonObject answer = new JsonObject();
            answer.addProperty("fans_count", String.valueOf(fans));
            answer.addProperty("follow_count", count.toString());
            return answer;
        });
        on(server, "isPhoneUser", (r, me) -> String.valueOf(text(me, "password").isEmpty()));
        on(server, "ModPass", (r, me) -> {
            String pass = r.param("pass");
            if (pass.length() < 6 || pass.length() > 20) {
                return info(1, "密码需要为6-20个数字，字母");
            }
            me.addProperty("password", md5(pass));
            return info(0, "修改成功");
        });
        on(server, "ChangePhoneCode", (r, me) -> text(me, "telnum").isEmpty() ? info(1, "未绑定手机") : send(text(me, "telnum")));
        on(server, "SendPhoneCode", (r, me) -> {
            String tel = r.param("tel");
            if (!tel.matches("1\\d{10}")) {
                return info(1, "请输入有效电话号");
            }
            if (server.accounts.by("telnum", tel) != null) {
                return info(2, "该手机号已绑定其他账号");
            }
            asked.put(id(me) + ":phone", tel);
            return send(tel);
        });
        on(server, "VerifyPhoneCode", (r, me) -> {
            String tel = asked.get(id(me) + ":phone");
            if (tel == null || !r.param("code").equals(sent.get(tel))) {
                return info(1, "验证码错误");
            }
            sent.remove(tel);
            me.addProperty("telnum", tel);
            return info(0, "绑定成功");
        });
        on(server, "VerifyCPhoneCode", (r, me) -> {
            String tel = text(me, "telnum");
            if (tel.isEmpty() || !r.param("code").equals(sent.get(tel))) {
                return info(1, "验证码错误");
            }
            sent.remove(tel);
            me.addProperty("telnum", "");
            return info(0, "解绑成功");
        });
        on(server, "unbindaccount", (r, me) -> {
            String type = r.param("type");
            if (!type.matches("qq|wx|wb") || text(me, type).isEmpty() || !text(me, type).equals(r.param("id"))) {
                return Foundation.error(1, "未绑定该账号");
            }
            me.addProperty(type, "");
            return Foundation.error(0, "解绑成功");
        });
        on(server, "SetUserInfo", (r, me) -> {
            if (r.param("nick").trim().isEmpty()) {
                return "fail";
            }
            me.addProperty("nick", r.param("nick").trim());
            return "succeed";
        });
        on(server, "uploadHeadIcon", (r, me) -> {
            if (r.body.length == 0) {
                return Foundation.error(1, "没有图片");
            }
            server.uploads.put("avatar/" + id(me), r.body);
            me.addProperty("haedIcon", server.base() + "/uc.gamebox.example/avatar.php?size=big&uid=" + id(me));
            return Foundation.error(0, "上传成功");
        });
        on(server, "uploadFankuiImg", (r, me) -> {
            if (r.body.length == 0) {
                return Foundation.error(1, "没有图片");
            }
            String name = "fankui/" + id(me) + "_" + server.uploads.size() + ".jpg";
            server.uploads.put("img.gamebox.example/" + name, r.body);
            JsonObject answer = Foundation.error(0, "ok");
            answer.addProperty("image", name);
            return answer;
        });
        on(server, "GetSignInfo", (r, me) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("signed", today().equals(signed.get(id(me))) ? 1 : 0);
            return answer;
        });
        // the feedback form (no login needed): a description and at least one type
        server.on(Server.INFO, "sign", "feedback", r -> {
            if (r.param("desc").trim().isEmpty() || r.param("type").length() < 3) {
                return "fail";
            }
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                item.addProperty(p.getKey(), p.getValue());
            }
            synchronized (feedback) {
                feedback.add(item);
            }
            return "succ";
        });
        // a game by its package (the login another app asks for)
        server.on(Server.INFO, "sign", "manageGame", r -> {
            JsonObject game = find(server.data, "packName", r.param("packname"));
            return game == null ? "" : game;
        });

        // ---- encrypted routes
        secret(server, "Chat", "getFriendsNum", (r, me) -> data(list(data, "friends", id(me)).size()));
        secret(server, "Chat", "isFriend", (r, me) -> {
            JsonObject answer = data(0);
            answer.addProperty("data", list(data, "friends", id(me)).contains(new JsonPrimitive(r.param("friend_id"))));
            return answer;
        });
        // my QR code: an image (served below) of the text that the scanner takes as "add this friend"
        secret(server, "Chat", "addFriendQrCode", (r, me) -> {
            JsonObject answer = data(0);
            answer.addProperty("data", server.base() + "/img.gamebox.example/qrcode.php?text="
                    + URLEncoder.encode("http://games.example?data=addFriendQrCode=" + id(me), "UTF-8"));
            return answer;
        });
        server.on("img.gamebox.example/qrcode.php", r -> qr(r.param("text")));
        secret(server, "VersusImg", "currentImg", (r, me) -> {
            JsonObject images = data.getAsJsonObject("images").getAsJsonObject(id(me));
            JsonObject answer = data(0);
            JsonObject current = new JsonObject();
            current.addProperty("head_frame_img", images == null ? "" : images.get("head_frame_img").getAsString());
            current.addProperty("background_img", images == null ? "" : images.get("background_img").getAsString());
            answer.add("data", current);
            return answer;
        });
        secret(server, "User", "getUserAllowEditAccountCount", (r, me) -> data(renames.getOrDefault(id(me), data.get("account_edits").getAsInt())));
        secret(server, "UserEdit", "editAccount", (r, me) -> {
            String account = r.param("new_account");
            int left = renames.getOrDefault(id(me), data.get("account_edits").getAsInt());
            if (left <= 0) {
                return Foundation.error(1, "修改次数已用完");
            }
            if (account.length() < 6 || server.accounts.by("account", account) != null) {
                return Foundation.error(2, "账号已存在或太短");
            }
            me.addProperty("account", account);
            renames.put(id(me), left - 1);
            return Foundation.error(0, "修改成功");
        });
        secret(server, "UserEdit", "sendEmailCode", (r, me) -> {
            String email = r.param("email");
            if (server.accounts.by("email", email) != null) {
                return Foundation.error(1, "该邮箱已绑定其他账号");
            }
            asked.put(id(me) + ":email", email);
            return mail(email);
        });
        secret(server, "UserEdit", "bindEmail", (r, me) -> {
            String email = r.param("email");
            if (!email.equals(asked.get(id(me) + ":email")) || !r.param("code").equals(sent.get(email))) {
                return Foundation.error(1, "验证码错误");
            }
            sent.remove(email);
            me.addProperty("email", email);
            return Foundation.error(0, "绑定成功");
        });
        secret(server, "UserEdit", "unbindSendEmailCode", (r, me) -> text(me, "email").isEmpty() ? Foundation.error(1, "未绑定邮箱") : mail(text(me, "email")));
        secret(server, "UserEdit", "unbindEamil", (r, me) -> {
            String email = text(me, "email");
            if (email.isEmpty() || !r.param("code").equals(sent.get(email))) {
                return Foundation.error(1, "验证码错误");
            }
            sent.remove(email);
            me.addProperty("email", "");
            return Foundation.error(0, "解绑成功");
        });
        secret(server, "UserEdit", "secretGuard", (r, me) -> {
            if (!text(me, "question1").isEmpty()) {
                return Foundation.error(1, "已设置密保");
            }
            me.addProperty("question1", r.param("question1"));
            me.addProperty("question2", r.param("question2"));
            JsonArray pair = new JsonArray();
            pair.add(r.param("answer1"));
            pair.add(r.param("answer2"));
            answers.add(id(me), pair);
            return Foundation.error(0, "绑定成功");
        });
        secret(server, "UserEdit", "unSecretGuard", (r, me) -> {
            if (!answered(me, answers, r)) {
                return Foundation.error(1, "密保答案错误");
            }
            me.addProperty("question1", "");
            me.addProperty("question2", "");
            answers.remove(id(me));
            return Foundation.error(0, "解绑成功");
        });
        // another account, by its plain password: its security state
        secret(server, "User", "check", (r, me) -> {
            JsonObject user = server.accounts.by("account", r.param("account"));
            if (user == null || !text(user, "password").equalsIgnoreCase(md5(r.param("password")))) {
                return Foundation.error(1, "账号或密码错误");
            }
            JsonObject state = new JsonObject();
            state.addProperty("id", id(user));
            for (String key : new String[]{"realname", "idcard", "telnum", "question1", "question2", "email"}) {
                state.addProperty(key, text(user, key));
            }
            JsonObject answer = Foundation.error(0, "ok");
            answer.addProperty("data", state.toString());
            return answer;
        });
        // a developer's direct login (TestPointLogin): the live token, or a new one
        secret(server, "user", "login", (r, me) -> {
            JsonObject user = server.accounts.by("account", r.param("account"));
            if (user == null || !text(user, "password").equalsIgnoreCase(md5(r.param("password")))) {
                return Foundation.error(1, "账号或密码错误");
            }
            String token = server.accounts.token(id(user));
            JsonObject login = new JsonObject();
            login.addProperty("token", token != null ? token : server.accounts.login(user));
            login.addProperty("id", id(user));
            JsonObject answer = Foundation.error(0, "ok");
            answer.addProperty("data", login.toString());
            return answer;
        });
        // linked accounts: the list, then phone code, e-mail code and security answers of the other account
        secret(server, "Trader", "getTraderBindingAccount", (r, me) -> {
            JsonArray list = new JsonArray();
            for (JsonElement id : list(links, "", id(me))) {
                JsonObject user = server.accounts.byId(id.getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("account", text(user, "account"));
                item.addProperty("id", id.getAsString());
                list.add(item);
            }
            JsonObject answer = Foundation.error(0, "ok");
            answer.add("data", list);
            return answer;
        });
        secret(server, "TraderBindingAccount", "bindingSendCode", (r, me) -> other(server, r, (to) -> send(text(to, "telnum"))));
        secret(server, "TraderBindingAccount", "authSmsCode", (r, me) -> other(server, r, (to) -> checked(asked, me, to, "telnum", r, ":linkphone")));
        secret(server, "TraderBindingAccount", "sendEmail", (r, me) -> other(server, r, (to) -> asked.containsKey(id(me) + ":linkphone")
                ? mail(text(to, "email")) : Foundation.error(3, "请先验证手机")));
        secret(server, "TraderBindingAccount", "authEmailCode", (r, me) -> other(server, r, (to) -> checked(asked, me, to, "email", r, ":linkmail")));
        secret(server, "TraderBindingAccount", "bindingAccount", (r, me) -> other(server, r, (to) -> {
            if (!id(to).equals(asked.get(id(me) + ":linkphone")) || !id(to).equals(asked.get(id(me) + ":linkmail"))) {
                return Foundation.error(3, "请先验证手机和邮箱");
            }
            if (!answered(to, answers, r) || !r.param("question1").equals(text(to, "question1")) || !r.param("question2").equals(text(to, "question2"))) {
                return Foundation.error(1, "密保答案错误");
            }
            link(links, id(me), id(to));
            link(links, id(to), id(me));
            return Foundation.error(0, "关联成功");
        }));

        // ---- account SDK ops
        // bind a QQ / WeChat / Weibo id to the user
        server.on(Server.SDK, "op", "1002", r -> {
            JsonObject in = Start.data(r);
            JsonObject user = server.accounts.byId(text(in, "userid"));
            String field = text(in, "type").replace("openid", "").replace("unionid", "");
            JsonObject result = new JsonObject();
            if (user == null || !field.matches("qq|wx|wb") || text(in, "openid").isEmpty()) {
                result.addProperty("code", 1);
                result.addProperty("msg", "绑定失败");
            } else if (server.accounts.by(field, text(in, "openid")) != null) {
                result.addProperty("code", 2);
                result.addProperty("msg", "该账号已绑定其他用户");
            } else {
                user.addProperty(field, text(in, "openid"));
                result.addProperty("code", 0);
                result.addProperty("msg", "绑定成功");
            }
            return Start.sdk(0, "", result);
        });
        // real name of the user, once
        server.on(Server.SDK, "op", "1003", r -> {
            JsonObject in = Start.data(r);
            JsonObject user = server.accounts.byId(text(in, "userid"));
            JsonObject result = new JsonObject();
            result.addProperty("code", user == null ? 1 : !text(user, "idcard").isEmpty() ? 2 : !text(in, "idcard").matches("\\d{17}[\\dXx]") ? 3 : 0);
            if (result.get("code").getAsInt() == 0) {
                user.addProperty("realname", text(in, "realname"));
                user.addProperty("idcard", text(in, "idcard"));
            }
            return Start.sdk(0, "", result);
        });
        // QR web login: the scanned uuid is bound to the user who confirms it (signed with the shared key)
        server.on("game-portal.example/qrlogindemo/binduuid.php", r -> {
            JsonObject answer = new JsonObject();
            String userid = r.param("user_id");
            String token = server.accounts.token(userid);
            String sign = md5(userid + r.param("uuid") + r.param("token") + r.param("user_name") + r.param("user_nick") + r.param("time") + QR_LOGIN_KEY);
            if (token == null || !token.equals(r.param("token"))) {
                answer.addProperty("errno", 2);
                answer.addProperty("msg", "登录已失效");
            } else if (!sign.equals(r.param("sign"))) {
                answer.addProperty("errno", 1);
                answer.addProperty("msg", "签名错误");
            } else {
                webLogins.put(r.param("uuid"), userid);
                answer.addProperty("errno", 0);
                answer.addProperty("msg", "ok");
            }
            return answer;
        });
    }

    interface Mine {
        Object handle(Server.Request r, JsonObject me) throws Exception;
    }

    interface To {
        Object handle(JsonObject to) throws Exception;
    }

    /** sign=<sign> on the info API for a live login (userid, mystr) */
    private static void on(Server server, String sign, Mine handler) {
        server.on(Server.INFO, "sign", sign, r -> {
            JsonObject me = server.accounts.check(r.param("userid"), r.param("mystr"));
            return me == null ? Foundation.error(-1, "请重新登录") : handler.handle(r, me);
        });
    }

    /** an encrypted route for a live login (userid, mystr) */
    private static void secret(Server server, String controller, String action, Mine handler) {
        server.onSecret(controller, action, r -> {
            JsonObject me = server.accounts.check(r.param("userid"), r.param("mystr"));
            return me == null ? Foundation.error(-1, "请重新登录") : handler.handle(r, me);
        });
    }

    /** the other account of a link (to_user_id) */
    private static Object other(Server server, Server.Request r, To handler) throws Exception {
        JsonObject to = server.accounts.byId(r.param("to_user_id"));
        return to == null || to.get("userid").getAsString().equals(r.param("user_id")) ? Foundation.error(1, "账号不存在") : handler.handle(to);
    }

    private static Object checked(Map<String, String> asked, JsonObject me, JsonObject to, String field, Server.Request r, String step) {
        if (text(to, field).isEmpty() || !r.param("code").equals(sent.get(text(to, field)))) {
            return Foundation.error(1, "验证码错误");
        }
        sent.remove(text(to, field));
        asked.put(id(me) + step, id(to));
        return Foundation.error(0, "验证成功");
    }

    private static boolean answered(JsonObject user, JsonObject answers, Server.Request r) {
        JsonArray pair = answers.getAsJsonArray(id(user));
        return pair != null && pair.get(0).getAsString().equals(r.param("answer1")) && pair.get(1).getAsString().equals(r.param("answer2"));
    }

    private static void link(JsonObject links, String from, String to) {
        if (!links.has(from)) {
            links.add(from, new JsonArray());
        }
        links.getAsJsonArray(from).add(to);
    }

    /** a new 6-digit code "sent" to the phone: {code, info} */
    private static JsonObject send(String to) {
        sent.put(to, String.format("%06d", random.nextInt(1000000)));
        return info(0, "验证码已发送");
    }

    /** the same by e-mail: {code, msg} */
    private static JsonObject mail(String to) {
        send(to);
        return Foundation.error(0, "验证码已发送");
    }

    private static JsonObject info(int code, String info) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("info", info);
        return json;
    }

    private static JsonObject data(int value) {
        JsonObject json = Foundation.error(0, "ok");
        json.addProperty("data", value);
        return json;
    }

    private static JsonArray list(JsonObject data, String key, String id) {
        JsonObject lists = key.isEmpty() ? data : data.getAsJsonObject(key);
        return lists.has(id) ? lists.getAsJsonArray(id) : new JsonArray();
    }

    /** the first object anywhere in json whose key has the value */
    private static JsonObject find(JsonElement json, String key, String value) {
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.has(key) && object.get(key).isJsonPrimitive() && object.get(key).getAsString().equals(value)) {
                return object;
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonObject found = find(entry.getValue(), key, value);
                if (found != null) {
                    return found;
                }
            }
        } else if (json.isJsonArray()) {
            for (JsonElement item : json.getAsJsonArray()) {
                JsonObject found = find(item, key, value);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** a PNG of the QR code of text */
    private static byte[] qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    public static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    static String md5(String text) {
        return Hashing.md5().hashString(text, StandardCharsets.UTF_8).toString();
    }

    static String id(JsonObject user) {
        return user.get("userid").getAsString();
    }

    static String text(JsonObject json, String key) {
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }
}
