/*
 * Builds the home screen. It loads the saved user into the sign-in card, points the hot list at
 * the locally configured region, wires two entry tiles to the list screen and fetches the notice
 * text. Three local broadcasts keep these parts current: a city change reloads the hot list, a
 * notice change refetches the notice, and an integral change redraws the sign-in card. All
 * requests go through this fragment's request container.
 */
package com.meltavio.freelance.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.framework.app.OnReceiverListener;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.Notice;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.net.common.NoticeController;
import com.meltavio.freelance.ui.treasure.TreasureListActivity;

/**
 * 首页
 */
public class MainFragment extends BaseFragment
{
    AttendanceView attendanceView;
    HotTreasureView hotTreasureView;
    TextView textViewNotice;

    @Override
    protected void createCurrView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_main);

        // The user is read only once. The integral-change receiver below redraws the card with
        // this same object, which the sign-in callback updates in place.
        final User user = SharedPreferencesUtils.getUser();
        attendanceView = (AttendanceView) findViewById(R.id.attendanceView);
        attendanceView.init(user,this);

        textViewNotice = (TextView) findViewById(R.id.textView_notice);

        findViewById(R.id.layout_foreman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TreasureListActivity.class);
                // The two tiles open the same list screen and differ only in the TreasureType
                // extra: 3 here and 2 for the other tile.
                intent.putExtra("TreasureType", 3);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_master).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TreasureListActivity.class);
                intent.putExtra("TreasureType", 2);
                startActivity(intent);
            }
        });

        hotTreasureView = (HotTreasureView) findViewById(R.id.hotTreasureView);
        Admin admin = LocalConfig.getInstance().getAdminInfo().localAdmin();
        hotTreasureView.initHot(admin,getRequestContainer());

        registerLocalReceiver(BroadcastUtils.CITY_CHANGE, new OnReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as false, so broadcasts without it reload the list, while
                // a true value leaves the hot list as is. initHot itself skips the request when
                // the region has not changed.
                boolean isLocation = intent.getBooleanExtra("isLocation", false);
                if (!isLocation) {
                    Admin admin = LocalConfig.getInstance().getAdminInfo().localAdmin();
                    hotTreasureView.initHot(admin,getRequestContainer());
                }
            }
        });
        registerLocalReceiver(BroadcastUtils.NOTICE_CHANGE, new OnReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requestNotice();
            }
        });
        registerLocalReceiver(BroadcastUtils.INTEGRAL_CHANGE, new OnReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                attendanceView.init(user,MainFragment.this);
            }
        });

        requestNotice();
    }

    /**
     * Hides the notice line when the content is null or empty and shows it otherwise. On error
     * nothing changes, so the line keeps its earlier text and visibility.
     */
    private void requestNotice(){
        NoticeController noticeController = new NoticeController();
        noticeController.setCallback(new Callback<Notice>() {
            @Override
            public void onSuccess(Notice cache) {
                String content = cache.getContent();
                if (TextUtils.isEmpty(content)){
                    textViewNotice.setVisibility(View.GONE);
                }else {
                    textViewNotice.setText(cache.getContent());
                    textViewNotice.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
        noticeController.createRequest(getRequestContainer());
    }

}
