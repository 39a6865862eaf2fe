/*
 * Request base that passes parsed results to an optional success listener and can carry a
 * RequestBody. Constructors without a body use GET, while those with a body pass -1 as the method.
 * The body is stored and also handed to setRequestBody, and it replaces the default byte body and
 * content type. Subclasses still supply the parsing.
 */
package com.meltavio.framework.net.request;

import com.meltavio.framework.net.RequestBody;
import com.meltavio.framework.net.base.Request;
import com.meltavio.framework.net.base.Response;
import com.meltavio.framework.net.error.AuthFailureError;

public abstract class BaseRequest<T> extends Request<T> {

    private final RequestBody entity;
    private final Response.Listener<T> mListener;

    public BaseRequest(String url, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, null, errorListener);
    }

    public BaseRequest(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    // -1 lets the method be chosen from the presence of a body
    public BaseRequest(String url, RequestBody entity, Response.ErrorListener errorListener) {
        this(-1, url, entity, null, errorListener);
    }

    public BaseRequest(String url, RequestBody entity, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(-1, url, entity, listener, errorListener);
    }

    public BaseRequest(int method, String url, RequestBody entity, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        this.entity = entity;
        setRequestBody(entity);
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener the parsed result is dropped, so a request built from an error listener
        // alone only reports failures.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // When an entity is set this returns null, so its bytes are reachable only through the
        // RequestBody given to setRequestBody, and the content type comes from the entity.
        return (entity == null)? super.getBody() : null;
    }

    @Override
    public String getBodyContentType() {
        return (entity == null)? super.getBodyContentType() : entity.getContentType();
    }

}
