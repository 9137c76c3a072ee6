/*
 * Shows the app's version name under a title bar whose back button closes the page.
 */
package com.ixnebex.lyc.jufeng.game.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ixnebex.lyc.jufeng.game.R;

/**
 * 关于我们: 应用图标和版本
 */
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.setting_about);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        // This value is shown if the package lookup fails.
        String version = "0.0.0";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.setting_app_information, version));
    }
}
