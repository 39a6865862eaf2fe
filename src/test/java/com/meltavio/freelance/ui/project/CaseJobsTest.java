/*
 * Robolectric tests that drive a talent's project cases end to end against a stub server: listing,
 * adding star and ordinary cases with images, form checks, review results pushed to the app,
 * resubmitting, changing, deleting, and viewing cases in a gallery and from another user's side.
 * Each test starts with openMine, which registers an account, adds it as a talent and opens the
 * case list. The helpers move between screens by waiting for the next activity started for a
 * result, opening it, and handing its result back with answer, so the screen that started an
 * activity must be the one that receives its result. Lists are read through rows, which lays the
 * RecyclerView out at a fixed tall size and reduces each row to a "name|count|status" string.
 * Server state is read back through the server field, mostly with caseIds.
 */
package com.meltavio.freelance.ui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavio.freelance.AppTestCase;
import com.meltavio.freelance.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.treasure.TreasureDetailActivity;
import com.meltavio.freelance.ui.treasure.TreasureListActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.CaseHandlers;
import stubserver.TalentHandlers;

public class CaseJobsTest extends AppTestCase {

    /**
     * Every account in these tests registers and logs in with this one password.
     */
    private static final String PASSWORD = "secret1";

    /**
     * The stub server's case handlers, used to read an account's case ids and to build review
     * messages.
     */
    private static CaseHandlers cases() {
        return server.handlers(CaseHandlers.class);
    }

    /**
     * Runs the main looper's pending tasks, so clicks, results and pushes take effect before the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as a master (a talent sees the Me tab's project cell) and opens my cases from it. */
    private static ProjectCaseMineActivity openMine(String mobile) {
        // The account is also added as a talent whose real name is the prefix plus
        // mobile.substring(3), so an eleven-digit mobile keeps its last eight digits; the gallery
        // test searches for exactly that name.
        server.register(mobile, PASSWORD);
        server.handlers(TalentHandlers.class).addTalent(mobile, "{\"realName\":\"案例" + mobile.substring(3) + "\",\"userPost\":2}");
        MainActivity main = login(mobile, PASSWORD);
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        idle();
        View cell = main.findViewById(R.id.cell_mine_project);
        // Checked before the click so a hidden project cell fails here, not on an inert tap.
        assertEquals(View.VISIBLE, cell.getVisibility());
        cell.performClick();
        return open(ProjectCaseMineActivity.class);
    }

    /**
     * Reuses server.register to get the account id for a mobile; the tests call it only after
     * openMine has registered that mobile.
     */
    private static long accountId(String mobile) {
        return server.register(mobile, PASSWORD);
    }

    /** The next activity the caller started for a result (waiting for it), opened. */
    private static <T extends Activity> T openForResult(Activity caller, Class<T> type) {
        // A one-element array lets the waiting lambda store the intent it found, since a lambda
        // can't assign a local variable.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (next[0] = shadowOf(caller).getNextStartedActivityForResult()) != null);
        // Clearing the application's queue of started activities keeps this intent from being
        // found again by a later lookup.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(type.getName(), next[0].intent.getComponent().getClassName());
        return open(type, next[0].intent);
    }

    /** Hands the finished screen's result back to the caller. */
    private static void answer(Activity caller, Activity screen) {
        // The result is complete only once the screen is finishing; receiveResult matches the
        // request by the screen's starting intent and delivers the code and data to the caller's
        // onActivityResult.
        waitUntil(screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static void menu(Activity activity, int id) {
        Toolbar bar = activity.findViewById(R.id.navigationBar);
        // The toolbar's menu may be filled after the screen opens, so the item is awaited;
        // performIdentifierAction returns false if nothing handled it, which fails the assertion.
        waitUntil(() -> bar.getMenu().findItem(id) != null);
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** The alert dialog shown under the tag (waiting for it). */
    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        // The fragment must exist and have built its dialog; until then getDialog returns null.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static List<String> items(AlertDialog dialog) {
        // Reads the labels of the first ListView inside the dialog, in adapter order.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class, null);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static void item(AlertDialog dialog, int position) {
        ListView items = find(dialog.getWindow().getDecorView(), ListView.class, null);
        // performItemClick needs a view for the row, so one is built from the adapter; the
        // position also serves as the id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    /** The first view of that type under the root, and showing that text when text is given. */
    private static <T> T find(View view, Class<T> type, String text) {
        // Depth-first, a parent before its children; when text is given the view is cast to
        // TextView, so callers pass text only with a TextView type. Returns null when nothing
        // matches.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a view, then picks a small image in the picker it opened through the image source dialog. */
    private static void pickImage(FragmentActivity caller, View tapped) throws Exception {
        tapped.performClick();
        idle();
        // Item 1 of the source dialog is the choice that starts the picker, as the ACTION_PICK
        // assertion below confirms.
        item(dialog(caller, "source"), 1);
        // A real 40 by 30 PNG on disk, so the screen receives a readable image file.
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the picker as if the user chose that file, with its file Uri as the result data.
        shadowOf(caller).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Picks a star case's photo for the slot: its image changes once the copy is saved. */
    private static void pickPhoto(ProjectCaseAddActivity add, int slot) throws Exception {
        ImageView view = add.findViewById(slot);
        // The drawable is compared by identity: the wait ends once the view holds a different
        // drawable object.
        Drawable before = view.getDrawable();
        pickImage(add, view);
        waitUntil(() -> view.getDrawable() != before);
    }

    /** Adds an ordinary case's image through the trailing add cell: a cell more. */
    private static void pickCaseImage(ProjectCaseAddActivity add) throws Exception {
        // The last cell is the add cell; a successful pick inserts one cell, so a form with only
        // the add cell goes from 1 child to 2.
        ViewGroup cells = add.findViewById(R.id.viewGroup);
        int count = cells.getChildCount();
        pickImage(add, cells.getChildAt(count - 1).findViewById(R.id.imageView));
        waitUntil(() -> cells.getChildCount() == count + 1);
    }

    /** The list's menu: the type screen. */
    private static ProjectTypeActivity openType(ProjectCaseMineActivity mine) {
        menu(mine, 101);
        return openForResult(mine, ProjectTypeActivity.class);
    }

    /** The add form for a star or an ordinary case, from the type screen. */
    private static ProjectCaseAddActivity openAdd(ProjectTypeActivity type, boolean star) {
        // The type screen's two choices are found by their label text.
        find(type.getWindow().getDecorView(), TextView.class, star ? "添加明星工程" : "添加普通工程").performClick();
        return openForResult(type, ProjectCaseAddActivity.class);
    }

    /** Adds a case from the list with its photos (the three star photos, or an ordinary image); the add form's result
     * goes back through the type screen, and the list reloads. */
    private static void addCase(ProjectCaseMineActivity mine, boolean star, String name, String introduce) throws Exception {
        // Order matters: the type screen starts the add form, so the add form's result goes to the
        // type screen first, and only then does the type screen's result reach the list.
        ProjectTypeActivity type = openType(mine);
        ProjectCaseAddActivity add = openAdd(type, star);
        type(add, R.id.editText_name, name);
        type(add, R.id.editText_introduce, introduce);
        if (star) {
            pickPhoto(add, R.id.imageView_project_work);
            pickPhoto(add, R.id.imageView_project_panorama);
            pickPhoto(add, R.id.imageView_project_water);
        } else {
            pickCaseImage(add);
        }
        click(add, R.id.button_apply);
        answer(type, add);
        answer(mine, type);
    }

    /** The list's rows laid out on a tall screen: "name|count|status" each. */
    private static List<String> rows(Activity activity) {
        return rows(activity.getWindow().getDecorView());
    }

    private static List<String> rows(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Measuring and laying out at exactly 1080 by 40000 pixels gives the RecyclerView room to
        // bind every row, so rows beyond a normal screen height are read too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only children that have a name view count as rows; any other child is skipped.
            if (row.findViewById(R.id.textView_name) != null) {
                // The status part is empty where the row shows no status, as on another user's
                // view of the talent's cases.
                rows.add(text(row, R.id.textView_name) + "|" + text(row, R.id.textView_count) + "|" + text(row, R.id.textView_status));
            }
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The server's review decision on the case, delivered to the app as a push. */
    private static void review(long caseId, boolean pass, String opinion) {
        // The handler returns the push text for the decision, and sending it as a text message has
        // the app handle it as a received push.
        XGPushManager.sendTextMessage(RuntimeEnvironment.getApplication(), cases().review(caseId, pass, opinion));
        idle();
    }

    /** Whether Glide has shown the image it fetched (fading in from the placeholder). */
    private static boolean loaded(ImageView view) {
        // Layer 1 of the transition is the fetched image, faded in over the placeholder in layer
        // 0.
        return view.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) view.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable;
    }

    /** Waits for the list to show these rows. */
    private static void waitRows(Activity activity, String... expected) {
        try {
            // If the wait gives up with an AssertionError, assertEquals compares once more so the
            // failure shows the expected and the actual rows.
            waitUntil(() -> rows(activity).equals(List.of(expected)));
        } catch (AssertionError e) {
            assertEquals(List.of(expected), rows(activity));
        }
    }

    /** The list's row showing that case name (waiting for it). */
    private static View row(Activity activity, String name) {
        return row(activity.getWindow().getDecorView(), name);
    }

    private static View row(View root, String name) {
        // Waits on the row strings, then takes the name view's grandparent as the row, so this
        // relies on the name sitting two levels inside the row layout.
        waitUntil(() -> rows(root).stream().anyMatch(row -> row.startsWith(name + "|")));
        return (View) find(root.findViewById(R.id.recyclerView), TextView.class, name).getParent().getParent();
    }

    /**
     * Two ordinary cases start pending, newest first. caseIds lists them in the order added, so
     * the first id is the first case added, which the pushes pass, and the second is rejected, as
     * the rows afterwards show. The rejection also posts a notification tagged PROJECT_CASE under
     * the case id, whose text holds the case name and the opinion.
     */
    @Test
    public void myCasesShowReviewStatesUpdatedByPushes() throws Exception {
        String mobile = "13914010001";
        ProjectCaseMineActivity mine = openMine(mobile);
        addCase(mine, false, "厨房改造", "橱柜吊顶");
        addCase(mine, false, "卫生间翻新", "防水贴砖");
        waitRows(mine, "卫生间翻新|1张|审核中", "厨房改造|1张|审核中");
        List<Long> ids = cases().caseIds(accountId(mobile));
        review(ids.get(0), true, "合格");
        review(ids.get(1), false, "照片模糊");
        waitRows(mine, "卫生间翻新|1张|审核未通过", "厨房改造|1张|审核通过");
        Notification notice = shadowOf((NotificationManager) mine.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("PROJECT_CASE", ids.get(1).intValue());
        assertEquals("您的工程案例「卫生间翻新」未通过审核：照片模糊", shadowOf(notice).getContentText().toString());
    }

    /**
     * A star case counts its three photos in the row, an ordinary case its single image, and each
     * new case goes to the top of the list.
     */
    @Test
    public void addStarAndOrdinaryCasesWithImages() throws Exception {
        ProjectCaseMineActivity mine = openMine("13914020001");
        addCase(mine, true, "万科城整装", "三室两厅全屋装修");
        waitRows(mine, "万科城整装|3张|审核中");
        addCase(mine, false, "老房翻新", "厨卫改造");
        waitRows(mine, "老房翻新|1张|审核中", "万科城整装|3张|审核中");

        // The phone turned after the image is picked: the form still sends it.
        ProjectTypeActivity type = openType(mine);
        find(type.getWindow().getDecorView(), TextView.class, "添加普通工程").performClick();
        // Built through a controller instead of openForResult so the form can be recreated, as on
        // a rotation, after the image is picked.
        ActivityController<ProjectCaseAddActivity> add = Robolectric.buildActivity(ProjectCaseAddActivity.class,
                shadowOf(type).getNextStartedActivityForResult().intent).setup();
        pickCaseImage(add.get());
        // After recreate, add.get() is the new instance, so the typing, the apply and the result
        // all come from the recreated form.
        add.recreate();
        type(add.get(), R.id.editText_name, "卫生间");
        type(add.get(), R.id.editText_introduce, "防水");
        click(add.get(), R.id.button_apply);
        answer(type, add.get());
        answer(mine, type);
        waitRows(mine, "卫生间|1张|审核中", "老房翻新|1张|审核中", "万科城整装|3张|审核中");
    }

    /**
     * The star form checks in a fixed order: name (whitespace only counts as empty), introduction,
     * then panorama, water and work photos, each refusal shown as a toast. Once anything was
     * edited, back asks for confirmation in the dialog tagged "dialog" and the form stays open.
     */
    @Test
    public void addFormRefusesMissingNameIntroductionOrPhoto() throws Exception {
        String mobile = "13914030001";
        ProjectTypeActivity type = openType(openMine(mobile));
        ProjectCaseAddActivity star = openAdd(type, true);
        assertEquals("添加明星工程", star.getTitle().toString());
        type(star, R.id.editText_name, "  ");
        click(star, R.id.button_apply);
        assertEquals("请填写工程名称", ShadowToast.getTextOfLatestToast());
        type(star, R.id.editText_name, "别墅整装");
        click(star, R.id.button_apply);
        assertEquals("请填写工程介绍", ShadowToast.getTextOfLatestToast());
        type(star, R.id.editText_introduce, "三层别墅");
        click(star, R.id.button_apply);
        assertEquals("请上传工程全景照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(star, R.id.imageView_project_panorama);
        click(star, R.id.button_apply);
        assertEquals("请上传水电施工照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(star, R.id.imageView_project_water);
        click(star, R.id.button_apply);
        assertEquals("请上传施工照片", ShadowToast.getTextOfLatestToast());
        star.onBackPressed();
        assertEquals("确定放弃本次编辑吗？", ((TextView) dialog(star, "dialog").findViewById(android.R.id.message)).getText().toString());
        assertFalse(star.isFinishing());

        ProjectCaseAddActivity ordinary = openAdd(type, false);
        type(ordinary, R.id.editText_name, "阳台");
        type(ordinary, R.id.editText_introduce, "封阳台");
        click(ordinary, R.id.button_apply);
        assertEquals("请上传工程图片", ShadowToast.getTextOfLatestToast());
        // None of the refused applies created a case on the server.
        assertTrue(cases().caseIds(accountId(mobile)).isEmpty());

        // A name typed but not applied is an edit too; an untouched form just closes.
        ProjectCaseAddActivity typed = openAdd(type, false);
        type(typed, R.id.editText_name, "阳台");
        typed.onBackPressed();
        assertEquals("确定放弃本次编辑吗？", ((TextView) dialog(typed, "dialog").findViewById(android.R.id.message)).getText().toString());
        assertFalse(typed.isFinishing());
        ProjectCaseAddActivity untouched = openAdd(type, false);
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
    }

    /**
     * A rejected case opens in the add form for editing: the opinion shows and apply is enabled.
     * Its cells are one image plus the add cell, so deleting the image through the delete dialog
     * leaves only the add cell and apply is refused until a new image is picked. Once resubmitted
     * the case is pending again, and reopening it shows the new name with apply disabled and the
     * opinion hidden.
     */
    @Test
    public void resubmitRejectedCase() throws Exception {
        String mobile = "13914040001";
        ProjectCaseMineActivity mine = openMine(mobile);
        addCase(mine, false, "旧名", "旧介绍");
        long id = cases().caseIds(accountId(mobile)).get(0);
        review(id, false, "照片不清晰");
        waitRows(mine, "旧名|1张|审核未通过");

        row(mine, "旧名").performClick();
        ProjectCaseAddActivity edit = open(ProjectCaseAddActivity.class);
        waitUntil(() -> edit.findViewById(R.id.textView_opinion).getVisibility() == View.VISIBLE);
        assertEquals("审核:照片不清晰", text(edit.getWindow().getDecorView(), R.id.textView_opinion));
        assertEquals("旧名", text(edit.getWindow().getDecorView(), R.id.editText_name));
        assertTrue(edit.findViewById(R.id.button_apply).isEnabled());
        type(edit, R.id.editText_name, "新名");
        ViewGroup cells = edit.findViewById(R.id.viewGroup);
        assertEquals(2, cells.getChildCount());
        cells.getChildAt(0).findViewById(R.id.imageButton).performClick();
        idle();
        dialog(edit, "delete").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, cells.getChildCount());
        click(edit, R.id.button_apply);
        assertEquals("请上传工程图片", ShadowToast.getTextOfLatestToast());
        pickCaseImage(edit);
        click(edit, R.id.button_apply);
        waitUntil(edit::isFinishing);
        waitRows(mine, "旧名|1张|审核中");

        row(mine, "旧名").performClick();
        ProjectCaseAddActivity again = open(ProjectCaseAddActivity.class);
        waitUntil(() -> text(again.getWindow().getDecorView(), R.id.editText_name).equals("新名"));
        assertFalse(again.findViewById(R.id.button_apply).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.textView_opinion).getVisibility());
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.viewGroup)).getChildCount());
    }

    /**
     * A passed case opens the detail screen instead of the form. Menu item 0x11 opens the info
     * form, whose 0x65 item saves; an empty name is refused, and the saved result updates the
     * detail's name. Item 0x12 opens the image screen, whose grid has two items for this one-image
     * case. Reopening from the list shows the changed name.
     */
    @Test
    public void changePassedCaseInfoAndImages() throws Exception {
        String mobile = "13914050001";
        ProjectCaseMineActivity mine = openMine(mobile);
        addCase(mine, false, "客厅吊顶", "石膏板吊顶");
        review(cases().caseIds(accountId(mobile)).get(0), true, "合格");
        row(mine, "客厅吊顶").performClick();
        ProjectCaseDetailActivity detail = open(ProjectCaseDetailActivity.class);
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.textView_name).equals("工程名称：客厅吊顶"));

        menu(detail, 0x11);
        ProjectChangeInfoActivity info = openForResult(detail, ProjectChangeInfoActivity.class);
        assertEquals("客厅吊顶", text(info.getWindow().getDecorView(), R.id.editText_name));
        type(info, R.id.editText_name, "");
        menu(info, 0x65);
        assertEquals("请填写工程名称", ShadowToast.getTextOfLatestToast());
        type(info, R.id.editText_name, "客厅集成吊顶");
        type(info, R.id.editText_introduce, "铝扣板吊顶");
        menu(info, 0x65);
        answer(detail, info);
        assertEquals("工程名称：客厅集成吊顶", text(detail.getWindow().getDecorView(), R.id.textView_name));

        menu(detail, 0x12);
        ProjectChangeImageActivity images = openForResult(detail, ProjectChangeImageActivity.class);
        assertEquals("修改案例图片", images.getTitle().toString());
        RecyclerView grid = images.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());

        row(mine, "客厅吊顶").performClick();
        ProjectCaseDetailActivity reopened = open(ProjectCaseDetailActivity.class);
        waitUntil(() -> text(reopened.getWindow().getDecorView(), R.id.textView_name).equals("工程名称：客厅集成吊顶"));
    }

    /**
     * A pending case's context menu offers only the details item; after a rejection the delete
     * item appears at position 1, and choosing it empties the list and the account's cases on the
     * server.
     */
    @Test
    public void deleteCaseByLongPress() throws Exception {
        String mobile = "13914060001";
        ProjectCaseMineActivity mine = openMine(mobile);
        addCase(mine, false, "门窗安装", "断桥铝门窗");
        waitUntil(() -> rows(mine).size() == 1);
        row(mine, "门窗安装").performLongClick();
        assertEquals(List.of("详情"), items(dialog(mine, "context")));
        dialog(mine, "context").dismiss();
        review(cases().caseIds(accountId(mobile)).get(0), false, "信息不全");

        row(mine, "门窗安装").performLongClick();
        AlertDialog menu = dialog(mine, "context");
        assertEquals(List.of("详情", "删除"), items(menu));
        item(menu, 1);
        waitUntil(() -> rows(mine).isEmpty());
        assertTrue(cases().caseIds(accountId(mobile)).isEmpty());
    }

    /**
     * The star case is passed and the ordinary one left pending. On the owner's detail, tapping
     * the work photo opens a three-page gallery at page 2. Another user finds the talent by the
     * real name set in openMine and sees only the passed case, with no status, no 0x11 item, and a
     * gallery opened at page 0 from the panorama photo.
     */
    @Test
    public void caseDetailGalleryAndAnotherTalentsCases() throws Exception {
        String mobile = "13914070001";
        ProjectCaseMineActivity mine = openMine(mobile);
        addCase(mine, true, "独栋别墅", "别墅整装");
        addCase(mine, false, "待审的案例", "还在审核");
        review(cases().caseIds(accountId(mobile)).get(0), true, "合格");
        row(mine, "独栋别墅").performClick();
        ProjectCaseDetailActivity detail = open(ProjectCaseDetailActivity.class);
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.textView_name).equals("工程名称：独栋别墅"));
        assertEquals("我的施工照片", text(detail.getWindow().getDecorView(), R.id.textView_workTitle));
        click(detail, R.id.imageView_project_work);
        ProjectGalleryActivity gallery = open(ProjectGalleryActivity.class);
        assertEquals("明星工程", gallery.getTitle().toString());
        assertEquals("工程介绍：别墅整装", text(gallery.getWindow().getDecorView(), R.id.textView));
        ViewPager pages = gallery.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(2, pages.getCurrentItem());
        // The ViewPager's last child is polled until Glide has shown its fetched image.
        waitUntil(() -> loaded((ImageView) pages.getChildAt(pages.getChildCount() - 1)));

        // Another user sees the talent's passed cases on the talent's detail screen.
        MainActivity main = login("13914070002", PASSWORD);
        click(main, R.id.layout_master);
        TreasureListActivity talents = open(TreasureListActivity.class);
        Toolbar bar = talents.findViewById(R.id.navigationBar);
        ((SearchView) MenuItemCompat.getActionView(bar.getMenu().getItem(0))).setQuery("案例14070001", false);
        waitUntil(() -> find(talents.findViewById(R.id.recyclerView), TextView.class, "案例14070001") != null);
        View name = find(talents.findViewById(R.id.recyclerView), TextView.class, "案例14070001");
        // The name text may not be clickable itself, so the walk climbs to the nearest ancestor
        // with a click listener.
        while (!name.hasOnClickListeners()) {
            name = (View) name.getParent();
        }
        name.performClick();
        TreasureDetailActivity talent = open(TreasureDetailActivity.class);
        waitUntil(() -> talent.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        ViewPager tabs = talent.findViewById(R.id.viewPager);
        // The tab title counts only the passed case; the pending one is left out.
        assertEquals("工程案例（1）", tabs.getAdapter().getPageTitle(1).toString());
        tabs.setCurrentItem(1);
        idle();
        // The cases are read from the ProjectFragment's view, since the talent screen shows them
        // inside its pager rather than in its own layout.
        View projects = talent.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ProjectFragment).findFirst().get().getView();
        waitUntil(() -> rows(projects).equals(List.of("独栋别墅|3张|")));
        row(projects, "独栋别墅").performClick();
        ProjectCaseDetailActivity other = open(ProjectCaseDetailActivity.class);
        waitUntil(() -> text(other.getWindow().getDecorView(), R.id.textView_name).equals("工程名称：独栋别墅"));
        assertEquals("施工照片", text(other.getWindow().getDecorView(), R.id.textView_workTitle));
        assertNull(((Toolbar) other.findViewById(R.id.navigationBar)).getMenu().findItem(0x11));
        click(other, R.id.imageView_project_panorama);
        assertEquals(0, ((ViewPager) open(ProjectGalleryActivity.class).findViewById(R.id.viewPager)).getCurrentItem());
    }
}
