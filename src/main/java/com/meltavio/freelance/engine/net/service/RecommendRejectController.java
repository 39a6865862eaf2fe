/*
 * Rejects a recommendation by sending its id in the URL query string instead of a form body, so
 * objectRequest receives a null entity.
 */
package com.meltavio.freelance.engine.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class RecommendRejectController extends AbsRequestController<Object> {
	private long recommendId;

	public void setRecommendId(long recommendId) {
		this.recommendId = recommendId;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		// %d formats the long id, so a recommendId of 57 gives a query ending in ?id=57.
		String url=String.format("%s?id=%d", "http://203.0.113.10:8180/openapi/servicer/rejectRecommendMaster.json", recommendId);
		return objectRequest(url,null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {

					@Override
					public void onComplete(ResponseDTO object) {
					}
				});
	}

}
