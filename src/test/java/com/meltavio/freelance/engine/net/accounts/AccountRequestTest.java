/*
 * Starts one stub server per class and points the JVM's HTTP proxy at it. Each test registers an
 * account and then runs a LoginController through a fresh RequestContainer. The anonymous Callback
 * writes the shared fields outcome, user and onMainThread. await pumps the main looper until a
 * result lands. callback() clears outcome before each request, so a wait never sees the previous
 * request's "ok". The tests cover success, a server error passed to onError, and a reply dropped
 * when its container is cleared.
 */
package com.meltavio.freelance.engine.net.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.freelance.domain.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Requests go through NetManager's queue to the stub server (reached as the JVM's HTTP proxy) and
 * back to the controller's Callback on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestTest {

    /**
     * Static, because it is started once in startServer and shared by every test in the class.
     */
    private static StubServer server;

    /** Result of one request: "ok", or "code:msg" of onError; null until delivered. */
    private String outcome;
    private User user;
    private boolean onMainThread;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which server.port() then reports for the proxy
        // setting.
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private Callback<User> callback() {
        // Reset here so the await after register or login waits for this request, not the one
        // before.
        outcome = null;
        return new Callback<User>() {
            @Override
            public void onSuccess(User u) {
                // Records whether delivery happened on the main looper; the tests assert it after
                // both success and error.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                user = u;
                outcome = "ok";
            }

            @Override
            public void onError(int code, String msg) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                // For example, a 500 with the server's message becomes "500:手机号或密码错误".
                outcome = code + ":" + msg;
            }
        };
    }

    /**
     * Polls for up to 10 s. Each pass runs whatever the network thread has posted to Robolectric's
     * main looper, which does not run on its own. On timeout it returns quietly, and the caller's
     * assert then fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void register(String mobile, String password) throws InterruptedException {
        RegisterController controller = new RegisterController(mobile, password);
        controller.setCallback(callback());
        controller.createRequest(new RequestContainer());
        await(() -> outcome != null);
        // Only register asserts success; login leaves outcome for the test to check, so a failing
        // login can be tested.
        assertEquals("ok", outcome);
    }

    private void login(String mobile, String password) throws InterruptedException {
        LoginController controller = new LoginController(mobile, password, false);
        controller.setCallback(callback());
        controller.createRequest(new RequestContainer());
        await(() -> outcome != null);
    }

    @Test
    public void loginWithRegisteredAccount() throws Exception {
        register("13900000001", "secret1");
        login("13900000001", "secret1");
        assertEquals("ok", outcome);
        assertTrue(onMainThread);
        assertEquals("13900000001", user.getMobile());
    }

    @Test
    public void wrongPasswordReachesOnErrorWithServerMessage() throws Exception {
        register("13900000002", "secret2");
        login("13900000002", "wrong-pass");
        assertEquals("500:手机号或密码错误", outcome);
        assertTrue(onMainThread);
    }

    @Test
    public void cancelledRequestDeliversNothing() throws Exception {
        register("13900000003", "secret3");
        LoginController controller = new LoginController("13900000003", "secret3", false);
        controller.setCallback(callback());
        RequestContainer container = new RequestContainer();
        controller.createRequest(container);
        // Wait for the reply to be posted to the main thread, then cancel before it runs.
        long end = System.currentTimeMillis() + 10000;
        // The looper stays idle until the reply is posted. The loop ends once it is queued, and
        // the looper is not idled, so the reply has not run yet.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        container.clear();
        // Allows time for any late delivery before the looper runs what is queued; outcome must
        // still be null.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(outcome);
    }
}
