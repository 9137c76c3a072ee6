/*
 * Adds nothing to LinearLayout; it has only the constructor that XML inflation calls with
 * attributes.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 输入框下的选项组 (个人资料的输入面板)
 */
public class TouchSelect extends LinearLayout {

    public TouchSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
