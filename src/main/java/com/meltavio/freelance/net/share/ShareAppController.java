/*
 * Fetches share content for the app itself. absCreateRequest formats a request URL from the share
 * type and asks the inherited objectRequest to parse the reply as ShareInfoDTO.EntityDTO. It then
 * hands that DTO's entity to the inherited put. The type is read only when the URL is built, so
 * setType has to run before the request is created.
 */
package com.meltavio.freelance.net.share;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.domain.common.ShareInfo;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ShareInfoDTO;

public class ShareAppController extends AbsRequestController<ShareInfo> {

    int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        // The share type is sent exactly as given to setType and defaults to 0. For example, type
        // 2 gives "?appKey=com.meltavio.freelance&shareType=2".
        String url = String.format("%s?appKey=com.meltavio.freelance&shareType=%d",
                "http://203.0.113.10:8180/openapi/share/app/thirdParty.json", type);
        return objectRequest(url, null, ShareInfoDTO.EntityDTO.class, new OnCompleteListener<ShareInfoDTO.EntityDTO>() {
            @Override
            public void onComplete(ShareInfoDTO.EntityDTO t) {
                put(t.getEntity());
            }
        });
    }
}
