/*
 * Stub backend server (stand-in for the app's server, which can't be had): addresses, favourites list, feedback, app shares and help pages.
 * Addresses (address/*.json) are kept per account; an address's region is a district of the app's
 * region catalogue src/main/sql/bsf_common.sql, shown with its city and province. The favourites
 * are those TalentHandlers keeps; the first-share points go into ProfileHandlers's points history.
 * The help pages are the files of stubs/stubserver/help/, served at /admin/help/<name without .html>.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MeHandlers {

    private static final int DISTRICT = 3;
    private static final String FIRST_SHARE = "首次分享";
    private static final int FIRST_SHARE_POINTS = 10;

    private final Store store;
    private final TalentHandlers talents;
    private final ProfileHandlers profiles;
    /** Regions of the catalogue by id: {id, pid, name, indexLetter}, and their levels (1 province .. 3 district). */
    private final Map<Long, JsonObject> regions;
    private final Map<Long, Integer> levels;
    /** Account id → its addresses (Address JSON: id, province, city, region, street), oldest first. */
    private final Map<Long, List<JsonObject>> addresses = new HashMap<>();
    /** Account id → the feedback it sent, oldest first. */
    private final Map<Long, List<String>> feedbacks = new HashMap<>();

    MeHandlers(Store store, TalentHandlers talents, ProfileHandlers profiles) throws IOException {
        this.store = store;
        this.talents = talents;
        this.profiles = profiles;
        regions = store.regions;
        levels = store.regionLevels;
        try (DirectoryStream<Path> pages = Files.newDirectoryStream(Paths.get("stubs/stubserver/help"), "*.html")) {
            for (Path page : pages) {
                store.files.put("/admin/help/" + page.getFileName().toString().replace(".html", ""), Files.readAllBytes(page));
            }
        }
    }

    private static long number(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** One page (pageNo, pageSize) of the items in the order given, as entities [{key: item}]. */
    private static JsonObject page(Call call, List<JsonElement> items, String key) {
        int pageNo = (int) Math.max(1, number(call.param("pageNo")));
        int pageSize = number(call.param("pageSize")) > 0 ? (int) number(call.param("pageSize")) : 20;
        JsonArray slice = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(items.size(), pageNo * pageSize); i++) {
            slice.add(items.get(i));
        }
        JsonObject reply = Call.entities(key, slice);
        reply.addProperty("pageNo", pageNo);
        reply.addProperty("pageSize", pageSize);
        reply.addProperty("totalPage", (items.size() + pageSize - 1) / pageSize);
        reply.addProperty("totalResults", items.size());
        return reply;
    }

    /** Sets the address's region (a district, with its city and province) and street; the error, or null. */
    private String fill(JsonObject address, long regionId, String street) {
        if (levels.getOrDefault(regionId, 0) != DISTRICT) {
            return "请选择所在城市";
        }
        if (street == null) {
            return "请填写详细地址";
        }
        JsonObject region = regions.get(regionId);
        JsonObject city = regions.get(region.get("pid").getAsLong());
        address.add("province", regions.get(city.get("pid").getAsLong()).deepCopy());
        address.add("city", city.deepCopy());
        address.add("region", region.deepCopy());
        address.addProperty("street", street);
        return null;
    }

    /** Seeds an address of the account, as if added: its id. */
    public synchronized long addAddress(long accountId, long regionId, String street) {
        JsonObject address = new JsonObject();
        address.addProperty("id", store.nextId());
        String error = fill(address, regionId, street);
        if (error != null) {
            throw new IllegalArgumentException(error);
        }
        addresses.computeIfAbsent(accountId, id -> new ArrayList<>()).add(address);
        return address.get("id").getAsLong();
    }

    /** The feedback the account sent, oldest first. */
    public synchronized List<String> feedbacks(long accountId) {
        return new ArrayList<>(feedbacks.getOrDefault(accountId, new ArrayList<>()));
    }

    /** The caller's address named by the id parameter, or null. */
    private JsonObject mine(Call call) {
        for (JsonObject address : addresses.getOrDefault(call.user.id, new ArrayList<>())) {
            if (address.get("id").getAsLong() == number(call.param("id"))) {
                return address;
            }
        }
        return null;
    }

    /** The caller's addresses, newest first. */
    @Api(value = "address/list.json", login = true)
    synchronized JsonObject addressList(Call call) {
        List<JsonElement> items = new ArrayList<>(addresses.getOrDefault(call.user.id, new ArrayList<>()));
        Collections.reverse(items);
        return page(call, items, "address");
    }

    /** A new address, with a form token. */
    @Api(value = "address/add.json", login = true)
    synchronized JsonObject addAddress(Call call) {
        if (!call.useToken()) {
            return Call.fail(Call.ERROR, "表单已失效，请重新提交");
        }
        JsonObject address = new JsonObject();
        String error = fill(address, number(call.param("region.id")), call.param("street"));
        if (error != null) {
            return Call.fail(Call.ERROR, error);
        }
        address.addProperty("id", store.nextId());
        addresses.computeIfAbsent(call.user.id, id -> new ArrayList<>()).add(address);
        return Call.entity("address", address);
    }

    @Api(value = "address/update.json", login = true)
    synchronized JsonObject updateAddress(Call call) {
        JsonObject address = mine(call);
        if (address == null) {
            return Call.fail(Call.ERROR, "该地址不存在");
        }
        JsonObject changed = address.deepCopy();
        String error = fill(changed, number(call.param("region.id")), call.param("street"));
        if (error != null) {
            return Call.fail(Call.ERROR, error);
        }
        changed.entrySet().forEach(field -> address.add(field.getKey(), field.getValue()));
        return Call.entity("address", address);
    }

    @Api(value = "address/remove.json", login = true)
    synchronized JsonObject removeAddress(Call call) {
        JsonObject address = mine(call);
        if (address == null) {
            return Call.fail(Call.ERROR, "该地址不存在");
        }
        addresses.get(call.user.id).remove(address);
        return Call.ok();
    }

    /** The talents the caller keeps, last added first. */
    @Api(value = "favorite/myList.json", login = true)
    synchronized JsonObject favorites(Call call) {
        List<JsonElement> items = new ArrayList<>();
        talents.favoriteList(call.user.id).forEach(items::add);
        return page(call, items, "user");
    }

    @Api(value = "feedback/addFeedback.json", login = true)
    synchronized JsonObject addFeedback(Call call) {
        String problem = call.param("problem");
        if (problem == null) {
            return Call.fail(Call.ERROR, "请输入反馈内容");
        }
        feedbacks.computeIfAbsent(call.user.id, id -> new ArrayList<>()).add(problem);
        return Call.ok();
    }

    /** What a share of the app says: the caller's invite code; firstShare until its first-share points are had. */
    @Api(value = "share/app/thirdParty.json", login = true)
    synchronized JsonObject shareApp(Call call) {
        String inviteCode = call.user.user.get("inviteCode").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("title", "宝师傅");
        info.addProperty("content", "我在用宝师傅找师傅、找活干，注册时请填写我的邀请码" + inviteCode);
        info.addProperty("url", "http://203.0.113.10:8180/share/app?inviteCode=" + inviteCode);
        info.addProperty("firstShare", !store.firstShared.contains(call.user.id));
        return Call.entity("userShareDTO", info);
    }

    /** The first share earns points once; they go back as the profile's integralInfo. */
    @Api(value = "integral/firstShareIntegral.json", login = true)
    synchronized JsonObject firstShareIntegral(Call call) {
        JsonElement earned = null;
        if (store.firstShared.add(call.user.id)) {
            earned = profiles.addIntegral(call.user.id, 0, FIRST_SHARE, FIRST_SHARE_POINTS);
        }
        JsonObject user = store.userJson(call.user);
        if (earned != null) {
            user.add("integralInfo", earned);
        }
        return Call.entity("user", user);
    }
}
