/*
 * Stub backend server (stand-in for the app's server, which can't be had): talents (users with a service profile), favourites, comments and shares.
 * A talent is an account whose user JSON holds userPost 2/3/4 and its profile under the names the
 * app parses (UserDTO.NetDto: realName, age, qq, weChat, certification, service = ServiceDTO.NetDto
 * with servicerSkills, workExperience, star, phoneCount, orderCount, allServiceRegions, ...).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class TalentHandlers {

    /** orderType → the service field the list is sorted by, highest first (OrderPopup's ids). */
    private static final Map<String, String> ORDERS = new HashMap<>(Map.of("1", "orderCount", "2", "phoneCount", "3", "star"));
    private static final String[] POSTS = {"", "雇主", "师傅", "工长", "项目经理"};

    private final Store store;
    /** Account id → ids of the talents it keeps, in the order they were added. */
    private final Map<Long, LinkedHashSet<Long>> favorites = new HashMap<>();
    /** Talent id → comments on it (the app's Comment JSON), newest first. */
    private final Map<Long, List<JsonObject>> comments = new HashMap<>();

    TalentHandlers(Store store) {
        this.store = store;
    }

    /**
     * Makes the account with that mobile (new if none) a talent: it gets a certification and a
     * service profile (no skills) if it has none, the profile changed today, then the profile's
     * fields go into its user JSON (those of its service and certification objects one by one).
     */
    public synchronized long addTalent(String mobile, String profile) {
        Store.Account found = store.accountBy("mobile", mobile);
        JsonObject user = (found != null ? found : store.addAccount(mobile, store.newToken())).user;
        for (String name : new String[] {"certification", "service"}) {
            if (!user.has(name)) {
                user.add(name, new JsonObject());
            }
        }
        if (!object(user, "service").has("servicerSkills")) {
            object(user, "service").add("servicerSkills", new JsonArray());
        }
        object(user, "service").addProperty("refreshed", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        for (Map.Entry<String, JsonElement> field : JsonParser.parseString(profile).getAsJsonObject().entrySet()) {
            if (field.getValue().isJsonObject() && user.has(field.getKey())) {
                for (Map.Entry<String, JsonElement> inner : field.getValue().getAsJsonObject().entrySet()) {
                    user.getAsJsonObject(field.getKey()).add(inner.getKey(), inner.getValue());
                }
            } else {
                user.add(field.getKey(), field.getValue());
            }
        }
        return (long) number(user, "id");
    }

    /** A buyer's comment on a talent, as if left on a finished order of the talent's skills. */
    public synchronized void addComment(long masterId, long buyerId, int star, String content) {
        JsonObject buyer = store.accounts.get(buyerId).user;
        JsonObject comment = new JsonObject();
        comment.addProperty("id", store.nextId());
        comment.add("user", buyer.has("realName") ? buyer.get("realName") : buyer.get("mobile"));
        comment.add("icon", buyer.get("icon"));
        comment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comment.addProperty("star", star);
        comment.addProperty("content", content);
        comment.add("acceptSkill", object(store.accounts.get(masterId).user, "service").get("servicerSkills"));
        comments.computeIfAbsent(masterId, id -> new ArrayList<>()).add(0, comment);
    }

    /** The talents the account keeps (favorite/myList.json's users), last added first. */
    public synchronized JsonArray favoriteList(long accountId) {
        List<Long> ids = new ArrayList<>(favorites.getOrDefault(accountId, new LinkedHashSet<>()));
        Collections.reverse(ids);
        JsonArray users = new JsonArray();
        for (Long id : ids) {
            users.add(talentJson(store.accounts.get(id), store.accounts.get(accountId)));
        }
        return users;
    }

    /** Seeds a talent the account keeps, as if added with favorite/add.json. */
    public synchronized void addFavorite(long accountId, long talentId) {
        favorites.computeIfAbsent(accountId, id -> new LinkedHashSet<>()).add(talentId);
    }

    /** The talent's user JSON as the viewer sees it: favoriteFlag 1 kept, 2 not. */
    private JsonObject talentJson(Store.Account talent, Store.Account viewer) {
        JsonObject user = store.userJson(talent);
        // As lists show a talent: a service part with its skill list, even if empty.
        if (!user.has("service")) {
            user.add("service", new JsonObject());
        }
        if (!object(user, "service").has("servicerSkills")) {
            object(user, "service").add("servicerSkills", new JsonArray());
        }
        boolean kept = viewer != null && favorites.getOrDefault(viewer.id, new LinkedHashSet<>()).contains(talent.id);
        user.addProperty("favoriteFlag", kept ? 1 : 2);
        return user;
    }

    /** The user's service profile or certification object, empty when it has none. */
    private static JsonObject object(JsonObject user, String name) {
        return user.has(name) ? user.getAsJsonObject(name) : new JsonObject();
    }

    /** A number field (strings like age "35" too), 0 when missing. */
    private static double number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** "lo-hi" holds lo <= value < hi. */
    private static boolean inRange(String range, JsonObject object, String name) {
        String[] bounds = range.split("-");
        double value = number(object, name);
        return object.has(name) && value >= Double.parseDouble(bounds[0]) && value < Double.parseDouble(bounds[1]);
    }

    /** That field (id or name) of each of the service's skills. */
    private static List<String> skills(JsonObject service, String field) {
        List<String> values = new ArrayList<>();
        for (JsonElement skill : service.has("servicerSkills") ? service.getAsJsonArray("servicerSkills") : new JsonArray()) {
            values.add(text(skill.getAsJsonObject(), field));
        }
        return values;
    }

    /** The account whose id is in that parameter, or null. */
    private Store.Account account(Call call, String param) {
        return call.param(param) == null ? null : store.accounts.get(Long.parseLong(call.param(param)));
    }

    /** Whether one of the service regions ({province JSON: [cities]}) is that province or city. */
    private static boolean servesIn(JsonObject service, String provinceId, String cityId) {
        if (service.has("allServiceRegions")) {
            for (JsonElement group : service.getAsJsonArray("allServiceRegions")) {
                for (Map.Entry<String, JsonElement> entry : group.getAsJsonObject().entrySet()) {
                    if (provinceId != null && provinceId.equals(text(JsonParser.parseString(entry.getKey()).getAsJsonObject(), "id"))) {
                        return true;
                    }
                    for (JsonElement city : entry.getValue().getAsJsonArray()) {
                        if (cityId != null && cityId.equals(text(city.getAsJsonObject(), "id"))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Whether the user passes the list's filters (TreasureFilter.params and the location). */
    private static boolean passes(Call call, JsonObject user) {
        JsonObject service = object(user, "service");
        String age = call.param("filterAgeArea");
        String exp = call.param("filterWorkYearArea");
        String skills = call.param("filterSkill");
        String keyWord = call.param("keyWord");
        String province = call.param("firstLocation");
        String city = call.param("secordLocation");
        if ("1".equals(call.param("filterCertification")) && !text(object(user, "certification"), "personal").equals("true")) {
            return false;
        }
        if (age != null && !inRange(age, user, "age") || exp != null && !inRange(exp, service, "workExperience")) {
            return false;
        }
        if (skills != null && !skills(service, "id").stream().anyMatch(Arrays.asList(skills.split(","))::contains)) {
            return false;
        }
        if (keyWord != null && !text(user, "realName").contains(keyWord)
                && skills(service, "name").stream().noneMatch(name -> name.contains(keyWord))) {
            return false;
        }
        return province == null && city == null || servesIn(service, province, city);
    }

    /** The page asked for (pageNo, pageSize) of the items, each as {key: item}, with the paging fields. */
    private static JsonObject page(Call call, String key, List<JsonObject> all) {
        int pageNo = call.param("pageNo") == null ? 1 : Integer.parseInt(call.param("pageNo"));
        int pageSize = call.param("pageSize") == null ? 20 : Integer.parseInt(call.param("pageSize"));
        JsonArray items = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            items.add(all.get(i));
        }
        JsonObject reply = Call.entities(key, items);
        reply.addProperty("pageNo", pageNo);
        reply.addProperty("pageSize", pageSize);
        reply.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
        reply.addProperty("totalResults", all.size());
        return reply;
    }

    /** Talents of the post asked for (userPost) passing the filters, sorted by orderType. */
    @Api("user/list.json")
    synchronized JsonObject list(Call call) {
        String post = call.param("userPost");
        List<JsonObject> users = new ArrayList<>();
        for (Store.Account account : store.accounts.values()) {
            if (text(account.user, "userPost").equals(post) && passes(call, account.user)) {
                users.add(talentJson(account, call.user));
            }
        }
        String order = ORDERS.get(call.param("orderType"));
        if (order != null) {
            users.sort(Comparator.comparingDouble(user -> -number(object(user, "service"), order)));
        }
        return page(call, "user", users);
    }

    /** A talent's profile; a view by someone else counts to its pageView. */
    @Api("user/detail.json")
    synchronized JsonObject detail(Call call) {
        Store.Account talent = account(call, "userId");
        if (talent == null) {
            return Call.fail(Call.ERROR, "该用户不存在");
        }
        if (call.user != talent) {
            talent.user.addProperty("pageView", (int) number(talent.user, "pageView") + 1);
        }
        return Call.entity("user", talentJson(talent, call.user));
    }

    @Api(value = "favorite/add.json", login = true)
    synchronized JsonObject addFavorite(Call call) {
        Store.Account talent = account(call, "masterId");
        if (talent == null) {
            return Call.fail(Call.ERROR, "该用户不存在");
        }
        favorites.computeIfAbsent(call.user.id, id -> new LinkedHashSet<>()).add(talent.id);
        return Call.ok();
    }

    /** ids: the talents to drop, comma-separated. */
    @Api(value = "favorite/cancel.json", login = true)
    synchronized JsonObject cancelFavorite(Call call) {
        if (call.param("ids") == null) {
            return Call.fail(Call.ERROR, "请选择要取消的收藏");
        }
        for (String id : call.param("ids").split(",")) {
            favorites.getOrDefault(call.user.id, new LinkedHashSet<>()).remove(Long.parseLong(id.trim()));
        }
        return Call.ok();
    }

    /** What a share of the talent says; firstShare until the account's first-share points are had. */
    @Api(value = "share/masterShare.json", login = true)
    synchronized JsonObject share(Call call) {
        Store.Account talent = account(call, "id");
        if (talent == null) {
            return Call.fail(Call.ERROR, "该用户不存在");
        }
        int post = (int) number(talent.user, "userPost");
        JsonObject info = new JsonObject();
        info.addProperty("title", POSTS[post] + " " + text(talent.user, "realName"));
        info.addProperty("content", String.format("技能：%s，%d年工作经验", String.join("、", skills(object(talent.user, "service"), "name")),
                (int) number(object(talent.user, "service"), "workExperience")));
        info.addProperty("url", "/share/master.html");
        info.addProperty("objectId", talent.id);
        info.addProperty("firstShare", !store.firstShared.contains(call.user.id));
        return Call.entity("userShareDTO", info);
    }

    @Api("masterComment/list.json")
    synchronized JsonObject comments(Call call) {
        long masterId = call.param("masterId") == null ? 0 : Long.parseLong(call.param("masterId"));
        return page(call, "orderComment", comments.getOrDefault(masterId, new ArrayList<>()));
    }
}
