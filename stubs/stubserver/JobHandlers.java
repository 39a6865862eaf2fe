/*
 * Stub backend server (stand-in for the app's server, which can't be had): jobs posted by employers, their sign-ups and reports.
 * A published job waits for the back office's audit (audit(...)), which pushes the result to the publisher; only passed
 * jobs are listed. Regions come from the region catalogue the app bundles (src/main/sql/bsf_common.sql).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public final class JobHandlers {

    private static final int AUDIT_SUBMIT = 1;
    private static final int AUDIT_PASS = 2;
    private static final int AUDIT_NOT_PASS = 3;

    private static final class Job {
        final long id;
        final Store.Account publisher;
        /** The job as the app reads it (JobInfoDTO.NetDto's names), without its publisher. */
        final JsonObject project = new JsonObject();
        final List<Long> applicants = new ArrayList<>();

        Job(long id, Store.Account publisher) {
            this.id = id;
            this.publisher = publisher;
        }

        int audit() {
            return project.get("auditState").getAsInt();
        }
    }

    private final Store store;
    private final Map<Long, Job> jobs = new LinkedHashMap<>();
    /** Region id → {id, pid, name, indexLetter}: the store's catalogue. */
    private final Map<Long, JsonObject> regions;
    /** Reported account id → the reports on it: {reporterId, problem, time}. */
    private final Map<Long, List<JsonObject>> reports = new HashMap<>();

    JobHandlers(Store store) {
        this.store = store;
        regions = store.regions;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long number(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The account as a job's publisher or an applicant shows it; no service yet counts as none. */
    private JsonObject userJson(Store.Account account) {
        JsonObject user = store.userJson(account);
        if (!user.has("service")) {
            JsonObject service = new JsonObject();
            service.add("servicerSkills", new JsonArray());
            user.add("service", service);
        }
        return user;
    }

    private JsonObject projectJson(Job job) {
        JsonObject project = job.project.deepCopy();
        project.add("publisher", userJson(job.publisher));
        return project;
    }

    /** One page (pageNo, pageSize) of the items, newest first, as entities [{key: item}]. */
    private static JsonObject page(Call call, List<JsonObject> items, String key) {
        long pageNo = Math.max(1, number(call.param("pageNo")));
        long pageSize = number(call.param("pageSize")) > 0 ? number(call.param("pageSize")) : 20;
        JsonArray slice = new JsonArray();
        for (int i = items.size() - 1 - (int) ((pageNo - 1) * pageSize); i >= 0 && slice.size() < pageSize; i--) {
            slice.add(items.get(i));
        }
        JsonObject reply = Call.entities(key, slice);
        reply.addProperty("pageNo", pageNo);
        reply.addProperty("pageSize", pageSize);
        reply.addProperty("totalPage", (items.size() + pageSize - 1) / pageSize);
        reply.addProperty("totalResults", items.size());
        return reply;
    }

    private JsonObject jobPage(Call call, Predicate<Job> filter) {
        String keyWord = call.param("keyWord");
        List<JsonObject> items = new ArrayList<>();
        for (Job job : jobs.values()) {
            if (filter.test(job) && (keyWord == null || job.project.get("title").getAsString().contains(keyWord)
                    || job.project.get("workRequire").getAsString().contains(keyWord))) {
                items.add(projectJson(job));
            }
        }
        return page(call, items, "project");
    }

    /** The id's region and the ids of its city and province. */
    private List<Long> regionPath(long id) {
        List<Long> path = new ArrayList<>();
        for (JsonObject region = regions.get(id); region != null; region = regions.get(id)) {
            path.add(id);
            id = region.get("pid").getAsLong();
        }
        return path;
    }

    /** Passed jobs, narrowed by the most precise region given, the pay type and the publisher's personal certification. */
    @Api("project/list.json")
    synchronized JsonObject list(Call call) {
        long region = number(call.param("thirdLocation") != null ? call.param("thirdLocation")
                : call.param("secordLocation") != null ? call.param("secordLocation") : call.param("firstLocation"));
        long payType = number(call.param("payType"));
        boolean certified = "true".equals(call.param("filterCertification"));
        return jobPage(call, job -> job.audit() == AUDIT_PASS
                && (region < 0 || regionPath(job.project.getAsJsonObject("workSite").get("id").getAsLong()).contains(region))
                && (payType < 0 || job.project.getAsJsonObject("payType").get("id").getAsLong() == payType)
                && (!certified || personal(job.publisher)));
    }

    private boolean personal(Store.Account account) {
        JsonObject certification = userJson(account).getAsJsonObject("certification");
        return certification.has("personal") && certification.get("personal").getAsBoolean();
    }

    @Api(value = "project/myList.json", login = true)
    synchronized JsonObject myList(Call call) {
        return jobPage(call, job -> job.publisher == call.user);
    }

    /** Every look at a job counts as a view. */
    @Api("project/detail.json")
    synchronized JsonObject detail(Call call) {
        Job job = jobs.get(number(call.param("id")));
        if (job == null) {
            return Call.fail(Call.ERROR, "该招工信息不存在或已删除");
        }
        job.project.addProperty("pageView", job.project.get("pageView").getAsInt() + 1);
        return Call.entity("project", projectJson(job));
    }

    @Api(value = "project/apply.json", login = true)
    synchronized JsonObject apply(Call call) {
        Job job = jobs.get(number(call.param("projectId")));
        if (job == null || job.audit() != AUDIT_PASS) {
            return Call.fail(Call.ERROR, "该招工信息不存在或已删除");
        }
        if (job.project.get("RECRUIT_TYPE").getAsInt() != 1) {
            return Call.fail(Call.ERROR, "该招工信息不接受报名，请电话联系");
        }
        if (job.project.get("FILLED_FLG").getAsInt() == 1) {
            return Call.fail(Call.ERROR, "该招工已招满");
        }
        if (job.publisher == call.user) {
            return Call.fail(Call.ERROR, "不能报名自己发布的招工");
        }
        if (job.applicants.contains(call.user.id)) {
            return Call.fail(Call.ERROR, "您已报名过该招工");
        }
        job.applicants.add(call.user.id);
        return Call.ok();
    }

    /** The caller's own job, or null. */
    private Job mine(Call call, String idParam) {
        Job job = jobs.get(number(call.param(idParam)));
        return job != null && job.publisher == call.user ? job : null;
    }

    @Api(value = "project/applyFull.json", login = true)
    synchronized JsonObject applyFull(Call call) {
        Job job = mine(call, "projectId");
        if (job == null || job.audit() != AUDIT_PASS) {
            return Call.fail(Call.ERROR, "只能对审核通过的本人招工设置招满");
        }
        job.project.addProperty("FILLED_FLG", 1);
        return Call.ok();
    }

    @Api(value = "project/getApplyPerson.json", login = true)
    synchronized JsonObject applyPersons(Call call) {
        Job job = mine(call, "projectId");
        if (job == null) {
            return Call.fail(Call.ERROR, "该招工信息不存在或已删除");
        }
        List<JsonObject> users = new ArrayList<>();
        for (long id : job.applicants) {
            users.add(userJson(store.accounts.get(id)));
        }
        return page(call, users, "user");
    }

    @Api(value = "project/delete.json", login = true)
    synchronized JsonObject delete(Call call) {
        if (!call.useToken()) {
            return Call.fail(Call.ERROR, "表单已失效，请重新提交");
        }
        Job job = mine(call, "id");
        if (job == null || job.audit() == AUDIT_SUBMIT) {
            return Call.fail(Call.ERROR, "该招工信息正在审核或不存在，不能删除");
        }
        jobs.remove(job.id);
        return Call.ok();
    }

    @Api(value = "project/nowPublish.json", login = true)
    synchronized JsonObject nowPublish(Call call) {
        if (!call.useToken()) {
            return Call.fail(Call.ERROR, "表单已失效，请重新提交");
        }
        Object job = publish(call.user, call::param);
        return job instanceof JsonObject ? (JsonObject) job : Call.ok();
    }

    /** Files the job the form describes (nowPublish.json's fields) for audit: its id, or the error reply. */
    private Object publish(Store.Account publisher, Function<String, String> form) {
        for (String name : new String[]{"title", "peopleNumber", "pay", "payType.id", "workSite.id", "address",
                "workRequire", "contacts", "phone", "recruitType"}) {
            if (form.apply(name) == null || form.apply(name).trim().isEmpty()) {
                return Call.fail(Call.ERROR, "招工信息不完整");
            }
        }
        JsonObject payType = null;
        for (JsonElement type : store.seed.getAsJsonArray("payTypes")) {
            if (type.getAsJsonObject().get("id").getAsLong() == number(form.apply("payType.id"))) {
                payType = type.getAsJsonObject();
            }
        }
        List<Long> path = regionPath(number(form.apply("workSite.id")));
        double pay;
        try {
            pay = Double.parseDouble(form.apply("pay"));
        } catch (NumberFormatException e) {
            pay = -1;
        }
        if (payType == null || path.size() != 3 || number(form.apply("peopleNumber")) <= 0 || pay < 0) {
            return Call.fail(Call.ERROR, "招工信息有误");
        }
        Job job = new Job(store.nextId(), publisher);
        JsonObject p = job.project;
        p.addProperty("id", job.id);
        p.addProperty("billsNo", String.format("ZG%s%06d", new SimpleDateFormat("yyyyMMdd").format(new Date()), job.id));
        p.addProperty("title", form.apply("title").trim());
        p.addProperty("peopleNumber", number(form.apply("peopleNumber")));
        p.addProperty("pay", pay);
        p.add("payType", payType);
        p.add("workSite", regions.get(path.get(0)));
        p.addProperty("fullAddress", regions.get(path.get(2)).get("name").getAsString()
                + regions.get(path.get(1)).get("name").getAsString() + regions.get(path.get(0)).get("name").getAsString()
                + form.apply("address").trim());
        p.addProperty("workRequire", form.apply("workRequire").trim());
        p.addProperty("contacts", form.apply("contacts").trim());
        p.addProperty("phone", form.apply("phone").trim());
        p.addProperty("RECRUIT_TYPE", number(form.apply("recruitType")) == 1 ? 1 : 0);
        p.addProperty("FILLED_FLG", 0);
        p.addProperty("publishState", 1);
        p.addProperty("auditState", AUDIT_SUBMIT);
        p.addProperty("publishTime", now());
        p.addProperty("pageView", 0);
        jobs.put(job.id, job);
        return job.id;
    }

    /** Publishes a job for a run or a test, as nowPublish.json does; its id. */
    public synchronized long publish(long accountId, Map<String, String> form) {
        Object id = publish(store.accounts.get(accountId), form::get);
        if (!(id instanceof Long)) {
            throw new IllegalArgumentException(id.toString());
        }
        return (Long) id;
    }

    /** The back office's audit of a submitted job: the result is pushed to its publisher; the push's content. */
    public synchronized String audit(long jobId, boolean pass, String opinion) {
        Job job = jobs.get(jobId);
        job.project.addProperty("auditState", pass ? AUDIT_PASS : AUDIT_NOT_PASS);
        job.project.addProperty("auditOpinion", opinion);
        JsonObject content = new JsonObject();
        content.addProperty("type", pass ? "projectAuditPass" : "projectAuditFail");
        content.addProperty("content", String.format(pass ? "您发布的招工「%s」已通过审核" : "您发布的招工「%s」未通过审核：%s",
                job.project.get("title").getAsString(), opinion));
        content.addProperty("entityId", jobId);
        JsonObject push = new JsonObject();
        push.addProperty("pullToken", job.publisher.pullToken);
        push.add("content", content);
        store.pushes.add(push);
        return content.toString();
    }

    /** Reports a user (the publisher of a job, or a talent). */
    @Api(value = "feedback/addReport.json", login = true)
    synchronized JsonObject addReport(Call call) {
        long userId = number(call.param("checkUser.id"));
        if (!store.accounts.containsKey(userId) || call.param("problem") == null) {
            return Call.fail(Call.ERROR, "请填写举报内容");
        }
        JsonObject report = new JsonObject();
        report.addProperty("reporterId", call.user.id);
        report.addProperty("problem", call.param("problem"));
        report.addProperty("time", now());
        reports.computeIfAbsent(userId, id -> new ArrayList<>()).add(report);
        return Call.ok();
    }

    /** The problems reported on the account, oldest first. */
    public synchronized List<String> reports(long accountId) {
        List<String> problems = new ArrayList<>();
        for (JsonObject report : reports.getOrDefault(accountId, new ArrayList<>())) {
            problems.add(report.get("problem").getAsString());
        }
        return problems;
    }

    /** What a share of a passed job says; the link is the job's page. */
    @Api(value = "share/projectShare.json", login = true)
    synchronized JsonObject projectShare(Call call) {
        Job job = jobs.get(number(call.param("id")));
        if (job == null || job.audit() != AUDIT_PASS) {
            return Call.fail(Call.ERROR, "该招工信息不存在或未通过审核");
        }
        JsonObject share = new JsonObject();
        share.addProperty("title", job.project.get("title").getAsString());
        share.addProperty("content", String.format("%s，招%d人", job.project.get("fullAddress").getAsString(),
                job.project.get("peopleNumber").getAsInt()));
        share.addProperty("url", "/share/project");
        return Call.entity("userShareDTO", share);
    }
}
