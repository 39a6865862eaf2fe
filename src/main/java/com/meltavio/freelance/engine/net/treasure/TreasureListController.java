/*
 * Requests one page of users, building a form body from the filter's parameters, a post type and
 * at most one location id. On completion, each returned user is stored at its absolute position in
 * the list, computed from the page offset, and then reQuery runs. Set the filter before a request
 * is created, because it is read unconditionally.
 */
package com.meltavio.freelance.engine.net.treasure;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.object.TreasureFilter;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

import java.util.Map;

public class TreasureListController extends AbsPageRequestController<User>
{

    private TreasureFilter filter;

    /**
     * Defaults to 3 and is sent as "userPost" unless setType replaces it.
     */
    private int type = 3;

    Admin province;

    Admin city;

    public TreasureListController()
    {

    }

    public void setProvince(Admin province)
    {
        this.province = province;
    }

    public void setCity(Admin city)
    {
        this.city = city;
    }

    public void setFilter(TreasureFilter filter)
    {
        this.filter = filter;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    @Override
    protected RequestHandle absCreateRequest()
    {
        String url = "http://203.0.113.10:8180/openapi/user/list.json";

        FormEncodingBody fb = new FormEncodingBody();

        // Requires setFilter first; a null filter makes this line throw a NullPointerException.
        Map<String, String> request = filter.params();

        fb.add(request);
        fb.add("userPost", Integer.toString(type));

        // A valid city takes precedence: when the city is set and holds a value, only
        // "secordLocation" is sent and the province is ignored; otherwise a valid province is sent
        // as "firstLocation".
        boolean hasCity = false;

        if (city != null)
        {
            if (city.isValue())
            {
                fb.add("secordLocation", Long.toString(city.getId()));
                hasCity = true;
            }
        }

        if (!hasCity && province != null)
        {
            if (province.isValue())
            {
                fb.add("firstLocation", Long.toString(province.getId()));
            }
        }
        return objectRequest(url, fb, UserDTO.PageDTO.class, new OnCompleteListener<UserDTO.PageDTO>()
        {

            @Override
            public void onComplete(UserDTO.PageDTO pageDTO)
            {
                // Page data goes to the base controller before the users are stored.
                superComplete(pageDTO);
                // Users are stored at absolute positions; with an offset of 20 and three users
                // returned, they land at 20, 21 and 22.
                int offset = getOffset();
                int i = 0;
                for (User user : pageDTO.getEntities())
                {
                    put(offset + i, user);
                    i++;
                }
                reQuery();
            }
        });
    }

}
