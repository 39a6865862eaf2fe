/*
 * Helpers chain the screens as a user would: loginScreen, the mobile and password steps, authorize
 * for QQ or WeChat through ExternalRelay, settings, and log out. Each helper opens what the
 * previous screen started. Tests register distinct numbers on the shared stub server and end
 * sessions there to force renewal. Phone plays a second device with its own session cookie. The
 * static turned flag changes how authorize brings the relay back. Local input checks show their
 * toast at once, so they are asserted directly; server answers arrive later and are waited for.
 */
package com.meltavio.freelance.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltavio.freelance.AppTestCase;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.external.External;
import com.meltavio.freelance.external.ExternalRelay;
import com.meltavio.freelance.external.QQCache;
import com.meltavio.freelance.external.QQProvider;
import com.meltavio.freelance.external.WeChatProvider;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.WelcomeActivity;
import com.meltavio.freelance.ui.me.SettingActivity;
import com.meltavio.freelance.wxapi.WXEntryActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stubserver.AccountHandlers;

/**
 * The account jobs (log in, register, reset, third-party login, change password, log out, lost
 * sessions) driven through the app's screens against the stub server. WeChat's and QQ's APIs are
 * reached over https through the stub server's tunnel.
 */
public class AccountJobsTest extends AppTestCase {

    @BeforeClass
    public static void httpsProxy() throws Exception {
        // HTTPS traffic, such as the QQ and WeChat API calls, is proxied to the stub server's
        // HTTPS port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", Integer.toString(server.httpsPort()));
    }

    @Test
    public void logInWithMobileAndPassword() {
        server.register("13980100001", "secret1");
        LoginActivity login = loginScreen();
        click(login, R.id.login_btn_login);
        // An empty account gives msg_account_lost; with an account but no password, msg_pass_lost
        // follows.
        assertEquals(login.getString(R.string.msg_account_lost), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_et_account, "13980100001");
        click(login, R.id.login_btn_login);
        assertEquals(login.getString(R.string.msg_pass_lost), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_et_pwd, "wrong1");
        click(login, R.id.login_btn_login);
        // A wrong password is rejected by the server, so the toast shows up only later.
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.login_et_pwd, "secret1");
        click(login, R.id.login_btn_login);
        open(MainActivity.class);
        assertEquals("13980100001", SharedPreferencesUtils.getUser().getMobile());
    }

    @Test
    public void nextStartLogsInWithStoredAccount() {
        login("13980200001", "secret2");
        // The relaunch uses the stored account, and the main screen opens without the login
        // screen.
        nextStart();
        open(MainActivity.class);
    }

    @Test
    public void registerWithAndWithoutInviteCode() {
        PasswordActivity password = passwordScreen(loginScreen(), R.id.button_register, "13980300001");
        // Three passwords in turn: "12345" is refused as too weak, "密码abc123" for its Chinese
        // characters, and "secret3" is accepted.
        type(password, R.id.editText_pass, "12345");
        click(password, R.id.button);
        assertEquals(password.getString(R.string.msg_pass_not_soft), ShadowToast.getTextOfLatestToast());
        type(password, R.id.editText_pass, "密码abc123");
        click(password, R.id.button);
        assertEquals(password.getString(R.string.msg_pass_have_zh), ShadowToast.getTextOfLatestToast());
        type(password, R.id.editText_pass, "secret3");
        click(password, R.id.button);
        loggedInAfterRegister();
        // The first new user's invite code is used for the second registration.
        String inviteCode = SharedPreferencesUtils.getUser().getInviteCode();

        password = passwordScreen(loginScreen(), R.id.button_register, "13980300002");
        type(password, R.id.editText_pass, "secret3");
        // An unknown code is refused by the server, and the same screen is then used again with
        // the valid code.
        type(password, R.id.editText_invite, "NOSUCH");
        click(password, R.id.button);
        waitUntil(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        type(password, R.id.editText_invite, inviteCode);
        click(password, R.id.button);
        loggedInAfterRegister();
        assertEquals("13980300002", SharedPreferencesUtils.getUser().getMobile());
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        server.register("13980400001", "before4");
        // The forget button leads through the same mobile and password steps; logging in with the
        // new password must reach the main screen.
        PasswordActivity password = passwordScreen(loginScreen(), R.id.button_forget, "13980400001");
        type(password, R.id.editText_pass, "after44");
        click(password, R.id.button);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_et_account, "13980400001");
        type(login, R.id.login_et_pwd, "after44");
        click(login, R.id.login_btn_login);
        open(MainActivity.class);
    }

    @Test
    public void qqLoginLinkedToNewAccountLogsInDirectlyAfterwards() {
        // With no linked account, QQ login stops at the shell screen, whose register button starts
        // the mobile step.
        ExternalShellActivity shell = authorize(loginScreen(), R.id.button_qq, ExternalShellActivity.class);
        click(shell, R.id.button_register);
        PasswordActivity password = passwordScreen(open(VerifyMobileActivity.class), "13980500001");
        type(password, R.id.editText_pass, "secret5");
        click(password, R.id.button);

        // Logged out, the user comes back with QQ; the next start logs in through QQ again.
        logOut(loggedInAfterRegister());
        authorize(loginScreen(), R.id.button_qq, MainActivity.class);
        assertEquals("13980500001", SharedPreferencesUtils.getUser().getMobile());
        nextStart();
        ActivityController<MainActivity> main = mainScreen();

        // A lost session is renewed through QQ as well.
        UpdatePassActivity update = changePasswordScreen(main.get());
        // server.register for the already registered number gives the account id whose sessions
        // are ended.
        server.handlers(AccountHandlers.class).endSessions(server.register("13980500001", "secret5"));
        type(update, R.id.editText_old_pass, "secret5");
        type(update, R.id.editText_new_pass, "renewed5");
        type(update, R.id.editText_new_pass2, "renewed5");
        click(update, R.id.button_sure);
        waitUntil(update::isFinishing);
        assertEquals(update.getString(R.string.change_sure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqLoginOnANewPhoneLogsInAgainAtTheNextStart() {
        server.register("13981100001", "secret11");
        // The first QQ login on this phone stops at the shell screen, and the shell's token is
        // then used to link the account from the other phone.
        ExternalShellActivity shell = authorize(loginScreen(), R.id.button_qq, ExternalShellActivity.class);
        // The QQ account is linked to the mobile account elsewhere, not on this phone.
        assertEquals(200, new Phone().post("user/login.json", "mobile=13981100001&password=secret11&authToken="
                + shell.getIntent().getStringExtra("token")));
        authorize(loginScreen(), R.id.button_qq, MainActivity.class);
        nextStart();
        mainScreen();
    }

    @Test
    public void weChatLoginLinkedToExistingAccountLogsInDirectlyAfterwards() {
        long id = server.register("13980600001", "secret6");
        // Turned while WeChat is in front, the relay hands on the login once, without opening WeChat again.
        turned = true;
        ExternalShellActivity shell = authorize(loginScreen(), R.id.button_weChat, ExternalShellActivity.class);
        turned = false;
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(shell, R.id.button_join);
        // The join button links the WeChat login to an existing account through its mobile and
        // password.
        ExternalLoginActivity join = open(ExternalLoginActivity.class);
        type(join, R.id.editText_account, "13980600001");
        type(join, R.id.editText_pass, "secret6");
        click(join, R.id.button_login);
        loggedInAfterRegister();

        authorize(loginScreen(), R.id.button_weChat, MainActivity.class);
        assertEquals("13980600001", SharedPreferencesUtils.getUser().getMobile());
        // The backend's session cookie stays with the backend.
        assertFalse(server.handlers(AccountHandlers.class).weChatGotSessionOf(id));
    }

    @Test
    public void changePasswordFromSettings() {
        // Local checks come first: renewed7 against renewed8 gives msg_pass_verify_error,
        // "短密码12345" gives msg_pass_have_zh, and "new7" gives msg_pass_not_soft.
        UpdatePassActivity update = changePasswordScreen(logIn("13980700001", "secret7").get());
        type(update, R.id.editText_old_pass, "secret7");
        type(update, R.id.editText_new_pass, "renewed7");
        type(update, R.id.editText_new_pass2, "renewed8");
        click(update, R.id.button_sure);
        assertEquals(update.getString(R.string.msg_pass_verify_error), ShadowToast.getTextOfLatestToast());
        type(update, R.id.editText_new_pass, "短密码12345");
        type(update, R.id.editText_new_pass2, "短密码12345");
        click(update, R.id.button_sure);
        assertEquals(update.getString(R.string.msg_pass_have_zh), ShadowToast.getTextOfLatestToast());
        type(update, R.id.editText_new_pass, "new7");
        type(update, R.id.editText_new_pass2, "new7");
        click(update, R.id.button_sure);
        assertEquals(update.getString(R.string.msg_pass_not_soft), ShadowToast.getTextOfLatestToast());
        type(update, R.id.editText_old_pass, "wrong7");
        type(update, R.id.editText_new_pass, "renewed7");
        type(update, R.id.editText_new_pass2, "renewed7");
        click(update, R.id.button_sure);
        // A wrong old password passes the local checks and is refused by the server.
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(update, R.id.editText_old_pass, "secret7");
        click(update, R.id.button_sure);
        waitUntil(update::isFinishing);
        assertEquals(update.getString(R.string.change_sure), ShadowToast.getTextOfLatestToast());
        // The other phone logs in with the new password, so the change must have reached the
        // server.
        assertEquals(200, new Phone().post("user/login.json", "mobile=13980700001&password=renewed7"));
    }

    @Test
    public void logOutFromSettings() {
        logOut(logIn("13980800001", "secret8"));
        assertFalse(SharedPreferencesUtils.getUser().isAutoLogin());
        // Logging out clears automatic login and stores the password as an empty string.
        assertEquals("", SharedPreferencesUtils.getUser().getPassword());
    }

    @Test
    public void lostSessionIsRenewedSilentlyUnlessThePasswordChanged() {
        long id = server.register("13980900001", "secret9");
        AccountHandlers accounts = server.handlers(AccountHandlers.class);
        ActivityController<MainActivity> main = logIn("13980900001", "secret9");
        UpdatePassActivity update = changePasswordScreen(main.get());
        // With the session ended, the change must still succeed through a silent re-login.
        accounts.endSessions(id);
        type(update, R.id.editText_old_pass, "secret9");
        type(update, R.id.editText_new_pass, "renewed9");
        type(update, R.id.editText_new_pass2, "renewed9");
        click(update, R.id.button_sure);
        waitUntil(update::isFinishing);
        assertEquals(update.getString(R.string.change_sure), ShadowToast.getTextOfLatestToast());

        // The password is changed on another phone: the app can't log in again and goes to the
        // login screen.
        Phone phone = new Phone();
        phone.post("user/login.json", "mobile=13980900001&password=renewed9");
        // The other phone uses its own cookie to change the password, so the app's silent re-login
        // with renewed9 must fail.
        phone.post("user/updatePassword.json", "oldPassword=renewed9&password=other99&password2=other99");
        accounts.endSessions(id);
        update = changePasswordScreen(main.get());
        type(update, R.id.editText_old_pass, "renewed9");
        type(update, R.id.editText_new_pass, "renewed99");
        type(update, R.id.editText_new_pass2, "renewed99");
        click(update, R.id.button_sure);
        // MainActivity is already running, so the Intent the app started for it is delivered to
        // the existing controller as a new intent.
        main.newIntent(nextStarted(MainActivity.class));
        open(LoginActivity.class);
    }

    @Test
    public void loginOnAnotherPhoneForcesLogout() {
        ActivityController<MainActivity> main = logIn("13981000001", "secret10");
        // This phone's push token, under which the server keeps the pushes addressed to it.
        String token = SharedPreferencesUtils.getString("machine", "token");
        AccountHandlers accounts = server.handlers(AccountHandlers.class);
        Phone phone = new Phone();
        phone.post("user/login.json", "mobile=13981000001&password=secret10");
        // The other phone reports its push token, again if this phone's own report came later.
        waitUntil(() -> phone.post("user/checkMutilClientLogin.json", "pullToken=another-phone") == 200
                && !accounts.pushesTo(token).isEmpty());
        // The push server hands the message to this phone.
        List<String> pushes = accounts.pushesTo(token);
        // The latest push for this phone is handed to the push client, as the push server would
        // deliver it.
        XGPushManager.sendTextMessage(RuntimeEnvironment.getApplication(), pushes.get(pushes.size() - 1));
        waitUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag("foreignLogin") != null);
        press(main.get(), "foreignLogin", DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog sends the main screen a new intent, which leads on to the login
        // screen with automatic login off.
        main.newIntent(nextStarted(MainActivity.class));
        open(LoginActivity.class);
        assertFalse(SharedPreferencesUtils.getUser().isAutoLogin());
    }

    private static LoginActivity loginScreen() {
        grantPermissions();
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** The main screen opened next, kept with its controller so that it can receive new intents. */
    private static ActivityController<MainActivity> mainScreen() {
        // Built from the Intent the app last started for MainActivity and set up, so later tests
        // can deliver new intents to it.
        return Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup();
    }

    /** AppTestCase.login, keeping the main screen's controller. */
    private static ActivityController<MainActivity> logIn(String mobile, String password) {
        // The account must exist on the server before the login screen posts it.
        server.register(mobile, password);
        LoginActivity login = loginScreen();
        type(login, R.id.login_et_account, mobile);
        type(login, R.id.login_et_pwd, password);
        click(login, R.id.login_btn_login);
        return mainScreen();
    }

    /** The mobile step of register, reset or link, started by the button; then the password step. */
    private static PasswordActivity passwordScreen(LoginActivity login, int button, String mobile) {
        click(login, button);
        return passwordScreen(open(VerifyMobileActivity.class), mobile);
    }

    private static PasswordActivity passwordScreen(VerifyMobileActivity verify, String mobile) {
        // The first click with an empty mobile checks the msg_mobile_lost toast on every use.
        click(verify, R.id.button_next);
        assertEquals(verify.getString(R.string.msg_mobile_lost), ShadowToast.getTextOfLatestToast());
        type(verify, R.id.editText_mobile, mobile);
        click(verify, R.id.button_next);
        return open(PasswordActivity.class);
    }

    /** Register and link end on the login screen, which goes on to the main screen. */
    private static ActivityController<MainActivity> loggedInAfterRegister() {
        LoginActivity login = open(LoginActivity.class);
        // Register and link open the login screen, which must finish at once while it starts the
        // main screen.
        assertTrue(login.isFinishing());
        return mainScreen();
    }

    /** The phone is turned while QQ or WeChat is in front. */
    private static boolean turned;

    /**
     * The login screen's QQ or WeChat button: the relay authorizes (with QQ's or WeChat's screen
     * unless a token is kept) and hands the user to the login screen, which opens the next screen.
     */
    private static <T extends Activity> T authorize(LoginActivity login, int button, Class<T> next) {
        if (button == R.id.button_weChat) {
            // Each test starts a new Application, yet WeChat's handle made in an earlier test stays
            // in its static field with that test's one: made anew, as at a real start (with the
            // keys BsfApplication registers).
            ReflectionHelpers.setStaticField(WeChatProvider.class, "wxApi", null);
            WeChatProvider.init(RuntimeEnvironment.getApplication(), "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        } else {
            // So do QQ's client and the QQ login kept (with that test's phone's QQ user): read
            // anew from this phone, as at a real start.
            ReflectionHelpers.setStaticField(External.class, "external", null);
            External.init(RuntimeEnvironment.getApplication());
            ReflectionHelpers.setStaticField(QQProvider.class, "tencent", null);
            ReflectionHelpers.setStaticField(QQCache.class, "instance", null);
            ReflectionHelpers.<Map<String, ?>>getStaticField(External.class, "caches").remove("QQ");
        }
        // The button starts ExternalRelay; its Intent is taken and used both to build the relay
        // and, later, to return its result.
        click(login, button);
        Intent request = nextStarted(ExternalRelay.class);
        ActivityController<ExternalRelay> relay = Robolectric.buildActivity(ExternalRelay.class, request).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array, because the lambda below cannot assign a local variable.
        Intent[] weChat = new Intent[1];
        if (button == R.id.button_weChat) {
            // Waits until the relay finishes on its own, with a token kept, or starts WeChat's
            // screen. The assignment runs only while the relay is not finishing.
            waitUntil(() -> relay.get().isFinishing()
                    || (weChat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        }
        if (weChat[0] != null) {
            // The Intent the relay started is delivered to WXEntryActivity, as if WeChat had
            // answered.
            Robolectric.buildActivity(WXEntryActivity.class, weChat[0]).setup();
        }
        // && binds first, so this covers an answer from WeChat, or QQ with the relay still open
        // because QQ's screen was shown.
        if (weChat[0] != null || button == R.id.button_qq && !relay.get().isFinishing()) {
            // Back from QQ or WeChat, the relay is on top again (made anew if the phone was turned).
            if (turned) {
                relay.recreate();
            } else {
                relay.pause().resume();
            }
        }
        waitUntil(relay.get()::isFinishing);
        // Hands the relay's result code and Intent back to the login screen, matched by the
        // request Intent, so it can open the next screen.
        shadowOf(login).receiveResult(request, shadowOf(relay.get()).getResultCode(),
                shadowOf(relay.get()).getResultIntent());
        return open(next);
    }

    /** A later start of the app, the guide seen at an earlier one. */
    private static void nextStart() {
        // A first-start flag in the "application" preferences; with it set, the welcome screen
        // takes the path of a later start.
        SharedPreferencesUtils.putBoolean("application", "first", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    private static SettingActivity settings(MainActivity main) {
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("me");
        waitUntil(() -> main.findViewById(R.id.cell_mine_setting) != null);
        click(main, R.id.cell_mine_setting);
        return open(SettingActivity.class);
    }

    private static UpdatePassActivity changePasswordScreen(MainActivity main) {
        click(settings(main), R.id.textView_change_pass);
        return open(UpdatePassActivity.class);
    }

    /** Settings, log out, confirm: the main screen hands over to the login screen. */
    private static void logOut(ActivityController<MainActivity> main) {
        SettingActivity settings = settings(main.get());
        // The logout cell shows a confirm dialog tagged "dialog".
        click(settings, R.id.MySettingLoginOut);
        press(settings, "dialog", DialogInterface.BUTTON_POSITIVE);
        main.newIntent(nextStarted(MainActivity.class));
        open(LoginActivity.class);
    }

    private static void press(FragmentActivity activity, String dialogTag, int button) {
        // The dialog is found by its fragment tag. The looper is idled after the click so the
        // button's work runs before the caller asserts.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another phone using the same account: its own requests, with its own session cookie. */
    private static final class Phone {
        /**
         * Starts empty. Each Set-Cookie reply replaces it with the part before the first ";", so
         * "sid=1; Path=/" becomes "sid=1". It is sent with every post, so this phone keeps one
         * session.
         */
        private String cookie = "";

        /** The rspCode of the answer. */
        int post(String path, String form) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        "http://127.0.0.1:" + server.port() + "/openapi/" + path).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Cookie", cookie);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                // getInputStream throws for HTTP error statuses, and that ends up as the
                // AssertionError below.
                JsonObject reply = JsonParser.parseString(new String(connection.getInputStream().readAllBytes(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                String setCookie = connection.getHeaderField("Set-Cookie");
                if (setCookie != null) {
                    cookie = setCookie.split(";")[0];
                }
                return reply.get("rspCode").getAsInt();
            } catch (IOException e) {
                // Unchecked, so post needs no throws clause and can be called inside the waitUntil
                // lambda.
                throw new AssertionError(e);
            }
        }
    }
}
