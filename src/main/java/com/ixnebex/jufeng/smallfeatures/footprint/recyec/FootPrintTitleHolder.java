/*
 * Shows the signed-in user's avatar, nickname and VIP level at the top of the footprint list.
 * Every value is read from the shared UserInfor instance each time setData is called.
 */
package com.ixnebex.jufeng.smallfeatures.footprint.recyec;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.smallfeatures.R;
import com.ixnebex.jufeng.smallfeatures.footprint.FootprintActivity;

import java.util.Date;

/**
 * 用户资料信息
 */
class FootPrintTitleHolder extends RecyclerView.ViewHolder {

    private TextView mGrade;
    private TextView mName;
    private ImageView mIcon;


    public FootPrintTitleHolder(ViewGroup parent) {
        // Inflated with attachToRoot set to false, because the RecyclerView attaches the item view
        // itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.footprint_title,parent,false));

        mGrade =itemView.findViewById(R.id.grade);
        mName = itemView.findViewById(R.id.name);
        mIcon = itemView.findViewById(R.id.icon);

    }

    public void  setData()
    {


        {
            //用户头像
            if (mIcon.getTag() == null)
            {
                // The avatar load is skipped when the image view carries a tag. Appending "&time="
                // and the current milliseconds makes each load a new URL, so Glide does not reuse
                // an image cached under an earlier URL.
                Glide.with(FootprintActivity.context)
                        .load(UserInfor.userInfor.getHaedIcon()+"&time="+new Date().getTime())
                        .into(mIcon);
            }
        }
        {
            //设置用户 名字
            mName.setText(UserInfor.userInfor.getNick());
        }
        {
            // For example, VIP level 3 is shown as "VIP3".
            mGrade.setText("VIP"+UserInfor.userInfor.getVIPLevel());
        }
    }
}
