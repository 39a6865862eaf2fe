/*
 * Stub backend server (stand-in for the app's server, which can't be had): service profiles, certificates and recommendation requests.
 * The service profile lives in the account's user JSON (service, certification, certificate,
 * recommendInfo), where the app and the talent lists read it. Regions a service area may name come
 * from the app's region catalogue src/main/sql/bsf_common.sql (or -Dstubserver.regions).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServiceHandlers {

    private static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    /** The whole country: a province and a city of their own (the app's Admin.ADMIN_ALL, ADMIN_CHINA). */
    private static final long ALL = 4;
    private static final long CHINA = 10;

    private final Store store;
    /** Region id → Admin JSON {id, pid, name, indexLetter}. */
    private final Map<Long, JsonObject> regions = new LinkedHashMap<>();
    /** Recommendation requests by id: {id, requester, receiver, remark, result (0 open, 1 answered, 2 rejected), createTime}. */
    private final Map<Long, JsonObject> requests = new LinkedHashMap<>();

    ServiceHandlers(Store store) {
        this.store = store;
        addRegion(ALL, 0, "全国", "Q");
        addRegion(CHINA, ALL, "中国", "Z");
        regions.putAll(store.regions);
    }

    private void addRegion(long id, long pid, String name, String letter) {
        JsonObject region = new JsonObject();
        region.addProperty("id", id);
        region.addProperty("pid", pid);
        region.addProperty("name", name);
        region.addProperty("indexLetter", letter);
        regions.put(id, region);
    }

    /** Merges the JSON's fields into the profile of the account with that mobile (tests and runs). */
    public void seedProfile(String mobile, String json) {
        JsonObject user = store.accountBy("mobile", mobile).user;
        for (Map.Entry<String, JsonElement> field : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            user.add(field.getKey(), field.getValue());
        }
    }

    /** A copy of the profile of the account with that mobile. */
    public JsonObject profile(String mobile) {
        return store.accountBy("mobile", mobile).user.deepCopy();
    }

    private static JsonObject part(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonObject());
        }
        return user.getAsJsonObject(name);
    }

    /** The user's service profile, stamped as changed today (refreshed, which a talent's card shows). */
    private static JsonObject edited(JsonObject user) {
        JsonObject service = part(user, "service");
        service.addProperty("refreshed", LocalDate.now().toString());
        return service;
    }

    private static JsonArray list(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    private static long number(String value, long otherwise) {
        try {
            return value == null ? otherwise : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Another user's profile as lists show it: a service part with its skill list, even if empty. */
    private JsonObject talentJson(Store.Account account) {
        JsonObject user = store.userJson(account);
        JsonObject service = part(user, "service");
        if (!service.has("servicerSkills")) {
            service.add("servicerSkills", new JsonArray());
        }
        return user;
    }

    /** ok with one page of entities = [{key: item}], paged by pageNo and pageSize. */
    private static JsonObject page(Call call, String key, List<JsonObject> items) {
        int pageNo = (int) Math.max(1, number(call.param("pageNo"), 1));
        int pageSize = (int) Math.max(1, number(call.param("pageSize"), 20));
        JsonArray values = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(items.size(), pageNo * pageSize); i++) {
            values.add(items.get(i));
        }
        JsonObject reply = Call.entities(key, values);
        reply.addProperty("pageNo", pageNo);
        reply.addProperty("pageSize", pageSize);
        reply.addProperty("totalPage", (items.size() + pageSize - 1) / pageSize);
        reply.addProperty("totalResults", items.size());
        return reply;
    }

    /** The profile with the work status counted from its free date to today. */
    @Api(value = "servicer/myServicerDetail.json", login = true)
    JsonObject myServicerDetail(Call call) {
        JsonObject service = part(call.user.user, "service");
        if (service.has("freeDate")) {
            long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(service.get("freeDate").getAsString(), SLASHED));
            service.addProperty("workStatus", days > 0 ? days + "天后空闲" : "空闲");
        }
        return Call.entity("user", store.userJson(call.user));
    }

    /** Applies for the certification of skillType (1 master, 2 foreman, 3 project manager). */
    @Api(value = "certifyInfo/skillCertify.json", login = true)
    JsonObject skillCertify(Call call) {
        long type = number(call.param("skillType"), 0);
        JsonObject certification = part(call.user.user, "certification");
        int state = certification.has("skillState") ? certification.get("skillState").getAsInt() : 0;
        if (type < 1 || type > 3) {
            return Call.fail(Call.ERROR, "认证类型不正确");
        }
        if (state == 1 || state == 2) {
            return Call.fail(Call.ERROR, state == 1 ? "认证审核中，请勿重复申请" : "已通过认证");
        }
        certification.addProperty("skillState", 1);
        certification.addProperty("certifyType", type);
        certification.addProperty("skillOpinion", "");
        return Call.ok();
    }

    /** skill: comma-joined ids; a skill recommenders vouched for keeps its recommend flag. */
    @Api(value = "servicer/updateServicerSkill.json", login = true)
    JsonObject updateSkills(Call call) {
        JsonObject service = part(call.user.user, "service");
        JsonArray old = service.has("servicerSkills") ? service.getAsJsonArray("servicerSkills") : new JsonArray();
        JsonArray skills = new JsonArray();
        for (String id : call.param("skill") == null ? new String[0] : call.param("skill").split(",")) {
            for (JsonElement element : store.seed.getAsJsonArray("skills")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                    JsonObject skill = new JsonObject();
                    skill.add("id", element.getAsJsonObject().get("id"));
                    skill.add("name", element.getAsJsonObject().get("name"));
                    skill.addProperty("recommend", false);
                    for (JsonElement kept : old) {
                        if (kept.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                            skill.add("recommend", kept.getAsJsonObject().get("recommend"));
                        }
                    }
                    skills.add(skill);
                }
            }
        }
        if (skills.size() == 0) {
            return Call.fail(Call.ERROR, "特长技能不能为空");
        }
        edited(call.user.user).add("servicerSkills", skills);
        return Call.ok();
    }

    /**
     * regions: comma-joined city ids, kept grouped by province as allServiceRegions
     * [{province JSON: [cities]}]; allCountryFlg=1 stands for the whole country.
     */
    @Api(value = "servicer/updateServicerRegion.json", login = true)
    JsonObject updateRegions(Call call) {
        List<JsonObject> cities = new ArrayList<>();
        if ("1".equals(call.param("allCountryFlg"))) {
            cities.add(regions.get(CHINA));
        } else if (call.param("regions") != null) {
            for (String id : call.param("regions").split(",")) {
                JsonObject city = regions.get(number(id.trim(), -1));
                JsonObject province = city == null ? null : regions.get(city.get("pid").getAsLong());
                if (province == null || province.get("pid").getAsLong() != 0 || city.get("id").getAsLong() == CHINA) {
                    return Call.fail(Call.ERROR, "服务区域不存在");
                }
                cities.add(city);
            }
        }
        if (cities.isEmpty()) {
            return Call.fail(Call.ERROR, "服务区域不能为空");
        }
        Map<Long, JsonArray> byProvince = new LinkedHashMap<>();
        JsonArray names = new JsonArray();
        for (JsonObject city : cities) {
            byProvince.computeIfAbsent(city.get("pid").getAsLong(), id -> new JsonArray()).add(city);
            names.add(city.get("name"));
        }
        JsonArray tree = new JsonArray();
        for (Map.Entry<Long, JsonArray> group : byProvince.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.add(regions.get(group.getKey()).toString(), group.getValue());
            tree.add(entry);
        }
        JsonObject service = edited(call.user.user);
        service.add("allServiceRegions", tree);
        service.add("serviceRegions", names);
        return Call.ok();
    }

    /** A pay type other than 面议 needs an amount. */
    @Api(value = "servicer/updateExpectPay.json", login = true)
    JsonObject updateExpectPay(Call call) {
        JsonObject payType = null;
        for (JsonElement element : store.seed.getAsJsonArray("payTypes")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(call.param("payTypeId"))) {
                payType = element.getAsJsonObject();
            }
        }
        double pay;
        try {
            pay = Double.parseDouble(call.param("expectPay"));
        } catch (RuntimeException e) {
            pay = 0;
        }
        if (payType == null) {
            return Call.fail(Call.ERROR, "请选择支付方式");
        }
        if (pay <= 0 && !"面议".equals(payType.get("remark").getAsString())) {
            return Call.fail(Call.ERROR, "请输入期望待遇");
        }
        JsonObject service = edited(call.user.user);
        service.add("payType", payType);
        service.addProperty("expectPay", pay);
        return Call.ok();
    }

    /** status 0 free now; 1 busy until freeDate (yyyy/MM/dd, after today). */
    @Api(value = "servicer/updateStatus.json", login = true)
    JsonObject updateStatus(Call call) {
        JsonObject service = part(call.user.user, "service");
        if ("0".equals(call.param("status"))) {
            service.remove("freeDate");
            edited(call.user.user).addProperty("workStatus", "空闲");
            return Call.ok();
        }
        LocalDate freeDate;
        try {
            freeDate = LocalDate.parse(call.param("freeDate"), SLASHED);
        } catch (RuntimeException e) {
            return Call.fail(Call.ERROR, "请选择空闲日期");
        }
        long days = ChronoUnit.DAYS.between(LocalDate.now(), freeDate);
        if (days <= 0) {
            return Call.fail(Call.ERROR, "空闲日期须在今天之后");
        }
        service.addProperty("freeDate", call.param("freeDate"));
        edited(call.user.user).addProperty("workStatus", days + "天后空闲");
        return Call.ok();
    }

    /** startWork yyyy/MM/dd, not after today; kept as yyyy-MM-dd, the form the app shows. */
    @Api(value = "servicer/updateStartWork.json", login = true)
    JsonObject updateStartWork(Call call) {
        LocalDate startWork;
        try {
            startWork = LocalDate.parse(call.param("startWork"), SLASHED);
        } catch (RuntimeException e) {
            return Call.fail(Call.ERROR, "请选择开工时间");
        }
        if (startWork.isAfter(LocalDate.now())) {
            return Call.fail(Call.ERROR, "开工时间不能晚于今天");
        }
        edited(call.user.user).addProperty("startWork", startWork.toString());
        return Call.ok();
    }

    @Api(value = "servicer/updateTeamScale.json", login = true)
    JsonObject updateTeamScale(Call call) {
        if (number(call.param("teamScale"), 0) <= 0) {
            return Call.fail(Call.ERROR, "请输入团队人数");
        }
        edited(call.user.user).addProperty("teamScale", call.param("teamScale"));
        return Call.ok();
    }

    @Api(value = "servicer/updateServiceDescribe.json", login = true)
    JsonObject updateDescribe(Call call) {
        if (call.param("describe") == null) {
            return Call.fail(Call.ERROR, "服务描述不能为空");
        }
        edited(call.user.user).addProperty("serviceDescribe", call.param("describe"));
        return Call.ok();
    }

    /** The old buyers may be cleared. */
    @Api(value = "servicer/updateBuyer.json", login = true)
    JsonObject updateBuyer(Call call) {
        String buyer = call.param("buyer");
        edited(call.user.user).addProperty("buyer", buyer == null ? "" : buyer);
        return Call.ok();
    }

    /** The old project (master) or successful case (foreman). */
    @Api(value = "servicer/updatePrjectCase.json", login = true)
    JsonObject updateProjectCase(Call call) {
        if (call.param("prjectCase") == null) {
            return Call.fail(Call.ERROR, "内容不能为空");
        }
        edited(call.user.user).addProperty("prjectCase", call.param("prjectCase"));
        return Call.ok();
    }

    /** ids: comma-joined ids of the caller's own certificates. */
    @Api(value = "common/attachment/delete.json", login = true)
    JsonObject deleteAttachments(Call call) {
        JsonArray certificates = list(call.user.user, "certificate");
        List<JsonElement> doomed = new ArrayList<>();
        for (String id : call.param("ids") == null ? new String[0] : call.param("ids").split(",")) {
            JsonElement found = null;
            for (JsonElement certificate : certificates) {
                if (certificate.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                    found = certificate;
                }
            }
            if (found == null) {
                return Call.fail(Call.ERROR, "附件不存在");
            }
            doomed.add(found);
        }
        if (doomed.isEmpty()) {
            return Call.fail(Call.ERROR, "请选择要删除的附件");
        }
        for (JsonElement certificate : doomed) {
            certificates.remove(certificate);
            store.files.remove(certificate.getAsJsonObject().get("resource").getAsString());
        }
        return Call.ok();
    }

    /** Users of post applyPost (3 foreman, 4 project manager) who may be asked for a recommendation. */
    @Api(value = "servicer/referrerSelectList.json", login = true)
    JsonObject referrers(Call call) {
        String post = call.param("applyPost");
        List<JsonObject> users = new ArrayList<>();
        for (Store.Account account : store.accounts.values()) {
            if (account != call.user && account.user.has("userPost")
                    && account.user.get("userPost").getAsString().equals(post)) {
                users.add(talentJson(account));
            }
        }
        return page(call, "user", users);
    }

    @Api(value = "servicer/requestRecommend.json", login = true)
    JsonObject requestRecommend(Call call) {
        Store.Account receiver = store.accounts.get(number(call.param("receiver.id"), -1));
        if (receiver == null || receiver == call.user) {
            return Call.fail(Call.ERROR, "推荐人不存在");
        }
        int post = receiver.user.get("userPost").getAsInt();
        if (post != 3 && post != 4) {
            return Call.fail(Call.ERROR, "只能邀请工长或项目经理推荐");
        }
        if (call.param("remark") == null) {
            return Call.fail(Call.ERROR, "请填写推荐请求");
        }
        for (JsonObject request : requests.values()) {
            if (request.get("requester").getAsLong() == call.user.id && request.get("receiver").getAsLong() == receiver.id
                    && request.get("result").getAsInt() == 0) {
                return Call.fail(Call.ERROR, "已向TA发送过推荐请求，请等待对方处理");
            }
        }
        addRequest(call.user.id, receiver.id, call.param("remark"));
        return Call.ok();
    }

    /** A recommendation request from one account to another, as requestRecommend.json makes it; its id. */
    public long addRequest(long requesterId, long receiverId, String remark) {
        JsonObject request = new JsonObject();
        request.addProperty("id", store.nextId());
        request.addProperty("requester", requesterId);
        request.addProperty("receiver", receiverId);
        request.addProperty("remark", remark);
        request.addProperty("result", 0);
        request.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        requests.put(request.get("id").getAsLong(), request);
        return request.get("id").getAsLong();
    }

    /** The request as the app's Candidate reads it (master = the one asking). */
    private JsonObject candidate(JsonObject request) {
        JsonObject candidate = new JsonObject();
        candidate.add("id", request.get("id"));
        candidate.add("master", talentJson(store.accounts.get(request.get("requester").getAsLong())));
        candidate.add("remark", request.get("remark"));
        candidate.add("result", request.get("result"));
        candidate.add("createTime", request.get("createTime"));
        return candidate;
    }

    /** The caller's own request that is still open, or null. */
    private JsonObject openRequest(Call call) {
        JsonObject request = requests.get(number(call.param("id") != null ? call.param("id") : call.param("requestRecommend.id"), -1));
        return request == null || request.get("receiver").getAsLong() != call.user.id
                || request.get("result").getAsInt() != 0 ? null : request;
    }

    /** Requests the caller received, newest first; rejected ones drop out. */
    @Api(value = "servicer/myRecommendHistory.json", login = true)
    JsonObject recommendHistory(Call call) {
        List<JsonObject> received = new ArrayList<>();
        for (JsonObject request : requests.values()) {
            if (request.get("receiver").getAsLong() == call.user.id && request.get("result").getAsInt() != 2) {
                received.add(0, candidate(request));
            }
        }
        return page(call, "requestRecommend", received);
    }

    @Api(value = "servicer/readRequestRecommend.json", login = true)
    JsonObject readRequest(Call call) {
        JsonObject request = requests.get(number(call.param("id"), -1));
        if (request == null || request.get("receiver").getAsLong() != call.user.id) {
            return Call.fail(Call.ERROR, "推荐请求不存在");
        }
        return Call.entity("requestRecommend", candidate(request));
    }

    @Api(value = "servicer/rejectRecommendMaster.json", login = true)
    JsonObject reject(Call call) {
        JsonObject request = openRequest(call);
        if (request == null) {
            return Call.fail(Call.ERROR, "推荐请求不存在或已处理");
        }
        request.addProperty("result", 2);
        return Call.ok();
    }

    /**
     * Answers a request: content, acceprSkill (comma-joined ids of the asker's skills) and
     * scores[i].category.id / scores[i].score (1 to 5) for every score type. The recommendation
     * goes into the asker's recommendInfo, and the skills vouched for get their recommend flag.
     */
    @Api(value = "servicer/recommendMaster.json", login = true)
    JsonObject recommend(Call call) {
        JsonObject request = openRequest(call);
        if (request == null) {
            return Call.fail(Call.ERROR, "推荐请求不存在或已处理");
        }
        if (call.param("content") == null) {
            return Call.fail(Call.ERROR, "请填写推荐内容");
        }
        JsonObject score = new JsonObject();
        for (JsonElement element : store.seed.getAsJsonArray("scoreTypes")) {
            JsonObject type = element.getAsJsonObject();
            for (int i = 0; call.param("scores[" + i + "].category.id") != null; i++) {
                long stars = number(call.param("scores[" + i + "].score"), 0);
                if (call.param("scores[" + i + "].category.id").equals(type.get("id").getAsString()) && stars >= 1 && stars <= 5) {
                    score.addProperty(type.get("name").getAsString(), stars);
                }
            }
            if (!score.has(type.get("name").getAsString())) {
                return Call.fail(Call.ERROR, "请为每一项评分");
            }
        }
        Store.Account master = store.accounts.get(request.get("requester").getAsLong());
        JsonArray skills = part(master.user, "service").has("servicerSkills")
                ? part(master.user, "service").getAsJsonArray("servicerSkills") : new JsonArray();
        JsonArray accepted = new JsonArray();
        for (String id : call.param("acceprSkill") == null ? new String[0] : call.param("acceprSkill").split(",")) {
            for (JsonElement skill : skills) {
                if (skill.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                    accepted.add(skill);
                }
            }
        }
        if (accepted.size() == 0) {
            return Call.fail(Call.ERROR, "请选择技能标签");
        }
        for (JsonElement skill : accepted) {
            skill.getAsJsonObject().addProperty("recommend", true);
        }
        JsonObject recommender = new JsonObject();
        for (String field : new String[]{"id", "realName", "icon", "userPost", "mobile"}) {
            if (call.user.user.has(field)) {
                recommender.add(field, call.user.user.get(field));
            }
        }
        JsonObject security = new JsonObject();
        security.add("recommender", recommender);
        security.addProperty("content", call.param("content"));
        security.add("acceptSkill", accepted.deepCopy());
        security.add("score", score);
        list(master.user, "recommendInfo").add(security);
        request.addProperty("result", 1);
        return Call.ok();
    }
}
