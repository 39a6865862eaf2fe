/*
 * Fetches the hot user ranking for a region and passes the parsed list of users to the inherited
 * put. The caller sets a province, a city or both before the request is created, and
 * absCreateRequest adds at most one location filter.
 */
package com.meltavio.freelance.net.treasure;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

import java.util.ArrayList;

public class HotListController extends AbsRequestController<ArrayList<User>> {

    Admin province;

    Admin city;

    public void setProvince(Admin province) {
        this.province = province;
    }

    public void setCity(Admin city) {
        this.city = city;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("http://203.0.113.10:8180/openapi/user/hotRankList.json");
        sb.append('?');
        // next makes the city win: once the city filter is added, the province is skipped, so a
        // valid city 5 with province 3 gives "?secordLocation=5".
        boolean next = false;
        if(city != null && city.isValue()){
            sb.append("secordLocation=");
            sb.append(city.getId());
            next = true;
        }
        // If neither region is set and valid, the URL ends in a bare '?' and carries no filter.
        if(!next && province != null && province.isValue()){
            sb.append("firstLocation=");
            sb.append(province.getId());
        }
        return objectRequest(sb.toString(), null, UserDTO.EntitlesDTO.class, new OnCompleteListener<UserDTO.EntitlesDTO>() {
            @Override
            public void onComplete(UserDTO.EntitlesDTO t) {
                ArrayList<User> arrayList = t.getEntities();
                put(arrayList);
            }
        });
    }
}
