/*
 * Fetches one page of project cases belonging to a user and stores them in the paging controller's
 * list. The reply's entities are placed starting at the base class's current offset, so each page
 * fills its own slice, and reQuery is called once all entries are stored.
 */
package com.meltavio.freelance.engine.net.project;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ProjectCaseDTO;

public class ProjectListByUserController extends
		AbsPageRequestController<ProjectCase> {
	private long userId;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody entity = new FormEncodingBody();
		entity.add("userId", Long.toString(userId));
		return objectRequest(
				"http://203.0.113.10:8180/openapi/masterProjectCase/listByUser.json",
				entity, ProjectCaseDTO.PageDTO.class,
				new OnCompleteListener<ProjectCaseDTO.PageDTO>() {
					public void onComplete(ProjectCaseDTO.PageDTO dto) {
						superComplete(dto);
						// The offset is read after superComplete has handled the page; with offset
						// 20 and three cases, they land at positions 20, 21 and 22.
						int offset = getOffset();
						int i = 0;
						for (ProjectCase projectcase : dto.getEntities()) {
							put(offset + i, projectcase);
							i++;
						}
						reQuery();
					};

				});
	}
}
