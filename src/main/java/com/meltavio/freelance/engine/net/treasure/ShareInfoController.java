/*
 * Fetches share information for one item and hands the ShareInfo entity, unwrapped from the parsed
 * envelope, to put. The id and share type go into the query string and no body is sent. Both
 * setters must run before absCreateRequest, because the fields are read only when the URL is
 * formatted.
 */
package com.meltavio.freelance.engine.net.treasure;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.domain.common.ShareInfo;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ShareInfoDTO;

public class ShareInfoController extends AbsRequestController<ShareInfo>
{
    int type;
    long id;

    public ShareInfoController()
    {

    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    @Override
    protected RequestHandle absCreateRequest()
    {
        // Both values are formatted as decimal integers; for example, id 42 and type 1 give
        // "...masterShare.json?id=42&shareType=1".
        String url = String.format("%s?id=%d&shareType=%d", "http://203.0.113.10:8180/openapi/share/masterShare.json", id, type);

        return objectRequest(url, null, ShareInfoDTO.EntityDTO.class, new OnCompleteListener<ShareInfoDTO.EntityDTO>()
        {

            @Override
            public void onComplete(ShareInfoDTO.EntityDTO entityDTO)
            {
                put(entityDTO.getEntity());
            }
        });
    }
}
