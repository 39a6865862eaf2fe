/*
 * Robolectric tests that drive the screens reached from the main screen's Me tab against the stub
 * server: addresses, favourites, browse records, feedback, about, app sharing, settings and help.
 * Each test logs in, taps a Me cell and builds the started screen through show, which keeps its
 * ActivityController in screens. A screen started for a result is built by openForResult, which
 * pauses the caller and records the request code. A later answer destroys that screen and delivers
 * its result to the caller before resuming it, so each openForResult is paired with one answer,
 * innermost first. Lookups poll with waitUntil because list rows, dialogs and menus appear only
 * after posted work runs on the main looper.
 */
package com.meltavio.freelance.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavio.freelance.AppTestCase;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.external.External;
import com.meltavio.freelance.external.ExternalRelay;
import com.meltavio.freelance.external.ShareReq;
import com.meltavio.freelance.external.WeChatProvider;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.account.UpdatePassActivity;
import com.meltavio.freelance.ui.address.AddressListActivity;
import com.meltavio.freelance.ui.address.EditAddressActivity;
import com.meltavio.freelance.ui.common.AdminActivity;
import com.meltavio.freelance.ui.common.WebActivity;
import com.meltavio.freelance.ui.job.JobChangeActivity;
import com.meltavio.freelance.ui.treasure.TreasureDetailActivity;
import com.meltavio.freelance.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubserver.MeHandlers;
import stubserver.ProfileHandlers;
import stubserver.TalentHandlers;

public class MeJobsTest extends AppTestCase {

    /**
     * Every login in this class uses this password, so each account registered here must use it
     * too.
     */
    private static final String PASSWORD = "secret1";
    /**
     * Region id that the address list is expected to render as 广东省-深圳市-南山区, as the first test
     * asserts.
     */
    private static final long NANSHAN = 440305;

    /** The screens this test opened, and the request codes of those opened for a result. */
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
    /**
     * Keyed by the screen openForResult built. A screen built only by show has no entry, so
     * answering it would unbox null into callOnActivityResult's int request code and throw
     * NullPointerException.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    /**
     * The stub server's address and feedback handlers, used to seed addresses and to read stored
     * feedback back.
     */
    private static MeHandlers me() {
        return server.handlers(MeHandlers.class);
    }

    /**
     * Runs every task queued on the main looper, so clicks, fragment commits and posted UI updates
     * take effect before the next lookup or assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in and taps the Me tab's cell: the screen it opens. */
    private <T extends Activity> T fromMe(String mobile, int cell, Class<T> type) {
        // Tab index 2 holds the fragment tagged "me" that is looked up below.
        MainActivity main = login(mobile, PASSWORD);
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // The tab switch commits its fragment through the looper; without this the "me" fragment
        // or its view could still be missing.
        idle();
        main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(cell).performClick();
        Intent intent = nextStarted(type);
        // Clears the application's queue of started intents so a later nextStarted cannot return
        // this one again.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return show(type, intent);
    }

    /**
     * setup() takes the screen through create, start and resume. The controller is stored so that
     * openForResult and answer can later pause, resume or destroy this screen.
     */
    private <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** Opens the screen the caller started for a result; the caller is paused meanwhile. */
    private <T extends Activity> T openForResult(Activity caller, Class<T> type) {
        // One-element array so the polling lambda can store what it found; a lambda may only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the entry it returns, so each started screen is
        // handed out only once.
        waitUntil(() -> (next[0] = shadowOf(caller).getNextStartedActivityForResult()) != null);
        // The same start is also queued at application level, and clearing it keeps a later
        // nextStarted from seeing it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(type.getName(), next[0].intent.getComponent().getClassName());
        // Only callers built by show have a controller here. Any other caller is left in whatever
        // state it was in.
        if (screens.containsKey(caller)) {
            screens.get(caller).pause();
        }
        T screen = show(type, next[0].intent);
        requestCodes.put(screen, next[0].requestCode);
        return screen;
    }

    /** Hands the finished screen's result back to the caller, which resumes. */
    private void answer(Activity caller, Activity screen) {
        // The result is read only after finish() was called, since the code and intent set before
        // then are final at that point.
        waitUntil(screen::isFinishing);
        int resultCode = shadowOf(screen).getResultCode();
        Intent result = shadowOf(screen).getResultIntent();
        // The finished screen is torn down first. The result then reaches the caller before its
        // resume, matching the platform, where onActivityResult runs just before onResume.
        screens.get(screen).pause().stop().destroy();
        shadowOf(caller).callOnActivityResult(requestCodes.get(screen), resultCode, result);
        if (screens.containsKey(caller)) {
            screens.get(caller).resume();
        }
        idle();
    }

    /** Picks the region path in the region picker the caller opened. */
    private void pickRegion(Activity caller, String... path) {
        // chain[0] is the caller and chain[i + 1] is the picker opened from chain[i]; tapping a
        // row in one level starts the next level for a result. For example, the path 北京市, 北京市, 东城区
        // builds four entries and three pickers.
        Activity[] chain = new Activity[path.length + 1];
        chain[0] = caller;
        for (int i = 0; i < path.length; i++) {
            chain[i + 1] = openForResult(chain[i], AdminActivity.class);
            row(chain[i + 1], path[i]).performClick();
            idle();
        }
        // Answers innermost first. Each answer hands a picker's result to the level below it, and
        // the next answer then waits for that lower level to finish.
        for (int i = path.length; i > 0; i--) {
            answer(chain[i - 1], chain[i]);
        }
    }

    /**
     * Toolbar menus can be filled in after setup, so the item is awaited before it is triggered.
     * performIdentifierAction returns false when nothing handled the item, which fails the assert.
     */
    private static void menu(Activity activity, int id) {
        Toolbar bar = activity.findViewById(R.id.navigationBar);
        waitUntil(() -> bar.getMenu().findItem(id) != null);
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** The alert dialog shown under the tag (waiting for it). */
    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        // A DialogFragment can be found before it has built its Dialog, so both the fragment and
        // its dialog are awaited.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * which is one of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * android.R.id.message is the AlertDialog's own message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks the list dialog's entry by building that position's row from the adapter, with no
     * layout needed. Position 1 is the second entry.
     */
    private static void item(AlertDialog dialog, int position) {
        ListView items = (ListView) find(dialog.getWindow().getDecorView(), v -> v instanceof ListView);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    /**
     * Pre-order, depth-first search that returns the first view passing the test, or null when
     * none does.
     */
    private static View find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Exact match of the whole text, with no trimming.
     */
    private static boolean shows(View view, String text) {
        return view instanceof TextView && ((TextView) view).getText().toString().equals(text);
    }

    /** The row of the activity's list showing that text (laid out first), or null. */
    private static View rowOrNull(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // RecyclerView only adds child rows when it is laid out, so a fixed 1080x1920 pass is
        // forced here. As a result, only rows that fit that height are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), v -> shows(v, text)) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row showing that text (waiting for it). */
    private static View row(Activity activity, String text) {
        // Unlike rowOrNull, this never returns null; it keeps polling until the row has been
        // bound.
        View[] row = new View[1];
        waitUntil(() -> (row[0] = rowOrNull(activity, text)) != null);
        return row[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searching from the decor view covers the whole window, toolbar included.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void addressesAreListedAddedEditedAndDeleted() {
        // register returns the new account id. The seeded address gives the list a row before the
        // screen opens.
        me().addAddress(server.register("13915010001", PASSWORD), NANSHAN, "科技园1号");
        AddressListActivity list = fromMe("13915010001", R.id.cell_mine_address, AddressListActivity.class);
        // The list joins the province, city and district names with hyphens.
        assertEquals("广东省-深圳市-南山区", text(row(list, "科技园1号"), R.id.textView_admin));

        // Menu item 100 on the list starts the add form for a result.
        menu(list, 100);
        EditAddressActivity add = openForResult(list, EditAddressActivity.class);
        click(add, R.id.addAddressRegion);
        // One pick per level: province, city, district.
        pickRegion(add, "北京市", "北京市", "东城区");
        // The form separates the names with spaces and shows the repeated 北京市 only once, while the
        // list row below shows all three levels.
        assertEquals("北京市 东城区", text(add, R.id.addAddressRegion));
        type(add, R.id.addAddressStreet, "王府井1号");
        // Item 100 on the form saves it and finishes, and answer returns the result so the list
        // shows the new row.
        menu(add, 100);
        answer(list, add);
        assertEquals("北京市-北京市-东城区", text(row(list, "王府井1号"), R.id.textView_admin));

        // Tapping a row opens the same form, this time for editing that address.
        row(list, "科技园1号").performClick();
        EditAddressActivity edit = openForResult(list, EditAddressActivity.class);
        type(edit, R.id.addAddressStreet, "科技园2号");
        menu(edit, 100);
        answer(list, edit);
        row(list, "科技园2号");

        row(list, "王府井1号").performLongClick();
        // The long press opens a context dialog, and its second entry deletes the address.
        item(dialog(list, "context"), 1);
        waitUntil(() -> rowOrNull(list, "王府井1号") == null);

        // A second login with a new list proves the edit and the delete reached the server, not
        // only the open screen.
        AddressListActivity again = fromMe("13915010001", R.id.cell_mine_address, AddressListActivity.class);
        row(again, "科技园2号");
        assertNull(rowOrNull(again, "王府井1号"));
    }

    @Test
    public void addressFormRefusesAMissingRegionOrStreet() {
        AddressListActivity list = fromMe("13915020001", R.id.cell_mine_address, AddressListActivity.class);
        menu(list, 100);
        EditAddressActivity add = openForResult(list, EditAddressActivity.class);
        // Street given but region missing: the form refuses with the lost-city toast.
        type(add, R.id.addAddressStreet, "科技园1号");
        menu(add, 100);
        assertEquals(add.getString(R.string.msg_address_city_lost), ShadowToast.getTextOfLatestToast());

        click(add, R.id.addAddressRegion);
        pickRegion(add, "广东省", "深圳市", "南山区");
        // A street of only spaces counts as missing.
        type(add, R.id.addAddressStreet, "  ");
        menu(add, 100);
        assertEquals(add.getString(R.string.msg_address_street_lost), ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the form.
        assertFalse(add.isFinishing());

        // Going back with unsaved input asks whether to discard it.
        add.onBackPressed();
        assertEquals(add.getString(R.string.msg_desert_edit), message(dialog(add, "dialog")));
    }

    @Test
    public void jobFormTakesASavedAddress() {
        me().addAddress(server.register("13915030001", PASSWORD), NANSHAN, "科技园1号");
        // Tab 1 of the main screen carries menu item 101, which starts the job form.
        MainActivity main = login("13915030001", PASSWORD);
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        idle();
        menu(main, 101);
        JobChangeActivity form = show(JobChangeActivity.class, nextStarted(JobChangeActivity.class));
        click(form, R.id.imageButton_address);
        // The address button opens the address list for a result. Tapping a row there returns it,
        // and the form shows its street.
        AddressListActivity list = openForResult(form, AddressListActivity.class);
        row(list, "科技园1号").performClick();
        answer(form, list);
        assertEquals("科技园1号", text(form, R.id.editText_address));
    }

    @Test
    public void favouritesAreOpenedCalledAndCancelled() {
        long viewer = server.register("13915040001", PASSWORD);
        TalentHandlers talents = server.handlers(TalentHandlers.class);
        // Each talent is added with its profile as JSON. The returned ids are checked later
        // against the detail intent.
        long wang = talents.addTalent("13915040002", "{\"realName\":\"收藏王工\",\"userPost\":3}");
        long li = talents.addTalent("13915040003", "{\"realName\":\"收藏李工\",\"userPost\":2}");
        talents.addFavorite(viewer, wang);
        talents.addFavorite(viewer, li);
        MyCollection favourites = fromMe("13915040001", R.id.cell_mine_collection, MyCollection.class);

        row(favourites, "收藏王工").performClick();
        Intent detail = nextStarted(TreasureDetailActivity.class);
        // The detail screen gets the talent's id and favoriteFlag 1, which marks it as already a
        // favourite.
        assertEquals(wang, detail.getLongExtra("treasure_id", 0));
        assertEquals(1, detail.getIntExtra("favoriteFlag", 0));

        // The row's call button asks for confirmation under tag "call". Confirming starts
        // ACTION_CALL with a tel: URI of the talent's mobile number.
        row(favourites, "收藏李工").findViewById(R.id.imageButton_call).performClick();
        press(dialog(favourites, "call"), DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(favourites).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13915040003", call.getDataString());

        row(favourites, "收藏李工").performLongClick();
        // The second entry of the long-press dialog cancels the favourite. The row goes away and
        // the server keeps only one favourite.
        item(dialog(favourites, "cancel"), 1);
        waitUntil(() -> rowOrNull(favourites, "收藏李工") == null);
        assertEquals(1, talents.favoriteList(viewer).size());
    }

    @Test
    public void browseRecordsShowTheirTwoTabs() {
        MyRecordActivity records = fromMe("13915050001", R.id.cell_mine_record, MyRecordActivity.class);
        TabLayout tabs = records.findViewById(R.id.tabLayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getTabCount());
        ViewPager pager = records.findViewById(R.id.viewPager);
        // With no history, the first page shows the empty-browse text; selecting tab 1 moves the
        // pager there and shows the empty-call text.
        assertTrue(find(pager, v -> shows(v, "暂无浏览记录")) != null);
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(find(pager, v -> shows(v, "暂无通话记录")) != null);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        long id = server.register("13915060001", PASSWORD);
        SettingActivity settings = fromMe("13915060001", R.id.cell_mine_setting, SettingActivity.class);
        click(settings, R.id.MySettingHelpFeedback);
        FeedBackActivity feedback = show(FeedBackActivity.class, nextStarted(FeedBackActivity.class));
        // Submitting with no text is refused with the lost-feedback toast.
        click(feedback, R.id.button_submit);
        assertEquals(feedback.getString(R.string.msg_feedback_lost), ShadowToast.getTextOfLatestToast());

        // The trailing space is dropped: the server's list holds the text trimmed, as its toString
        // shows.
        type(feedback, R.id.textView_feed_back, "希望增加夜间模式 ");
        click(feedback, R.id.button_submit);
        AlertDialog done = dialog(feedback, "dialog");
        assertEquals("提交成功!", message(done));
        press(done, DialogInterface.BUTTON_POSITIVE);
        // Confirming the success dialog closes the feedback screen.
        assertTrue(feedback.isFinishing());
        assertEquals("[希望增加夜间模式]", me().feedbacks(id).toString());
    }

    @Test
    public void aboutUsShowsTheVersionName() {
        SettingActivity settings = fromMe("13915070001", R.id.cell_mine_setting, SettingActivity.class);
        click(settings, R.id.MySettingAboutUs);
        AboutUsActivity about = show(AboutUsActivity.class, nextStarted(AboutUsActivity.class));
        // The version label is compared with a fixed string, and the version-type text is expected
        // to be shown.
        assertEquals("宝师傅 1.0", text(about, R.id.versionCode));
        assertEquals(View.VISIBLE, about.findViewById(R.id.textView_version_type).getVisibility());
    }

    @Test
    public void appIsSharedToEachTargetAndTheFirstShareEarnsPoints() {
        long id = server.register("13915080001", PASSWORD);
        ShareAppActivity share = fromMe("13915080001", R.id.cell_mine_appShare, ShareAppActivity.class);
        // The invite code comes from the user stored at login. The share screen shows it and
        // copies it to the clipboard when its row is tapped.
        String code = SharedPreferencesUtils.getUser().getInviteCode();
        assertEquals("我的邀请码：" + code, text(share, R.id.textView_invite));
        click(share, R.id.layout_invite);
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The External context and WeChat's handle made at an earlier test's start (another
        // Application) stay in their static fields: they are made anew for this one
        ReflectionHelpers.setStaticField(External.class, "external", null);
        // Binds External to this test's Application once the earlier instance is cleared.
        External.init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(WeChatProvider.class, "wxApi", null);
        // The four targets are shared in this order. Each share starts ExternalRelay for a result,
        // carrying a ShareReq under "shareReq" whose description ends with the invite code and
        // whose URL carries it as inviteCode.
        int[] buttons = {R.id.button_qq, R.id.button_qZone, R.id.button_weChat, R.id.button_friends};
        for (int button : buttons) {
            click(share, button);
            ExternalRelay relay = openForResult(share, ExternalRelay.class);
            ShareReq req = relay.getIntent().getParcelableExtra("shareReq");
            assertTrue(req.getDescription().endsWith(code));
            assertEquals("http://203.0.113.10:8180/share/app?inviteCode=" + code, req.getUrl());
            idle();
            if (button == R.id.button_weChat || button == R.id.button_friends) {
                // WeChat answers by starting the app's WXEntryActivity
                open(WXEntryActivity.class);
            }
            // Pausing and resuming the relay stands for leaving to the other app and coming back.
            // answer then waits for the relay to finish.
            screens.get(relay).pause().resume();
            answer(share, relay);
            // The first-share points dialog is checked after the QZone share and dismissed before
            // the next target.
            if (button == R.id.button_qZone) {
                AlertDialog earned = dialog(share, "IntegralAdd");
                assertEquals("首次分享", text(earned.getWindow().getDecorView(), R.id.textView_type));
                earned.dismiss();
            }
        }
        // After four shares the total is 10, both locally and on the server, so the later shares
        // added nothing.
        assertEquals(10, SharedPreferencesUtils.getUser().getSignInfo().getTotalIntegral());
        assertEquals(10, server.handlers(ProfileHandlers.class).profile(id)
                .getAsJsonObject("signInfo").get("totalIntegral").getAsInt());
    }

    @Test
    public void settingsReachTheUpgradeCheckPasswordAndLogOut() {
        SettingActivity settings = fromMe("13915090001", R.id.cell_mine_setting, SettingActivity.class);
        // The upgrade check reports the latest-version toast, and the change-password link starts
        // UpdatePassActivity.
        click(settings, R.id.MySettingUpgrade);
        waitUntil(() -> "当前为最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        click(settings, R.id.textView_change_pass);
        nextStarted(UpdatePassActivity.class);
        click(settings, R.id.MySettingLoginOut);
        // Log out only asks for confirmation here; the dialog is not pressed.
        assertEquals("确定退出登录?", message(dialog(settings, "dialog")));
    }

    @Test
    public void helpPageIsShownFromTheStubServer() throws Exception {
        SettingActivity settings = fromMe("13915100001", R.id.cell_mine_setting, SettingActivity.class);
        click(settings, R.id.textView_help);
        WebActivity web = show(WebActivity.class, nextStarted(WebActivity.class));
        assertEquals("帮助", ((Toolbar) web.findViewById(R.id.navigationBar)).getTitle().toString());
        // The container's first child is the WebView whose last loaded URL is checked.
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals("http://203.0.113.10:8180/admin/help/queryAllHelpList", url);

        // Fetches the same URL over HTTP, straight from the stub server, to show that it serves an
        // HTML help page. readAllBytes needs Java 9 or later.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertEquals("text/html", page.getContentType());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>帮助</title>"));
        }
    }
}
