/*
 * A ranking list row whose click opens the ranklist page at a section chosen by the row's layout
 * position. init looks up the views once and exposes them as public fields; this class never sets
 * their content.
 */
package com.ixnebex.lyc.jufeng.game.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;

public class MyRankingHolder extends RecyclerView.ViewHolder {

    public ImageView mIcon;
    public TextView mName,mRank;
    private TextView mBtn;
    private Context baseContext;

    public TextView getmName(){

        return mName;
    }
    public MyRankingHolder(View itemView) {
        super(itemView);

        init();

        // Positions 0 to 6 map to the anchors point, week_income, income, sign, invite, gametime
        // and gamecount, and any other position ignores the click. The query string is the current
        // millis, so each opened URL is distinct, and every call passes "3" as the second
        // argument.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at click time, so a recycled holder uses the row it
                // currently shows, not the row it was built for.
                if (getLayoutPosition() == 0){
                    MainViewAvtivity.getmJs().OpenUrl("ranklist/ranklist.html?"+System.currentTimeMillis()+"#point","3");
                }else if(getLayoutPosition()== 1){
                    MainViewAvtivity.getmJs().OpenUrl("ranklist/ranklist.html?"+System.currentTimeMillis()+"#week_income","3");
                }else if(getLayoutPosition()==2){
                    MainViewAvtivity.getmJs().OpenUrl("ranklist/ranklist.html?"+System.currentTimeMillis()+"#income","3");
                }else if(getLayoutPosition()==3){
                    MainViewAvtivity.getmJs().OpenUrl("ranklist/ranklist.html?"+System.currentTimeMillis()+"#sign","3");
                }else if(getLayoutPosition()==4){
                    MainViewAvtivity.getmJs().OpenUrl("ranklist/ranklist.html?"+System.currentTimeMillis()+"#invite","3");
                }else if(getLayoutPosition()==5){
                    MainViewAvtivity.getmJs().OpenUrl("ranklist/ranklist.html?"+System.currentTimeMillis()+"#gametime","3");
                }else if(getLayoutPosition()==6){
                    MainViewAvtivity.getmJs().OpenUrl("ranklist/ranklist.html?"+System.currentTimeMillis()+"#gamecount","3");
                }
            }
        });
    }

    private void init(){
        mIcon = (ImageView) itemView.findViewById(R.id.item_my_ranking_icon);
        mName = (TextView) itemView.findViewById(R.id.item_my_ranking_name);
        mRank = (TextView) itemView.findViewById(R.id.item_my_ranking);
        mBtn = (TextView) itemView.findViewById(R.id.item_my_ranking_btn);
    }
    /**
     * Inflates item_my_ranking with no parent, then runs the View constructor, which looks up the
     * views and attaches the click listener.
     */
    public MyRankingHolder(Context baseContext) {
        this(View.inflate(baseContext, R.layout.item_my_ranking,null));
        this.baseContext = baseContext;
    }

}
