/*
 * Shares the app to an outside target by first asking the server for the share text and link
 * through ShareAppController, then launching the matching target through ExternalRelay. The public
 * shareApp only sends the request. Its callback calls the private overload on success, which does
 * the launching. On error it shows a network error on the activity. The activity passed in
 * receives the share result under the given request code.
 */
package com.meltavio.freelance.app;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.ShareInfo;
import com.meltavio.freelance.external.ExternalRelay;
import com.meltavio.freelance.external.FriendsProxy;
import com.meltavio.freelance.external.QQProxy;
import com.meltavio.freelance.external.QZoneProxy;
import com.meltavio.freelance.external.ShareReq;
import com.meltavio.freelance.external.WeChatProxy;
import com.meltavio.freelance.net.share.ShareAppController;
import com.meltavio.freelance.util.UiUtil;

public class ShareEngine {

    /**
     * Target codes are compared by exact value in the switch below, not combined as bit flags; a
     * value matching none of them launches nothing.
     */
    public static final int TYPE_QQ = 0b01;
    public static final int TYPE_Q_ZONE = 0b10;
    public static final int TYPE_WE_CHAT = 0b11;
    public static final int TYPE_FRIEND = 0b100;

    /**
     * Returns at once, before anything is shared; the activity and request code are captured so
     * the callback can use them once the share data arrives.
     */
    public static void shareApp(final int type, final BaseActivity activity, final int requestCode) {

        final int shareType = type;

        ShareAppController controller = new ShareAppController();
        controller.setType(shareType);
        controller.setCallback(new Callback<ShareInfo>() {
            @Override
            public void onSuccess(ShareInfo shareInfo) {
                shareApp(activity, requestCode, shareInfo, shareType);
            }

            @Override
            public void onError(int code, String message) {
                UiUtil.showNetError(activity, code, message);
            }
        });
        // The request goes through the activity's request container; nothing is shared until
        // onSuccess runs with the server's ShareInfo.
        controller.createRequest(activity.getRequestContainer());
    }

    private static void shareApp(BaseActivity activity, int requestCode, ShareInfo shareInfo,
            int type) {
        ShareReq req = new ShareReq();
        req.setType(ShareReq.TYPE_WEB);
        req.setTitle(shareInfo.getTitle());
        req.setDescription(shareInfo.getContent());
        req.setUrl(shareInfo.getUrl());
        // The launcher icon is decoded here to serve as the thumbnail of the shared web page.
        req.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable
                .ic_launcher));
        req.setBitmapUrl("http://pp.myapp.com/ma_icon/0/icon_12139880_1440998124/96");
        Intent intent = null;
        // Picks the relay proxy from the type; if no case matches, intent stays null and the check
        // below starts nothing.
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
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
