/*
 * Stub backend server (stand-in for the app's server, which can't be had): addresses, favourites list, feedback, app shares and help pages.
 */
package stubserver;

public final class MeHandlers {

    private final Store store;

    MeHandlers(Store store) {
        this.store = store;
    }
}
