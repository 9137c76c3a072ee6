/*
 * A base page that runs the subclass setup hooks in a fixed order around setContentView, wires the
 * optional title and back views, and sends the result of each permission back to the subclass.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.util.List;

/**
 * 带标题栏和权限回调的页面: onCreate 里先 setBeforeContentView, 再装 getContentViewId 的布局;
 * 布局里有 title_name 时显示 setViewTitle, 有 title_back 时点它关闭页面.
 * LmitManager.checkPermission 申请的权限 (请求码 1) 逐个回到 permissionSuccess / permissionLoss.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Each subclass gets its own class name as the tag.
     */
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so it is the place for window settings that must come
        // before the layout is set.
        setBeforeContentView();
        setContentView(getContentViewId());
        View title = findViewById(R.id.title_name);
        // setViewTitle is called twice, once for the check and once for the text.
        if (title instanceof TextView && setViewTitle() != null) {
            ((TextView) title).setText(setViewTitle());
        }
        View back = findViewById(R.id.title_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode != 1) {
            return;
        }
        // The permissions are handled one by one, so each denied permission shows the prompt
        // again. Two denials give two toasts.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionSuccess(permissions[i]);
            } else {
                String prompt = getPromptPermissionUsed();
                if (!TextUtils.isEmpty(prompt)) {
                    UiUtils.Toast(this, prompt);
                }
                permissionLoss(permissions[i]);
            }
        }
    }

    /**
     * 提示 (任何线程可调)
     */
    protected void toast(String msg) {
        UiUtils.Toast(this, msg);
    }

    /**
     * 标题栏的文字, 默认无
     */
    public String setViewTitle() {
        return null;
    }

    protected abstract void setBeforeContentView();

    protected abstract int getContentViewId();

    /**
     * 页面需要的权限 (LmitManager.checkPermission 申请)
     */
    public abstract List<String> permission();

    public abstract void permissionSuccess(String per);

    public abstract void permissionLoss(String per);

    /**
     * 权限被拒时提示的用途说明, null 不提示
     */
    protected abstract String getPromptPermissionUsed();
}
