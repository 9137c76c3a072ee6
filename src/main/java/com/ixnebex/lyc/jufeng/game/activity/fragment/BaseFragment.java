/*
 * Base for fragments that show a subclass-chosen layout and react to account events from the
 * hosting main activity. On attach it keeps the context. Once the activity exists it runs initView
 * and then, if the host is MainViewAvtivity, registers three Run callbacks under "user_login",
 * "Logout" and "UP_IMAGE", removing the same ones in onDestroy. Each callback posts a message code
 * to baseHandler only while MainViewAvtivity.getmJs() is non-null, and the handler passes that
 * code to handlerBackRun. It also loads a local HTML page into a WebView, preferring a downloaded
 * copy over the bundled asset.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.tools.Fhttp;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.manager.Run;

import java.util.UUID;

public abstract class BaseFragment extends Fragment {

    /**
     * Random per-instance value passed to setUid on each callback this fragment registers.
     */
    protected final long UID=UUID.randomUUID().getLeastSignificantBits();

    /**
     * Set only by this class's onCreateView; a subclass that overrides onCreateView without
     * calling super leaves it null, and initView then receives null.
     */
    protected View view;


    /**
     * Saved in onAttach; registBC and onDestroy check that it is a MainViewAvtivity before using
     * the callback registry.
     */
    public Context baseContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.baseContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container argument is not used.
        view = View.inflate(getContext(), getViewId(), null);
        return view;
    }

    /**
     * 调用initview方法
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclass views are set up before callbacks are registered, so any later message reaches
        // handlerBackRun with the views already in place.
        initView(view);
        registBC();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Run loginRun;
    private Run loginOutRun;
    private Run changeImg;

    /**
     * Codes handed to handlerBackRun; login and logout events both produce code 1.
     */
    public static final int HANDLER_UP_LOGIN_STATE = 1;
    public static final int HANDLER_UP_CHANGE_ACCOUNT_IMG = 2;

    /**
     * The callbacks are kept in fields so onDestroy can pass the very same objects to delBC.
     */
    private void registBC() {

        loginRun = new Run() {
            @Override
            public void exe() {
                if (MainViewAvtivity.getmJs() != null) {
                    baseHandler.sendEmptyMessage(HANDLER_UP_LOGIN_STATE);
                }
            }
        }.setUid(UID);

        loginOutRun = new Run() {
            @Override
            public void exe() {
                if (MainViewAvtivity.getmJs() != null) {
                    baseHandler.sendEmptyMessage(HANDLER_UP_LOGIN_STATE);
                }
            }
        }.setUid(UID);

        changeImg = new Run() {
            @Override
            public void exe() {
                if (MainViewAvtivity.getmJs() != null) {
                    baseHandler.sendEmptyMessage(HANDLER_UP_CHANGE_ACCOUNT_IMG);
                }
            }
        }.setUid(UID);

        // Outside MainViewAvtivity nothing is registered, so these events never reach
        // handlerBackRun.
        if (baseContext instanceof MainViewAvtivity) {
            ((MainViewAvtivity) baseContext).addBC("user_login", loginRun);
            ((MainViewAvtivity) baseContext).addBC("Logout", loginOutRun);
            ((MainViewAvtivity) baseContext).addBC("UP_IMAGE",changeImg);
        }
    }

    /**
     * Uses the copy under rootpath+tempcat when it exists; otherwise it shows the bundled asset of
     * the same name and, on a new thread, calls Fhttp.UpFileS with the HtmlServer address, that
     * directory and the name.
     */
    public void webViewLocation(WebView webView, String html){
        if (FileModify.ExistsFileHas(AllPublicData.rootpath+AllPublicData.tempcat+html)){
            webView.loadUrl("file://"+AllPublicData.rootpath+AllPublicData.tempcat+html);
        }else{
            webView.loadUrl("file:///android_asset/"+html);
            new Thread(() -> {
                byte[] isOver = {1};
                Fhttp.UpFileS(AllPublicData.HtmlServer+html, AllPublicData.rootpath + AllPublicData.tempcat, html, isOver);
            }).start();
        }
    }

    /**
     * new Handler() binds to the looper of the thread that builds the fragment, so handlerBackRun
     * runs there whatever thread called exe.
     */
    public Handler baseHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            handlerBackRun(msg.what);
        }
    };

    /**
     * Receives HANDLER_UP_LOGIN_STATE or HANDLER_UP_CHANGE_ACCOUNT_IMG from the registered
     * callbacks.
     */
    protected abstract void handlerBackRun(int what);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the instances stored by registBC under the same keys.
        if (baseContext instanceof MainViewAvtivity) {
            ((MainViewAvtivity) baseContext).delBC("user_login", loginRun);
            ((MainViewAvtivity) baseContext).delBC("Logout", loginOutRun);
            ((MainViewAvtivity) baseContext).delBC("UP_IMAGE",changeImg);
        }
    }

    /**
     * 用于初始化view操作
     */
    protected abstract void initView(View view);

    /**
     * 获取view的id
     *
     * @return
     */
    public abstract int getViewId();
}
