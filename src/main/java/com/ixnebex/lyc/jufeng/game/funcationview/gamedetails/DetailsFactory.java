/*
 * Builds and caches the five game-detail tab views in static arrays, one view slot and one data
 * slot per page. get creates a page's view on first request and renders any data it already has;
 * setData and remove copy or clear a page's list on the main thread and re-render it, so content
 * may arrive before or after the view exists. Page 0 is drawn by hand, page 2 is a WebView on a
 * comment page, and the rest are RecyclerViews. clear drops views, data and the listener; reload
 * keeps the views but empties every page.
 */
package com.ixnebex.lyc.jufeng.game.funcationview.gamedetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.activity.classlist.GameClassActivity;
import com.ixnebex.lyc.jufeng.game.data.Game;
import com.ixnebex.lyc.jufeng.game.data.GameGift;
import com.ixnebex.lyc.jufeng.game.data.Strategy;
import com.ixnebex.lyc.jufeng.game.recycler.holder.BaseHolder;
import com.ixnebex.lyc.jufeng.game.recycler.holder.GameHolder;
import com.ixnebex.lyc.jufeng.game.utils.Settings;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏详情的五页: 0 介绍 ("标题:::内容" 项), 1 礼包, 2 评论 (网页), 3 攻略, 4 推荐游戏;
 * 页面建一次留着, setData (任意线程) 换内容
 */
public class DetailsFactory {

    /**
     * Invoked when a recommended game is tapped, before that game's details are opened.
     */
    public interface Lis {
        /**
         * 点了一个推荐游戏
         */
        void add(Game game);
    }

    /**
     * Fixed tab count; an index from 0 to 4 selects both the view slot and the data slot.
     */
    private static final int COUNT = 5;
    /**
     * Carries work from background threads to the UI thread.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Slots stay null until get creates them, and show skips null slots, so data set early is
     * rendered later.
     */
    private static View[] views = new View[COUNT];
    /**
     * Each slot holds the copy made in setData, or null; the Adapter treats null and empty the
     * same way.
     */
    private static List<?>[] data = new List[COUNT];
    private static String host;
    /**
     * Set back to null by clear; the Adapter checks it before use.
     */
    private static Lis lis;

    public static void setHost(String h) {
        host = h;
    }

    public static void setListener(Lis listener) {
        lis = listener;
    }

    /**
     * 换成另一个游戏: 各页清空
     */
    public static void reload(String h) {
        // Views are kept, and each page is re-rendered with no data, so the lists show their
        // empty-hint row.
        host = h;
        for (int i = 0; i < COUNT; i++) remove(i);
    }

    /**
     * 详情页关闭: 丢掉各页
     */
    public static void clear() {
        // Replaces the arrays instead of clearing them, so an update still waiting on the main
        // thread writes into the new arrays and finds no view to show.
        views = new View[COUNT];
        data = new List[COUNT];
        lis = null;
    }

    public static void setData(int page, List<?> list) {
        // Copied on the caller's thread so later edits to the caller's list do not reach the page;
        // a null list throws here.
        List<?> copy = new ArrayList<>(list);
        onMain(() -> {
            data[page] = copy;
            show(page);
        });
    }

    public static void remove(int page) {
        onMain(() -> {
            data[page] = null;
            show(page);
        });
    }

    /**
     * 刷新推荐游戏的第 index 行 (下载状态)
     */
    public static void upDownload(int index) {
        onMain(() -> {
            // Only page 4 is refreshed, and only once its view exists.
            if (views[4] instanceof RecyclerView) ((RecyclerView) views[4]).getAdapter().notifyItemChanged(index);
        });
    }

    public static void setWebViewJs(int page, String js) {
        onMain(() -> {
            // js is loaded as a URL, so a javascript: string runs inside the page; the call is
            // ignored until that page is a WebView.
            if (views[page] instanceof WebView) ((WebView) views[page]).loadUrl(js);
        });
    }

    public static View get(int position, Activity activity) {
        // Created once per slot and reused on later calls, even from another Activity, until clear
        // resets the arrays.
        if (views[position] == null) {
            views[position] = create(position, activity);
            // Renders any data that arrived before the view existed.
            show(position);
        }
        return views[position];
    }

    private static void onMain(Runnable run) {
        // On the main thread this runs at once, so UI code sees the change before the call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) run.run();
        else main.post(run);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private static View create(int position, Activity activity) {
        switch (position) {
            case 0:
                // Page 0 is a ScrollView whose single child is the vertical layout that show
                // refills.
                ScrollView scroll = new ScrollView(activity);
                LinearLayout intro = new LinearLayout(activity);
                intro.setOrientation(LinearLayout.VERTICAL);
                intro.setPadding(UiUtils.dp2px(12), 0, UiUtils.dp2px(12), UiUtils.dp2px(12));
                scroll.addView(intro);
                return scroll;
            case 2:
                WebView web = new WebView(activity);
                web.getSettings().setJavaScriptEnabled(true);
                // Makes the object from MainViewAvtivity.getmJs(activity) callable from page
                // scripts under the name Androids.
                web.addJavascriptInterface(MainViewAvtivity.getmJs(activity), "Androids");
                return web;
            default:
                RecyclerView list = new RecyclerView(activity);
                list.setLayoutManager(new LinearLayoutManager(activity));
                // Pages 1, 3 and 4 land here, and each gets its own Adapter bound to its page
                // number.
                list.setAdapter(new Adapter(position));
                return list;
        }
    }

    private static void show(int page) {
        // Nothing to render until get creates the view; the data waits in its slot until then.
        View view = views[page];
        if (view == null) return;
        if (page == 0) {
            LinearLayout intro = (LinearLayout) ((ScrollView) view).getChildAt(0);
            // Rebuilt from scratch each time, so repeated setData calls never duplicate rows.
            intro.removeAllViews();
            if (data[0] != null) for (Object entry : data[0]) addEntry(intro, entry.toString());
        } else if (page == 2) {
            // Only the first entry is read, and its text after ':::' is the host: an entry like
            // x:::abc loads comment.html?host=abc.
            if (data[2] != null && !data[2].isEmpty()) {
                // "评论:::host": 游戏的评论页, 本地的 H5 页面先
                String page2 = "comment.html?host=" + data[2].get(0).toString().split(":::")[1];
                // A comment.html under rootpath plus tempcat is preferred; if none exists, the
                // copy in the app's assets is loaded.
                File local = new File(AllPublicData.rootpath + AllPublicData.tempcat + "comment.html");
                ((WebView) view).loadUrl(local.exists() ? "file://" + local.getParent() + "/" + page2 : "file:///android_asset/" + page2);
            }
        } else {
            ((RecyclerView) view).getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 介绍页的一项: img:::图1::图2:::标记, 或 标题:::内容 (游戏信息 键::值||..., 游戏标签 id::名||...)
     */
    private static void addEntry(LinearLayout intro, String entry) {
        Context context = intro.getContext();
        // Example: img:::a.png::b.png:::flag splits into img, the image list and a flag; images
        // are shown only when the flag equals Settings.ISIMAGE.
        String[] parts = entry.split(":::");
        if ("img".equals(parts[0])) {
            // Entries with a missing or different flag add nothing at all.
            if (parts.length < 3 || !Settings.ISIMAGE.equals(parts[2])) return;
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            LinearLayout images = new LinearLayout(context);
            for (String url : parts[1].split("::")) {
                ImageView image = new ImageView(context);
                // Each screenshot is a fixed 120 by 200 dp box with an 8 dp gap on the right,
                // filled in by Glide.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dp2px(120), UiUtils.dp2px(200));
                params.rightMargin = UiUtils.dp2px(8);
                image.setLayoutParams(params);
                image.setBackgroundColor(0xffeeeeee);
                Glide.with(context).load(url).into(image);
                images.addView(image);
            }
            scroll.addView(images);
            scroll.setPadding(0, UiUtils.dp2px(12), 0, 0);
            intro.addView(scroll);
            return;
        }
        TextView title = text(context, parts[0], 16, 0xff333333);
        title.setPadding(0, UiUtils.dp2px(14), 0, UiUtils.dp2px(6));
        intro.addView(title);
        // A title with no ':::' part gets an empty body.
        String body = parts.length > 1 ? parts[1] : "";
        if ("游戏信息".equals(parts[0])) {
            // Example: ver::1.0||size::20M gives two lines, ver: 1.0 and size: 20M.
            for (String pair : body.split("\\|\\|")) intro.addView(text(context, pair.replace("::", ": "), 13, 0xff666666));
        } else if ("游戏标签".equals(parts[0])) {
            LinearLayout tags = new LinearLayout(context);
            String[] pairs = body.split("\\|\\|");
            for (int i = 0; i < pairs.length; i++) {
                // Each pair must hold an id and a name joined by '::'; a pair without '::' throws
                // on tag[1].
                String[] tag = pairs[i].split("::");
                TextView view = text(context, tag[1], 13, 0xffffffff);
                view.setBackgroundResource(R.drawable.actively_bg);
                view.setPadding(UiUtils.dp2px(10), UiUtils.dp2px(4), UiUtils.dp2px(10), UiUtils.dp2px(4));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.rightMargin = UiUtils.dp2px(8);
                view.setLayoutParams(params);
                // 类别 (第一个) 打开该类的游戏, 标签打开类别下该标签的游戏
                String typeId = pairs[0].split("::")[0];
                // typeId and isType are captured per chip, and every chip uses the first pair's id
                // as the class id.
                boolean isType = i == 0;
                view.setOnClickListener(v -> openClass(context, typeId, tag[0], tag[1], isType));
                tags.addView(view);
            }
            intro.addView(tags);
        } else {
            intro.addView(text(context, body, 13, 0xff666666));
        }
    }

    private static void openClass(Context context, String typeId, String id, String name, boolean isType) {
        try {
            JSONObject json = new JSONObject().put("title", name).put("id", typeId);
            // The type chip sends tag as JSON null, while a tag chip sends a one-item array.
            // Example: type 5 with tag 9 named RPG gives
            // {"title":"RPG","id":"5","tag":[{"name":"RPG","id":"9"}]}.
            json.put("tag", isType ? JSONObject.NULL : new JSONArray().put(new JSONObject().put("name", name).put("id", id)));
            context.startActivity(new Intent(context, GameClassActivity.class).putExtra("data", json.toString()));
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the tap does nothing.
            e.printStackTrace();
        }
    }

    private static TextView text(Context context, String text, int size, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(color);
        return view;
    }

    /**
     * 礼包 (1), 攻略 (3), 推荐游戏 (4) 的列表; 没有数据时一行提示
     */
    private static class Adapter extends RecyclerView.Adapter<BaseHolder> {
        private final int page;

        Adapter(int page) {
            this.page = page;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks the single hint row shown when the page has no data.
            return data[page] == null || data[page].isEmpty() ? 0 : 1;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if (viewType == 0) {
                // Page 4, and any page other than 1 or 3, gets the last text.
                TextView empty = text(context, page == 1 ? "暂无礼包" : page == 3 ? "暂无攻略" : "暂无推荐", 14, 0xff999999);
                empty.setGravity(Gravity.CENTER);
                empty.setLayoutParams(new ViewGroup.LayoutParams(-1, UiUtils.dp2px(120)));
                return new BaseHolder(empty);
            }
            // Recommended games use the game row, while gifts and guides share the three-text row
            // layout.
            if (page == 4) return new GameHolder(context);
            return new BaseHolder(View.inflate(context, R.layout.item_details_row, null));
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // The hint row has no data to bind.
            if (getItemViewType(position) == 0) return;
            Object item = data[page].get(position);
            if (holder instanceof GameHolder) {
                // Page 4's list must hold Game objects, or this cast fails.
                Game game = (Game) item;
                ((GameHolder) holder).set(game);
                holder.itemView.setOnClickListener(v -> {
                    if (lis != null) lis.add(game);
                    // The listener runs first, then the details screen opens for the tapped game's
                    // host.
                    MainViewAvtivity.getmJs().OpenGameDrtails(game.getHosts());
                });
                return;
            }
            TextView title = holder.itemView.findViewById(R.id.details_row_title);
            TextView text = holder.itemView.findViewById(R.id.details_row_text);
            TextView side = holder.itemView.findViewById(R.id.details_row_side);
            if (item instanceof GameGift) {
                GameGift gift = (GameGift) item;
                title.setText(gift.getName());
                text.setText(gift.getContent());
                side.setText("剩余" + gift.getRemain());
                // Clears a click handler left on a recycled row that last showed a guide.
                holder.itemView.setOnClickListener(null);
            } else if (item instanceof Strategy) {
                Strategy strategy = (Strategy) item;
                title.setText((strategy.getIstop() == 1 ? "[置顶] " : "") + strategy.getTitles());
                // timeAdd counts seconds, hence the times 1000 for milliseconds; a non-numeric
                // value throws.
                text.setText(DateFormat.format("yyyy-MM-dd", Long.parseLong(strategy.getTimeAdd()) * 1000));
                side.setText("");
                // 攻略是一篇资讯
                holder.itemView.setOnClickListener(v -> {
                    // A guide opens as a news article: its id is stored before news.html is
                    // opened.
                    MainViewAvtivity.getmJs().SetNewsId(strategy.getTId());
                    MainViewAvtivity.getmJs().OpenUrl("news.html", "news");
                });
            }
        }

        @Override
        public int getItemCount() {
            // Always at least one row, the hint row when there is no data.
            return data[page] == null || data[page].isEmpty() ? 1 : data[page].size();
        }
    }
}
