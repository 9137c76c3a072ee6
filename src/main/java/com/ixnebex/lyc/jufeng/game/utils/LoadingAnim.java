/*
 * Shows a full-screen loading overlay over an activity's window. init builds a RelativeLayout that
 * fills its parent, with a centred ImageView 100 dp wide. It starts the frame animation and adds
 * the layout to the decor view. The AnimationDrawable is kept as the layout's tag so close and
 * reStart can stop and start it. close detaches the overlay, and reStart attaches the same overlay
 * again, possibly to another activity.
 */
package com.ixnebex.lyc.jufeng.game.utils;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnebex.lyc.jufeng.game.R;

public class LoadingAnim {
    private RelativeLayout mAnimationLoading;

    public static LoadingAnim init(Activity context) {
        LoadingAnim loadingAnim = new LoadingAnim();
        loadingAnim.mAnimationLoading = new RelativeLayout(context);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingAnim.mAnimationLoading.setLayoutParams(layoutParam);
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UiUtils.dp2px(100), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.loading_anim);
        // The cast requires R.drawable.loading_anim to be an animation list; otherwise it throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        loadingAnim.mAnimationLoading.setTag(animationDrawable);
        loadingAnim.mAnimationLoading.addView(imageView);
        ((ViewGroup) context.getWindow().getDecorView()).addView(loadingAnim.mAnimationLoading);

        return loadingAnim;
    }

    /**
     * Stops the animation even when the overlay is already detached, and removes the overlay only
     * if it still has a parent, so a second close does not throw.
     */
    public void close() {
        ((Animatable) mAnimationLoading.getTag()).stop();
        if (mAnimationLoading.getParent() != null) {
            ((ViewGroup) mAnimationLoading.getParent()).removeView(mAnimationLoading);
        }

    }

    /**
     * Removes the overlay from any current parent first, since a view that has a parent cannot be
     * added to another. It then adds the overlay to the given activity's decor view and restarts
     * the animation.
     */
    public void reStart(Activity contex) {
        if (mAnimationLoading.getParent() != null) {
            ((ViewGroup) mAnimationLoading.getParent()).removeView(mAnimationLoading);
        }
        ((ViewGroup) contex.getWindow().getDecorView()).addView(mAnimationLoading);
        ((Animatable) mAnimationLoading.getTag()).start();
    }
}
