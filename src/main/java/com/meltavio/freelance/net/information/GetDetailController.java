/*
 * Fetches the current user's full profile with no request body. It stores the parsed User through
 * SharedPreferencesUtils.updateUser and publishes the stored value with put, which is why this
 * controller's result type is User while most sibling controllers use Object.
 */
package com.meltavio.freelance.net.information;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

public class GetDetailController extends AbsRequestController<User> {
	@Override
	protected RequestHandle absCreateRequest() {
		return objectRequest("http://203.0.113.10:8180/openapi/information/detail.json", null, UserDTO.EntityDTO.class, new OnCompleteListener<UserDTO.EntityDTO>() {
			@Override
			public void onComplete(UserDTO.EntityDTO dto) {
				User user = SharedPreferencesUtils.updateUser(dto.getEntity());
				put(user);
			}
		});
	}
}
