/*
 * Fetches the current user's service detail, with no parameters and no body. The returned entity
 * is passed through SharedPreferencesUtils.updateUser, and the User that call returns is handed to
 * put.
 */
package com.meltavio.freelance.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

public class ServiceDetailController extends AbsRequestController<User> {

    public ServiceDetailController() {
    }

    @Override
    protected RequestHandle absCreateRequest() {
        // No body and no query string are sent, so the server must tell which user is asking
        // without any field from this request.
        RequestHandle request = objectRequest(
                "http://203.0.113.10:8180/openapi/servicer/myServicerDetail.json",
                null,
                UserDTO.EntityDTO.class,
                new OnCompleteListener<UserDTO.EntityDTO>() {
                    @Override
                    public void onComplete(UserDTO.EntityDTO dto) {
                        // The value passed to put is whatever updateUser returns, not the
                        // response's entity itself.
                        User user = SharedPreferencesUtils.updateUser(dto.getEntity());
                        put(user);
                    }
                });
        return request;
    }
}
