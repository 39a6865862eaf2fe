/*
 * Stub backend server (stand-in for the app's server, which can't be had): the data it holds in
 * memory. Seed data comes from seed.json; everything else is made by the requests. Handlers run
 * one at a time on the server's thread, so nothing here is synchronized. Later handler classes
 * keep their own collections (jobs, talents, cases, addresses, points, attachments) here beside
 * the accounts, with ids from nextId().
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    static final class Account {
        final long id;
        String password;
        /** The profile as the app reads it (UserDTO.NetDto's JSON names). */
        final JsonObject user = new JsonObject();
        Long inviterId;
        /** Push token of the client that last reported itself (checkMutilClientLogin). */
        String pullToken;

        Account(long id) {
            this.id = id;
        }
    }

    private static final Pattern REGION = Pattern.compile(
            "VALUES \\((\\d+), (\\d+), '([^']*)', '([^']*)', \\d+, \\d+, (\\d+)\\)");
    /** Profile fields counted for the integrity percentage. */
    private static final String[] PROFILE_FIELDS = {"mobile", "icon", "realName", "gendar", "birthday",
            "qq", "weChat", "idNo", "nativeCity"};

    final JsonObject seed;
    private long lastId;

    final Map<Long, Account> accounts = new LinkedHashMap<>();
    /** Session cookie value → account id. */
    final Map<String, Long> sessions = new HashMap<>();
    /** "thirdType:openId" → account id. */
    final Map<String, Long> bindings = new HashMap<>();
    /** authToken handed out with a 504 → the "thirdType:openId" waiting to be bound. */
    final Map<String, String> pendingBindings = new HashMap<>();
    /** Form token → account id; a token serves its account's submissions, each once. */
    final Map<String, Long> formTokens = new HashMap<>();
    /** The submissions made with form tokens: path and parameters (token included). */
    final Set<String> formSubmissions = new HashSet<>();
    /** Accounts that have had their first-share points (an app or a talent share). */
    final Set<Long> firstShared = new HashSet<>();
    /** Push messages sent: {pullToken, content}. */
    final List<JsonObject> pushes = new ArrayList<>();
    /** Files served as they are (downloads), by URL path. */
    final Map<String, byte[]> files = new HashMap<>();
    /**
     * The region catalogue the app bundles (src/main/sql/bsf_common.sql, or -Dstubserver.regions),
     * in its order, by id: {id, pid, name, indexLetter}; ids are GB/T 2260 codes.
     */
    final Map<Long, JsonObject> regions = new LinkedHashMap<>();
    /** Region id → its level: 1 province, 2 city, 3 district. */
    final Map<Long, Integer> regionLevels = new HashMap<>();

    Store(JsonObject seed) throws IOException {
        this.seed = seed;
        Matcher m = REGION.matcher(new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.regions",
                "src/main/sql/bsf_common.sql"))), StandardCharsets.UTF_8));
        while (m.find()) {
            JsonObject region = new JsonObject();
            region.addProperty("id", Long.parseLong(m.group(1)));
            region.addProperty("pid", Long.parseLong(m.group(2)));
            region.addProperty("name", m.group(3));
            region.addProperty("indexLetter", m.group(4));
            regions.put(Long.parseLong(m.group(1)), region);
            regionLevels.put(Long.parseLong(m.group(1)), Integer.parseInt(m.group(5)));
        }
    }

    long nextId() {
        return ++lastId;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    Account addAccount(String mobile, String password) {
        Account account = new Account(nextId());
        account.password = password;
        account.user.addProperty("id", account.id);
        account.user.addProperty("mobile", mobile);
        account.user.addProperty("userPost", 1);
        account.user.addProperty("pullTag", "user_" + account.id);
        account.user.addProperty("inviteCode", Long.toString(46656 + account.id, 36).toUpperCase());
        JsonObject signInfo = new JsonObject();
        signInfo.addProperty("totalIntegral", 0);
        signInfo.addProperty("signState", false);
        signInfo.addProperty("todayIntegral", HomeHandlers.points(1));
        signInfo.addProperty("nextDayIntegral", HomeHandlers.points(2));
        account.user.add("signInfo", signInfo);
        // No certification applied for yet: every state unset (the app reads it from every user).
        account.user.add("certification", new JsonObject());
        accounts.put(account.id, account);
        return account;
    }

    /** The account whose profile field has this value, or null. */
    Account accountBy(String field, String value) {
        for (Account account : accounts.values()) {
            if (value != null && account.user.has(field) && account.user.get(field).getAsString().equals(value)) {
                return account;
            }
        }
        return null;
    }

    /** Binds the third-party login waiting under authToken; false when the token is unknown. */
    boolean bind(String authToken, Account account) {
        String key = pendingBindings.remove(authToken);
        if (key != null) {
            bindings.put(key, account.id);
        }
        return key != null;
    }

    /** The profile with its integrity computed from the fields filled in. */
    JsonObject userJson(Account account) {
        JsonObject user = account.user.deepCopy();
        int filled = 0;
        for (String field : PROFILE_FIELDS) {
            if (user.has(field) && !user.get(field).isJsonNull()) {
                filled++;
            }
        }
        user.addProperty("integrity", filled * 100 / PROFILE_FIELDS.length);
        return user;
    }
}
