/*
 * Shows a pull-to-refresh list that mixes a banner row, game rows and poster images, loaded page
 * by page from a server on worker threads. addData builds each new list off the main thread and
 * posts it to the Handler, which swaps mItems in and calls notifyDataSetChanged. The adapter
 * observer then clears isload and the refresh spinner, and that ends the load. Download progress
 * reaches game rows two ways: a listener registered with DownLoadLists, and a one-second timer
 * that polls the running download. Both match a game by file name and post a single-row update.
 * setView needs the views that onCreateView builds, and it runs from onActivityCreated.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.Game;
import com.ixnebex.lyc.jufeng.game.data.NewsAll;
import com.ixnebex.lyc.jufeng.game.funcation.download.DownLoadLists;
import com.ixnebex.lyc.jufeng.game.funcation.download.Listener;
import com.ixnebex.lyc.jufeng.game.funcation.download.bean.FileBean;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.recycler.func.DataChange;
import com.ixnebex.lyc.jufeng.game.recycler.holder.BaseHolder;
import com.ixnebex.lyc.jufeng.game.recycler.holder.GameHolder;
import com.ixnebex.lyc.jufeng.game.recycler.holder.TitleHolder;
import com.ixnebex.lyc.jufeng.game.utils.Log;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlayRecFragment extends Fragment {


    /**
     * The worker-thread loaders and the download callbacks change the list and views only by
     * posting here. The handler runs on the Looper of the thread that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UP_VIEW:
                    // Emptying the recycled pool drops spare holders built for the old list. A
                    // TitleHolder, for one, takes a list only on its first bind.
                    if (msg.obj instanceof ArrayList) mItems = (ArrayList) msg.obj;
                    recycler.getRecycledViewPool().clear();
                    adapter.notifyDataSetChanged();
                    break;
                case HANDLER_UP_ITEM:
                    // The index was found on an earlier list. If the list has been swapped since,
                    // the index may be past the end or point at a non-game row, and then nothing
                    // is refreshed.
                    if (mItems.size() > msg.arg1) {
                        Object obj = mItems.get(msg.arg1);
                        if (obj instanceof Game)
                            adapter.notifyItemChanged(msg.arg1);
                    }
                    break;
                // Posted by the observer at the end of each whole-list refresh.
                case HANDLER_STOP_SCROLL:
                    recycler.stopScroll();
                    recycler.stopNestedScroll();
                    break;
                // Undoes the setNestedScrollingEnabled(false) that the pull-to-refresh listener
                // applies.
                case HANDLER_CAN_SCROOL:
                    recycler.setNestedScrollingEnabled(true);
                    break;
                case HANDLER_TOO_ONE:
                    recycler.scrollToPosition(0);
                    break;
            }
        }
    };
    private static final int HANDLER_UP_VIEW = 1;
    private static final int HANDLER_UP_ITEM = 2;
    private static final int HANDLER_STOP_SCROLL = 3;
    private static final int HANDLER_CAN_SCROOL = 4;
    private static final int HANDLER_TOO_ONE = 5;
    /**
     * Built once by getListener, so removeListener in onDestroy receives the same object that
     * setView registered.
     */
    private Listener listener;
    /**
     * Row types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_TITEL_LOOP = 1;
    private static final int TYPE_TITEL_POSTER = 2;
    private static final int TYPE_TITEL_GAME = 3;
    private static final int TYPE_TITEL_CLICK_ITEM = 4;
    private static final int TYPE_TITEL_NO_DATA = 5;
    SwipeRefreshLayout swipe;
    RecyclerView recycler;
    /**
     * Entries are a List of NewsAll (the banner, kept at index 0), a Game, a NewsAll (a poster) or
     * a String (the click row). The whole list is replaced by HANDLER_UP_VIEW, and also on a
     * worker thread in onResume.
     */
    ArrayList mItems = new ArrayList();
    private static final String TAG = "PlayRecFragment";
    private MyAdapter adapter;
    /**
     * Page 1 replaces the list and any higher page appends to it. Refresh resets the page and
     * scrolling near the end increments it.
     */
    private int page = 1;
    /**
     * True while a load runs. addData sets it, and the observer clears it once the resulting list
     * is shown; onActivityCreated also clears it.
     */
    public boolean isload = true;
    /**
     * Static, so every instance of the fragment shares one timer. setView starts a timer only when
     * none is live, and onDestroy of any instance stops it.
     */
    private static Disposable disposable;
    /**
     * A fixed 500 dp when UiUtils.IsFlatPhone is true, otherwise the window width. Poster height
     * is derived from it.
     */
    private int windowWidth;
    private LinearLayoutManager layout;
    /**
     * Only onChanged is overridden, so whole-list refreshes end a load while per-row
     * notifyItemChanged calls do not. The notifyDataSetChanged in onResume also lands here.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Stopping the scroll and re-enabling nested scrolling go through the Handler, so they
            // run after the current notification returns.
            handler.sendEmptyMessage(HANDLER_STOP_SCROLL);
            isload = false;
            swipe.setRefreshing(false);
            handler.sendEmptyMessage(HANDLER_CAN_SCROOL);
        }
    };
    /**
     * Set in onAttach and used for every view built here. onResume casts it to FragmentActivity to
     * reach the main thread.
     */
    Context myContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        page = 1;
        // On a 1080 px window that is not flat, windowWidth is 1080.
        windowWidth = UiUtils.IsFlatPhone(myContext) ? UiUtils.dp2px(500) : UiUtils.getWindowWidth();
        swipe = new SwipeRefreshLayout(myContext);
        // -1 is MATCH_PARENT for both width and height, here and for the RecyclerView.
        swipe.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        recycler = new RecyclerView(myContext);
        recycler.setBackgroundColor(0xffeeeeee);
        recycler.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        swipe.addView(recycler);
        return swipe;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies DataChange.settingDownloadStste on a shallow clone and then swaps the clone in
        // whole. This step is skipped while a load runs, because addData calls the same method on
        // the list it builds.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                synchronized (PlayRecFragment.this) {
                if (!isload) {

                    ArrayList clone = (ArrayList) mItems.clone();
                    DataChange.settingDownloadStste(clone);
                    mItems = clone;

                }
                }
                // The adapter is notified whether or not the list was reprocessed.
                if (null != myContext) {
                  ((FragmentActivity) myContext).runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          adapter.notifyDataSetChanged();
                      }
                  });
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing isload and the list first lets the first addData from setView proceed, and
        // gives the adapter its single no-data row until then.
        isload = false;
        mItems.clear();
        setView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter and observer are created anew in setView each time the activity is created,
        // so the old pair is detached here.
        adapter.unregisterAdapterDataObserver(observer);
    }

    private void setView() {
        // mItems is swapped on the main thread just before notifyDataSetChanged. Exceptions from a
        // layout or scroll pass are still caught here instead of ending the app. Predictive
        // animations and the item animator are off for the same lists.
        layout = new LinearLayoutManager(myContext) {

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An IndexOutOfBoundsException counts as a scroll of zero pixels for that pass.
                int scrollVerticallyBy = 0;
                try {
                    scrollVerticallyBy = super.scrollVerticallyBy(dy, recycler, state);
                } catch (IndexOutOfBoundsException e) {
                }
                return scrollVerticallyBy;
            }
        };
        recycler.setLayoutManager(layout);
        adapter = new MyAdapter();
        adapter.registerAdapterDataObserver(observer);
        recycler.setAdapter(adapter);
        // Nested scrolling stays off until the observer posts HANDLER_CAN_SCROOL. If a load is
        // already running, this returns at once and the spinner keeps spinning until that load's
        // refresh reaches the observer.
        swipe.setOnRefreshListener(() -> {
            recycler.setNestedScrollingEnabled(false);
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    synchronized (PlayRecFragment.this) {
                        if (isload) return;
                        // Resetting to page 1 makes addData build a fresh list and fetch the
                        // banner again.
                        page = 1;
                        addData();
                    }
                }
            });
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page once the last visible row is within the final two. With 20
                // items, that means position 18 or 19. An empty list (the first layout, before the
                // first page) loads nothing.
                if (mItems.size() != 0 && layout.findLastVisibleItemPosition() > mItems.size() - 3 && !isload) {
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            synchronized (PlayRecFragment.this) {
                                if (isload) return;
                                // The page is advanced only inside the lock, after isload is
                                // checked again. Two scroll events close together therefore load
                                // one page, not two.
                                page++;
                                addData();
                            }
                        }
                    });

                }
            }
        });
        recycler.setItemAnimator(null);
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                try {
                    // The first load waits 150 ms on a worker thread. If the sleep is interrupted,
                    // the trace is printed and the load still runs.
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                addData();
            }
        });
        // Registered on every setView, always with the single instance that getListener keeps.
        DownLoadLists.setListener(getListener());
        if (null == disposable || disposable.isDisposed()) {
            // Ticks every second starting after one second, on the main thread. Emissions count
            // from 0, so the banner check below runs at 1 s, 6 s, 11 s and so on.
            disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            try {
                                FileBean downLoadBean = DownLoadLists.getmRunBean();
                                if (null != downLoadBean) {
                                    // Removes a trailing ".apk", so "demo.apk" becomes "demo". The
                                    // result is marked with status 1, the same code the start
                                    // callback uses.
                                    upRunItemHost(downLoadBean.mFileName.replaceAll("\\.apk$", ""), 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Every fifth tick rebinds row 0, but only while that row is visible
                            // and no smooth scroll is running.
                            if (aLong % 5 == 0 && mItems.size() > 0) {
                                if (layout.findFirstVisibleItemPosition() == 0) {
                                    if (!layout.isSmoothScrolling()) adapter.notifyItemChanged(0);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // Once an error reaches this consumer the subscription has ended. No
                            // more ticks arrive until setView starts a new timer.
                            Log.Print("Download Load File error" + throwable.toString());
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the Disposable is static, disposing it stops the timer for every instance of the
        // fragment.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            Log.Print("subscribe close");
        }
        DownLoadLists.removeListener(getListener());
    }

    /**
     * Each callback strips ".apk" from the file name and passes its own status code to
     * upRunItemHost. error and remove leave rows unchanged.
     */
    private Listener getListener() {
        if (null == listener) {
            listener = new Listener() {
                @Override
                public void success(FileBean copy) {
                    String fileName;
                    if (copy.mFileName.endsWith(".apk")) {
                        // 4 is the length of ".apk", so "demo.apk" becomes "demo".
                        fileName = copy.mFileName.substring(0, copy.mFileName.length() - 4);
                    } else {
                        fileName = copy.mFileName;
                    }
                    upRunItemHost(fileName, 2);
                }

                @Override
                public void pase(FileBean copy) {
                    String fileName;
                    if (copy.mFileName.endsWith(".apk")) {
                        fileName = copy.mFileName.substring(0, copy.mFileName.length() - 4);
                    } else {
                        fileName = copy.mFileName;
                    }
                    upRunItemHost(fileName, 5);
                }

                @Override
                public void error(FileBean copy) {

                }

                @Override
                public void start(FileBean copy) {
                    String fileName;
                    if (copy.mFileName.endsWith(".apk")) {
                        fileName = copy.mFileName.substring(0, copy.mFileName.length() - 4);
                    } else {
                        fileName = copy.mFileName;
                    }
                    upRunItemHost(fileName, 1);
                }

                @Override
                public void remove(FileBean copy) {

                }

                @Override
                public void addWrite(FileBean copy) {
                    String fileName;
                    if (copy.mFileName.endsWith(".apk")) {
                        fileName = copy.mFileName.substring(0, copy.mFileName.length() - 4);
                    } else {
                        fileName = copy.mFileName;
                    }
                    upRunItemHost(fileName, 4);
                }

                @Override
                public void merage(FileBean copy) {
                    String fileName;
                    if (copy.mFileName.endsWith(".apk")) {
                        fileName = copy.mFileName.substring(0, copy.mFileName.length() - 4);
                    } else {
                        fileName = copy.mFileName;
                    }
                    upRunItemHost(fileName, 10);
                }


            };
        }
        return listener;
    }

    /**
     * Compares each game's getHosts() with the file name and marks every match, not only the
     * first. Each changed row is posted as a single-item refresh.
     */
    private void upRunItemHost(String fileName, int stat) {

        // Starts at 0 because the banner list is missing when its request fails; only games match.
        for (int i = 0; i < mItems.size(); i++) {
            Object obj = mItems.get(i);
            if (obj instanceof Game) {

                Game game = (Game) obj;
                if (game.getHosts().equals(fileName)) {
                    game.setStat(stat);

                    Message msg = new Message();
                    msg.what = HANDLER_UP_ITEM;
                    msg.arg1 = i;
                    handler.sendMessage(msg);

                }
            }
        }

    }

    /**
     * Runs on worker threads, and the early return on isload keeps a second load from starting
     * while one runs. Page 1 starts from an empty list; a later page starts from a copy of the
     * current list, banner included.
     */
    private synchronized void addData() {
        if (isload) return;
        isload = true;
        // 在子线程中调用，加载完数据后通知主线程刷新UI
        ArrayList items = new ArrayList();
        if (page != 1) {
            items.addAll(mItems);
        }
        // The banner is fetched for page 1, for an empty list, or when index 0 holds no list. A
        // banner that failed earlier is therefore retried with the next page and inserted at the
        // front.
        if (mItems.size() == 0 || !(mItems.get(0) instanceof List) || page == 1) {
            try {
                List<NewsAll> newsAlls = NewsAll.arrayNewsAllFromData(MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "sign=getNewsIndex&classid=1&key=" + "123" + "&page=1&number=10&cache=true"));
                if (null != newsAlls && newsAlls.size() != 0)
                    items.add(0, newsAlls);
            } catch (Exception e) {
                Log.e(TAG, "Rec Loop Image", e);
            }
        }
        ArrayList array = new ArrayList();
        try {
            // Each page asks for 8 games and then up to 2 posters for the same page number.
            String params = "isFirst=1&sign=getGameIndex&page=" + page + "&number=8" + "&cache=true&is_own=1";
            List<Game> games = Game.arrayGameFromData(MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, params));
            // Games are added before the poster request, so a failing poster request still keeps
            // that page's games.
            if (null != games) array.addAll(games);
            List<NewsAll> newsAlls = NewsAll.arrayNewsAllFromData(MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl, "sign=getNewsIndex&classid=2&page=" + page + "&number=2&cache=true"));
            if (null != games && null != newsAlls && games.size() > 0 && newsAlls.size() > 0) {
                // Spreads posters through the games from the back. With games g0 to g7 and posters
                // n0 and n1, count is 4. i=1 inserts n1 at 8-4=4, then i=0 appends n0, giving g0
                // to g3, n1, g4 to g7, n0.
                int count = games.size() / newsAlls.size();
                for (int i = newsAlls.size() - 1; i >= 0; i--) {
                    array.add(array.size() - i * count, newsAlls.get(i));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Create Rec Game List", e);
        }

        items.addAll(array);
        DataChange.settingDownloadStste(items);
        if (items.size() != 0) addClickItem();

        // Posted even when the list is empty, because isload is cleared by the observer that this
        // refresh fires.
        handler.obtainMessage(HANDLER_UP_VIEW, items).sendToTarget();
    }

    private void addClickItem() {


    }


    /**
     * Called from outside with a package name; a null or empty name is ignored. Unlike
     * upRunItemHost, only the first game with that package is updated before returning.
     */
    public void upPackageItem(String packs, int stat) {
        if (TextUtils.isEmpty(packs)) return;
        for (int i = 0; i < mItems.size(); i++) {
            Object obj = mItems.get(i);
            if (obj instanceof Game) {
                Game game = (Game) obj;
                String pack = game.getPackName();
                if (packs.equals(pack)) {
                    game.setStat(stat);
                    Message msg = new Message();
                    msg.what = HANDLER_UP_ITEM;
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                    return;
                }
            }
        }

    }

    /**
     * Reads mItems directly. An empty list shows one row of type TYPE_TITEL_NO_DATA.
     */
    private class MyAdapter extends RecyclerView.Adapter<BaseHolder> {
        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;
            switch (viewType) {
                case TYPE_TITEL_CLICK_ITEM:
                    holder = new ClickHolder(View.inflate(myContext, R.layout.item_play_click, null));
                    break;
                case TYPE_TITEL_GAME:
                    holder = new GameHolder(myContext);
                    break;
                case TYPE_TITEL_POSTER:
                    holder = new PosterHolder(new ImageView(myContext));
                    break;
                case TYPE_TITEL_LOOP:
                    holder = new TitleHolder(View.inflate(myContext, R.layout.item_play_title, null));
                    break;
                case TYPE_TITEL_NO_DATA:
                    View inflate = View.inflate(myContext, R.layout.item_default, null);
                    // The placeholder takes the RecyclerView's current size, so it fills the
                    // visible area.
                    inflate.setLayoutParams(new ViewGroup.LayoutParams(recycler.getWidth(), recycler.getHeight()));
                    holder = new DefaultHolder(inflate);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // A TitleHolder takes the banner list on its first bind and calls add() on every later
            // bind, including the five-second rebinds of row 0.
            if (holder instanceof TitleHolder) {
                Object obj = mItems.get(position);
                if (obj instanceof ArrayList) {
                    if (null == ((TitleHolder) holder).getList())
                        ((TitleHolder) holder).setList((ArrayList) obj);
                    else {
                        ((TitleHolder) holder).add();
                    }
                }
            } else if (holder instanceof PosterHolder) {
                Object obj = mItems.get(position);
                if (obj instanceof NewsAll)
                    ((PosterHolder) holder).set((NewsAll) obj);

            } else if (holder instanceof GameHolder) {

                Object obj = mItems.get(position);
                if (obj instanceof Game) {

                    ((GameHolder) holder).set((Game) obj);
                }
            } else if (holder instanceof DefaultHolder) {
                ((DefaultHolder) holder).set();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With an empty list the one row that getItemCount reports is the placeholder.
            if (mItems.size() == 0) return TYPE_TITEL_NO_DATA;
            Object obj = mItems.get(position);
            if (null != obj) {
                // A list counts as the banner only when its first element is a NewsAll.
                if (obj instanceof List) {
                    List arry = (List) obj;
                    if (arry.size() <= 0)
                        return super.getItemViewType(position);
                    obj = arry.get(0);
                    if (obj instanceof NewsAll) {
                        return TYPE_TITEL_LOOP;
                    }
                } else if (obj instanceof String) {
                    return TYPE_TITEL_CLICK_ITEM;
                } else if (obj instanceof Game)
                    return TYPE_TITEL_GAME;
                else if (obj instanceof NewsAll)
                    return TYPE_TITEL_POSTER;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return mItems.size() == 0 ? 1 : mItems.size();
        }
    }

    /**
     * Built from item_play_click, with all five labels sharing this holder as their click
     * listener.
     */
    private class ClickHolder extends BaseHolder implements View.OnClickListener {
        private TextView nowPlay;
        private TextView playRanking;
        private TextView playClass;
        private TextView openServer;
        private TextView playMeassage;

        public ClickHolder(View itemView) {
            super(itemView);
            nowPlay = (TextView) itemView.findViewById(R.id.now_play);
            playRanking = (TextView) itemView.findViewById(R.id.play_ranking);
            playClass = (TextView) itemView.findViewById(R.id.play_class);
            openServer = (TextView) itemView.findViewById(R.id.play_open_server);
            playMeassage = (TextView) itemView.findViewById(R.id.play_message);
            nowPlay.setOnClickListener(this);
            playClass.setOnClickListener(this);
            playRanking.setOnClickListener(this);
            openServer.setOnClickListener(this);
            playMeassage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    private class PosterHolder extends BaseHolder implements View.OnClickListener {

        private ImageView view;
        private NewsAll data;

        public PosterHolder(ImageView view) {
            super(view);
            // Height is 3/5 of windowWidth, with integer division first: 1080/5=216, times 3 gives
            // 648 px.
            view.setLayoutParams(new RelativeLayout.LayoutParams(-1, windowWidth / 5 * 3));
            view.setOnClickListener(this);
            this.view = view;
        }

        public void set(NewsAll data) {
            this.data = data;
            Glide.with(myContext).load(data.getNewimage()).into(view);
        }

        @Override
        public void onClick(View view) {
            // Hands the poster's ids and appnew value to the object from
            // MainViewAvtivity.getmJs(), then opens news.html through it.
            MainViewAvtivity.getmJs().SetNewsId(data.getIds());
            MainViewAvtivity.getmJs().SetVar(data.getAppnew());
            MainViewAvtivity.getmJs().SetSource(data.getAppnew());
            MainViewAvtivity.getmJs().OpenUrl("news.html", "news");
        }
    }

    private class DefaultHolder extends BaseHolder {
        private View notData;

        public DefaultHolder(View view) {
            super(view);
            notData = view.findViewById(R.id.pre_not_data);

        }

        /**
         * Hides the no-data notice while the refresh spinner is showing, so pulling on an empty
         * list does not show the notice under the spinner.
         */
        public void set() {
            if (swipe.isRefreshing()) {
                notData.setVisibility(View.GONE);
            } else
                notData.setVisibility(View.VISIBLE);

        }
    }
}
