/*
 * Part of the server stand-in (see Server): the accounts it keeps in memory, seeded from
 * data.json's "users", with the login tokens it has handed out.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The verification codes sent by SMS, by phone number (what the phone's owner reads). */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private int nextId = 20000;

    Accounts(JsonObject data) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            add(user.getAsJsonObject().deepCopy());
        }
    }

    public void add(JsonObject user) {
        users.put(user.get("userid").getAsString(), user);
    }

    public synchronized String newId() {
        while (users.containsKey(String.valueOf(nextId))) {
            nextId++;
        }
        return String.valueOf(nextId);
    }

    public JsonObject byId(String userid) {
        return userid == null ? null : users.get(userid);
    }

    /** The account whose field (account, telnum, email, ...) has the value. */
    public JsonObject by(String field, String value) {
        for (JsonObject user : users.values()) {
            if (user.has(field) && user.get(field).getAsString().equals(value) && !value.isEmpty()) {
                return user;
            }
        }
        return null;
    }

    /** A new token for the user; older ones stop working. */
    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.get("userid").getAsString(), token);
        return token;
    }

    public String token(String userid) {
        return tokens.get(userid);
    }

    public void logout(String userid) {
        tokens.remove(userid);
    }

    /**
     * The app's "mystr": the md5 of the account's password (what the login screens store), or
     * userid_token of a live login (what the account switch stores).
     */
    public JsonObject check(String userid, String mystr) {
        JsonObject user = userid == null ? null : users.get(userid);
        String token = tokens.get(userid);
        boolean byToken = token != null && mystr.equals(userid + "_" + token);
        return user != null && (byToken || !mystr.isEmpty() && mystr.equalsIgnoreCase(user.get("password").getAsString())) ? user : null;
    }
}
