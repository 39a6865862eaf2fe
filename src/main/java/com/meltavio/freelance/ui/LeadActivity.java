/*
 * Shows four guide pages in a ViewPager and, while the user swipes through them, tries an
 * automatic login in the background using the stored user. Each page is an inflated item_lead view
 * kept in a ViewHolder. The adapter binds each page's images by position and shows the join button
 * only on the last page. A successful login sets mIsLogin, which moveActivityByState reads when
 * the join button is clicked to open MainActivity rather than LoginActivity. If the stored admin
 * data version is still 0, the base data is loaded first. mIsLogin is read only at click time, so
 * a login that finishes after the click does not change the route.
 */
package com.meltavio.freelance.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.AccountEngine;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.dataitem.ExternalType;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.external.ExternalUser;
import com.meltavio.freelance.external.ReqProxy;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.net.CheckEvent;
import com.meltavio.freelance.ui.account.LoginActivity;
import com.meltavio.tool.InflaterUtils;
import com.meltavio.tool.MachineInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 引导界面，显示引导表格。自动判断登录情况
 */
public class LeadActivity extends BaseActivity {

    /**
     * Set only from the login success callbacks and read once, when the join button is clicked.
     */
    private boolean mIsLogin = false;
    /**
     * When true, the login steps below run even without auto login and use the fixed username and
     * password in place of the stored ones.
     */
    boolean test = false;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.acticity_lead);
        setStatusBarColor(Color.WHITE);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        final LeadPagerAdapter adapter = new LeadPagerAdapter(this);

        // Four pages are built up front. The adapter's count is the list size, so adding a block
        // here adds a page, but only positions 0 to 3 get images.
        View view = InflaterUtils.inflate(this, R.layout.item_lead);
        ViewHolder holder;
        holder = new ViewHolder(view);
        adapter.leads.add(holder);

        view = InflaterUtils.inflate(this, R.layout.item_lead);
        holder = new ViewHolder(view);
        adapter.leads.add(holder);

        view = InflaterUtils.inflate(this, R.layout.item_lead);
        holder = new ViewHolder(view);
        adapter.leads.add(holder);

        view = InflaterUtils.inflate(this, R.layout.item_lead);
        holder = new ViewHolder(view);
        adapter.leads.add(holder);
        // Only the last holder gets the click listener. This matches the adapter, which shows
        // buttonJoin only at position getCount() - 1.
        holder.buttonJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveActivityByState();
            }
        });
        viewPager.setAdapter(adapter);

        User user = SharedPreferencesUtils.getUser();
        // Auto login needs the flag set plus a non-zero id and a non-zero pass type. If any of
        // these fails, no login is tried and mIsLogin stays false.
        boolean isAutoLogin = user.isAutoLogin() && user.getId() != 0 && user.getPassType() != 0;
        if (!isAutoLogin && !test) {//非自动模式
            return;
        }
        String username;
        String password;
        if (test) {
            username = "13800000000";
            password = "TEST_PASSWORD";
        } else {
            username = user.getMobile();
            password = user.getPassword();
        }
        final Integer loginType = user.getLoginType();
        // An empty password with a stored login type means a third-party account: its proxy
        // fetches the external user, whose token and openId drive the login. A password leads to
        // username and password login. With neither, nothing is tried.
        boolean hasPas = !TextUtils.isEmpty(password);
        if (!hasPas && loginType != null) {//3方登录
            ReqProxy proxy = ExternalType.getProxy(loginType);
            if (proxy != null) {
                proxy.userInfo(new ReqProxy.CallBack<ExternalUser>() {
                    @Override
                    public void onComplete(ExternalUser entity) {
                        AccountEngine.ExternalPARAMS params = new AccountEngine.ExternalPARAMS();
                        params.thirdType = loginType;
                        params.accessToken = entity.getToken();
                        params.openId = entity.getOpenId();
                        AccountEngine.login(params, LeadActivity.this.getRequestContainer(),
                                new CheckEvent.OnCheckEventListener() {
                                    @Override
                                    public void onSuccess() {
                                        mIsLogin = true;
                                    }

                                    @Override
                                    public void onError(CheckEvent event, int error, String errorMsg) {
                                        // Error 1000 leaves auto login on. Every other error turns
                                        // it off, so the next start skips the attempt.
                                        if (error != 1000) {
                                            SharedPreferencesUtils.setAutoLogin(false);
                                        }
                                    }
                                });
                    }

                    // A failed lookup of the external user is ignored, and mIsLogin stays false.
                    @Override
                    public void onError(int error, String errorMsg) {

                    }
                }, false);
            }
        } else if (hasPas) {//账号密码登录
            AccountEngine.PARAMS params = new AccountEngine.PARAMS();
            params.username = username;
            params.password = password;
            AccountEngine.login(params, getRequestContainer(), new CheckEvent.OnCheckEventListener() {
                @Override
                public void onSuccess() {
                    mIsLogin = true;
                }

                @Override
                public void onError(CheckEvent event, int error, String errorMsg) {
                    // Same rule as the third-party path: any error except 1000 turns auto login
                    // off.
                    if (error != 1000) {
                        SharedPreferencesUtils.setAutoLogin(false);
                    }
                }
            });
        }
    }

    /**
     * Records that the guide has been seen and the app version it was seen in, then routes by
     * mIsLogin. When the stored admin data version is 0, LoadDataManage.loadData starts the target
     * after loading the base data. Otherwise the target starts directly and this activity
     * finishes.
     */
    private void moveActivityByState() {
        int curVersion = MachineInfo.getVersion(this);
        // Stored on every click, before any navigation is chosen.
        SharedPreferencesUtils.putBoolean("application", "first", true);
        SharedPreferencesUtils.putInteger("application", "version", curVersion);

        if (mIsLogin) {
            Intent intent = new Intent(this, MainActivity.class);
            int version = LocalConfig.getInstance().getAdminInfo().getVersion();
            if (version == 0) {
                LoadDataManage.loadData(this, intent);
            } else {
                startActivity(intent);
                finish();
            }

        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            int version = LocalConfig.getInstance().getAdminInfo().getVersion();
            if (version == 0) {
                LoadDataManage.loadData(this, intent);
            } else {
                startActivity(intent);
                finish();
            }
        }
    }

    private static class LeadPagerAdapter extends PagerAdapter {
        private ArrayList<ViewHolder> leads = new ArrayList<>();
        final BaseActivity activity;

        private LeadPagerAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return leads.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so comparing identity is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder viewHolder = leads.get(position);
            // ViewPager can instantiate a page again after destroying it. The ViewHolder keeps the
            // same view, so it is detached from any old parent first, because addView throws on a
            // view that already has a parent.
            if (viewHolder.view.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) viewHolder.view.getParent();
                viewGroup.removeView(viewHolder.view);
            }

            int imageId = 0;
            int imageTabId = 0;
            // Positions outside 0 to 3 keep ids of 0 and skip both image loads below.
            switch (position) {
                case 0:
                    imageId = R.mipmap.ic_lead_0;
                    imageTabId = R.mipmap.ic_lead_tab_0;
                    break;
                case 1:
                    imageId = R.mipmap.ic_lead_1;
                    imageTabId = R.mipmap.ic_lead_tab_1;
                    break;
                case 2:
                    imageId = R.mipmap.ic_lead_2;
                    imageTabId = R.mipmap.ic_lead_tab_2;
                    break;
                case 3:
                    imageId = R.mipmap.ic_lead_3;
                    imageTabId = R.mipmap.ic_lead_tab_3;
                    break;
            }
            if (imageId != 0) {
                Glide.with(activity).load(imageId).into(viewHolder.imageView);
            }
            if (imageTabId != 0) {
                Glide.with(activity).load(imageTabId).into(viewHolder.imageViewTab);
            }
            // Example: with four pages getCount() - 1 is 3, so only the fourth page shows
            // buttonJoin.
            if (position == getCount() - 1) {
                viewHolder.buttonJoin.setVisibility(View.VISIBLE);
            } else {
                viewHolder.buttonJoin.setVisibility(View.GONE);
            }
            container.addView(viewHolder.view);
            return viewHolder.view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private static class ViewHolder {
        View view;
        ImageView imageView;
        ImageView imageViewTab;
        View buttonJoin;

        ViewHolder(View view) {
            this.view = view;
            this.imageView = (ImageView) view.findViewById(R.id.imageView);
            this.imageViewTab = (ImageView) view.findViewById(R.id.imageView_tab);
            this.buttonJoin = view.findViewById(R.id.button_join);
        }
    }
}
