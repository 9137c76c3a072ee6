/*
 * Holds the paged game list for one tab and fetches more pages into it. Each load fills the page
 * number into the request template and posts it. It parses the reply into Game2 items and appends
 * them on the main thread. Then it runs the caller's callback so the view can redraw. refresh
 * resets to page 1 and empties the list first. The list is the one the caller passes in, so anyone
 * holding it sees every change.
 */
package com.ixnebex.lyc.jufeng.game.activity.classlist;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.Game2;
import com.ixnebex.lyc.jufeng.game.recycler.func.DataChange;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ClassListBean {

    private final ArrayList<Game2> mList;
    /**
     * Next page to request. It starts at 1, moves up as each request is built, and moves back when
     * a load reports an error, so that page is asked for again.
     */
    private int mPage;


    public ClassListBean(ArrayList<Game2> mList) {
        this.mList = mList;
        mPage = 1;
    }


    public void refresh(Observable<String> mObservable, Runnable run) {
        mPage = 1;
        mList.clear();
        // The callback runs right after clearing, so the view drops the old rows before the new
        // page arrives.
        run.run();
        loadData(mObservable, run);
    }

    public void loadData(Observable<String> mObservable, Runnable run) {
        // The template's %s gets the page number: with "page=%s&x", the first call sends
        // "page=1&x" and leaves mPage at 2. Posting and parsing run on the thread the source emits
        // on; only the final step moves to the main thread.
        mObservable
                .map((json) -> MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, String.format(json, (mPage++))))
                .map((json) -> {
                    List<Game2> games = Game2.arrayGame(json);
                    DataChange.settingDownloadStste2(games);
                    return games;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (games) -> {
                            mList.addAll(games);
                            run.run();
                        },
                        (e) -> {
                            mPage--;
                            Log.e("ClassListBean", "page load failed", e);
                        }
                );


    }


    /**
     * Sets the stat on the first Game2 whose hosts equals mFileName and returns its index, or -1 if
     * none matches.
     */
    public int upRunItemHost(String mFileName, int typeDownload) {
        for (int i = 0; i < mList.size(); i++) {
            Object game = mList.get(i);
            if (game instanceof Game2) {
                Game2 game1 = (Game2) game;
                if (game1.getHosts().equals(mFileName)) {
                    game1.setStat(typeDownload);
                    return i;
                }
            }
        }
        return -1;
    }
}
