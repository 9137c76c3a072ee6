/*
 * Screen that lists footprint records in a pull-to-refresh RecyclerView whose title bar fades as
 * the list scrolls. onCreate injects the presenter, binds views, registers itself and starts the
 * first load. The presenter owns adapter and data and calls back through main, loadOver and isEnd.
 * More data is requested when scrolling passes the loaded rows and when a finished load leaves the
 * second-to-last row visible.
 */
package com.ixnebex.jufeng.smallfeatures.footprint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.jufeng.base.uitool.Ui;
import com.ixnebex.lyc.jufeng.game.utils.LoadingAnim;
import com.ixnebex.jufeng.smallfeatures.R;

import javax.inject.Inject;

public class FootprintActivity extends Activity implements FootprintContract.View, View.OnClickListener {

    @Inject
    FootprintContract.Persenter mPersenter;
    private View mTitle;
    LoadingAnim loadingAnim;


    /**
     * Static handle to the live screen, cleared in onDestroy only if it still points at this
     * instance, so a newer screen's handle survives.
     */
    public static Context context = null;

    private RecyclerView mRecycler;
    private TextView mTitleName;

    private SwipeRefreshLayout mSwipe;
    private LinearLayoutManager mLayoutManager;
    private TabLayout mTabLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint);

        context = this;
        loadingAnim = LoadingAnim.init(this);

        //dagger初始化
        DaggerFootprintComponent.builder()
                .build()
                .inject(this);

        // Must run after injection, because setView hands the recycler and refresh layout to
        // mPersenter.
        findView();

        // The view is attached before the first load; a load that starts with no view ends at
        // once.
        mPersenter.setView(this);
        mPersenter.addData(true);
    }

    private void findView() {
        mSwipe = findViewById(R.id.swiperefresh);
        mRecycler = findViewById(R.id.recyclerview);
        mTitleName = findViewById(R.id.title_name);
        findViewById(R.id.title_back).setOnClickListener(this);

        int titleHeight = Ui.getStatusBarHeight(this);
        mTitle = findViewById(R.id.title);
        ViewGroup.LayoutParams mParams = mTitle.getLayoutParams();
        mParams.height = (int) (titleHeight + Ui.dp2px(this, 30.0F));

        setView(); //初始化控件
    }

    private void setView() {

        mSwipe.setOnRefreshListener(() -> {
            // While a load runs the pull is refused with a toast, and the spinner stays on until
            // loadOver turns it off.
            if (!mPersenter.isLoad()) {
                mPersenter.addData(true);
            } else {
                Toast.makeText(FootprintActivity.this, "正在加载中，请稍后再试！", Toast.LENGTH_SHORT).show();
                mSwipe.setRefreshing(true);
            }
        });

        mPersenter.setRecyclerView(mRecycler);
        mPersenter.setRefresh(mSwipe);

        mLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLayoutManager);

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    View firstView = mLayoutManager.findViewByPosition(0);

                    // Example: a 300 px first row at top -50 under a 100 px title gives height
                    // 250, y 150, z 200 and alpha 255 - 191 = 64; at y 0 or below the color is
                    // left as it was.
                    int height = firstView.getTop() + firstView.getHeight();
                    float y = height - mTitle.getHeight();
                    if (y > 0) {
                        float z = firstView.getHeight() - mTitle.getHeight();
                        // title becomes more opaque as the first item scrolls away
                        int alpha = 255 - (int) (y / z * 255);
                        int color = ContextCompat.getColor(FootprintActivity.this.getBaseContext(), R.color.theme_color_one);
                        // Clears the alpha byte of the theme color so the computed alpha can be
                        // ORed into the top 8 bits.
                        color = color & 0x00ffffff;
                        mTitle.setBackgroundColor(color | (alpha << 24));
                    }
                } else {
                    mTitle.setBackgroundResource(R.color.theme_color_one);
                }

                // A last visible position at or past the data count means a row beyond the loaded
                // data is showing; more is requested only when data exist and no refresh runs.
                if (mLayoutManager.findLastVisibleItemPosition() >= mPersenter.getDataSize()) {
                    if (mPersenter.getDataSize() != 0 && !mSwipe.isRefreshing()) {

                        mSwipe.setRefreshing(true);
                        mPersenter.addData(false);
                    }
                }
            }
        });
    }


    /**
     * 从异步线程回到UI线程执行
     */
    @Override
    public void main(Runnable run) {
        runOnUiThread(run);
    }

    @Override
    public void loadOver() {
        loadingAnim.close();
        if (mLayoutManager.findLastVisibleItemPosition() == mRecycler.getAdapter().getItemCount() - 2){
            // isMore returns the presenter's end flag, so this branch loads when more data remain
            // and the second-to-last row is visible.
            if (!mPersenter.isMore()) {
                mSwipe.setRefreshing(true);
                mPersenter.addData(false);
            } else {
                mSwipe.setRefreshing(false);
            }
        } else {
            mSwipe.setRefreshing(false);
        }
    }

    @Override
    public boolean isEnd() {
        return mLayoutManager.findLastVisibleItemPosition() == mRecycler.getAdapter().getItemCount() - 1;
    }

    @Override
    protected void onDestroy() {
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            finish();
        }
    }
}
