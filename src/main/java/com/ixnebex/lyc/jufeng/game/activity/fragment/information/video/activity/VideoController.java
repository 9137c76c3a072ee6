/*
 * Subclasses the player library's base controller and returns 0 as its layout id; it adds nothing
 * else beyond its constructor.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.video.activity;

import android.content.Context;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * 视频页的播放器控制器: 自己没有界面, 界面和播放状态由加进来的 VideoParentView 处理
 */
public class VideoController extends BaseVideoController {

    public VideoController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
