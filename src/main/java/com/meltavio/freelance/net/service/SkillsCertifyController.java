/*
 * Sends a skill certification request with a single form field, skillType. The response is
 * ignored, so no value reaches put.
 */
package com.meltavio.freelance.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class SkillsCertifyController extends AbsRequestController<Object> {
    /**
     * Sent as its decimal string; if setType is never called, "0" is sent.
     */
    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody entity = new FormEncodingBody();
        // skillType is always present, since an int always has a value.
        entity.add("skillType", Integer.toString(type));

        return objectRequest("http://203.0.113.10:8180/openapi/certifyInfo/skillCertify.json",
                entity, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
                    // The response is received but not used, so callers get no result object from
                    // this controller.
                    @Override
                    public void onComplete(ResponseDTO data) {
                    }
                });
    }
}
