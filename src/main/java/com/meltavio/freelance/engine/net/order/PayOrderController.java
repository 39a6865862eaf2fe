/*
 * Builds a form-encoded request that updates an order's deposit from an order id and fee held in
 * fields. Both setters must run before the base class calls absCreateRequest, since the values are
 * read only then.
 */
package com.meltavio.freelance.engine.net.order;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class PayOrderController extends AbsRequestController<Object> {
	private double fee;
	private long orderId;

	public void setFee(double fee) {
		this.fee = fee;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody entity = new FormEncodingBody();
		entity.add("orderId", Long.toString(orderId));
		// Double.toString always writes a fractional part, so a fee of 100 is sent as "100.0".
		entity.add("deposit", Double.toString(fee));
		return objectRequest(
				"http://203.0.113.10:8180/openapi/masterOrder/updateOrderDeposit.json",
				entity, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {

					@Override
					public void onComplete(ResponseDTO object) {
					}
				});
	}

}
