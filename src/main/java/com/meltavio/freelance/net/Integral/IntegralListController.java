/*
 * Fetches one page of the user's points history and writes each entry into the paged result at its
 * absolute position. It calls reQuery once the whole page is stored.
 */
package com.meltavio.freelance.net.Integral;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.UserIntegral;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserIntegralDTO;

public class IntegralListController extends AbsPageRequestController<UserIntegral> {

    @Override
    protected RequestHandle absCreateRequest() {
        return objectRequest("http://203.0.113.10:8180/openapi/integral/list.json", new FormEncodingBody(), UserIntegralDTO.PageDTO.class, new OnCompleteListener<UserIntegralDTO.PageDTO>() {
            @Override
            public void onComplete(UserIntegralDTO.PageDTO pageDTO) {
                // superComplete is given the page before getOffset is read and before any entry is
                // stored.
                superComplete(pageDTO);
                int offset = getOffset();
                int index = 0;
                for (UserIntegral entity : pageDTO.getEntities()) {
                    // Each entry goes to offset plus its index within the page: with offset 20,
                    // the third entry lands at 22.
                    put(offset + index, entity);
                    index++;
                }
                // This is called once, after every entry of the page is stored, not once per
                // entry.
                reQuery();
            }
        });
    }
}
