/*
 * Stub backend server (stand-in for the app's server, which can't be had): the home tab: notices, hot talents, daily sign-in, regions by name, versions.
 */
package stubserver;

public final class HomeHandlers {

    private final Store store;

    HomeHandlers(Store store) {
        this.store = store;
    }
}
