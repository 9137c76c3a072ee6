/*
 * Builds the classification screen in code: a spacer as tall as the status bar sits above a
 * ScrollView holding a vertical list that ClassifyBean fills asynchronously. Injection runs first
 * in onCreateView because both injected fields are used a few lines later.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play.classify;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixnebex.lyc.jufeng.game.utils.Utils;

import io.reactivex.Observable;

import javax.inject.Inject;

public class ClassifyFragment extends Fragment {
    private final static String TAG = ClassifyFragment.class.getName();
    @Inject
    Observable<String> mObservable;
    @Inject
    ClassifyBean mClassifyBean;
    private LinearLayout mLinearLayout;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new component and module are built on each call, so every view creation gets a fresh
        // Observable and ClassifyBean, and the request runs again when the new Observable is
        // subscribed.
        DaggerClassifyCommponent.builder().classifyModule(new ClassifyModule()).build().inject(this);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mLinearLayout);
        // Rows appear only once the Observable emits on the main thread, so the view returned
        // below starts out empty.
        mClassifyBean.darwView(mObservable, mLinearLayout);
        LinearLayout linearLayout = new LinearLayout(getContext());
        View views = new View(getContext());
        // The spacer's height equals the status bar's, which pushes the scrolling content below
        // it.
        views.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusBarHeight(getContext())));
        // On API 23 and up the spacer is white. Below that it is black at alpha (int)(0.08f*255) =
        // 20, a faint grey band.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            views.setBackgroundColor(Color.WHITE);
        }else{
            views.setBackgroundColor(Color.argb((int)(0.08f*255),0,0,0));
        }
        linearLayout.addView(views);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(scrollView);
        return linearLayout;
    }

}
