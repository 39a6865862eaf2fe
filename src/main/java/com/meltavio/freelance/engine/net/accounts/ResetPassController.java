/*
 * Resets the password for a phone number by posting the number and the new password. The
 * completion callback is empty, so nothing reaches listeners through put.
 */
package com.meltavio.freelance.engine.net.accounts;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class ResetPassController extends AbsRequestController<Object> {
    private String phone;
    private String pass;
    public ResetPassController(String phone, String pass) {
        this.phone = phone;
        this.pass = pass;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody body = new FormEncodingBody();
        body.add("mobile", phone);
        body.add("password", pass);
        // The same value fills both password fields, so the two always agree.
        body.add("password2", pass);
        return objectRequest("http://203.0.113.1:8180/openapi/user/resetPassword.json", body, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
            @Override
            public void onComplete(ResponseDTO dto) {

            }
        });
    }
}
