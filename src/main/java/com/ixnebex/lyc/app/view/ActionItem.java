/*
 * A menu entry holding a title and an icon that is loaded from a drawable resource.
 */
package com.ixnebex.lyc.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 标题栏弹窗 (TitlePopup) 的一项: 图标和文字
 */
public class ActionItem {
    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Context context, String title, int drawableId) {
        this.mTitle = title;
        // TitlePopup sets this drawable's bounds, so one ActionItem shared between menus also
        // shares those bounds.
        this.mDrawable = ContextCompat.getDrawable(context, drawableId);
    }
}
