/*
 * Connects the QQ SDK to the proxy base class. One static Tencent object is shared by every
 * subclass, and login and share calls all pass the same inner listener, which forwards completion,
 * error and cancel to ExternalRelay. The result flag is cleared after each login or share call and
 * set by the listener, so onActivityResult passes result data to the SDK only while no listener
 * callback has arrived. certifyToken loads the cached token and openId into the SDK and reports to
 * the callback according to session validity. Subclasses build the share bundle in shareWeb and
 * send it with shareBundleToQQ or shareBundleToZone.
 */
package com.meltavio.freelance.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

@SuppressWarnings("ALL")
public abstract class QQBaseProxy extends BaseReqProxy {
	/**
	 * Static, so QQProxy and QZoneProxy instances share one SDK object; the constructor and init
	 * both reassign it from QQProvider.
	 */
	private static Tencent tencent;

	/**
	 * Set to true by every ProxyListener callback and reset to false after each auth or share
	 * call.
	 */
	boolean result = false;

	private final ProxyListener proxyListener = new ProxyListener();

	protected QQBaseProxy(ProxyFactory proxyFactory) {
		super(proxyFactory);
		tencent = QQProvider.getApi();
		initProxy();
	}

	@Override
	protected void userInfoByCache(ProxyCache cache, CallBack<ExternalUser> callBack) {

	}

	/**
	 * Returns true only when the cache is a QQCache and a callback was given. In that case the
	 * callback receives the cached user if the SDK session is valid, or error 2000 if it is not.
	 * With a null callback, the token is still pushed into the SDK but false is returned.
	 */
	@Override
	protected boolean certifyToken(CallBack<ExternalUser> callBack, ProxyCache cache) {
		boolean proxy = false;
		if (cache instanceof QQCache) {
			QQCache qqCache = (QQCache) cache;
			tencent.setAccessToken(cache.token(), qqCache.getExpires());
			tencent.setOpenId(cache.openId());
			boolean value = tencent.isSessionValid();
			if (callBack != null) {
				if (value) {
					callBack.onComplete(cache.userInfo());
				} else {
					callBack.onError(2000, "超时");
				}
			}
			proxy = callBack != null;
		}
		return proxy;
	}

	/**
	 * Reuses an existing SDK object and calls QQProvider.init only when getApi returns null.
	 */
	@Override
	protected void init(Context context, String appId, String secret) {
		tencent = QQProvider.getApi();
		if (tencent == null) {
			tencent = QQProvider.init(context, appId, secret);
		}
	}

	/**
	 * Only web shares are dispatched; other types do nothing, though the flag is still reset.
	 */
	@Override
	public void share(Activity activity, ShareReq req) {
		if (req.getType() == ShareReq.TYPE_WEB) {
			shareWeb(activity, req);
		}
		result = false;
	}

	@Override
	public void auth(Activity activity, AuthReq req) {
		// Requests the "all" scope; results arrive through proxyListener.
		tencent.login(activity, "all", proxyListener);
		result = false;
	}

	@Override
	void pauseAuth(Context context, Bundle bundle, CallBack<ExternalUser> callBack, boolean value) {
		QQProvider.parseAuth(context, bundle, callBack, value);
	}

	@Override
	void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only hand the data to the SDK if the listener hasn't received a result yet
		if (!result) {
			Tencent.handleResultData(data, proxyListener);
		}
	}

	@Override
	boolean hasValue() {
		return tencent != null;
	}

	@Override
	ProxyCache initCache(Context context) {
		return QQCache.getInstance(context);
	}

	protected abstract void shareWeb(Activity activity, ShareReq req);

	protected void shareBundleToQQ(Activity activity, Bundle bundle) {
		tencent.shareToQQ(activity, bundle, proxyListener);
	}

	protected void shareBundleToZone(Activity activity, Bundle bundle) {
		tencent.shareToQzone(activity, bundle, proxyListener);
	}

	/**
	 * Each callback marks result true before relaying, so a later onActivityResult does not
	 * deliver the same outcome again.
	 */
	private class ProxyListener implements IUiListener {
		@Override
		public void onComplete(Object o) {
			result = true;
			Bundle bundle = new Bundle();
			// Whatever object the SDK returns is relayed as its toString text under "info".
			bundle.putString("info", o.toString());
			ExternalRelay.handResult(bundle);
		}

		@Override
		public void onError(UiError uiError) {
			result = true;
			ExternalRelay.handError(uiError.errorCode, uiError.errorMessage);
		}

		@Override
		public void onCancel() {
			result = true;
			ExternalRelay.handCancel();
		}
	}

}
