/*
 * Sends the id given to the constructor as the masterId query parameter to the favorite add
 * endpoint. The reply is decoded as ResponseDTO and the listener stores nothing.
 */
package com.meltavio.freelance.engine.net.me.MyFavorite;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class AddMyFavoriteController extends AbsRequestController<Object>{

	long id;

	public AddMyFavoriteController(long  id){
		this.id = id;
	}

	@Override
	protected RequestHandle absCreateRequest() {

		// With id 7 the URL ends in ?masterId=7.
		String url = String.format("%s?masterId=%d", "http://203.0.113.10:8180/openapi/favorite/add.json", id);
		return objectRequest(url, null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {

			@Override
			public void onComplete(ResponseDTO queryResult) {
			}
		});
	}

}
