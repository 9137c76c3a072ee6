/*
 * Part of the server stand-in (see Server): the answers that the routing, data and api modules ask for.
 */
package server;

import com.google.common.hash.Hashing;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class Foundation {

    static void register(Server server) {
        // the current user, for a live login (mystr = userid_token)
        server.on(Server.INFO, "sign", "GetUserInfo", r -> {
            JsonObject user = server.accounts.check(r.param("userid"), r.param("mystr"));
            return user != null ? profile(user) : error(-1, "请重新登录");
        });
        // share log of the share panel
        server.on(Server.INFO, "sign", "box_share", r -> ok());
        // JufengApi bodies: sign = md5 of the sorted bytes of value + time
        server.on(Server.API, r -> {
            JsonObject body = r.json();
            String value = body.has("value") ? body.get("value").getAsString() : "null";
            byte[] bytes = (value + body.get("time").getAsString()).getBytes(StandardCharsets.UTF_8);
            Arrays.sort(bytes);
            boolean signed = Hashing.md5().hashBytes(bytes).toString().equals(body.get("sign").getAsString());
            return signed ? ok() : error(-2, "签名错误");
        });
    }

    /** The user as GetUserInfo shows it: no password. */
    static JsonObject profile(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("code", 1);
        json.addProperty("msg", "ok");
        return json;
    }

    static JsonObject error(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json;
    }
}
