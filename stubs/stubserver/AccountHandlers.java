/*
 * Stub backend server (stand-in for the app's server, which can't be had): accounts, sessions and
 * third-party bindings (user/*.json, information/detail.json).
 */
package stubserver;

import com.google.gson.JsonObject;

final class AccountHandlers {

    private final Store store;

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
}
