/*
 * Hosts three bottom tabs (treasure, job and me) in a FragmentTabHost and adjusts the action bar
 * to the selected tab. onTabChanged sets the title, whether the custom bar view shows, the city
 * LocationView on the left, and the job flag. onPrepareOptionsMenu reads that flag to offer either
 * a post-job item or a feedback item. The current tab index survives recreation through saved
 * state and can also be set by intent extras in onNewIntent. City choices reach LocalCityManager
 * through AdminActivity's result, and a CITY_CHANGE broadcast refreshes the LocationView.
 */
package com.meltavio.freelance.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.meltavio.framework.app.OnReceiverListener;
import com.meltavio.framework.widget.NavigationBar;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.local.AdminInfo;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.location.CityLocationManager;
import com.meltavio.freelance.location.LocalCityManager;
import com.meltavio.freelance.ui.account.LoginActivity;
import com.meltavio.freelance.ui.common.AdminActivity;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.job.JobChangeActivity;
import com.meltavio.freelance.ui.job.JobListFragment;
import com.meltavio.freelance.ui.main.LocationView;
import com.meltavio.freelance.ui.main.MainFragment;
import com.meltavio.freelance.ui.me.FeedBackActivity;
import com.meltavio.freelance.ui.mine.MineFragment;
import com.meltavio.freelance.ui.util.VersionUtil;
import com.meltavio.tool.InflaterUtils;

import java.util.ArrayList;

/**
 * 主页面。主要逻辑是控制底部导航的切换
 */
public class MainActivity extends BsfActivity implements TabHost.OnTabChangeListener {

    private FragmentTabHost tabHost;
    private LocationView locationView;
    private NavigationBar navigationBar;

    /**
     * True only while the job tab is selected. It decides which menu onPrepareOptionsMenu builds.
     */
    private boolean job = false;
    public static final String INTENT_MOVE_JOB = "moveJob";
    private static final String TAB_INDEX = "tabIndex";

    private static final String LOGOUT = "logout";
    private static final String EXIT_APP = "exit_app";

    @Override
    protected void createContentView(Bundle savedInstanceState) {

        CityLocationManager.location(this);

        setContentView(R.layout.activity_main);
        navigationBar = initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(false);
        locationView = (LocationView) InflaterUtils.inflate(this, R.layout.btn_main_location);

        // Only a fresh start, with no saved state, may show the switch-city dialog, so recreation
        // does not ask again.
        initLocation(savedInstanceState == null, locationView);

        tabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.content);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(this);

        View indicator;

        indicator = InflaterUtils.inflate(this, R.layout.main_tab_treasure);
        // The order of the tabs fixes their indexes: 0 is treasure, 1 is job and 2 is me.
        // onNewIntent relies on index 1 for INTENT_MOVE_JOB.
        tabHost.addTab(tabHost.newTabSpec("treasure").setIndicator(indicator), MainFragment.class, null);

        indicator = InflaterUtils.inflate(this, R.layout.main_tab_job);
        tabHost.addTab(tabHost.newTabSpec("job").setIndicator(indicator), JobListFragment.class, null);

        indicator = InflaterUtils.inflate(this, R.layout.main_tab_me);
        tabHost.addTab(tabHost.newTabSpec("me").setIndicator(indicator), MineFragment.class, null);
        // Restored only after all tabs exist, since setCurrentTab needs a tab at that index.
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt(TAB_INDEX);
            tabHost.setCurrentTab(index);
        }

        VersionUtil.checkVersion(this, null);

        LocalConfig.getInstance().getReLoginError().setLogin(true);
        LocalConfig.getInstance().saveReLoginError();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing TAB_INDEX gives -1 and leaves the tab unchanged. INTENT_MOVE_JOB is checked
        // afterwards, so it wins when both extras are present.
        int idx = intent.getIntExtra(TAB_INDEX, -1);
        if (idx >= 0) {
            tabHost.setCurrentTab(idx);
        }
        if (intent.getBooleanExtra(INTENT_MOVE_JOB, false)) {
            tabHost.setCurrentTab(1);
        }
        // LOGOUT is checked before EXIT_APP. With both set, the login screen opens and EXIT_APP is
        // ignored.
        if (intent.getBooleanExtra(LOGOUT, false)) {
            Intent intent1 = new Intent();
            intent1.setClass(this, LoginActivity.class);
            startActivity(intent1);
            finish();
        } else if (intent.getBooleanExtra(EXIT_APP, false)) {
            finish();
        }
    }

    private JobListFragment jobListFragment;

    @Override
    protected boolean customBack() {
        // While the job tab is active, back first goes to the job list. If onBack returns false,
        // or another tab is active, the task is sent to the home screen instead of finishing.
        // Returning true always marks back as handled.
        if (jobListFragment != null && jobListFragment.onBack()) {
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        return true;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed at teardown so tab callbacks no longer reach this activity.
        tabHost.setOnTabChangedListener(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabHost != null) {
            outState.putInt(TAB_INDEX, tabHost.getCurrentTab());
        }
    }

    @Override
    public void onTabChanged(String tabId) {

        if (TextUtils.equals(tabId, "treasure")) {
            getActionBarProxy().setDisplayShowCustomEnabled(true);
            setTitle(getString(R.string.tab_treasure));
            jobListFragment = null;
            job = false;
            // The location view is added on the treasure and job tabs and cleared on the me tab.
            navigationBar.addLeftView(locationView);
            invalidateOptionsMenu();
        } else if (TextUtils.equals(tabId, "me")) {
            getActionBarProxy().setDisplayShowCustomEnabled(false);
            setTitle(getString(R.string.tab_me));
            jobListFragment = null;
            job = false;
            navigationBar.clearLeftView();
            invalidateOptionsMenu();
        } else if (TextUtils.equals(tabId, "order")) {
            getActionBarProxy().setDisplayShowCustomEnabled(false);
            setTitle(getString(R.string.tab_order));
            jobListFragment = null;
            job = false;
            invalidateOptionsMenu();
        } else if (TextUtils.equals(tabId, "job")) {

            getActionBarProxy().setDisplayShowCustomEnabled(true);
            setTitle(getString(R.string.tab_job));
            job = true;
            // FragmentTabHost tags each fragment with its tab id, but the fragment may not be
            // added yet when the tab changes. A lookup posted to the main thread's queue retries
            // after the pending transaction has run.
            jobListFragment = (JobListFragment) getSupportFragmentManager().findFragmentByTag("job");
            if (jobListFragment == null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        jobListFragment = (JobListFragment) getSupportFragmentManager().findFragmentByTag("job");
                    }
                });
            }
            navigationBar.addLeftView(locationView);
            invalidateOptionsMenu();
            return;
        }
    }


    private void initLocation(boolean first, LocationView locationView) {
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 links this city pick to onActivityResult.
                Intent intent = AdminActivity.makeIntent(MainActivity.this, R.string.title_city, 2, true, true);
                MainActivity.this.startActivityForResult(intent, 100);
            }
        });
        AdminInfo info = LocalConfig.getInstance().getAdminInfo();
        Admin admin = info.localAdmin();
        locationView.setText(admin.getName());
        boolean isLocation = info.equalsLocation();
        // When the stored city differs from the located one, the first start offers to switch.
        // Accepting stores the located province and then the city as the local city list.
        if (first && !isLocation) {
            final Admin location = info.getLocationCity();
            final DefaultDialog dialog = new DefaultDialog();
            dialog.setMsg(String.format("当前定位城市是%s,是否切换", location.getName()));
            dialog.setSureTitle("切换");
            dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ArrayList<Admin> admins = new ArrayList<>();
                    AdminInfo info = LocalConfig.getInstance().getAdminInfo();
                    admins.add(info.getLocationProvince());
                    admins.add(info.getLocationCity());
                    LocalCityManager.getInstance(getApplicationContext()).setLocalCity(admins);
                }
            });
            showDialog(dialog, "location");

        }
        registerLocalReceiver(BroadcastUtils.CITY_CHANGE, new OnReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A change marked isLocation is ignored. Any other city change reloads the local
                // admin into the location view.
                boolean isLocation = intent.getBooleanExtra("isLocation", false);
                if (!isLocation) {
                    Admin admin = LocalConfig.getInstance().getAdminInfo().localAdmin();
                    locationView.init(admin);
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city picker's request 100 with RESULT_OK is handled, and the returned admin
        // list goes to LocalCityManager.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            final ArrayList<Admin> admins = data.getParcelableArrayListExtra(AdminActivity.RESULT_LIST);
            LocalCityManager.getInstance(MainActivity.this).setLocalCity(admins);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first because this runs again after each invalidateOptionsMenu call, and the
        // added items would otherwise pile up.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
        if (job) {
            MenuItem item = menu.add(Menu.NONE, 101, Menu.NONE, "发布招工");
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    startActivity(JobChangeActivity.class);
                    return true;
                }
            });
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        } else {
            MenuItem item = menu.add(Menu.NONE, 100, Menu.NONE, "反馈");
            item.setIcon(R.drawable.ic_feed_back);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    startActivity(FeedBackActivity.class);
                    return true;
                }
            });
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        }

        return true;
    }




}
