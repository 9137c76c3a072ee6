/*
 * Screen where the signed-in SDK user approves a login for the game whose package arrives in the
 * packagename extra. onResume shows the current user from UserConfig and fetches the game's icon
 * and name on a worker thread, so the screen refreshes when LoginActivity or SwitchAccountActivity
 * returns. The main button either returns the account to the caller with result code 2494 and
 * finishes, or, with no user signed in, opens LoginActivity.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.data.Game;
import com.ixnebex.lyc.jufeng.game.manager.Run;
import com.ixnebex.lyc.jufeng.game.manager.ThreadManager;
import com.ixnebex.lyc.jufeng.game.utils.Formate;
import com.net1798.sdk.user.SdkUser;
import com.net1798.sdk.user.UserConfig;

/*
 **********************************
 * 用户请求授权登录
 ********************************** */

public class AuthorizedLogin extends Activity implements View.OnClickListener {


    private static final String TAG = "AuthorizedLogin";
    private ImageView iconIV;
    private TextView nameTV;
    private ImageView user_iconIV;
    private TextView user_nameTV;
    private TextView btn;
    private View back;
    private UserConfig config;
    private String mGamePackage;
    private View login_out;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorizedlogin);
        // Called with this activity before the worker in onResume calls getmJs() without an
        // argument.
        MainViewAvtivity.getmJs(this);
        mGamePackage = getIntent().getStringExtra("packagename");
        // config is read again on every onResume and on every button tap, so a login made on
        // another screen is picked up.
        config = new UserConfig(getBaseContext());

        initView();
    }

    private void initView() {

        iconIV = findViewById(R.id.icon);
        nameTV = findViewById(R.id.name);
        user_iconIV = findViewById(R.id.user_icon);
        user_nameTV = findViewById(R.id.user_name);
        TextView name = findViewById(R.id.title_name);
        name.setText("登录授权");
        btn = findViewById(R.id.btn);
        back = findViewById(R.id.title_back);
        login_out = findViewById(R.id.login_out);
        back.setOnClickListener(this);
        btn.setOnClickListener(this);
        findViewById(R.id.switch_account).setOnClickListener((View v) -> {
            SwitchAccountActivity.startAction(this);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkUser sdkUser = config.getUser();
        // When a user is signed in, the avatar comes from Formate.getOssImgAddr with the user id
        // and the big size. Otherwise login_out is shown and the button asks the user to sign in.
        if (sdkUser.isLogin) {
            Glide.with(this).load(Formate.getOssImgAddr(sdkUser._id, "big")).into(user_iconIV);
            user_nameTV.setText(sdkUser.name);
            btn.setText("授权登录");
            login_out.setVisibility(View.GONE);
        } else {
            btn.setText("点击登录");
            login_out.setVisibility(View.VISIBLE);
        }
        
        // Runs on every resume, so each return to this screen repeats the request.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String response = MainViewAvtivity.getmJs()
                        .PostData(AllPublicData.RequestUrl, "sign=manageGame" +
                                "&cache=" + "true" + "&packname=" + mGamePackage + "&cache=true");
                try {
                    // Any exception from parsing is only printed, which leaves the icon and name
                    // as they were. A null game is skipped the same way.
                    Game game = Game.objectFromData(response);
                    if (game != null) {
                        // Glide and the text view are touched only on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(AuthorizedLogin.this).load(game.getGameIco()).into
                                        (iconIV);
                                nameTV.setText(game.getGameName());
                            }
                        });
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == btn) {
            SdkUser sdkUser = config.getUser();
            if (sdkUser.isLogin) {
                Intent data = new Intent();
                data.putExtra("login_type", "account");
                // Extras returned to the caller are login_type set to account, code 0, mystr from
                // the router's local strings, and the current user's name as account.
                data.putExtra("code", 0);
                data.putExtra("mystr", Router.getRouter().getLocalString("mystr"));
                data.putExtra("account", new UserConfig(getBaseContext()).getUser().name);
                setResult(2494, data);
                finish();
            } else {
                Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                startActivity(intent);
            }

        }
    }
}
