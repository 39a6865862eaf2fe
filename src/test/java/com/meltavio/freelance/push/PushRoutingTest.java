/*
 * One test sends every routed push type, taken in ROUTES order, to the same logged-in account. For
 * each route it clears notifications and collected broadcasts and, if points are due, first adds
 * them on the server. Then it pushes the JSON message and checks the notification (found by tag
 * and id), the local broadcasts, the stored user type and the points dialog. Routes run in
 * sequence on one account, so each user-type change starts from the one before it. A clientLogin
 * push is checked last. push() is shared with BackgroundJobsTest.
 */
package com.meltavio.freelance.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.meltavio.freelance.AppTestCase;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.ui.MainActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.ProfileHandlers;

/**
 * Every push type the receiver routes, sent through the XG stand-in, does what its handler does:
 * its notification (none when tag is null), its broadcast, the user type it sets and the points of
 * its event (asked from integral/total.json with that type).
 */
public class PushRoutingTest extends AppTestCase {

    /**
     * Sent as entityId in every push; routes whose notification is keyed by the entity expect this
     * as their id.
     */
    private static final long ENTITY = 7;
    private static final String PERSON = BroadcastUtils.CERTIFY_PERSON_CHANGE;
    private static final String SKILL = BroadcastUtils.CERTIFY_SKILL_CHANGE;

    /**
     * id is 0 for notifications not keyed by an entity. A null broadcast means none is expected, a
     * null userType is not checked, and points of 0 means no points dialog.
     */
    private record Route(String type, String tag, long id, String title, String broadcast, Integer userType,
            int points) {
    }

    /**
     * Order matters for user types: for example, masterPostPass must set 2 and masterPostFail then
     * sets 1.
     */
    private static final Route[] ROUTES = {
            new Route("requestRecommend", "RECOMMEND", ENTITY, "请求推荐", null, null, 0),
            new Route("recommendSuccess", "RECOMMEND", 0, "推荐成功", null, null, 0),
            new Route("recommendReject", "RECOMMEND", 0, "推荐失败", null, null, 0),
            new Route("masterOrderContact", null, 0, null, null, null, 0),
            new Route("masterOrderAccept", null, 0, null, null, null, 0),
            new Route("masterOrderReject", null, 0, null, null, null, 0),
            new Route("masterOrderFinish", null, 0, null, null, null, 0),
            new Route("masterOrderStop", null, 0, null, null, null, 0),
            new Route("personalPass", "PERSON", 0, "认证成功", PERSON, null, 6),
            new Route("personalFail", "PERSON", 0, "认证失败", PERSON, null, 0),
            new Route("masterPostPass", "MASTER", 0, "认证成功", SKILL, 2, 0),
            new Route("masterPostFail", "MASTER", 0, "认证失败", SKILL, 1, 0),
            new Route("foremanPostPass", "FOREMAN", 0, "认证成功", SKILL, 3, 0),
            new Route("foremanPostFail", "FOREMAN", 0, "认证失败", SKILL, 1, 0),
            new Route("managerPostPass", "MANAGE", 0, "认证成功", SKILL, 4, 0),
            new Route("managerPostFail", "MANAGE", 0, "认证失败", SKILL, 1, 0),
            new Route("projectAuditPass", "JOB", ENTITY, "招工信息发布成功", BroadcastUtils.JOB_PASS, null, 11),
            new Route("projectAuditFail", "JOB", ENTITY, "招工信息发布失败", BroadcastUtils.JOB_FAIL, null, 0),
            new Route("projectAccept", "REPORT", 0, "反馈已采纳", null, null, 8),
            new Route("projectNotAccept", "REPORT", 0, "反馈未采纳", null, null, 0),
            new Route("noticeRelease", null, 0, null, BroadcastUtils.NOTICE_CHANGE, null, 0),
            new Route("normalCasePass", "PROJECT_CASE", ENTITY, "工程案例认证成功", BroadcastUtils.PROJECT_CASE_PASS, null, 12),
            new Route("normalCaseFail", "PROJECT_CASE", ENTITY, "工程案例认证失败", BroadcastUtils.PROJECT_CASE_REJECT, null, 0),
            new Route("starCasePass", "PROJECT_CASE", ENTITY, "工程案例认证成功", BroadcastUtils.PROJECT_CASE_PASS, null, 13),
            new Route("starCaseFail", "PROJECT_CASE", ENTITY, "工程案例认证失败", BroadcastUtils.PROJECT_CASE_REJECT, null, 0),
    };

    @Test
    public void eachTypeReachesItsHandler() {
        long account = server.register("13916900001", "secret16");
        MainActivity main = login("13916900001", "secret16");
        List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (Route route : ROUTES) {
            // Several routes share an action (PERSON, SKILL, JOB_PASS and others), and hasAction
            // keeps each action in the filter only once.
            if (route.broadcast() != null && !filter.hasAction(route.broadcast())) {
                filter.addAction(route.broadcast());
            }
        }
        // The app's broadcasts are local ones, so the receiver registers with
        // LocalBroadcastManager and keeps the actions in the order they arrive.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        for (Route route : ROUTES) {
            // Cleared per route, so the counts and lists below reflect only this route's push.
            notifications.cancelAll();
            received.clear();
            if (route.points() > 0) {
                // the back office gave points for the event; the push tells of it
                server.handlers(ProfileHandlers.class).addIntegral(account, route.points(), route.type(), 1);
            }
            push(main, "{\"type\":\"" + route.type() + "\",\"content\":\"内容\",\"entityId\":" + ENTITY + "}");

            if (route.tag() == null) {
                // No tag means the push must raise no notification at all; the route type is used
                // as the failure message.
                assertEquals(route.type(), 0, shadowOf(notifications).size());
            } else {
                // For example, projectAuditPass is looked up as ("JOB", 7) and recommendSuccess as
                // ("RECOMMEND", 0).
                Notification notification = shadowOf(notifications).getNotification(route.tag(), (int) route.id());
                assertNotNull(route.type(), notification);
                assertEquals(route.type(), route.title(), shadowOf(notification).getContentTitle().toString());
                assertEquals("内容", shadowOf(notification).getContentText().toString());
            }
            // Exactly one broadcast, or none; for example, personalPass must yield only
            // CERTIFY_PERSON_CHANGE.
            assertEquals(route.type(), route.broadcast() == null ? List.of() : List.of(route.broadcast()), received);
            if (route.userType() != null) {
                assertEquals(route.type(), route.userType(), SharedPreferencesUtils.getUser().getType());
            }
            if (route.points() > 0) {
                // The dialog appears only after the points have come back from the server, so the
                // test waits for it.
                waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("IntegralAdd") != null);
                DialogFragment earned = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("IntegralAdd");
                assertEquals(route.type(), ((TextView) earned.getDialog().findViewById(R.id.textView_type)).getText().toString());
                // Dismissed and run through the looper, so the next route's lookup by the same tag
                // cannot find this dialog.
                earned.dismissAllowingStateLoss();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        // another phone logged in: the user is told on the screen shown
        push(main, "{\"type\":\"clientLogin\",\"content\":\"你的账号已在另一台设备登录\"}");
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("foreignLogin"));
    }

    /**
     * Package-private so BackgroundJobsTest can use it. The looper is idled so the receiver's work
     * has run before the caller asserts.
     */
    static void push(Context context, String message) {
        XGPushManager.sendTextMessage(context, message);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
