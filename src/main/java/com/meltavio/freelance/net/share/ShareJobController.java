/*
 * Fetches share content for one project. absCreateRequest puts the id and the share type into the
 * query string and has objectRequest parse the reply as ShareInfoDTO.EntityDTO. It then hands that
 * DTO's entity to put.
 */
package com.meltavio.freelance.net.share;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.domain.common.ShareInfo;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ShareInfoDTO;

public class ShareJobController extends AbsRequestController<ShareInfo> {

    long id = 0;

    int type = 0;

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        // Both fields stay 0 unless they are set before the request is built; for example, id 42
        // and type 1 give "?id=42&shareType=1".
        String url = String.format("%s?id=%d&shareType=%d",
                "http://203.0.113.10:8180/openapi/share/projectShare.json", id, type);
        return objectRequest(url, null, ShareInfoDTO.EntityDTO.class, new OnCompleteListener<ShareInfoDTO.EntityDTO>() {
            @Override
            public void onComplete(ShareInfoDTO.EntityDTO t) {
                put(t.getEntity());
            }
        });
    }
}
