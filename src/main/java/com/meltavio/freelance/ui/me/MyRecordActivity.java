/*
 * Hosts two tabs, browse records and call records, each backed by a fragment created along with
 * the activity. Both tabs are added before initActivity attaches the TabLayout and ViewPager, and
 * then an "open"/"record" operation is logged through BsfBehavior.
 */
package com.meltavio.freelance.ui.me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.TabTopActivity;
import com.meltavio.freelance.behavior.BsfBehavior;
import com.meltavio.freelance.behavior.domain.OperateLog;

/**
 *记录
 */

public class MyRecordActivity extends TabTopActivity {


    BrowseRecordFragment browseRecordFragment = new BrowseRecordFragment();
    BrowseCallRecordFragment browseCallRecordFragment = new BrowseCallRecordFragment();

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_record);
        addTab(" 浏览记录 ", browseRecordFragment);
        addTab(" 通话记录 ", browseCallRecordFragment);
        initActivity((TabLayout) findViewById(R.id.tabLayout), (ViewPager) findViewById(R.id.viewPager));
        //记录日志
        OperateLog log=new OperateLog();
        log.setOperate("open");
        log.setInfo("record");
        BsfBehavior.getInstance().putLog(log);

    }
}
