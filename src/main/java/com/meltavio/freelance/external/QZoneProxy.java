/*
 * Shares a web page to Qzone. It sets the same fields as QQProxy, but stores req_type as a string
 * and wraps the single image URL in a list before calling shareBundleToZone.
 */
package com.meltavio.freelance.external;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class QZoneProxy extends QQBaseProxy {

	/**
	 * Passes a QQProxyFactory to the base constructor.
	 */
	public QZoneProxy() {
		super(new QQProxyFactory());
	}

	@Override
	protected void shareWeb(Activity activity, ShareReq req) {
		Bundle bundle = new Bundle();
		bundle.putString("req_type", Integer.toString(1));
		bundle.putString("title", req.getTitle());
		bundle.putString("summary", req.getDescription());
		bundle.putString("targetUrl", req.getUrl());
		ArrayList<String> imageUrls = new ArrayList<>();
		imageUrls.add(req.getBitmapUrl());
		bundle.putStringArrayList("imageUrl", imageUrls);
		shareBundleToZone(activity, bundle);
	}

}
