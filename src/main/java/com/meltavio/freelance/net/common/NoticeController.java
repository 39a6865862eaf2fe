/*
 * Fetches a notice and puts the Notice entity held in the response as the controller's result,
 * without caching or other processing.
 */
package com.meltavio.freelance.net.common;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.domain.common.Notice;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.NoticeDTO;

public class NoticeController extends AbsRequestController<Notice> {

    @Override
    protected RequestHandle absCreateRequest() {
        return objectRequest("http://203.0.113.10:8180/openapi/notice/list.json", null, NoticeDTO.EntityDTO.class, new OnCompleteListener<NoticeDTO.EntityDTO>() {
            @Override
            public void onComplete(NoticeDTO.EntityDTO entityDTO) {
                // Only the inner entity is kept, and the rest of the response is dropped.
                put(entityDTO.getEntity());
            }
        });
    }

}
