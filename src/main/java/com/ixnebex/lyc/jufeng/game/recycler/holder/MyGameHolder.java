/*
 * Binds one played-game entry to a list row: set fills the icon, the name, a relative last-login
 * text and a rank badge, and keeps the bean for the click handler. Clicks on the icon or the
 * button go through MainViewAvtivity.getmJs(). The bean's competition flag and type choose between
 * a match page, a details page, an H5 page and an app launch. set must run before any click, since
 * onClick reads the stored bean.
 */
package com.ixnebex.lyc.jufeng.game.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;
import com.ixnebex.lyc.jufeng.game.data.bean.GameUsedBean;

public class MyGameHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    /**
     * 设置游戏的view
     * */
    private ImageView mRankIV,mIconIV;
    private TextView mNameTV,mContTV,mBtnTV;
    private GameUsedBean mBean;
    private Context baseContext;

    public MyGameHolder(View itemView) {
        super(itemView);
        initView();
    }
    private void initView(){
        mIconIV = (ImageView) itemView.findViewById(R.id.item_my_game_icon);
        mNameTV = (TextView) itemView.findViewById(R.id.item_my_game_name);
        mContTV = (TextView) itemView.findViewById(R.id.item_my_game_cont);
        mBtnTV = (TextView) itemView.findViewById(R.id.item_my_game_btn);
        mRankIV = (ImageView)itemView.findViewById(R.id.game_rank);
        mIconIV.setOnClickListener(this);
        mBtnTV.setOnClickListener(this);

    }
    /**
     * Inflates item_my_game with no parent and keeps the context. set needs a holder built this
     * way, because only this constructor assigns baseContext, which every Glide call in set uses.
     */
    public MyGameHolder(Context context){
        this(View.inflate(context, R.layout.item_my_game,null));
        baseContext = context;
    }
    public void set(GameUsedBean bean){
        Glide.with(baseContext)
                .load(bean.getIcon())
                .into(mIconIV);
        mNameTV.setText(bean.getAppName());
        // getLastTime is treated as seconds, so the current millis are divided by 1000 before
        // subtracting, and lastTime gets the elapsed seconds.
        mContTV.setText(lastTime(System.currentTimeMillis() / 1000 - bean.getLastTime()));
        mBean = bean;
        // The rank is read for a competition alone; other games may have none.
        if (bean.getIscompetition().equals("1")){
            // Throws NumberFormatException if versus_rank is not an integer. Example: rank 12
            // fails rank < 10, passes rank < 19, and gets my_game_icon2; 19 and above get
            // my_game_icon1.
            int rank = Integer.parseInt(bean.getVersus_rank());
            if (rank < 10){
                Glide.with(baseContext)
                        .load(R.drawable.my_game_icon3)
                        .into(mRankIV);
            }else if (rank < 19){
                Glide.with(baseContext)
                        .load(R.drawable.my_game_icon2)
                        .into(mRankIV);
            }else {
                Glide.with(baseContext)
                        .load(R.drawable.my_game_icon1)
                        .into(mRankIV);
            }
        }else{
            // Non-competition rows still start a load into mRankIV, so a recycled row gets a new
            // request instead of keeping a badge from an earlier bean.
            Glide.with(baseContext)
                    .load(0)
                    .into(mRankIV);
        }
    }
    /**
     * Reduces SUM in place from seconds to hours, days, weeks and months, and returns at the first
     * unit that fits. Example: 200000 s is 55 hours, which is not under 48, so it becomes 2 days
     * and the day text; 2592000 s is 30 days, which gives 1 month.
     */
    private String  lastTime(long SUM){
        String s;
        if (3600 > SUM){
            s = "最近登录：刚刚";
            return s;
        }
        SUM /= 3600;
        if (48 > SUM){
            s = "最近登录：" + SUM + "小时前";
            return s;
        }
        SUM /= 24;
        if (7 > SUM){
            s = "上次登录：" + SUM + "天前";
            return s;
        }
        // Here SUM is a day count from 7 to 29, so whole weeks are SUM / 7, from 1 to 4.
        if (30 > SUM){
            s = "上次登录：" + SUM / 7 + "周前";
            return s;
        }
        s = "上次登录：" + SUM / 30 + "月前";
        return s;
    }

    @Override
    public void onClick(View v) {
        if (v == mIconIV){
            if ("1".equals(mBean.getIscompetition())){
                MainViewAvtivity.getmJs().OpenUrl("confrontation/Matchingpage.html?appid="+mBean.getHost(),"1");
            }else{
                MainViewAvtivity.getmJs().OpenGameDrtails(mBean.getHost());
            }
        }
        else if (v == mBtnTV){
            // Competition games open the same match page from both the icon and the button.
            // Otherwise type "4" opens an H5 page by host, and every other type launches the app
            // by its package.
            if ("1".equals(mBean.getIscompetition())){
                MainViewAvtivity.getmJs().OpenUrl("confrontation/Matchingpage.html?appid="+mBean.getHost(),"1");
            }else{
                if ("4".equals(mBean.getType())){
                    MainViewAvtivity.getmJs().OpenH5(mBean.getHost());
                }else{
                    MainViewAvtivity.getmJs().OpenApp(mBean.getPackageX());
                }

            }
        }

    }
}
