/*
 * Category-list row that reuses GameHolder's layout and clicks. A Game2 is converted to a Game,
 * keeping its computed status, before binding.
 */
package com.ixnebex.lyc.jufeng.game.recycler.holder;

import android.content.Context;

import com.ixnebex.lyc.jufeng.game.data.Game;
import com.ixnebex.lyc.jufeng.game.data.Game2;

/**
 * 分类列表的一行: 同 GameHolder
 */
public class ClassListHolder extends GameHolder {

    public ClassListHolder(Context context) {
        super(context);
    }

    public void set(Game2 game2) {
        Game game = game2.toGame();
        game.setStat(game2.getStat());
        set(game);
    }
}
