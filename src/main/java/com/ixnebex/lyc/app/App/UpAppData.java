/*
 * Checks the server for a newer app version and offers an update. run is meant for a worker
 * thread: it fetches the version record for appName and the channel and compares it with the
 * installed version through compareVersion. It then posts one of three results to the main thread:
 * an up-to-date toast, a forced-update dialog that hands the download to DownManageService, or an
 * optional dialog. Choosing update in the optional dialog calls upPro, which downloads the APK,
 * polls its progress into a dialog and installs the file. isSilence hides the up-to-date message
 * and respects a version the user chose to ignore.
 */
package com.ixnebex.lyc.app.App;

import aixi.anlain.filedownload.DownloadListenerDefault;
import aixi.anlain.filedownload.bean.DownloadBean;
import aixi.anlain.filedownload.utils.Http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.view.View;

import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.filedown.DownManageService;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.manager.ToastManager;
import com.ixnebex.lyc.jufeng.game.utils.Formate;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP更新接口 用于进行APP更新
 */
@SuppressLint("SdCardPath")
public class UpAppData implements Runnable {


    private static final String TAG = "UpAppData";


    /**
     * @param canPause 可以断点
     * @param Silence 是否安静更新
     */
    public UpAppData(Context mContext, String app, boolean canPause, boolean Silence) {
        context = mContext;
        appName = app;
        // Passed to DownManageService.AddDownTask in the forced path; upPro does not read it.
        canPase = canPause;
        isSilence = Silence;
    }


    Context context;
    private String appName;
    private boolean canPase;

    public boolean isSilence;
    int TFUp = 0;


    @Override
    public void run() {

        HttpURLConnection connection = null;
        InputStream in;
        StringWriter writer = new StringWriter();
        try {
            // Builds the GetAppVersion query for this app's host name and the channel from
            // AllPublicData.
            URL U = new URL(AllPublicData.RequestUrl + "?sign=GetAppVersion&host=" + appName + "&key=123&channel=" + AllPublicData.Channel);

            connection = (HttpURLConnection) U.openConnection();
            // Only connecting is limited to 4000 ms; reading uses the connection's default
            // timeout.
            connection.setConnectTimeout(4000);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.setDoInput(true);
            connection.connect();

            in = connection.getInputStream();
            Formate.copyIo(in, writer);
            // The response must be JSON with string fields versions, address and upContent. A
            // missing field throws JSONException, which is handled below as already up to date.
            JSONObject jsonObject = new JSONObject(writer.toString());
            String http_version = jsonObject.getString("versions");
            String down_Url;
            String upContent;
            String UpContent_now;

            String localVersion = FileModify.getVersion(context);
            int upDataState = compareVersion(http_version, localVersion);

            ToastManager toastManager = new ToastManager();
            down_Url = jsonObject.getString("address");
            upContent = jsonObject.getString("upContent");
            // Splits on CRLF and numbers the lines from zero, so "a\r\nb" becomes "0.a\n1.b\n".
            String[] Str = upContent.split("\r\n");
            UpContent_now = "";
            for (int i = 0; i < Str.length; i++) {
                UpContent_now = UpContent_now + i + "." + Str[i] + "\n";
            }

            // Result 0 covers equal versions and also a remote version older than the local one.
            if (upDataState == 0) {//版本一致或者版本回调
                if (!isSilence) {
                    Message msg = new Message();
                    msg.what = HandlerUtils.TOAST;
                    msg.obj = "当前已经是最新版本";
                    HandlerUtils.postMain(msg);
                }
            } else if (upDataState == -1) {//版本差距太大
                // The forced dialog has only an update button. It starts DownManageService and
                // queues the download under the name wqwan with the canPause flag.
                toastManager.setTitle(ToastManager.TITLE_TYPE_VIEW_CENTER, "发现新版本" + http_version).setContext(ToastManager.CONTENT_TYPE_VIEW_LEFT, UpContent_now + "\n版本差距太大启用强制更新").setBtnRight("更新", ToastManager.BTN_TYPE_ACTIVELY, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startService(new Intent(context, DownManageService.class));
                        DownManageService.AddDownTask("wqwan", down_Url, canPase);
                        toastManager.close();
                    }
                });

                // The dialog is built on this worker thread but shown through the main-thread
                // handler.
                HandlerUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        toastManager.show();
                    }
                });

            } else {//需要更新

                // A silent check skips the dialog when the server version equals the one saved
                // under My_Ignore_UpData; a manual check always shows it.
                if (http_version.equals(Router.getRouter().getLocalString("My_Ignore_UpData")) && isSilence) {

                } else {
                    toastManager.setTitle(ToastManager.TITLE_TYPE_VIEW_CENTER, "发现新版本" + http_version).setContext(ToastManager.CONTENT_TYPE_VIEW_LEFT, UpContent_now).setBtnLeft("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toastManager.close();
                        }
                    }).setBtnCenter("忽略", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saves this version, so later silent checks stay quiet until the
                            // server offers a different one.
                            Router.getRouter().setLocalString("My_Ignore_UpData", http_version);
                            toastManager.close();
                        }
                    }).setBtnRight("更新", ToastManager.BTN_TYPE_ACTIVELY, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upPro(down_Url);
                            toastManager.close();
                        }
                    });

                    HandlerUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            toastManager.show();
                        }
                    });


                }
            }


        } catch (JSONException e1) {
            Log.e(TAG, "", e1);
            //json解析错误就是版本一致
            if (!isSilence) {
                Utils.Toast("当前已经是最新版本");
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "", e);
        } catch (IOException e) {
            // Network failures are only logged, so no message appears even on a manual check.
            Log.e(TAG, "网络连接出错", e);
        } finally {
            // Runs on every path, releasing the connection even after a parse or network failure.
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    /**
     * Shared by upPro, its progress poll and its download listener.
     */
    private Http http;
    private Disposable progressDisposable;

    private void upPro(String url) {
        DownLoadLists.clearAll();

        // Saves the APK as gamebox/wqwan.apk under external storage and fetches it in 30 MiB parts
        // (31,457,280 bytes).
        http = Http.url(url)
                .outFileName("wqwan.apk")
                .outFilePath(new File(Environment.getExternalStorageDirectory(), "gamebox").getAbsolutePath())
                .splitSize(1024 * 1024 * 30);

        ToastManager toastManager = new ToastManager();
        toastManager.setTitle(8, "更新进度");
        toastManager.setCancelable(true);
        toastManager.setPreMax(1000);
        toastManager.setPre(0);
        toastManager.show();


        // Polls every 500 ms on the main thread. Until the total size is known, each tick reads it
        // again. After that, each tick shows downloaded/total: 1000 of 2000 bytes gives
        // (1000+0.5)/2000 = 0.50025. Polling stops once the two sizes are equal.
        Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        // Also stored in progressDisposable, so the download listener can stop
                        // polling on error or success. interval calls onSubscribe during
                        // subscribe, so this is set before the download starts below.
                        progressDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mSize == 0) {
                            mSize = http.getmBean().getMSize();
                        } else {
                            toastManager.setPre((http.mBSize() + 0.5f) / mSize);
                            if (mSize == http.mBSize()) {
                                mDisposable.dispose();
                            }
                        }

                    }

                    private long mSize;


                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


        // Registered before http.file() starts, so the error and success callbacks go to this
        // listener.
        http.setDownloadListener(new DownloadListenerDefault() {
            @Override
            public void error(DownloadBean mBean) {
                progressDisposable.dispose();
                Message msg = new Message();
                msg.what = HandlerUtils.TOAST;
                msg.obj = "网络连接错误";
                HandlerUtils.postMain(msg);
                toastManager.close();
            }

            @Override
            public void success(DownloadBean mBean) {
                progressDisposable.dispose();
                toastManager.close();
                DownloadBean bean = http.getmBean();
                // Installs from the bean's directory joined to its file name.
                FileModify.InStallApk(context, bean.getMPath() + "/" + bean.getFileName());
            }
        });


        // Starts the download through ThreadManager only after the listener and the progress poll
        // are in place.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                http.file();
            }
        });


    }

    /**
     * 比较远程版本与本地版本
     *
     * @param httpVersion 远程接口版本
     * @param fileVersion 本地APP版本
     * @return 0 不需要更新, 1 需要更新, -1 主版本或次版本更新(或远程版本格式不符), 强制更新
     */
    private static int compareVersion(String httpVersion, String fileVersion) {

        String[] hsplit = httpVersion.split("\\.");

        String[] fsplit = fileVersion.split("\\.");

        // Examples: remote "2.3.5" against local "2.3.4" gives 1; "2.4.0" against "2.3.9" gives
        // -1; "2.3" gives -1 from the length check; "1.9.9" against "2.0.0" gives 0.
        if (hsplit.length != 3) return -1;
        if ((Integer.valueOf(hsplit[0])) > (Integer.valueOf(fsplit[0])))
            return -1;
        else if ((Integer.valueOf(hsplit[0])) < (Integer.valueOf(fsplit[0])))
            return 0;

        if ((Integer.valueOf(hsplit[1])) > (Integer.valueOf(fsplit[1])))
            return -1;
        else if ((Integer.valueOf(hsplit[1])) < (Integer.valueOf(fsplit[1])))
            return 0;

        // The patch number decides only when major and minor are equal; an equal or lower patch
        // returns 0.
        if ((Integer.valueOf(hsplit[2])) > (Integer.valueOf(fsplit[2]))) return 1;

        return 0;
    }


}
