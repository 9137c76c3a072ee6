/*
 * Listens for share results from the Tencent SDK and shows a toast for success, error and cancel.
 * A completed result is forwarded to the static CallBack set by setWXCallBack only when its "ret"
 * value is 0. All instances share that callback.
 */
package com.ixnebex.lyc.jufeng.game.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.wxapi.CallBack;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

    private final static String TAG = "BaseUiListener";
    /**
     * Static, so one callback set by setWXCallBack serves every instance until it is replaced.
     */
    private static CallBack callBack;
    private Context context;

    public BaseUiListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Object obj) {
        Log.i(TAG, "onComplete:" + obj.toString());
        try {
            // The SDK result is re-parsed from its string form; a missing or non-integer "ret"
            // lands in the catch and is only logged.
            JSONObject jsonObject = new JSONObject(obj.toString());

            int ret = jsonObject.getInt("ret"); //ret为0代表分享成功
            switch (ret) {
                case 0: {
                    toast("分享成功");
                    if (callBack != null) {
                        callBack.success(obj);
                    }
                }
                break;
                // Any nonzero ret is ignored without a toast or callback.
                default:
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
    }

    @Override
    public void onError(UiError uiError) {
        toast("分享出错");
        Log.i(TAG, "UiError:" + uiError.errorMessage + uiError.errorDetail);
    }

    @Override
    public void onCancel() {
        toast("分享取消");
    }

    private void toast(String str) {
        @SuppressLint("ShowToast")
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setText(str);
        toast.show();
    }

    public static void setWXCallBack(CallBack cb) {
        callBack = cb;
    }
}
