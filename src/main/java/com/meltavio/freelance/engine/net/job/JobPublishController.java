/*
 * Publishes an already stored job at once by posting its token and id as form fields; the
 * ResponseDTO reply is parsed but not used by the callback. Set both the token and the job id
 * before the request is created.
 */
package com.meltavio.freelance.engine.net.job;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

/**
 * 招聘信息立刻发布
 */
public class JobPublishController extends AbsRequestController<ResponseDTO> {

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody forms = new FormEncodingBody();
        forms.add("token", token);
        // The id is sent as a decimal string, so an unset jobId sends "0".
        forms.add("id", Long.toString(jobId));
        // 发送请求
        return objectRequest("http://203.0.113.10:8180/openapi/project/publish.json", forms,
                ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {

                    @Override
                    public void onComplete(ResponseDTO dto) {
                        // 不处理
                    }
                });
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    private String token;
    private long jobId;
}
