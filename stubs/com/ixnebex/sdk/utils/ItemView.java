/*
 * Stand-in for the maker's SDK utilities (com.ixnebex.sdk, not in the repository): draws the "[*]"
 * marks of a prompt text as round bullets in the app's theme colour.
 */
package com.ixnebex.sdk.utils;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

public class ItemView {
    private static final String MARK = "[*]";

    /** Each "[*]" of the view's text becomes a bullet; the colour is the package's theme_color_one. */
    public static void TextViewDraw(TextView view, String packageName) {
        String text = view.getText().toString();
        int colorId = view.getResources().getIdentifier("theme_color_one", "color", packageName);
        int color = colorId == 0 ? Color.GRAY : view.getResources().getColor(colorId);
        int size = (int) (view.getTextSize() / 2);
        SpannableString spannable = new SpannableString(text);
        for (int at = text.indexOf(MARK); at >= 0; at = text.indexOf(MARK, at + MARK.length())) {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(color);
            dot.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(dot, ImageSpan.ALIGN_BASELINE), at, at + MARK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
    }
}
