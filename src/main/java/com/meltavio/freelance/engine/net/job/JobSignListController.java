/*
 * Fetches, page by page, the users who applied to one job. The job id goes in the form as
 * projectId, and each User in the returned page is stored at the offset plus its index in the
 * page. The callback runs superComplete, then the puts, then reQuery, in that order.
 */
package com.meltavio.freelance.engine.net.job;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

/**
 * 获取招聘信息已报名的人员列表
 */
public class JobSignListController extends AbsPageRequestController<User> {

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody forms = new FormEncodingBody();
        // Unlike the listing filters, this field is always sent, even as 0 when setJobId was
        // skipped.
        forms.add("projectId", Long.toString(jobId));
        // 发送请求
        return objectRequest("http://203.0.113.10:8180/openapi/project/getApplyPerson.json", forms,
                UserDTO.PageDTO.class, new OnCompleteListener<UserDTO.PageDTO>() {
                    @Override
                    public void onComplete(UserDTO.PageDTO pageDTO) {
                        superComplete(pageDTO);
                        int offset = getOffset();
                        int index = 0;
                        for (User entity : pageDTO.getEntities()) {
                            put(offset + index, entity);
                            index++;
                        }
                        reQuery();
                    }
                });
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    private long jobId;
}
