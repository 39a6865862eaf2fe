/*
 * Seeds employers' jobs on the stub server, then drives the app's screens under Robolectric and
 * checks lists, dialogs, toasts, started intents, notifications and server state. Static helpers
 * log in and pick tabs, find rows, dialogs and menu items, and tap them. JobFormRulesTest reuses
 * the same helpers. Most helpers idle the main looper after a tap, or wait on a condition, so that
 * posted work and stub responses land before the next assertion. Results between screens are
 * delivered by hand through answer, with the request codes the screens use (10 and 11 from my
 * jobs, 99 for addresses, 114 and 106 for regions).
 */
package com.meltavio.freelance.ui.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavio.freelance.AppTestCase;
import com.meltavio.freelance.R;
import com.meltavio.freelance.behavior.CallLogs;
import com.meltavio.freelance.dao.common.PayTypeDao;
import com.meltavio.freelance.external.ExternalRelay;
import com.meltavio.freelance.external.ShareReq;
import com.meltavio.freelance.external.WeChatProvider;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.address.AddressListActivity;
import com.meltavio.freelance.ui.common.AdminActivity;
import com.meltavio.freelance.ui.common.WebActivity;
import com.meltavio.freelance.ui.treasure.JobSignActivity;
import com.meltavio.freelance.ui.treasure.TreasureDetailActivity;
import com.meltavio.freelance.ui.treasure.TreasureListActivity;
import com.meltavio.freelance.widget.FilterTextView;
import com.meltavio.freelance.wxapi.WXEntryActivity;
import com.tencent.android.tpush.XGPushManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.JobHandlers;
import stubserver.MeHandlers;
import stubserver.ProfileHandlers;

/** Jobs D1–D11: employers' job postings, driven from the app's screens against the stub server. */
public class JobJobsTest extends AppTestCase {
    /**
     * Every account in these tests is registered and logged in with this password.
     */
    static final String PASSWORD = "secret1";
    /** Districts of the bundled region catalogue: 成都市锦江区, 绵阳市涪城区, 深圳市南山区. */
    static final long JINJIANG = 510104, FUCHENG = 510703, NANSHAN = 440305;

    /**
     * The stub server's job handlers, used to seed and audit jobs and to read stored reports.
     */
    static JobHandlers jobs() {
        return server.handlers(JobHandlers.class);
    }

    /** Publishes a job for the account as nowPublish.json would (pay type 1 元/天, 3 元/月; recruit type 1 sign-ups, 0 calls); its id. */
    static long publish(long publisher, String title, long region, long payType, int recruitType) {
        // The keys follow the publish form's fields; the pay type and the work region go in as
        // ids, and the count, pay, address and contact are the same for every seeded job.
        Map<String, String> form = new HashMap<>();
        form.put("title", title);
        form.put("peopleNumber", "3");
        form.put("pay", "300");
        form.put("payType.id", Long.toString(payType));
        form.put("workSite.id", Long.toString(region));
        form.put("address", "人民路1号");
        form.put("workRequire", "会砌墙");
        form.put("contacts", "张老板");
        form.put("phone", "13800138000");
        form.put("recruitType", Integer.toString(recruitType));
        // The id is the one the stub server assigns to the new job.
        return jobs().publish(publisher, form);
    }

    /** A job the back office has passed. */
    static long passedJob(long publisher, String title, long region, long payType, int recruitType) {
        long id = publish(publisher, title, region, payType, recruitType);
        // true passes the job, and a pass carries no reason text; myPublishedJobs gives a
        // rejection its reason through the same call.
        jobs().audit(id, true, null);
        return id;
    }

    /**
     * Runs every task queued on the main looper, so work posted by a click or by a response
     * handler finishes before the caller goes on.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView binds no rows until it is measured and laid out. A 1080×20000 frame lets a
     * whole page of rows fit, so the list reaches its end.
     */
    static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The titles of the job rows on the screen's list, laid out on a tall screen: its end asks for the next page. */
    static List<String> rows(View root) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(root);
        // Only children with a name view count as job rows; any other child has no such view and
        // is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.textView_name);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The list row showing the text (waiting for it). */
    static View row(View root, String text) {
        // A one-element array, because the lambda can only capture an effectively final local.
        View[] row = new View[1];
        waitUntil(() -> {
            RecyclerView list = list(root);
            // There is no break, so when several rows show the text, the last one wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    static boolean shows(View view, String text) {
        // True if this view, or any view below it, is a TextView whose text equals the string
        // exactly. contentEquals compares characters, so styled CharSequence text also matches.
        boolean shows = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shows |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return shows;
    }

    static void tap(View view) {
        // performClick returns true only when a click listener ran, so this also asserts that the
        // view reacts to taps.
        assertTrue(view.performClick());
        idle();
    }

    /** The alert dialog shown under the tag (waiting for it). */
    static AlertDialog dialog(FragmentActivity activity, String tag) {
        // Both parts are waited for: the fragment may be added after a post, and its dialog only
        // exists once the fragment has created it.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void button(AlertDialog dialog, int which) {
        tap(dialog.getButton(which));
    }

    /** Taps the item of a list dialog. */
    static void item(AlertDialog dialog, int position) {
        // Builds the row view for the position from the adapter instead of reading a laid-out
        // child. The item's position is also passed as its id.
        ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    /**
     * Searches depth first in child order and returns the first view of the type, or null.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the navigation bar's menu item. */
    static void menu(Activity activity, int id) {
        Toolbar bar = activity.findViewById(R.id.navigationBar);
        // The toolbar's menu may be filled in after the screen opens, so the item is waited for.
        // performIdentifierAction must report that the item was handled.
        waitUntil(() -> bar.getMenu().findItem(id) != null);
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** The screen's result handed back to the one that asked for it with that request code. */
    static void answer(Activity caller, int requestCode, Activity screen) {
        // Passes the result code and intent the screen set to the caller's onActivityResult, as
        // the system would do when the screen finishes.
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Logs in (waiting for the pay types the login loads) and opens a tab: 0 home, 1 jobs, 2 me. */
    static MainActivity tab(String mobile, int index) {
        MainActivity main = login(mobile, PASSWORD);
        // Login loads the pay types into the local store; the job form and salary filter read them
        // there.
        waitUntil(() -> PayTypeDao.getInstance().queryAll().size() > 0);
        // Robolectric's TabHost keeps no tab views to tap: the tab is chosen as a tap chooses it
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        idle();
        return main;
    }

    /** The job tab's list. */
    static View jobList(MainActivity main) {
        // The job tab's fragment is registered under the tag "job".
        return main.getSupportFragmentManager().findFragmentByTag("job").getView();
    }

    /** A job's detail opened from its row in the job tab. */
    static JobDetailActivity detailFromList(String mobile, String title) {
        MainActivity main = tab(mobile, 1);
        tap(row(jobList(main), title));
        return loaded(open(JobDetailActivity.class));
    }

    static JobDetailActivity loaded(JobDetailActivity detail) {
        // Detail counts as loaded once one of its toolbars shows: tool_job_work for a viewer of
        // someone else's job, tool_job_update for the publisher.
        waitUntil(() -> detail.findViewById(R.id.tool_job_work).getVisibility() == View.VISIBLE
                || detail.findViewById(R.id.tool_job_update).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** My published jobs, from the Me tab's job cell. */
    static JobMeActivity myJobs(String mobile) {
        MainActivity main = tab(mobile, 2);
        click(main, R.id.cell_mine_job);
        return open(JobMeActivity.class);
    }

    /** My job's detail, opened from its row in my jobs. */
    static JobDetailActivity detailFromMyJobs(JobMeActivity me, String title) {
        tap(row(me.getWindow().getDecorView(), title));
        return loaded(open(JobDetailActivity.class));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the item of the filter bar's popup. */
    static void filter(View jobList, int toggle, String item) {
        tap(jobList.findViewById(toggle));
        // The popup is read from the application's latest popup window and then idled, so its
        // items are built before they are searched.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        idle();
        ViewGroup items = popup.getContentView().findViewById(R.id.layout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Items are matched by exact text; with no match the loop ends in the AssertionError
            // below.
            if (item.contentEquals(((TextView) items.getChildAt(i)).getText())) {
                tap(items.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /**
     * A synthetic drag from y=10 down to y=1500 in 30-pixel steps (50 moves), all with the same
     * timestamp. Two seconds of looper time then let the refresh run.
     */
    static void pullToRefresh(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1500; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void browseAndFilterJobs() {
        long boss = server.register("13910010001", PASSWORD);
        for (int i = 1; i <= 20; i++) {
            // 20 jobs in 锦江区, plus 绵阳包月, 南山招工 and 认证包月 below: 23 passed jobs in all.
            passedJob(boss, "锦江招工" + i, JINJIANG, 1, 0);
        }
        passedJob(boss, "绵阳包月", FUCHENG, 3, 0);
        passedJob(boss, "南山招工", NANSHAN, 1, 0);
        long certified = server.register("13910010002", PASSWORD);
        server.handlers(ProfileHandlers.class).reviewPersonal(certified, true, null);
        passedJob(certified, "认证包月", JINJIANG, 3, 0);
        MainActivity main = tab("13910010000", 1);
        View jobs = jobList(main);
        waitUntil(() -> rows(jobs).contains("南山招工"));

        // 四川省 keeps the 20 锦江 jobs, 认证包月 and 绵阳包月, which is 22 rows, and drops 南山招工 in 广东.
        filter(jobs, R.id.filterView_admin, "四川省");
        // The first page stops at 20 rows, with the certified publisher's job first.
        waitUntil(() -> rows(jobs).size() == 20);
        assertEquals("认证包月", rows(jobs).get(0));
        // the end of the first page asks for the next one
        waitUntil(() -> rows(jobs).size() == 22);
        assertFalse(rows(jobs).contains("南山招工"));

        passedJob(boss, "锦江新招工", JINJIANG, 1, 0);
        pullToRefresh(jobs.findViewById(R.id.refresh));
        // A job passed after the last load shows at the top once the list is pulled to refresh.
        waitUntil(() -> rows(jobs).get(0).equals("锦江新招工"));

        filter(jobs, R.id.filterView_salary, "按月计算");
        // Pay type 3 is monthly; within 四川省 only these two jobs have it, and the certified one
        // stays first.
        waitUntil(() -> rows(jobs).equals(Arrays.asList("认证包月", "绵阳包月")));

        filter(jobs, R.id.filterView_certify, "个人认证");
        // Of the two, only 认证包月's publisher passed personal review.
        waitUntil(() -> rows(jobs).equals(Arrays.asList("认证包月")));
        // The phone turned: the salary filter still reads the pay type it filters by, the certify one is marked.
        Bundle state = new Bundle();
        // Saves the activity's state and builds a new MainActivity from it, as a rotation would,
        // so both filter bars can be compared.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        View turned = jobList(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get());
        assertEquals(((TextView) jobs.findViewById(R.id.filterView_salary)).getText().toString(),
                ((TextView) turned.findViewById(R.id.filterView_salary)).getText().toString());
        assertTrue(((FilterTextView) turned.findViewById(R.id.filterView_certify)).isFilter());
    }

    @Test
    public void jobDetailFromRowMyJobsAndPush() {
        long boss = server.register("13910020001", PASSWORD);
        long id = publish(boss, "详情招工", NANSHAN, 1, 1);
        // The audit call returns the message the stub server would push for this result.
        String push = jobs().audit(id, true, null);

        // the publisher gets the audit result pushed: its notification opens the job
        MainActivity main = login("13910020001", PASSWORD);
        // Delivering the push makes the app post a notification tagged "JOB" with the job id as
        // its int id.
        XGPushManager.sendTextMessage(main, push);
        idle();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification("JOB", (int) id);
        assertNotNull(notification);
        // The notification's content intent opens the job detail; as publisher, the update toolbar
        // shows.
        JobDetailActivity pushed = loaded(open(JobDetailActivity.class, shadowOf(notification.contentIntent).getSavedIntent()));
        assertEquals("审核通过", text(pushed, R.id.textView_state));
        assertEquals(View.VISIBLE, pushed.findViewById(R.id.tool_job_update).getVisibility());

        JobDetailActivity mine = detailFromMyJobs(myJobs("13910020001"), "详情招工");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tool_job_update).getVisibility());

        // Another account opened the same job from the job tab, so it gets the work toolbar
        // instead.
        JobDetailActivity viewed = detailFromList("13910020000", "详情招工");
        assertEquals(View.VISIBLE, viewed.findViewById(R.id.tool_job_work).getVisibility());
        // The first row of the detail's list shows the job's title.
        assertEquals("详情招工", ((TextView) list(viewed.getWindow().getDecorView()).getChildAt(0)
                .findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void callThePublisher() {
        long id = passedJob(server.register("13910030001", PASSWORD), "电话招工", NANSHAN, 1, 0);
        JobDetailActivity detail = detailFromList("13910030000", "电话招工");
        // The number shown is the one publish() sends for every seeded job.
        assertEquals("13800138000", text(detail, R.id.textView_phone));
        click(detail, R.id.button_call);
        // Calling needs a confirmation first, and the dialog's positive button starts the call.
        button(dialog(detail, "call"), DialogInterface.BUTTON_POSITIVE);

        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13800138000"), call.getData());
        // The call is also logged on the device under the job's id; the try block closes the
        // cursor.
        try (Cursor log = detail.getContentResolver().query(CallLogs.Impl.CONTENT_URI, null,
                "work_id = ?", new String[]{Long.toString(id)}, null)) {
            assertTrue(log.moveToFirst());
            assertEquals("13800138000", log.getString(log.getColumnIndexOrThrow("target_mobile")));
        }
    }

    /** Opens the job from the list and taps 报名. */
    static JobDetailActivity signUp(String mobile, String title) {
        JobDetailActivity detail = detailFromList(mobile, title);
        // Sign-ups are open on a job published with recruit type 1.
        assertTrue(detail.findViewById(R.id.button_apply).isEnabled());
        click(detail, R.id.button_apply);
        return detail;
    }

    @Test
    public void signUpForAJob() {
        passedJob(server.register("13910040001", PASSWORD), "报名招工", NANSHAN, 1, 1);
        signUp("13910040000", "报名招工");
        waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));

        // The same account signs up again, and the stub server refuses with its own message.
        signUp("13910040000", "报名招工");
        waitUntil(() -> "您已报名过该招工".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportThePublisher() {
        long boss = server.register("13910050001", PASSWORD);
        passedJob(boss, "举报招工", NANSHAN, 1, 0);
        JobDetailActivity detail = detailFromList("13910050000", "举报招工");
        RecyclerView rows = list(detail.getWindow().getDecorView());
        tap(rows.findViewById(R.id.button_report));
        AlertDialog report = dialog(detail, "report");
        // The report's positive button stays disabled until a problem text is entered.
        assertFalse(report.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((TextView) report.findViewById(R.id.editText_problem)).setText("虚假招工");
        button(report, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> jobs().reports(boss).contains("虚假招工"));
    }

    @Test
    public void shareAJob() {
        long id = passedJob(server.register("13910060001", PASSWORD), "分享招工", NANSHAN, 1, 0);
        JobDetailActivity detail = detailFromList("13910060000", "分享招工");
        // WeChat's handle made in an earlier test stays in its static field with that test's Application: made anew
        ReflectionHelpers.setStaticField(WeChatProvider.class, "wxApi", null);
        WeChatProvider.init(RuntimeEnvironment.getApplication(), "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // Each of the four share targets starts ExternalRelay with a ShareReq whose link ends with
        // the job's id.
        for (int target = 0; target < 4; target++) {
            menu(detail, 100);
            item(dialog(detail, "share"), target);
            Intent intent = nextStarted(ExternalRelay.class);
            assertTrue(((ShareReq) intent.getParcelableExtra("shareReq")).getUrl().endsWith("?id=" + id));
            ActivityController<ExternalRelay> relay = Robolectric.buildActivity(ExternalRelay.class, intent).setup();
            idle();
            // Targets 2 and 3 go through WeChat.
            if (target >= 2) {
                // WeChat answers by starting the app's WXEntryActivity
                open(WXEntryActivity.class);
            }
            // Pausing and resuming the relay makes it finish with resultType 1 for every target.
            relay.pause().resume();
            assertTrue(relay.get().isFinishing());
            assertEquals(1, shadowOf(relay.get()).getResultIntent().getIntExtra("resultType", 0));
        }
    }

    @Test
    public void markMyJobFullStopsSignUps() {
        passedJob(server.register("13910070001", PASSWORD), "招满招工", NANSHAN, 1, 1);
        JobMeActivity me = myJobs("13910070001");
        JobDetailActivity detail = detailFromMyJobs(me, "招满招工");
        // Marking the job full needs a confirmation; afterwards the button is disabled and reads
        // 已招满.
        click(detail, R.id.button_full);
        AlertDialog confirm = dialog(detail, "full");
        button(confirm, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !detail.findViewById(R.id.button_full).isEnabled());
        assertEquals("已招满", text(detail, R.id.button_full));
        // Hands the detail's result back to my jobs (request code 10), so its row's state reads
        // 招满.
        answer(me, 10, detail);
        assertEquals("招满", ((TextView) row(me.getWindow().getDecorView(), "招满招工")
                .findViewById(R.id.textView_state)).getText().toString());

        JobDetailActivity viewed = detailFromList("13910070000", "招满招工");
        // For any other viewer, the apply button is disabled and reads 已招满.
        assertFalse(viewed.findViewById(R.id.button_apply).isEnabled());
        assertEquals("已招满", text(viewed, R.id.button_apply));
    }

    @Test
    public void signUpsOfMyJobOpenATalent() {
        passedJob(server.register("13910080001", PASSWORD), "名单招工", NANSHAN, 1, 1);
        signUp("13910080000", "名单招工");
        waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));

        JobDetailActivity detail = detailFromMyJobs(myJobs("13910080001"), "名单招工");
        click(detail, R.id.button_signList);
        JobSignActivity signs = open(JobSignActivity.class);
        View list = signs.getWindow().getDecorView();
        // One account signed up, so the sign-up list has exactly one row.
        waitUntil(() -> rows(list).size() == 1);
        // Tapping a sign-up row opens that person's talent detail.
        tap(list(list).getChildAt(0));
        nextStarted(TreasureDetailActivity.class);
    }

    @Test
    public void deleteMyJobFromDetailAndFromList() {
        long boss = server.register("13910090001", PASSWORD);
        passedJob(boss, "详情删除", NANSHAN, 1, 0);
        passedJob(boss, "长按删除", NANSHAN, 1, 0);
        passedJob(boss, "再删一条", NANSHAN, 1, 0);
        JobMeActivity me = myJobs("13910090001");
        JobDetailActivity detail = detailFromMyJobs(me, "详情删除");
        click(detail, R.id.button_del);
        button(dialog(detail, "delete"), DialogInterface.BUTTON_POSITIVE);
        waitUntil(detail::isFinishing);
        // Returning the deleting detail's result to my jobs (request code 10) removes the row
        // there.
        answer(me, 10, detail);
        assertFalse(rows(me.getWindow().getDecorView()).contains("详情删除"));

        // Two deletes in one visit: the list's form token serves both.
        for (String title : new String[] {"长按删除", "再删一条"}) {
            assertTrue(row(me.getWindow().getDecorView(), title).performLongClick());
            idle();
            // A long press opens a context dialog, and its second item deletes the job.
            item(dialog(me, "context"), 1);
            waitUntil(() -> !rows(me.getWindow().getDecorView()).contains(title));
        }
    }

    @Test
    public void myPublishedJobs() {
        long boss = server.register("13910100001", PASSWORD);
        publish(boss, "待审招工", NANSHAN, 1, 0);
        passedJob(boss, "通过招工", NANSHAN, 1, 0);
        jobs().audit(publish(boss, "驳回招工", NANSHAN, 1, 0), false, "信息不实");
        passedJob(server.register("13910100002", PASSWORD), "别人招工", NANSHAN, 1, 0);
        JobMeActivity me = myJobs("13910100001");
        View list = me.getWindow().getDecorView();
        // Rows come newest first, from the reverse of publishing order. The job from another
        // account is left out whatever its state.
        waitUntil(() -> rows(list).equals(Arrays.asList("驳回招工", "通过招工", "待审招工")));
        assertEquals("审核不通过", ((TextView) row(list, "驳回招工").findViewById(R.id.textView_state)).getText().toString());
        assertEquals("审核中", ((TextView) row(list, "待审招工").findViewById(R.id.textView_state)).getText().toString());
    }

    /** Fills every cell of the job form (region 广州天河, then the address list's 深圳南山 one) and saves. */
    static void fillAndSave(JobChangeActivity form, String title) {
        click(form, R.id.cell_job_change_joinType);
        // Join type 0, then pay type 0, which asks for an amount in the salary dialog.
        item(dialog(form, "joinType"), 0);
        type(form, R.id.editText_title, title);
        type(form, R.id.editText_person_number, "5");
        click(form, R.id.cell_job_change_salary);
        item(dialog(form, "payType"), 0);
        AlertDialog salary = dialog(form, "salary");
        ((TextView) salary.findViewById(R.id.editText)).setText("280");
        button(salary, DialogInterface.BUTTON_POSITIVE);
        click(form, R.id.cell_job_change_admin);
        // The region is picked first; choosing the address list's 南山 entry afterwards replaces it,
        // as publishJobs checks.
        pickRegion(form, 114, "广东省", "广州市", "天河区");
        click(form, R.id.imageButton_address);
        AddressListActivity addresses = open(AddressListActivity.class);
        tap(row(addresses.getWindow().getDecorView(), "科技园1号"));
        // 99 is the form's request code for the address list; the chosen address then fills the
        // address field.
        answer(form, 99, addresses);
        assertEquals("科技园1号", text(form, R.id.editText_address));
        type(form, R.id.editText_detail, "会贴瓷砖");
        type(form, R.id.editText_contact, "李老板");
        click(form, R.id.button_save);
    }

    /** Picks the region path in the region picker the screen opened with that request code. */
    static void pickRegion(Activity caller, int requestCode, String... path) {
        // screens starts with the caller, and each name in the path adds one more region-picker
        // level, opened by tapping a row on the level before.
        List<Activity> screens = new ArrayList<>(Arrays.asList(caller));
        for (String name : path) {
            AdminActivity picker = open(AdminActivity.class);
            screens.add(picker);
            tap(row(picker.getWindow().getDecorView(), name));
        }
        // Results travel back from the deepest picker. Each picker answers the one before it with
        // 106, and the first answers the caller with requestCode. Example: for three names,
        // screens is [caller, p1, p2, p3], so p3 answers p2 (106), p2 answers p1 (106), then p1
        // answers the caller (114).
        for (int i = screens.size() - 1; i > 0; i--) {
            answer(screens.get(i - 1), i == 1 ? requestCode : 106, screens.get(i));
        }
    }

    @Test
    public void publishJobsFromTheJobTabMyJobsAndTheTalentList() {
        // The saved address in 南山区 lets fillAndSave pick 科技园1号 from the address list.
        server.handlers(MeHandlers.class).addAddress(server.register("13910110001", PASSWORD), NANSHAN, "科技园1号");
        MainActivity main = tab("13910110001", 1);
        menu(main, 101);
        JobChangeActivity form = open(JobChangeActivity.class);
        fillAndSave(form, "菜单发布");
        waitUntil(form::isFinishing);

        JobMeActivity me = myJobs("13910110001");
        // The job was saved with the address's 南山区 rather than the picked 天河区.
        assertTrue(shows(row(me.getWindow().getDecorView(), "菜单发布"), me.getString(R.string.format_admin, "南山区")));
        menu(me, 101);
        JobChangeActivity fromMine = open(JobChangeActivity.class);
        fillAndSave(fromMine, "我的发布");
        waitUntil(fromMine::isFinishing);
        // 11 is the request code my jobs uses for its publish form; its result adds the new job as
        // 审核中.
        answer(me, 11, fromMine);
        assertEquals("审核中", ((TextView) row(me.getWindow().getDecorView(), "我的发布")
                .findViewById(R.id.textView_state)).getText().toString());

        MainActivity home = tab("13910110001", 0);
        click(home, R.id.layout_foreman);
        TreasureListActivity talents = open(TreasureListActivity.class);
        waitUntil(() -> talents.findViewById(R.id.actionButton).getVisibility() == View.VISIBLE);
        click(talents, R.id.actionButton);
        JobChangeActivity fromTalents = open(JobChangeActivity.class);
        fillAndSave(fromTalents, "师傅页发布");
        // Saving from the talent list goes back to MainActivity with moveJob set, instead of only
        // finishing.
        assertTrue(nextStarted(MainActivity.class).getBooleanExtra("moveJob", false));
    }

    @Test
    public void leavingTheEditedJobFormAsks() {
        MainActivity main = tab("13910120001", 1);
        menu(main, 101);
        JobChangeActivity form = open(JobChangeActivity.class);
        // The form's own menu item opens a web page, and a form left untouched closes on back
        // without asking.
        menu(form, 101);
        nextStarted(WebActivity.class);
        form.onBackPressed();
        assertTrue(form.isFinishing());

        menu(main, 101);
        JobChangeActivity edited = open(JobChangeActivity.class);
        click(edited, R.id.cell_job_change_joinType);
        item(dialog(edited, "joinType"), 0);
        // Picking a join type alone counts as an edit, so back asks before leaving.
        edited.onBackPressed();
        AlertDialog ask = dialog(edited, "dialog");
        assertEquals(edited.getString(R.string.msg_desert_edit), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        button(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(edited.isFinishing());
    }
}
