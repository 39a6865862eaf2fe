/*
 * Sends the service description text as the describe form field. The response is ignored, so no
 * value reaches put.
 */
package com.meltavio.freelance.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class UpdateDescribeController extends AbsRequestController<Object> {
    private String describe;

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody entity = new FormEncodingBody();
        // The text is added exactly as set; an unset value stays null and is passed to the form
        // body that way.
        entity.add("describe", describe);
        return objectRequest(
                "http://203.0.113.10:8180/openapi/servicer/updateServiceDescribe.json",
                entity, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
                    // The response is received but not used, so no value is passed to put.
                    @Override
                    public void onComplete(ResponseDTO data) {
                    }
                });
    }
}
