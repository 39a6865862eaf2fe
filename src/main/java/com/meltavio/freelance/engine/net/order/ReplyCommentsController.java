/*
 * Posts a reply to an order comment as a form holding the order id, reply text, parent comment id
 * and a token. The constructor fixes the first three; setToken must be called before
 * absCreateRequest runs, or the token is still null when the form is built.
 */
package com.meltavio.freelance.engine.net.order;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class ReplyCommentsController extends AbsRequestController<Object> {
	String value;
	long id;
	String parentId;
	String token;

	public void setToken(String token) {
		this.token = token;
	}

	public ReplyCommentsController(long id, String value, String parentId) {
		this.value = value;
		this.id = id;
		this.parentId = parentId;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody entity = new FormEncodingBody();
		entity.add("order.id", Long.toString(id));
		entity.add("content", value);
		// parentId is passed through as the caller's string, unlike id, which is converted from a
		// long.
		entity.add("parent.id", parentId);
		entity.add("token", token);
		return objectRequest(
				"http://203.0.113.10:8180/openapi/masterOrder/commentReply.json",
				entity, ResponseDTO.class,
				new OnCompleteListener<ResponseDTO>() {

					@Override
					public void onComplete(ResponseDTO object) {
					}
				});
	}

}
