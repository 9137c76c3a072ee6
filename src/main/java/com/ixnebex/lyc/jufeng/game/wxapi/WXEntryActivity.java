/*
 * Activity that the WeChat SDK calls with login or share results. A login answer with ERR_OK has
 * its code exchanged on a worker thread for a unionid, which is stored locally as WX_UNIONID
 * before the static callback gets success. A failed exchange, or a login answer that is not OK,
 * gets err instead. Any answer that is not a login goes to ThirdPartWXHandler along with the
 * current intent. The activity finishes right after it schedules the worker, without waiting for
 * it.
 */
package com.ixnebex.lyc.jufeng.game.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.jufeng.routing.RouterBean;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.thirdpart.ThirdPartWXHandler;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信回调页: 微信登录授权的结果. 授权成功时用 code 向微信换 unionid, 存为本地 WX_UNIONID, 再通知
 * setWXCallBack 给的回调 (success); 取消或失败时 err. 分享的结果交给等待它的分享面板 (ThirdPartWXHandler).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Static, so whoever calls setWXCallBack before the login sees its result whichever instance
     * receives it.
     */
    private static CallBack callBack;
    private IWXAPI api;

    public static void setWXCallBack(CallBack back) {
        callBack = back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, because the share branch of onResp reads getIntent and must
        // see this intent rather than the one that created the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // If the SDK does not handle the intent, the screen closes at once.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            ThirdPartWXHandler.handleIntent(getIntent());
            finish();
            return;
        }
        // Copied into a local so the worker uses the callback set at this moment, even if
        // setWXCallBack changes the field meanwhile.
        final CallBack back = callBack;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            final String code = ((SendAuth.Resp) resp).code;
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    try {
                        // Blocking GET through the router, which is why it runs off the main
                        // thread. If the JSON lacks unionid, getString throws and the catch
                        // reports err.
                        String json = RouterList.get().value(RouterBean.DATA_HTTP_GET_CALLBACK).callBack(String.class,
                                ServerUrl.of("https://api.weixin.qq.com/sns/oauth2/access_token") + "?appid=" + APP_ID
                                        + "&code=" + code + "&grant_type=authorization_code");
                        String unionid = new JSONObject(json).getString("unionid");
                        RouterList.get().value("data_local_push").open("WX_UNIONID", unionid);
                        if (back != null) {
                            back.success(resp);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "unionid", e);
                        if (back != null) {
                            back.err(resp);
                        }
                    }
                }
            });
        } else if (back != null) {
            back.err(resp);
        }
        // Reached on every branch, while the exchange and its callback may still be running after
        // the activity has closed.
        finish();
    }
}
