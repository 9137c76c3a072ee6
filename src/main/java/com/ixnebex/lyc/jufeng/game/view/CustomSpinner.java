/*
 * Text view that acts as a drop-down built in code. It shows the hint until an item is chosen, and
 * each tap opens a modal list popup under the view. Picking a row stores its index, shows its text
 * and closes the popup. The selection is kept only as an index into the given list.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉选择: 未选时显示提示, 点击在下方列出选项 (密保问题)
 */
public class CustomSpinner extends TextView {
    private final List<String> items;
    /**
     * -1 means nothing is chosen, which getShowText turns into an empty string.
     */
    private int selection = -1;

    public CustomSpinner(Context context, String hint, List<String> items) {
        super(context);
        this.items = items;
        setHint(hint);
        setTextColor(Color.parseColor("#333333"));
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp converted to pixels by display density; at density 2 this is 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOnClickListener(this::showList);
    }

    private void showList(View anchor) {
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(anchor);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setSelectionItem(position);
            popup.dismiss();
        });
        popup.show();
    }

    public void setSelectionItem(int position) {
        // There is no range check, so an index outside the list throws from items.get.
        selection = position;
        setText(items.get(position));
    }

    /**
     * false: 锁定当前的选择, 不能再点开
     */
    public void setUnClickAble(boolean clickable) {
        setEnabled(clickable);
        setClickable(clickable);
    }

    /**
     * 选中的文字, 未选为 ""
     */
    public String getShowText() {
        return selection < 0 ? "" : items.get(selection);
    }
}
