/*
 * Fetches one page of the user's favorites as User entries. An empty form body is posted and the
 * reply is decoded as UserDTO.PageDTO. The listener calls superComplete, stores each entity from
 * getOffset() upward, then calls reQuery.
 */
package com.meltavio.freelance.engine.net.me.MyFavorite;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

public class MyFavoriteController extends AbsPageRequestController<User> {
    @Override
    protected RequestHandle absCreateRequest() {
        final FormEncodingBody entity = new FormEncodingBody();
        return objectRequest("http://203.0.113.10:8180/openapi/favorite/myList.json", entity, UserDTO.PageDTO.class, new OnCompleteListener<UserDTO.PageDTO>
                () {
            @Override
            public void onComplete(UserDTO.PageDTO queryResult) {
                superComplete(queryResult);
                int offset = getOffset();
                int i = 0;
                // Entities keep their order: with offset 10 and two users, they go to indices 10
                // and 11.
                for (User data : queryResult.getEntities()) {
                    put(offset + i, data);
                    ++i;
                }
                reQuery();
            }
        });
    }
}
