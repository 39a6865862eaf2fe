/*
 * Updates the start-work value by appending it to the query string of a request with no body. The
 * response is ignored, so no value reaches put.
 */
package com.meltavio.freelance.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class UpdateStartWorkController extends AbsRequestController<Object> {
    private String startWork;

    public void setStartWork(String startWork) {
        this.startWork = startWork;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        // The value is appended to the URL exactly as it is, for example "?startWork=" followed by
        // the string; an unset value shows as the text "null".
        StringBuffer url = new StringBuffer();
        url.append("http://203.0.113.10:8180/openapi/servicer/updateStartWork.json");
        url.append('?');
        url.append("startWork=");
        url.append(startWork);

        // A null body means that the query string built above carries all the data.
        return objectRequest(url.toString(), null, ResponseDTO.class,
                new OnCompleteListener<ResponseDTO>() {
                    @Override
                    public void onComplete(ResponseDTO data) {
                    }
                });
    }
}
