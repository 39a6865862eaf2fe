/*
 * Robolectric tests for the Me tab's cells and the personal-info screens: which cells a plain or a
 * talent account sees, avatar upload, editing profile fields, personal certification and its
 * review, the points history and the points earned. Accounts are seeded on the stub server, where
 * account merges JSON fields into the stored profile. Tests then log in, open the Me tab through
 * me() and drive the screens, checking both the UI and the server's profile. Screens started for a
 * result are opened with openForResult and closed with answer, which work as pairs through screens
 * and requestCodes. Review outcomes arrive as push text messages built by the handlers'
 * reviewPersonal.
 */
package com.meltavio.freelance.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltavio.freelance.AppTestCase;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.address.AddressListActivity;
import com.meltavio.freelance.ui.common.AdminActivity;
import com.meltavio.freelance.ui.common.ChangeNameActivity;
import com.meltavio.freelance.ui.common.GalleryActivity;
import com.meltavio.freelance.ui.common.InputEditActivity;
import com.meltavio.freelance.ui.common.WebActivity;
import com.meltavio.freelance.ui.integral.IntegralListActivity;
import com.meltavio.freelance.ui.job.JobMeActivity;
import com.meltavio.freelance.ui.me.MyCollection;
import com.meltavio.freelance.ui.me.MyRecordActivity;
import com.meltavio.freelance.ui.me.SettingActivity;
import com.meltavio.freelance.ui.me.ShareAppActivity;
import com.meltavio.freelance.ui.project.ProjectCaseMineActivity;
import com.meltavio.freelance.ui.service.ServiceDetailActivity;
import com.meltavio.freelance.ui.service.ServiceListActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import stubserver.ProfileHandlers;

public class ProfileJobsTest extends AppTestCase {

    /**
     * Each account is registered with this password and logged in with it.
     */
    private static final String PASSWORD = "secret1";
    /** What the personal certification needs but the id number and images (user JSON without braces). */
    private static final String PROFILE = "\"realName\":\"李四\",\"gendar\":\"男\",\"birthday\":\"1990-03-07\",\"age\":\"30\","
            + "\"nativeProvince\":{\"id\":440000,\"pid\":0,\"name\":\"广东省\"},"
            + "\"nativeCity\":{\"id\":440300,\"pid\":440000,\"name\":\"深圳市\"}";
    /** A valid id number (region 110101, born 1990-03-07, check digit 3). */
    private static final String ID_NO = "110101199003071233";

    /** The screens this test opened, and the request codes of those opened for a result. */
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
    /**
     * Keyed by the screen openForResult built. answer unboxes this entry into an int, so only
     * screens opened that way can be answered.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    /**
     * The stub server's profile handlers, used to seed accounts and to read the stored profile
     * back.
     */
    private static ProfileHandlers profiles() {
        return server.handlers(ProfileHandlers.class);
    }

    /** Registers the account with those profile fields (user JSON without braces): its id. */
    private static long account(String mobile, String profile) {
        // The fields are wrapped in braces to parse as one JSON object. Each field is then added
        // to the stored profile, and JsonObject.add replaces a field of the same name. For
        // example, PROFILE plus ",\"certification\":{\"personalState\":1}" also seeds a pending
        // certification.
        long id = server.register(mobile, PASSWORD);
        JsonParser.parseString("{" + profile + "}").getAsJsonObject().entrySet()
                .forEach(field -> profiles().profile(id).add(field.getKey(), field.getValue()));
        return id;
    }

    /**
     * Null when the profile has no certification member.
     */
    private static JsonObject certification(long id) {
        return profiles().profile(id).getAsJsonObject("certification");
    }

    /**
     * Runs the main looper's queued tasks so posted UI work and fragment commits are done.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Me tab of the main screen. */
    private static View me(MainActivity main) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // The tab switch commits its fragment on the looper, and the "me" fragment has a view only
        // after that.
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("me").getView();
    }

    /** Taps the Me tab's cell: the screen it opens. */
    private static Intent tap(View me, int cell, Class<? extends Activity> screen) {
        // Only checks which screen the cell starts; nothing is built, so one Me view can be tapped
        // many times.
        me.findViewById(cell).performClick();
        return nextStarted(screen);
    }

    private InfoActivity info(View me) {
        // Builds the info screen from the intent its cell started, registered like every screen
        // made by show.
        me.findViewById(R.id.cell_mine_user).performClick();
        return show(InfoActivity.class, nextStarted(InfoActivity.class));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The next activity the caller started for a result (waiting for it). */
    private static ShadowActivity.IntentForResult startedForResult(Activity caller) {
        // One-element array lets the polling lambda keep the entry it took, since
        // getNextStartedActivityForResult removes what it returns.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (next[0] = shadowOf(caller).getNextStartedActivityForResult()) != null);
        // Also drops the application-level copy of that start, so a later nextStarted cannot
        // return it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return next[0];
    }

    /** Opens the screen the caller started for a result; the caller is paused meanwhile. */
    private <T extends Activity> T openForResult(Activity caller, Class<T> type) {
        ShadowActivity.IntentForResult started = startedForResult(caller);
        // Fails at once when the caller started some other screen.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Only callers built by show have a controller to pause.
        if (screens.containsKey(caller)) {
            screens.get(caller).pause();
        }
        T screen = show(type, started.intent);
        requestCodes.put(screen, started.requestCode);
        return screen;
    }

    /** Hands the finished screen's result back to the caller, which resumes. */
    private void answer(Activity caller, Activity screen) {
        // The result code and intent are read once finish() was called.
        waitUntil(screen::isFinishing);
        int resultCode = shadowOf(screen).getResultCode();
        Intent result = shadowOf(screen).getResultIntent();
        // The screen is torn down first. The result then reaches the caller before it resumes, as
        // onActivityResult precedes onResume on the platform.
        screens.get(screen).pause().stop().destroy();
        shadowOf(caller).callOnActivityResult(requestCodes.get(screen), resultCode, result);
        if (screens.containsKey(caller)) {
            screens.get(caller).resume();
        }
        idle();
    }

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume. The controller is kept for
        // openForResult and answer.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.put(screen.get(), screen);
        return screen.get();
    }

    private static void menu(Activity activity, int id) {
        // The menu may be filled in after setup, so the item is awaited. performIdentifierAction
        // returns false when no one handled it.
        Toolbar bar = activity.findViewById(R.id.navigationBar);
        waitUntil(() -> bar.getMenu().findItem(id) != null);
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** The alert dialog shown under the tag (waiting for it). */
    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        // A DialogFragment can exist before it has built its Dialog, so both are awaited.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void item(AlertDialog dialog, int position) {
        // Clicks the first ListView in the dialog's window at that position, building the row from
        // the adapter. Position 1 is the second entry.
        ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    /**
     * Pre-order, depth-first search that returns the first view of the type, already cast, or null
     * when none matches.
     */
    private static <T> T find(View view, Class<T> type) {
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

    /** Enters the value and confirms it: whether the screen took it (and closed). */
    private static boolean submit(Activity screen, String value) {
        // Menu item 101 confirms the value. A screen that refuses it shows a message and stays
        // open, so false here means refused; for example, QQ "01234" gives false.
        type(screen, R.id.editText, value);
        menu(screen, 101);
        return screen.isFinishing();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the AlertDialog's own message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void layout(View view) {
        // RecyclerView only adds rows when it is laid out, so a fixed 1080x1920 pass is forced;
        // only rows fitting that height exist afterwards.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Picks a small image in the picker the caller opened through the image source dialog. */
    private static void pickImage(FragmentActivity caller) throws Exception {
        // The second entry of the "source" dialog starts an ACTION_PICK for a result.
        item(dialog(caller, "source"), 1);
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x30 PNG is enough for the upload, and it is written before the pick is answered.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = startedForResult(caller);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult matches the pick's intent to its request code and delivers RESULT_OK with
        // the file's Uri, as a picker app would.
        shadowOf(caller).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** The row of the activity's list showing that text (waiting for the list). */
    private static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter is set only once the screen has loaded, and rows can only be laid out after
        // that.
        waitUntil(() -> list.getAdapter() != null);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the first TextView of each row is compared, so the text must be that row's
            // first text view.
            if (find(list.getChildAt(i), TextView.class).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        // Fails at once instead of waiting when the laid-out rows hold no such text.
        throw new AssertionError("no row " + text);
    }

    /** The text of the Snackbar shown last. */
    private static String snackbar(Activity activity) {
        // Snackbar attaches its view under the content frame, and later views come later among the
        // children. The scan therefore runs from the last child so the newest Snackbar wins. It
        // returns null when none is shown.
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            TextView text = content.getChildAt(i).findViewById(R.id.snackbar_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void meTabCellsOpenTheirScreens() {
        View me = me(login("13912010001", PASSWORD));
        // A freshly registered account sees the apply cell but neither the service nor the project
        // cell, and the header shows its mobile number.
        assertEquals(View.VISIBLE, me.findViewById(R.id.cell_mine_apply).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.cell_mine_service).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.cell_mine_project).getVisibility());
        assertEquals("13912010001", text(me, R.id.textView_phone));
        tap(me, R.id.cell_mine_user, InfoActivity.class);
        tap(me, R.id.cell_mine_apply, ServiceListActivity.class);
        tap(me, R.id.cell_mine_job, JobMeActivity.class);
        tap(me, R.id.cell_mine_address, AddressListActivity.class);
        tap(me, R.id.cell_mine_integral, IntegralListActivity.class);
        tap(me, R.id.cell_mine_collection, MyCollection.class);
        tap(me, R.id.cell_mine_record, MyRecordActivity.class);
        tap(me, R.id.cell_mine_appShare, ShareAppActivity.class);
        tap(me, R.id.cell_mine_setting, SettingActivity.class);
    }

    @Test
    public void talentSeesServiceAndProjectCells() {
        // userPost 3 is seeded before login, so the Me tab is built for a talent.
        profiles().profile(server.register("13912010002", PASSWORD)).addProperty("userPost", 3);
        View me = me(login("13912010002", PASSWORD));
        assertEquals(View.GONE, me.findViewById(R.id.cell_mine_apply).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.cell_mine_service).getVisibility());
        // For this account the service cell starts the service detail with cur_service_type 3.
        assertEquals(3, tap(me, R.id.cell_mine_service, ServiceDetailActivity.class).getIntExtra("cur_service_type", 0));
        tap(me, R.id.cell_mine_project, ProjectCaseMineActivity.class);
    }

    @Test
    public void avatarIsUploadedAndShown() throws Exception {
        long id = server.register("13912010003", PASSWORD);
        View me = me(login("13912010003", PASSWORD));
        InfoActivity info = info(me);
        // The avatar cannot be tapped until an icon exists.
        assertFalse(info.findViewById(R.id.imageView_icon).isClickable());
        click(info, R.id.cell_info_icon);
        pickImage(info);
        // The server stores the uploaded file's path as icon, and the local user then picks up
        // that same path.
        waitUntil(() -> profiles().profile(id).has("icon"));
        String icon = profiles().profile(id).get("icon").getAsString();
        waitUntil(() -> icon.equals(SharedPreferencesUtils.getUser().getIcon()));

        ImageView avatar = info.findViewById(R.id.imageView_icon);
        // Once there is an icon, tapping the avatar opens the gallery with that path first.
        assertTrue(avatar.isClickable());
        avatar.performClick();
        Intent gallery = nextStarted(GalleryActivity.class);
        assertEquals(icon, gallery.getStringArrayListExtra("gallery_file_paths").get(0));
        ImageView shown = me.findViewById(R.id.imageView_icon);
        // Glide cross-fades to an image only when the server answered the file's URL with it.
        waitUntil(() -> shown.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void nameSexNativePlaceAndBirthdayAreEdited() {
        long id = server.register("13912010004", PASSWORD);
        View me = me(login("13912010004", PASSWORD));
        InfoActivity info = info(me);

        click(info, R.id.cell_info_name);
        // Name edits go through ChangeNameActivity and its item 101.
        ChangeNameActivity name = openForResult(info, ChangeNameActivity.class);
        type(name, R.id.editText, "张三");
        menu(name, 101);
        answer(info, name);
        // The new name shows on the info screen and the Me tab, and is stored as realName on the
        // server.
        assertEquals("张三", text(info, R.id.textView_name));
        assertEquals("张三", profiles().profile(id).get("realName").getAsString());
        assertEquals("张三", text(me, R.id.textView_name));

        click(info, R.id.cell_info_sex);
        // The second sex entry yields 女, stored under gendar.
        item(dialog(info, "ChooseSex"), 1);
        waitUntil(() -> text(info, R.id.textView_sex).equals("女"));
        assertEquals("女", profiles().profile(id).get("gendar").getAsString());

        click(info, R.id.cell_info_native);
        // The native place picker has two levels, province then city, and the city level is
        // answered first.
        AdminActivity provinces = openForResult(info, AdminActivity.class);
        row(provinces, "广东省").performClick();
        AdminActivity cities = openForResult(provinces, AdminActivity.class);
        row(cities, "深圳市").performClick();
        answer(provinces, cities);
        answer(info, provinces);
        waitUntil(() -> text(info, R.id.textView_native).equals("广东省 深圳市"));
        // The server stores the chosen city's id, 440300, as given for 深圳市 in PROFILE.
        assertEquals(440300, profiles().profile(id).getAsJsonObject("nativeCity").get("id").getAsLong());

        click(info, R.id.cell_info_birthday);
        AlertDialog age = dialog(info, "birthday");
        // DatePicker months count from zero, so (1990, 2, 7) is 7 March 1990 and is stored as
        // "1990-03-07".
        find(age.getWindow().getDecorView(), DatePicker.class).updateDate(1990, 2, 7);
        age.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> profiles().profile(id).has("birthday"));
        assertEquals("1990-03-07", profiles().profile(id).get("birthday").getAsString());
        // The screen shows the age the server stored, followed by 岁.
        waitUntil(() -> text(info, R.id.textView_birthday).equals(profiles().profile(id).get("age").getAsString() + "岁"));
    }

    @Test
    public void qqAndWeChatRefuseWhatTheirMatchRefuses() {
        long id = server.register("13912010005", PASSWORD);
        InfoActivity info = info(me(login("13912010005", PASSWORD)));
        click(info, R.id.cell_info_qq);
        InputEditActivity qq = openForResult(info, InputEditActivity.class);
        // The first QQ value is refused with a toast and the screen stays open; the next value is
        // taken and stored on the server.
        assertFalse(submit(qq, "01234"));
        assertEquals("请输入正确的qq号码", ShadowToast.getTextOfLatestToast());
        assertTrue(submit(qq, "12345678"));
        answer(info, qq);
        waitUntil(() -> text(info, R.id.textView_qq).equals("12345678"));
        assertEquals("12345678", profiles().profile(id).get("qq").getAsString());

        click(info, R.id.cell_info_weChat);
        InputEditActivity weChat = openForResult(info, InputEditActivity.class);
        // "wx-zhang" is refused while "wx_zhang" is taken and stored as weChat.
        assertFalse(submit(weChat, "wx-zhang"));
        assertEquals("请输入正确的微信号码", ShadowToast.getTextOfLatestToast());
        assertTrue(submit(weChat, "wx_zhang"));
        answer(info, weChat);
        waitUntil(() -> text(info, R.id.textView_we_chat).equals("wx_zhang"));
        assertEquals("wx_zhang", profiles().profile(id).get("weChat").getAsString());
    }

    @Test
    public void personalCertificationIsSubmitted() throws Exception {
        long id = account("13912010006", PROFILE);
        InfoActivity info = info(me(login("13912010006", PASSWORD)));
        click(info, R.id.cell_info_certify);
        PersonalCertifyActivity certify = show(PersonalCertifyActivity.class, nextStarted(PersonalCertifyActivity.class));
        // Item 100 submits. The missing id number is reported first, through a Snackbar.
        menu(certify, 100);
        assertEquals("请填写身份证号", snackbar(certify));

        click(certify, R.id.cell_info_idNo);
        InputEditActivity idNo = openForResult(certify, InputEditActivity.class);
        // Differs from ID_NO only in the last digit, and is refused by the screen.
        assertFalse(submit(idNo, "110101199003071234"));
        assertTrue(submit(idNo, ID_NO));
        answer(certify, idNo);
        waitUntil(() -> text(certify, R.id.textView_id_no).equals(ID_NO));
        menu(certify, 100);
        // Once the id number is set, the missing front photo is reported next.
        assertEquals("请上传身份证正面照", snackbar(certify));

        // The stored user is read once, and its image fields are polled until the uploads fill
        // them in.
        User user = SharedPreferencesUtils.getUser();
        click(certify, R.id.imageView_idNo);
        pickImage(certify);
        waitUntil(() -> user.getIdIcon() != null);
        click(certify, R.id.imageView_idNo_back);
        pickImage(certify);
        waitUntil(() -> user.getIdBackIcon() != null);
        // Both paths held locally match those the server stored as idNoFile and idNoBackFile.
        assertEquals(profiles().profile(id).get("idNoFile").getAsString(), user.getIdIcon());
        assertEquals(profiles().profile(id).get("idNoBackFile").getAsString(), user.getIdBackIcon());

        menu(certify, 100);
        // Submitting asks for confirmation under "apply". Confirming closes the screen and sets
        // personalState 1 on the server, shown as 认证中.
        dialog(certify, "apply").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(certify::isFinishing);
        assertEquals(1, certification(id).get("personalState").getAsInt());
        waitUntil(() -> text(info, R.id.textView_identification).equals("认证中"));

        click(info, R.id.cell_info_certify);
        // Reopened while pending, the screen shows its waiting message and no longer offers submit
        // item 100.
        PersonalCertifyActivity waiting = open(PersonalCertifyActivity.class);
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.textView_msg).getVisibility());
        assertNull(((Toolbar) waiting.findViewById(R.id.navigationBar)).getMenu().findItem(100));
    }

    @Test
    public void rejectedCertificationShowsTheOpinion() {
        long id = account("13912010007", PROFILE + ",\"idNo\":\"" + ID_NO + "\",\"certification\":{\"personalState\":1}");
        InfoActivity info = info(me(login("13912010007", PASSWORD)));
        assertEquals("认证中", text(info, R.id.textView_identification));
        // A refused review with an opinion arrives as a push text message and switches the status
        // to 认证失败.
        XGPushManager.sendTextMessage(info, profiles().reviewPersonal(id, false, "身份证照片不清晰"));
        waitUntil(() -> text(info, R.id.textView_identification).equals("认证失败"));

        click(info, R.id.cell_info_certify);
        PersonalCertifyActivity certify = show(PersonalCertifyActivity.class, nextStarted(PersonalCertifyActivity.class));
        View error = certify.findViewById(R.id.errorInfo);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The opinion is shown with the "审核:" prefix, the waiting message is hidden, and submit
        // item 100 is offered again.
        waitUntil(() -> text(error, R.id.textView).equals("审核:身份证照片不清晰"));
        assertEquals(View.GONE, certify.findViewById(R.id.textView_msg).getVisibility());
        menu(certify, 100);
    }

    @Test
    public void certifiedOrPendingProfileKeepsItsPersonalFields() {
        // personal true with personalState 2 is shown as 已认证.
        account("13912010008", PROFILE + ",\"certification\":{\"personal\":true,\"personalState\":2}");
        InfoActivity certified = info(me(login("13912010008", PASSWORD)));
        assertEquals("已认证", text(certified, R.id.textView_identification));
        // Clearing started intents first lets the assertNull below prove that the click started
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(certified, R.id.cell_info_name);
        assertEquals("身份已认证,姓名不可修改.\n如需修改请联系客服.", message(dialog(certified, "dialog")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A pending account keeps its native place: tapping it only shows a dialog.
        account("13912010009", PROFILE + ",\"certification\":{\"personalState\":1}");
        InfoActivity pending = info(me(login("13912010009", PASSWORD)));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(pending, R.id.cell_info_native);
        assertEquals("身份认证中,籍贯不可修改.", message(dialog(pending, "dialog")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pointsHistoryPagesAndLinksTheRules() {
        long id = server.register("13912010010", PASSWORD);
        // Points 1 to 25 are seeded, so the total is 1 + 2 + ... + 25 = 325.
        for (int value = 1; value <= 25; value++) {
            profiles().addIntegral(id, 0, "每日签到", value);
        }
        View me = me(login("13912010010", PASSWORD));
        me.findViewById(R.id.cell_mine_integral).performClick();
        IntegralListActivity points = open(IntegralListActivity.class);
        RecyclerView list = points.findViewById(R.id.recyclerView);
        // The header, a page of 20 and the row that asks for more.
        waitUntil(() -> list.getAdapter().getItemCount() == 22);
        layout(list);
        assertEquals("325", text(list.getChildAt(0), R.id.textView_integral));
        // The first record row shows +25, the last value seeded.
        assertEquals("+25", text(list.getChildAt(1), R.id.textView_integral));
        // Scrolling to position 21, the load-more row, fetches the other 5 records: 1 header + 25
        // records + 1 load-more row = 27.
        list.scrollToPosition(21);
        layout(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 27);

        // Item 101 opens the rules page, its URL passed as the "input" extra.
        menu(points, 101);
        Intent rule = nextStarted(WebActivity.class);
        assertEquals("http://203.0.113.10:8180/admin/help/queryIntegralRule", rule.getStringExtra("input"));
    }

    @Test
    public void passedCertificationEarnsPoints() {
        long id = account("13912010011", PROFILE + ",\"idNo\":\"" + ID_NO + "\",\"certification\":{\"personalState\":1}");
        MainActivity main = login("13912010011", PASSWORD);
        // A passed review pushed to the main screen shows the points dialog for 实名认证, worth 20
        // points, and marks the stored user as personally certified.
        XGPushManager.sendTextMessage(main, profiles().reviewPersonal(id, true, null));
        AlertDialog earned = dialog(main, "IntegralAdd");
        assertEquals("20", text(earned.getWindow().getDecorView(), R.id.textView_integral));
        assertEquals("实名认证", text(earned.getWindow().getDecorView(), R.id.textView_type));
        assertEquals(20, SharedPreferencesUtils.getUser().getSignInfo().getTotalIntegral());
        assertTrue(SharedPreferencesUtils.getUser().getCertification().isPersonal());
    }

    @Test
    public void completingTheProfileEarnsPointsOnce() {
        // Everything but WeChat is filled in, and the Me tab shows 88%.
        account("13912010012", PROFILE + ",\"idNo\":\"" + ID_NO + "\",\"qq\":\"12345678\",\"icon\":\"/openapi/file/0\"");
        View me = me(login("13912010012", PASSWORD));
        assertEquals("88%", text(me, R.id.textView_integrity));
        InfoActivity info = info(me);
        click(info, R.id.cell_info_weChat);
        InputEditActivity weChat = openForResult(info, InputEditActivity.class);
        assertTrue(submit(weChat, "wx_zhang"));
        answer(info, weChat);
        // Adding WeChat completes the profile: 100%, with 10 points for 完善资料.
        AlertDialog earned = dialog(info, "IntegralAdd");
        assertEquals("10", text(earned.getWindow().getDecorView(), R.id.textView_integral));
        assertEquals("完善资料", text(earned.getWindow().getDecorView(), R.id.textView_type));
        assertEquals("100%", text(me, R.id.textView_integrity));
        assertEquals(10, SharedPreferencesUtils.getUser().getSignInfo().getTotalIntegral());

        // Changing WeChat again keeps the total at 10, so completing the profile pays only once.
        click(info, R.id.cell_info_weChat);
        InputEditActivity again = openForResult(info, InputEditActivity.class);
        assertTrue(submit(again, "wx_li"));
        answer(info, again);
        waitUntil(() -> text(info, R.id.textView_we_chat).equals("wx_li"));
        assertEquals(10, SharedPreferencesUtils.getUser().getSignInfo().getTotalIntegral());
    }
}
