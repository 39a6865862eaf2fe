/*
 * Shows the about screen: sets up the navigation bar with an up arrow and a title, makes the
 * version-type label visible, and fills the version text with a fixed prefix plus the app's own
 * versionName.
 */
package com.meltavio.freelance.ui.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;

public class AboutUsActivity extends BsfActivity {
    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
        /*初始化标题*/
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle("关于");
        TextView versionText = (TextView) findViewById(R.id.versionCode);
        View testFalgText = findViewById(R.id.textView_version_type);
        testFalgText.setVisibility(View.VISIBLE);

        PackageManager mPackageManager = getPackageManager();
        try {
            // Flag 0 asks for no extra package data, since only versionName is read. If the lookup
            // throws, the version text keeps whatever the layout gave it.
            PackageInfo pkgInfo = mPackageManager.getPackageInfo(getPackageName(), 0);
            versionText.setText("宝师傅 "+ pkgInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
