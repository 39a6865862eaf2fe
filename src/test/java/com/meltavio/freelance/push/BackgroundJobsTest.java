/*
 * Exercises the app's background work against the stub server inherited from AppTestCase. Pushes
 * sent through PushRoutingTest.push must raise notifications and change the user at once. Call
 * logs and page-visit logs are stored in content-provider tables and uploaded only on Wi-Fi, with
 * failed uploads retried. A deposit is paid on the pay screen, and WeChat's pay answer is shown.
 * The crash reporter must be configured at launch and must write a crash file. Server-side results
 * are read back through BackgroundHandlers and ServiceHandlers, and each test registers its own
 * mobile numbers.
 */
package com.meltavio.freelance.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltavio.freelance.AppTestCase;
import com.meltavio.freelance.R;
import com.meltavio.freelance.behavior.CallLogs;
import com.meltavio.freelance.behavior.CoreService;
import com.meltavio.freelance.behavior.OperateLogs;
import com.meltavio.freelance.engine.CachePathUtils;
import com.meltavio.freelance.engine.domain.order.OrderDetail;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.WelcomeActivity;
import com.meltavio.freelance.ui.common.WxPayActivity;
import com.meltavio.freelance.ui.dialog.CallDialog;
import com.meltavio.freelance.ui.me.CandidateDetailActivity;
import com.meltavio.freelance.ui.me.SettingActivity;
import com.meltavio.freelance.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.testin.agent.TestinAgent;
import com.testin.agent.TestinAgentConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackgroundHandlers;
import stubserver.ServiceHandlers;

/** The background jobs: push messages, call and page logs, an order's deposit, crash reports. */
public class BackgroundJobsTest extends AppTestCase {

    /**
     * One password for every account the tests register here.
     */
    private static final String PASSWORD = "secret16";

    private static BackgroundHandlers background() {
        return server.handlers(BackgroundHandlers.class);
    }

    private static Notification notification(String tag, long id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are keyed by tag and int id, so a long entity id is cast. For example,
        // ("RECOMMEND", request) finds the recommendation notification.
        Notification notification = shadowOf(manager).getNotification(tag, (int) id);
        assertNotNull(notification);
        return notification;
    }

    @Test
    public void pushesNotifyAndChangeTheUser() throws Exception {
        long me = server.register("13916010001", PASSWORD);
        long master = server.register("13916010002", PASSWORD);
        MainActivity main = login("13916010001", PASSWORD);
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("me");
        // The "me" tab's cells exist only after the tab content is built, so the test waits for
        // the view.
        waitUntil(() -> main.findViewById(R.id.cell_mine_service) != null);
        View service = main.findViewById(R.id.cell_mine_service);
        // The same view object is checked again after the push, so the push must update the screen
        // already shown.
        assertEquals(View.GONE, service.getVisibility());

        // the master certification passed: the user is a master now
        PushRoutingTest.push(main, "{\"type\":\"masterPostPass\",\"content\":\"您的师傅认证已通过\"}");
        assertEquals("您的师傅认证已通过", shadowOf(notification("MASTER", 0)).getContentText().toString());
        assertEquals(View.VISIBLE, service.getVisibility());

        // a master asks for a recommendation: the notification opens the request
        long request = server.handlers(ServiceHandlers.class).addRequest(master, me, "请为我推荐");
        PushRoutingTest.push(main, "{\"type\":\"requestRecommend\",\"content\":\"有师傅请您推荐\",\"entityId\":" + request + "}");
        // getSavedIntent gives the Intent wrapped in the notification's PendingIntent, so the tap
        // can be replayed by opening it directly.
        Intent tap = shadowOf(notification("RECOMMEND", request).contentIntent).getSavedIntent();
        CandidateDetailActivity detail = open(CandidateDetailActivity.class, tap);
        // Two tabs mean the detail screen has loaded the request.
        waitUntil(() -> ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabCount() == 2);

        // a second request: the first one's notification still opens the first request
        long second = server.handlers(ServiceHandlers.class).addRequest(master, me, "再请推荐");
        PushRoutingTest.push(main, "{\"type\":\"requestRecommend\",\"content\":\"有师傅请您推荐\",\"entityId\":" + second + "}");
        // After a second push with the same tag but a different id, the first notification's
        // PendingIntent must still carry the first id as candidateId.
        notification("RECOMMEND", request).contentIntent.send();
        assertEquals(request, nextStarted(CandidateDetailActivity.class).getLongExtra("candidateId", 0));
    }

    /** upload_state of the table's rows. */
    private static List<Integer> states(Uri table) {
        // Reads upload_state from every row of the table in row order; getColumnIndexOrThrow fails
        // the test if the column is missing.
        List<Integer> states = new ArrayList<>();
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null)) {
            while (rows.moveToNext()) {
                states.add(rows.getInt(rows.getColumnIndexOrThrow("upload_state")));
            }
        }
        return states;
    }

    private static boolean both(int state) {
        // True only when each table holds exactly one row and that row is in the given state; for
        // example, both(0) holds after one call and one settings visit.
        return states(CallLogs.Impl.CONTENT_URI).equals(List.of(state)) && states(OperateLogs.Impl.CONTENT_URI).equals(List.of(state));
    }

    @Test
    public void callAndPageLogsUploadOnWifiAndRetryAfterFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not run started services itself, so the service the app has started is
        // built from its Intent, and create() runs its onCreate.
        ServiceController<CoreService> core = Robolectric.buildService(CoreService.class,
                shadowOf(app).getNextStartedService()).create();
        long me = server.register("13916020001", PASSWORD);
        MainActivity main = login("13916020001", PASSWORD);

        // on mobile data the call and the page visit are recorded, not uploaded
        CallDialog call = new CallDialog();
        call.setTreasureId(me);
        call.setTreasureName("张工");
        call.setMobile("13916020002");
        call.setCallType(1);
        call.setWorkId(16);
        // The looper is idled so the dialog is shown before its positive button is pressed, which
        // records the call.
        main.showDialog(call, "call");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) call.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("me");
        waitUntil(() -> main.findViewById(R.id.cell_mine_setting) != null);
        // Opening settings is the page visit that gets logged.
        click(main, R.id.cell_mine_setting);
        open(SettingActivity.class);
        // State 0 in both tables: recorded but not uploaded while on mobile data.
        assertTrue(both(0));

        // on Wi-Fi both are queued; while the server can't be reached they fail and are tried again
        String port = System.getProperty("http.proxyPort");
        // Binds a free port and closes it at once, leaving a proxy port where nothing listens, so
        // uploads fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
        }
        try {
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Makes Wi-Fi the connected network, and the broadcast announces the change.
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // State 3 is what the rows reach after the failed attempt.
            waitUntil(() -> both(3));
        } finally {
            // The real proxy port is restored even if the wait fails, so later requests reach the
            // server again.
            System.setProperty("http.proxyPort", port);
        }
        // With the server reachable again, the retry moves both rows to state 2.
        waitUntil(() -> both(2));

        // Picks the entry for this test's account. Call type 1 is expected to arrive as "project",
        // and work id 16 as "16".
        JsonObject callLog = background().callLogs().stream()
                .filter(log -> log.get("fromId").getAsString().equals(Long.toString(me))).findFirst().get();
        assertEquals("13916020002", callLog.get("targetMobile").getAsString());
        assertEquals("project", callLog.get("callType").getAsString());
        assertEquals("16", callLog.get("workId").getAsString());
        JsonObject visit = background().pageVisits().stream()
                .filter(log -> log.get("usersId").getAsString().equals(Long.toString(me))).findFirst().get();
        assertEquals("open", visit.get("type").getAsString());
        assertEquals("setting", visit.get("content").getAsString());
        // Ends the service built at the start of the test.
        core.destroy();
    }

    private static WxPayActivity payScreen(long orderId) {
        // Only the order id is set; the pay screen is opened with it under ORDER, with forDetail
        // set to true.
        OrderDetail order = new OrderDetail();
        order.setId(orderId);
        return open(WxPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), WxPayActivity.class)
                .putExtra(WxPayActivity.ORDER, order).putExtra("forDetail", true));
    }

    /** WeChat, done paying, hands its answer to the app's pay screen: the result shown. */
    private static String weChatPayResult() {
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WXPayEntryActivity.class).putExtra(BaseResp.KEY_COMMAND_TYPE, 5)).setup();
        // Reads the text of the message view of the latest dialog the entry screen showed.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void payAnOrderDepositThenSeeWeChatsResult() {
        long me = server.register("13916030001", PASSWORD);
        long other = server.register("13916030002", PASSWORD);
        login("13916030001", PASSWORD);
        long mine = background().addOrder(me);

        // The order belongs to another account, so the server answers 订单不存在 and the screen stays
        // open.
        WxPayActivity pay = payScreen(background().addOrder(other));
        click(pay, R.id.button_pay);
        waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));

        pay = payScreen(mine);
        click(pay, R.id.button_pay);
        // Paying for the test user's own order finishes the screen with RESULT_OK, and the server
        // then records a deposit of 1.0.
        waitUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(1.0, background().order(mine).get("deposit").getAsDouble(), 0);

        // Without setPayResult, WeChat's answer shows 支付失败. The finally block puts back ERR_COMM,
        // so later tests see that same answer again.
        assertEquals("支付失败", weChatPayResult());
        WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_OK);
        try {
            assertEquals("支付成功", weChatPayResult());
        } finally {
            WXAPIFactory.setPayResult(BaseResp.ErrCode.ERR_COMM);
        }
    }

    @Test
    public void crashReportingStartsAndLogsAnUncaughtException() throws Exception {
        // Clears the agent's static config, so whatever is read after launch was set by this
        // launch and not kept from an earlier test.
        ReflectionHelpers.setStaticField(TestinAgent.class, "config", null);
        Application app = RuntimeEnvironment.getApplication();
        // Opens the welcome screen with the launcher Intent, as a real app start would.
        open(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TestinAgentConfig config = ReflectionHelpers.getStaticField(TestinAgent.class, "config");
        assertSame(TestinAgentConfig.getInstance(), config);
        assertEquals("YOUR_TESTIN_APP_KEY", ReflectionHelpers.getField(config, "appKey"));

        Thread thread = new Thread(() -> {
            throw new IllegalStateException("测试崩溃");
        }, "crash-16");
        // An uncaught exception's handler runs on the dying thread before it ends, so after join
        // the crash file has been written.
        thread.start();
        thread.join();
        String log = null;
        // Keeps the crash file that names this thread, so files written by other crashes are
        // passed over.
        for (File file : new File(CachePathUtils.getApkPath()).listFiles((dir, name) -> name.startsWith("crash-"))) {
            String text = Files.readString(file.toPath());
            log = text.contains("thread: crash-16") ? text : log;
        }
        assertTrue(log.contains("java.lang.IllegalStateException: 测试崩溃"));
    }
}
