/*
 * Sends the id set through setOrderId as the id query parameter to the order removal endpoint; the
 * ResponseDTO reply is ignored.
 */
package com.meltavio.freelance.engine.net.order;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class OrderDelController extends AbsRequestController<Object>{

	/**
	 * Stays 0 until setOrderId is called.
	 */
	long orderId;

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		// With orderId 6 the URL ends in ?id=6.
		String url = String.format("%s?id=%d", "http://203.0.113.10:8180/openapi/masterOrder/removeOrder.json", orderId);
		return objectRequest(url, null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
			@Override
			public void onComplete(ResponseDTO queryResult) {

			}
		});
	}
}
