/*
 * Adapts the shared WeChat API handle to the generic request-proxy contract. Login, web sharing,
 * token refresh and cache access all go through WeChatProvider and WeChatCache. The handle is held
 * in a static field, so every subclass instance sees the same one. The constructor and init fill
 * it from the provider, and hasValue and sendToWx rely on it being set.
 */
package com.meltavio.freelance.external;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;

public abstract class WeChatBaseProxy extends BaseReqProxy{

	private static IWXAPI wxApi;
	
	protected WeChatBaseProxy(ProxyFactory factory) {
		super(factory);
		wxApi = WeChatProvider.getApi();
		initProxy();
	}
	
	
	@Override
	protected void userInfoByCache(ProxyCache cache,
			com.meltavio.freelance.external.ReqProxy.CallBack<ExternalUser> back) {
		
	}


	@Override
	protected void init(Context context,String appId, String appSecret) {
		// Reuses a handle the provider already holds. Only when none exists does it create and
		// register one with the given app id and secret.
		wxApi = WeChatProvider.getApi();
		if (wxApi == null) {
			wxApi = WeChatProvider.init(context, appId, appSecret);
		}
	}

	@Override
	public void share(Activity activity, ShareReq reqParams) {
		// Only web shares are handled; any other type returns without sending anything.
		if (reqParams.getType() == ShareReq.TYPE_WEB) {
			shareWeb(reqParams);
		}
	}
	
	protected abstract void shareWeb(ShareReq reqParams);

	@Override
	public void auth(Activity activity, AuthReq reqParams) {
		// Starts login with a fresh one-time state. pauseAuth later passes the reply Bundle to
		// parseAuth, which rejects it unless that state matches.
		new WeChatProvider().login();
	}

	@Override
	void pauseAuth(Context context, Bundle obj,
			com.meltavio.freelance.external.ReqProxy.CallBack<ExternalUser> callBack, boolean userInfo) {
		WeChatProvider.parseAuth(context, obj, callBack,userInfo);
	}

	@Override
	protected boolean certifyToken(
			com.meltavio.freelance.external.ReqProxy.CallBack<ExternalUser> callBack,
			ProxyCache cache) {
		// A cache from another platform yields false with no callback. True only means that a
		// refresh request was started.
		if(!(cache instanceof WeChatCache)){
			return false;
		}
		
		final WeChatCache weChatCache = (WeChatCache) cache;
		WeChatProvider.certifyToken(weChatCache.token(), weChatCache.refreshToken(), new ReqProxy.CallBack<String>() {

			@Override
			public void onComplete(String entity) {
				// The refreshed access token replaces the old one and is persisted before the
				// caller sees the user built from the cache.
				weChatCache.setAccessToken(entity);
				weChatCache.save();
				if(callBack != null){
					callBack.onComplete(weChatCache.userInfo());
				}
			}

			@Override
			public void onError(int errorCode, String errorString) {
				if(callBack != null){
					callBack.onError(errorCode, errorString);
				}
			}
		});
		return true;
	}

	@Override
	boolean hasValue() {
		return wxApi != null;
	}

	@Override
	ProxyCache initCache(Context context) {
		return WeChatCache.getInstance(context);
	}
	
	protected void sendToWx(SendMessageToWX.Req req) {
		wxApi.sendReq(req);
	}
	
	protected void sendToWx(GetMessageFromWX.Resp req) {
		wxApi.sendResp(req);
	}
}
