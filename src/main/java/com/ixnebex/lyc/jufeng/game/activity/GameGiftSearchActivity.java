/*
 * Gift search screen: the typed keyword is sent with a page number and a page size of 10 to the
 * getCardByKeyboard endpoint, and the matching gifts are listed. Pull-to-refresh, the search
 * button and the Enter or Search key all start again at page 1. Stopping a scroll on the last row
 * asks for the next page. addData makes the request on a worker thread, parses the reply into
 * GiftSearchBean items and merges them into mData on the UI thread. It then sends
 * HANDLER_UPDATA_ALL, whose handler redraws the list and stops the refresh spinner.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.bean.GiftSearchBean;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.recycler.holder.GiftSearchHolder;
import com.ixnebex.lyc.jufeng.game.utils.HandlerUtils;
import com.ixnebex.lyc.jufeng.game.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏中心-搜索礼包
 */
public class GameGiftSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code that makes the handler redraw the list and end the refresh spinner.
     */
    private static final int HANDLER_UPDATA_ALL	= 1;

    private RecyclerView	mListView;
    private SwipeRefreshLayout mSwipe;
    private View            mBtn;
    private EditText        mEt;

    /**
     * Rows shown by MyAdapter, in server order across all loaded pages.
     */
    private List<GiftSearchBean> mData;

    private MyAdapter           mAdapter;
    private LinearLayoutManager layout;

    private InputMethodManager mIM;    // 软键盘

    // 消息处理者,在主线程
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case HANDLER_UPDATA_ALL:
                    mAdapter.notifyDataSetChanged();
                    mSwipe.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    protected void setBeforeContentView() {
        // 不需要
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gift_search;
    }

    @Override
    public String setViewTitle() {
        return "礼包搜索";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued handler messages, so no redraw reaches views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mData = new ArrayList<>();
        initView();
    }

    /**
     * 1-based page number: reset to 1 on pull refresh, button and key search, raised by one when
     * the list is scrolled to its end.
     */
    private int mPage = 1;
    private void initView() {
        mListView = (RecyclerView) findViewById(R.id.gift_search_list);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.gift_search_swipe);
        mEt = (EditText) findViewById(R.id.gift_search_et);
        mBtn = findViewById(R.id.gift_search_btn);

        settingsView();
    }

    private void settingsView() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                addData();
            }
        });

        layout = new LinearLayoutManager(getBaseContext());
        mAdapter = new MyAdapter();
        mListView.setLayoutManager(layout);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Asks for the next page only when scrolling has stopped, the last row is visible
                // and no request is running. For example, with 10 rows the last visible position 9
                // gives 9+1 == 10, so page 2 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE // 滚动停止
                    && layout.findLastVisibleItemPosition() + 1 == mAdapter.getItemCount()
                    && !mSwipe.isRefreshing()) {
                    mPage++;
                    addData();
                }
            }
        });
        mListView.setAdapter(mAdapter);

        mBtn.setOnClickListener(this);

        mEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Both key down and key up arrive here. Acting only on ACTION_UP runs one search
                // per press, and returning true consumes the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_SEARCH) && event.getAction() == KeyEvent.ACTION_UP) {
                    // 当为搜索键时, 松开时搜一次, 从第1页起
                    mPage = 1;
                    addData();
                    // 隐藏软键盘
                    mIM.hideSoftInputFromWindow(GameGiftSearchActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mEt.clearFocus();
                    ret = true;
                }
                return ret;
            }
        });
    }

    // 添加数据
    private synchronized void addData() {
        // A blank keyword sends no request. The spinner is stopped because a pull-to-refresh may
        // already have started it.
        if (TextUtils.isEmpty(mEt.getText().toString().trim())) {
            // 未输入时
            MainViewAvtivity.getmJs().showToast("请输入要搜索的内容");
            mSwipe.setRefreshing(false);
        } else {
            // 已输入 搜索
            mSwipe.setRefreshing(true);
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    // Asks for 10 items of page mPage, using the value mPage holds at the time of
                    // the call.
                    String rpost = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl,
                                                                            String.format("sign=getCardByKeyboard&keyboard=%s&page=%d&number=10",
                                                                                    mEt.getText().toString().trim(), mPage));
                    List<GiftSearchBean> datas = GiftSearchBean.arrayGiftSearchBeanFormData(rpost);
                    // Page 1 replaces the list; later pages are appended. The adapter reads mData,
                    // so it changes on the main thread.
                    runOnUiThread(() -> {
                        if (mPage == 1) {
                            mData.clear();
                        }
                        mData.addAll(datas);
                        handler.sendEmptyMessage(HANDLER_UPDATA_ALL);
                    });

                    // An empty page brings the "无更多数据" toast. On page 1 the list has also been
                    // cleared by the UI step above, and mPage keeps its raised value.
                    if (datas.size() == 0) {
                        Message message = Message.obtain();
                        message.what = HandlerUtils.TOAST;
                        message.obj = "无更多数据";
                        HandlerUtils.postMain(message);
                    }
                }
            });
        }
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

    @Override
    public void onClick(View v) {
        //          搜索按钮
        if (v == mBtn && !mSwipe.isRefreshing()) {
            mPage = 1;
            addData();
        }
    }

    /**
     * Every row is a GiftSearchHolder. The count is mData.size(), so notifyDataSetChanged shows
     * the list as it currently stands.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GiftSearchHolder(getBaseContext());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((GiftSearchHolder) holder).set(mData.get(position));

            Log.i("----------------------------------------", String.valueOf(mData.get(position)));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
