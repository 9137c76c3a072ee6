/*
 * Binds one game row and turns its status code into the button label, then reads that label back
 * on click to choose the action. The actions are open details, play online, queue or resume the
 * download, install, launch, or pause. Because the label is the state the click handler acts on,
 * changing a label string here needs the same change in onClick. Games that are not apps always
 * show the online-play label, whatever their status.
 */
package com.ixnebex.lyc.jufeng.game.recycler.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.app.filedown.DownManageService;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.Game;
import com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists;
import com.ixnebex.lyc.jufeng.game.funcation.download.bean.FileBean;

/**
 * 一行游戏: 图标, 名字, 大小和简介, 按下载状态 (Game.getStat) 变的按钮;
 * 状态 0 无, 1 下载中, 2 已下载, 3 已安装, 4 等待, 5 暂停, 10 合并中
 */
public class GameHolder extends BaseHolder implements View.OnClickListener {

    private ImageView icon;
    private TextView name, info, state;
    private Context context;
    private Game game;

    public GameHolder(Context context) {
        super(View.inflate(context, R.layout.item_game, null));
        this.context = context;
        icon = itemView.findViewById(R.id.game_icon);
        name = itemView.findViewById(R.id.game_name);
        info = itemView.findViewById(R.id.game_info);
        state = itemView.findViewById(R.id.game_state);
        itemView.setOnClickListener(this);
        state.setOnClickListener(this);
    }

    public void set(Game game) {
        this.game = game;
        Glide.with(context).load(game.getGameIco()).into(icon);
        name.setText(game.getGameName());
        info.setText(Game.GAME_TYPE_APP.equals(game.getDtype()) ? game.getGameSize() + "  " + game.getGameIntro() : game.getGameIntro());
        state.setText(label(game));
    }

    /**
     * For status 1 the label becomes a percentage when the running download is this game's apk and
     * its total size is known. For example, getSize() 3,000,000 against mFileSize 12,000,000 gives
     * "25%". Otherwise it shows the plain downloading text.
     */
    private static String label(Game game) {
        if (!Game.GAME_TYPE_APP.equals(game.getDtype())) return "在线玩";
        switch (game.getStat()) {
            case 1:
                FileBean run = DownLoadLists.getmRunBean();
                if (run != null && run.mFileSize > 0 && run.mFileName.equals(game.getHosts() + ".apk"))
                    return (int) (run.getSize() * 100 / run.mFileSize) + "%";
                return "下载中";
            case 2:
                return "安装";
            case 3:
                return "玩游戏";
            case 4:
                return "等待";
            case 5:
                return "继续";
            case 10:
                return "合并中";
            default:
                return "下载";
        }
    }

    @Override
    public void onClick(View v) {
        // A click before the first set() has no game to act on.
        if (game == null) return;
        if (v != state) {
            MainViewAvtivity.getmJs().OpenGameDrtails(game.getHosts());
            return;
        }
        String text = state.getText().toString();
        if ("在线玩".equals(text)) {
            MainViewAvtivity.getmJs().OpenH5(game.getHosts());
        } else if ("下载".equals(text) || "继续".equals(text)) {
            // Shows an interim preparing label at once; it stays until the row is bound again with
            // a new status.
            state.setText("准备中");
            DownManageService.AddDownTask(game.getHosts(), game.getDownAddress());
        } else if ("安装".equals(text)) {
            MainViewAvtivity.getmJs().InStallApk(game.getHosts());
        } else if ("玩游戏".equals(text)) {
            MainViewAvtivity.getmJs().OpenApp(game.getPackName());
        } else if (!"合并中".equals(text)) {
            DownManageService.paseDownTask(game.getHosts());
        }
    }
}
