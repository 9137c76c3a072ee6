/*
 * Displays eleven placeholder entries labelled "0" to "10" in a vertical list, with an edit button
 * that flips a mark flag on every entry at once. onCreate fills the list first, then looks up
 * views, then wires listeners and the EquipAdapter, because setView needs both the views and the
 * filled list. myClick handles the back button and the edit button. After changeData the edit
 * button asks the adapter to redraw.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;

import java.util.ArrayList;

public class SafeEquipActivity extends Activity {
    ImageView title_back;
    com.ixnebex.lyc.jufeng.game.activity.SafeEquipActivity.myClick myClick ;
    RecyclerView recyclerView;
    TextView editbut;//编辑按钮
    EquipAdapter equipAdapter;
    private ArrayList<com.ixnebex.lyc.jufeng.game.activity.SafeEquipActivity.data> list = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_equip_activity);
        myClick = new com.ixnebex.lyc.jufeng.game.activity.SafeEquipActivity.myClick();
        initData();
        initView();
        setView();
    }
    //数据初始化
    private void initData(){
        // The bound is inclusive, so eleven entries are created.
        for (int x=0;x<=10;x++){
            com.ixnebex.lyc.jufeng.game.activity.SafeEquipActivity.data data = new com.ixnebex.lyc.jufeng.game.activity.SafeEquipActivity.data();
            data.a = x+"";
            list.add(data);
        }

    }
    //数据改变
    private void changeData(){
        //删除标记isMark可以自己决定
        if (list.get(0).isMark()){
            // The state of entry 0 stands for the whole list, since every entry is flipped
            // together; this relies on the list being non-empty. Marked entries are all cleared
            // and the button reads "完成"; otherwise all are marked and it reads "编辑".
            editbut.setText("完成");
            for (int x=0;x<list.size();x++){
                list.get(x).setMark(false);
            }
        }else {
            for (int x=0;x<list.size();x++){
                editbut.setText("编辑");
                list.get(x).setMark(true);
            }
        }

    }
    //标记
    class data{
        private String a;//a部分可以是任意数据，这里是一个label 来标记数据,可以更改
        /**
         * Starts false, so the first edit press takes the marking branch.
         */
        private boolean mark = false;

        public String getA() {
            return a;
        }

        public void setA(String a) {
            this.a = a;
        }

        public boolean isMark() {
            return mark;
        }

        public void setMark(boolean mark) {
            this.mark = mark;
        }
    }
    //初始化 id
    private void initView(){
        title_back = (ImageView)findViewById(R.id.title_back);
        recyclerView=(RecyclerView)findViewById(R.id.equip_list);
        editbut = (TextView)findViewById(R.id.edit_equip);
    }
    //绑定适配器，id 点击事件
    private void setView(){
        title_back.setOnClickListener(myClick);
        editbut.setOnClickListener(myClick);
        // The adapter receives the same list object, and changeData later changes the flags on its
        // entries in place.
        equipAdapter = new EquipAdapter(list,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(equipAdapter);

    }
    /**
     * 监听事件类
     */
    private class myClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_back: // 点击关闭按钮
                    finish();
                    break;
                case R.id.edit_equip://编辑按钮
                        changeData();
                    // Needed because changeData alters entries in place without notifying the
                    // RecyclerView.
                    equipAdapter.notifyDataSetChanged();//通知更新
                    break;
            }
        }

    }
    /**
     * Static launcher so callers need only a Context to open this screen.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,com.ixnebex.lyc.jufeng.game.activity.SafeEquipActivity.class);
        context.startActivity(intent);

    }
}
