/*
 * Hands an HTTP request's outcome to its owner: a network error goes to a.a as -3 and any other
 * failure as 1, while a result string is stored in owner.h and passed to f, either directly or
 * through a c posted to g, as owner.a() decides.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
    final a owner;

    b(a owner) {
        this.owner = owner;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError httpStateError) {
        if (httpStateError == HttpClient.HttpStateError.NETWORK_ERROR) {
            a.a(this.owner, -3);
        } else {
            a.a(this.owner, 1);
        }
    }

    @Override
    public void onSuccess(String result) {
        this.owner.h = result;
        if (this.owner.a()) {
            this.owner.f(result);
        } else {
            this.owner.g.post(new c(this, result));
        }
    }
}
