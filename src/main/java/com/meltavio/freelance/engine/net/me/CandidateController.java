/*
 * Fetches one page of the user's recommendation history as Candidate entries and stores them in
 * the paged controller. absCreateRequest posts an empty form body and decodes the reply as
 * CandidateDTO.PageDTO. Its listener first passes the page to superComplete, then writes each
 * entity at consecutive indices starting at getOffset(), and calls reQuery last.
 */
package com.meltavio.freelance.engine.net.me;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.engine.domain.user.Candidate;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.CandidateDTO;

public class CandidateController extends AbsPageRequestController<Candidate> {
    @Override
    protected RequestHandle absCreateRequest() {
        final FormEncodingBody entity = new FormEncodingBody();
        return objectRequest("http://203.0.113.10:8180/openapi/servicer/myRecommendHistory.json", entity, CandidateDTO.PageDTO.class, new OnCompleteListener<CandidateDTO.PageDTO>
                () {
            @Override
            public void onComplete(CandidateDTO.PageDTO queryResult) {
                superComplete(queryResult);
                int offset = getOffset();
                int i = 0;
                // The index grows by one per entity: with offset 20 and three entities, they are
                // stored at 20, 21 and 22.
                for (Candidate data : queryResult.getEntities()) {
                    put(offset + i, data);
                    ++i;
                }
                reQuery();
            }
        });
    }
}
