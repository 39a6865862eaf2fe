/*
 * Asks for a recommendation by sending a remark and a receiver id in a form. Both setters should
 * run before absCreateRequest builds the form; otherwise the remark is null and the receiver id is
 * 0.
 */
package com.meltavio.freelance.engine.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class RequestRecommendController extends AbsRequestController<Object> {
	String remark;

	long service;

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setService(long service) {
		this.service = service;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody entity = new FormEncodingBody();
		entity.add("remark", remark);
		// The service field supplies the receiver.id value, converted with Long.toString.
		entity.add("receiver.id", Long.toString(service));
		return objectRequest(
				"http://203.0.113.10:8180/openapi/servicer/requestRecommend.json",
				entity, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {

					@Override
					public void onComplete(ResponseDTO object) {
					}
				});
	}
}
