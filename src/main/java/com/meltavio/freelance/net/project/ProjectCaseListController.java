/*
 * Requests one page of project cases through the paging base controller, sending an empty form
 * body. When the page arrives, superComplete is called with it first. Then each entity is stored
 * by absolute position, starting at the current offset, and reQuery is called last.
 */
package com.meltavio.freelance.net.project;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ProjectCaseDTO;

/**
 * 项目差案例列表控制器
 *
 */
public class ProjectCaseListController extends
		AbsPageRequestController<ProjectCase> {
	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody data = new FormEncodingBody();
		RequestHandle request = objectRequest(
				"http://203.0.113.10:8180/openapi/masterProjectCase/list.json",
				data, ProjectCaseDTO.PageDTO.class,
				new OnCompleteListener<ProjectCaseDTO.PageDTO>() {
					@Override
					public void onComplete(ProjectCaseDTO.PageDTO data) {
						superComplete(data);
						// The offset is read once, after superComplete, and every entity in the
						// page is placed relative to it.
						int len = getOffset();
						int i = 0;
						for (ProjectCase s : data.getEntities()) {
							// Positions are absolute: with an offset of 20 and three entities,
							// they go to 20, 21 and 22.
							put(len + i, s);
							i++;
						}
						reQuery();
					}
				});
		return request;
	}
}
