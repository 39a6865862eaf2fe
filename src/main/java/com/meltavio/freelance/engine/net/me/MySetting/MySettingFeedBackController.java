/*
 * Posts the text given to the constructor as the problem field of a form body to the feedback
 * endpoint. The ResponseDTO reply is decoded and then ignored.
 */
package com.meltavio.freelance.engine.net.me.MySetting;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class MySettingFeedBackController extends AbsRequestController<Object>{

	String value;

	public MySettingFeedBackController(String value){
		this.value = value;
	}

	@Override
	protected RequestHandle absCreateRequest() {

		final FormEncodingBody entity = new FormEncodingBody();
		// The text is added exactly as passed in; this class does not check it for null or empty
		// input.
		entity.add("problem", value);

		return objectRequest("http://203.0.113.10:8180/openapi/feedback/addFeedback.json", entity, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {

			@Override
			public void onComplete(ResponseDTO queryResult) {
			}
		});
	}

}
