package com.meltavio.freelance.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.base.Response;
import com.meltavio.freelance.domain.common.ShareInfo;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * QQ counterpart of WeChatProvider: holds the one Tencent client, turns a QQ login answer into an
 * ExternalUser kept in QQCache, and shares a ShareInfo to QQ or Qzone.
 */
public class QQProvider {
	private static String appId;
	private static Tencent tencent;

	/**
	 * Only the first call creates the client. Later calls return it and ignore their appId; QQ
	 * needs no secret.
	 */
	public static Tencent init(Context context, String appId, String secret) {
		if (tencent == null) {
			tencent = Tencent.createInstance(appId, context.getApplicationContext());
			QQProvider.appId = appId;
		}
		return tencent;
	}

	/**
	 * Creates the client with the app's QQ id, the one BsfApplication registers for "QQ".
	 */
	public static void init(Context context) {
		init(context, "YOUR_QQ_APP_ID", "");
	}

	public static Tencent getApi() {
		return tencent;
	}

	/**
	 * Reads the login answer QQBaseProxy stored under "info" (openid, access_token, expires_in).
	 * A missing or unreadable answer reports code 0, a failed profile request code 1. userInfo
	 * decides whether the profile is fetched before the result is cached.
	 */
	public static void parseAuth(final Context context, Bundle object,
			final ReqProxy.CallBack<ExternalUser> callBack, boolean userInfo) {
		final String openId;
		final String token;
		final String expires;
		try {
			JSONObject json = new JSONObject(object.getString("info"));
			openId = json.getString("openid");
			token = json.getString("access_token");
			expires = json.getString("expires_in");
		} catch (Exception e) {
			if (callBack != null) {
				callBack.onError(0, "源错误");
			}
			return;
		}
		tencent.setAccessToken(token, expires);
		tencent.setOpenId(openId);
		if (!userInfo) {
			QQCache cache = save(context, openId, token, expires);
			// No profile is fetched on this path, so nickName and icon keep whatever was cached.
			cache.setUser(false);
			cache.save();
			if (callBack != null) {
				callBack.onComplete(cache.userInfo());
			}
			return;
		}
		UserController userController = new UserController();
		userController.token = token;
		userController.openId = openId;
		userController.setCallback(new Callback<UserDTO>() {
			@Override
			public void onSuccess(UserDTO dto) {
				QQCache cache = save(context, openId, token, expires);
				cache.setUser(true);
				cache.setNickName(dto.nickname);
				cache.setGender(dto.gender);
				cache.setIcon(dto.figureurl_qq_2);
				cache.save();
				if (callBack != null) {
					callBack.onComplete(cache.userInfo());
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callBack != null) {
					callBack.onError(1, "user error");
				}
			}
		});
		userController.createRequest(null);
	}

	private static QQCache save(Context context, String openId, String token, String expires) {
		QQCache cache = QQCache.getInstance(context);
		cache.setOpenId(openId);
		cache.setAccessToken(token);
		cache.setExpires(expires);
		return cache;
	}

	public void shareObjToQQ(ShareInfo info, Activity activity, IUiListener listener) {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", info.getTitle());
		bundle.putString("summary", info.getContent());
		bundle.putString("targetUrl", createObjUrl(info));
		tencent.shareToQQ(activity, bundle, listener);
	}

	public void shareObjToQZone(ShareInfo info, Activity activity, IUiListener listener) {
		Bundle bundle = new Bundle();
		bundle.putString("req_type", Integer.toString(1));
		bundle.putString("title", info.getTitle());
		bundle.putString("summary", info.getContent());
		bundle.putString("targetUrl", createObjUrl(info));
		// Qzone takes its images as a list, empty here.
		bundle.putStringArrayList("imageUrl", new ArrayList<String>());
		tencent.shareToQzone(activity, bundle, listener);
	}

	/**
	 * Hands QQ's result intent back to the SDK, which answers the listener.
	 */
	public void handleResultData(Intent data, IUiListener listener) {
		Tencent.handleResultData(data, listener);
	}

	private String createObjUrl(ShareInfo info) {
		// Same page address WeChatProvider shares: host, the path from info, then the id.
		return String.format(
				"%s%s?id=%d", "http://203.0.113.10:8180",
				info.getUrl(), Long.valueOf(info.getObjectId()));
	}

	private static class UserController extends AbsRequestController<UserDTO> {
		String token;
		String openId;

		@Override
		protected RequestHandle absCreateRequest() {
			String url = String.format(
					"https://graph.qq.com/user/get_user_info?access_token=%s&oauth_consumer_key=%s&openid=%s",
					token, appId, openId);
			return objectRequestInt(url, null, UserDTO.class, new Response.Listener<UserDTO>() {
				@Override
				public void onResponse(UserDTO dto) {
					// QQ answers ret 0 on success; anything else carries its reason in msg.
					if (dto.ret != 0) {
						notifyError(dto.ret, dto.getMsg());
					} else {
						put(dto);
						notifySuccess();
					}
				}
			});
		}
	}

	private static class UserDTO extends ResponseDTO {
		int ret;
		String nickname;
		String gender;
		String figureurl_qq_2;
	}
}
