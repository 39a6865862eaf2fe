/*
 * Stub backend server (stand-in for the app's server, which can't be had): project cases with their files and review state.
 * A case is saved or resubmitted for review (applyFlg 1); the back office's decision (review(...)) is pushed to its owner.
 * Owners see all their cases; others see only passed ones, which the owner's profile also counts (service.projectCaseTotal)
 * and shows (the star ones as service.starMasterProjectCase). Uploaded images are served back under /upload/case/.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CaseHandlers {

    private static final int APPLYING = 1;
    private static final int PASS = 2;
    private static final int REJECT = 3;
    private static final int STAR = 1;
    /** The photos a star case must have, one of each; an ordinary case needs at least one "case" photo. */
    private static final List<String> STAR_PHOTOS = Arrays.asList("masterWork", "siteFull", "operateArea");

    private static final class Case {
        final long id;
        final Store.Account owner;
        /** The case as the app reads it (ProjectCaseDTO.NetDto's names), without its files. */
        final JsonObject json = new JsonObject();
        /** {id, resource, category}. */
        final List<JsonObject> files = new ArrayList<>();

        Case(long id, Store.Account owner) {
            this.id = id;
            this.owner = owner;
        }

        int state() {
            return json.get("applyFlg").getAsInt();
        }
    }

    private final Store store;
    private final Map<Long, Case> cases = new LinkedHashMap<>();

    CaseHandlers(Store store) {
        this.store = store;
    }

    private static long number(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JsonObject caseJson(Case c) {
        JsonObject json = c.json.deepCopy();
        JsonArray files = new JsonArray();
        c.files.forEach(files::add);
        json.add("projectCaseList", files);
        json.addProperty("totalPhoto", c.files.size());
        json.addProperty("cover", c.files.isEmpty() ? "" : c.files.get(0).get("resource").getAsString());
        return json;
    }

    /** Puts the owner's passed cases on its profile: their count, and the star ones. */
    private void profile(Store.Account owner) {
        JsonObject service = owner.user.has("service") ? owner.user.getAsJsonObject("service") : new JsonObject();
        JsonArray stars = new JsonArray();
        int total = 0;
        for (Case c : cases.values()) {
            if (c.owner == owner && c.state() == PASS) {
                total++;
                if (c.json.get("type").getAsInt() == STAR) {
                    stars.add(caseJson(c));
                }
            }
        }
        service.addProperty("projectCaseTotal", total);
        service.add("starMasterProjectCase", stars);
        owner.user.add("service", service);
    }

    /** The page asked for (pageNo, pageSize) of the cases, newest first, with the paging fields. */
    private JsonObject page(Call call, List<Case> all) {
        int pageNo = Math.max(1, (int) number(call.param("pageNo")));
        int pageSize = call.param("pageSize") == null ? 20 : (int) number(call.param("pageSize"));
        JsonArray items = new JsonArray();
        for (int i = all.size() - 1 - (pageNo - 1) * pageSize; i >= Math.max(0, all.size() - pageNo * pageSize); i--) {
            items.add(caseJson(all.get(i)));
        }
        JsonObject reply = Call.entities("masterProjectCase", items);
        reply.addProperty("pageNo", pageNo);
        reply.addProperty("pageSize", pageSize);
        reply.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
        reply.addProperty("totalResults", all.size());
        return reply;
    }

    /** The case asked for (id) if the session's account owns it, else null. */
    private Case own(Call call) {
        Case c = cases.get(number(call.param("id")));
        return c != null && c.owner == call.user ? c : null;
    }

    /** Takes the uploaded files[i].file / files[i].category into the case; a star photo replaces the one of its kind. */
    private void addFiles(Call call, Case c) {
        for (int i = 0; call.file("files[" + i + "].file") != null; i++) {
            String category = call.param("files[" + i + "].category");
            if (STAR_PHOTOS.contains(category)) {
                c.files.removeIf(file -> file.get("category").getAsString().equals(category));
            }
            JsonObject file = new JsonObject();
            file.addProperty("id", store.nextId());
            file.addProperty("resource", "/upload/case/" + file.get("id").getAsLong() + ".png");
            file.addProperty("category", category);
            store.files.put(file.get("resource").getAsString(), call.file("files[" + i + "].file"));
            c.files.add(file);
        }
    }

    /** Error message for a case that lacks its name, introduction or required photos, or null. */
    private static String check(JsonObject json, List<JsonObject> files) {
        List<String> categories = new ArrayList<>();
        files.forEach(file -> categories.add(file.get("category").getAsString()));
        if (json.get("caseName").isJsonNull()) {
            return "请输入工程名称";
        }
        if (json.get("introduce").isJsonNull()) {
            return "请输入工程介绍";
        }
        if (json.get("type").getAsInt() == STAR ? !categories.containsAll(STAR_PHOTOS) : !categories.contains("case")) {
            return "请上传工程照片";
        }
        return null;
    }

    /** Name, introduction and type from the form, then the files; the case goes (back) to review. */
    private JsonObject submit(Call call, Case c, List<String> removeIds) {
        Case next = new Case(c.id, c.owner);
        next.json.add("id", c.json.get("id"));
        next.json.add("createTime", c.json.get("createTime"));
        next.json.addProperty("caseName", call.param("caseName"));
        next.json.addProperty("introduce", call.param("introduce"));
        next.json.addProperty("type", number(call.param("type")) == STAR ? STAR : 2);
        next.json.addProperty("applyFlg", APPLYING);
        for (JsonObject file : c.files) {
            if (!removeIds.contains(file.get("id").getAsString())) {
                next.files.add(file);
            }
        }
        addFiles(call, next);
        String error = check(next.json, next.files);
        if (error != null) {
            return Call.fail(Call.ERROR, error);
        }
        cases.put(next.id, next);
        c.files.stream().filter(file -> !next.files.contains(file)).forEach(file -> store.files.remove(file.get("resource").getAsString()));
        return Call.entity("masterProjectCase", caseJson(next));
    }

    @Api(value = "masterProjectCase/save.json", login = true)
    JsonObject save(Call call) {
        if (!call.useToken()) {
            return Call.fail(Call.ERROR, "请勿重复提交");
        }
        Case c = new Case(store.nextId(), call.user);
        c.json.addProperty("id", c.id);
        c.json.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        return submit(call, c, new ArrayList<>());
    }

    /** Resubmits a rejected case with its changes: removeFileId (comma-separated) and new files. */
    @Api(value = "masterProjectCase/updateAll.json", login = true)
    JsonObject updateAll(Call call) {
        Case c = own(call);
        if (c == null) {
            return Call.fail(Call.ERROR, "案例不存在");
        }
        if (c.state() != REJECT) {
            return Call.fail(Call.ERROR, "只有未通过审核的案例可以修改");
        }
        if (!call.useToken()) {
            return Call.fail(Call.ERROR, "请勿重复提交");
        }
        String removeIds = call.param("removeFileId");
        return submit(call, c, removeIds == null ? new ArrayList<>() : Arrays.asList(removeIds.split(",")));
    }

    /** Changes the case's name and introduction. */
    @Api(value = "masterProjectCase/update.json", login = true)
    JsonObject update(Call call) {
        Case c = own(call);
        if (c == null) {
            return Call.fail(Call.ERROR, "案例不存在");
        }
        if (call.param("caseName") == null || call.param("introduce") == null) {
            return Call.fail(Call.ERROR, call.param("caseName") == null ? "请输入工程名称" : "请输入工程介绍");
        }
        c.json.addProperty("caseName", call.param("caseName"));
        c.json.addProperty("introduce", call.param("introduce"));
        profile(c.owner);
        return Call.ok();
    }

    /** A case under review can't be deleted. */
    @Api(value = "masterProjectCase/delete.json", login = true)
    JsonObject delete(Call call) {
        Case c = own(call);
        if (c == null) {
            return Call.fail(Call.ERROR, "案例不存在");
        }
        if (c.state() == APPLYING) {
            return Call.fail(Call.ERROR, "审核中的案例不能删除");
        }
        cases.remove(c.id);
        c.files.forEach(file -> store.files.remove(file.get("resource").getAsString()));
        profile(c.owner);
        return Call.ok();
    }

    /** A case with its review state and opinion: any state for its owner, a passed one for others. */
    @Api("masterProjectCase/auditDetail.json")
    JsonObject auditDetail(Call call) {
        Case c = cases.get(number(call.param("id")));
        if (c == null || c.owner != call.user && c.state() != PASS) {
            return Call.fail(Call.ERROR, "案例不存在");
        }
        return Call.entity("masterProjectCase", caseJson(c));
    }

    /** The session account's own cases. */
    @Api(value = "masterProjectCase/list.json", login = true)
    JsonObject list(Call call) {
        List<Case> mine = new ArrayList<>();
        cases.values().stream().filter(c -> c.owner == call.user).forEach(mine::add);
        return page(call, mine);
    }

    /** Another user's (userId) passed cases. */
    @Api("masterProjectCase/listByUser.json")
    JsonObject listByUser(Call call) {
        long userId = number(call.param("userId"));
        List<Case> passed = new ArrayList<>();
        cases.values().stream().filter(c -> c.owner.id == userId && c.state() == PASS).forEach(passed::add);
        return page(call, passed);
    }

    /** The back office's review of a case under review: the result is pushed to its owner; the push's content. */
    public String review(long caseId, boolean pass, String opinion) {
        Case c = cases.get(caseId);
        c.json.addProperty("applyFlg", pass ? PASS : REJECT);
        c.json.addProperty("opinion", opinion);
        profile(c.owner);
        boolean star = c.json.get("type").getAsInt() == STAR;
        JsonObject content = new JsonObject();
        content.addProperty("type", (star ? "starCase" : "normalCase") + (pass ? "Pass" : "Fail"));
        content.addProperty("content", String.format(pass ? "您的工程案例「%s」已通过审核" : "您的工程案例「%s」未通过审核：%s",
                c.json.get("caseName").getAsString(), opinion));
        content.addProperty("entityId", caseId);
        if (c.owner.pullToken != null) {
            JsonObject push = new JsonObject();
            push.addProperty("pullToken", c.owner.pullToken);
            push.add("content", content);
            store.pushes.add(push);
        }
        return content.toString();
    }

    /** The ids of the account's cases, oldest first, for a run or a test to review them. */
    public List<Long> caseIds(long accountId) {
        List<Long> ids = new ArrayList<>();
        cases.values().stream().filter(c -> c.owner.id == accountId).forEach(c -> ids.add(c.id));
        return ids;
    }
}
