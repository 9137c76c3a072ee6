/*
 * Shows the current user's avatar, nickname, a fixed ability text and a sex icon, above a
 * three-column grid of games loaded from the server. onCreate binds the views, fills the header
 * from MainViewAvtivity.mUserInfo and attaches the adapter to the empty desginGame list. It then
 * starts a background request whose parsed rows replace desginGame on the UI thread before the
 * adapter is notified. Tapping a cell opens DesginOfGame for that game, and the rule button shows
 * a dialog that only its cancel button closes.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.base.data.ServerUrl;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.UserInfo;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.UiUtils;
import com.ixnebex.lyc.jufeng.game.view.CircleImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreDesginActivity extends Activity implements View.OnClickListener {

    TextView desgin_nick, desgin_ability;
    CircleImage headimg;
    ImageView desgin_sex, ability_icon;
    AlertDialog bindDialog;
    RecyclerView desgin_recycyle;
    desginAdapter myAdaptrt;
    /**
     * Backing list read by desginAdapter. It is only cleared and refilled on the UI thread, so the
     * adapter never sees a half-built list.
     */
    ArrayList<allGameDesgin> desginGame=new ArrayList<allGameDesgin>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_desgin_activity);
        initView();
        setView();
        // The adapter must exist before initDesginData runs, because the load's UI callback calls
        // notifyDataSetChanged on myAdaptrt.
        setRecycleView();
        initDesginData();
    }

    private void initView() {
        headimg = (CircleImage) findViewById(R.id.desgin_headimg);
        desgin_nick = (TextView) findViewById(R.id.desgin_nick);
        desgin_ability = (TextView) findViewById(R.id.desgin_ability);
        desgin_sex = (ImageView) findViewById(R.id.desgin_sex);
        desgin_recycyle = (RecyclerView) findViewById(R.id.desgin_recycle);
    }

    private void setView() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.desgin_rule).setOnClickListener(this);
        // The avatar URL is built by appending the current user's id to the base address.
        UiUtils.HttpDrawView(headimg, ServerUrl.of("http://avatar-host.example/avatar.php?size=big&uid=") + MainViewAvtivity.mUserInfo.getUserid(), UserInfo.defIcon);
        desgin_nick.setText(MainViewAvtivity.mUserInfo.getNick());
        desgin_ability.setText("武力值  5");
        // Any value other than 男, including an empty one, shows the female icon.
        if (MainViewAvtivity.mUserInfo.getSex().equals("男")) {
            desgin_sex.setBackgroundResource(R.drawable.sex_man);
        } else {
            desgin_sex.setBackgroundResource(R.drawable.sex_woman);
        }
    }

    private void setRecycleView() {
        myAdaptrt = new desginAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        desgin_recycyle.setLayoutManager(gridLayoutManager);
        desgin_recycyle.setAdapter(myAdaptrt);
    }

    /**
     * Fetches the game list on a worker thread. Only a reply whose code is "0" updates the grid.
     * Any other code leaves the current rows in place, and any exception during the request or
     * parsing is only logged.
     */
    private void initDesginData() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                try {
                    // Rows are gathered in a local list so that desginGame is never changed off
                    // the UI thread.
                    final ArrayList<allGameDesgin> list = new ArrayList<allGameDesgin>();
                    String allData = MainViewAvtivity.getmJs().encryptionPost("VersusDesign", "gamelists", "");
                    JSONObject js = new JSONObject(allData);
                    if (js.getString("code").equals("0")) {
                        // data holds the array as text, so it is parsed again. Each field is read
                        // with getString, so a single row that lacks a key throws and the whole
                        // reply is dropped.
                        JSONArray jsonArray = new JSONArray(js.getString("data"));
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                allGameDesgin all = new allGameDesgin();
                                all.setAppid(jsonArray.getJSONObject(i).getString("app_id"));
                                all.setAppName(jsonArray.getJSONObject(i).getString("app_name"));
                                all.setAllNum(jsonArray.getJSONObject(i).getString("allNum"));
                                all.setUserNum(jsonArray.getJSONObject(i).getString("userNum"));
                                list.add(all);
                            }
                        }
                        // Clearing and then adding swaps the whole list in one UI-thread step. An
                        // empty array with code "0" still empties the grid.
                        runOnUiThread(new Run() {
                            @Override
                            public void exe() {
                                desginGame.clear();
                                desginGame.addAll(list);
                                myAdaptrt.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("MoreDesginActivity", "load game list failed", e);
                }

            }
        });

    }

    /**
     * Starts this screen from the caller's context without any extras.
     */
    public static void startAct(Context context) {
        Intent intent = new Intent(context, MoreDesginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the rule dialog from rule_dialog. setCancelable(false) means neither back nor an
     * outside tap closes it, so the cancel button is the only exit. Each call creates a new dialog
     * and overwrites bindDialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = View.inflate(this, R.layout.rule_dialog, null);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bindDialog != null) {
                    bindDialog.dismiss();
                }

            }
        });

        builder.setView(view);
        builder.setCancelable(false);
        bindDialog = builder.create();
        // Size and background are applied after show(), once the dialog window is set up. The
        // width is the screen width minus the px value of 80dp; if dp2px(80) yields 240, a 1080px
        // screen gives an 840px dialog.
        int px = UiUtils.dp2px(80);
        bindDialog.show();
        bindDialog.getWindow().setLayout(UiUtils.getWindowWidth() - px, WindowManager.LayoutParams.WRAP_CONTENT);
        bindDialog.getWindow().setBackgroundDrawableResource(R.drawable.background);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.desgin_rule:
                showDialog();
                break;
        }

    }


    class desginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        public desginAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout params are not resolved against
            // the RecyclerView.
            return new NormalHolder(LayoutInflater.from(context).inflate(R.layout.desgin_game_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ((NormalHolder) holder).textView.setText(desginGame.get(position).getAppName());
            // The icon URL is the image base, then the app id, then _icon_256x256.png; for app id
            // 12 that ends in 12_icon_256x256.png. The all view gets a leading slash, so together
            // with now a cell reads like 3/10.
            Glide.with(context).load(ServerUrl.of("http://images.example/sy/") + desginGame.get(position).getAppid()
                    + "_icon_256x256.png").into(((NormalHolder) holder).img);
            ((NormalHolder)holder).all.setText("/"+desginGame.get(position).getAllNum());
            ((NormalHolder)holder).now.setText(desginGame.get(position).getUserNum());
            ((NormalHolder)holder).gird_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the tapped row's APP_ID and APP_NAME to DesginOfGame.
                    Intent intent=new Intent(MoreDesginActivity.this, DesginOfGame.class);
                    intent.putExtra("APP_ID",desginGame.get(position).getAppid());
                    intent.putExtra("APP_NAME",desginGame.get(position).getAppName());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return desginGame.size() > 0 ? desginGame.size() : 0;

        }

        /**
         * Holds the name, icon, cell container and the two count views of one grid cell.
         */
        class NormalHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private ImageView img;
            private LinearLayout gird_lay;
            private TextView all,now;

            public NormalHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.grid_name);
                img = itemView.findViewById(R.id.grid_pic);
                gird_lay = itemView.findViewById(R.id.gird_lay);
                all=itemView.findViewById(R.id.desgin_all);
                now=itemView.findViewById(R.id.desgin_now);
            }
        }
    }
    /**
     * One game row from the server. Both counts are kept as the strings the server sent and are
     * shown without conversion.
     */
    class allGameDesgin{
        String id,appid,allNum,userNum,appName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAllNum() {
            return allNum;
        }

        public void setAllNum(String allNum) {
            this.allNum = allNum;
        }

        public String getUserNum() {
            return userNum;
        }

        public void setUserNum(String userNum) {
            this.userNum = userNum;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }
    }
}
