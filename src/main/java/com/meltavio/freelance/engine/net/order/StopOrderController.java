/*
 * Sends a form-encoded stop-work request built from an id and an opinion text. The values come
 * from the two-argument constructor or the setters and are read when the base controller calls
 * absCreateRequest; the completion callback discards the response.
 */
package com.meltavio.freelance.engine.net.order;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class StopOrderController extends AbsRequestController<Object> {
	long id;
	String opinion;

	public StopOrderController() {
	}

	public StopOrderController(long id, String opinion) {
		this.id = id;
		this.opinion = opinion;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody entity = new FormEncodingBody();
		// The id is sent as its decimal string, so 42 becomes "42".
		entity.add("id", Long.toString(id));
		entity.add("opinion", opinion);
		return objectRequest(
				"http://203.0.113.10:8180/openapi/masterOrder/stopWork.json",
				entity, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {

					@Override
					public void onComplete(ResponseDTO object) {
					}
				});
	}

}
