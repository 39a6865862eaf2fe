/*
 * Sends the project case text as the form field prjectCase to the updatePrjectCase endpoint. The
 * returned ResponseDTO is passed to put.
 */
package com.meltavio.freelance.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class UpdateOldProjectController extends
        AbsRequestController<ResponseDTO> {
    /**
     * Sent without any change; the caller builds whatever format the server expects.
     */
    private String projectCases;

    public void setProjectCases(String projectCases) {
        this.projectCases = projectCases;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody data = new FormEncodingBody();

        // The field name prjectCase must stay spelled exactly as written here, because it is the
        // key the form is sent under.
        data.add("prjectCase", projectCases);

        RequestHandle requestHandle = objectRequest(
                "http://203.0.113.10:8180/openapi/servicer/updatePrjectCase.json",
                data, ResponseDTO.class,
                new OnCompleteListener<ResponseDTO>() {
                    @Override
                    public void onComplete(ResponseDTO data) {
                        // The full response is passed to put so that callers can read the result.
                        put(data);
                    }
                });
        return requestHandle;
    }


}
