/*
 * Shows a game's designs in a three-column grid. APP_NAME from the intent sets the title, and
 * APP_ID is sent in an encryptionPost request that runs on a ThreadManager worker. The JSON reply
 * is parsed into beans on that worker, then handed to the UI thread, which appends them to myList
 * and refreshes the adapter. Tapping a cell opens DesignDetailActivity with that design's id and
 * the game name.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesginOfGame  extends Activity implements View.OnClickListener{
    myAdapter adapter;
    RecyclerView recycle;
    /**
     * Shared by the loader and the adapter. It is only changed on the UI thread, through
     * runOnUiThread in initData.
     */
    ArrayList<GameDesginBean> myList = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desgin_of_game);
        initView();
        setView();
        setRecycle();
        initData();
    }

    private void initView() {
        recycle = (RecyclerView)findViewById(R.id.game_all_desgin);
    }

    private void setView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_name)).setText(getIntent().getStringExtra("APP_NAME"));
    }

    private void setRecycle() {
        adapter = new myAdapter(this);
        // Three cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        recycle.setLayoutManager(gridLayoutManager);
        recycle.setAdapter(adapter);
    }
    private void initData() {
        // The network request and the parsing run off the main thread.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String data = MainViewAvtivity.getmJs().encryptionPost("VersusDesign", "getDesignByGameid", "game_id=" + getIntent().getStringExtra("APP_ID"));
                try{
                    JSONObject js = new JSONObject(data);
                    // Only code "0" fills the grid. Any other code, or an empty data array, leaves
                    // the grid empty with no message.
                    if(js.getString("code").equals("0")){
                        JSONArray jsonArray = new JSONArray(js.getString("data"));
                        // Built as a local list so the worker thread never touches myList while
                        // the adapter may be reading it.
                        final ArrayList<GameDesginBean> newList = new ArrayList<>();
                        if(jsonArray.length() > 0){
                            for(int i = 0; i<jsonArray.length(); i++){
                                GameDesginBean db = new GameDesginBean();
                                // getString throws if any of these keys is missing. The catch
                                // below then drops the whole batch, because the UI update is never
                                // posted.
                                db.setId(jsonArray.getJSONObject(i).getString("id"));
                                db.setType(jsonArray.getJSONObject(i).getString("type"));
                                db.setName(jsonArray.getJSONObject(i).getString("name"));
                                db.setDegree_max(jsonArray.getJSONObject(i).getString("degree_max"));
                                db.setDesign_file(jsonArray.getJSONObject(i).getString("design_file"));
                                db.setUserdegree(jsonArray.getJSONObject(i).getString("userdegree"));
                                newList.add(db);
                            }
                        }

                        runOnUiThread(new Run() {
                            @Override
                            public void exe() {
                                // addAll appends, so each call to initData adds its rows again.
                                // onCreate calls it once.
                                myList.addAll(newList);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }catch (Exception e){
                    Log.e("DesginOfGame", "Failed to load designs", e);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }
    class myAdapter extends RecyclerView.Adapter{
        Context context;
        public myAdapter(Context context){
            this.context = context;
        }
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell inflates onegame_desgin_item, and MyHolder looks up its views once.
            return new MyHolder(LayoutInflater.from(context).inflate(R.layout.onegame_desgin_item,null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ((MyHolder) holder).textView.setText(myList.get(position).getName());
            ((MyHolder) holder).all.setText("/" + myList.get(position).getDegree_max());
            ((MyHolder) holder).now.setText(myList.get(position).getUserdegree());
            // Type "2" shows the marker icon. The else branch sets GONE because recycled holders
            // keep the state of the cell they last showed.
            if(myList.get(position).getType().equals("2")){
                ((MyHolder) holder).icon.setVisibility(View.VISIBLE);
            }else{
                ((MyHolder) holder).icon.setVisibility(View.GONE);
            }

            // Glide loads the design_file string from the server as the cell picture.
            Glide
                    .with(context)
                    .load(myList.get(position).getDesign_file())
                    .into(((MyHolder) holder).img);

            ((MyHolder) holder).gird_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DesginOfGame.this,DesignDetailActivity.class);
                    // DesignDetailActivity reads this as "design" and sends it as design_id.
                    intent.putExtra("design",myList.get(position).getId());
                    intent.putExtra("game_name",getIntent().getStringExtra("APP_NAME"));
                    context.startActivity(intent);
                }
            });
        }
        @Override
        public int getItemCount() {
            return myList.size();
        }
        /**
         * Holds the views of one grid cell, found once when the holder is created.
         */
        class MyHolder extends RecyclerView.ViewHolder{
            private  TextView textView,all,now;
            private ImageView img,icon;
            private LinearLayout gird_lay;
            public MyHolder(View itemView) {
                super(itemView);
                textView = (TextView)itemView.findViewById(R.id.grid_name);
                img = (ImageView)itemView.findViewById(R.id.grid_pic);
                icon = (ImageView)itemView.findViewById(R.id.grid_icon);
                gird_lay = (LinearLayout)itemView.findViewById(R.id.gird_lay);
                all = (TextView)itemView.findViewById(R.id.desgin_all);
                now = (TextView)itemView.findViewById(R.id.desgin_now);
            }
        }
    }
    /**
     * Holds one entry of the data array. Every field is the string from the reply, unparsed.
     */
    class GameDesginBean{
        String id,type,name,design_file,degree_max,userdegree;
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesign_file() {
            return design_file;
        }

        public void setDesign_file(String design_file) {
            this.design_file = design_file;
        }

        public String getDegree_max() {
            return degree_max;
        }

        public void setDegree_max(String degree_max) {
            this.degree_max = degree_max;
        }

        public String getUserdegree() {
            return userdegree;
        }

        public void setUserdegree(String userdegree) {
            this.userdegree = userdegree;
        }
    }
}
