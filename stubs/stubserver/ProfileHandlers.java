/*
 * Stub backend server (stand-in for the app's server, which can't be had): the profile, uploaded files, personal certification and points.
 */
package stubserver;

public final class ProfileHandlers {

    private final Store store;

    ProfileHandlers(Store store) {
        this.store = store;
    }
}
