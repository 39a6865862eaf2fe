/*
 * Holds a single app-wide manager that preloads reference lists from the network. The three load
 * methods re-issue the same controller from their error callback, so each keeps requesting until
 * one call succeeds; the two other methods fire a request with no container and no callback. init
 * must run before getInstance returns anything but null.
 */
package com.meltavio.freelance.app;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.NetManager;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.engine.net.common.PyaListController;
import com.meltavio.freelance.engine.net.common.ScoreListController;
import com.meltavio.freelance.engine.net.common.SkillsController;
import com.meltavio.freelance.net.Integral.IntegralTotalController;
import com.meltavio.freelance.net.common.CustomerServiceController;
import com.plugin.object.ObjectCursor;

/**
 * 应用程序后台工作重要组件
 */
public class BackstageManager {

    private LocalBroadcastManager localBroadcastManager;

    private Context context;

    private static BackstageManager mManager;

    private BackstageManager() {
    }

    /**
     * Creates the manager once but reapplies the context on every call, so a later init with a new
     * context replaces the stored one.
     */
    public static void init(Context context) {
        if (mManager == null) {
            mManager = new BackstageManager();
        }
        mManager.initManager(context);
    }

    public static BackstageManager getInstance() {
        return mManager;
    }

    private void initManager(Context context) {
        // A null context leaves the previous context and broadcast manager untouched.
        if (context != null) {
            this.context = context;
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
        }
    }

    /**
     * Called from AccountEngine after each successful login; an error re-sends this same
     * controller object.
     */
    public void loadPayType() {
        final PyaListController controller = new PyaListController();
        controller.setCallback(new Callback<Object>() {
            @Override
            public void onSuccess(Object cache) {
            }

            @Override
            public void onError(int state, String message) {
                NetManager.request(controller);
            }
        });
        NetManager.request(controller);
    }

    /**
     * Also called after each login, with the same retry on error.
     */
    public void loadScoreType() {
        final ScoreListController controller = new ScoreListController();
        controller.setCallback(new Callback<Object>() {
            @Override
            public void onSuccess(Object cache) {
            }

            @Override
            public void onError(int state, String message) {
                NetManager.request(controller);
            }
        });
        NetManager.request(controller);
    }


    /**
     * Same retry pattern as loadPayType, for the skill list.
     */
    public void loadSkills() {
        final SkillsController controller = new SkillsController();
        controller.setCallback(new Callback<ObjectCursor<Skill>>() {
            @Override
            public void onSuccess(ObjectCursor<Skill> cache) {

            }

            @Override
            public void onError(int state, String message) {
                NetManager.request(controller);
            }
        });
        NetManager.request(controller);
    }

    public void updateIntegral(int type) {
        IntegralTotalController controller = new IntegralTotalController();
        controller.setType(type);
        // Runs with a null container and no callback set here.
        controller.createRequest(null);
    }

    public void loadCustomerService() {
        CustomerServiceController controller = new CustomerServiceController();
        controller.createRequest(null);
    }

}
