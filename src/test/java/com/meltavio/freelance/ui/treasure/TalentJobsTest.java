/*
 * Drives the talent screens end to end under Robolectric. Each test seeds talents and users
 * through the server's handlers, goes from the splash and login to the home tab's foreman or
 * master list, then acts on rows, the search menu, the sort and filter popups, and the detail
 * screen's menu and dialogs. Most tests first search on a name prefix that only their own talents
 * share, so other tests' talents stay out of their rows. Results are read from laid-out rows,
 * started intents, dialogs and the server's recorded state. The main looper is idled after clicks
 * so that posted work runs before the next check.
 */
package com.meltavio.freelance.ui.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavio.freelance.AppTestCase;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dao.common.SkillDao;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.external.External;
import com.meltavio.freelance.external.ExternalRelay;
import com.meltavio.freelance.external.ShareReq;
import com.meltavio.freelance.external.WeChatProvider;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.location.LocalCityManager;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.WelcomeActivity;
import com.meltavio.freelance.ui.me.CandidateActivity;
import com.meltavio.freelance.ui.me.CandidateDetailActivity;
import com.meltavio.freelance.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubserver.JobHandlers;
import stubserver.ProfileHandlers;
import stubserver.ServiceHandlers;
import stubserver.TalentHandlers;

public class TalentJobsTest extends AppTestCase {

    /**
     * A servicerSkills JSON member holding one skill, id 2, named 木工. It carries no braces of its
     * own, so callers splice it into a talent's service object.
     */
    private static final String CARPENTER = "\"servicerSkills\":[{\"id\":2,\"name\":\"木工\"}]";

    /** Seeds a talent: name, post (2 master, 3 foreman) and more user JSON fields. */
    private static long talent(String mobile, String name, int post, String more) {
        // Builds the user JSON by concatenation, so name and more must already be valid JSON
        // pieces. An empty more adds no comma. Example: talent(m, "A", 3, "\"age\":\"35\"") sends
        // {"realName":"A","userPost":3,"age":"35"}. Returns the id the handler assigns, which
        // later tests use to query reports or build the share URL.
        return server.handlers(TalentHandlers.class).addTalent(mobile,
                "{\"realName\":\"" + name + "\",\"userPost\":" + post + (more.isEmpty() ? "" : "," + more) + "}");
    }

    /** The chosen city lives in a static that outlives a test: each test starts nationwide. */
    @Before
    public void nationwide() {
        LocalConfig.getInstance().getAdminInfo().localChina();
    }

    /** From the app's start (the splash loads the skills) to the main screen, logged in. */
    private static MainActivity start(String mobile) {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Polls the local skill table instead of sleeping for a fixed time. While the table is
        // empty, the splash's load has not finished.
        waitUntil(() -> SkillDao.getInstance().queryAll().size() > 0);
        // Drains every activity the splash queued, so later lookups of started activities see only
        // what the test itself triggers.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the splash's guide screen: the test logs in instead
        }
        // Uses the same password that every register call in this class uses.
        return login(mobile, "secret1");
    }

    /** The home tab's foreman or master list. */
    private static TreasureListActivity openList(MainActivity main, boolean foreman) {
        // Both entries open TreasureListActivity. Which one was clicked decides the title and
        // rows, as browseForemenAndMasters checks.
        click(main, foreman ? R.id.layout_foreman : R.id.layout_master);
        return open(TreasureListActivity.class);
    }

    /**
     * For tests that need only one list: starts the app and logs in fresh on each call.
     */
    private static TreasureListActivity openList(String mobile, boolean foreman) {
        return openList(start(mobile), foreman);
    }

    /** The list's talent rows, laid out on a tall screen. */
    private static List<View> rowViews(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // A 40000-pixel height makes the RecyclerView bind every loaded item, not just one
        // screenful. That way a 25-row list is seen whole and the list's end is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Keeps only children that have a name view and drops any other kind of child.
            if (list.getChildAt(i).findViewById(R.id.textView_name) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The names on the list's rows. */
    private static List<String> rows(Activity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rowViews(activity)) {
            names.add(text(row, R.id.textView_name));
        }
        return names;
    }

    /**
     * Returns the first laid-out row with exactly that name. When none matches it fails the test
     * instead of returning null.
     */
    private static View row(Activity activity, String name) {
        for (View row : rowViews(activity)) {
            if (text(row, R.id.textView_name).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Types into the list's search menu. */
    private static void search(TreasureListActivity list, String keyWord) {
        Toolbar bar = (Toolbar) list.findViewById(R.id.navigationBar);
        // The search view is the action view of the toolbar menu's first item.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(bar.getMenu().getItem(0));
        // submit is false, so nothing is submitted. The tests rely on the list reacting to the
        // text change itself.
        searchView.setQuery(keyWord, false);
    }

    /** The view showing that text under the root, clicked. */
    private static void clickText(View root, String text) {
        // Depth-first search for a TextView whose whole text equals the label. If nothing matches,
        // the assertion message names the missing label.
        View view = find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under the root (itself included) that matches. */
    private static View find(View view, Predicate<View> match) {
        // Pre-order: tests the root first, then each child subtree in index order. A view that is
        // not a ViewGroup ends the search at itself, and null means no match.
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The latest popup window the application showed. The sort and filter panels are read from it.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the item at that position of the latest list dialog. */
    private static void pickItem(int position) {
        // Finds the list dialog's ListView by type in its decor view. performItemClick needs a
        // view, so the adapter builds one for the position, and the position is also passed as the
        // id.
        ListView items = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog must be a support AlertDialog, or the cast fails.
     */
    private static void pressPositive() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the talent's detail from its row and waits for it to load. */
    private static TreasureDetailActivity openDetail(TreasureListActivity list, String name) {
        // The row must be loaded before it can be clicked. After that, layout_content turning
        // VISIBLE is the sign that the detail's data has arrived.
        waitUntil(() -> rows(list).contains(name));
        row(list, name).performClick();
        TreasureDetailActivity detail = open(TreasureDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean menuHas(Activity activity, int id) {
        // Idles first so that a menu rebuilt after a favourite change is in place before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.navigationBar)).getMenu().findItem(id) != null;
    }

    private static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.navigationBar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseForemenAndMasters() {
        // Post 3 seeds a foreman and post 2 a master. There is no search here, so the test checks
        // only whether these two names are present.
        talent("13911010001", "浏览工长", 3, "");
        talent("13911010002", "浏览师傅", 2, "");
        MainActivity main = start("13911010000");
        TreasureListActivity foremen = openList(main, true);
        assertEquals("包工头", foremen.getTitle().toString());
        waitUntil(() -> rows(foremen).contains("浏览工长"));
        // Checked only after the foreman has shown, so the list has loaded and the master's
        // absence means something.
        assertFalse(rows(foremen).contains("浏览师傅"));

        TreasureListActivity masters = openList(main, false);
        waitUntil(() -> rows(masters).contains("浏览师傅"));
        assertFalse(rows(masters).contains("浏览工长"));
    }

    @Test
    public void listLoadsTheNextPageAtItsEnd() {
        for (int i = 0; i < 25; i++) {
            // Seeds foremen 翻页00 to 翻页24 on mobiles 13911020100 to 13911020124. %02d keeps every
            // mobile at eleven digits.
            talent(String.format("139110201%02d", i), String.format("翻页%02d", i), 3, "");
        }
        TreasureListActivity list = openList("13911020000", true);
        search(list, "翻页");
        // Counts all 25 names over however many pages the list fetched. The tall layout in
        // rowViews binds the list's end.
        waitUntil(() -> rows(list).size() == 25);
        // Index checks confirm that rows keep seed order across pages, with none replaced or
        // repeated.
        assertEquals("翻页00", rows(list).get(0));
        assertEquals("翻页24", rows(list).get(24));
    }

    @Test
    public void sortByCalls() {
        // phoneCount 1 versus 9: the default order puts 排序少 first, and 呼叫最多 reverses the pair.
        talent("13911030001", "排序少", 3, "\"service\":{\"phoneCount\":1}");
        talent("13911030002", "排序多", 3, "\"service\":{\"phoneCount\":9}");
        TreasureListActivity list = openList("13911030000", true);
        search(list, "排序");
        waitUntil(() -> rows(list).equals(List.of("排序少", "排序多")));

        click(list, R.id.holderView_order);
        // The order holder opens a popup whose options are picked by their label.
        clickText(popup().getContentView(), "呼叫最多");
        waitUntil(() -> rows(list).equals(List.of("排序多", "排序少")));
        // Picking an option closes the popup.
        assertFalse(popup().isShowing());

        click(list, R.id.holderView_order);
        clickText(popup().getContentView(), "默认排序");
        // 默认排序 restores the default order.
        waitUntil(() -> rows(list).equals(List.of("排序少", "排序多")));
    }

    @Test
    public void filterByAgeExperienceCertificationAndSkill() {
        String certified = "\"certification\":{\"personal\":true}";
        // Five foremen, each differing from 筛选合格 in one way: age 25, two years' experience, no
        // personal certification, or the 瓦工 skill instead of 木工. So only 筛选合格 passes all four
        // filters.
        talent("13911040001", "筛选合格", 3, "\"age\":\"35\"," + certified + ",\"service\":{\"workExperience\":6," + CARPENTER + "}");
        talent("13911040002", "筛选年轻", 3, "\"age\":\"25\"," + certified + ",\"service\":{\"workExperience\":6," + CARPENTER + "}");
        talent("13911040003", "筛选新手", 3, "\"age\":\"35\"," + certified + ",\"service\":{\"workExperience\":2," + CARPENTER + "}");
        talent("13911040004", "筛选未认证", 3, "\"age\":\"35\",\"service\":{\"workExperience\":6," + CARPENTER + "}");
        talent("13911040005", "筛选瓦工", 3, "\"age\":\"35\"," + certified
                + ",\"service\":{\"workExperience\":6,\"servicerSkills\":[{\"id\":3,\"name\":\"瓦工\"}]}");
        TreasureListActivity list = openList("13911040000", true);
        search(list, "筛选");
        waitUntil(() -> rows(list).size() == 5);

        click(list, R.id.holderView_other);
        View filter = popup().getContentView();
        // Age and experience choices are picked by label. Certification is a separate toggle, and
        // button_sure applies every choice together.
        clickText(filter, "30-50");
        clickText(filter, "5-10");
        clickText(filter, "木工");
        filter.findViewById(R.id.textView_certify).performClick();
        filter.findViewById(R.id.button_sure).performClick();
        waitUntil(() -> rows(list).equals(List.of("筛选合格")));

        click(list, R.id.holderView_other);
        // button_reset clears every choice, and all five rows return.
        popup().getContentView().findViewById(R.id.button_reset).performClick();
        waitUntil(() -> rows(list).size() == 5);
    }

    @Test
    public void filterByTheOpenEndedRanges() {
        // Both have 12 years' experience, so only the open-ended 50以上 age choice separates 55 from
        // 45.
        talent("13911050001", "上限老师傅", 3, "\"age\":\"55\",\"service\":{\"workExperience\":12}");
        talent("13911050002", "上限中年", 3, "\"age\":\"45\",\"service\":{\"workExperience\":12}");
        TreasureListActivity list = openList("13911050000", true);
        search(list, "上限");
        waitUntil(() -> rows(list).size() == 2);

        click(list, R.id.holderView_other);
        View filter = popup().getContentView();
        clickText(filter, "50以上");
        clickText(filter, "10年以上");
        filter.findViewById(R.id.button_sure).performClick();
        waitUntil(() -> rows(list).equals(List.of("上限老师傅")));
    }

    @Test
    public void listShowsTalentsServingTheChosenCity() {
        // allServiceRegions maps a key that is itself the JSON text of province 11 to the cities
        // served. %d fills in the city, 1101 or 1102.
        String serves = "\"service\":{\"allServiceRegions\":[{\"{\\\"id\\\":11}\":[{\"id\":%d,\"pid\":11}]}]}";
        talent("13911140001", "同城杭州", 3, String.format(serves, 1101));
        talent("13911140002", "同城宁波", 3, String.format(serves, 1102));
        Admin province = new Admin();
        province.setId(11);
        Admin city = new Admin();
        city.setId(1101);
        // Sets the chosen city to province 11 and then city 1101, so only the talent serving 1101
        // should show.
        LocalCityManager.getInstance(RuntimeEnvironment.getApplication()).setLocalCity(new ArrayList<>(List.of(province, city)));
        TreasureListActivity list = openList("13911140000", true);
        search(list, "同城");
        waitUntil(() -> rows(list).equals(List.of("同城杭州")));
    }

    @Test
    public void searchByNameOrSkill() {
        // Both names share the 搜索 prefix. 搜索李 then matches by name, and 木工 matches by skill.
        talent("13911060001", "搜索张木匠", 2, "\"service\":{" + CARPENTER + "}");
        talent("13911060002", "搜索李电工", 2, "\"service\":{\"servicerSkills\":[{\"id\":1,\"name\":\"水电工\"}]}");
        TreasureListActivity list = openList("13911060000", false);
        search(list, "搜索李");
        waitUntil(() -> rows(list).equals(List.of("搜索李电工")));
        search(list, "木工");
        // Checked with contains rather than equals, because other masters with the 木工 skill may
        // also match.
        waitUntil(() -> rows(list).contains("搜索张木匠") && !rows(list).contains("搜索李电工"));
    }

    @Test
    public void detailShowsBasicInfoAndProjectCaseTab() {
        // projectCaseTotal 12 is the count that the second tab's title shows.
        talent("13911070001", "详情王工", 3, "\"age\":\"40\",\"service\":{\"workExperience\":8," + CARPENTER
                + ",\"serviceDescribe\":\"专做整装\",\"buyer\":\"万科\",\"workStatus\":\"空闲\",\"projectCaseTotal\":12}");
        TreasureDetailActivity detail = openDetail(openList("13911070000", true), "详情王工");
        assertEquals("包工头详情", detail.getTitle().toString());
        // The info fields are looked up under the pager, whose first page holds them.
        View info = detail.findViewById(R.id.viewPager);
        assertEquals("详情王工", text(info, R.id.textView_name));
        assertEquals("木工", text(info, R.id.textView_skills));
        assertEquals("专做整装", text(info, R.id.textView_introduce));
        assertEquals("万科", text(info, R.id.textView_oldBuyer));
        assertEquals("空闲", text(info, R.id.textView_schedule));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        // Page 1's title carries the case count in full-width parentheses.
        assertEquals("工程案例（12）", pager.getAdapter().getPageTitle(1).toString());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to the case page must create its cardboard view.
        assertNotNull(pager.findViewById(R.id.cardboard));
    }

    @Test
    public void cardShowsTheDayTheProfileWasLastChanged() {
        talent("13911150001", "更新何工", 3, "");
        TreasureDetailActivity detail = openDetail(openList("13911150000", true), "更新何工");
        // LocalDate renders as year-month-day. The talent was seeded during this run, so its last
        // change falls on the current day.
        assertEquals("更新于" + LocalDate.now(), text(detail.findViewById(R.id.viewPager), R.id.textView_time));
    }

    @Test
    public void callTalentFromDetailAndFromRow() {
        talent("13911080001", "呼叫赵工", 3, "");
        TreasureListActivity list = openList("13911080000", true);
        waitUntil(() -> rows(list).contains("呼叫赵工"));
        // The row's call button first asks for confirmation. Accepting it starts ACTION_CALL with
        // a tel: URI for the talent's mobile.
        row(list, "呼叫赵工").findViewById(R.id.imageButton_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pressPositive();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911080001", call.getDataString());

        // The detail's button_call goes through the same confirmation and call.
        TreasureDetailActivity detail = openDetail(list, "呼叫赵工");
        click(detail, R.id.button_call);
        pressPositive();
        assertEquals("tel:13911080001", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void copyQqAndWeChat() {
        // The social cell opens a list dialog: item 0 copies the QQ number and item 1 the WeChat
        // id.
        talent("13911090001", "社交孙工", 3, "\"qq\":\"12345678\",\"weChat\":\"sun_gong\"");
        TreasureDetailActivity detail = openDetail(openList("13911090000", true), "社交孙工");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        click(detail, R.id.cell_treasure_detail_social);
        pickItem(0);
        assertEquals("12345678", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(detail, R.id.cell_treasure_detail_social);
        pickItem(1);
        assertEquals("sun_gong", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reportTalent() {
        long id = talent("13911100001", "举报周工", 3, "");
        TreasureDetailActivity detail = openDetail(openList("13911100000", true), "举报周工");
        click(detail, R.id.button_report);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_problem)).setText("冒用他人资料");
        pressPositive();
        // Polls the server's reports for this talent until the text arrives.
        waitUntil(() -> server.handlers(JobHandlers.class).reports(id).contains("冒用他人资料"));
    }

    @Test
    public void favouriteAndUnfavourite() {
        talent("13911110001", "收藏吴工", 3, "");
        // Registers the viewer first to get its id. openList then logs in with the same mobile.
        long viewer = server.register("13911110000", "secret1");
        TreasureListActivity list = openList("13911110000", true);
        TreasureDetailActivity detail = openDetail(list, "收藏吴工");
        // Item 102 favourites and 103 unfavourites. After each change the menu swaps one for the
        // other.
        assertTrue(menuHas(detail, 102));
        menu(detail, 102);
        waitUntil(() -> menuHas(detail, 103));
        // The detail's result is RESULT_OK after favouriting, and RESULT_CANCELED after
        // unfavouriting.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(1, server.handlers(TalentHandlers.class).favoriteList(viewer).size());

        search(list, "收藏吴工");
        waitUntil(() -> rows(list).size() == 1);
        // Opening the row again while the talent is favourited passes favoriteFlag 1. The queued
        // intent is read without starting it.
        row(list, "收藏吴工").performClick();
        assertEquals(1, nextStarted(TreasureDetailActivity.class).getIntExtra("favoriteFlag", 0));

        // Acts on the first detail again; the second one was only a queued intent.
        menu(detail, 103);
        waitUntil(() -> menuHas(detail, 102));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
        assertEquals(0, server.handlers(TalentHandlers.class).favoriteList(viewer).size());
    }

    @Test
    public void shareTalentToQq() {
        long id = talent("13911120001", "分享郑工", 3, "\"service\":{\"workExperience\":3," + CARPENTER + "}");
        TreasureDetailActivity detail = openDetail(openList("13911120000", true), "分享郑工");
        // Share item 101 opens a list dialog, and its item 0 starts ExternalRelay with a ShareReq
        // extra.
        menu(detail, 101);
        pickItem(0);
        Intent relay = nextStarted(ExternalRelay.class);
        ShareReq req = relay.getParcelableExtra("shareReq");
        assertEquals("工长 分享郑工", req.getTitle());
        // The description joins the skill names and years of experience. The URL ends with the
        // talent's id.
        assertEquals("技能：木工，3年工作经验", req.getDescription());
        assertEquals("http://203.0.113.10:8180/share/master.html?id=" + id, req.getUrl());
        ActivityController<ExternalRelay> controller = Robolectric.buildActivity(ExternalRelay.class, relay).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Once paused and resumed, as when the user returns from the other app, the relay is
        // finishing with resultType 1.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
        assertEquals(1, shadowOf(controller.get()).getResultIntent().getIntExtra("resultType", 0));
    }

    @Test
    public void firstShareToMomentsEarnsPointsOnce() {
        talent("13911140001", "朋友圈陈工", 3, "");
        long viewer = server.register("13911140000", "secret1");
        TreasureListActivity list = openList("13911140000", true);
        waitUntil(() -> rows(list).contains("朋友圈陈工"));
        row(list, "朋友圈陈工").performClick();
        // Built by hand from the queued intent, so the test can pause and resume the detail around
        // each share.
        ActivityController<TreasureDetailActivity> detail = Robolectric.buildActivity(TreasureDetailActivity.class,
                nextStarted(TreasureDetailActivity.class)).setup();
        // WeChat's handle made in an earlier test (another Application) is made anew for this one.
        ReflectionHelpers.setStaticField(External.class, "external", null);
        External.init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(WeChatProvider.class, "wxApi", null);
        // Two shares through item 3 of the share list. The first must show the IntegralAdd dialog
        // and raise totalIntegral to 10. The second shows none and leaves the total at 10.
        for (int share = 1; share <= 2; share++) {
            menu(detail.get(), 101);
            pickItem(3);
            Intent request = nextStarted(ExternalRelay.class);
            // The detail stays paused while the relay runs and is resumed only after it receives
            // the relay's result.
            detail.pause();
            ActivityController<ExternalRelay> relay = Robolectric.buildActivity(ExternalRelay.class, request).setup();
            // WeChat answers by starting the app's WXEntryActivity.
            open(WXEntryActivity.class);
            relay.pause().resume();
            waitUntil(relay.get()::isFinishing);
            // Hands the relay's result code and intent back to the detail for the request that
            // started the relay.
            shadowOf(detail.get()).receiveResult(request, shadowOf(relay.get()).getResultCode(),
                    shadowOf(relay.get()).getResultIntent());
            detail.resume();
            if (share == 1) {
                waitUntil(() -> detail.get().getSupportFragmentManager().findFragmentByTag("IntegralAdd") != null);
                ((DialogFragment) detail.get().getSupportFragmentManager().findFragmentByTag("IntegralAdd")).dismiss();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Absent at this point on both passes: dismissed on the first, never shown on the
            // second.
            assertEquals(null, detail.get().getSupportFragmentManager().findFragmentByTag("IntegralAdd"));
            assertEquals(10, server.handlers(ProfileHandlers.class).profile(viewer)
                    .getAsJsonObject("signInfo").get("totalIntegral").getAsInt());
        }
    }

    /** A talent's comments, on the 雇主评价 tab of a request for a recommendation: Me → 推荐人 → the request. */
    @Test
    public void talentComments() {
        long id = talent("13911130001", "评价冯工", 2, "");
        long buyer = server.register("13911130002", "secret1");
        // A comment rated 5 from the buyer, whose mobile is the name the last assertion expects.
        server.handlers(TalentHandlers.class).addComment(id, buyer, 5, "活干得漂亮");
        long foreman = server.register("13911130000", "secret1");
        // The logged-in foreman is also seeded as a talent on the same mobile.
        talent("13911130000", "推荐工长", 3, "");
        // A request from the foreman about the talent. The request list shows it under the
        // talent's name.
        server.handlers(ServiceHandlers.class).addRequest(id, foreman, "请为我推荐");
        // Logs in directly, skipping the splash that start runs.
        MainActivity main = login("13911130000", "secret1");
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.cell_mine_candidate).performClick();
        CandidateActivity requests = open(CandidateActivity.class);
        waitUntil(() -> rows(requests).contains("评价冯工"));
        row(requests, "评价冯工").performClick();
        CandidateDetailActivity detail = open(CandidateDetailActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        assertEquals("雇主评价", pager.getAdapter().getPageTitle(1).toString());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's pages are fragments, so the comment page is found by type among the detail's
        // fragments.
        View comments = detail.getSupportFragmentManager().getFragments().stream()
                .filter(TreasureCommentFragment.class::isInstance).findFirst().get().getView();
        // Waits until a comment row has been bound.
        waitUntil(() -> comments.findViewById(R.id.textView_content) != null);
        assertEquals("活干得漂亮", text(comments, R.id.textView_content));
        assertEquals("13911130002", text(comments, R.id.textView_name));
    }
}
