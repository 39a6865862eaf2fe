/*
 * Drives the servicer pages end to end under Robolectric against the stub server. Each test seeds
 * accounts through ServiceHandlers with profile JSON, logs in, and walks from the Me tab to the
 * service page or the recommendation screens. It then checks both the shown text and what the stub
 * server stored. The private helpers settle the main looper with idle, drive dialog fragments
 * found by their tag, and use giveBack to pass a child screen's result to the screen that started
 * it. Order matters: a cell must be clicked before its dialog's tag is looked up, and a child must
 * set its result before giveBack reads it.
 */
package com.meltavio.freelance.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltavio.freelance.AppTestCase;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dao.common.PayTypeDao;
import com.meltavio.freelance.dao.common.ScoreTypeDao;
import com.meltavio.freelance.domain.common.Address;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.common.AdminActivity;
import com.meltavio.freelance.ui.common.SkillsActivity;
import com.meltavio.freelance.ui.me.CandidateActivity;
import com.meltavio.freelance.ui.me.CandidateDetailActivity;
import com.meltavio.freelance.ui.me.CertifyCandidateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import stubserver.ServiceHandlers;

/**
 * Each test registers mobile numbers that no other test uses, so no two tests seed or read the
 * same profile.
 */
public class ServiceJobsTest extends AppTestCase {

    /** A complete master's or foreman's profile (user JSON fields): all the page's check asks for. */
    private static final String PROFILE = "\"realName\":\"张工\",\"gendar\":\"男\",\"birthday\":\"1980-05-01\","
            + "\"service\":{\"servicerSkills\":[{\"id\":1,\"name\":\"水电工\",\"recommend\":false}],"
            + "\"startWork\":\"2005-03-01\",\"serviceDescribe\":\"二十年装修经验\",\"workStatus\":\"空闲\","
            + "\"payType\":{\"id\":1,\"unit\":\"元/天\",\"remark\":\"按天计算\"},\"expectPay\":300,"
            + "\"teamScale\":\"8\",\"prjectCase\":\"滨江花园整体装修\","
            + "\"allServiceRegions\":[{\"{\\\"id\\\":330000,\\\"pid\\\":0,\\\"name\\\":\\\"浙江省\\\"}\":"
            + "[{\"id\":330100,\"pid\":330000,\"name\":\"杭州市\"}]}]}";
    /**
     * Both role fragments end in a comma, so further fields can follow them, while PROFILE has no
     * trailing comma and must come last; MASTER + PROFILE gives one valid field list. userPost 2
     * with certifyType 1 is the master variant.
     */
    private static final String MASTER = "\"userPost\":2,\"certification\":{\"skillState\":2,\"certifyType\":1,\"skill\":true},";
    /**
     * The foreman variant uses userPost 3 and certifyType 2; buyerAppliesForForeman expects an
     * application from list row 0 to be saved with this certifyType 2.
     */
    private static final String FOREMAN = "\"userPost\":3,\"certification\":{\"skillState\":2,\"certifyType\":2,\"skill\":true},";

    /**
     * Every profile seed, read and recommendation request in these tests goes through these stub
     * handlers.
     */
    private static ServiceHandlers service() {
        return server.handlers(ServiceHandlers.class);
    }

    /** Registers an account with those user JSON fields (without braces); its id. */
    private static long account(String mobile, String profile) {
        // All accounts share the password "secret1", which loginWith and requests use again later.
        long id = server.register(mobile, "secret1");
        // Wraps the field list in braces to make one JSON object, e.g. FOREMAN + "realName" gives
        // {"userPost":3,"certification":{...},"realName":...}; a fragment that carries its own
        // braces or a stray comma would break this.
        service().seedProfile(mobile, "{" + profile + "}");
        return id;
    }

    private static MainActivity loginWith(String mobile, String profile) {
        account(mobile, profile);
        return login(mobile, "secret1");
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted fragment transactions and dialogs
        // take effect before the test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a cell of the Me tab. */
    private static void tapMe(MainActivity main, int cellId) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // Without the idle, the tab switch's fragment transaction has not run yet, so the "me"
        // fragment or its view could still be null; tab index 2 is the tab that holds that
        // fragment.
        idle();
        main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(cellId).performClick();
    }

    /** A servicer's own page: Me → my service. */
    private static ServiceDetailActivity myPage(MainActivity main) {
        tapMe(main, R.id.cell_mine_service);
        return open(ServiceDetailActivity.class);
    }

    /** A buyer's way to a service page: Me → apply → the service list's row (0 foreman, 1 master). */
    private static ServiceDetailActivity applyPage(MainActivity main, int row) {
        tapMe(main, R.id.cell_mine_apply);
        ServiceListActivity list = open(ServiceListActivity.class);
        // A RecyclerView creates no child rows until it is measured and laid out, so the list is
        // laid out before row 0 or 1 is tapped.
        laidOut((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(row).performClick();
        return open(ServiceDetailActivity.class);
    }

    /** Lays the list out on a tall screen and returns it. */
    private static RecyclerView laidOut(RecyclerView list) {
        // The exact 1080 by 20000 size is tall enough that every row these short lists hold is
        // bound as a child, not only the rows a normal screen would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The row of the list whose name is that name, or null. */
    private static View row(RecyclerView list, String name) {
        // Lays the list out again on each call, so rows that arrived since the last call are
        // found; this is what lets waitUntil poll it, and the null return lets
        // rejectRecommendation check that a row has gone.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.textView_name);
            if (text != null && text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first view of that type under root. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth first in child order, and root itself counts, so the first EditText or
        // DatePicker in a dialog's decor view is the one returned; the result is null if there is
        // none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and the
        // search falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View parent, int cellId, int textId) {
        // Looks the text view up inside its cell, so cells that reuse the same text id, such as
        // the recommend cell's textView_msg, do not clash.
        return ((TextView) parent.findViewById(cellId).findViewById(textId)).getText().toString();
    }

    private static String text(Activity activity, int cellId, int textId) {
        return text(activity.getWindow().getDecorView(), cellId, textId);
    }

    /** The dialog shown under that tag. */
    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        // The idle lets the commit of the just-shown dialog fragment run first; an unknown tag
        // gives a null fragment and a NullPointerException, and the cast expects every tagged
        // dialog here to be an AlertDialog.
        idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Picks an entry of the list dialog shown under that tag. */
    private static void choose(FragmentActivity activity, String tag, int index) {
        // Passes the index as both position and id, with no item view; the idle after it lets a
        // follow-up dialog appear, as "salary" does after "payType".
        find(dialog(activity, tag).getWindow().getDecorView(), ListView.class).performItemClick(null, index, index);
        idle();
    }

    private static void confirm(AlertDialog dialog) {
        // Presses the positive button, then settles the looper so the page's reaction to the
        // confirm is visible.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a date on the date dialog shown under that tag and confirms it. */
    private static void pickDate(FragmentActivity activity, String tag, Calendar date) {
        AlertDialog dialog = dialog(activity, tag);
        // DatePicker months are zero-based like Calendar.MONTH, so the fields pass straight
        // through: Calendar.MARCH is 2 and shows as 2019-03-01.
        find(dialog.getWindow().getDecorView(), DatePicker.class)
                .updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        confirm(dialog);
    }

    /** Types into the input dialog shown under that tag and confirms it. */
    private static void input(FragmentActivity activity, String tag, String text) {
        AlertDialog dialog = dialog(activity, tag);
        // Fills the first EditText found in the dialog, then confirms it.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        confirm(dialog);
    }

    /** Taps an item of the screen's options menu. */
    private static void menu(Activity activity, int itemId) {
        // Builds a fresh RoboMenu and lets the activity inflate its own items into it; if the menu
        // has no item with that id, findItem yields null and the click throws.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(itemId)).click();
        idle();
    }

    /** Hands the result the child screen set back to the page that started it with request. */
    private static void giveBack(Activity page, Intent request, Activity child) {
        // Robolectric does not hand a child's result back by itself; receiveResult matches request
        // to the page's started intent, so it must be the intent recorded when the page started
        // the child.
        shadowOf(page).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private static JsonObject saved(String mobile, String part) {
        // Picks one nested object out of the profile the stub server stores for that mobile, e.g.
        // "service" or "certification".
        return service().profile(mobile).getAsJsonObject(part);
    }

    @Test
    public void myServiceProfile() {
        MainActivity main = loginWith("13913010001", FOREMAN + "\"realName\":\"李工\","
                + "\"service\":{\"serviceDescribe\":\"旧的描述\",\"teamScale\":\"6\"}");
        // Changed on the server after login: the page shows the latest profile.
        service().seedProfile("13913010001", "{\"service\":{\"serviceDescribe\":\"十年水电经验\",\"teamScale\":\"6\"}}");
        // The team size is 6 in both seeds, so it can be checked at once; only the description
        // differs, and it must be polled until the page's fresh load replaces the old one.
        ServiceDetailActivity page = myPage(main);
        assertEquals("我的服务", page.getTitle().toString());
        // On the servicer's own page, the apply button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.button_apply).getVisibility());
        assertEquals("李工", text(page, R.id.cell_service_name, R.id.textView_name));
        assertEquals("6人", text(page, R.id.cell_service_teamSize, R.id.textView_teamSize));
        waitUntil(() -> text(page, R.id.cell_service_introduce, R.id.textView_introduce).equals("十年水电经验"));
    }

    @Test
    public void buyerAppliesForForeman() {
        MainActivity main = loginWith("13913010002", PROFILE);
        ServiceDetailActivity page = applyPage(main, 0);
        assertEquals("申请认证", ((TextView) page.findViewById(R.id.button_apply)).getText().toString());
        click(page, R.id.button_apply);
        waitUntil(page::isFinishing);
        // After applying, the stored certification holds skillState 1, with certifyType 2 taken
        // from the foreman row 0.
        assertEquals(1, saved("13913010002", "certification").get("skillState").getAsInt());
        assertEquals(2, saved("13913010002", "certification").get("certifyType").getAsInt());

        // While it is reviewed, the apply cell opens the page itself, with the button off.
        tapMe(main, R.id.cell_mine_apply);
        // With an application pending, the apply cell now leads straight to the detail page, not
        // to the service list.
        ServiceDetailActivity again = open(ServiceDetailActivity.class);
        assertEquals("认证审核中", ((TextView) again.findViewById(R.id.button_apply)).getText().toString());
        assertFalse(again.findViewById(R.id.button_apply).isEnabled());
    }

    @Test
    public void applyNeedsEveryRequiredField() {
        // No team size: its Snackbar shows and nothing is sent.
        ServiceDetailActivity page = applyPage(loginWith("13913010003", PROFILE.replace("\"teamScale\":\"8\",", "")), 0);
        assertFalse(page.isMust());
        click(page, R.id.button_apply);
        assertEquals("请填写团队规模", ((TextView) page.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString());
        assertFalse(page.isFinishing());
        // An empty stored certification object shows that no application reached the server.
        assertEquals(0, saved("13913010003", "certification").size());
    }

    @Test
    public void rejectedApplicationShowsItsOpinion() {
        // PROFILE has no trailing comma, so the certification field is added with a leading one;
        // skillState 3 with skillOpinion shows the error panel.
        ServiceDetailActivity page = applyPage(loginWith("13913010004", PROFILE
                + ",\"certification\":{\"skillState\":3,\"certifyType\":2,\"skillOpinion\":\"资料不实\"}"), 0);
        View error = page.findViewById(R.id.errorInfo);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("审核:资料不实", ((TextView) error.findViewById(R.id.textView)).getText().toString());
        // The apply button stays enabled after a rejection, so the buyer can apply again.
        assertTrue(page.findViewById(R.id.button_apply).isEnabled());
    }

    @Test
    public void editSkillsAreasPayStatusStartAndTeam() {
        ServiceDetailActivity page = myPage(loginWith("13913020001", FOREMAN + "\"realName\":\"王工\""));

        // Skills: with none yet, the list opens in multi choice.
        click(page, R.id.cell_service_skill);
        Intent request = nextStarted(SkillsActivity.class);
        SkillsActivity skills = open(SkillsActivity.class, request);
        RecyclerView list = (RecyclerView) skills.findViewById(R.id.recyclerView);
        // The skill rows arrive asynchronously, so the test waits until at least two exist before
        // tapping rows 0 and 1.
        waitUntil(() -> laidOut(list).getChildCount() > 1);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // The rows must be selected before the menu item with id 101 is clicked, and giveBack
        // reads the result only after that click.
        shadowOf(skills).clickMenuItem(101);
        giveBack(page, request, skills);
        // The cell joins the chosen skills with "、".
        waitUntil(() -> text(page, R.id.cell_service_skill, R.id.textView_skills).equals("水电工、木工"));

        // Areas: the whole country.
        click(page, R.id.cell_service_area);
        request = nextStarted(ManageAreaExActivity.class);
        ManageAreaExActivity areas = open(ManageAreaExActivity.class, request);
        // onAdd starts AdminActivity, whose request intent is taken right away so its result can
        // be routed back to this list.
        areas.onAdd();
        Intent adminRequest = nextStarted(AdminActivity.class);
        AdminActivity admin = open(AdminActivity.class, adminRequest);
        RecyclerView regions = (RecyclerView) admin.findViewById(R.id.recyclerView);
        waitUntil(() -> laidOut(regions).getChildCount() > 1);
        // Tapping the parent label of region row 0 picks the whole country; the cell then shows
        // 全国, while the server stores 中国.
        regions.getChildAt(0).findViewById(R.id.textView_parent).performClick();
        giveBack(areas, adminRequest, admin);
        // Leaving the area list sets its result, which giveBack then hands to the service page.
        areas.onBackPressed();
        giveBack(page, request, areas);
        waitUntil(() -> text(page, R.id.cell_service_area, R.id.textView_area).equals("全国"));

        // Expected pay: by the day.
        waitUntil(() -> PayTypeDao.getInstance().queryAll().size() > 0);
        click(page, R.id.cell_service_salary);
        choose(page, "payType", 0);
        input(page, "salary", "300");
        // The amount is joined with the unit of pay type 0: 300 with 元/天 gives 300元/天.
        waitUntil(() -> text(page, R.id.cell_service_salary, R.id.textView_salary).equals("300元/天"));

        // Work status: busy, free in three days.
        click(page, R.id.cell_service_schedule);
        // Entry 1 of the schedule dialog leads on to the date dialog tagged "data".
        choose(page, "updateSchedule", 1);
        // The date is three days after the current day, so the expected "3天后空闲" holds on whatever
        // day the test runs.
        Calendar free = Calendar.getInstance();
        free.add(Calendar.DAY_OF_MONTH, 3);
        pickDate(page, "data", free);
        waitUntil(() -> text(page, R.id.cell_service_schedule, R.id.textView_schedule).equals("3天后空闲"));

        // Start-work date and team size.
        click(page, R.id.cell_service_startTime);
        Calendar start = Calendar.getInstance();
        // set changes only the date fields and leaves the time of day as it was; only the date is
        // shown and saved.
        start.set(2019, Calendar.MARCH, 1);
        pickDate(page, "startWork", start);
        waitUntil(() -> text(page, R.id.cell_service_startTime, R.id.textView_startWork).equals("2019-03-01"));
        click(page, R.id.cell_service_teamSize);
        input(page, "PeopleSize", "5");
        waitUntil(() -> text(page, R.id.cell_service_teamSize, R.id.textView_teamSize).equals("5人"));

        // A single read after all the edits confirms that each edit reached the server.
        JsonObject saved = saved("13913020001", "service");
        assertEquals(2, saved.getAsJsonArray("servicerSkills").size());
        assertEquals("中国", saved.getAsJsonArray("serviceRegions").get(0).getAsString());
        assertEquals(300, saved.get("expectPay").getAsInt());
        assertEquals("2019-03-01", saved.get("startWork").getAsString());
        assertEquals("5", saved.get("teamScale").getAsString());
    }

    @Test
    public void payRule() {
        ServiceDetailActivity page = myPage(loginWith("13913020002", MASTER + "\"realName\":\"钱工\""));
        waitUntil(() -> PayTypeDao.getInstance().queryAll().size() > 0);

        // More than 1000 a day is refused in the amount dialog.
        click(page, R.id.cell_service_salary);
        choose(page, "payType", 0);
        // The amount dialog checks input as it is typed: 1200 disables the positive button and
        // shows textView_msg, while 1000 enables it again, so 1000 per day is the largest allowed.
        AlertDialog salary = dialog(page, "salary");
        EditText amount = find(salary.getWindow().getDecorView(), EditText.class);
        amount.setText("1200");
        assertFalse(salary.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals(View.VISIBLE, salary.findViewById(R.id.textView_msg).getVisibility());
        amount.setText("1000");
        assertTrue(salary.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Cancelling leaves the page unchanged before pay entry 4 is tried.
        salary.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // 面议 asks no amount.
        click(page, R.id.cell_service_salary);
        choose(page, "payType", 4);
        // Pay entry 4 opens no amount dialog, and 0 is stored as the expected pay.
        waitUntil(() -> text(page, R.id.cell_service_salary, R.id.textView_salary).equals("面议"));
        assertEquals(0, saved("13913020002", "service").get("expectPay").getAsInt());
    }

    private static Admin admin(long id, String name) {
        // Only the id and name are set; these are all the area tests read.
        Admin admin = new Admin();
        admin.setId(id);
        admin.setName(name);
        return admin;
    }

    /** Opens the area list on one area, as the area cell does. */
    private static ActivityController<ManageAreaExActivity> areaList(Admin province, Admin city) {
        // Gives the list one existing province/city pair under RESULT_LIST; setup brings the
        // screen to resumed, and the controller is returned so a test can recreate it.
        Address address = new Address();
        address.setProvince(province);
        address.setCity(city);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageAreaExActivity.class);
        intent.putParcelableArrayListExtra(ManageAreaExActivity.RESULT_LIST, new ArrayList<>(Collections.singletonList(address)));
        return Robolectric.buildActivity(ManageAreaExActivity.class, intent).setup();
    }

    /** The picker's answer: the whole country (no region) or a province and its cities. */
    private static void picked(ManageAreaExActivity areas, Admin... regions) {
        // The empty varargs stands for the whole country; nextStarted supplies the intent that
        // onAdd started, so receiveResult matches its request.
        areas.onAdd();
        Intent result = new Intent().putParcelableArrayListExtra(AdminActivity.RESULT_LIST, new ArrayList<>(Arrays.asList(regions)));
        shadowOf(areas).receiveResult(nextStarted(AdminActivity.class), Activity.RESULT_OK, result);
        idle();
    }

    /** Leaves the list: the areas it answers, as province/city names. */
    private static List<String> leave(ManageAreaExActivity areas, boolean allChina) {
        areas.onBackPressed();
        Intent result = shadowOf(areas).getResultIntent();
        // The default is the opposite of the expected value, so an absent RESULT_ALL_CHINA extra
        // fails the check instead of passing it.
        assertEquals(allChina, result.getBooleanExtra(ManageAreaExActivity.RESULT_ALL_CHINA, !allChina));
        List<String> names = new ArrayList<>();
        for (Parcelable parcelable : result.getParcelableArrayListExtra(ManageAreaExActivity.RESULT_LIST)) {
            // Every returned address needs both a province and a city, or the name lookup throws.
            names.add(((Address) parcelable).getProvince().getName() + "/" + ((Address) parcelable).getCity().getName());
        }
        return names;
    }

    @Test
    public void areaListAllChinaSwitch() {
        // Cities, then the whole country: the cities go.
        ManageAreaExActivity areas = areaList(admin(330000, "浙江省"), admin(330100, "杭州市")).get();
        picked(areas);
        // Choosing the whole country drops the existing city and leaves one entry, 服务区域/全国.
        assertEquals(Collections.singletonList("服务区域/全国"), leave(areas, true));

        // The whole country as the server keeps it (中国), then a city: the country goes.
        areas = areaList(admin(4, "全国"), admin(10, "中国")).get();
        picked(areas, admin(320000, "江苏省"), admin(320100, "南京市"));
        // An existing whole-country entry given as 全国/中国 is dropped once a real city is added.
        assertEquals(Collections.singletonList("江苏省/南京市"), leave(areas, false));

        // A city added, then the phone turned: the list keeps it.
        ActivityController<ManageAreaExActivity> turned = areaList(admin(330000, "浙江省"), admin(330100, "杭州市"));
        picked(turned.get(), admin(320000, "江苏省"), admin(320100, "南京市"));
        // After recreate the list still holds both the starting city and the added one, in that
        // order.
        turned.recreate();
        assertEquals(Arrays.asList("浙江省/杭州市", "江苏省/南京市"), leave(turned.get(), false));
    }

    /** Edits a text cell of the page on its input screen, looking at the sample first. */
    private static void editText(ServiceDetailActivity page, int cellId, Class<? extends MoreInputActivity> type,
            int sample, String value) {
        // Each text cell opens its own MoreInputActivity subclass, whose intent is taken so its
        // result can be routed back.
        click(page, cellId);
        Intent request = nextStarted(type);
        MoreInputActivity input = open(type, request);
        click(input, R.id.textView_detail);
        MoreInfoSampleActivity sampleScreen = open(MoreInfoSampleActivity.class);
        // Reading with a default of 0 makes an absent sampleType fail, since every sample number
        // used here (1, 3, 4, 5) is non-zero.
        assertEquals(sample, sampleScreen.getIntent().getIntExtra("sampleType", 0));
        assertNotNull(((ImageView) sampleScreen.findViewById(R.id.imageView)).getDrawable());
        type(input, R.id.editText, value);
        // Menu item 101 saves the text; the test waits for the screen to finish before handing its
        // result to the page.
        menu(input, 101);
        waitUntil(input::isFinishing);
        giveBack(page, request, input);
    }

    @Test
    public void editDescriptionBuyersProjectAndCase() {
        MainActivity main = loginWith("13913030001", "\"realName\":\"赵工\"");
        // Row 1 of the service list is the master page, where the successful-case cell is hidden;
        // that cell is edited on the foreman page, row 0.
        ServiceDetailActivity master = applyPage(main, 1);
        editText(master, R.id.cell_service_introduce, UpdateDescribeActivity.class, 1, "擅长水电改造");
        editText(master, R.id.cell_service_oldBuyer, UpdateOldBuyerActivity.class, 3, "阳光小区李女士");
        editText(master, R.id.cell_service_oldProject, UpdateOldProjectActivity.class, 4, "阳光小区水电改造");
        assertEquals("擅长水电改造", text(master, R.id.cell_service_introduce, R.id.textView_introduce));
        assertEquals("阳光小区李女士", text(master, R.id.cell_service_oldBuyer, R.id.textView_oldBuyer));
        assertEquals("阳光小区水电改造", text(master, R.id.cell_service_oldProject, R.id.textView_oldProject));
        assertEquals(View.GONE, master.findViewById(R.id.cell_service_successfulCase).getVisibility());

        ServiceDetailActivity foreman = applyPage(main, 0);
        editText(foreman, R.id.cell_service_successfulCase, UpdateSuccessfulCaseActivity.class, 5, "滨江花园整体装修");
        assertEquals("滨江花园整体装修", text(foreman, R.id.cell_service_successfulCase, R.id.textView_successfulCase));

        JsonObject saved = saved("13913030001", "service");
        assertEquals("擅长水电改造", saved.get("serviceDescribe").getAsString());
        assertEquals("阳光小区李女士", saved.get("buyer").getAsString());
        // The successful case is stored under "prjectCase", and the old buyer under "buyer".
        assertEquals("滨江花园整体装修", saved.get("prjectCase").getAsString());
    }

    @Test
    public void addViewAndDeleteCertificate() throws Exception {
        ServiceDetailActivity page = myPage(loginWith("13913040001", MASTER + "\"realName\":\"孙工\""));
        ViewGroup images = (ViewGroup) page.findViewById(R.id.viewGroup_certificate);

        // Add: the last cell opens the source dialog; an image is picked from the gallery.
        images.getChildAt(images.getChildCount() - 1).findViewById(R.id.imageView).performClick();
        // Source entry 1 is the gallery, which fires ACTION_PICK.
        choose(page, "source", 1);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Writes a real 40 by 30 PNG, so the page gets a decodable image from the returned file
        // URI.
        File file = File.createTempFile("certificate", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitUntil(() -> images.getChildCount() == 2);
        assertEquals(1, service().profile("13913040001").getAsJsonArray("certificate").size());

        // View it, and delete it there.
        images.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent request = nextStarted(CertificateActivity.class);
        CertificateActivity viewer = open(CertificateActivity.class, request);
        // Tapping the first image passes index 0 to the viewer.
        assertEquals(0, request.getIntExtra(CertificateActivity.INDEX, -1));
        // Menu item 100 asks for deletion, which the "msg" dialog confirms; once the viewer
        // reports RESULT_OK, the page drops back to only the add cell.
        menu(viewer, 100);
        confirm(dialog(viewer, "msg"));
        waitUntil(() -> shadowOf(viewer).getResultCode() == Activity.RESULT_OK);
        giveBack(page, request, viewer);
        assertEquals(1, images.getChildCount());
        assertEquals(0, service().profile("13913040001").getAsJsonArray("certificate").size());
    }

    @Test
    public void askForemanForRecommendation() {
        // The foreman account must exist before the master opens the list, or it would not appear
        // as a row.
        account("13913050002", FOREMAN + "\"realName\":\"推荐工长\"");
        ServiceDetailActivity page = myPage(loginWith("13913050001", MASTER + PROFILE));
        View recommend = page.findViewById(R.id.cell_service_recommend);
        // A master with no recommendations yet can still invite 3 people.
        assertEquals("还可邀请3人为您推荐", text(recommend, R.id.viewGroup, R.id.textView_msg));

        recommend.findViewById(R.id.button_add).performClick();
        Intent request = nextStarted(RecommendListActivity.class);
        // postType 3 matches the foreman userPost value in FOREMAN.
        assertEquals(3, request.getIntExtra("postType", 0));
        RecommendListActivity list = open(RecommendListActivity.class, request);
        assertEquals("包工头", list.getTitle().toString());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitUntil(() -> row(rows, "推荐工长") != null);
        row(rows, "推荐工长").performClick();
        confirm(dialog(list, "recommend"));
        // The "sure" fragment appears once the request is sent, and by then the list has set
        // RESULT_OK.
        waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag("sure") != null);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // A second request to the same foreman waits for the first.
        row(rows, "推荐工长").performClick();
        confirm(dialog(list, "recommend"));
        waitUntil(() -> "已向TA发送过推荐请求，请等待对方处理".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The foreman's requests: Me → the candidate cell (which the Me tab keeps hidden; tapped as it is). */
    private static CandidateActivity requests(String foremanMobile) {
        // Logs in again as the foreman, using the shared password set by account.
        tapMe(login(foremanMobile, "secret1"), R.id.cell_mine_candidate);
        return open(CandidateActivity.class);
    }

    @Test
    public void answerRecommendationWithScores() {
        long master = account("13913060001", MASTER + "\"realName\":\"求荐师傅\","
                + "\"service\":{\"servicerSkills\":[{\"id\":1,\"name\":\"水电工\"},{\"id\":2,\"name\":\"木工\"}]}");
        // Seeds a pending request from the master to the foreman, so the foreman's candidate list
        // shows the master's row.
        service().addRequest(master, account("13913060002", FOREMAN + "\"realName\":\"答复工长\""), "请为我推荐");
        RecyclerView rows = (RecyclerView) requests("13913060002").findViewById(R.id.recyclerView);
        waitUntil(() -> row(rows, "求荐师傅") != null);
        row(rows, "求荐师傅").performClick();
        Intent detailRequest = nextStarted(CandidateDetailActivity.class);
        CandidateDetailActivity detail = open(CandidateDetailActivity.class, detailRequest);
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("雇主评价", tabs.getTabAt(1).getText().toString());

        // The certify screen builds one rating row per stored score type, so the test waits until
        // all 4 are stored.
        waitUntil(() -> ScoreTypeDao.getInstance().queryAll().size() == 4);
        click(detail, R.id.button_answer);
        Intent certifyRequest = nextStarted(CertifyCandidateActivity.class);
        CertifyCandidateActivity certify = open(CertifyCandidateActivity.class, certifyRequest);
        ViewGroup scores = (ViewGroup) certify.findViewById(R.id.viewGroup_score);
        assertEquals(4, scores.getChildCount());
        for (int i = 0; i < scores.getChildCount(); i++) {
            ((RatingBar) scores.getChildAt(i).findViewById(R.id.ratingBar)).setRating(5);
        }
        ((ViewGroup) certify.findViewById(R.id.viewGroup_skills)).getChildAt(1).performClick();
        type(certify, R.id.editText_content, "手艺好，守信用");
        click(certify, R.id.button_answer);
        waitUntil(certify::isFinishing);
        giveBack(detail, certifyRequest, certify);
        // Once the answer is handed back, the detail screen hides its floating action area.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_floater).getVisibility());

        JsonObject given = service().profile("13913060001").getAsJsonArray("recommendInfo").get(0).getAsJsonObject();
        assertEquals("手艺好，守信用", given.get("content").getAsString());
        assertEquals("木工", given.getAsJsonArray("acceptSkill").get(0).getAsJsonObject().get("name").getAsString());
        // Scores are stored keyed by the score type name, each at the 5 set above.
        assertEquals(5, given.getAsJsonObject("score").get("工作态度").getAsInt());

        // The master's service page shows it.
        View recommend = myPage(login("13913060001", "secret1")).findViewById(R.id.cell_service_recommend);
        waitUntil(() -> "答复工长".equals(text(recommend, R.id.viewGroup, R.id.textView_name)));
    }

    @Test
    public void rejectRecommendation() {
        long master = account("13913070001", MASTER + "\"realName\":\"被拒师傅\"");
        service().addRequest(master, account("13913070002", FOREMAN + "\"realName\":\"拒绝工长\""), "请为我推荐");
        CandidateActivity candidates = requests("13913070002");
        RecyclerView rows = (RecyclerView) candidates.findViewById(R.id.recyclerView);
        waitUntil(() -> row(rows, "被拒师傅") != null);
        row(rows, "被拒师傅").performClick();
        Intent detailRequest = nextStarted(CandidateDetailActivity.class);
        CandidateDetailActivity detail = open(CandidateDetailActivity.class, detailRequest);
        click(detail, R.id.button_reject);
        confirm(dialog(detail, "reject"));
        waitUntil(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        // After the rejection result reaches the candidate list, the master's row is gone, and the
        // master's profile has no recommendInfo key.
        giveBack(candidates, detailRequest, detail);
        assertNull(row(rows, "被拒师傅"));
        assertFalse(service().profile("13913070001").has("recommendInfo"));
    }
}
