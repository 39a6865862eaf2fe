/*
 * Stub backend server (stand-in for the app's server, which can't be had): accounts, sessions and
 * third-party bindings (user/*.json, information/detail.json), and the OAuth APIs of WeChat
 * (api.weixin.qq.com/sns/...) and QQ (graph.qq.com/user/get_user_info) that the app calls over
 * https (see HttpsTunnel); their paths are whole paths, as they lie outside /openapi/.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AccountHandlers {

    private final Store store;
    /** WeChat's signed-in user (openid) for each app id: the stand-in's WeChat has one user. */
    private final Map<String, String> weChatUsers = new HashMap<>();
    /** Authorization codes already exchanged; a code is good once. */
    private final Set<String> usedCodes = new HashSet<>();
    /** WeChat access tokens and refresh tokens → openid. */
    private final Map<String, String> weChatTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** Accounts whose backend session came with a call to WeChat's API. */
    private final Set<Long> sessionsSentToWeChat = new HashSet<>();

    AccountHandlers(Store store) {
        this.store = store;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** Error message for an unacceptable new password, or null. */
    private static String checkPassword(String password, String password2) {
        if (password == null || password.length() < 6) {
            return "密码不能少于6位";
        }
        return password.equals(password2) ? null : "两次输入的密码不一致";
    }

    /** Logs the account in and answers with its profile. */
    private JsonObject loggedIn(Call call, Store.Account account) {
        call.startSession(account);
        return Call.entity("user", store.userJson(account));
    }

    @Api("user/validateMobile.json")
    JsonObject validateMobile(Call call) {
        String mobile = call.param("mobile");
        if (!isMobile(mobile)) {
            return Call.fail(Call.ERROR, "手机号格式不正确");
        }
        // Only the mobile is sent, for registering and for resetting alike: register.json itself
        // refuses a mobile that is taken.
        return Call.ok();
    }

    @Api("user/register.json")
    JsonObject register(Call call) {
        String mobile = call.param("mobile");
        String password = call.param("password");
        String authToken = call.param("authToken");
        String inviteCode = call.param("inviteCode");
        if (!isMobile(mobile)) {
            return Call.fail(Call.ERROR, "手机号格式不正确");
        }
        if (store.accountBy("mobile", mobile) != null) {
            return Call.fail(Call.ERROR, "该手机号已注册");
        }
        String error = checkPassword(password, password);
        if (error != null) {
            return Call.fail(Call.ERROR, error);
        }
        if (authToken != null && !store.pendingBindings.containsKey(authToken)) {
            return Call.fail(Call.AUTH_LOST, "授权已失效，请重新授权");
        }
        Store.Account inviter = inviteCode == null ? null : store.accountBy("inviteCode", inviteCode.toUpperCase());
        if (inviteCode != null && inviter == null) {
            return Call.fail(Call.ERROR, "邀请码无效");
        }
        Store.Account account = store.addAccount(mobile, password);
        account.inviterId = inviter == null ? null : inviter.id;
        if (authToken != null) {
            store.bind(authToken, account);
        }
        return loggedIn(call, account);
    }

    @Api("user/login.json")
    JsonObject login(Call call) {
        String password = call.param("password");
        String authToken = call.param("authToken");
        Store.Account account = store.accountBy("mobile", call.param("mobile"));
        if (account == null || !account.password.equals(password)) {
            return Call.fail(Call.ERROR, "手机号或密码错误");
        }
        if (authToken != null && !store.bind(authToken, account)) {
            return Call.fail(Call.AUTH_LOST, "授权已失效，请重新授权");
        }
        return loggedIn(call, account);
    }

    @Api("user/loginBy3rd.json")
    JsonObject loginBy3rd(Call call) {
        String openId = call.param("openId");
        String thirdType = call.param("thirdType");
        if (call.param("accessToken") == null || openId == null || thirdType == null) {
            return Call.fail(Call.ERROR, "第三方授权信息不完整");
        }
        String key = thirdType + ":" + openId;
        Long accountId = store.bindings.get(key);
        if (accountId == null) {
            // Not bound yet: the token lets register.json or login.json bind it.
            String authToken = store.newToken();
            store.pendingBindings.put(authToken, key);
            return Call.property(Call.fail(Call.AUTH_NOT_ATTACH, "该账号尚未绑定手机号"), "authToken", authToken);
        }
        return loggedIn(call, store.accounts.get(accountId));
    }

    @Api("user/logout.json")
    JsonObject logout(Call call) {
        if (call.user != null) {
            call.endSession();
        }
        return Call.ok();
    }

    @Api("user/resetPassword.json")
    JsonObject resetPassword(Call call) {
        Store.Account account = store.accountBy("mobile", call.param("mobile"));
        if (account == null) {
            return Call.fail(Call.ERROR, "该手机号未注册");
        }
        String error = checkPassword(call.param("password"), call.param("password2"));
        if (error != null) {
            return Call.fail(Call.ERROR, error);
        }
        account.password = call.param("password");
        return Call.ok();
    }

    @Api(value = "user/updatePassword.json", login = true)
    JsonObject updatePassword(Call call) {
        if (!call.user.password.equals(call.param("oldPassword"))) {
            return Call.fail(Call.ERROR, "原密码错误");
        }
        String error = checkPassword(call.param("password"), call.param("password2"));
        if (error != null) {
            return Call.fail(Call.ERROR, error);
        }
        call.user.password = call.param("password");
        return Call.entity("user", store.userJson(call.user));
    }

    @Api(value = "user/checkMutilClientLogin.json", login = true)
    JsonObject checkMutilClientLogin(Call call) {
        String pullToken = call.param("pullToken");
        String previous = call.user.pullToken;
        if (previous != null && !previous.equals(pullToken)) {
            // The client logged in before is told to log out.
            JsonObject content = new JsonObject();
            content.addProperty("type", "clientLogin");
            content.addProperty("content", "你的账号已在另一台设备登录。如非本人操作，请尽快修改密码。");
            JsonObject push = new JsonObject();
            push.addProperty("pullToken", previous);
            push.add("content", content);
            store.pushes.add(push);
        }
        call.user.pullToken = pullToken;
        return Call.ok();
    }

    @Api(value = "information/detail.json", login = true)
    JsonObject detail(Call call) {
        return Call.entity("user", store.userJson(call.user));
    }

    /** Drops the account's sessions, as when they time out: its next request is answered 530. */
    public void endSessions(long accountId) {
        store.sessions.values().removeIf(id -> id == accountId);
    }

    /** Whether the account's backend session cookie was sent to WeChat's API. */
    public boolean weChatGotSessionOf(long accountId) {
        return sessionsSentToWeChat.contains(accountId);
    }

    /** The push messages sent to that device token, for handing them on as the push server would. */
    public List<String> pushesTo(String pullToken) {
        List<String> contents = new ArrayList<>();
        for (JsonObject push : store.pushes) {
            if (new JsonPrimitive(pullToken).equals(push.get("pullToken"))) {
                contents.add(push.get("content").toString());
            }
        }
        return contents;
    }

    /** WeChat's answer to a failed call. */
    private static JsonObject weChatError(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", msg);
        return reply;
    }

    private JsonObject weChatToken(String openId, String refreshToken) {
        String token = store.newToken();
        weChatTokens.put(token, openId);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("expires_in", 7200);
        reply.addProperty("refresh_token", refreshToken);
        reply.addProperty("openid", openId);
        reply.addProperty("scope", "snsapi_userinfo");
        return reply;
    }

    private void noteSession(Call call) {
        if (call.user != null) {
            sessionsSentToWeChat.add(call.user.id);
        }
    }

    /** Exchanges an authorization code from WeChat's sign-in for tokens of the app's WeChat user. */
    @Api("/sns/oauth2/access_token")
    JsonObject weChatAccessToken(Call call) {
        noteSession(call);
        String code = call.param("code");
        if (code == null) {
            return weChatError(41008, "missing code");
        }
        if (!usedCodes.add(code)) {
            return weChatError(40163, "code been used");
        }
        String openId = weChatUsers.computeIfAbsent(call.param("appid"), appId -> store.newToken());
        String refreshToken = store.newToken();
        refreshTokens.put(refreshToken, openId);
        return weChatToken(openId, refreshToken);
    }

    @Api("/sns/oauth2/refresh_token")
    JsonObject weChatRefreshToken(Call call) {
        noteSession(call);
        String refreshToken = call.param("refresh_token");
        String openId = refreshTokens.get(refreshToken);
        return openId == null ? weChatError(40030, "invalid refresh_token") : weChatToken(openId, refreshToken);
    }

    @Api("/sns/userinfo")
    JsonObject weChatUserInfo(Call call) {
        String openId = call.param("openid");
        if (openId == null || !openId.equals(weChatTokens.get(call.param("access_token")))) {
            return weChatError(40001, "invalid credential, access_token is invalid or not latest");
        }
        JsonObject user = new JsonObject();
        user.addProperty("openid", openId);
        user.addProperty("nickname", "微信用户" + openId.substring(0, 6));
        return user;
    }

    /** QQ's profile of the user its sign-in answered with (the token is made by QQ on the device). */
    @Api("/user/get_user_info")
    JsonObject qqUserInfo(Call call) {
        String openId = call.param("openid");
        JsonObject reply = new JsonObject();
        if (call.param("access_token") == null || openId == null) {
            reply.addProperty("ret", 100016);
            reply.addProperty("msg", "access token check failed");
            return reply;
        }
        reply.addProperty("ret", 0);
        reply.addProperty("msg", "");
        reply.addProperty("nickname", "QQ用户" + openId.substring(0, 6));
        return reply;
    }
}
