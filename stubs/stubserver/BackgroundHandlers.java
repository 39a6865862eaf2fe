/*
 * Stub backend server (stand-in for the app's server, which can't be had): call and page logs, and order deposits.
 */
package stubserver;

public final class BackgroundHandlers {

    private final Store store;

    BackgroundHandlers(Store store) {
        this.store = store;
    }
}
