/*
 * Stub backend server (stand-in for the app's server, which can't be had): project cases with their files and review state.
 */
package stubserver;

public final class CaseHandlers {

    private final Store store;

    CaseHandlers(Store store) {
        this.store = store;
    }
}
