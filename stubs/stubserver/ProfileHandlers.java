/*
 * Stub backend server (stand-in for the app's server, which can't be had): the profile, uploaded files, personal certification and points.
 * Profile edits (information/*.json) change the account's user JSON; uploaded files
 * (common/attachment/uploadFile.json, information/uploadIcon.json) are kept as attachments and
 * served back at /openapi/file/<id>; points are kept as records per account (integral/*.json).
 * Native places come from the app's region catalogue src/main/sql/bsf_common.sql (or
 * -Dstubserver.regions).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProfileHandlers {

    /** Uploaded files are served here; the app puts the host in front (UrlPathUtils.iconPath). */
    private static final String FILE_PATH = "/openapi/file/";
    private static final String USER_MODULE = "com.meltavio.common.domain.user.User";
    /** integral/total.json's type for a passed personal certification (the personalPass push asks with it). */
    private static final int PERSON_CERTIFY = 6;
    private static final int PERSON_CERTIFY_POINTS = 20;
    /** Points, once, for a profile filled in completely. */
    private static final String PROFILE_DONE = "完善资料";
    private static final int PROFILE_DONE_POINTS = 10;
    /** Fields the personal certification needs, with the names its refusal gives. */
    private static final String[][] CERTIFY_FIELDS = {{"realName", "姓名"}, {"gendar", "性别"},
            {"nativeCity", "籍贯"}, {"birthday", "出生日期"}, {"idNo", "身份证号"},
            {"idNoFile", "身份证正面照"}, {"idNoBackFile", "身份证背面照"}};

    private final Store store;
    /** Regions of the catalogue by id: {id, pid, name, indexLetter}: the store's. */
    private final Map<Long, JsonObject> regions;
    /** Attachment id → {id, resource, category, moduleType, workId, userId}. */
    private final Map<Long, JsonObject> attachments = new HashMap<>();
    /** Account id → its points records, oldest first: {type, value, createTime, code}. */
    private final Map<Long, List<JsonObject>> integrals = new HashMap<>();

    ProfileHandlers(Store store) {
        this.store = store;
        regions = store.regions;
    }

    /** The account's profile as kept (not a copy), for a run or a test that seeds or reads it. */
    public synchronized JsonObject profile(long accountId) {
        return store.accounts.get(accountId).user;
    }

    /**
     * Adds points to the account: a record of the points history and its signInfo.totalIntegral.
     * code is the type integral/total.json is asked with for the event (0 when no push announces
     * it), type the name shown. The record (a UserIntegral) for a reply's integralInfo.
     */
    public synchronized JsonObject addIntegral(long accountId, int code, String type, int value) {
        JsonObject record = new JsonObject();
        record.addProperty("type", type);
        record.addProperty("value", value);
        record.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        record.addProperty("code", code);
        integrals.computeIfAbsent(accountId, id -> new ArrayList<>()).add(record);
        JsonObject signInfo = profile(accountId).getAsJsonObject("signInfo");
        signInfo.addProperty("totalIntegral", signInfo.get("totalIntegral").getAsInt() + value);
        return record;
    }

    /** The attachment of that id ({id, resource, category, moduleType, workId, userId}), or null. */
    public synchronized JsonObject attachment(long id) {
        return attachments.get(id);
    }

    /** Keeps an uploaded file of the account, served at its resource path; the attachment. */
    private JsonObject addAttachment(long accountId, byte[] data, String moduleType, String category, long workId) {
        long id = store.nextId();
        JsonObject attachment = new JsonObject();
        attachment.addProperty("id", id);
        attachment.addProperty("resource", FILE_PATH + id);
        attachment.addProperty("category", category);
        attachment.addProperty("moduleType", moduleType);
        attachment.addProperty("workId", workId);
        attachment.addProperty("userId", accountId);
        attachments.put(id, attachment);
        store.files.put(FILE_PATH + id, data);
        return attachment;
    }

    private void removeAttachment(long id) {
        if (attachments.remove(id) != null) {
            store.files.remove(FILE_PATH + id);
        }
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject certification(Store.Account account) {
        if (!account.user.has("certification")) {
            account.user.add("certification", new JsonObject());
        }
        return account.user.getAsJsonObject("certification");
    }

    /**
     * The changed profile; the first time it is complete it earns points, which go back as its
     * integralInfo.
     */
    private JsonObject profileReply(Store.Account account) {
        JsonElement earned = null;
        if (store.userJson(account).get("integrity").getAsInt() == 100
                && integrals.getOrDefault(account.id, new ArrayList<>()).stream()
                .noneMatch(record -> record.get("type").getAsString().equals(PROFILE_DONE))) {
            earned = addIntegral(account.id, 0, PROFILE_DONE, PROFILE_DONE_POINTS);
        }
        JsonObject user = store.userJson(account);
        if (earned != null) {
            user.add("integralInfo", earned);
        }
        return Call.entity("user", user);
    }

    /** Sets a profile field from the parameter of the same name. */
    private JsonObject update(Call call, String field, String message) {
        String value = call.param(field);
        if (value == null) {
            return Call.fail(Call.ERROR, message);
        }
        call.user.user.addProperty(field, value);
        return profileReply(call.user);
    }

    @Api(value = "information/updateRealName.json", login = true)
    JsonObject updateRealName(Call call) {
        return update(call, "realName", "请输入真实姓名");
    }

    @Api(value = "information/updateQQ.json", login = true)
    JsonObject updateQQ(Call call) {
        return update(call, "qq", "请输入qq号码");
    }

    @Api(value = "information/updateWeChat.json", login = true)
    JsonObject updateWeChat(Call call) {
        return update(call, "weChat", "请输入微信号码");
    }

    @Api(value = "information/updateIdNo.json", login = true)
    JsonObject updateIdNo(Call call) {
        return update(call, "idNo", "请输入身份证号码");
    }

    /** gendar is the index of the choice: 0 男, 1 女. */
    @Api(value = "information/updateGendar.json", login = true)
    JsonObject updateGendar(Call call) {
        String gendar = call.param("gendar");
        if (!"0".equals(gendar) && !"1".equals(gendar)) {
            return Call.fail(Call.ERROR, "请选择性别");
        }
        call.user.user.addProperty("gendar", gendar.equals("0") ? "男" : "女");
        return profileReply(call.user);
    }

    /** birthday comes as yyyy/MM/dd and is kept as yyyy-MM-dd, with the age it gives today. */
    @Api(value = "information/updateBirthday.json", login = true)
    JsonObject updateBirthday(Call call) {
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(String.valueOf(call.param("birthday")), DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        } catch (DateTimeParseException e) {
            return Call.fail(Call.ERROR, "请选择出生日期");
        }
        if (birthday.isAfter(LocalDate.now())) {
            return Call.fail(Call.ERROR, "出生日期不能晚于今天");
        }
        call.user.user.addProperty("birthday", birthday.toString());
        call.user.user.addProperty("age", Integer.toString(Period.between(birthday, LocalDate.now()).getYears()));
        return profileReply(call.user);
    }

    /** regionId is the city; its province comes with it. */
    @Api(value = "information/updateLocation.json", login = true)
    JsonObject updateLocation(Call call) {
        JsonObject city = regions.get(number(call.param("regionId")));
        if (city == null || !regions.containsKey(city.get("pid").getAsLong())) {
            return Call.fail(Call.ERROR, "请选择籍贯");
        }
        call.user.user.add("nativeProvince", regions.get(city.get("pid").getAsLong()).deepCopy());
        call.user.user.add("nativeCity", city.deepCopy());
        return profileReply(call.user);
    }

    /** The new icon replaces the old one. */
    @Api(value = "information/uploadIcon.json", login = true)
    JsonObject uploadIcon(Call call) {
        byte[] file = call.file("file");
        if (file == null) {
            return Call.fail(Call.ERROR, "请选择头像");
        }
        JsonObject user = call.user.user;
        if (user.has("iconId")) {
            removeAttachment(user.get("iconId").getAsLong());
        }
        JsonObject icon = addAttachment(call.user.id, file, call.param("moduleType"), "icon", call.user.id);
        user.addProperty("icon", icon.get("resource").getAsString());
        user.addProperty("iconId", icon.get("id").getAsLong());
        return profileReply(call.user);
    }

    /**
     * Keeps the file; removeFileId names the one it replaces. The id card images of the caller's
     * own profile (categories idNo and idNoBack) go into the profile too.
     */
    @Api(value = "common/attachment/uploadFile.json", login = true)
    JsonObject uploadFile(Call call) {
        byte[] file = call.file("file");
        String category = call.param("category");
        if (file == null || category == null) {
            return Call.fail(Call.ERROR, "请选择图片");
        }
        if (call.param("removeFileId") != null) {
            removeAttachment(number(call.param("removeFileId")));
        }
        long workId = number(call.param("workId"));
        JsonObject attachment = addAttachment(call.user.id, file, call.param("moduleType"), category, workId);
        if (USER_MODULE.equals(call.param("moduleType")) && workId == call.user.id
                && (category.equals("idNo") || category.equals("idNoBack"))) {
            boolean front = category.equals("idNo");
            call.user.user.addProperty(front ? "idNoFile" : "idNoBackFile", attachment.get("resource").getAsString());
            call.user.user.addProperty(front ? "idNoId" : "idNoBackFileId", attachment.get("id").getAsLong());
        }
        JsonObject reply = new JsonObject();
        for (String name : new String[]{"id", "resource", "category"}) {
            reply.add(name, attachment.get(name));
        }
        if (USER_MODULE.equals(call.param("moduleType")) && workId == call.user.id && category.equals("certificate")) {
            // A certificate of the service profile (listed and deleted by ServiceHandlers).
            if (!call.user.user.has("certificate")) {
                call.user.user.add("certificate", new JsonArray());
            }
            call.user.user.getAsJsonArray("certificate").add(reply.deepCopy());
        }
        return Call.entity("attachment", reply);
    }

    /** Submits the profile for personal certification: it waits (state 1) for the back office's review. */
    @Api(value = "certifyInfo/personCertify.json", login = true)
    JsonObject personCertify(Call call) {
        JsonObject certification = certification(call.user);
        if (certification.has("personal") && certification.get("personal").getAsBoolean()) {
            return Call.fail(Call.ERROR, "已通过实名认证");
        }
        if (certification.has("personalState") && certification.get("personalState").getAsInt() == 1) {
            return Call.fail(Call.ERROR, "认证信息审核中,请耐心等待");
        }
        for (String[] field : CERTIFY_FIELDS) {
            if (!call.user.user.has(field[0])) {
                return Call.fail(Call.ERROR, "请先填写" + field[1]);
            }
        }
        certification.addProperty("personalState", 1);
        certification.remove("personalOpinion");
        return Call.ok();
    }

    /**
     * The back office's review of a submitted personal certification: passed (state 2, with points)
     * or refused for the opinion (state 3). The result is pushed to the account; the push's content.
     */
    public synchronized String reviewPersonal(long accountId, boolean pass, String opinion) {
        Store.Account account = store.accounts.get(accountId);
        JsonObject certification = certification(account);
        certification.addProperty("personal", pass);
        certification.addProperty("personalState", pass ? 2 : 3);
        if (pass) {
            certification.remove("personalOpinion");
            addIntegral(accountId, PERSON_CERTIFY, "实名认证", PERSON_CERTIFY_POINTS);
        } else {
            certification.addProperty("personalOpinion", opinion);
        }
        JsonObject content = new JsonObject();
        content.addProperty("type", pass ? "personalPass" : "personalFail");
        content.addProperty("content", pass ? "您的实名认证已通过" : "您的实名认证未通过：" + opinion);
        JsonObject push = new JsonObject();
        push.addProperty("pullToken", account.pullToken);
        push.add("content", content);
        store.pushes.add(push);
        return content.toString();
    }

    /** The account's points records, newest first, a page (pageNo from 1, pageSize) at a time. */
    @Api(value = "integral/list.json", login = true)
    JsonObject list(Call call) {
        List<JsonObject> records = integrals.getOrDefault(call.user.id, new ArrayList<>());
        int pageNo = (int) Math.max(1, number(call.param("pageNo")));
        int pageSize = (int) Math.max(1, number(call.param("pageSize")));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(records.size(), pageNo * pageSize); i++) {
            page.add(records.get(records.size() - 1 - i));
        }
        JsonObject reply = Call.entities("userIntegral", page);
        reply.addProperty("pageNo", pageNo);
        reply.addProperty("pageSize", pageSize);
        reply.addProperty("totalPage", (records.size() + pageSize - 1) / pageSize);
        reply.addProperty("totalResults", records.size());
        return reply;
    }

    /** The account's total, and its latest points of that type (the event a push told of), if any. */
    @Api(value = "integral/total.json", login = true)
    JsonObject total(Call call) {
        long code = number(call.param("type"));
        JsonObject reply = Call.ok();
        List<JsonObject> records = integrals.getOrDefault(call.user.id, new ArrayList<>());
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).get("code").getAsLong() == code) {
                JsonObject entity = new JsonObject();
                entity.add("userIntegral", records.get(i));
                reply.add("entity", entity);
                break;
            }
        }
        JsonObject properties = new JsonObject();
        properties.add("totalIntegral", call.user.user.getAsJsonObject("signInfo").get("totalIntegral"));
        reply.add("properties", properties);
        return reply;
    }
}
