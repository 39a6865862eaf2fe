/*
 * Callback for a typed result: onSuccess gets the value, onError an int code with a message, and
 * the constants are shared code values for callers and implementers.
 */
package com.meltavio.framework.net;

public interface Callback<T> {

    int CODE_NOT = 0;
    int CODE_OK = 200;
    int CODE_LOST = 201;

    int CODE_HTTP_ERROR = 1000;
    int CODE_PARSE_ERROR = 1001;

    int CODE_DATA_EXCEPTION = 100;
    int CODE_DATA_NULL = 101;
    int CODE_DATA_ERROR = 500;
    int CODE_AUTH_LOST = 502;
    int CODE_AUTH_ERROR = 503;
    int CODE_AUTH_NOT_ATTACH = 504;
    int CODE_NOT_LOGIN = 530;
    int CODE_RE_LOGIN_ERROR = 540;
    int CODE_SYS_EXCEPTION = 600;

    void onSuccess(T t);

    void onError(int code, String msg);
}
