/*
 * Requests the current user's own job listing, optionally narrowed by keyword, and stores each
 * JobInfo from the returned page at its absolute position in the paged result. The completion
 * callback keeps the same order as the other paged controllers: superComplete, then put for each
 * entity, then reQuery.
 */
package com.meltavio.freelance.engine.net.job;

import android.text.TextUtils;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.JobInfoDTO;

/**
 * 我的招聘信息
 */
public class JobMeController extends AbsPageRequestController<JobInfo> {

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody forms = new FormEncodingBody();
        // 关键字搜索
        if (!TextUtils.isEmpty(keyWord)) {
            forms.add("keyWord", keyWord);
        }
        // 发送请求
        return objectRequest("http://203.0.113.10:8180/openapi/project/myList.json", forms,
                JobInfoDTO.PageDTO.class,
                new OnCompleteListener<JobInfoDTO.PageDTO>() {

                    @Override
                    public void onComplete(JobInfoDTO.PageDTO entityDto) {
                        superComplete(entityDto);
                        // With offset 10, the page's entities land at 10, 11, 12 and so on.
                        int offset = getOffset();
                        int index = 0;
                        for (JobInfo entity : entityDto.getEntities()) {
                            put(offset + index, entity);
                            index++;
                        }
                        reQuery();
                    }
                });
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    private String keyWord;
}
