/*
 * Shows the signed-in user's avatar, name and VIP level above a pull-to-refresh list of the games
 * the user has played. initData fetches and parses the rows on a ThreadManager worker, then hands
 * them to the main-thread handler as a message. handleMessage clears mList when mPage is 1,
 * appends the new rows, may add a "-1" end-of-list marker row, redraws the adapter and stops the
 * refresh spinner. MyAdapter reads mList directly and picks one of three row kinds: a placeholder
 * when the list is empty, the marker row, or a normal game row.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.Appinfo;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.bean.GameUsedBean;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.recycler.holder.LastItemHolder;
import com.ixnebex.lyc.jufeng.game.recycler.holder.MyGameHolder;
import com.ixnebex.lyc.jufeng.game.recycler.holder.NoDataHolder;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的游戏 页面
 */
public class MyGameActivity extends BaseActivity {

    /**
     * Message code handleMessage uses to replace or append the list with a freshly loaded batch.
     */
    private static final int HANDLER_UP_ITEM_ALL = 0X01;
    //列表控件
    private RecyclerView mListRC;
    //刷新控件
    private SwipeRefreshLayout mSwipeSRL;
    //布局管理器
    private LinearLayoutManager mLayoutManager;

    //显示用户信息
    private TextView mNameTV;
    private ImageView mIconIV;
    private TextView mLevelTV;

    /**
     * Decides in handleMessage whether a batch replaces the list (1) or is appended to it.
     */
    private int mPage = 1;
    private MyAdapter myAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMyGameView();
    }

    @Override
    public String setViewTitle() {
        return "我的游戏";
    }

    /**
     * 初始化View 视图
     */
    private void initMyGameView() {
        mListRC = (RecyclerView) findViewById(R.id.my_game_list);
        mSwipeSRL = (SwipeRefreshLayout) findViewById(R.id.my_game_swipe);

        mNameTV = (TextView) findViewById(R.id.my_game_name);
        mIconIV = (ImageView) findViewById(R.id.my_game_icon);
        mLevelTV = (TextView) findViewById(R.id.my_game_level);


        // Rows are laid out in a single vertical column.
        mLayoutManager = new LinearLayoutManager(getBaseContext());
        mListRC.setLayoutManager(mLayoutManager);

        myAdapter = new MyAdapter();
        mListRC.setAdapter(myAdapter);

        //刷新监听
        mSwipeSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down restarts from the first page, so the batch that arrives replaces the
                // current list.
                mPage = 1;
                initData();
            }
        });

        //滚动监听
        mListRC.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

        });

        // The adapter is already attached here, so the handler's notifyDataSetChanged has a list
        // to redraw.
        initData();

        // Any failure, such as a null MainViewAvtivity.mUserInfo, is swallowed and simply leaves
        // the header views unfilled.
        try {
            UiUtils.HttpDrawView(mIconIV, MainViewAvtivity.mUserInfo.getHaedIcon(), R.mipmap.def_icon);
            mLevelTV.setText("VIP" + MainViewAvtivity.mUserInfo.getVIPLevel());
            mNameTV.setText(MainViewAvtivity.mUserInfo.getNick());
        }catch (Exception e){
        }



    }

    /**
     * Filled on the main thread in handleMessage from the rows loaded by initData, and read by
     * MyAdapter; the adapter is told about changes only through the handler message.
     */
    List<GameUsedBean> mList = new ArrayList<GameUsedBean>();

    private void initData() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                List<Appinfo> appinfo = AllPublicData.appinfo;
                StringBuffer buffer = new StringBuffer();
                for (Appinfo info : appinfo) {
                    buffer.append(info.host + "|");
                }
                // Keeps its empty default if the request or the JSON parsing throws; only the
                // stack trace is printed and loading carries on.
                String dataSafety = "";
                try {
                    // The response must be a JSON object with a "data" array. A missing key or a
                    // body that is not JSON throws a JSONException, which the catch below absorbs.
                    String response =  MainViewAvtivity.getmJs().encryptionPost("VersusGame", "playedGames", "");
                    JSONArray js = new JSONObject(response).getJSONArray("data");
                    dataSafety = js.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Parsing stays on this worker thread, so only the finished list crosses to the
                // main thread.
                List<GameUsedBean> gameUsedBeans = GameUsedBean.arrayGameUsedBeanFromString(dataSafety);

                // The list, the adapter and the refresh spinner are touched only in handleMessage,
                // never on this worker thread.
                handler.obtainMessage(HANDLER_UP_ITEM_ALL, gameUsedBeans).sendToTarget();

            }
        });
    }


    /**
     * Created while the activity is constructed on the main thread, so this no-argument Handler
     * delivers its messages on the main looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UP_ITEM_ALL:
                    @SuppressWarnings("unchecked")
                    List<GameUsedBean> gameUsedBeans = (List<GameUsedBean>) msg.obj;
                    // When mPage is 1 the batch is a full reload, so old rows are dropped before
                    // the new ones are added.
                    if (mPage==1){
                        mList.clear();
                    }
                    mList.addAll(gameUsedBeans);

                    // The marker is added only when this batch is empty but earlier rows exist,
                    // and only if the last row is not already a marker, so repeated empty loads
                    // never stack markers. Example: 5 rows plus an empty batch gives 6 rows, the
                    // 6th of type "-1". If the first page itself is empty, mList stays empty and
                    // the adapter shows the placeholder instead.
                    if (gameUsedBeans.size()==0&&mList.size()!=0){
                        if(!mList.get(mList.size()-1).getType().equals("-1")) {
                            GameUsedBean notDataBean = new GameUsedBean();
                            notDataBean.setType("-1");
                            // The host field carries the footer text that LastItemHolder displays.
                            notDataBean.setHost("已显示全部");
                            mList.add(notDataBean);
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                    mSwipeSRL.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void setBeforeContentView() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_game;
    }

    @Override
    public List<String> permission() {
        return null;
    }

    @Override
    public void permissionSuccess(String per) {

    }

    @Override
    public void permissionLoss(String per) {

    }

    @Override
    protected String getPromptPermissionUsed() {
        return null;
    }

    /**
     * Row kinds follow mList. An empty list still yields one placeholder row, and a row whose type
     * is "-1" renders as the footer.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private static final int VIEW_TYPE_ITEM = 0X01;
        private static final int VIEW_TYPE_BOTTOM = 0X02;
        private static final int VIEW_TYPE_NODATA = 0X03;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type constant selects one holder class, so onBindViewHolder can branch on
            // the holder's class.
            return
                    viewType == VIEW_TYPE_BOTTOM ?
                            new LastItemHolder(View.inflate(getBaseContext(), R.layout.item_last_item, null)) :
                            viewType == VIEW_TYPE_NODATA ? NoDataHolder.getView(getBaseContext()) :
                            new MyGameHolder(getBaseContext());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A NoDataHolder is bound without reading mList, which is empty whenever that holder
            // is used.
            if (holder instanceof MyGameHolder) {
                ((MyGameHolder) holder).set(mList.get(position));
            } else if (holder instanceof LastItemHolder) {
                ((LastItemHolder) holder).set(mList.get(position).getHost());
            }else if (holder instanceof NoDataHolder){
                ((NoDataHolder)holder).setText("游戏去哪儿了？首页游戏众多，任君挑选~");
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The empty check comes first because position 0 of the lone placeholder row has no
            // mList entry to read.
            return
                    mList.size() == 0 ? VIEW_TYPE_NODATA :
                            "-1".equals(mList.get(position).getType()) ? VIEW_TYPE_BOTTOM :
                                    VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // Reports one row for an empty list so the placeholder is visible.
            return mList.size() == 0 ? 1 : mList.size();
        }
    }
}
