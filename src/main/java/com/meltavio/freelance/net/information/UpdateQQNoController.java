/*
 * Posts a QQ number as the "qq" form field. On reply, it passes the returned profile to
 * Util.update with the cached user, so only the completeness score and any awarded points are
 * applied locally, not the new number.
 */
package com.meltavio.freelance.net.information;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

public class UpdateQQNoController extends AbsRequestController<Object> {
	public String profile;

	public UpdateQQNoController(String profile) {
		this.profile = profile;
	}

	@Override
	protected RequestHandle absCreateRequest() {

		FormEncodingBody formBody = new FormEncodingBody();
		// The string is sent as given; no digit or length check happens here.
		formBody.add("qq", profile);
		return objectRequest("http://203.0.113.10:8180/openapi/information/updateQQ.json",formBody,UserDTO.EntityDTO.class,new OnCompleteListener<UserDTO.EntityDTO>() {
			@Override
			public void onComplete(UserDTO.EntityDTO dto) {
				User user = SharedPreferencesUtils.getUser();
				Util.update(user, dto.getEntity());
			}
		});
	}
}
