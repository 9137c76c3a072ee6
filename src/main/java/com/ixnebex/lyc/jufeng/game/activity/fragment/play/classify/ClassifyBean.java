/*
 * Builds a vertical list of category rows from a JSON array string that an Observable emits, and
 * opens the category screen when a row is tapped. darwView subscribes to the Observable and turns
 * each array element into a row through createView. It puts grey 1dp dividers between the rows and
 * ties the subscription to the container's attachment, so the subscription is disposed when the
 * container is detached. Each row stores its JSON object as the tag on both of its clickable
 * parts, and onClick reads that tag back to build the Intent.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play.classify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.activity.classlist.GameClassActivity;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.view.JiuGongGeView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click listener for every row it builds, so it keeps no per-row state;
 * everything onClick needs travels in the view tags.
 */
public class ClassifyBean implements View.OnClickListener {
    private final static String TAG = "ClassifyBean";

    /**
     * Expects json to be a JSON array of objects. On a parse failure the trace is printed and any
     * rows already added stay in place; errors from the Observable itself go to the second
     * subscribe argument.
     */
    public void darwView(Observable<String> mObservable, LinearLayout mLinearLayout) {
        Disposable disposable = mObservable.subscribe((json) -> {
            try {
                JSONArray array = new JSONArray(json);
                mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                // Each divider is the window width minus 30dp wide and 1dp tall, and all dividers
                // share this one params object.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(UiUtils.getWindowWidth() - UiUtils.dp2px(30), UiUtils.dp2px(1));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(params);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                for (int ind = 0; ind < array.length(); ind++) {
                    mLinearLayout.addView(createView(mLinearLayout.getContext(), array.getJSONObject(ind)));
                    // Skips the divider after the last row, so n rows get n-1 dividers; for
                    // example, 3 categories give row, divider, row, divider, row.
                    if (array.length() - 1 == ind) continue;
                    View child = new View(mLinearLayout.getContext());
                    child.setBackgroundColor(Color.rgb(202, 202, 202));
                    child.setLayoutParams(layoutParams);
                    mLinearLayout.addView(child);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, Throwable::printStackTrace);
        // Only detach matters here. Disposing keeps a pending emission from adding views to a
        // container that has left the window, and the listener removes itself so it runs once.
        mLinearLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                disposable.dispose();
                v.removeOnAttachStateChangeListener(this);
            }
        });
    }

    private View createView(Context context, JSONObject json) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Each row is full width and 150dp tall, with a 50dp top margin.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(150));
        params.topMargin = UiUtils.dp2px(50);
        linearLayout.setLayoutParams(params);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dp2px(130), LinearLayout.LayoutParams.WRAP_CONTENT));
        try {
            textView.setText(json.getString("title"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        // The left column is 110dp wide and stacks the 25dp icon over the centred title; it acts
        // as one click target.
        LinearLayout leftTable = new LinearLayout(context);
        leftTable.setLayoutParams(new ViewGroup.LayoutParams(UiUtils.dp2px(110), ViewGroup.LayoutParams.MATCH_PARENT));
        leftTable.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(UiUtils.dp2px(25), UiUtils.dp2px(25)));
        leftTable.addView(imageView);
        leftTable.addView(textView);
        leftTable.setGravity(Gravity.CENTER);
        linearLayout.addView(leftTable);

        // A grey vertical separator, 1dp by 120dp, sits between the left column and the grid with
        // 10dp of margin on each side.
        View views = new View(context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(UiUtils.dp2px(1), UiUtils.dp2px(120));
        marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = UiUtils.dp2px(10);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        views.setLayoutParams(layoutParams);
        views.setBackgroundColor(Color.rgb(202, 202, 202));
        linearLayout.addView(views);
        // The icon URL is the "icon" value with a fixed query string appended; if the key is
        // missing, the trace is printed and the image stays empty.
        try {
            //加载图片
            Glide.with(context).load(json.getString("icon") + "?x-oss-process=image/resize,h_50").into(imageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JiuGongGeView child = new JiuGongGeView(context);
        child.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(child);
        ArrayList<JiuGongGeView.CLassStyle> arrayList = new ArrayList<>();
        // When "tag" is absent or null, the grid gets a single cell labelled with the title.
        // Otherwise it gets one cell per tag entry in array order, so a cell's index matches its
        // tag's index.
        try {
            //判断是否有标签
            if (json.isNull("tag")) {
                arrayList.add(new JiuGongGeView.CLassStyle(json.getString("title")));
            } else {
                JSONArray array = json.getJSONArray("tag");
                for (int ind = 0; ind < array.length(); ind++) {
                    JSONObject jsonObject = array.getJSONObject(ind);
                    JiuGongGeView.CLassStyle cLassStyle = new JiuGongGeView.CLassStyle(jsonObject.getString("name"));
                    // Any nonzero "havenew" marks the cell with a label and the value 1. An
                    // exception partway through the loop keeps the cells built so far.
                    if (jsonObject.getInt("havenew") != 0) {
                        cLassStyle.setTag("新", 1);
                    }
                    arrayList.add(cLassStyle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        child.setmList(arrayList);

        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        leftTable.setOnClickListener(this);
        child.setOnClickListener(this);
        // Both click targets carry the same JSONObject, which onClick casts back.
        leftTable.setTag(json);
        child.setTag(json);
        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        // The grid is checked first, so the LinearLayout branch handles the left column.
        // getSelectInd returning -1 means no cell is selected, and the tap is ignored.
        if (v instanceof JiuGongGeView) {
            int ind = ((JiuGongGeView) v).getSelectInd();
            JSONObject jsonObject = (JSONObject) v.getTag();
            if (ind == -1) return;
            Intent intent = new Intent(v.getContext(), GameClassActivity.class);
            intent.putExtra("data", jsonObject.toString());
            // "ind" is only sent when the item has tags; a tagless item's Intent carries just
            // "data", the same as a tap on the left column.
            if (!jsonObject.isNull("tag")) {
                intent.putExtra("ind", ind);
            }
            v.getContext().startActivity(intent);

        } else if (v instanceof LinearLayout) {
            JSONObject jsonObject = (JSONObject) v.getTag();
            Log.i(TAG, jsonObject.toString());
            Intent intent = new Intent(v.getContext(), GameClassActivity.class);
            intent.putExtra("data", jsonObject.toString());
            v.getContext().startActivity(intent);
        }
    }

}
