/*
 * Requests personal certification with no body. The reply is read as a bare ResponseDTO and the
 * completion callback does nothing with it, so this class keeps no result.
 */
package com.meltavio.freelance.net.information;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class PersonalCertificationController extends AbsRequestController<Object>{

	@Override
	protected RequestHandle absCreateRequest() {

		return objectRequest("http://203.0.113.10:8180/openapi/certifyInfo/personCertify.json", null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
			@Override
			public void onComplete(ResponseDTO dto) {
			}
		});
	}
}
