/*
 * Builds an empty-state row in code. getView makes a full-size, centered vertical layout that
 * holds an image and a gray caption, and setIcon and setText fill them. The holder must come from
 * getView, because only that factory assigns image and text; the plain constructor leaves them
 * null.
 */
package com.ixnebex.lyc.jufeng.game.recycler.holder;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

public class NoDataHolder extends BaseHolder {

    /**
     * 200dp in pixels, computed per instance; setIcon takes the frame padding and size from it.
     */
    private final int size = UiUtils.dp2px(200);
    private ImageView image;
    private TextView text;
    public NoDataHolder(View view) {
        super(view);
    }
    public void setIcon(@DrawableRes int icon){
        image.setImageResource(icon);
        image.setBackgroundResource(R.mipmap.bg_icon);
        // Padding is 5%, 3% and 4% of size on the left, top and right, with none at the bottom.
        // Example: a size of 400 px gives padding 20, 12, 16, 0 and a view of 400 by 261, since
        // 400 * 0.653 = 261.2 is truncated.
        image.setPadding((int) (size*0.05),(int) (size * 0.03),(int) (size * 0.04),0);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = size;
        params.height = (int) (size * 0.653f);
    }

    public static NoDataHolder getView(Context context){
        LinearLayout layout = new LinearLayout(context);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the layout fills its parent while the
        // image and the caption wrap their content.
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(-2,-2));
        layout.addView(imageView);
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(-2,-2);
        textViewParams.topMargin = UiUtils.dp2px(20);
        textView.setLayoutParams(textViewParams);
        textView.setTextColor(context.getResources().getColor(R.color.gray_9));
        layout.addView(textView);

        NoDataHolder holder = new NoDataHolder(layout);
        holder.image = imageView;
        holder.text = textView;

        return holder;
    }

    public void setText(String showText) {
        text.setText(showText);
    }
}
