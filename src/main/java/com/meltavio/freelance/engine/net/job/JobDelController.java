/*
 * Asks the server to delete one job, sending its id and the token in the query string; the
 * ResponseDTO reply is parsed and left unused by the callback. Set both fields before the request
 * is created, since the URL is formatted from them at that moment.
 */
package com.meltavio.freelance.engine.net.job;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

/**
 * 删除招聘
 */
public class JobDelController extends AbsRequestController<ResponseDTO> {

    @Override
    protected RequestHandle absCreateRequest() {
        // An unset token is formatted by %s as the text null.
        String url = String.format("%s?id=%d&token=%s", "http://203.0.113.10:8180/openapi/project/delete.json", jobId, token);
        return objectRequest(url, null,
                ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {

                    @Override
                    public void onComplete(ResponseDTO responseDTO) {
                        // 无需处理
                    }

                });
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private long jobId;
    private String token;
}
