/*
 * Stub backend server (stand-in for the app's server, which can't be had): lists and settings read
 * from the seed data, and form tokens.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CommonHandlers {

    private final Store store;

    CommonHandlers(Store store) {
        this.store = store;
    }

    /** The customer-service number goes back in msg. */
    @Api("user/conCustService.json")
    JsonObject customerService(Call call) {
        JsonObject reply = Call.ok();
        reply.addProperty("msg", store.seed.get("customerService").getAsString());
        return reply;
    }

    @Api("servicer/payTypeList.json")
    JsonObject payTypes(Call call) {
        return Call.entities("dataItem", store.seed.getAsJsonArray("payTypes"));
    }

    @Api("servicer/scoreTypeList.json")
    JsonObject scoreTypes(Call call) {
        return Call.entities("dataItem", store.seed.getAsJsonArray("scoreTypes"));
    }

    @Api("user/servicerSkill/allSkill.json")
    JsonObject skills(Call call) {
        return Call.entities("servicerSkills", store.seed.getAsJsonArray("skills"));
    }

    /** The highest appVer among the versions of the app named by appKey. */
    @Api("licence/latestVersion.json")
    JsonObject latestVersion(Call call) {
        JsonObject latest = null;
        for (JsonElement element : store.seed.getAsJsonArray("versions")) {
            JsonObject version = element.getAsJsonObject();
            if (version.get("appKey").getAsString().equals(call.param("appKey"))
                    && (latest == null || version.get("appVer").getAsInt() > latest.get("appVer").getAsInt())) {
                latest = version;
            }
        }
        return latest == null ? Call.fail(Call.ERROR, "暂无该应用的版本信息") : Call.entity("licence", latest);
    }

    /** A one-time token for a form submission, recorded for the session's account. */
    @Api(value = "common/token/generateFormToken.json", login = true)
    JsonObject formToken(Call call) {
        String token = store.newToken();
        store.formTokens.put(token, call.user.id);
        return Call.property(Call.ok(), "token", token);
    }
}
