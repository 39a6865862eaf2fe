/*
 * Drives the app's start from its launcher icon under different stored states: a first run, later
 * runs with a stored user whose auto-login succeeds or is refused, an upgrade that shows the guide
 * again, and new intents delivered to the running main screen. Each test first sets preferences
 * and server data (often by logging in and finishing the main screen), then launches
 * WelcomeActivity. It then follows the chain with open, which asserts the class of each activity
 * started next.
 */
package com.meltavio.freelance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.behavior.CoreService;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.dao.common.AdminDao;
import com.meltavio.freelance.dao.common.SkillDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.ui.LeadActivity;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.WelcomeActivity;
import com.meltavio.freelance.ui.account.LoginActivity;
import com.meltavio.freelance.ui.job.JobListFragment;
import com.meltavio.freelance.ui.main.MainFragment;
import com.meltavio.freelance.ui.mine.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.HomeHandlers;
import stubserver.JobHandlers;

public class StartTest extends AppTestCase {

    /** Opens the launcher activity, as the home screen's icon does. */
    private static void launch() {
        // Fails at once if the manifest's launcher is anything other than WelcomeActivity.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        open(WelcomeActivity.class, intent);
    }

    /** Marks the guide as seen for this version, as Join does. */
    private static void guideSeen(int version) {
        // With version 1 the later-run tests go straight past the guide, while version 0 makes the
        // guide show again, as in the upgrade test.
        SharedPreferencesUtils.putBoolean("application", "first", true);
        SharedPreferencesUtils.putInteger("application", "version", version);
    }

    /** Pages the guide to its end and taps Join, the one button shown there. */
    private static void join(LeadActivity lead) {
        ViewPager pager = lead.findViewById(R.id.viewPager);
        // The guide has four pages, so item 3 is the last one, counting from 0.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Idling applies the page change before the buttons' visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> shown = new ArrayList<>();
        // Only the pages the pager currently holds as children are checked, and exactly one of
        // them must show its Join button.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.button_join);
            if (button.getVisibility() == View.VISIBLE) {
                shown.add(button);
            }
        }
        assertEquals(1, shown.size());
        shown.get(0).performClick();
    }

    @Test
    public void firstRunShowsGuideThenLogin() {
        // A1: the application's start-up ran whole.
        Application app = RuntimeEnvironment.getApplication();
        // Start-up ran completely: the first service started is CoreService, the admin tree has
        // root children, and a machine token is stored.
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(AdminDao.getInstance().findChild(0L).isEmpty());
        assertFalse(SharedPreferencesUtils.getString("machine", "token").isEmpty());

        launch();
        LeadActivity lead = open(LeadActivity.class);
        // Join waits until both the customer service number and the nine skills are in place, so
        // those requests have landed before the guide is left.
        waitUntil(() -> "4008001234".equals(LocalConfig.getInstance().getCustomerService().getNumber())
                && SkillDao.getInstance().queryAll().size() == 9);
        join(lead);
        open(LoginActivity.class);
        // Join has written the "first" flag that guideSeen also writes.
        assertTrue(SharedPreferencesUtils.getBoolean("application", "first", false));
    }

    @Test
    public void laterRunWithStoredUserOpensMainScreen() {
        // The job is published for this user and audited with true, so the job tab has it to show.
        long id = server.register("13907000001", "secret1");
        server.handlers(HomeHandlers.class).setNotice("本周六凌晨系统维护");
        JobHandlers jobs = server.handlers(JobHandlers.class);
        Map<String, String> job = Map.of("title", "厨房水电改造", "peopleNumber", "2", "pay", "300", "payType.id", "1",
                "workSite.id", "110105", "address", "建国路1号", "workRequire", "有水电经验", "contacts", "王先生",
                "phone", "13907000001", "recruitType", "1");
        jobs.audit(jobs.publish(id, job), true, "");
        // Finishing the main screen leaves the stored user in place, so the launch below starts
        // from the launcher.
        login("13907000001", "secret1").finish();
        guideSeen(1);
        launch();
        MainActivity main = open(MainActivity.class);
        // Each call returns the titles of the toolbar menu for that tab: the treasure and me tabs
        // show one set, and the job tab shows another.
        assertEquals("[反馈]", showTab(main, "treasure", MainFragment.class, "本周六凌晨系统维护"));
        assertEquals("[发布招工]", showTab(main, "job", JobListFragment.class, "厨房水电改造"));
        assertEquals("[反馈]", showTab(main, "me", MineFragment.class, "13907000001"));
    }

    /** Selects the tab and waits until it shows the text; the titles of the tab's menu. */
    private static String showTab(MainActivity main, String tag, Class<?> fragment, String text) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(tag);
        // Waits until the text appears among the window's visible texts, then checks that the
        // fragment under the tab's tag has the expected type.
        waitUntil(() -> AppStart.screen(main).contains(text));
        assertTrue(fragment.isInstance(main.getSupportFragmentManager().findFragmentByTag(tag)));
        Menu menu = ((Toolbar) main.findViewById(R.id.navigationBar)).getMenu();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle());
        }
        return titles.toString();
    }

    @Test
    public void mainScreenTakesExtrasOfLaterStarts() throws Exception {
        login("13907000003", "secret1").finish();
        // This controller is built without an intent; the extras below arrive only through
        // newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        FragmentTabHost tabs = main.findViewById(R.id.tabhost);
        // tabIndex 2 selects the "me" tab, and the move-job extra then selects "job".
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("tabIndex", 2));
        assertEquals("me", tabs.getCurrentTabTag());
        controller.newIntent(new Intent(main, MainActivity.class).putExtra(MainActivity.INTENT_MOVE_JOB, true));
        assertEquals("job", tabs.getCurrentTabTag());
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("exit_app", true));
        assertTrue(main.isFinishing());

        // A new controller is needed because the first main screen is already finishing.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With logout set as well, exit_app starts LoginActivity besides finishing the screen.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("logout", true).putExtra("exit_app", true));
        nextStarted(LoginActivity.class);
        assertTrue(controller.get().isFinishing());
        // The extras reach the running screen only because it is the task's single instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, controller.get().getPackageManager()
                .getActivityInfo(controller.get().getComponentName(), 0).launchMode);
    }

    @Test
    public void laterRunWithRefusedAutoLoginOpensLoginOnTimer() {
        login("13907000002", "secret1").finish();
        // Changing the stored password locally makes the automatic login fail. The launch then
        // ends on the login screen, and the stored user's auto-login flag is cleared.
        User user = SharedPreferencesUtils.getUser();
        user.setPassword("changed");
        UserDao.getInstance().insert(user);
        guideSeen(1);
        launch();
        open(LoginActivity.class);
        assertFalse(SharedPreferencesUtils.getUser().isAutoLogin());
    }

    /** After an upgrade the guide shows again; the stored user logs in meanwhile, so Join opens the main screen. */
    @Test
    public void guideAfterUpgradeJoinsStoredUserToMainScreen() {
        login("13907000004", "secret1").finish();
        // Clearing the push tag lets the wait below notice it being written again, which the test
        // takes as the stored user's login having finished during the guide.
        SharedPreferencesUtils.putString("xg_push", "tag", "");
        guideSeen(0);
        launch();
        LeadActivity lead = open(LeadActivity.class);
        waitUntil(() -> !SharedPreferencesUtils.getString("xg_push", "tag").isEmpty());
        join(lead);
        // Because the stored user is logged in by then, Join opens the main screen rather than the
        // login screen.
        open(MainActivity.class);
    }
}
