/*
 * Fetches one Candidate by the id given to the constructor and stores the decoded entity with put
 * once the CandidateDTO.EntityDTO reply arrives.
 */
package com.meltavio.freelance.engine.net.me;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.engine.domain.user.Candidate;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.CandidateDTO;

public class CandidateDetailsController extends AbsRequestController<Candidate> {
    long id;

    public CandidateDetailsController(long id) {
        this.id = id;

    }

    @Override
    protected RequestHandle absCreateRequest() {
        // %d prints the long in decimal, so id 42 gives the base URL followed by ?id=42.
        String url = String.format("%s?id=%d", "http://203.0.113.10:8180/openapi/servicer/readRequestRecommend.json", id);
        // No body is passed, so the id in the URL is the only input.
        return objectRequest(url, null, CandidateDTO.EntityDTO.class, new OnCompleteListener<CandidateDTO.EntityDTO>() {
            @Override
            public void onComplete(CandidateDTO.EntityDTO queryResult) {
                put(queryResult.getEntity());
            }
        });
    }
}
