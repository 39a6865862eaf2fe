/*
 * Shares a treasure to QQ, Q-zone, WeChat or friends. A choice dialog opens first, then a loading
 * dialog, while the share text and, for WeChat and friends, the icon bitmap are fetched in
 * parallel. An external share activity is then started for result. The two fetch results meet in a
 * State object, and notifyShareInfo proceeds only when every needed part has arrived. The host
 * activity must forward its result to onActivityResult and its state to onSaveInstanceState and
 * onRestoreInstanceState, because type and firstShare decide after the round trip whether a first
 * share is reported.
 */
package com.meltavio.freelance.ui.treasure;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.ShareInfo;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.engine.net.treasure.ShareInfoController;
import com.meltavio.freelance.external.ExternalRelay;
import com.meltavio.freelance.external.FriendsProxy;
import com.meltavio.freelance.external.QQProxy;
import com.meltavio.freelance.external.QZoneProxy;
import com.meltavio.freelance.external.ShareReq;
import com.meltavio.freelance.external.WeChatProxy;
import com.meltavio.freelance.net.Integral.FirstShareController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.dialog.ShareTreasureDialog;
import com.meltavio.freelance.util.UiUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ShareTreasureManager {

    /**
     * The share targets 1 to 4 equal the dialog position plus one; TYPE_NON marks that no share is
     * in progress.
     */
    static final int TYPE_NON       = 0;            //无
    static final int TYPE_QQ        = 1;
    static final int TYPE_Q_ZONE    = 2;
    static final int TYPE_WE_CHAT   = 3;
    static final int TYPE_FRIEND    = 4;

    static final String BUNDLE_FIRST_SHARE  = "firstShare";
    static final String BUNDLE_TYPE         = "type";

    /**
     * Set when a share starts and reset by every result callback. Saved in the Bundle so it
     * survives activity re-creation while the external app is open.
     */
    int     type;
    boolean firstShare = false;
    private BaseActivity activity;

    public ShareTreasureManager(BaseActivity activity) {
        type = TYPE_NON;
        this.activity = activity;
    }

    public void onActivityResult(Intent data) {
        // Every outcome clears firstShare and type, so a stale value cannot trigger a second
        // report.
        ExternalRelay.parseShare(data, new ExternalRelay.OnShareListener() {
            @Override
            public void onComplete() {
                // As in ShareAppActivity: a first share to friends or Q-zone reports its points.
                if (firstShare && (type == TYPE_FRIEND || type == TYPE_Q_ZONE)) {
                    FirstShareController firstShareController = new FirstShareController();
                    firstShareController.setType(type);
                    firstShareController.createRequest(null);
                }
                firstShare = false;
                type = TYPE_NON;
            }

            @Override
            public void onError(int code, String msg) {
                firstShare = false;
                type = TYPE_NON;
            }

            @Override
            public void onCancel() {
                firstShare = false;
                type = TYPE_NON;
            }
        });
    }

    /**
     * Records firstShare and type before launching so onActivityResult can use them. The thumbnail
     * is null for QQ and Q-zone, where no bitmap is loaded. A type outside 1 to 4 leaves intent
     * null, so nothing starts.
     */
    private void share(ShareInfo shareInfo, int type) {
        this.firstShare = shareInfo.isFirstShare();
        this.type = type;
        ShareReq req = new ShareReq();
        req.setType(ShareReq.TYPE_WEB);
        req.setTitle(shareInfo.getTitle());
        req.setDescription(shareInfo.getContent());
        req.setUrl(createTreasureUrl(shareInfo));
        req.setThumbImage(shareInfo.getBitmap());
        req.setBitmapUrl(UrlPathUtils.iconPath(shareInfo.getTreasure().getIcon()));
        Intent intent = null;
        switch (type) {
            case TYPE_QQ:
                intent = ExternalRelay.makeIntent(activity, new QQProxy(), req);
                break;
            case TYPE_Q_ZONE:
                intent = ExternalRelay.makeIntent(activity, new QZoneProxy(), req);
                break;
            case TYPE_WE_CHAT:
                intent = ExternalRelay.makeIntent(activity, new WeChatProxy(), req);
                break;
            case TYPE_FRIEND:
                intent = ExternalRelay.makeIntent(activity, new FriendsProxy(), req);
                break;
        }
        if(intent != null) {
            activity.startActivityForResult(intent, 100);
        }
    }



    public void share(final User treasure, final RequestContainer container) {
        ShareTreasureDialog dialog = new ShareTreasureDialog();
        dialog.setOnShareListener(new ShareTreasureDialog.OnShareListener() {
            @Override
            public void onShare(final int type) {
                final LoadingDialog loadingDialog = new LoadingDialog();
                activity.showDialog(loadingDialog, "loading");
                // dialog positions start at 0, share types at TYPE_QQ
                final int shareType = type + 1;
                // For example, dialog position 2 gives shareType 3, TYPE_WE_CHAT, so the icon
                // bitmap loads alongside the share info. Both callbacks dismiss the loading
                // dialog, with state loss allowed.
                loadShareInfo(shareType, treasure, container, new CallBack() {
                    @Override
                    public void onSuccess(ShareInfo cache) {
                        share(cache, shareType);
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError() {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                });
            }
        });
        activity.showDialog(dialog, "share");
    }

    /**
     * Starts the bitmap load and the share-info request in no fixed order; each completion stores
     * its part in state and calls notifyShareInfo. For QQ and Q-zone, valueBitmap is true from the
     * start, so only the request gates success.
     */
    private void loadShareInfo(int type, final User treasure, RequestContainer container, final CallBack callBack) {
        final State state = new State();
        if (type == ShareTreasureManager.TYPE_WE_CHAT || type == ShareTreasureManager.TYPE_FRIEND) {
            Glide.with(activity).load(UrlPathUtils.iconPath(treasure.getIcon())).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Keeps an immutable copy before Glide.clear(this) releases the loaded
                    // resource. The copy uses the source config, or ARGB_8888 when that is null.
                    state.bitmap = resource.copy(resource.getConfig() != null ? resource.getConfig() : Bitmap.Config.ARGB_8888, false);
                    state.valueBitmap = true;
                    notifyShareInfo(state, callBack);
                    Glide.clear(this);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // A failed icon load still counts as done, and the share goes ahead with a
                    // null bitmap.
                    state.bitmap = null;
                    state.valueBitmap = true;
                    notifyShareInfo(state, callBack);
                    Glide.clear(this);
                }
            });
        } else {
            state.valueBitmap = true;
        }

        ShareInfoController controller = new ShareInfoController();
        controller.setId(treasure.getId());
        controller.setType(type);
        controller.setCallback(new Callback<ShareInfo>() {
            @Override
            public void onSuccess(ShareInfo cache) {
                state.shareInfo = cache;
                // createTreasureUrl and share later read the treasure's id and icon from this
                // ShareInfo.
                state.shareInfo.setTreasure(treasure);
                state.valueShareInfo = true;
                notifyShareInfo(state, callBack);
            }

            @Override
            public void onError(int code, String message) {
                state.shareError = true;
                UiUtil.showNetError(activity, code, message);
                notifyShareInfo(state, callBack);
            }
        });
        controller.createRequest(container);
    }




    private void notifyShareInfo(State state, CallBack callBack) {
        // shareError takes precedence: once it is set, each call reports onError. onSuccess fires
        // only when both value flags are true.
        if(state.shareError) {
            callBack.onError();
        } else if(state.valueBitmap && state.valueShareInfo) {
            state.shareInfo.setBitmap(state.bitmap);
            callBack.onSuccess(state.shareInfo);
        }
    }

    private String createTreasureUrl(ShareInfo shareInfo) {
        // Joins a fixed host prefix, the path from ShareInfo and the treasure id as a query. For
        // example, path /t.html and id 42 end in /t.html?id=42.
        return String.format("%s%s?id=%d", "http://203.0.113.10:8180", shareInfo.getUrl(), shareInfo.getTreasure().getId());
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(BUNDLE_FIRST_SHARE, firstShare);
        outState.putInt(BUNDLE_TYPE, type);
    }

    void onRestoreInstanceState(Bundle savedInstanceState) {
        this.firstShare = savedInstanceState.getBoolean(BUNDLE_FIRST_SHARE);
        this.type = savedInstanceState.getInt(BUNDLE_TYPE);
    }

    private interface CallBack {
        void onSuccess(ShareInfo cache);
        void onError();
    }

    /**
     * A new State for each loadShareInfo call keeps the two async results of one share separate
     * from those of any other.
     */
    private static class State {
        boolean valueBitmap = false;
        boolean valueShareInfo = false;
        boolean shareError = false;
        Bitmap bitmap;
        ShareInfo shareInfo;
    }
}
