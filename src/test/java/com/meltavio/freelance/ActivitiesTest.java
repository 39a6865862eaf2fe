/*
 * Opens each activity declared in the app's manifest under Robolectric, logged in against the stub
 * server, and checks that it neither throws nor finishes unexpectedly. intents() builds, for
 * activities that read extras, an intent that carries the values they expect; every other activity
 * gets a bare intent naming it. After setup the main looper is run repeatedly, so server replies
 * posted from worker threads reach the screen before it is judged. Problems are collected rather
 * than thrown, so one run reports every activity that fails.
 */
package com.meltavio.freelance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.InputType;

import com.meltavio.freelance.domain.Certification;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Address;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.engine.domain.order.OrderDetail;
import com.meltavio.freelance.engine.domain.user.Candidate;
import com.meltavio.freelance.external.AuthReq;
import com.meltavio.freelance.external.ExternalRelay;
import com.meltavio.freelance.external.ExternalUser;
import com.meltavio.freelance.external.QQProxy;
import com.meltavio.freelance.external.WXResultActivity;
import com.meltavio.freelance.ui.ResetActivity;
import com.meltavio.freelance.ui.WelcomeActivity;
import com.meltavio.freelance.ui.account.ExternalLoginActivity;
import com.meltavio.freelance.ui.account.ExternalShellActivity;
import com.meltavio.freelance.ui.account.LoginActivity;
import com.meltavio.freelance.ui.account.PasswordActivity;
import com.meltavio.freelance.ui.account.VerifyMobileActivity;
import com.meltavio.freelance.ui.address.AddressListActivity;
import com.meltavio.freelance.ui.address.EditAddressActivity;
import com.meltavio.freelance.ui.common.AdminActivity;
import com.meltavio.freelance.ui.common.GalleryActivity;
import com.meltavio.freelance.ui.common.InputEditActivity;
import com.meltavio.freelance.ui.common.SkillsActivity;
import com.meltavio.freelance.ui.common.WebActivity;
import com.meltavio.freelance.ui.common.WxPayActivity;
import com.meltavio.freelance.ui.job.JobChangeActivity;
import com.meltavio.freelance.ui.job.JobDetailActivity;
import com.meltavio.freelance.ui.me.CandidateDetailActivity;
import com.meltavio.freelance.ui.me.CertifyCandidateActivity;
import com.meltavio.freelance.ui.project.ProjectCaseAddActivity;
import com.meltavio.freelance.ui.project.ProjectCaseDetailActivity;
import com.meltavio.freelance.ui.project.ProjectChangeImageActivity;
import com.meltavio.freelance.ui.project.ProjectChangeInfoActivity;
import com.meltavio.freelance.ui.project.ProjectGalleryActivity;
import com.meltavio.freelance.ui.project.ProjectTypeActivity;
import com.meltavio.freelance.ui.service.CertificateActivity;
import com.meltavio.freelance.ui.service.ManageAreaActivity;
import com.meltavio.freelance.ui.service.ManageAreaExActivity;
import com.meltavio.freelance.ui.service.MoreInfoSampleActivity;
import com.meltavio.freelance.ui.service.RecommendListActivity;
import com.meltavio.freelance.ui.service.ServiceDetailActivity;
import com.meltavio.freelance.ui.service.UpdateDescribeActivity;
import com.meltavio.freelance.ui.service.UpdateOldBuyerActivity;
import com.meltavio.freelance.ui.service.UpdateOldProjectActivity;
import com.meltavio.freelance.ui.service.UpdateSuccessfulCaseActivity;
import com.meltavio.freelance.ui.treasure.JobSignActivity;
import com.meltavio.freelance.ui.treasure.TreasureDetailActivity;
import com.meltavio.freelance.ui.treasure.TreasureListActivity;
import com.meltavio.freelance.ui.treasure.TreasureSearchActivity;
import com.meltavio.freelance.wxapi.WXEntryActivity;
import com.meltavio.tool.match.WeChatMatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.TalentHandlers;

public class ActivitiesTest extends AppTestCase {

    /**
     * Builds an Admin with only id and name set; its other fields keep their defaults.
     */
    private static Admin admin(long id, String name) {
        Admin admin = new Admin();
        admin.setId(id);
        admin.setName(name);
        return admin;
    }

    /**
     * Builds a User with one skill. The chain on the skills line relies on getService() of a new
     * User returning an object, not null.
     */
    private static User treasure() {
        User user = new User();
        user.setId(1);
        user.setName("李师傅");
        user.setType(2);
        user.setCertification(new Certification());
        Skill skill = new Skill();
        skill.setId(1);
        skill.setName("水电工");
        // The list is wrapped in an ArrayList, not left as the fixed-size list from Arrays.asList.
        user.getService().setSkills(new ArrayList<>(Arrays.asList(skill)));
        return user;
    }

    /**
     * The icon list holds one empty Attachment, so it is not empty.
     */
    private static ProjectCase projectCase() {
        ProjectCase project = new ProjectCase();
        project.setId(1);
        project.setName("厨房改造");
        project.setIntroduce("三十平米的厨房");
        project.setIcons(new ArrayList<>(Arrays.asList(new Attachment())));
        return project;
    }

    /** The intents the activities' makeIntent methods or their callers give, for those that read extras. */
    private static Map<Class<?>, Intent> intents(Context context, long talentId) {
        // Keyed by activity class; everyActivityOpens looks each manifest entry up here and falls
        // back to a bare intent.
        Map<Class<?>, Intent> intents = new HashMap<>();
        ExternalUser external = new ExternalUser();
        external.setNickName("qq用户");
        // A QQ login cached by an earlier test would let the relay finish at once.
        new QQProxy().logout();
        // Built only after the logout above, so the relay starts without a cached login.
        intents.put(ExternalRelay.class, ExternalRelay.makeIntent(context, new QQProxy(), new AuthReq()));
        intents.put(ExternalLoginActivity.class, ExternalLoginActivity.makeIntent(context, "token", 1));
        intents.put(ExternalShellActivity.class, ExternalShellActivity.makeIntent(context, 1, external, "token"));
        intents.put(LoginActivity.class, LoginActivity.makeIntent(context));
        intents.put(VerifyMobileActivity.class, VerifyMobileActivity.makeIntent(context, null, 0));
        intents.put(PasswordActivity.class, PasswordActivity.makeIntent(context, "token", "13906000001", 0));
        // AddressListActivity has no makeIntent here, so its extra is put by hand.
        intents.put(AddressListActivity.class, new Intent(context, AddressListActivity.class).putExtra("choose", true));
        // This one fully filled address (province, city, region, street) also fills the address
        // lists for both area screens further down.
        Address address = new Address();
        address.setProvince(admin(110000, "北京市"));
        address.setCity(admin(110100, "北京市"));
        address.setRegion(admin(110105, "朝阳区"));
        address.setStreet("建国路1号");
        intents.put(EditAddressActivity.class, new Intent(context, EditAddressActivity.class)
                .putExtra(EditAddressActivity.ADDRESS, address));
        // The title comes from a string resource, not a literal.
        intents.put(AdminActivity.class, AdminActivity.makeIntent(context, R.string.title_city, 2, true, true));
        intents.put(GalleryActivity.class, GalleryActivity.makeIntent(context, "头像", "http://203.0.113.10:8180/a.png"));
        // The extras are put by hand under the keys the screen reads. The WeChatMatch object
        // passes as an extra only through putExtra's Serializable or Parcelable overload.
        intents.put(InputEditActivity.class, new Intent(context, InputEditActivity.class)
                .putExtra("activity_title", "修改微信").putExtra("old_info", "wx1").putExtra("input_length", 15)
                .putExtra("input_type", InputType.TYPE_CLASS_TEXT).putExtra("edit_input_msg", "请输入需要修改的微信号码")
                .putExtra("input_error_msg", "请输入正确的微信号码").putExtra("edit_match", new WeChatMatch()));
        // An empty skill list is passed, so the screen starts with no current skills.
        intents.put(SkillsActivity.class, new Intent(context, SkillsActivity.class).putExtra("activity_title", "添加技能")
                .putParcelableArrayListExtra("cur_skill_List", new ArrayList<Skill>()));
        intents.put(WebActivity.class, WebActivity.makeIntent(context, "招工样例", "http://203.0.113.10:8180/sample.html"));
        intents.put(WxPayActivity.class, new Intent(context, WxPayActivity.class)
                .putExtra(WxPayActivity.ORDER, new OrderDetail()));
        intents.put(JobChangeActivity.class, new Intent(context, JobChangeActivity.class).putExtra("moveJob", true));
        intents.put(JobDetailActivity.class, new Intent(context, JobDetailActivity.class).putExtra(JobDetailActivity.JOB_ID, 1L));
        // The same Candidate goes into the intents of both candidate screens.
        Candidate candidate = new Candidate();
        candidate.setTreasure(treasure());
        candidate.setRemark("请帮我推荐");
        intents.put(CandidateDetailActivity.class, new Intent(context, CandidateDetailActivity.class)
                .putExtra(CandidateDetailActivity.CANDIDATE, candidate));
        intents.put(CertifyCandidateActivity.class, new Intent(context, CertifyCandidateActivity.class)
                .putExtra(CertifyCandidateActivity.CANDIDATE, candidate));
        // projectCase() is called anew for each of the four project intents, so no two of them
        // share a ProjectCase instance.
        intents.put(ProjectCaseAddActivity.class, ProjectCaseAddActivity.makeIntent(context, projectCase()));
        intents.put(ProjectCaseDetailActivity.class, ProjectCaseDetailActivity.makeIntent(context, projectCase(), true));
        intents.put(ProjectChangeImageActivity.class, new Intent(context, ProjectChangeImageActivity.class)
                .putExtra("project", projectCase()));
        intents.put(ProjectChangeInfoActivity.class, new Intent(context, ProjectChangeInfoActivity.class)
                .putExtra("project", projectCase()));
        // A one-entry URL list is used.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://203.0.113.10:8180/a.png"));
        intents.put(ProjectGalleryActivity.class, ProjectGalleryActivity.makeIntent(context, "厨房改造", "三十平米的厨房", urls, 0));
        intents.put(ProjectTypeActivity.class, ProjectTypeActivity.makeIntent(context));
        // A one-entry list, so the index 0 put beside it points at its only element.
        ArrayList<Attachment> certificates = new ArrayList<>(Arrays.asList(new Attachment()));
        intents.put(CertificateActivity.class, new Intent(context, CertificateActivity.class)
                .putExtra("index", 0).putExtra("source", certificates));
        ArrayList<Address> addresses = new ArrayList<>(Arrays.asList(address));
        intents.put(ManageAreaActivity.class, new Intent(context, ManageAreaActivity.class)
                .putParcelableArrayListExtra("addresses", addresses));
        intents.put(ManageAreaExActivity.class, new Intent(context, ManageAreaExActivity.class)
                .putParcelableArrayListExtra(ManageAreaExActivity.RESULT_LIST, addresses));
        intents.put(MoreInfoSampleActivity.class, MoreInfoSampleActivity.makeIntent(context, 1));
        intents.put(RecommendListActivity.class, new Intent(context, RecommendListActivity.class).putExtra("postType", 2));
        intents.put(ServiceDetailActivity.class, new Intent(context, ServiceDetailActivity.class)
                .putExtra(ServiceDetailActivity.SERVICE_TYPE, 1));
        intents.put(UpdateDescribeActivity.class, UpdateDescribeActivity.makeIntent(context, "十年经验", 2));
        intents.put(UpdateOldBuyerActivity.class, UpdateOldBuyerActivity.makeIntent(context, "王先生"));
        intents.put(UpdateOldProjectActivity.class, UpdateOldProjectActivity.makeIntent(context, "万科小区"));
        intents.put(UpdateSuccessfulCaseActivity.class, UpdateSuccessfulCaseActivity.makeIntent(context, "厨房改造"));
        intents.put(JobSignActivity.class, JobSignActivity.makeIntent(context, 1));
        // talentId is the id the stub server returned from addTalent in the test, so the detail
        // screen asks about a talent that exists there.
        intents.put(TreasureDetailActivity.class, TreasureDetailActivity.makeIntent(context, talentId, 2, 2));
        intents.put(TreasureListActivity.class, new Intent(context, TreasureListActivity.class)
                .putExtra(TreasureListActivity.TREASURE_TYPE, 3));
        intents.put(TreasureSearchActivity.class, new Intent(context, TreasureSearchActivity.class)
                .putExtra(TreasureSearchActivity.TREASURE_TYPE, 2));
        return intents;
    }

    /** Activities that hand on or answer and close at once by design. */
    private static final List<Class<?>> CLOSING = Arrays.asList(WelcomeActivity.class, ResetActivity.class,
            WXResultActivity.class, WXEntryActivity.class);

    /** Every activity of the manifest opens (logged in) and stays open, replies of the server included. */
    @Test
    public void everyActivityOpens() throws Exception {
        // Registers and logs in. From here every activity below opens with a logged-in user, and
        // the main screen has already been opened once.
        login("13906000001", "secret1");
        // Adds a second account as a talent on the server; its id feeds TreasureDetailActivity's
        // intent.
        long talentId = server.handlers(TalentHandlers.class).addTalent("13906000002", "{\"userPost\": 2, \"realName\": \"李师傅\"}");
        Context context = RuntimeEnvironment.getApplication();
        // The map is built once, after login, and each entry is used at most once, for its own
        // class.
        Map<Class<?>, Intent> intents = intents(context, talentId);
        // Reads the activities of the app's own package from the merged manifest; this is the list
        // that is walked and counted.
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // This line runs outside the try, so a manifest entry that is missing or not an
            // Activity fails the whole test at once instead of adding a failure line.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            try {
                // setup() runs create, start, resume and the steps after them; an exception in any
                // of them is caught below.
                Activity activity = Robolectric.buildActivity(type, intents.getOrDefault(type, new Intent(context, type)))
                        .setup().get();
                // Twenty rounds of idling the main looper with a 20 ms sleep each, so at least
                // about 400 ms, give replies arriving from worker threads time to be posted and
                // handled.
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                // A failure is recorded only on a mismatch. For example, LoginActivity finishing
                // gives "closed at once", and WelcomeActivity still running gives "stayed open";
                // an activity in CLOSING that finishes passes.
                if (activity.isFinishing() != CLOSING.contains(type)) {
                    failures.add(info.name + (activity.isFinishing() ? " closed at once" : " stayed open"));
                }
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                failures.add(info.name + ": " + trace);
            }
        }
        // Adding an activity to the manifest or removing one changes this count, so the test fails
        // here.
        assertEquals(60, activities.length);
        // Joining the failures into one string makes the assertion message show all of them; the
        // string is empty only when none failed.
        assertEquals("", String.join("\n", failures));
    }
}
