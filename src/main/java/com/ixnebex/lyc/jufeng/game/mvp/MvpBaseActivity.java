/*
 * Base activity for the MVP screens: onCreate asks the subclass for its presenter through
 * createPresenter and attaches this activity as the view, and onDestroy detaches it again. It also
 * has helpers that move a title bar below the status bar and wire its back control to finish(),
 * plus a toast with a custom style.
 */
package com.ixnebex.lyc.jufeng.game.mvp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.utils.Utils;

/**
 * The subclass must implement V itself, because this activity is cast to V without a check when it
 * is attached.
 */
public abstract class MvpBaseActivity <V,T extends IMvpBasePresenter<V>> extends Activity {
    protected T mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter must not return null, since attachView is called on its result right
        // away.
        mPresenter=createPresenter();
        mPresenter.attachView((V) this);

    }

    /**
     * 由于tilte布局中特殊的UI，需要的设置
     */

    public  void initTitleForMargin(View tTitle){
        // Only LinearLayout and RelativeLayout params get the status-bar top margin; other parents
        // keep their margins. All four margins are replaced, so left, right and bottom become 0,
        // and repeated calls give the same result.
        ViewGroup.LayoutParams params = tTitle.getLayoutParams();
        if(params instanceof LinearLayout.LayoutParams){
            ((LinearLayout.LayoutParams) params).setMargins(0, Utils.getStatusBarHeight(this),0,0);
        }else if(params instanceof  RelativeLayout.LayoutParams){
            ((RelativeLayout.LayoutParams) params).setMargins(0, Utils.getStatusBarHeight(this),0,0);
        }
        // Looks for a cancel view first, then title_back; if neither exists, no click handler is
        // set.
        View cancel= tTitle.findViewById(R.id.cancel);
        if(cancel==null){
            cancel=tTitle.findViewById(R.id.title_back);
        }
        if (cancel!=null)
            cancel.setOnClickListener(v->finish());
    }

    public  void initTitleForPadding(View tTitle){
        ViewGroup.LayoutParams  p=tTitle.getLayoutParams();
        // A fixed height and the top padding both grow by the status bar height, so the content
        // keeps its size; a wrap or match height stays, and the padding makes room. Each call adds
        // it again.
        if (p.height > 0)
            p.height+=Utils.getStatusBarHeight(this);
        tTitle.setPadding(tTitle.getPaddingLeft(),tTitle.getPaddingTop()+Utils.getStatusBarHeight(this),tTitle.getPaddingRight(),tTitle.getPaddingBottom());
        View cancel= tTitle.findViewById(R.id.cancel);
        if(cancel==null){
            cancel=tTitle.findViewById(R.id.title_back);
        }
        if (cancel!=null)
            cancel.setOnClickListener(v->finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching also disposes the model's undisposed subscriptions, as
        // MvpBasePresenter.detechView does.
        mPresenter.detechView();
    }

    protected   abstract T createPresenter();

    /**
     * Builds the toast's view in code: a grey text box 180dp wide with 10dp rounded corners from a
     * CardView, shown for the default short duration.
     */
    public void showToast(String txt){
        Toast toast=new Toast(this);
        CardView cardView=new CardView(this);
        cardView.setElevation(0);
        cardView.setRadius(UiUtils.dp2px(10));
        TextView textView=new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(txt);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(13);
        textView.setBackgroundColor(Color.parseColor("#7F7F7F"));
        ViewGroup.LayoutParams  params=new ViewGroup.LayoutParams(UiUtils.dp2px(180),ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setMinHeight(UiUtils.dp2px(40));
        textView.setPadding(UiUtils.dp2px(10),UiUtils.dp2px(5),UiUtils.dp2px(10),UiUtils.dp2px(5));
        textView.setLayoutParams(params);
        cardView.addView(textView);
        toast.setView(cardView);
        toast.show();
    }
}
