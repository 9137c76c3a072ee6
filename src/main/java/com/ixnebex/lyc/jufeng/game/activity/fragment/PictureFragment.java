/*
 * Fragment that only supplies the fragment_picture layout to BaseFragment; its view setup and
 * handler callback do nothing.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment;

import android.view.View;

import com.ixnebex.lyc.jufeng.game.R;

public class PictureFragment extends BaseFragment {
   @Override
   protected void handlerBackRun(int upData) {

   }

   @Override
   protected void initView(View contentView) {

   }

   @Override
   public int getViewId() {
      return R.layout.fragment_picture;
   }
}
