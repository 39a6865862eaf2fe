/*
 * Sends the value set through setUserId as the ids query parameter to the favorite cancel
 * endpoint. The ResponseDTO reply is decoded and the listener ignores it.
 */
package com.meltavio.freelance.engine.net.me.MyFavorite;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class CancelFavoriteController extends AbsRequestController<Object> {

	/**
	 * Stays 0 until setUserId is called; absCreateRequest reads whatever value it holds then.
	 */
	private long userId;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		String url = String.format("%s?ids=%d", "http://203.0.113.10:8180/openapi/favorite/cancel.json", userId);
		return objectRequest(url, null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
			@Override
			public void onComplete(ResponseDTO queryResult) {
			}
		});
	}


}
