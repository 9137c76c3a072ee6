/*
 * Shows a grid of Game2 entries followed by one footer cell that holds a tips text. Tapping a game
 * opens its matching page with the game's host as the appid when a user is signed in, and shows a
 * login prompt otherwise. When hasMore is false and games exist, binding the footer schedules a
 * task 500 ms later that hides the tips, sets fadeTips and resets hasMore to true. updateList
 * appends rows and refreshList replaces them; both set hasMore and redraw.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.Game2;

import java.util.ArrayList;

public class MyGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int normalType = 0;
    private int footType = 1;
    private Context context;
    private ArrayList<Game2> gameData;

    private boolean hasMore = true;

    public MyGridAdapter(ArrayList<Game2> datas, Context context, boolean hasMore) {
        this.gameData = datas;
        this.context = context;
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        // The count includes one extra footer cell: 3 games give 4 items, and position 3 is the
        // footer.
        return gameData.size() + 1;
    }

    /**
     * Equals the footer's position, because game rows occupy 0 to size-1.
     */
    public int getRealLastPosition() {
        return gameData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer, so an empty game list still shows a footer at
        // position 0.
        return position == getItemCount() - 1 ? footType : normalType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == normalType ? new NormalHolder(LayoutInflater.from(context).inflate(R.layout.grid_item, null)) :
                new FootHolder(LayoutInflater.from(context).inflate(R.layout.footview, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NormalHolder) {
            ((NormalHolder) holder).textView.setText(gameData.get(position).getGameName());
            ((NormalHolder) holder).num.setText(gameData.get(position).getDownload_times()+"个人在玩");
            // The icon address joins the ServerUrl base, the game's host value and a fixed 256x256
            // icon suffix.
            Glide.with(context).load(ServerUrl.of("https://img.gamehost.example/sy/")+ gameData.get(position).getHosts() +"_icon_256x256.png").into(((NormalHolder) holder).img);
            ((NormalHolder) holder).gird_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Signed in means mUserInfo is non-null and not empty; anything else shows the
                    // login alert instead of opening the page.
                    if (MainViewAvtivity.mUserInfo!=null&&!MainViewAvtivity.mUserInfo.isEmpty()) {
                        MainViewAvtivity.getmJs().OpenUrl("confrontation/Matchingpage.html?appid=" + gameData.get(position).getHosts(), "1");
                    }else {
                        MainViewAvtivity.getmJs().MyLoginAlert("温馨提醒", "需要登录之后才能操作哦！");
                    }
                }
            });
        } else {
            ((FootHolder)holder).tips.setVisibility(View.VISIBLE);
            // While more data is expected, the tips stay visible and fadeTips is cleared.
            if(hasMore == true){
                fadeTips = false;
                if(gameData.size() > 0){
                }
            }else{
                if(gameData.size() > 0){
                    // Runs on the main looper after 500 ms, and only when there are games to show.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((FootHolder)holder).tips.setVisibility(View.GONE);
                            fadeTips = true;
                            // Resetting hasMore stops later footer binds from scheduling the hide
                            // again until a caller passes false once more.
                            hasMore = true;
                        }
                    }, 500);
                }
            }
        }
    }

    private boolean fadeTips = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reports whether the delayed task has hidden the footer tips since hasMore last came in true.
     */
    public boolean isFadeTips() {
        return fadeTips;
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private LinearLayout gird_lay;
        private ImageView img;
        private TextView num;

        public NormalHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.grid_name);
            img = (ImageView) itemView.findViewById(R.id.grid_pic);
            gird_lay = (LinearLayout) itemView.findViewById(R.id.gird_lay);
            num = (TextView) itemView.findViewById(R.id.grid_num);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {

        private TextView tips;

        public FootHolder(View itemView) {
            super(itemView);
            tips = (TextView) itemView.findViewById(R.id.tips);

        }
    }

    /**
     * Swaps in a new empty list without notifying; the next updateList or refreshList redraws.
     */
    public void resetDatas() {
        this.gameData = new ArrayList<>();
    }

    /**
     * A null batch keeps the current rows but still updates hasMore and redraws.
     */
    public void updateList(ArrayList<Game2> newDatas, boolean hasMore) {
        if (newDatas != null){
            gameData.addAll(newDatas);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * With a non-null batch the old rows are cleared first; a null batch leaves them in place.
     */
    public void refreshList(ArrayList<Game2> newDatas, boolean hasMore) {
        if (newDatas != null){
            gameData.clear();
            gameData.addAll(newDatas);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }
}
