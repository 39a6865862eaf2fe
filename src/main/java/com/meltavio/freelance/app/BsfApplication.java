/*
 * Initialises the app's shared services in order when the process starts and exposes the
 * application as a static context for helpers. Preferences are set up before the push tag is read,
 * and the database helper is created after SqlEngine so the DAOs get their manager. Push
 * registration uses the stored tag or the wildcard, and tokens are stored under machine/token.
 */
package com.meltavio.freelance.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.meltavio.framework.net.NetManager;
import com.meltavio.freelance.behavior.BsfBehavior;
import com.meltavio.freelance.engine.CachePathUtils;
import com.meltavio.freelance.external.External;
import com.meltavio.freelance.external.QQProvider;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.location.LocalCityManager;
import com.plugin.log.SimpleLogger;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

public class BsfApplication extends Application {
    /**
     * Set first in onCreate; registerPush, getMessage and localBroadcast need it to be non-null.
     */
    public static Application context;

    CipherSqlHelper cipherSqlHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;


        LocalConfig.init(this);
        // 监听QQ和微信和微信朋友圈登录回调事件
        External external = External.init(this);
        external.registerProxy("weChat", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        external.registerProxy("QQ", "YOUR_QQ_APP_ID", "");
        // Cache paths are set up before CrashHandler, which is given the apk path.
        CachePathUtils.initFile();
        CrashHandler.getInstance().init(this, new File(CachePathUtils.getApkPath()));
        SharedPreferencesUtils.initPreferences(this);
        SqlEngine.init(this);
        cipherSqlHelper = new CipherSqlHelper(this);
        LocalCityManager.getInstance(this);
        NetManager.init(this);
        BackstageManager.init(this);
        BsfBehavior.getInstance().init(this);
        SDKInitializer.initialize(this);
        XGPushManager.startPushService(this);
        String tag = SharedPreferencesUtils.getString("xg_push", "tag");
        // With no stored tag, as after logout clears it, the device registers under the wildcard.
        if (TextUtils.isEmpty(tag)) {
            tag = "*";
        }
        registerPush(tag);
        // Only a non-empty token is stored here; the registerPush callback also stores the token
        // it receives.
        String token = XGPushConfig.getToken(this);
        if (!TextUtils.isEmpty(token)) {
            SharedPreferencesUtils.putString("machine", "token", token);
        }

        QQProvider.init(this);

    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @TargetApi(14)
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Used at start, after login with the user's tag and after logout with the wildcard; failures
     * are only logged.
     */
    public static void registerPush(String account) {
        XGPushManager.registerPush(context, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                SimpleLogger.i("xg success " + data.toString());
                SharedPreferencesUtils.putString("machine", "token", data.toString());
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                SimpleLogger.i("xg fail " + msg);
            }
        });
    }

    public static String getMessage(int id) {
        return context.getString(id);
    }

    public static void localBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
