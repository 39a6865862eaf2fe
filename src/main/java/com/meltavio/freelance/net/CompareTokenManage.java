/*
 * Runs a token-guarded upload, fetching a fresh token only when the content to upload has changed.
 * run compares the new object with a kept copy. On a difference it copies the object in and marks
 * the token stale. A stale token is fetched through TokenController, and then workController
 * builds the real request from the token and the kept copy. Token errors go straight to the
 * caller's callback.
 */
package com.meltavio.freelance.net;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.freelance.engine.net.common.TokenController;
import com.meltavio.freelance.util.CompareFactory;

public abstract class CompareTokenManage<T extends CompareFactory<T>, E> {

    private T uploadObj;
    private String token;
    private boolean valueToken = false;

    /**
     * Returns false and does nothing when generateUploadObj yields null. Otherwise it returns true
     * at once, though the work may still wait for a token.
     */
    public boolean run(final T obj, final RequestContainer requestContainer,
            final Callback<E> callback) {
        boolean run = false;
        ensureUploadObj();
        if (uploadObj != null) {
            // Equal content keeps the previous token valid, so an unchanged object reuses it
            // without a token request.
            if (!uploadObj.compare(obj)) {
                valueToken = false;
                uploadObj.clone(obj);
            }
            if (!valueToken) {
                TokenController tokenController = new TokenController();
                tokenController.setCallback(new Callback<String>() {
                    @Override
                    public void onSuccess(String cache) {
                        token = cache;
                        valueToken = true;
                        runInternal(token, requestContainer, callback);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (callback != null) {
                            callback.onError(errorCode, message);
                        }
                    }
                });
                tokenController.createRequest(requestContainer);
            } else {
                runInternal(token, requestContainer, callback);
            }
            run = true;
        }
        return run;
    }

    private void runInternal(String token, final RequestContainer requestContainer,
            final Callback<E> callback) {
        // The kept copy is passed, not the caller's object; a null controller means nothing is
        // sent and the callback is never called.
        AbsRequestController<E> controller = workController(token, uploadObj);
        if (controller != null) {
            controller.setCallback(callback);
            controller.createRequest(requestContainer);
        }
    }

    /**
     * Sets the baseline for the comparison without changing whether the current token counts as
     * valid.
     */
    public void initUploadObj(T obj) {
        ensureUploadObj();
        if (uploadObj != null) {
            uploadObj.clone(obj);
        }
    }

    private void ensureUploadObj() {
        if (uploadObj == null) {
            uploadObj = generateUploadObj();
        }
    }

    protected abstract T generateUploadObj();

    protected abstract AbsRequestController<E> workController(String token, T uploadObj);
}
