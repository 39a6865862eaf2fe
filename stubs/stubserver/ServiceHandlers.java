/*
 * Stub backend server (stand-in for the app's server, which can't be had): service profiles, certificates and recommendation requests.
 */
package stubserver;

public final class ServiceHandlers {

    private final Store store;

    ServiceHandlers(Store store) {
        this.store = store;
    }
}
