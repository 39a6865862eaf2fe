/*
 * Base for one reusable network call whose result is held in cache and reported through a
 * Callback. createRequest cancels any earlier request, builds a new one through absCreateRequest
 * and submits it. The response listener sorts the server codes: 200 runs the caller's completion
 * hook and then reports success. Code 530 triggers a silent re-login, with a password when one is
 * stored and through the external login provider otherwise. When that re-login succeeds, the same
 * stored handle is submitted again. Errors go both to MassageProvider and to the callback. The
 * handle field is shared by all these paths, so its cancellation stops late responses from being
 * handled.
 */
package com.meltavio.freelance.net;

import android.os.Build;
import android.text.TextUtils;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.NetManager;
import com.meltavio.framework.net.RequestBody;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.RequestWrapper;
import com.meltavio.framework.net.base.Request;
import com.meltavio.framework.net.base.Response;
import com.meltavio.framework.net.base.VolleyError;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.framework.net.error.AuthFailureError;
import com.meltavio.framework.net.error.ParseError;
import com.meltavio.framework.net.request.ObjectRequest;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfApplication;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.dataitem.ExternalType;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.external.ExternalUser;
import com.meltavio.freelance.external.ReqProxy;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.meltavio.freelance.net.entity.UserDTO;
import com.plugin.log.SimpleLogger;
import com.plugin.object.JsonHelp;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsRequestController<T> implements RequestWrapper<T> {
    /**
     * Latest request issued through createRequest; cancel checks and resubmission after re-login
     * both use it.
     */
    RequestHandle handle;
    Callback<T> callback;

    @Override
    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    T cache;

    /**
     * Returns null when submission is refused or an exception is thrown; a refused handle is
     * cancelled, and only an accepted one is registered with the container.
     */
    @Override
    public RequestHandle createRequest(RequestContainer requestContainer) {
        RequestHandle requestHandle = null;
        try {
            if (handle != null) {
                handle.cancel();
            }
            this.requestContainer = requestContainer;
            handle = absCreateRequest();
            if (NetManager.request(handle)) {
                if (requestContainer != null) {
                    requestContainer.addRequest(handle);
                }
                requestHandle = handle;
            } else {
                handle.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestHandle;
    }

    /**
     * 创建请求
     */
    protected abstract RequestHandle absCreateRequest();

    public T getCache() {
        return cache;
    }

    protected void put(T t) {
        this.cache = t;
    }

    private void netError(VolleyError error) {
        String message = error.getMessage();
        // Any error except ParseError becomes 1000 with the generic network message; a ParseError
        // keeps its own text, which MassageProvider replaces for code 1001.
        int code = 1000;
        if (error instanceof ParseError) {
            code = 1001;
        }
        if (code == 1000) {
            message = BsfApplication.getMessage(R.string.msg_net_error);
        }
        notifyError(code, message);
    }

    RequestContainer requestContainer;

    /**
     * MassageProvider is always told first, so code 540 starts the app-level re-login failure
     * handling even when no callback is set.
     */
    protected void notifyError(int code, String message) {
        MassageProvider.showMsg(code, message);
        if (callback != null) {
            callback.onError(code, message);
        }
    }

    protected void notifySuccess() {
        if (callback != null) {
            callback.onSuccess(cache);
        }
    }

    /**
     * The caller's listener runs before notifySuccess, so it can fill cache before the callback
     * sees it.
     */
    private <E extends ResponseDTO> Response.Listener<E> defaultListener(
            final OnCompleteListener<E> listener) {
        return new Response.Listener<E>() {
            @Override
            public void onResponse(E responseDTO) {
                try {
                    // This checks the controller's current handle, not the request that produced
                    // the response.
                    if (handle.isCanceled()) {
                        return;
                    }
                    int code = responseDTO.getCode();
                    if (code == 200) {
                        if (listener != null) {
                            listener.onComplete(responseDTO);
                        }
                        notifySuccess();
                    } else if (code == 502 || code == 504) {
                        ResponseDTO.Properties properties = responseDTO.getProperties();
                        String message = properties != null ? properties.getAuthToken()
                                : responseDTO.getMsg();
                        notifyError(code, message);
                    } else {
                        String message = responseDTO.getMsg();
                        if (code == 530) {
                            User user = SharedPreferencesUtils.getUser();
                            String username = user.getMobile();
                            String password = user.getPassword();
                            // An empty stored password means the account was logged in externally,
                            // so a fresh token and open id come from the proxy for the stored
                            // login type. Every failure along that path reports 540.
                            if (TextUtils.isEmpty(password)) {
                                final Integer loginType = user.getLoginType();
                                if (loginType != null) {
                                    ReqProxy reqProxy = ExternalType.getProxy(loginType);
                                    if (reqProxy != null) {
                                        reqProxy.userInfo(new ReqProxy.CallBack<ExternalUser>() {
                                            @Override
                                            public void onComplete(ExternalUser entity) {
                                                String ext = entity.getToken();
                                                String externalId = entity.getOpenId();
                                                RequestHandle requestHandle =
                                                        thrLogin(ext, externalId,
                                                                Integer.toString(loginType), true,
                                                                null);
                                                if (!NetManager.request(requestHandle)) {
                                                    notifyError(540, "重登录失败");
                                                }
                                            }

                                            @Override
                                            public void onError(int code, String message) {
                                                notifyError(540, "重登录失败");
                                            }
                                        }, false);
                                    } else {
                                        notifyError(540, "重登录失败");
                                    }
                                } else {
                                    notifyError(540, "重登录失败");
                                }

                            } else {
                                // The password path reports 540 with the server's own message when
                                // submission is refused.
                                RequestHandle requestHandle =
                                        login(username, password, "", true, null);
                                if (!NetManager.request(requestHandle)) {
                                    notifyError(540, message);
                                }
                            }
                        } else {
                            notifyError(code, message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(100, "代码执行异常");
                }
            }
        };
    }

    /**
     * Used only for retry logins, so success replays the interrupted request held in handle; the
     * login response itself never reaches the callback.
     */
    private Response.Listener<UserDTO.EntityDTO> reLoginListener() {
        return new Response.Listener<UserDTO.EntityDTO>() {
            @Override
            public void onResponse(UserDTO.EntityDTO entityDTO) {
                if (handle.isCanceled()) {
                    SimpleLogger.log_i("重登录被取消");
                    return;
                }
                // A login rejected by the server becomes 540, which MassageProvider escalates to
                // the app.
                if (entityDTO.getCode() != 200) {
                    notifyError(540, "重登录失败");
                    SimpleLogger.log_i("重登录失败");
                } else if (!NetManager.request(handle)) {
                    SimpleLogger.log_i("重登录请求失败");
                    // The session is renewed: the caller gets a network error, not a logout (540).
                    notifyError(1000, BsfApplication.getMessage(R.string.msg_net_error));
                }
            }
        };
    }

    /**
     * Returns null when any of token, open id or type is empty. With retry it replays the stored
     * handle on success; without retry it acts like an ordinary request, with listener and then
     * notifySuccess.
     */
    protected RequestHandle thrLogin(String token, String openId, String type, boolean retry,
            OnCompleteListener<UserDTO.EntityDTO> listener) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId) || TextUtils.isEmpty(type)) {
            return null;
        }
        Response.Listener<UserDTO.EntityDTO> entityListener;
        if (retry) {
            entityListener = reLoginListener();
        } else {
            entityListener = defaultListener(listener);
        }
        FormEncodingBody entity = new FormEncodingBody();
        entity.add("machineType",
                String.format("%s;%s;%s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE));
        entity.add("machineCode", SharedPreferencesUtils.getString("machine", "DeviceUUID"));
        entity.add("accessToken", token);
        entity.add("openId", openId);
        entity.add("thirdType", type);
        // 请求
        RequestHandle requestHandle =
                objectRequestInt("http://203.0.113.10:8180/openapi/user/loginBy3rd.json", entity,
                        UserDTO.EntityDTO.class, entityListener);
        return requestHandle;
    }

    /**
     * Returns null when username or password is empty; authToken is sent only when it is not
     * empty.
     */
    protected RequestHandle login(String username, String password, String authToken, boolean retry,
            OnCompleteListener<UserDTO.EntityDTO> listener) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return null;
        }
        Response.Listener<UserDTO.EntityDTO> entityListener;
        if (retry) {
            entityListener = reLoginListener();
        } else {
            entityListener = defaultListener(listener);
        }
        // 请求参数
        FormEncodingBody entity = new FormEncodingBody();
        entity.add("mobile", username);
        entity.add("password", password);
        entity.add("machineType",
                String.format("%s;%s;%s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE));
        entity.add("machineCode", SharedPreferencesUtils.getString("machine", "DeviceUUID"));
        if (!TextUtils.isEmpty(authToken)) {
            entity.add("authToken", authToken);
        }
        // 请求
        RequestHandle requestHandle =
                objectRequestInt("http://203.0.113.10:8180/openapi/user/login.json", entity,
                        UserDTO.EntityDTO.class, entityListener);
        return requestHandle;
    }

    protected <E extends ResponseDTO> RequestHandle objectRequest(String url, RequestBody entity,
            Class<E> type, OnCompleteListener<E> listener) {
        return objectRequestInt(url, entity, type, defaultListener(listener));
    }

    /**
     * The request body is decoded from JSON into the given type, and network or parse failures go
     * to netError.
     */
    protected <E extends ResponseDTO> RequestHandle objectRequestInt(String url, RequestBody entity,
            final Class<E> type, Response.Listener<E> listener) {
        Request<?> request = new ObjectRequest<E>(url, entity, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AbsRequestController.this.netError(error);
            }
        }) {
            @Override
            public E onParse(String str) {
                return JsonHelp.decode(str, type);
            }

            // The parameter map holds only the User-Agent entry.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "android-phone");
                return headers;
            }
        };

        return RequestHandle.init(request);
    }
}
