/*
 * Shares a web page to QQ by putting the request's title, description, URL and image URL into a
 * Bundle under the SDK's keys and passing it to shareBundleToQQ.
 */
package com.meltavio.freelance.external;

import android.app.Activity;
import android.os.Bundle;

public class QQProxy extends QQBaseProxy {
	public QQProxy() {
		super(new QQProxyFactory());
	}

	@Override
	protected void shareWeb(Activity activity, ShareReq req) {
		Bundle bundle = new Bundle();
		// Stored as an int here, while QZoneProxy stores the same value as a string.
		bundle.putInt("req_type", 1);
		bundle.putString("title", req.getTitle());
		bundle.putString("summary", req.getDescription());
		bundle.putString("targetUrl", req.getUrl());
		bundle.putString("imageUrl", req.getBitmapUrl());
		shareBundleToQQ(activity, bundle);
	}
}
