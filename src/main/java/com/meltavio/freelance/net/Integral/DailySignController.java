/*
 * Sends the daily sign-in request with no body and passes the raw ResponseDTO on as the
 * controller's result through put, with no further parsing.
 */
package com.meltavio.freelance.net.Integral;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

/**
 * 签到操作
 */
public class DailySignController extends AbsRequestController<ResponseDTO> {

    @Override
    protected RequestHandle absCreateRequest() {
        return objectRequest("http://203.0.113.10:8180/openapi/log/signLog/sign.json", null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
            @Override
            public void onComplete(ResponseDTO responseDTO) {
                // The response object is passed on as it is, and none of its fields are checked
                // here.
                put(responseDTO);
            }
        });
    }
}
