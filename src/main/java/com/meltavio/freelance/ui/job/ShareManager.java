/*
 * Shares a job to QQ, QZone, WeChat or WeChat friends and reports the outcome through overridable
 * hooks. share(id, container) shows a share dialog, requests the job's ShareInfo for the chosen
 * target, and passes it to the matching provider, which is created on first use. Each result,
 * whether a QQ listener callback or a WeChat result from the broadcast receiver or preferences,
 * lands in onShareOk, onShareError or onShareCancel together with the recorded firstShare and
 * type. Those two values are saved to and restored from the instance-state bundle so that a result
 * arriving after the activity is recreated is still attributed correctly. The host must forward
 * onActivityResult, onSaveInstanceState and the WeChat receiver for results to arrive.
 */
package com.meltavio.freelance.ui.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.app.OnReceiverListener;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.common.ShareInfo;
import com.meltavio.freelance.external.QQProvider;
import com.meltavio.freelance.external.WeChatProvider;
import com.meltavio.freelance.net.share.ShareJobController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.dialog.ShareTreasureDialog;
import com.meltavio.freelance.util.UiUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * <code>ShareManager</code>
 */
public class ShareManager {

    static final String BUNDLE_FIRST_SHARE = "firstShare";
    static final String BUNDLE_TYPE = "type";

    /**
     * Share target codes; TYPE_NON means no share has started, which is also the value restored
     * from a bundle that lacks the key.
     */
    static final int TYPE_NON = 0;
    static final int TYPE_QQ = 1;
    static final int TYPE_Q_ZONE = 2;
    static final int TYPE_WE_CHAT = 3;
    static final int TYPE_FRIEND = 4;

    /**
     * Set by each share and read by every result hook to say which target the result belongs to.
     */
    int type = TYPE_NON;
    boolean firstShare = false;

    /**
     * Empty hooks for subclasses to override; by default a share result does nothing.
     */
    protected void onShareOk(boolean firstShare, int type) {

    }

    protected void onShareError(boolean firstShare, int type) {

    }

    protected void onShareCancel(boolean firstShare, int type) {

    }

    private BaseActivity activity;

    private WeChatProvider weChatProvider;
    private QQProvider qqProvider;

    public ShareManager(BaseActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Only a recreated manager restores state, and only then is a pending WeChat result looked
        // for.
        if (savedInstanceState != null) {
            firstShare = savedInstanceState.getBoolean(BUNDLE_FIRST_SHARE);
            type = savedInstanceState.getInt(BUNDLE_TYPE);

            // After recreation a stored WeChat result is reported at once and then reset. The
            // default 999 means nothing is stored.
            int errCode = SharedPreferencesUtils.getInteger("wx_event", "resp_errCode", 999);
            if (errCode != 999) {
                SharedPreferencesUtils.putInteger("wx_event", "resp_errCode", 999);
                onWeChatResult(errCode);
            }
        }
    }

    private void share(ShareInfo shareInfo, int type) {
        // The share state is recorded before the provider is called so that any callback, even an
        // immediate one, reports this share. An unknown type stores the state and shares nothing.
        firstShare = shareInfo.isFirstShare();
        this.type = type;
        // share
        switch (type) {
            case TYPE_QQ:
                ensureQQProvider();
                qqProvider.shareObjToQQ(shareInfo, activity, new QQShareListener());
                break;
            case TYPE_Q_ZONE:
                ensureQQProvider();
                qqProvider.shareObjToQZone(shareInfo, activity, new QQShareListener());
                break;
            case TYPE_WE_CHAT:
                ensureWeChatProvider();
                weChatProvider.shareObjToWeChat(shareInfo, activity);
                break;
            case TYPE_FRIEND:
                ensureWeChatProvider();
                weChatProvider.shareObjToFriends(shareInfo, activity);
                break;
        }
    }

    public void share(final long id, RequestContainer container) {
        // show ui
        ShareTreasureDialog dialog = new ShareTreasureDialog();
        dialog.setOnShareListener(new ShareTreasureDialog.OnShareListener() {
            @Override
            public void onShare(final int type) {
                final LoadingDialog loadingDialog = new LoadingDialog();
                activity.showDialog(loadingDialog, "loading");
                // The dialog's choice is offset by one to form the target code: 0 becomes TYPE_QQ
                // (1) and 3 becomes TYPE_FRIEND (4). The same code is sent to the server and used
                // for dispatch.
                final int shareType = type + 1;
                ShareJobController controller = new ShareJobController();
                controller.setId(id);
                controller.setType(shareType);
                controller.setCallback(new Callback<ShareInfo>() {
                    @Override
                    public void onSuccess(ShareInfo cache) {
                        // The object id is set from the requested id before sharing.
                        cache.setObjectId(id);
                        share(cache, shareType);
                        // Allowing state loss lets the loading dialog close even if the response
                        // arrives after the activity has saved its state.
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        UiUtil.showNetError(activity, errCode, msg);
                        loadingDialog.dismissAllowingStateLoss();
                    }
                });
                controller.createRequest(container);
            }
        });
        activity.showDialog(dialog, "share");
    }

    /**
     * False for the two WeChat targets and true for every other code, including TYPE_NON.
     */
    public boolean stateUI(int type) {
        return type != TYPE_WE_CHAT && type != TYPE_FRIEND;
    }

    public OnReceiverListener weChatListener() {
        return onReceiverListener;
    }

    public void onActivityResult(Intent data) {
        // Only a QQ share creates the QQ provider, so results arrive here only after one has been
        // started; otherwise the data is ignored.
        if (qqProvider != null) {
            qqProvider.handleResultData(data, new QQShareListener());
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(BUNDLE_FIRST_SHARE, firstShare);
        outState.putInt(BUNDLE_TYPE, type);
    }

    private OnReceiverListener onReceiverListener = new OnReceiverListener() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The stored code is cleared before reporting, so a later recreation does not report
            // the same result a second time. A missing extra counts as an error.
            SharedPreferencesUtils.putInteger("wx_event", "resp_errCode", 999);
            onWeChatResult(intent.getIntExtra("errCode", 999));
        }
    };

    /**
     * 0 means ok and -2 means cancel; anything else is an error.
     */
    private void onWeChatResult(int errCode) {
        if (errCode == 0) {
            onShareOk(firstShare, type);
        } else if (errCode == -2) {
            onShareCancel(firstShare, type);
        } else {
            onShareError(firstShare, type);
        }
    }

    private void ensureQQProvider() {
        // Each provider's init runs once, just before its first instance is created, and the
        // instance is reused for later shares.
        if (qqProvider == null) {
            QQProvider.init(activity);
            qqProvider = new QQProvider();
        }
    }

    private void ensureWeChatProvider() {
        if (weChatProvider == null) {
            WeChatProvider.init(activity);
            weChatProvider = new WeChatProvider();
        }
    }

    /**
     * A fresh listener is created for each call; all of them report the manager's current
     * firstShare and type.
     */
    private class QQShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            onShareOk(firstShare, type);
        }

        @Override
        public void onError(UiError uiError) {
            onShareError(firstShare, type);
        }

        @Override
        public void onCancel() {
            onShareCancel(firstShare, type);
        }
    }
}
