/*
 * Shows one game category as swipeable tabs, each a ClassListFragment with its own query string.
 * The category arrives as a JSON string in the "data" extra, with "title", "id" and an optional
 * "tag" array. Without tags, there is a single tab for the whole category. All tabs share one
 * one-second timer observable, and the offscreen limit keeps every tab alive. When paging settles,
 * the current tab is told to load.
 */
package com.ixnebex.lyc.jufeng.game.activity.classlist;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.N)
public class GameClassActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "GameClassActivity";
    /**
     * A cold interval: each fragment that subscribes gets its own tick sequence, starting at 0
     * after one second.
     */
    Observable mInterval = Observable.interval(1, TimeUnit.SECONDS);
    private TabLayout mTab;
    private ViewPager mPager;
    private Adapter adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_activity);
        mTab = findViewById(R.id.list_tab);
        findViewById(R.id.title_back).setOnClickListener(this);
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        mPager = findViewById(R.id.list_pager);
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        // Index of the tab to open first; 0 when the extra is missing.
        int ind = intent.getIntExtra("ind", 0);
        // With no data, the title is not set and the pager gets no adapter.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonDate = new JSONObject(data);
                ((TextView) findViewById(R.id.title_name)).setText(jsonDate.getString("title"));
                setUpPager(mPager, jsonDate);
                mPager.setCurrentItem(ind);
            } catch (JSONException e) {
                // Malformed JSON or a missing required key ends setup here, so the title or pager
                // may be left unset.
                e.printStackTrace();
            }
        }
    }


    public void setUpPager(ViewPager upPager, JSONObject jsonDate) throws JSONException {

        adapter = new Adapter(getSupportFragmentManager());
        // isNull is true both for a missing "tag" key and for an explicit null. Either way the
        // result is one tab named after the category title, with parameters
        // "type_id=0&tag_id=<id>&by=type".
        if (jsonDate.isNull("tag")) {
            adapter.add(jsonDate.getString("title")
                    , new ClassListFragment(String.format("type_id=%s&tag_id=%s&by=type", "0", jsonDate.getString("id")))
                            .setmInterval(mInterval));
        } else {
            JSONArray tag = jsonDate.getJSONArray("tag");
            // One tab per tag, in array order, named by the tag's "name". For example, category id
            // 3 with tag id 8 gives "type_id=3&tag_id=8&&by=tag".
            for (int ind = 0; ind < tag.length(); ind++) {
                JSONObject jsonObject = tag.getJSONObject(ind);
                adapter.add(jsonObject.getString("name"),
                        new ClassListFragment(String.format("type_id=%s&tag_id=%s&&by=tag", jsonDate.getString("id"), jsonObject.getString("id")))
                                .setmInterval(mInterval));
            }
        }
        upPager.setAdapter(adapter);
        upPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // When the pager settles, forces a load on the current tab. instantiateItem returns
                // the fragment the pager is showing.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    ((ClassListFragment) adapter.instantiateItem(upPager, upPager.getCurrentItem())).initLoad(true);
                }

            }
        });
        // Setting the limit to the tab count keeps every tab's fragment attached, so lists and
        // timer subscriptions survive swiping away.
        upPager.setOffscreenPageLimit(adapter.getCount());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }


    /**
     * Pager adapter over two parallel lists, with a title and a fragment at the same index. The
     * count follows the title list, so add pushes both together. getItem hands back the prebuilt
     * fragment for that position.
     */
    static class Adapter extends FragmentPagerAdapter {
        private ArrayList<String> tables = new ArrayList<>();
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tables.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tables.size();
        }

        public void add(String table, Fragment fragment) {
            this.tables.add(table);
            this.fragments.add(fragment);
        }
    }

}
