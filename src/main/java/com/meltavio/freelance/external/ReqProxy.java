/*
 * Defines the contract each external login or share proxy implements and provides helpers that go
 * through the External singleton. initProxy looks up the context and key pair for a name and calls
 * init only when External, the context and the keys all exist, passing keys.first as appId and
 * keys.second as secret. getCache and both loadBitmap overloads return null when External or its
 * bitmap proxy is absent. The package-private abstract methods are hooks for code in this package,
 * such as forwarding activity results and creating caches.
 */
package com.meltavio.freelance.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.util.Pair;

public abstract class ReqProxy {
	protected void initProxy(String key) {
		External external = External.getInstance();
		if (external != null) {
			Context context = external.getContext();
            Pair<String, String> keys = external.getKeys(key);
            if (context != null && keys != null) {
				init(context, keys.first, keys.second);
			}
		}
	}

	protected abstract void init(Context context, String appId, String secret);

	public abstract boolean isAuthValid();

	public abstract void share(Activity activity, ShareReq req);

	public abstract void logout();

	public abstract void auth(Activity activity, AuthReq req);

	public abstract void userInfo(CallBack<ExternalUser> callBack, boolean refresh);

	protected abstract boolean certifyToken(CallBack<ExternalUser> callBack);

	protected ProxyCache getCache(ProxyFactory factory) {
		External external = External.getInstance();
		return external == null ? null : external.getCache(factory);
	}

	/**
	 * Loads a bitmap by string key; the overload below loads one by drawable resource id.
	 */
	protected Bitmap loadBitmap(String key, int size) {
		Bitmap bitmap = null;
		External external = External.getInstance();
		if (external != null) {
			External.BitmapProxy proxy = external.getBitmapProxy();
			if (proxy != null) {
				bitmap = proxy.bitmap(key, size);
			}
		}
		return bitmap;
	}

	protected Bitmap loadBitmap(@DrawableRes int res, int size) {
		Bitmap bitmap = null;
		External external = External.getInstance();
		if (external != null) {
			External.BitmapProxy proxy = external.getBitmapProxy();
			if (proxy != null) {
				bitmap = proxy.bitmap(res, size);
			}
		}
		return bitmap;
	}

	abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	abstract void pauseAuth(Context context, Bundle data, CallBack<ExternalUser> callBack, boolean auth);

	abstract ProxyCache initCache(Context context);

	abstract boolean hasValue();

	/**
	 * Fields declared in an interface are implicitly public static final, so these codes are
	 * constants shared by every implementer.
	 */
	public interface CallBack<T> {
		static int ERROR_SOURCE = 0;
		static int ERROR_PROXY = 1;
		static int ERROR_RESULT = 2;

		void onComplete(T info);

		void onError(int code, String msg);
	}
}
