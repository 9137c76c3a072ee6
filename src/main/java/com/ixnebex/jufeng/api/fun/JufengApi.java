/*
 * Builds the JSON body for API requests and parses replies. action starts from getBase, which
 * nests every ApiConfig value and the current user id under config. It then adds a time stamp, a
 * sign hash and, last, the caller's own fields at top level. Instances hold no state; every input
 * is read from static fields at call time.
 */
package com.ixnebex.jufeng.api.fun;

import android.text.TextUtils;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.ixnebex.jufeng.api.ApiConfig;
import com.ixnebex.jufeng.base.data.UserInfor;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JufengApi {
    public JufengApi() {

    }

    /**
     * The sign is the lowercase MD5 of the bytes of value plus time, sorted ascending first, so
     * any reordering of the same characters gives the same sign. Without a value key, value stays
     * null and the text hashed is the word null followed by the time.
     */
    public String action(Map<String,String> par) {
        JSONObject json=getBase();
        String value=null;
        // Formats in the device's default time zone and locale, with seconds as the finest unit.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            String time=sdf.format(new Date());
            json.put("time", time);
            if(par.containsKey("value")){
                Calendar.getInstance();
                value=par.get("value");
            }
            // getBytes uses the platform default charset, so non-ASCII values are hashed as that
            // encoding produces them.
            byte[] bytes = (value+time).getBytes();
            Arrays.sort(bytes);
            HashCode hashCode = Hashing.md5().hashBytes(bytes);
            json.put("sign", hashCode.toString().toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Caller fields are copied last, so a key named time, sign or config replaces the computed
        // one; a null value removes the key, as Android's JSONObject.put does.
        Set<Map.Entry<String, String>> entrys=par.entrySet();
        for(Map.Entry<String, String> entry:entrys){
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {continue;}
        }
        return json.toString();
    }
    /**
     * Throws JSONException when the reply is not a JSON object.
     */
    public JSONObject analysis(String data) throws JSONException {
        return new JSONObject(data);
    }


    private JSONObject getBase(){
        JSONObject json=new JSONObject();
        JSONObject config=new JSONObject();
        try {
            config.put("net_type", ApiConfig.net_type);
            config.put("mac", ApiConfig.mac);
            config.put("version", ApiConfig.version);
            config.put("update_url",ApiConfig.update_url);
            config.put("check_url", ApiConfig.check_url);
            config.put("api_url",ApiConfig.api_url);
            config.put("time",ApiConfig.time);
            config.put("update_file", ApiConfig.update_file);
            config.put("config_file", ApiConfig.config_file);
            config.put("filter_file", ApiConfig.filter_file);
            config.put("filter_clear", ApiConfig.filter_clear);
            config.put("loop_time", ApiConfig.loop_time);
            config.put("secrect", ApiConfig.secrect);
            config.put("home_url", ApiConfig.home_url);
            config.put("air_push_time", ApiConfig.air_push_time);
            config.put("air_push_url", ApiConfig.air_push_url);
            config.put("packagename", ApiConfig.packagename);
            config.put("app_ver", ApiConfig.app_ver);
            config.put("simIso", ApiConfig.simIso);
            config.put("simOperator", ApiConfig.simOperator);
            config.put("simSerialNumber", ApiConfig.simSerialNumber);
            config.put("simSubscriberId", ApiConfig.simSubscriberId);
            config.put("phone", ApiConfig.phone);
            config.put("phone_ver", ApiConfig.phone_ver);
            config.put("uuid", ApiConfig.uuid);
            config.put("channel", ApiConfig.channel);
            config.put("app_id", ApiConfig.app_id);
            config.put("cid", ApiConfig.cid);
            config.put("pid", ApiConfig.pid);
            // user_id is 0 when no user is loaded or the id is empty, so the key is always
            // present.
            if(UserInfor.userInfor!=null&&!TextUtils.isEmpty(UserInfor.userInfor.getUserid())){
                config.put("user_id", UserInfor.userInfor.getUserid());
            }else{
                config.put("user_id", "0");
            }
            config.put("airpush_enable", ApiConfig.airpush_enable);
        } catch (JSONException e) { e.printStackTrace(); }
        try {
            json.put("config", config);
        } catch (JSONException e) {e.printStackTrace();}
        return json;
    }
}
