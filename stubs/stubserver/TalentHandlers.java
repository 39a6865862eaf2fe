/*
 * Stub backend server (stand-in for the app's server, which can't be had): talents (users with a service profile), favourites, comments and shares.
 */
package stubserver;

public final class TalentHandlers {

    private final Store store;

    TalentHandlers(Store store) {
        this.store = store;
    }
}
