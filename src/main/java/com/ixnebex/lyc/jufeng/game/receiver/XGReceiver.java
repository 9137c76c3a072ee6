/*
 * Receives XG push callbacks. Registration, tag, text-message and shown-notification results are
 * only logged, and tag deletion is ignored. When a notification is clicked, its custom content is
 * read as JSON: type 1 opens a game's details by its "host" and type 2 opens its "url". Other
 * types do nothing.
 */
package com.ixnebex.lyc.jufeng.game.receiver;

import android.content.Context;

import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

/**
 * 信鸽推送 消息接收类
 */
public class XGReceiver extends XGPushBaseReceiver {
    private final static String TAG="XGReceiver";
    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        Log.i(TAG,"onRegisterResult"+i+"/"+xgPushRegisterResult.toString());
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
        Log.i(TAG,"onUnregisterResult"+i);
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
        Log.i(TAG,"onSetTagResult"+i+"/"+s);
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Log.i(TAG,"onTextMessage"+xgPushTextMessage.toString());
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        try {
            // E.g. {"type":2,"url":"…"} calls OpenUrl with that url and an empty second argument.
            JSONObject json = new JSONObject(xgPushClickedResult.getCustomContent());
            int type = json.getInt("type");
            if (type == 1) {
                //游戏
                MainViewAvtivity.getmJs().OpenGameDrtails(json.getString("host"));
            }else if(type==2){
                //跳转网页
                MainViewAvtivity.getmJs().OpenUrl(json.getString("url"),"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "onNotifactionClickedResult"+xgPushClickedResult.toString());
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        Log.i(TAG, "onNotifactionShowedResult"+xgPushShowedResult.toString());
    }
}
