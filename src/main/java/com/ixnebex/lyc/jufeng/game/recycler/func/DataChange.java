/*
 * Computes a numeric download status for each game from the shared download queues and the device,
 * and writes it into the game objects so list rows can render it. Both public methods use the same
 * private lookup. The variant taking a raw list leaves any entry that is not a Game untouched.
 */
package com.ixnebex.lyc.jufeng.game.recycler.func;

import android.text.TextUtils;

import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.Game;
import com.ixnebex.lyc.jufeng.game.data.Game2;
import com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists;
import com.ixnebex.lyc.jufeng.game.funcation.download.bean.FileBean;

import java.io.File;
import java.util.List;

/**
 * 按下载队列和本机 (已安装, 已下载) 设置游戏的状态 (见 GameHolder)
 */
public class DataChange {

    /**
     * 列表里的 Game (其它项不变)
     */
    public static void settingDownloadStste(List list) {
        for (Object obj : list) {
            if (obj instanceof Game) {
                Game game = (Game) obj;
                game.setStat(state(game.getHosts(), game.getPackName()));
            }
        }
    }

    public static void settingDownloadStste2(List<Game2> list) {
        for (Game2 game : list) {
            game.setStat(state(game.getHosts(), game.getPackName()));
        }
    }

    /**
     * The first match wins, in this order: running download 1, waiting 4, paused 5, installed 3,
     * apk file present 2, else 0. Files are matched by host plus ".apk", so a game whose apk is on
     * disk and also queued reports its queue state. An empty package name skips the install check.
     */
    private static int state(String host, String packName) {
        String name = host + ".apk";
        FileBean run = DownLoadLists.getmRunBean();
        if (run != null && run.mFileName.equals(name)) return 1;
        for (FileBean bean : DownLoadLists.getmWaitList()) if (bean.mFileName.equals(name)) return 4;
        for (FileBean bean : DownLoadLists.getmPaseList()) if (bean.mFileName.equals(name)) return 5;
        if (!TextUtils.isEmpty(packName) && MainViewAvtivity.getmJs().GetLocaInstallEnd(packName) == 2) return 3;
        if (new File(MainViewAvtivity.getmJs().GetDownPath(), name).exists()) return 2;
        return 0;
    }
}
