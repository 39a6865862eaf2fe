/*
 * Sends one form request that deletes attachments by id. setIds must be called before the request
 * is built, because absCreateRequest reads the list directly.
 */
package com.meltavio.freelance.engine.net.common;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

import java.util.List;

/**
 * Deletes uploaded attachments. The ids go in one "ids" field, joined with commas.
 */
public class AttachmentDelController extends AbsRequestController<Object> {

	private List<Long> ids;

	public void setIds(List<Long> ids) {
		this.ids = ids;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		// Joins the ids with commas and no spaces; for example, [12, 7, 30] becomes "12,7,30", and
		// an empty list sends an empty field.
		StringBuilder s = new StringBuilder();
		for (Long id : ids) {
			// The separator goes only before the second and later ids, so there is no trailing
			// comma.
			if (s.length() > 0) {
				s.append(",");
			}
			s.append(id);
		}
		FormEncodingBody entity = new FormEncodingBody();
		entity.add("ids", s.toString());
		return objectRequest("http://203.0.113.1:8180/openapi/common/attachment/delete.json",
				entity,
				ResponseDTO.class,
				new OnCompleteListener<ResponseDTO>() {
					@Override
					public void onComplete(ResponseDTO data) {
					}
				});
	}

}
