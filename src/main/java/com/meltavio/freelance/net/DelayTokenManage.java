/*
 * Fetches a token through TokenController on the first run and reuses it for every later run. Each
 * run then sends the request that workController builds from the token. Until the first token
 * arrives, each call to run starts its own token request.
 */
package com.meltavio.freelance.net;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.freelance.engine.net.common.TokenController;

public abstract class DelayTokenManage<T> {

    private String token;
    private boolean valueToken = false;

    public void run(final RequestContainer requestContainer, final Callback<T> callback) {
        if (!valueToken) {
            TokenController tokenController = new TokenController();
            tokenController.setCallback(new Callback<String>() {
                @Override
                public void onSuccess(String cache) {
                    // The token stays valid for the life of this object; nothing here marks it
                    // stale.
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
    }

    private void runInternal(String token, final RequestContainer requestContainer,
            final Callback<T> callback) {
        AbsRequestController<T> controller = workController(token);
        // A null controller sends nothing and never calls the callback.
        if (controller != null) {
            controller.setCallback(callback);
            controller.createRequest(requestContainer);
        }
    }

    protected abstract AbsRequestController<T> workController(String token);
}
