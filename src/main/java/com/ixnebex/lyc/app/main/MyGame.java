/*
 * Shows the games listed in AllPublicData.appinfo as an icon grid and launches the one tapped.
 * onCreate first refreshes that list through FileModify.GetMyGameDatas. getData then copies each
 * entry's icon and name into data_list in list order, so a grid position equals the entry's index
 * in appinfo. The other two buttons open MainViewAvtivity or close this screen.
 */
package com.ixnebex.lyc.app.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.App.Appinfo;
import com.ixnebex.lyc.app.tools.FileModify;
import com.ixnebex.lyc.jufeng.game.R;
import com.ixnebex.lyc.jufeng.game.activity.MainViewAvtivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
@SuppressLint("WorldReadableFiles")
public class MyGame extends Activity {

    private List<Map<String, Object>> data_list;
    private GridView gview;
    private SimpleAdapter sim_adapter;

    Intent intent;
    PackageManager packageManager;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.q5wan_app_my_game);

        FileModify.GetMyGameDatas(getApplicationContext());// 第一步获取数据

        //获取控件引用
        gview = (GridView) findViewById(R.id.gview);
        data_list = new ArrayList<Map<String, Object>>();
        getData();
        //新建适配器
        String[] from = {"image", "text"};
        int[] to = {com.ixnebex.jufeng.api.R.id.image, R.id.input_text};
        sim_adapter = new SimpleAdapter(this, data_list, R.layout.q5wan_app_my_game_item, from, to);
        //配置适配器
        gview.setAdapter(sim_adapter);
        // The icons are Drawable objects, which SimpleAdapter's default ImageView binding does not
        // handle. They are set here, and returning false leaves the text to the default binding.
        sim_adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if ((view instanceof ImageView) && (data instanceof Drawable)) {
                    ImageView iv = (ImageView) view;
                    iv.setImageDrawable((Drawable) data);
                    return true;
                } else
                    return false;
            }
        });

        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int count = 0;
                String packName = "";
                // Walks appinfo in the same order getData used, so position arg2 maps to the entry
                // at that index. Example: a tap on the third cell (arg2 2) takes the third entry's
                // package name.
                for (Appinfo apps : AllPublicData.appinfo) {
                    if (arg2 == count) {
                        packName = apps.PackName;
                    }
                    count++;
                }

                packageManager = getPackageManager();
                intent = new Intent();
                intent = packageManager.getLaunchIntentForPackage(packName);
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity, and then nothing is started.
                if (intent != null) {
                    MyGame.this.startActivity(intent);
                }

            }
        });

        Button get_more = (Button) findViewById(R.id.get_more_game);
        get_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                intent = new Intent(MyGame.this, MainViewAvtivity.class);
                startActivity(intent);
            }
        });

        View btnback = findViewById(R.id.my_game_icon);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyGame.this.finish();
            }
        });
    }


    //生成动态数组，加入数据
    public List<Map<String, Object>> getData() {
        // Appends to data_list rather than replacing it, so calling this again would duplicate the
        // grid entries.
        Map<String, Object> map;
        for (Appinfo tmp : AllPublicData.appinfo) {
            map = new HashMap<String, Object>();
            map.put("image", tmp.Appicon);
            map.put("text", tmp.AppName);
            data_list.add(map);
        }
        return data_list;
    }
}
