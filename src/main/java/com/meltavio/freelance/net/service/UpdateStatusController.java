/*
 * Updates the service status, adding a free date only when the status is false. The response is
 * ignored, so no value reaches put.
 */
package com.meltavio.freelance.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class UpdateStatusController extends AbsRequestController<Object> {
    private boolean status;
    private String freeDate;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setFreeDate(String freeDate) {
        this.freeDate = freeDate;
    }


	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody entity = new FormEncodingBody();
		// The boolean is reversed into a digit: true is sent as "0" and false as "1".
		entity.add("status", status ? "0" : "1");
		// freeDate is sent only with status "1" (status false); with status true it is left out,
		// even when set.
		if (!status) {
			entity.add("freeDate", freeDate);
		}
		return objectRequest(
				"http://203.0.113.10:8180/openapi/servicer/updateStatus.json",
				entity, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
					@Override
					public void onComplete(ResponseDTO data) {
					}
				});
	}
}
