/*
 * Picks the first screen at launch. It starts customer-service and skill loads, then sends a first
 * run or a newer app version to LeadActivity. Otherwise it fades in the splash image, may try a
 * silent login with the saved account (password or third-party token), and starts a 2-second
 * timer. A successful login routes to MainActivity and the timer routes to LoginActivity; mRouted
 * lets only the first of the two navigate. In both routes, an admin-info version of 0 hands the
 * intent to LoadDataManage.loadData instead of starting it here.
 */
package com.meltavio.freelance.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.AccountEngine;
import com.meltavio.freelance.app.BackstageManager;
import com.meltavio.freelance.app.CrashHelper;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.dataitem.ExternalType;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.CachePathUtils;
import com.meltavio.freelance.external.ExternalUser;
import com.meltavio.freelance.external.ReqProxy;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.net.CheckEvent;
import com.meltavio.freelance.ui.account.LoginActivity;
import com.meltavio.tool.MachineInfo;
import com.plugin.util.FileUtils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WelcomeActivity extends BaseActivity {

    /**
     * Set only by login() after it wins mRouted; moveActivityByState checks it as a second guard
     * before opening LoginActivity.
     */
    private boolean mIsLogin = false;
    /**
     * Shared by the login callback and the timer thread; compareAndSet(false, true) succeeds for
     * exactly one caller, so exactly one screen is opened.
     */
    private final AtomicBoolean mRouted = new AtomicBoolean(false);
    @Override
    protected void createContentView(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
        setStatusBarColor(Color.WHITE);
        CrashHelper.init(this);
        BackstageManager.getInstance().loadCustomerService();
        BackstageManager.getInstance().loadSkills();
        // A missing or false "first" flag means the welcome flow has not been passed yet, so the
        // old image cache is deleted and LeadActivity is shown.
        boolean isOld = SharedPreferencesUtils.getBoolean("application","first", false);
        if (!isOld) {
            File file = new File(CachePathUtils.IMAGE_CACHE_OLD);
            FileUtils.deleteFile(file);
            startActivity(LeadActivity.class);
            finish();
        } else {
            // A missing stored version defaults to Integer.MAX_VALUE, so the comparison is false
            // and the lead screen is skipped. Example: stored 5, current 6 gives 5 < 6 and opens
            // LeadActivity; stored 6, current 6 goes on to the splash.
            int version = SharedPreferencesUtils.getInteger("application", "version", Integer.MAX_VALUE);
            int curVersion = MachineInfo.getVersion(this);
            if (version < curVersion) {
                startActivity(LeadActivity.class);
                finish();
            } else {
                ImageView welcome = (ImageView) findViewById(R.id.welcome_image);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
                welcome.setAnimation(animation);
                User user = SharedPreferencesUtils.getUser();
                // Silent login needs the auto-login flag plus a nonzero id and pass type;
                // otherwise only the timer runs, which ends at LoginActivity.
                boolean isAutoLogin = user.isAutoLogin() && user.getId() != 0 && user.getPassType() != 0;
                if (isAutoLogin) {
                    final String username = user.getMobile();
                    final String password = user.getPassword();
                    final Integer loginType = user.getLoginType();
                    boolean hasPas = !TextUtils.isEmpty(password);
                    // An empty password with a known login type is treated as a third-party
                    // account. The proxy fetches token and openId before the server login. A null
                    // proxy leaves routing to the timer.
                    if (!hasPas && loginType != null) {
                        //第三方登录
                        final ReqProxy proxy = ExternalType.getProxy(loginType);
                        if (proxy != null) {
                            proxy.userInfo(new ReqProxy.CallBack<ExternalUser>() {
                                @Override
                                public void onComplete(ExternalUser entity) {
                                    AccountEngine.ExternalPARAMS params = new AccountEngine.ExternalPARAMS();
                                    params.thirdType = loginType;
                                    params.accessToken = entity.getToken();
                                    params.openId = entity.getOpenId();
                                    AccountEngine.login(params, getRequestContainer(), new CheckEvent.OnCheckEventListener() {
                                        @Override
                                        public void onSuccess() {
                                            //登陆成功
                                            login();
                                        }

                                        @Override
                                        public void onError(CheckEvent event, int resultCode, String errorMsg) {
                                            // Result code 1000 keeps auto-login on. Any other
                                            // failure turns it off, so the next launch skips the
                                            // silent login. Either way the timer still routes to
                                            // LoginActivity.
                                            if (resultCode != 1000) {
                                                SharedPreferencesUtils.setAutoLogin(false);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(int code, String error) {

                                }
                            }, false);
                        }
                    } else if (hasPas) {
                        // Password accounts log in with the stored mobile number as username.
                        AccountEngine.PARAMS params = new AccountEngine.PARAMS();
                        params.username = username;
                        params.password = password;
                        AccountEngine.login(params, getRequestContainer(), new CheckEvent.OnCheckEventListener() {
                            @Override
                            public void onSuccess() {
                                //登陆成功
                                login();
                            }

                            @Override
                            public void onError(CheckEvent event, int resultCode, String errorMsg) {
                                // Same rule as the third-party branch: only code 1000 leaves
                                // auto-login enabled.
                                if (resultCode != 1000) {
                                    SharedPreferencesUtils.setAutoLogin(false);
                                }
                            }
                        });
                    }
                }
                // The first run fires after 2000 ms and calls shutdown() before routing, so the
                // periodic task runs only once.
                final ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
                service.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        service.shutdown();
                        moveActivityByState();
                    }
                }, 2000, 2000, TimeUnit.MILLISECONDS);

            }
        }
    }

    /**
     * Reached only from a successful silent login.
     */
    private void login() {
        if (!mRouted.compareAndSet(false, true)) {
            return;
        }
        // mRouted lets only the first of login() and the timer navigate, so a login that ends
        // after the timer opened LoginActivity does not also open MainActivity.
        mIsLogin = true;
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        // Version 0 passes the MainActivity intent to LoadDataManage.loadData; any other value
        // starts it and finishes this screen.
        int version = LocalConfig.getInstance().getAdminInfo().getVersion();
        if (version == 0) {
            LoadDataManage.loadData(this, intent);
        } else {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Timer route. It does nothing if login() already set mIsLogin or any caller already took
     * mRouted.
     */
    private void moveActivityByState() {
        if (!mIsLogin && mRouted.compareAndSet(false, true)) {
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
}
