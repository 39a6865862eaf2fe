/*
 * Lets the user share the app to one of four targets and copy their invite code. A share tap asks
 * ShareAppController for a ShareInfo. On success it stores the first-share flag, builds a web
 * ShareReq and starts the ExternalRelay intent for the chosen target with request code 100,
 * recording that target in shareType. When the result comes back it is parsed; a completed first
 * share to the friends or QZone target sends a FirstShareController request. Every outcome then
 * resets both fields. Both fields are saved and restored with the instance state, so they survive
 * the activity being recreated while the external app is in front.
 */
package com.meltavio.freelance.ui.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.ShareInfo;
import com.meltavio.freelance.external.ExternalRelay;
import com.meltavio.freelance.external.FriendsProxy;
import com.meltavio.freelance.external.QQProxy;
import com.meltavio.freelance.external.QZoneProxy;
import com.meltavio.freelance.external.ShareReq;
import com.meltavio.freelance.external.WeChatProxy;
import com.meltavio.freelance.net.Integral.FirstShareController;
import com.meltavio.freelance.net.share.ShareAppController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.UiUtil;

public class ShareAppActivity extends BsfActivity {

    /**
     * These values are sent to ShareAppController and FirstShareController and also pick the proxy
     * in shareApp. TYPE_NON means no share is waiting for a result.
     */
    private static final int TYPE_FRIEND =4;
    private static final int TYPE_NON = 0;
    private static final int TYPE_QQ = 1;
    private static final int TYPE_Q_ZONE = 2;
    private static final int TYPE_WE_CHAT = 3;


    /**
     * This is the pending-share state carried from shareApp into onActivityResult; it is valid
     * only between starting the share intent and handling its result.
     */
    private boolean firstShare = false;
    private int shareType = TYPE_NON;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_app);
        initNavigationBar(R.id.navigationBar);
        setTitle(R.string.want_share);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the only one this activity starts, and non-OK results are ignored
        // without resetting the pending state.
        if (resultCode == RESULT_OK && requestCode == 100) {
            ExternalRelay.parseShare(data, new ExternalRelay.OnShareListener() {
                @Override
                public void onComplete() {
                    // Example: firstShare true with shareType TYPE_Q_ZONE (2) sends a
                    // FirstShareController request with type 2, while TYPE_QQ (1) or TYPE_WE_CHAT
                    // (3) sends nothing.
                    if (firstShare && (shareType == TYPE_FRIEND || shareType == TYPE_Q_ZONE)) {
                        FirstShareController firstShareController = new FirstShareController();
                        firstShareController.setType(shareType);
                        // The request is given null instead of the activity's request container
                        // and has no callback, so nothing here reacts to its outcome.
                        firstShareController.createRequest(null);
                    }
                    // The pending state is reset after every outcome so that a later result cannot
                    // reuse this share's type or flag.
                    firstShare = false;
                    shareType = TYPE_NON;
                }

                @Override
                public void onError(int code, String msg) {
                    firstShare = false;
                    shareType = TYPE_NON;
                }

                @Override
                public void onCancel() {
                    firstShare = false;
                    shareType = TYPE_NON;
                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only with a non-null bundle that was filled by onSaveInstanceState
        // below, so both keys are present.
        shareType = savedInstanceState.getInt("shareType");
        firstShare = savedInstanceState.getBoolean("firstShare");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("shareType", shareType);
        outState.putBoolean("firstShare", firstShare);
    }

    private void init() {
        findViewById(R.id.button_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(TYPE_QQ);
            }
        });
        findViewById(R.id.button_qZone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(TYPE_Q_ZONE);
            }
        });
        findViewById(R.id.button_weChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(TYPE_WE_CHAT);
            }
        });
        findViewById(R.id.button_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(TYPE_FRIEND);
            }
        });
        TextView textView = (TextView) findViewById(R.id.textView_invite);
        // This assumes a stored user exists; the code calls getInviteCode on it without checking
        // for null.
        final User user = SharedPreferencesUtils.getUser();
        textView.setText(getString(R.string.format_invite_code, user.getInviteCode()));
        findViewById(R.id.layout_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Above API 11 the content ClipboardManager with ClipData is used. API 11 itself
                // and older versions fall to the legacy text ClipboardManager branch.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("simple text", user.getInviteCode());
                    cmb.setPrimaryClip(mClipData);
                } else {
                    android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                    c.setText(user.getInviteCode());
                }
                showShortToast("复制成功");
            }
        });
    }


    /**
     * The loading dialog tagged "loading" is dismissed in both callbacks. The type parameter is
     * read later inside the anonymous callback, which needs it to be effectively final.
     */
    private void share(int type) {
        LoadingDialog loadingDialog = new LoadingDialog();
        showDialog(loadingDialog, "loading");
        ShareAppController shareAppController = new ShareAppController();
        shareAppController.setType(type);
        shareAppController.setCallback(new com.meltavio.framework.net.Callback<ShareInfo>() {
            @Override
            public void onSuccess(ShareInfo shareInfo) {
                // The flag is stored before shareApp runs, but onComplete only acts on it when
                // shareType also matches one of the reward types.
                firstShare = shareInfo.isFirstShare();
                shareApp(shareInfo, type);
                dismiss("loading");
            }

            @Override
            public void onError(int code, String message) {
                UiUtil.showNetError(ShareAppActivity.this, code, message);
                dismiss("loading");
            }
        });
        shareAppController.createRequest(getRequestContainer());
    }

	private void shareApp(ShareInfo shareInfo, int type) {
		ShareReq req = new ShareReq();
		req.setType(ShareReq.TYPE_WEB);
		req.setTitle(shareInfo.getTitle());
		req.setDescription(shareInfo.getContent());
		req.setUrl(shareInfo.getUrl());
		// The launcher icon is decoded from resources on every share to serve as the thumbnail.
		req.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

		req.setBitmapUrl("http://pp.myapp.com/ma_icon/0/icon_12139880_1440998124/96");

		Intent intent = null;
		// An unknown type leaves the intent null, so nothing is started and shareType stays at its
		// previous value.
		switch (type) {
		case ShareAppActivity.TYPE_QQ:
			intent = ExternalRelay.makeIntent(this, new QQProxy(), req);
			break;
		case ShareAppActivity.TYPE_Q_ZONE:
			intent = ExternalRelay.makeIntent(this, new QZoneProxy(), req);
			break;
		case ShareAppActivity.TYPE_WE_CHAT:
			intent = ExternalRelay.makeIntent(this, new WeChatProxy(), req);
			break;
		case ShareAppActivity.TYPE_FRIEND:
			intent = ExternalRelay.makeIntent(this, new FriendsProxy(), req);
			break;
		default:
			break;
		}
		if (intent != null) {
			// shareType is set only when an intent is actually started, and it is set before the
			// launch so it is already in place when onActivityResult runs.
			shareType = type;
			startActivityForResult(intent, 100);
		}
	}

}
