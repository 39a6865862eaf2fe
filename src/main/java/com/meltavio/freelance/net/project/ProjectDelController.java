/*
 * Sends a request that deletes a project case, with its id in the query string and no body. The
 * callback ignores the response, so this controller passes no value to put.
 */
package com.meltavio.freelance.net.project;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class ProjectDelController extends AbsRequestController<Object> {
    private long projectId;


    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    @Override
    protected RequestHandle absCreateRequest() {

        // %d formats the long id as a decimal, for example 42 becomes "?id=42"; it stays 0 if
        // setProjectId was never called.
        String uri = String.format("%s?id=%d",
                "http://203.0.113.10:8180/openapi/masterProjectCase/delete.json", projectId);
        return objectRequest(uri, null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
            @Override
            public void onComplete(ResponseDTO data) {

            }
        });

    }
}
