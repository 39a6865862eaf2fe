package com.meltavio.freelance.ui.me;

import android.os.Bundle;

import com.meltavio.freelance.app.TabTopActivity;
import com.meltavio.freelance.behavior.BsfBehavior;
import com.meltavio.freelance.behavior.domain.OperateLog;

/**
 *记录
 */

public class MyRecordActivity extends TabTopActivity {


    /**
     * Both fragments are built with the activity and handed to addTab in createContentView.
     */
    BrowseRecordFragment browseRecordFragment = new BrowseRecordFragment();
    BrowseCallRecordFragment browseCallRecordFragment = new BrowseCallRecordFragment();

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        addTab(" 浏览记录 ", browseRecordFragment);
        addTab(" 通话记录 ", browseCallRecordFragment);
        addTab(" 浏览记录 ", new BrowseRecordFragment());
        addTab(" 通话记录 ", new BrowseCallRecordFragment());
        //记录日志
        OperateLog log=new OperateLog();
        // An "open"/"record" entry is queued every time createContentView runs.
        log.setOperate("open");
        log.setInfo("record");
        BsfBehavior.getInstance().putLog(log);

    }
}
