/*
 * Posts a new ID number as the "idNo" form field. The reply is parsed only as a generic
 * ResponseDTO and the completion callback is empty. Neither the cached user nor the controller
 * result is changed here.
 */
package com.meltavio.freelance.net.information;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class ModifyIdNoController extends AbsRequestController<Object> {

	private String value;

	public ModifyIdNoController(String value) {
		this.value = value;
	}

	@Override
	protected RequestHandle absCreateRequest() {

		FormEncodingBody formBody = new FormEncodingBody();
		formBody.add("idNo", value);
		return objectRequest("http://203.0.113.10:8180/openapi/information/updateIdNo.json", formBody, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
			@Override
			public void onComplete(ResponseDTO dto) {
			}
		});
    }
}
