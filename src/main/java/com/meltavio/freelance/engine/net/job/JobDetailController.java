/*
 * Fetches one job's details by id and passes the entity inside the parsed JobInfoDTO.EntityDTO to
 * put, so the controller's JobInfo result comes from that callback. setJobId must be called before
 * the request is built.
 */
package com.meltavio.freelance.engine.net.job;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.JobInfoDTO;

/**
 * 获取招聘详细信息
 */
public class JobDetailController extends AbsRequestController<JobInfo> {

    @Override
    protected RequestHandle absCreateRequest() {
        String url = String.format("%s?id=%d", "http://203.0.113.10:8180/openapi/project/detail.json",
                jobId);
        return objectRequest(url, null, JobInfoDTO.EntityDTO.class,
                new OnCompleteListener<JobInfoDTO.EntityDTO>() {

                    @Override
                    public void onComplete(JobInfoDTO.EntityDTO entityDTO) {
                        // Only the inner entity is stored, not the DTO wrapper.
                        put(entityDTO.getEntity());
                    }
                });
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    private long jobId;
}
