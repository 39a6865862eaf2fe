/*
 * Stub backend server (stand-in for the app's server, which can't be had): jobs posted by employers, their sign-ups and reports.
 */
package stubserver;

public final class JobHandlers {

    private final Store store;

    JobHandlers(Store store) {
        this.store = store;
    }
}
