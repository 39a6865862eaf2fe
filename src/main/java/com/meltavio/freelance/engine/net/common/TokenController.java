/*
 * Requests a form token with no body and publishes the token string from the response through put.
 */
package com.meltavio.freelance.engine.net.common;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.TokenDTO;

public class TokenController extends AbsRequestController<String> {
	
	@Override
	protected RequestHandle absCreateRequest() {
		return objectRequest("http://203.0.113.1:8180/openapi/common/token/generateFormToken.json",
				null,
				TokenDTO.EntityDTO.class,
				new OnCompleteListener<TokenDTO.EntityDTO>() {
					@Override
					public void onComplete(TokenDTO.EntityDTO data) {
                        // Each request publishes whatever token the server returns for that call.
                        put(data.getEntity());
					}
				});
	}

}
