/*
 * Drives the WeChat OAuth flow and web-page sharing. login sends an authorization request carrying
 * a random one-time state. parseAuth or userInfo(Object) checks that state, trades the returned
 * code for tokens through TokenController, and can then fetch the profile through UserController.
 * parseAuth stores the outcome in WeChatCache, while userInfo(Object) only hands an ExternalUser
 * to the callback, and certifyToken trades a refresh token for a new access token. The app id,
 * secret and API handle are static; init sets them, and the request URLs and every send read them.
 */
package com.meltavio.freelance.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.base.Response;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.ShareInfo;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.SecureRandom;

public class WeChatProvider {
	/**
	 * Set only by the first init(Context, ...) call. The token URLs format them in, so init must
	 * run before any token exchange.
	 */
	private static String appId;
	private static String appSecret;
	private static IWXAPI wxApi;
	private static final SecureRandom STATE_RANDOM = new SecureRandom();
	/**
	 * State of the pending login. It is accessed only under the class lock and is cleared by the
	 * first check.
	 */
	private static String authState;

	private static synchronized String nextAuthState() {
		// 130 random bits written in base 32 give at most 26 characters. A new login replaces any
		// earlier pending state.
		authState = new BigInteger(130, STATE_RANDOM).toString(32);
		return authState;
	}

	/**
	 * One-shot check: the stored state is cleared before comparing, so a state is accepted at most
	 * once and a second reply carrying it fails. A null reply state also fails, as does a reply
	 * when no login is pending.
	 */
	private static synchronized boolean acceptAuthState(String state) {
		String expected = authState;
		authState = null;
		return expected != null && expected.equals(state);
	}

	public static IWXAPI init(Context context, String appId,
			String appSecret) {
		// Later calls return the existing handle and ignore the app id and secret they pass.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(),
					appId);
			wxApi.registerApp(appId);
			WeChatProvider.appId = appId;
			WeChatProvider.appSecret = appSecret;
		}
		
		return wxApi;
	}
	
	public static IWXAPI getApi(){
		return wxApi;
	}

	public static void parseAuth(final Context context, Bundle object,
			final ReqProxy.CallBack<ExternalUser> callBack, final boolean userInfo) {
		// A missing Bundle and a state mismatch both report code 0 with the same fixed message. A
		// token failure reports code 1.
		if (object == null) {
			if (callBack != null) {
				callBack.onError(0, "源错误");
			}
		} else {
			SendAuth.Resp resp = new SendAuth.Resp(object);
			if (!acceptAuthState(resp.state)) {
				if (callBack != null) {
					callBack.onError(0, "源错误");
				}
				return;
			}
			String code = resp.code;
			// Exchanges the one-time code for an access token, refresh token, openid and unionid.
			// The results arrive through the callback set before createRequest.
			TokenController tokenController = new TokenController();
			tokenController.setCode(code);
			tokenController.setCallback(new Callback<TokenResponse>() {

						@Override
						public void onSuccess(TokenResponse cache) {
							// With userInfo set, the profile is fetched before anything is cached.
							// Otherwise only the tokens are saved, and hasUser is marked false.
							if(userInfo){
								userInfo(context, cache, callBack);
							}else{
								WeChatCache chatCache = WeChatCache.getInstance(context);
								chatCache.setOpenId(cache.openid);
								chatCache.setAccessToken(cache.access_token);
								chatCache.setRefreshToken(cache.refresh_token);
								chatCache.setUid(cache.unionid);
								chatCache.setUser(false);
								chatCache.save();
								if(callBack != null){
									callBack.onComplete(chatCache.userInfo());
								}
							}
						}

						@Override
						public void onError(int code, String message) {
							if(callBack != null){
								callBack.onError(1, "token error");
							}

						}

					});
			tokenController.createRequest(null);
		}
	}

	/**
	 * Fetches the profile with the new token. Only on success does it save the tokens plus
	 * nickname and avatar URL with hasUser true; a failure saves nothing and reports code 1.
	 */
	private static void userInfo(final Context context, final TokenResponse tokenResponse,
			final ReqProxy.CallBack<ExternalUser> callBack) {

		final String token = tokenResponse.access_token;
		final String refreshToken = tokenResponse.refresh_token;
		final String openid = tokenResponse.openid;
		final String uid = tokenResponse.unionid;
		UserController userController = new UserController();
		userController.setToken(token);
		userController.setOpenId(openid);
		userController
				.setCallback(new Callback<UserDTO>() {

					@Override
					public void onSuccess(UserDTO cache) {
						WeChatCache chatCache = WeChatCache.getInstance(context);
						chatCache.setOpenId(openid);
						chatCache.setAccessToken(token);
						chatCache.setRefreshToken(refreshToken);
						chatCache.setUid(uid);
						chatCache.setUser(true);
						chatCache.setNickName(cache.nickname);
						chatCache.setIcon(cache.headimgurl);
						chatCache.save();
						if(callBack != null){
							callBack.onComplete(chatCache.userInfo());
						}
					}

					@Override
					public void onError(int code, String message) {
						if(callBack != null){
							callBack.onError(1, "user error");
						}

					}

				});
		userController.createRequest(null);
	}
	
	/**
	 * On success the callback receives only the new access token; errors forward the server's code
	 * and message unchanged.
	 */
	public static void certifyToken(String token, String refuseToken, final ReqProxy.CallBack<String> callBack) {
		RefreshTokenController tokenController = new RefreshTokenController();
		tokenController.refreshToken = refuseToken;
		tokenController.setCallback(new Callback<TokenResponse>() {

			@Override
			public void onSuccess(TokenResponse cache) {
				if(callBack != null){
					callBack.onComplete(cache.access_token);
				}
			}

			@Override
			public void onError(int code, String message) {
				if(callBack != null){
					callBack.onError(code, message);
				}
			}

		});
		tokenController.createRequest(null);
	}

	/**
	 * Follows the same code-then-profile flow as parseAuth with userInfo true, but writes nothing
	 * to WeChatCache. The caller gets an ExternalUser built from the response.
	 */
	public static void userInfo(Object object,
			final ReqProxy.CallBack<ExternalUser> callBack) {
		if (object == null) {
			if (callBack != null) {
				callBack.onError(0, "源错误");
			}
		} else {

			// Input that is not a Bundle is rejected the same way as a missing one, with code 0.
			if (!(object instanceof Bundle)) {
				if (callBack != null) {
					callBack.onError(0, "源错误.");
				}
				return;
			}
			Bundle bundle = (Bundle) object;
			SendAuth.Resp resp = new SendAuth.Resp(bundle);
			if (!acceptAuthState(resp.state)) {
				if (callBack != null) {
					callBack.onError(0, "源错误.");
				}
				return;
			}
			String code = resp.code;
			TokenController tokenController = new TokenController();
			tokenController.setCode(code);
			tokenController.setCallback(new Callback<TokenResponse>() {

						@Override
						public void onSuccess(TokenResponse cache) {
							final String token = cache.access_token;
							UserController userController = new UserController();
							userController.setToken(token);
							userController.setOpenId(cache.openid);
							userController
									.setCallback(new Callback<UserDTO>() {

										@Override
										public void onSuccess(UserDTO cache) {

											ExternalUser user = new ExternalUser();
											user.setIcon(cache.headimgurl);
											user.setNickName(cache.nickname);
											user.setOpenId(cache.openid);
											user.setToken(token);
											if(callBack != null){
												callBack.onComplete(user);
											}
										}

										@Override
										public void onError(int code,
												String message) {
											if(callBack != null){
												callBack.onError(2000,
														"user error" + code + message);
											}

										}

									});
							userController.createRequest(null);
						}

						@Override
						public void onError(int code, String message) {
							if(callBack != null){
								// Failures from either request report code 2000 with the original
								// code and message appended. For example, code 40029 with message
								// "invalid code" gives "token error40029invalid code".
								callBack.onError(2000, "token error" + code + message);
							}

						}

					});
			tokenController.createRequest(null);
		}
	}

	/**
	 * Requests the profile for a token and openid. A non-empty errcode in the body becomes an
	 * error with that code parsed as an int; otherwise the DTO is stored and success is signalled.
	 */
	private static class UserController extends AbsRequestController<UserDTO> {
		String token;
		String openId;

		public void setToken(String token) {
			this.token = token;
		}

		public void setOpenId(String openId) {
			this.openId = openId;
		}

		@Override
		protected RequestHandle absCreateRequest() {
			String url = String
					.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
							token, openId);
			return objectRequestInt(url, null, UserDTO.class,
					new Response.Listener<WeChatProvider.UserDTO>() {

						@Override
						public void onResponse(UserDTO dto) {
							if (!TextUtils.isEmpty(dto.errcode)) {
								notifyError(Integer.parseInt(dto.errcode), dto.errmsg);
							} else {
								put(dto);
								notifySuccess();
							}

						}

					});
		}

	}

	/**
	 * A non-empty errcode marks a failed call; the other fields carry the profile.
	 */
	private static class UserDTO extends ResponseDTO {
		String errcode;
		String errmsg;
		String openid;
		String nickname;
		String headimgurl;
		String unionid;
	}

	/**
	 * Builds the authorization_code exchange URL from the static app id and secret plus the code
	 * from the login reply.
	 */
	private static class TokenController extends
			AbsRequestController<TokenResponse> {
		String code;

		public void setCode(String code) {
			this.code = code;
		}

		@Override
		protected RequestHandle absCreateRequest() {
			String url = String
					.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
							appId, appSecret, code);
			return objectRequestInt(url, null, TokenResponse.class,
					new Response.Listener<TokenResponse>() {

						@Override
						public void onResponse(TokenResponse dto) {
							if (!TextUtils.isEmpty(dto.errcode)) {
								notifyError(Integer.parseInt(dto.errcode),
										dto.errmsg);
							} else {
								put(dto);
								notifySuccess();
							}

						}

					});
		}

	}

	/**
	 * Applies the same parse-and-notify rule as the other controllers to the refresh_token grant.
	 */
	private static class RefreshTokenController extends
			AbsRequestController<TokenResponse> {
		String refreshToken;

		@Override
		protected RequestHandle absCreateRequest() {
			String url = String
					.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&&grant_type=refresh_token&refresh_token=%s",
							appId, refreshToken);
			return objectRequestInt(url, null, TokenResponse.class,
					new Response.Listener<TokenResponse>() {

						@Override
						public void onResponse(TokenResponse response) {
							if (!TextUtils.isEmpty(response.errcode)) {
								notifyError(Integer.parseInt(response.errcode),
										response.errmsg);
							} else {
								put(response);
								notifySuccess();
							}

						}

					});
		}

	}

	/**
	 * Shared by the code exchange and the refresh. expires_in is kept as text and is not read
	 * here.
	 */
	private static class TokenResponse extends ResponseDTO {
		String openid;
		String access_token;
		String expires_in;
		String refresh_token;
		String scope;
		String unionid;
		String errcode;
		String errmsg;
	}

	public static void init(Activity activity) {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(),
					"YOUR_WECHAT_APP_ID");
			wxApi.registerApp("YOUR_WECHAT_APP_ID");

		}
	}

	/**
	 * Returns false when there is no handle, so the handler is not invoked before init.
	 */
	public boolean handleIntent(Intent data, IWXAPIEventHandler handler) {
		if (wxApi != null) {
			return wxApi.handleIntent(data, handler);
		}

		return false;
	}

	public void login() {
		SendAuth.Req req = new SendAuth.Req();
		// Requests the profile scope that the later userinfo call relies on.
		req.scope = "snsapi_userinfo";
		req.state = nextAuthState();
		wxApi.sendReq(req);

	}

	public void shareAppToWeChat(ShareInfo info, Context context) {
		// The session scene sends to a chat; the Friends variants use the timeline scene instead.
		shareAppWeChat(info, context, SendMessageToWX.Req.WXSceneSession);
	}

	public void shareAppToFriends(ShareInfo info, Context context) {
		shareAppWeChat(info, context, SendMessageToWX.Req.WXSceneTimeline);
	}

	public void shareObjToWeChat(ShareInfo info, Context context) {
		shareObjWeChat(info, context, SendMessageToWX.Req.WXSceneSession);
	}

	public void shareObjToFriends(ShareInfo info, Context context) {
		shareObjWeChat(info, context, SendMessageToWX.Req.WXSceneTimeline);
	}

	public void shareTreasureToWeChat(ShareInfo info, Context context) {
		shareTreasureWeChat(info, context, SendMessageToWX.Req.WXSceneSession);
	}

	public void shareTreasureToFriends(ShareInfo info, Context context) {
		shareTreasureWeChat(info, context, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void shareAppWeChat(ShareInfo info, Context context, int type) {

		// Shares the given URL as a web page. The launcher icon is attached as the thumbnail when
		// it decodes; otherwise the message goes out with no image.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = info.getUrl();
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = info.getTitle();
		msg.mediaObject = webpage;
		msg.description = info.getContent();
		Bitmap bit = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		if (bit != null) {
			msg.setThumbImage(bit);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds, as text, serves as the request's transaction label.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = type;
		req.message = msg;

		wxApi.sendReq(req);

	}

	private void shareObjWeChat(ShareInfo info, Context context, int type) {

		WXWebpageObject webpage = new WXWebpageObject();
		// Unlike shareAppWeChat, the page link is rebuilt from the info's path and object id.
		webpage.webpageUrl = createObjUrl(info);
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = info.getTitle();
		msg.mediaObject = webpage;
		msg.description = info.getContent();
		Bitmap bit = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		if (bit != null) {
			msg.setThumbImage(bit);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = type;
		req.message = msg;

		wxApi.sendReq(req);

	}

	private void shareTreasureWeChat(ShareInfo info, Context context, int type) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = createTreasureUrl(info);
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = info.getTitle();
		msg.mediaObject = webpage;
		msg.description = info.getContent();
		// The thumbnail comes from the info's own bitmap instead of the launcher icon.
		msg.setThumbImage(info.getBitmap());
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = type;
		req.message = msg;

		wxApi.sendReq(req);

	}

	/**
	 * Joins a fixed base prefix, the info's path and its id. For path /item and id 42, this gives
	 * the prefix followed by /item?id=42.
	 */
	private String createObjUrl(ShareInfo info) {
		return String.format(
				"%s%s?id=%d", "http://203.0.113.10:8180",
				info.getUrl(), Long.valueOf(info.getObjectId()));
	}

	/**
	 * Follows the same pattern with the treasure's id; for example, path /t and id 7 end in
	 * /t?id=7.
	 */
	private String createTreasureUrl(ShareInfo info) {
		return String.format(
				"%s%s?id=%d", "http://203.0.113.10:8180",
				info.getUrl(), Long.valueOf(info.getTreasure().getId()));
	}

}
