/*
 * Lets the user pick a city and region for a job. A tap opens AdminActivity for a result under
 * request code 114, and the hosting activity is expected to pass results to the receiver returned
 * by getOnResultReceive. That receiver writes the city and region into the shared JobInfoAddDTO
 * and redraws the label, and checkValue later requires a valid region. init(BaseActivity) must run
 * before taps do anything, and init(JobInfoAddDTO) must run after inflation, since it writes into
 * textView.
 */
package com.meltavio.freelance.ui.job.change;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.dto.JobInfoAddDTO;
import com.meltavio.freelance.ui.common.AdminActivity;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.widget.IosCellLayout;

import java.util.ArrayList;

public class AdminCell extends IosCellLayout implements ActivityResult,
        JobInfoAddFace, ActivityFace, CheckFace {
    private BaseActivity activity;
    private TextView textView;
    private JobInfoAddDTO dto;

    public AdminCell(Context context) {
        super(context);
    }

    public AdminCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdminCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.textView_admin);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until init(BaseActivity) has supplied the activity, because
                // the result has to come back through that activity.
                if (activity != null) {
                    Intent intent = AdminActivity.makeIntent(getContext(), R.string.job_admin, true);
                    // The code 114 must match the check in the result receiver, which ignores
                    // every other code.
                    activity.startActivityForResult(intent, 114);
                }
            }
        });
    }

    @Override
    public void init(BaseActivity src) {
        activity = src;
    }

    @Override
    public OnResultReceive getOnResultReceive() {
        return receive;
    }

    private final OnResultReceive receive = new OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode,
                                     Intent data) {
            // A cancelled pick, or a result for another request code, leaves the dto unchanged.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 114) {
                    ArrayList<Admin> list = data
                            .getParcelableArrayListExtra(AdminActivity.RESULT_LIST);
                    // A list with fewer than three entries clears both city and region, so a
                    // partial pick cannot leave an old region in place.
                    if (list != null && list.size() >= 3) {
                        // pre ,city ,region
                        Admin city = list.get(1);
                        Admin region = list.get(2);
                        dto.setCity(city);
                        dto.setRegion(region);
                    } else {
                        dto.setCity(null);
                        dto.setRegion(null);
                    }
                    // The label is redrawn from the dto rather than from the list, so it shows
                    // whatever the dto now holds, including nulls.
                    UiUtil.showAdmin(textView, null, dto.getCity(), dto.getRegion());
                }
            }
        }
    };

    @Override
    public void init(JobInfoAddDTO src) {
        this.dto = src;
        // textView must already have been found by onFinishInflate. This shows any city and region
        // the dto already carries.
        UiUtil.showAdmin(textView, null, dto.getCity(), dto.getRegion());
    }

    @Override
    public boolean checkValue(View view) {
        boolean is;
        // Only the region decides the result: a region whose isValue is true passes even if the
        // city is null.
        Admin region = dto.getRegion();
        if (region == null || !region.isValue()) {

            String msg = getResources().getString(R.string.msg_job_admin_lost);
            UiUtil.shortToast(getContext(), msg);
            is = false;
        } else {
            is = true;
        }

        return is;
    }
}
