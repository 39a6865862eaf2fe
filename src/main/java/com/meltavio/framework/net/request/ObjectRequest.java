/*
 * Decodes the raw response bytes to a string and hands it to the subclass's onParse. A non-null
 * value becomes a success, with a cache entry taken from the response headers. A null value or any
 * exception becomes a ParseError, so parse failures reach the error listener and are never thrown
 * out. Constructors pass straight through to BaseRequest.
 */
package com.meltavio.framework.net.request;

import com.meltavio.framework.net.RequestBody;
import com.meltavio.framework.net.base.NetworkResponse;
import com.meltavio.framework.net.base.Response;
import com.meltavio.framework.net.error.ParseError;
import com.meltavio.framework.net.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public abstract class ObjectRequest<T> extends BaseRequest<T> implements OnParseResponseListener<T> {

    public ObjectRequest(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public ObjectRequest(String url, RequestBody entity, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(url, entity, listener, errorListener);
    }

    public ObjectRequest(int method, String url, RequestBody entity, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, entity, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String strResult;
        try {
            // The charset comes from the response headers; if Java does not support it, the bytes
            // are decoded with the platform default charset.
            strResult = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            strResult = new String(response.data);
        }
        Response<T> result;
        try {
            T object = onParse(strResult);
            // onParse must return non-null to succeed; null yields a ParseError with the message
            // "not value parse".
            if (object == null) {
                result = Response.error(new ParseError("not value parse"));
            } else {
                result = Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
