/*
 * A dark popup menu that builds one TextView row for each ActionItem added. Tapping a row closes
 * the popup and then passes the item and its index to the listener. cleanAction empties both the
 * item list and the rows, so the positions of later additions start again at 0.
 */
package com.ixnebex.lyc.app.webmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnebex.lyc.app.view.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页标题栏的弹出菜单: 一列 ActionItem, 点一项回调 (项, 位置) 后关闭
 */
public class TitlePopup extends PopupWindow {
    private final Context mContext;
    private final LinearLayout mList;
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private OnItemOnClickListener mItemOnClickListener;

    public TitlePopup(Context context, int width, int height) {
        // Width and height are passed straight to PopupWindow, so they are in pixels or the
        // LayoutParams constants.
        super(width, height);
        mContext = context;
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setBackgroundColor(Color.parseColor("#333333"));
        setContentView(mList);
        setFocusable(true);
        setOutsideTouchable(true);
        // Focusable, outside-touchable and given a background, the popup closes when the user taps
        // outside it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addAction(ActionItem action) {
        if (action == null) {
            return;
        }
        mActionItems.add(action);
        // The index is captured when the item is added and is not updated after that.
        final int position = mActionItems.size() - 1;
        TextView item = new TextView(mContext);
        item.setText(action.mTitle);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // This is 12 dp in pixels; at density 2 it is 24 px. The icon is sized to twice that, 24
        // dp square.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding * 2, padding);
        item.setCompoundDrawablePadding(padding);
        if (action.mDrawable != null) {
            action.mDrawable.setBounds(0, 0, padding * 2, padding * 2);
            item.setCompoundDrawables(action.mDrawable, null, null, null);
        }
        item.setOnClickListener(v -> {
            // The popup is dismissed before the callback, so the listener may show it again.
            dismiss();
            if (mItemOnClickListener != null) {
                mItemOnClickListener.onItemClick(action, position);
            }
        });
        mList.addView(item);
    }

    public void cleanAction() {
        mActionItems.clear();
        mList.removeAllViews();
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
