/*
 * Sends an update for a project case by copying its name, introduction and id into a form.
 * setProjectCase must be called first, because absCreateRequest dereferences the stored case
 * directly and a null case would throw a NullPointerException. The completion callback does
 * nothing with the reply.
 */
package com.meltavio.freelance.engine.net.project;

import android.support.v4.util.ArrayMap;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

import java.util.Map;

public class ProjectChangeInfoController extends AbsRequestController<Object> {
	private ProjectCase projectCase;
	Map<String, String> map = new ArrayMap<String, String>();

	public void setProjectCase(ProjectCase projectCase) {
		this.projectCase = projectCase;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody entity = new FormEncodingBody();
		entity.add("caseName", projectCase.getName());
		entity.add("introduce", projectCase.getIntroduce());
		// Name and introduction are passed as the case returns them; only the id needs converting
		// to text.
		entity.add("id", Long.toString(projectCase.getId()));
		return objectRequest(
				"http://203.0.113.10:8180/openapi/masterProjectCase/update.json",
				entity, ResponseDTO.class,
				new OnCompleteListener<ResponseDTO>() {

					@Override
					public void onComplete(ResponseDTO object) {
					}
				});
	}

}
