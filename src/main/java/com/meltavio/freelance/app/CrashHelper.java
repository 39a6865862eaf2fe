/*
 * Fills the crash-reporting SDK's shared config with an app key, a channel and debug off, then
 * initialises the SDK with it; the config must be complete before init.
 */
package com.meltavio.freelance.app;

import android.content.Context;

import com.testin.agent.TestinAgent;
import com.testin.agent.TestinAgentConfig;

public class CrashHelper {


    public static void init(Context context) {
        TestinAgentConfig config = TestinAgentConfig.getInstance();
        //获取应用ID 请在网站注册测试平台应用获取AppKey
        config.setAppKey("YOUR_TESTIN_APP_KEY");

        //设置下载的渠道标识
        config.setAppChannel("android");
        //关闭DEBUG状态
        config.setDebug(false);

        //初始化测试平台SDK
        TestinAgent.init(config);
    }
}
