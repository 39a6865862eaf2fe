/*
 * Stub backend server (stand-in for the app's server, which can't be had): call and page logs, and order deposits.
 * The call and page logs the app uploads are kept as their form fields, in the order received.
 * No screen of the app places an order, so orders are seeded (addOrder); the buyer pays the deposit.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BackgroundHandlers {

    private static final String[] CALL_FIELDS = {"fromId", "targetId", "targetMobile", "created", "targetRealName",
            "callType", "workId"};
    private static final String[] VISIT_FIELDS = {"usersId", "type", "content", "created"};

    private final Store store;
    private final List<JsonObject> callLogs = new ArrayList<>();
    private final List<JsonObject> pageVisits = new ArrayList<>();
    /** Order id → {id, buyerId, deposit}. */
    private final Map<Long, JsonObject> orders = new HashMap<>();

    BackgroundHandlers(Store store) {
        this.store = store;
    }

    /** The call logs received, oldest first (their form fields). */
    public synchronized List<JsonObject> callLogs() {
        return new ArrayList<>(callLogs);
    }

    /** The page visits received, oldest first (their form fields). */
    public synchronized List<JsonObject> pageVisits() {
        return new ArrayList<>(pageVisits);
    }

    /** An order placed by the account, for a run or a test; its id. */
    public synchronized long addOrder(long buyerId) {
        JsonObject order = new JsonObject();
        order.addProperty("id", store.nextId());
        order.addProperty("buyerId", buyerId);
        orders.put(order.get("id").getAsLong(), order);
        return order.get("id").getAsLong();
    }

    /** The order of that id ({id, buyerId, deposit once paid}), or null. */
    public synchronized JsonObject order(long id) {
        return orders.get(id);
    }

    private static JsonObject fields(Call call, String[] names) {
        JsonObject log = new JsonObject();
        for (String name : names) {
            log.addProperty(name, call.param(name));
        }
        return log;
    }

    @Api("log/callLog/add.json")
    synchronized JsonObject addCallLog(Call call) {
        callLogs.add(fields(call, CALL_FIELDS));
        return Call.ok();
    }

    @Api("log/pageVisitLog/add.json")
    synchronized JsonObject addPageVisit(Call call) {
        pageVisits.add(fields(call, VISIT_FIELDS));
        return Call.ok();
    }

    /** The buyer pays the deposit of an order (orderId, deposit). */
    @Api(value = "masterOrder/updateOrderDeposit.json", login = true)
    synchronized JsonObject updateOrderDeposit(Call call) {
        JsonObject order = call.param("orderId") == null ? null : orders.get(Long.parseLong(call.param("orderId")));
        if (order == null || order.get("buyerId").getAsLong() != call.user.id) {
            return Call.fail(Call.ERROR, "订单不存在");
        }
        order.addProperty("deposit", Double.parseDouble(call.param("deposit")));
        return Call.ok();
    }
}
