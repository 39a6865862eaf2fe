/*
 * Stub backend server (stand-in for the app's server, which can't be had): the home tab: notices, hot talents, daily sign-in, regions by name, versions.
 * Seed data: stubs/stubserver/home.json (or -Dstubserver.home); regions: the app's catalogue
 * src/main/sql/bsf_common.sql (or -Dstubserver.regions), ids being GB/T 2260 codes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class HomeHandlers {

    /** Talents on the hot list at most. */
    private static final int HOT_SIZE = 10;

    private final Store store;
    /** Keeps the points history the sign-in points go into. */
    private final ProfileHandlers profiles;
    /** The notice on the home tab, null for none. */
    private String notice;
    /** Account id → the days it signed in on. */
    private final Map<Long, TreeSet<LocalDate>> signs = new HashMap<>();

    HomeHandlers(Store store, ProfileHandlers profiles) throws IOException {
        this.store = store;
        this.profiles = profiles;
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty(
                "stubserver.home", "stubs/stubserver/home.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        notice = seed.get("notice").getAsString();
    }

    /** Points for the day-th day in a row of signing in: 2 a day more, at most 20. */
    static int points(int day) {
        return Math.min(2 * day, 20);
    }

    /** Sets the notice on the home tab; null withdraws it. */
    public synchronized void setNotice(String content) {
        notice = content;
    }

    @Api("notice/list.json")
    JsonObject notice(Call call) {
        JsonObject notice = new JsonObject();
        notice.addProperty("content", this.notice);
        return Call.entity("notice", notice);
    }

    /** Records a sign-in of the account on that day and renews the signInfo of its profile. */
    private void sign(Store.Account account, LocalDate day) {
        TreeSet<LocalDate> days = signs.computeIfAbsent(account.id, id -> new TreeSet<>());
        days.add(day);
        int renew = 0;
        while (days.contains(day.minusDays(renew))) {
            renew++;
        }
        boolean today = day.equals(LocalDate.now());
        JsonObject info = account.user.getAsJsonObject("signInfo");
        profiles.addIntegral(account.id, 0, "签到", points(renew));
        info.addProperty("renewDay", renew);
        info.addProperty("signState", today);
        info.addProperty("todayIntegral", points(today ? renew : renew + 1));
        info.addProperty("nextDayIntegral", points(today ? renew + 1 : renew + 2));
    }

    /** Seeds sign-ins of the account on each of the days before today. */
    public synchronized void signedBefore(long accountId, int days) {
        for (int i = days; i > 0; i--) {
            sign(store.accounts.get(accountId), LocalDate.now().minusDays(i));
        }
    }

    @Api(value = "log/signLog/sign.json", login = true)
    JsonObject sign(Call call) {
        if (signs.getOrDefault(call.user.id, new TreeSet<>()).contains(LocalDate.now())) {
            return Call.fail(Call.ERROR, "今天已经签到过了");
        }
        sign(call.user, LocalDate.now());
        return Call.ok();
    }

    /** Whether a service region ({province JSON: [cities]}) of the talent is that city, or with no city that province. */
    private static boolean serves(JsonObject user, String provinceId, String cityId) {
        JsonElement service = user.get("service");
        if (service == null || !service.getAsJsonObject().has("allServiceRegions")) {
            return false;
        }
        for (JsonElement group : service.getAsJsonObject().getAsJsonArray("allServiceRegions")) {
            for (Map.Entry<String, JsonElement> entry : group.getAsJsonObject().entrySet()) {
                if (cityId == null && provinceId.equals(JsonParser.parseString(entry.getKey()).getAsJsonObject().get("id").getAsString())) {
                    return true;
                }
                for (JsonElement city : entry.getValue().getAsJsonArray()) {
                    if (city.getAsJsonObject().get("id").getAsString().equals(cityId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static int pageView(JsonObject user) {
        JsonElement value = user.get("pageView");
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    /** The most viewed talents (userPost 2, 3, 4) serving the city (secordLocation) or province (firstLocation), or anywhere. */
    @Api("user/hotRankList.json")
    JsonObject hotRankList(Call call) {
        String province = call.param("firstLocation");
        String city = call.param("secordLocation");
        List<JsonObject> talents = new ArrayList<>();
        for (Store.Account account : store.accounts.values()) {
            JsonObject user = store.userJson(account);
            if (user.get("userPost").getAsInt() >= 2 && (province == null && city == null || serves(user, province, city))) {
                talents.add(user);
            }
        }
        talents.sort(Comparator.comparingInt(user -> -pageView(user)));
        JsonArray hot = new JsonArray();
        talents.stream().limit(HOT_SIZE).forEach(hot::add);
        return Call.entities("user", hot);
    }

    private JsonObject region(long pid, String name) {
        for (JsonObject region : store.regions.values()) {
            if (region.get("pid").getAsLong() == pid && region.get("name").getAsString().equals(name)) {
                return region;
            }
        }
        return null;
    }

    /** The province, city and region of those names, as far down as the catalogue has them. */
    @Api("location/queryRegionByName.json")
    JsonObject queryRegionByName(Call call) {
        JsonArray found = new JsonArray();
        long parent = 0;
        for (String name : new String[]{call.param("province"), call.param("city"), call.param("region")}) {
            JsonObject region = region(parent, name);
            if (region == null) {
                break;
            }
            found.add(region);
            parent = region.get("id").getAsLong();
        }
        return Call.entities("dataCatalog", found);
    }

    /**
     * Publishes a newer version of the app (licence/latestVersion.json answers the highest), its apk
     * served at the url it names; the apk's bytes.
     */
    public synchronized byte[] publishVersion(int appVer, String versionName, String intro, boolean force) {
        String path = "/download/freelance-" + versionName + ".apk";
        byte[] apk = ("com.meltavio.freelance " + versionName).getBytes(StandardCharsets.UTF_8);
        store.files.put(path, apk);
        JsonObject version = new JsonObject();
        version.addProperty("appKey", "com.meltavio.freelance");
        version.addProperty("appVer", appVer);
        version.addProperty("versionName", versionName);
        version.addProperty("intro", intro);
        version.addProperty("force", force);
        version.addProperty("url", "http://203.0.113.10:8180" + path);
        store.seed.getAsJsonArray("versions").add(version);
        return apk;
    }

    /** Withdraws a published version. */
    public synchronized void withdrawVersion(int appVer) {
        Iterator<JsonElement> versions = store.seed.getAsJsonArray("versions").iterator();
        while (versions.hasNext()) {
            if (versions.next().getAsJsonObject().get("appVer").getAsInt() == appVer) {
                versions.remove();
            }
        }
    }
}
