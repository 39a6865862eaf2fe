/*
 * Loads one user's detail record and hands the User entity, unwrapped from UserDTO.EntityDTO, to
 * put. The treasure id and city id are read only when absCreateRequest formats the query string,
 * so set them first.
 */
package com.meltavio.freelance.engine.net.treasure;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

public class TreasureDetailController extends AbsRequestController<User>
{
    private long mId;
    /**
     * Unset ids stay 0 and are sent as "0".
     */
    private long mCityId;

    public TreasureDetailController()
    {

    }

    public void setTreasureId(long id)
    {
        mId = id;
    }

    public void setCityId(long id)
    {
        mCityId = id;
    }

    public void setDetail(boolean isDetail)
    {
    }

    @Override
    protected RequestHandle absCreateRequest()
    {
        // The treasure id is sent as userId and the city id as firstLocation; for example, ids 7
        // and 3 give "...?userId=7&firstLocation=3".
        String url = String.format("%s?userId=%d&firstLocation=%d", "http://203.0.113.10:8180/openapi/user/detail.json", mId, mCityId);
        
        return objectRequest(url, null, UserDTO.EntityDTO.class, new OnCompleteListener<UserDTO.EntityDTO>()
        {

            @Override
            public void onComplete(UserDTO.EntityDTO entityDTO)
            {
                put(entityDTO.getEntity());
            }
        });
    }

}
