/*
 * Stand-in for the app's account SDK (com.net1798.sdk, not served): Sdk sends each request op to the
 * server stand-in and hands back its answer. Protocol: a blocking form POST to the base
 * AllPublicData.BaseAPI with op=<op>&data=<the op's JSON>&cid=<CID>&pid=<PID>; the answer is
 * {"ret":0,"value":{"ret":<0 = ok>,"msg":..,"data":{..}}}. A failed request gives {"ret":-1,"msg":..}.
 */
package com.net1798.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixnebex.jufeng.base.data.AllPublicData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Sdk {
    public static String CID = "";
    public static String PID = "";
    private static Sdk sdk;
    private Activity act;

    /** Reads the channel (meta-data CID, PID) of the app. */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                CID = String.valueOf(info.metaData.get("CID"));
                PID = String.valueOf(info.metaData.get("PID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Sdk getSdk() {
        return sdk;
    }

    public Sdk(Activity activity) {
        act = activity;
        sdk = this;
    }

    public void setAct(Activity activity) {
        act = activity;
    }

    /** Sends op with its JSON and waits for the answer (call it off the main thread). */
    public String req_Now(String op, String json) {
        HttpURLConnection connection = null;
        try {
            String body = "op=" + URLEncoder.encode(op, "UTF-8") + "&data=" + URLEncoder.encode(json == null ? "" : json, "UTF-8")
                    + "&cid=" + URLEncoder.encode(CID, "UTF-8") + "&pid=" + URLEncoder.encode(PID, "UTF-8");
            connection = (HttpURLConnection) new URL(AllPublicData.BaseAPI).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != 200) {
                return error("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return error(String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String error(String msg) {
        try {
            return new JSONObject().put("ret", -1).put("msg", msg).toString();
        } catch (JSONException e) {
            return "{\"ret\":-1}";
        }
    }
}
