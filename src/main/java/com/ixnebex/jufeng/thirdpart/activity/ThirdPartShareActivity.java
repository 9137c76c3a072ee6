/*
 * Shows a bottom share sheet that sends a ShareBean (either a local image path, or a link with
 * title, summary and picture URL) to QQ, Qzone, WeChat friends or Moments, Weibo, or the system
 * share chooser. onCreate reads the bean and a hint bitmask from the intent, builds the three SDK
 * clients, and initView then wires or hides each button. A tap runs the matching Runnable and
 * records a channel label. Results come back through onActivityResult with mQQListener, onResp as
 * the WeChat event handler, or the Weibo callbacks, and each of these ends in shareSuccess or
 * shareError. Those two run the static callbacks at most once, close the activity and post a log
 * entry from a background thread.
 */
package com.ixnebex.jufeng.thirdpart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.io.ByteStreams;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.base.manager.Run;
import com.ixnebex.jufeng.base.manager.ThreadManager;
import com.ixnebex.jufeng.base.tools.Debugger;
import com.ixnebex.jufeng.base.tools.MyToast;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.thirdpart.IsBottomBarExitsUtil;
import com.ixnebex.jufeng.thirdpart.R;
import com.ixnebex.jufeng.thirdpart.ThirdPartWXHandler;
import com.ixnebex.jufeng.thirdpart.data.ThirdPartSetting;
import com.ixnebex.jufeng.thirdpart.dialog.bean.ShareBean;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class ThirdPartShareActivity extends Activity implements  View.OnClickListener , IWXAPIEventHandler, WbShareCallback {
    private static final String TAG = "ThirdPartShareActivity";
    private ShareBean shareBean;
    private Tencent mTencent;
    private IWXAPI wxapi;
    private WbShareHandler shareHandler;
    /**
     * Shared by all instances and set through setCall before the activity starts. shareSuccess,
     * shareError and the close tap clear both, so each setCall yields at most one callback run.
     */
    private static Runnable success, error;
    /**
     * Bitmask of buttons to hide: 2 QQ friend, 4 Qzone, 8 WeChat friend, 0x10 Moments, 0x20 Weibo,
     * 0x40 more. For example, 0x22 hides QQ friend and Weibo.
     */
    private int mHint;
    /**分享渠道*/
    private String shareChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thirdpart_share_activity);
        Intent intent = getIntent();
        shareBean = (ShareBean) intent.getSerializableExtra("bean");
        // A missing hint gives 0, so every button stays visible unless ThirdPartSetting.CONTUSE
        // later adds the WeChat bits.
        mHint = intent.getIntExtra("hint", 0);
        mTencent = Tencent.createInstance(ThirdPartSetting.QQ_APP_ID, getApplicationContext());
        wxapi = WXAPIFactory.createWXAPI(this, ThirdPartSetting.WX_APP_ID, true);
        shareHandler = new WbShareHandler(this);
        initView();
        /*если есть нижние кнопки, то подымаем выше одписание*/
        if(IsBottomBarExitsUtil .isNavigationBarShowing(this)){
            LinearLayout share_layout =  findViewById(R.id.share_layout);
            LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams) share_layout.getLayoutParams();
            // The left, top and right margins are reset to 0; only the bottom margin takes the
            // navigation bar height.
            layoutParams.setMargins(0,0,0, IsBottomBarExitsUtil .getNavigationBarHeight(this));
            share_layout.setLayoutParams(layoutParams);
        }
    }

    private void initView(){
        // Only image shares get a preview, loaded by Glide with 40px rounded corners. Link shares
        // leave the picture view as the layout defines it.
        if(shareBean.type==ShareBean.TYPE_IMAGE){
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(40));
            Glide.with(this).load(shareBean.imagetUrl).apply(options).into((ImageView) findViewById(R.id.thirdpart_pic));
        }
        //隐藏微信好友和微信朋友圈
        if (!ThirdPartSetting.CONTUSE)
            mHint |= 0x18;

        findViewById(R.id.share_cont).setOnClickListener(this) ;
        // A hidden button also gets no click listener, so its Runnable can only run from a visible
        // button.
        if ((mHint & 2) != 0)
            findViewById(R.id.shareQQManTV).setVisibility(View.GONE) ;
        else findViewById(R.id.shareQQManTV).setOnClickListener(this) ;
        if ((mHint & 4) != 0)
            findViewById(R.id.shareQQSpaceTV).setVisibility(View.GONE) ;
        else findViewById(R.id.shareQQSpaceTV).setOnClickListener(this) ;
        if ((mHint & 8) != 0)
            findViewById(R.id.shareWXManTV).setVisibility(View.GONE) ;
        else findViewById(R.id.shareWXManTV).setOnClickListener(this) ;
        if ((mHint & 0x10) != 0)
            findViewById(R.id.shareWXCFTV).setVisibility(View.GONE) ;
        else findViewById(R.id.shareWXCFTV).setOnClickListener(this) ;
        if ((mHint & 0x20) != 0)
            findViewById(R.id.shareWB).setVisibility(View.GONE) ;
        else findViewById(R.id.shareWB).setOnClickListener(this) ;
        if ((mHint & 0x40) != 0)
            findViewById(R.id.more).setVisibility(View.GONE) ;
        else findViewById(R.id.more).setOnClickListener(this) ;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo SDK returns its result as a new intent, and doResultIntent dispatches it to
        // this activity's onWbShare callbacks.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data) ;
        if (mTencent != null)
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener) ;
        // Request code 100 with result code 0 is treated as success. Any other result code for
        // that request is treated as an error.
        if (requestCode == 100) {
            if (resultCode == 0)
                shareSuccess() ;
            else shareError() ;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId() ;
        if (id == R.id.share_cont) {
            // The close tap clears the pending callbacks without running either one, and it writes
            // no log entry.
            success = null ;
            error = null ;
            finish() ;
        }
        else if (id == R.id.shareQQManTV){
            ShareShareQQManTV.run() ;
            // The label is assigned after run() returns. If that run already reached shareError,
            // as a failed Weibo registration does, the background log may read the previous value.
            shareChannel = "QQ好友";
        }
        else if (id == R.id.shareQQSpaceTV){
            ShareShareQQSpaceTV.run() ;
            shareChannel = "QQ空间";
        }
        else if (id == R.id.shareWXManTV){
            ShareShareWXManTV.run() ;
            shareChannel = "微信好友";
        }
        else if (id == R.id.shareWXCFTV){
            ShareShareWXCFTV.run() ;
            shareChannel = "微信朋友圈";
        }
        else if (id == R.id.shareWB){
            ShareShareWB.run() ;
            shareChannel = "新浪微博";
        }
        else if (id == R.id.more){
            ShareMore.run() ;
            shareChannel = "更多";
        }
    }

    /**
     * Fills the keys that shareToQQ and shareToQzone read. Image shares send only the local path,
     * while link shares send title, summary, target URL and picture URL, plus the cflag value.
     */
    private void mQQBundle(Bundle params){
        if(shareBean.type==ShareBean.TYPE_IMAGE){
            //要分享的是图片
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", shareBean.imagetUrl);
        }else {
            //要分享的是链接
            params.putInt("req_type", 1) ;
            params.putString("title", shareBean.title) ;
            params.putString("summary", shareBean.summary) ;
            params.putString("targetUrl", shareBean.targetUrl) ;
            params.putString("imageUrl", shareBean.imagetUrl) ;
            params.putInt("cflag", 2) ;
        }

    }
    private IUiListener mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // Any failure here counts as an error: a non-JSONObject response, a missing "ret" key,
            // or a nonzero ret.
            JSONObject j = (JSONObject) o ;
            try {
                if (j.getInt("ret") != 0)
                    throw new Exception("") ;
                shareSuccess() ;
            } catch (Exception e) {
                e.printStackTrace();
                shareError() ;
            }
        }

        @Override
        public void onError(UiError uiError) {
            shareError() ;
        }

        @Override
        public void onCancel() {
            // A user cancel is reported the same way as a failure.
            shareError();
        }
    } ;

    Runnable ShareShareQQManTV = ()->{
        Bundle params = new Bundle() ;
        mQQBundle(params);
        mTencent.shareToQQ(ThirdPartShareActivity.this, params, mQQListener) ;
    };

    /**
     * Qzone takes the picture as a list, so the single imageUrl string from mQQBundle is replaced
     * by a one-element list. For image shares no imageUrl was set, and remove does nothing.
     */
    Runnable ShareShareQQSpaceTV = ()->{
        Bundle params = new Bundle() ;
        mQQBundle(params);
        ArrayList<String> imgs = new ArrayList<>() ;
        imgs.add(shareBean.imagetUrl) ;
        params.remove("imageUrl") ;
        params.putStringArrayList("imageUrl", imgs) ;
        mTencent.shareToQzone(ThirdPartShareActivity.this, params, mQQListener) ;
    };

    Runnable ShareShareWXManTV = ()->{
        // The argument goes straight into req.scene. The friend button passes 0 and the Moments
        // button passes 1.
        wxShare(0) ;
    };

    Runnable ShareShareWXCFTV = ()->{
        wxShare(1) ;
    };

    private void wxShare(int session){
        boolean reg = wxapi.registerApp(ThirdPartSetting.WX_APP_ID);
        // When registration fails, a toast is shown and the method returns. No callback runs, and
        // the sheet stays open.
        if(!reg){
            MyToast.toast(R.string.regist_wx_err) ;
            return;
        }
        ThirdPartWXHandler.setHandler(wxapi, ThirdPartShareActivity.this);
        // File reading, the network fetch and bitmap work run off the UI thread. Errors are posted
        // back to the UI thread because shareError calls finish.
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                WXMediaMessage msg = new WXMediaMessage();
                if(shareBean.type==ShareBean.TYPE_IMAGE){
                    //分享的是图片
                    try {
                        InputStream inputStream = new FileInputStream(shareBean.imagetUrl);//你的图片路径
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        ByteStreams.copy(inputStream, outputStream);
                        inputStream.close();

                        byte[] bytes = outputStream.toByteArray();
                        outputStream.close();
                        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // The thumbnail is 200x200 JPEG at quality 50, while the full bitmap goes
                        // into the image object. On an IO failure the thread returns without
                        // sending and reports an error on the UI thread.
                        Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bmp, 200, 200);
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 50, output);
                        msg.thumbData = output.toByteArray();
                        Debugger.i("exe: "+msg.thumbData.length);
                        output.close();

                        WXImageObject mediaObject = new WXImageObject(bmp);
                        msg.mediaObject = mediaObject;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ThirdPartShareActivity.this.runOnUiThread(ThirdPartShareActivity.this::shareError);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ThirdPartShareActivity.this.runOnUiThread(ThirdPartShareActivity.this::shareError);
                        return;
                    }
                }else {
                    //要分享的是链接
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareBean.targetUrl;
                    msg.mediaObject = webpage;

                    msg.title = shareBean.title;
                    msg.description = shareBean.summary;
                    try {
                        // Fetches the picture bytes through the router service. Any exception,
                        // including null bytes or a failed decode, is swallowed, so the link is
                        // still sent without thumbData.
                        byte[] bytes = RouterList.get().value("data_http_get_callback_bytes").
                                callBack(byte[].class, shareBean.imagetUrl);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // Link thumbnails are 500x500 JPEG at quality 50, larger than the 200x200
                        // thumbnails used for image shares.
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 500, 500);
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, output);
                        msg.thumbData = output.toByteArray();
                        Debugger.i("exe: "+msg.thumbData.length);
                        output.close();
                    }catch (Exception e){}
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Makes the transaction id "webpage" followed by the current epoch milliseconds,
                // so each send gets a different id.
                req.transaction = "webpage" + String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = session;

                wxapi.sendReq(req);
            }
        });


    }

    Runnable ShareShareWB = ()->{
        // This runs on the UI thread. When registerApp returns false, the result goes to
        // shareError, which closes the sheet.
        shareHandler.setProgressColor(0xff33B5E5);
        boolean registered = shareHandler .registerApp() ;
        if (registered)
            shareWB(shareBean) ;
        else shareError() ;
    };

    private void shareWB(ShareBean data) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = new ImageObject();
        // An ImageObject is always attached. It carries a picture only if the file read or the
        // fetch below succeeds.
        if(data.type==ShareBean.TYPE_IMAGE){
            //分享的是图片
            weiboMessage.imageObject.imagePath = data.imagetUrl;
            try {
                InputStream inputStream = new FileInputStream(data.imagetUrl);//你的图片路径
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                ByteStreams.copy(inputStream, outputStream);
                inputStream.close();

                byte[] bytes = outputStream.toByteArray();
                outputStream.close();
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bmp, 200, 200);
                weiboMessage.imageObject.setImageObject(thumbBmp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            weiboMessage.textObject = new TextObject();
            // The text is the summary and target URL joined by one space. For example, summary
            // "Hi" and URL "u" give "Hi u".
            weiboMessage.textObject.text = data.summary + " " + data.targetUrl;
            try {
                byte[] bytes = RouterList.get().value("data_http_get_callback_bytes").
                        callBack(byte[].class, data.imagetUrl);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Unlike the WeChat path, the fetched bitmap is attached at full size with no
                // thumbnail step. Fetch failures are swallowed and the text is sent alone.
                weiboMessage.imageObject.setImageObject(bitmap);
            }catch (Exception e){}
        }
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * Opens the system chooser with plain text made from a fixed lead-in, the title directly
     * followed by the target URL, and a fixed trailing line. Nothing here calls shareSuccess or
     * shareError, so the sheet stays open and no log entry is written.
     */
    Runnable ShareMore = ()->{
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        String text = "我刚在我去玩App看到这个，快来围观:\n" + shareBean.title+shareBean.targetUrl + "\n" +
                "更深度内容，更有趣网友，尽在 " +"我去玩游戏盒" ;
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    } ;

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK counts as success. Cancel, denial and every other code go to shareError.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK)
            shareSuccess() ;
        else shareError() ;
    }

    @Override
    public void onWbShareSuccess() {
        shareSuccess() ;
    }

    @Override
    public void onWbShareCancel() {
        shareError() ;
    }

    @Override
    public void onWbShareFail() {
        shareError() ;
    }

    /**
     * Runs the error callback, clears both statics so a later result cannot fire them again,
     * closes the sheet, then logs status 0.
     */
    private void shareError() {
        if (error != null)
            error.run() ;
        success = null ;
        error = null ;
        finish() ;
        upShareLog(false);
    }

    /**
     * Mirrors shareError. It runs the success callback, clears both statics, finishes and logs
     * status 1.
     */
    private void shareSuccess() {
        if (success != null)
            success.run() ;
        success = null ;
        error = null ;
        finish() ;
        upShareLog(true);
    }

    /**
     * 记录分享的日志 ↓
     *  sign=box_share&userid=用户进行操作的用户id&from=android_我去玩游戏盒_版本号&to=同from
     *  rst=哪个渠道QQ空间/QQ好友/微信好友/微信朋友圈/新浪微博/更多
     *  status=1成功0失败
     *  info=如果是分享的链接 为shareBean的内容 如果是分享的图片 为图片
     * @param isSuccess 是否分享成功
     */
    private void upShareLog(boolean isSuccess){

        // Runs on a background thread after finish, and reads shareBean and shareChannel from this
        // instance.
        ThreadManager.init().exe(new Run() {
            @Override
            public void run() {
                String status;
                if(isSuccess){
                    status = "1";
                }else {
                    status = "0";
                }

                // The literal text "null" is sent when no user is stored or the stored user is
                // empty.
                String userId = "null";
                if(UserInfor.userInfor !=null && !UserInfor.userInfor.isEmpty()){
                    userId = UserInfor.userInfor.getUserid();
                }

                // Example: with version name 1.2.0, from becomes "android_", then the app label,
                // then "_1.2.0", and to repeats the same value.
                String from = "android"+"_"+"我去玩游戏盒"+"_"+getVersion(ThirdPartShareActivity.this);
                String to = from;
                // Default link shares send the bean's toString output. All other types send a
                // fixed label for a picture.
                String info = shareBean.type==ShareBean.TYPE_DEFAULT? shareBean.toString():"图片";

                String object = "sign=box_share&userid="+userId+"&from="+from+"&to="+to+"&rst="+shareChannel+"&status="
                        +status+"&info="+info;
                // The ampersand-joined string goes unencoded to the "api_req_callback" router
                // service, and any result it returns is ignored.
                RouterList.get().value("api_req_callback").callBack(String.class,object);
            }
        });



    }

    /**
     * Replaces whatever pair is still pending. Null is accepted for either argument, because
     * shareSuccess and shareError check for null before running.
     */
    public static void setCall(Runnable succ, Runnable err) {
        success = succ ;
        error = err ;
    }

    @Override
    public void finish() {
        super.finish() ;
        // Plays the dialog_out animation for both the entering and the exiting window, on every
        // close path.
        overridePendingTransition(R.anim.dialog_out, R.anim.dialog_out);
    }

    /**
     * 获得当前apk的版本号
     */
    public static String getVersion(Context context) {
        // Returns the manifest versionName. If the lookup throws, it logs the error and returns
        // "0.0.0".
        String version;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (Exception e) {
            Log.e(TAG,"",e);
            version="0.0.0";
        }
        return version;
    }
}
