/*
 * Fetches a page of users that can be selected as referrers, filtered by an applyPost code, and
 * writes them into the paging controller's list at the current offset before calling reQuery.
 */
package com.meltavio.freelance.engine.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

public class RecommendListController extends AbsPageRequestController<User> {
	/**
	 * Defaults to 4 until setApplyPost changes it; the value is sent as its decimal string.
	 */
	private int applyPost = 4;

	public void setApplyPost(int applyPost) {
		this.applyPost = applyPost;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody entity = new FormEncodingBody();
		entity.add("applyPost", Integer.toString(applyPost));
		return objectRequest(
				"http://203.0.113.10:8180/openapi/servicer/referrerSelectList.json",
				entity, UserDTO.PageDTO.class,
				new OnCompleteListener<UserDTO.PageDTO>() {
					public void onComplete(UserDTO.PageDTO dto) {
						superComplete(dto);
						// With offset 10 and two users, they are stored at 10 and 11.
						int offset = getOffset();
						int i = 0;
						for (User user : dto.getEntities()) {
							put(offset + i, user);
							i++;
						}
						reQuery();
					};

				});
	}
}
