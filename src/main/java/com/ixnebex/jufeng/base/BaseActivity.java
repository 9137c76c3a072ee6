/*
 * Applies R.style.Activity_Theme before super.onCreate, because a theme must be set before the
 * window's views are created.
 */
package com.ixnebex.jufeng.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class BaseActivity extends Activity {


    /**
     * 初始化
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.Activity_Theme);//默认主题
        super.onCreate(savedInstanceState);
    }

}
