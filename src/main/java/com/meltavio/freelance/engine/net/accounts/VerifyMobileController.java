package com.meltavio.freelance.engine.net.accounts;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class VerifyMobileController extends AbsRequestController<Object>{

    public VerifyMobileController(String mobile) {
        this.mobile = mobile;
    }

    String mobile;

    @Override
    protected RequestHandle absCreateRequest() {
        String url = String.format("%s?mobile=%s", "http://203.0.113.1:8180/openapi/user/validateMobile.json",mobile);
        return objectRequest(url, null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
            @Override
            public void onComplete(ResponseDTO dto) {

            }
        });
    }
}
