// Stand-in for the Baidu map SDK (not served by any registry): the result callback of its HTTP
// client and the error states it reports.
package com.baidu.mapapi.http;

public class HttpClient {
    public enum HttpStateError {
        NO_ERROR, NETWORK_ERROR, INNER_ERROR, REQUEST_ERROR, SERVER_ERROR
    }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailed(HttpStateError error);
    }
}
