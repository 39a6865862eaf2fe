/*
 * Fetches one project case by id, which is sent as a query parameter with no body. From the
 * response wrapper, only the entity is handed to put.
 */
package com.meltavio.freelance.net.project;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ProjectCaseDTO;

public class ProjectDetailController extends AbsRequestController<ProjectCase> {
    long projectId;

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    @Override
    protected RequestHandle absCreateRequest() {

       // The id is added as a decimal query parameter, so the request has no body.
       String uri = String.format("%s?id=%d",
                "http://203.0.113.10:8180/openapi/masterProjectCase/auditDetail.json",projectId);
        return objectRequest(uri, null, ProjectCaseDTO.EntityDTO.class, new OnCompleteListener<ProjectCaseDTO.EntityDTO>() {
            @Override
            public void onComplete(ProjectCaseDTO.EntityDTO data) {
                // Only the wrapped entity is passed on, not the whole response object.
                put(data.getEntity());
            }
        });
    }
}
