/*
 * Marks a job's applicant quota as full by sending its id as the projectId query parameter; the
 * reply is parsed as a ResponseDTO and ignored by the callback.
 */
package com.meltavio.freelance.engine.net.job;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

/**
 * 招聘人员已满
 */
public class JobFullController extends AbsRequestController<ResponseDTO> {

    @Override
    protected RequestHandle absCreateRequest() {
        String url = String.format("%s?projectId=%d",
                "http://203.0.113.10:8180/openapi/project/applyFull.json", jobId);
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

    /**
     * Package-private; it defaults to 0 if setJobId is not called, which sends projectId=0.
     */
    long jobId;
}
