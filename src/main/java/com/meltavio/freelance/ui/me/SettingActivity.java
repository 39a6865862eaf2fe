/*
 * A settings screen with entries for checking for upgrades, changing the password, viewing the
 * help web page, sending feedback, reading about the app and logging out. Some rows get their own
 * anonymous listeners in initView. The feedback, about and logout rows are stored in fields and
 * routed through this activity's onClick switch, which is wired up in setListener. Logout needs
 * confirmation first, then shows a loading dialog and calls AccountEngine.logout. On success it
 * turns off auto-login, clears the saved password and returns to MainActivity with a "logout"
 * extra. An "open"/"setting" operation is logged each time the screen is created.
 */
package com.meltavio.freelance.ui.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.AccountEngine;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.behavior.BsfBehavior;
import com.meltavio.freelance.behavior.domain.OperateLog;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.net.CheckEvent;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.account.UpdatePassActivity;
import com.meltavio.freelance.ui.common.WebActivity;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.util.VersionUtil;
import com.meltavio.freelance.util.UiUtil;

/**
 * 设置
 */
public class SettingActivity extends BsfActivity implements View.OnClickListener{
    /**
     * These three layouts are assigned in initView and given this activity as their click listener
     * in setListener, so they are null until initView has run.
     */
    private RelativeLayout MySettingHelpFeedback; // 帮助与反馈
    private RelativeLayout MySettingAboutUs; // 关于我们
    private RelativeLayout MySettingLoginOut; // 退出登录

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_setting);
        initNavigationBar(R.id.navigationBar);
        setTitle(getString(R.string.me_setting));
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        // initView has to come before setListener, because setListener dereferences the fields
        // that initView assigns.
        initView();
        setListener();

        OperateLog log=new OperateLog();
        log.setOperate("open");
        log.setInfo("setting");
        BsfBehavior.getInstance().putLog(log);

    }

    public void initView() {
        // The upgrade row has its own listener and never reaches the onClick switch below.
        findViewById(R.id.MySettingUpgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog dialog=new LoadingDialog();
                showDialog(dialog,"waiting");
                // The loading dialog is passed on to VersionUtil, and this activity never
                // dismisses the "waiting" tag itself.
                VersionUtil.checkVersion(activity(),dialog);
            }
        });
        MySettingHelpFeedback = (RelativeLayout) findViewById(R.id.MySettingHelpFeedback);
        MySettingAboutUs = (RelativeLayout) findViewById(R.id.MySettingAboutUs);
        MySettingLoginOut = (RelativeLayout) findViewById(R.id.MySettingLoginOut);

        findViewById(R.id.textView_change_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(UpdatePassActivity.class);
            }
        });
        findViewById(R.id.textView_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(SettingActivity.this,WebActivity.class);
                intent.putExtra("activity_title",getString(R.string.help));
                // WebActivity receives its title under "activity_title" and the page address under
                // "input"; the address is built by UrlPathUtils.iconPath from the help list path.
                intent.putExtra("input", UrlPathUtils.iconPath("/admin/help/queryAllHelpList"));
                startActivity(intent);
            }
        });

    }

    public void setListener() {
        MySettingHelpFeedback.setOnClickListener(this);
        MySettingAboutUs.setOnClickListener(this);
        MySettingLoginOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three stored layouts use this listener, so other ids never arrive here and the
        // switch needs no default.
        switch (v.getId()) {
            case R.id.MySettingHelpFeedback:
                //帮助与反馈
                startActivity(FeedBackActivity.class);
                break;
            case R.id.MySettingAboutUs:
                //关于我们
                startActivity(AboutUsActivity.class);
                break;
            case R.id.MySettingLoginOut:
                //退出登录
                final DefaultDialog defaultDialog = new DefaultDialog();
                defaultDialog.setTitle("操作提示");
                defaultDialog.setMsg("确定退出登录?");
                // No logout work starts unless the positive button is pressed; dismissing the
                // dialog leaves the session as it is.
                defaultDialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoadingDialog loadingDialog=new LoadingDialog();
                        showDialog(loadingDialog,"loading");
                        AccountEngine.logout(getRequestContainer(), new CheckEvent.OnCheckEventListener() {
                            @Override
                            public void onSuccess() {
                                // Auto-login is turned off and the stored password is cleared
                                // before navigating away, so the stored credentials are not used
                                // for a later sign-in.
                                SharedPreferencesUtils.setAutoLogin(false);
                                SharedPreferencesUtils.clearPassword();
                                Intent intent = new Intent();
                                intent.setClass(SettingActivity.this, MainActivity.class);
                                intent.putExtra("logout", true);
                                //清除其上的Activity，并复用栈顶已有的MainActivity
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(CheckEvent event, int code, String message) {
                                // On failure the error is shown and the loading dialog is closed,
                                // leaving the user on this screen still logged in.
                                UiUtil.showNetError(SettingActivity.this, code, message);
                                dismiss("loading");
                            }
                        });
                    }
                });
                showDialog(defaultDialog, "dialog");

                break;
        }
    }

}
