/*
 * Shows one worker's detail screen. It reads the id, type and favorite flag from the launching
 * intent, then requests the detail for that id and the local city. Only after the response arrives
 * does it build the two tabs and the bottom tool bar. The favorite flag drives the options menu,
 * which is rebuilt on each invalidation, and the add and cancel requests update that flag. The
 * activity result tells the caller whether the flag now differs from the one it was launched with,
 * and sharing state is handed to ShareTreasureManager across lifecycle callbacks.
 */
package com.meltavio.freelance.ui.treasure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.TabTopActivity;
import com.meltavio.freelance.dataitem.UserPost;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.net.me.MyFavorite.AddMyFavoriteController;
import com.meltavio.freelance.engine.net.me.MyFavorite.CancelFavoriteController;
import com.meltavio.freelance.engine.net.treasure.TreasureDetailController;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.ui.project.ProjectFragment;
import com.meltavio.freelance.util.CardBoardUtil;
import com.meltavio.tool.AppCompat;
import com.plugin.widget.face.Cardboard;

public class TreasureDetailActivity extends TabTopActivity{
    private long treasureId = -1;
    /**
     * Favorite state: 2 selects the add-favorite menu item and any other value selects the cancel
     * item; 1 is what a successful add stores.
     */
    private int favoriteFlag = 2;
    /**
     * Flag received at launch, kept fixed so calResult can compare the current flag against it.
     */
    private int oldFavoriteFlag = 2;
    private static final String INTENT_TREASURE_ID = "treasure_id";
    private static final String INTENT_TREASURE_TYPE = "treasureType";
    private static final String INTENT_FAVORITE_FLAG = "favoriteFlag";
    private TreasureDetailController controller = new TreasureDetailController();
    private User treasure;
    private ShareTreasureManager shareTreasureManager;

    /**
     * Builds the launch intent. A null favoriteFlag is stored as 2, so a caller without favorite
     * info gets the add-favorite menu until the detail response says otherwise.
     */
    public static Intent makeIntent(Context context, long id, Integer favoriteFlag, int type) {
        Intent intent = new Intent(context, TreasureDetailActivity.class);
        intent.putExtra(INTENT_TREASURE_ID, id);
        intent.putExtra(INTENT_TREASURE_TYPE, type);
        intent.putExtra(INTENT_FAVORITE_FLAG, favoriteFlag == null ? 2 : favoriteFlag);
        return intent;
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_treasure_detail);
        initNavigationBar(R.id.navigationBar);

        getActionBarProxy().setDisplayHomeAsUpEnabled(true);

        // Type 0 is the fallback when the extra is absent; only the foreman post type gets the
        // foreman title.
        int type = getIntent().getIntExtra(INTENT_TREASURE_TYPE, 0);
        if (type == UserPost.TYPE_FOREMAN.post){
            setTitle(getString(R.string.foreman_detail));
        }else {
            setTitle(getString(R.string.title_details));
        }

        treasureId = getIntent().getLongExtra(INTENT_TREASURE_ID, -1);
        // Both fields start from the same launch value, so calResult only reports RESULT_OK once
        // favoriteFlag moves away from it.
        favoriteFlag = oldFavoriteFlag = getIntent().getIntExtra(INTENT_FAVORITE_FLAG, 2);
        final Cardboard cardboard = (Cardboard) findViewById(R.id.cardboard);
        final View layoutContent = findViewById(R.id.layout_content);

        // The city sent with the request comes from the local admin configuration, not from the
        // intent.
        Admin city = LocalConfig.getInstance().getAdminInfo().localAdmin();
        controller.setTreasureId(treasureId);
        controller.setCityId(city.getId());
        controller.setCallback(new Callback<User>() {
            @Override
            public void onSuccess(User cache) {
                cardboard.setState(98);
                layoutContent.setVisibility(View.VISIBLE);
                treasure = cache;

                // The server's flag wins over the one passed in the intent. When they differ, the
                // menu is rebuilt and the result recalculated: launched with 2 but the server
                // returns 1 gives RESULT_OK and the cancel item.
                if (favoriteFlag != treasure.getFavoriteFlag()) {
                    int flag = treasure.getFavoriteFlag();
                    treasure.setFavoriteFlag(flag);
                    favoriteFlag = flag;
                    calResult(flag);
                    invalidateOptionsMenu();
                }
                // Tabs and the tool bar are built only here, so they exist only after a successful
                // response.
                initView();
            }

            @Override
            public void onError(int code, String message) {
                // CardBoardUtil maps the error code to a cardboard state.
                CardBoardUtil.setState(cardboard, code);
            }
        });
        controller.createRequest(getRequestContainer());
        // Created after the request is queued; onActivityResult and the instance-state callbacks
        // below dereference it, so they rely on this having run.
        shareTreasureManager = new ShareTreasureManager(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the data intent reaches the share manager; requestCode and resultCode are not
        // forwarded.
        shareTreasureManager.onActivityResult(data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        shareTreasureManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        shareTreasureManager.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds the basic-info tab and the project-case tab, both keyed by treasureId, then binds
     * them to the tab layout and pager. It reads treasure, so it must run after the detail has
     * arrived.
     */
    private void initView() {
        TreasureDetailFragment detailFragment = new TreasureDetailFragment();
        detailFragment.setTreasureId(treasureId);
        detailFragment.setMarginBottom(0);
        // The fragment reads this object when it creates its view, so it must be set before the
        // tab is shown.
        detailFragment.setTreasure(treasure);
        addTab("基本信息", detailFragment);

        ProjectFragment projectFragment = new ProjectFragment();
        projectFragment.setTreasureId(treasureId);
        CharSequence title;
        Integer total = treasure.getService().getProjectCastTotal();
        // A null or zero count gives the plain title without a count.
        if (total == null || total == 0) {
            title = "工程案例";
        } else {
            // Counts above 99 are capped: 5 gives 工程案例（5） and 150 gives 工程案例（99+）.
            String temp = String.format("工程案例%s",total>99?"（99+）":String.format("（%d）", total));
            SpannableString spannable = new SpannableString(temp);
            int color = AppCompat.getColor(getResources(), R.color.app_primary_material, getTheme());
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // Index 4 is just past the four-character label, so only the bracketed count is
            // colored; for 工程案例（5） the span covers indices 4 to 7.
            spannable.setSpan(span, 4, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title = spannable;
        }
        addTab(title, projectFragment);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Called after both addTab calls, so both tabs are in place when the layout and pager are
        // set up.
        initActivity(tabLayout, viewPager, R.layout.tablayout_cus_tab);

        //底部按钮
        TreasureWorkTool tool = (TreasureWorkTool) findViewById(R.id.tool_treasure_work);
        tool.init(treasure,getSupportFragmentManager());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on each prepare, so invalidateOptionsMenu after a flag
        // change swaps the favorite item without stacking duplicates.
        menu.clear();
        MenuItem item = menu.add(Menu.NONE, 101, 0, "分享");
        item.setIcon(R.drawable.btn_chare_normal);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The detail has not loaded yet, so there is nothing to share.
                if (treasure == null) {
                    return true;
                }
                shareTreasureManager.share(treasure,getRequestContainer());
                return true;
            }
        });
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Exactly one of the two favorite items is added, chosen by the current flag.
        if (favoriteFlag == 2) {
            item = menu.add(Menu.NONE, 102, 0, "收藏");
            item.setIcon(R.drawable.ic_un_great);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    favorite();
                    return true;
                }
            });
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
            item = menu.add(Menu.NONE, 103, 0, "取消收藏");
            item.setIcon(R.drawable.ic_great);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    cancelFavorite();
                    return true;
                }
            });
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    private void cancelFavorite() {
        CancelFavoriteController cancelFavoriteController = new CancelFavoriteController();
        // The request is keyed by treasureId, which is known from the intent before the detail
        // loads, so cancel does not need treasure.
        cancelFavoriteController.setUserId(treasureId);
        cancelFavoriteController.setCallback(new Callback<Object>() {
            @Override
            public void onSuccess(Object cache) {
                // treasure may still be null if the detail has not loaded; the local flag and menu
                // are updated regardless.
                if (treasure != null) {
                    treasure.setFavoriteFlag(2);
                }
                favoriteFlag = 2;
                calResult(2);
                invalidateOptionsMenu();
            }

            // A failed request leaves favoriteFlag, the result and the menu as they were.
            @Override
            public void onError(int code, String message) {

            }
        });
        putRequest(cancelFavoriteController);
    }

    private void favorite() {
        // Like cancel, this is keyed only by treasureId and can run before the detail has loaded.
        AddMyFavoriteController controller = new AddMyFavoriteController(treasureId);
        controller.setCallback(new Callback<Object>() {
            @Override
            public void onSuccess(Object cache) {
                if (treasure != null) {
                    treasure.setFavoriteFlag(1);
                }
                // 1 marks a favorite; calResult compares it with the launch flag, so a screen
                // launched with 2 now reports RESULT_OK.
                favoriteFlag = 1;
                calResult(1);
                invalidateOptionsMenu();
            }

            @Override
            public void onError(int code, String message) {

            }
        });
        putRequest(controller);
    }

    /**
     * Sets RESULT_OK when the flag differs from the launch value and RESULT_CANCELED when it is
     * back to it, so favoriting and then cancelling again reports no change.
     */
    private void calResult(int flag) {
        if (oldFavoriteFlag != flag) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
    }
}
