/*
 * Shows a paged, pull-to-refresh list of news entries for the category given by the "sign" extra.
 * addData hands a request to ThreadManager. The request asks for ten entries of the current page,
 * parses them into NewsAll objects and posts them to the handler, which clears or appends mItems
 * and refreshes the adapter. ChangeDate is set before every load and cleared only in the handler,
 * so refresh and scroll-to-end cannot start a second load while one is pending.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.NewsAll;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.recycler.holder.NewsAllHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个活动推荐 只循环加入数组
 */
public class NewsActivity extends Activity implements View.OnClickListener {

    private MyAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layout;
    private List<NewsAll>mItems;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Message kind carrying a parsed page; arg1 is 1 when the list must be replaced rather than
     * appended.
     */
    private static final int HANLDER_UP_ALL_ITEM = 1;
    /**
     * Next page to request; reset to 1 on refresh and advanced only after a parse that returned a
     * list.
     */
    private int page = 1; // 开始页 一
    /**
     * Busy flag shared by initView, onRefresh and the scroll listener; the handler is the only
     * place that clears it.
     */
    private boolean ChangeDate = false; // 操作时 变为true 防止 多次
    private  String sign;
    private TextView titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_swipe_recyc);
        Intent intent= getIntent();
        if(intent!=null){
            sign = intent.getStringExtra("sign");
        }
        mItems = new ArrayList<>();
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyc);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        titleName = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.title_back).setOnClickListener(this);
        // setView runs before the first addData because it replaces an unknown or missing sign
        // with "GetWebActList", so the first request never goes out with a null sign.
        setView();
        ChangeDate = true;
        addData();
    }

    private void addData() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // Captured before the request because page changes below: a first call sees page
                // 1, sends arg1 1 and leaves page at 2, so the next call appends page 2.
                boolean clear = page == 1;
                String jsondata =MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl,"sign="+sign+"&datatype=Square&page="+page+"&number=10");
                List<NewsAll> list = NewsAll.arrayNewsAllFromData(jsondata);
                // On a null parse page is not advanced, so the next load retries the same page;
                // the handler still runs and just resets the busy state.
                if (list != null) page++;
                handler.obtainMessage(HANLDER_UP_ALL_ITEM, clear ? 1 : 0, 0, list).sendToTarget();
            }
        });
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANLDER_UP_ALL_ITEM:
                    if (msg.arg1 == 1) {
                        mItems.clear();
                    }
                    // A null list adds nothing, but notifying and clearing ChangeDate and the
                    // spinner still happen so the screen does not stay stuck in loading.
                    if (msg.obj != null) mItems.addAll((List<NewsAll>) msg.obj);
                    adapter.notifyDataSetChanged();
                    ChangeDate = false;
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    private void setView() {
        // Exceptions thrown while laying out children are caught and printed here instead of
        // propagating out of layout.
        layout = new LinearLayoutManager(getBaseContext()){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        recyclerView.setLayoutManager(layout);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!ChangeDate) {
                    ChangeDate = true;
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            // Resetting page before addData makes that request fetch page 1 and
                            // its reply carry arg1 1, which clears the old entries.
                            page = 1;
                            addData();
                        }
                    });
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int max = layout.findLastVisibleItemPosition();
                // Loads once the last visible position passes size minus 5: with 10 items,
                // position 6 or higher triggers. With an empty list the bound is -5, so even -1
                // passes.
                if (max > mItems.size() - 5 && !ChangeDate) { // 最后的位置 - 5时候  加数据
                    ChangeDate = true;
                    // 在线程管理中 解析网络数据
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            addData();
                        }
                    });
                }
            }
        });
        if("GetWebActList".equals(sign)){
            titleName.setText("页游活动专区");
        }else if("GetMobileActList".equals(sign)){
            titleName.setText("手游活动专区");
        }else if("GetPCNewList".equals(sign)){
            titleName.setText("电脑游戏专区");
        }else{
            sign="GetWebActList";
            titleName.setText("页游活动专区");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<NewsAllHolder> {

        @Override
        public NewsAllHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewsAllHolder(View.inflate(getBaseContext(), R.layout.item_play_media, null));
        }

        @Override
        public void onBindViewHolder(NewsAllHolder holder, int position) {
            NewsAll newsAll = mItems.get(position);
            holder.set(newsAll);

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
