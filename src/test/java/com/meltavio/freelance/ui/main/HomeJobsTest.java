/*
 * Robolectric tests that drive the app's main screen against a stub server. Each test seeds the
 * server through its handler objects, logs in through the base class, then clicks views and polls
 * with waitUntil until the screen shows the expected state. The static helpers find the city
 * button, read the hot talents grid, switch tabs, walk the region picker one level at a time,
 * fetch dialog fragments by tag and catch activities the app starts. City and locator state is
 * process-wide, so the reset method runs around every test. Tests that publish a version withdraw
 * it in a finally block, so later logins are not offered an update.
 */
package com.meltavio.freelance.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.meltavio.freelance.AppTestCase;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.engine.CachePathUtils;
import com.meltavio.freelance.local.AdminInfo;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.location.CityLocationManager;
import com.meltavio.freelance.ui.LeadActivity;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.WelcomeActivity;
import com.meltavio.freelance.ui.common.AdminActivity;
import com.meltavio.freelance.ui.me.SettingActivity;
import com.meltavio.freelance.ui.treasure.TreasureDetailActivity;
import com.meltavio.freelance.ui.treasure.TreasureListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.HomeHandlers;
import stubserver.TalentHandlers;

public class HomeJobsTest extends AppTestCase {

    /**
     * Shortcut to the stub server's home handlers, through which tests set the notice, the sign-in
     * history and the published versions.
     */
    private static HomeHandlers home() {
        return server.handlers(HomeHandlers.class);
    }

    /** The app keeps its city and locator in process-wide objects: each test starts as a fresh install would. */
    @Before
    @After
    public void noCity() {
        // Running as both @Before and @After means a location set by one test, even a failing one,
        // cannot reach the next.
        LocationClient.setLocation(null, null, null);
        CityLocationManager.unLocation();
        AdminInfo info = LocalConfig.getInstance().getAdminInfo();
        info.setLocationProvince(new Admin());
        info.setLocationCity(new Admin());
        info.setLocationRegion(new Admin());
        // choosingACityReloadsTheHomeAndJobLists expects the city button to read 全国 right after
        // this reset.
        info.localChina();
        info.save();
    }

    /** Seeds a talent (post 2 master, 3 foreman) serving one city of Guangdong, viewed that often. */
    private static long talent(String mobile, String name, int post, long cityId, int pageView) {
        // The format arguments fill realName, userPost, pageView and the city id, in that order.
        // The service region key is itself a JSON string of the province object, mapped to a list
        // holding the one city id. The returned id is what the detail screen receives as
        // treasure_id.
        return server.handlers(TalentHandlers.class).addTalent(mobile, String.format("{\"realName\":\"%s\","
                + "\"certification\":{\"personal\":true},\"userPost\":%d,\"pageView\":%d,\"service\":{\"allServiceRegions\":[{\"{\\\"id\\\":440000,"
                + "\\\"name\\\":\\\"广东省\\\"}\":[{\"id\":%d}]}]}}", name, post, pageView, cityId));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The city button in the navigation bar. Android selects the first tab as it is added (the home
     * tab then puts the button in the bar); Robolectric's TabHost does not, so it is selected here.
     */
    private static LocationView cityButton(MainActivity main) {
        tab(main, 0);
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.navigationBar);
        // Only the bar's direct children are searched. The first LocationView found is returned,
        // and if there is none the test fails.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof LocationView) {
                return (LocationView) bar.getChildAt(i);
            }
        }
        throw new AssertionError("no city button");
    }

    /** The names on the hot talents grid, in rank order. */
    private static List<String> hot(MainActivity main) {
        GridView grid = (GridView) main.findViewById(R.id.gridView_hot);
        List<String> names = new ArrayList<>();
        // Because the adapter check sits in the loop condition, an unfilled grid yields an empty
        // list, so waitUntil can poll this before the first load.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((User) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void tab(MainActivity main, int index) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        // The condition is always true, so waitUntil returns after its first check. It is called
        // for the processing it does before that check, which lets the tab change take effect
        // before callers look up the tab's views.
        waitUntil(() -> true);
    }

    /** Picks the regions of the path on the AdminActivity the activity started, handing the result back to it. */
    private static void pick(Activity from, String... path) {
        // Waits for the AdminActivity start before taking its intent.
        // getNextStartedActivityForResult removes the intent it returns, so each level of the
        // recursion reads its own start.
        nextStarted(AdminActivity.class);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        AdminActivity admin = open(AdminActivity.class, started.intent);
        // Tapping a row that has sub-regions makes this AdminActivity start another one, which the
        // recursive call handles. For "广东省", "深圳市", the inner picker taps the city, and its result
        // reaches the province picker before the province picker's own result goes back to the
        // caller.
        tapRow(admin, path[0]);
        if (path.length > 1) {
            pick(admin, Arrays.copyOfRange(path, 1, path.length));
        }
        // The result code and intent are read only after the inner levels have returned, so they
        // hold the picker's final choice.
        shadowOf(from).callOnActivityResult(started.requestCode, shadowOf(admin).getResultCode(), shadowOf(admin).getResultIntent());
    }

    /** Taps the row of that name in AdminActivity's list. */
    private static void tapRow(AdminActivity activity, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        // An exact 1080 by 20000 pixel layout makes the RecyclerView create rows as children. Only
        // rows laid out within that height can be matched below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows match on exact text, and only the first match is clicked.
            if (row instanceof TextView && ((TextView) row).getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The dialog fragment shown under that tag. */
    private static AlertDialog dialog(MainActivity main, String tag) {
        // A one-element array lets the lambda store the fragment it found, since a local captured
        // by a lambda must be effectively final.
        DialogFragment[] shown = new DialogFragment[1];
        waitUntil(() -> (shown[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)) != null);
        return (AlertDialog) shown[0].getDialog();
    }

    /** The next activity started with that action. */
    private static Intent nextAction(String action) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so starts with other actions are
        // discarded while polling.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && action.equals(next[0].getAction()));
        return next[0];
    }

    @Test
    public void noticeAndTalentEntries() {
        home().setNotice("本周六晚系统维护两小时");
        MainActivity main = login("13909010001", "secret1");
        TextView notice = (TextView) main.findViewById(R.id.textView_notice);
        waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("本周六晚系统维护两小时", notice.getText().toString());

        click(main, R.id.layout_foreman);
        // The foreman entry passes TreasureType 3 and the master entry passes 2, matching the post
        // codes that talent() seeds.
        assertEquals(3, open(TreasureListActivity.class).getIntent().getIntExtra("TreasureType", 0));
        click(main, R.id.layout_master);
        assertEquals(2, open(TreasureListActivity.class).getIntent().getIntExtra("TreasureType", 0));
    }

    @Test
    public void withdrawnNoticeHidesTheLine() {
        home().setNotice("报名截止提醒");
        MainActivity main = login("13909010002", "secret1");
        TextView notice = (TextView) main.findViewById(R.id.textView_notice);
        waitUntil(() -> notice.getVisibility() == View.VISIBLE);

        home().setNotice(null);
        // The broadcast makes the screen fetch the notice again. Now that the server has none, the
        // line is hidden.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(BroadcastUtils.NOTICE_CHANGE));
        waitUntil(() -> notice.getVisibility() == View.GONE);
    }

    @Test
    public void hotTalentsRankedByViewsOpenTheirDetail() {
        long top = talent("13909020001", "热门工长", 3, 440300, 900);
        talent("13909020002", "人气师傅", 2, 440100, 800);
        MainActivity main = login("13909020000", "secret1");
        waitUntil(() -> hot(main).contains("人气师傅"));
        // The 900 views rank ahead of the 800. Only the first two places are compared, so any
        // other talents on the grid do not matter.
        assertEquals(Arrays.asList("热门工长", "人气师傅"), hot(main).subList(0, 2));

        GridView grid = (GridView) main.findViewById(R.id.gridView_hot);
        // Position 0 is the top-ranked talent, a foreman, so the detail screen gets its id and
        // type 3.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        TreasureDetailActivity detail = open(TreasureDetailActivity.class);
        assertEquals(top, detail.getIntent().getLongExtra("treasure_id", 0));
        assertEquals(3, detail.getIntent().getIntExtra("treasureType", 0));
    }

    @Test
    public void dailySignInAddsTheDaysPoints() {
        // four days in a row before today: 2 + 4 + 6 + 8 points; the fifth day brings 10
        home().signedBefore(server.register("13909030001", "secret1"), 4);
        MainActivity main = login("13909030001", "secret1");
        Button sign = (Button) main.findViewById(R.id.button_sign);
        // Day n brings 2n points. The fifth day brings 10 on top of the 20 already earned.
        assertEquals("  今日签到+10  ", sign.getText().toString());
        assertEquals("您已连续签到4天", text(main, R.id.textView_p_s));
        assertEquals("20", text(main, R.id.textView_integral));

        sign.performClick();
        AlertDialog added = dialog(main, "IntegralAdd");
        assertEquals("签到成功", ((TextView) added.findViewById(R.id.textView_type)).getText().toString());
        assertEquals("10", ((TextView) added.findViewById(R.id.textView_integral)).getText().toString());
        assertFalse(sign.isEnabled());
        // After signing, the button turns off and shows the sixth day's 12, while the total rises
        // from 20 to 30.
        assertEquals("  明日签到+12  ", sign.getText().toString());
        assertEquals("您已连续签到5天", text(main, R.id.textView_p_s));
        assertEquals("30", text(main, R.id.textView_integral));
    }

    @Test
    public void closingTheMainScreenWhileThePointsShowIsSafe() {
        login("13909030003", "secret1");
        // A second MainActivity is built directly, so its lifecycle can be driven to destroy while
        // the points dialog is still up.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        screen.get().findViewById(R.id.button_sign).performClick();
        dialog(screen.get(), "IntegralAdd");
        // The test has no assertion. It fails only if a task run while the main looper idles below
        // throws.
        screen.pause().stop().destroy();
        // the dialog's timed close must not run on the closed screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void signedTodayStartsDisabled() {
        MainActivity first = login("13909030002", "secret1");
        first.findViewById(R.id.button_sign).performClick();
        waitUntil(() -> !first.findViewById(R.id.button_sign).isEnabled());

        // A fresh login builds a new screen, which must learn from the server that today is
        // already signed. That leaves one day, 2 points and 4 for tomorrow.
        MainActivity main = login("13909030002", "secret1");
        Button sign = (Button) main.findViewById(R.id.button_sign);
        assertFalse(sign.isEnabled());
        assertEquals("  明日签到+4  ", sign.getText().toString());
        assertEquals("您已连续签到1天", text(main, R.id.textView_p_s));
        assertEquals("2", text(main, R.id.textView_integral));
    }

    @Test
    public void choosingACityReloadsTheHomeAndJobLists() {
        talent("13909040001", "深圳木工", 2, 440300, 700);
        talent("13909040002", "广州瓦工", 2, 440100, 600);
        MainActivity main = login("13909040000", "secret1");
        waitUntil(() -> hot(main).containsAll(Arrays.asList("深圳木工", "广州瓦工")));

        LocationView city = cityButton(main);
        assertEquals("全国", city.getText().toString());
        city.performClick();
        // The picker starts when the city button is clicked. Its result reloads the home data.
        pick(main, "广东省", "深圳市");
        waitUntil(() -> "深圳市".equals(city.getText().toString()));
        // After the pick, the talent seeded with id 440100 drops off the grid and the one with
        // 440300 stays.
        waitUntil(() -> hot(main).contains("深圳木工") && !hot(main).contains("广州瓦工"));
        tab(main, 1);
        // The job tab's region filter follows the chosen city.
        assertTrue(text(main, R.id.filterView_admin).startsWith("全深圳市"));
    }

    @Test
    public void locatedCityIsOfferedAtTheNextStart() {
        // a city the catalogue lacks is looked up in vain, and locating goes on
        LocationClient.setLocation("西藏自治区", "拉萨市", "城关区");
        login("13909050001", "secret1");
        // A fixed 500 ms of wall time gives the failed lookup a chance to run before the stored
        // city is checked.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        AdminInfo info = LocalConfig.getInstance().getAdminInfo();
        assertFalse(info.getLocationCity().isValue());

        LocationClient.setLocation("广东省", "深圳市", "南山区");
        // Once a catalogued city is located, the stored city and region ids are filled in.
        waitUntil(() -> info.getLocationCity().getId() == 440300L);
        assertEquals(440305L, info.getLocationRegion().getId());

        MainActivity main = login("13909050001", "secret1");
        LocationView city = cityButton(main);
        // On the next start, the located city differs from the chosen one, so the screen offers to
        // switch in a dialog tagged "location".
        AlertDialog offer = dialog(main, "location");
        assertEquals("当前定位城市是深圳市,是否切换", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "深圳市".equals(city.getText().toString()));
        // Accepting makes the located city the chosen one.
        assertEquals(440300L, info.localAdmin().getId());
    }

    @Test
    public void upToDateSaysSoInSettings() {
        MainActivity main = login("13909060001", "secret1");
        tab(main, 2);
        click(main, R.id.cell_mine_setting);
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.MySettingUpgrade);
        // With no newer version published, the check ends in a toast and no "check" dialog is
        // added.
        waitUntil(() -> "当前为最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("check"));
    }

    /**
     * The app targets SDK 23, for which Android keeps the legacy external storage: a download may go
     * to any public folder (Robolectric's Request applies the SDK 29 rule of standard folders only).
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The Request being shadowed, returned so that chained builder calls keep working.
         */
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            // The public folder is created first, because it may not yet exist in the test file
            // system.
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void optionalVersionDownloadsQuietlyThenOffersToInstall() {
        // Android numbers downloads from 1, Robolectric from 0, which the app takes for no download
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // This throwaway request takes id 0, so the app's own download gets a nonzero id that the
        // wait below can detect.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/taken")));
        // Version 2 is published as not forced, so the app downloads it without asking.
        home().publishVersion(2, "2.0", "修复已知问题", false);
        try {
            MainActivity main = login("13909060002", "secret1");
            waitUntil(() -> SharedPreferencesUtils.getDownloadManagerId() != 0);
            DownloadManager.Request request = shadowOf(downloads).getRequest(SharedPreferencesUtils.getDownloadManagerId());
            assertEquals("http://203.0.113.10:8180/download/freelance-2.0.apk", shadowOf(request).getUri().toString());
            // The quiet download is limited to Wi-Fi, and no "check" dialog appears.
            assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(request).getAllowedNetworkTypes());
            assertNull(main.getSupportFragmentManager().findFragmentByTag("check"));

            // the system finishes the download; the next start offers to install it
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            MainActivity next = login("13909060002", "secret1");
            AlertDialog install = dialog(next, "dg");
            assertEquals("修复已知问题", ((TextView) install.findViewById(android.R.id.message)).getText().toString());
            install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("application/vnd.android.package-archive", nextAction(Intent.ACTION_VIEW).getType());
            // The main screen finishes once it has started the installer.
            assertTrue(next.isFinishing());
        } finally {
            home().withdrawVersion(2);
        }
    }

    @Test
    public void forcedVersionDownloadsAndInstalls() throws Exception {
        // A forced version. The returned bytes are the package the server serves, compared with
        // the saved file below.
        byte[] apk = home().publishVersion(3, "3.0", "重要安全更新", true);
        try {
            MainActivity main = login("13909060003", "secret1");
            AlertDialog check = dialog(main, "check");
            // With the negative button hidden, the update cannot be dismissed.
            assertEquals(View.GONE, check.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            Intent install = nextAction(Intent.ACTION_VIEW);
            // The download is saved under the cache apk path as BaoSelf.apk, and the install
            // intent points at that file with a file URI.
            File file = new File(CachePathUtils.getApkPath() + "BaoSelf.apk");
            assertEquals("file://" + file, install.getData().toString());
            assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
        } finally {
            home().withdrawVersion(3);
        }
    }

    @Test
    public void callCustomerService() {
        grantPermissions();
        // Running the welcome screen first loads the customer service number into LocalConfig,
        // which the main screen's link then dials.
        open(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        nextStarted(LeadActivity.class);
        waitUntil(() -> "4008001234".equals(LocalConfig.getInstance().getCustomerService().getNumber()));

        MainActivity main = login("13909070001", "secret1");
        TextView service = (TextView) main.findViewById(R.id.textView_customer_service);
        // The number is a clickable span in the text, not a separate view, so its first span is
        // clicked directly.
        ClickableSpan[] spans = ((Spanned) service.getText()).getSpans(0, service.getText().length(), ClickableSpan.class);
        spans[0].onClick(service);
        assertEquals("tel:4008001234", nextAction(Intent.ACTION_CALL).getData().toString());
    }
}
