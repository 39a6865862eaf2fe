/*
 * Runs login and logout as check events queued on a CheckEventManage, where each event starts one
 * network controller and reports back through notifySuccess or notifyError. Both login forms share
 * runLogin, which on success turns on auto-login, registers push with the user's tag, preloads pay
 * and score types and sends the push token, and on error turns auto-login off. Logout on success
 * clears any third-party session and the stored push tag, then re-registers push under the
 * wildcard tag. The caller's listener is notified last and may be null.
 */
package com.meltavio.freelance.app;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.NetManager;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.dataitem.ExternalType;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.net.accounts.Login3rdController;
import com.meltavio.freelance.engine.net.accounts.LoginController;
import com.meltavio.freelance.engine.net.accounts.LogoutController;
import com.meltavio.freelance.engine.net.accounts.PushTokenController;
import com.meltavio.freelance.external.ReqProxy;
import com.meltavio.freelance.net.CheckEvent;
import com.meltavio.freelance.net.CheckEventManage;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class AccountEngine {

    public static void logout(final RequestContainer container, final CheckEvent.OnCheckEventListener listener) {
        CheckEventManage manage = new CheckEventManage();
        CheckEvent checkEvent = new LogoutCheckEvent();
        manage.addCheckEvent(checkEvent);
        manage.start(container, new CheckEvent.OnCheckEventListener() {
            @Override
            public void onSuccess() {
                // Reads the stored user; only a non-null login type triggers the third-party proxy
                // logout and the reset to 0, which is then saved through UserDao.
                User user = SharedPreferencesUtils.getUser();
                Integer loginType = user.getLoginType();
                if (loginType != null) {
                    ReqProxy proxy = ExternalType.getProxy(loginType);
                    if (proxy != null) {
                        proxy.logout();
                    }
                    user.setLoginType(0);
                    UserDao.getInstance().insert(user);
                }

                // Clearing the tag and registering under the wildcard puts the device on the same
                // push tag BsfApplication uses when no tag is stored.
                SharedPreferencesUtils.putString("xg_push", "tag", "");
                BsfApplication.registerPush("*");
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(CheckEvent event, int state, String message) {
                if (listener != null) {
                    listener.onError(event, state, message);
                }
            }
        });
    }

    /**
     * Shared tail of both login methods; the manage must already hold its login event before this
     * starts it.
     */
    private static void runLogin(CheckEventManage manage, RequestContainer container, final CheckEvent.OnCheckEventListener listener) {
        manage.start(container, new CheckEvent.OnCheckEventListener() {
            @Override
            public void onSuccess() {
                User user = SharedPreferencesUtils.getUser();
                // Every post-login step runs before the listener hears of success, so by then the
                // push tag is stored under xg_push.
                SharedPreferencesUtils.setAutoLogin(true);
                BsfApplication.registerPush(user.getTag());
                SharedPreferencesUtils.putString("xg_push", "tag", user.getTag());
                BackstageManager.getInstance().loadPayType();
                BackstageManager.getInstance().loadScoreType();

                // No callback is set here, so the outcome of this request does not reach the
                // listener.
                PushTokenController controller = new PushTokenController();
                NetManager.request(controller);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(CheckEvent event, int state, String message) {
                // A failed login leaves auto-login off, whether or not it was on before.
                SharedPreferencesUtils.setAutoLogin(false);
                if (listener != null) {
                    listener.onError(event, state, message);
                }
            }
        });

    }

    /**
     * Logs in with a third-party open id, access token and type instead of a username and
     * password.
     */
    public static void login(ExternalPARAMS params, RequestContainer container, final CheckEvent.OnCheckEventListener listener) {
        CheckEventManage manage = new CheckEventManage();
        ExternalLoginCheckEvent event = new ExternalLoginCheckEvent();
        event.params = params;
        manage.addCheckEvent(event);
        runLogin(manage, container, listener);
    }

    public static void login(PARAMS params, RequestContainer container, final CheckEvent.OnCheckEventListener listener) {
        CheckEventManage manage = new CheckEventManage();
        LoginCheckEvent checkEvent = new LoginCheckEvent();
        checkEvent.params = params;
        manage.addCheckEvent(checkEvent);
        runLogin(manage, container, listener);
    }

    /**
     * Username, password and auth token passed straight to LoginController by LoginCheckEvent.
     */
    public static class PARAMS {
        public String username;
        public String password;
        public String authToken;
    }

    /**
     * Third-party credentials copied onto Login3rdController by ExternalLoginCheckEvent.
     */
    public static class ExternalPARAMS {
        public String openId;
        public String accessToken;
        public int thirdType;
    }


    /**
     * Check event for a third-party login; params must be set before the manage starts it, since
     * start reads its fields directly.
     */
    private static class ExternalLoginCheckEvent extends CheckEvent {
        private ExternalPARAMS params;

        @Override
        public void start(RequestContainer container, final OnCheckEventListener listener) {
            Login3rdController controller = new Login3rdController();
            controller.setOpenId(params.openId);
            controller.setAccessToken(params.accessToken);
            controller.setThirdType(params.thirdType);
            controller.setCallback(new Callback<User>() {
                @Override
                public void onSuccess(User cache) {
                    notifySuccess(listener);
                }

                @Override
                public void onError(int state, String message) {
                    notifyError(listener, state, message);
                }
            });
            controller.createRequest(container);
        }
    }


    /**
     * Password login event; like the third-party event, params must be set before it starts.
     */
    private static class LoginCheckEvent extends CheckEvent {
        private PARAMS params;

        @Override
        public void start(RequestContainer container, final OnCheckEventListener listener) {
            LoginController controller = new LoginController(params.username, params.password, false);
            controller.setToken(params.authToken);
            controller.setCallback(new Callback<User>() {
                @Override
                public void onSuccess(User cache) {
                    notifySuccess(listener);
                }

                @Override
                public void onError(int state, String message) {
                    notifyError(listener, state, message);
                }
            });
            controller.createRequest(container);
        }
    }


    /**
     * Check event that calls the logout endpoint and reports only success or failure, ignoring the
     * response body.
     */
    private static class LogoutCheckEvent extends CheckEvent {

        @Override
        public void start(RequestContainer container, final OnCheckEventListener listener) {
            LogoutController controller = new LogoutController();
            controller.setCallback(new Callback<ResponseDTO>() {
                @Override
                public void onSuccess(ResponseDTO cache) {
                    notifySuccess(listener);
                }

                @Override
                public void onError(int state, String message) {
                    notifyError(listener, state, message);
                }
            }
            );
            controller.createRequest(container);
        }
    }


}
