/*
 * Sends the logged-in user's details, tied to the data string the view holds, to a bind endpoint
 * as a signed GET request, then toasts the outcome and closes the view. The activity attaches and
 * detaches the view, so every use of mView, including the network callbacks, checks it for null
 * first.
 */
package com.ixnebex.lyc.jufeng.game.activity.login;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.http.Vhttp;
import com.net1798.sdk.utils.Md5;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UseLoginPersenter implements UseLoginContract.Persenter {
    private static final String ADDRESS = ServerUrl.of("http://game-portal.example/qrlogindemo/binduuid.php");
    /**
     * Goes into the signed string only and is never sent in the query.
     */
    private static final String KEY = "YOUR_QRCODE_LOGIN_KEY";
    private static final String TAG = "UseLoginPersenter";
    private UseLoginContract.View mView;

    @Override
    public void subLogin() {
        if (mView == null)return;
        // A logged-out user is sent to the login screen, and if the flag still reads "0" nothing
        // is submitted.
        testLogin();
        if (MainViewAvtivity.getmJs().IsLogin().equals("0")) return;
        // Null or empty data sends nothing and leaves the screen open.
        if(!TextUtils.isEmpty(mView.getData())){
            String uuid = mView.getData();
            // Whole seconds: 1700000123456 ms becomes "1700000123".
            String time = String.valueOf((System.currentTimeMillis())/1000);
            String userid = MainViewAvtivity.mUserInfo.getUserid();
            String token = Router.getRouter().getLocalString("user_token");//用户token
            String account = MainViewAvtivity.mUserInfo.getAccount();
            String nick = MainViewAvtivity.mUserInfo.getNick();
            StringBuffer buffer = new StringBuffer();
            // The signed text is the raw, unencoded values joined with no separators in this exact
            // order, followed by the key; a null field appends as "null", which matches what
            // encode puts in the query.
            buffer.append(userid).append(uuid).append(token).append(account).append(nick).append(time);
            buffer.append(KEY); //私钥key
            Log.i(TAG, "subLogin");
            String par = "?";
            // Only sign is left unencoded; it is the lower-cased Md5.exec result of the buffer.
            par+= String.format("user_id=%s&uuid=%s&token=%s&user_name=%s&user_nick=%s&time=%s&sign=%s"
            ,encode(userid), encode(uuid), encode(token), encode(account), encode(nick), encode(time), Md5.exec(buffer.toString()).toLowerCase());
            Vhttp.GET(ADDRESS+par, new Vhttp.HttpReturn() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MainViewAvtivity.getmJs().showToast("服务器请求失败");
                    if (mView != null) mView.close();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A non-zero errno shows the server's msg; a missing field or bad JSON
                        // lands in the catch and shows the failure toast.
                        int errno = jsonObject.getInt("errno");
                        if(errno ==0){
                            MainViewAvtivity.getmJs().showToast("提交成功");
                        }else {
                            MainViewAvtivity.getmJs().showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MainViewAvtivity.getmJs().showToast("服务器请求失败");
                    }
                    if (mView != null) mView.close();
                }
            });
        }
    }

    private static String encode(String value) {
        try {
            // String.valueOf turns null into "null"; UTF-8 is always supported, so the fallback is
            // not expected to run.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    public void setView(UseLoginContract.View view) {
        mView = view;
    }

    @Override
    public void dropView() {
        mView = null;
    }

    @Override
    public void testLogin() {
        // Any value other than "0" counts as logged in here.
        if(MainViewAvtivity.getmJs().IsLogin().equals("0")){
            MainViewAvtivity.getmJs().StartLoginActivity();
        }
    }
}
