/*
 * Sends the order id from the constructor as the id query parameter to the endpoint that finishes
 * the work. No body is sent and the listener ignores the ResponseDTO reply.
 */
package com.meltavio.freelance.engine.net.order;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

import java.util.HashMap;
import java.util.Map;

public class FininshOrderController extends AbsRequestController<Object> {
	Map<String,String> map = new HashMap<String, String>();
	long id;

	public FininshOrderController(long id){
		this.id = id;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		// With id 9 the URL ends in ?id=9.
		String url = String.format("%s?id=%d", "http://203.0.113.10:8180/openapi/masterOrder/finishWork.json", id);
		return objectRequest(url, null, ResponseDTO.class,
				new OnCompleteListener<ResponseDTO>() {
					@Override
					public void onComplete(ResponseDTO queryResult) {

					}
				});
	}

}
