/*
 * Posts a WeChat id as the "weChat" form field. On reply, it passes the returned profile to
 * Util.update with the cached user, so only the completeness score and any awarded points are
 * applied locally, not the new id.
 */
package com.meltavio.freelance.net.information;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

public class UpdateWechatNoController extends AbsRequestController<Object> {
	public String profile;

	public UpdateWechatNoController(String profile) {
		this.profile = profile;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody formBody = new FormEncodingBody();
		// The key's capitalisation matches the weChat field that NetDto reads back.
		formBody.add("weChat", profile);
		return objectRequest("http://203.0.113.10:8180/openapi/information/updateWeChat.json", formBody, UserDTO.EntityDTO.class, new OnCompleteListener<UserDTO.EntityDTO>() {
			@Override
			public void onComplete(UserDTO.EntityDTO dto) {
				User user = SharedPreferencesUtils.getUser();
				Util.update(user, dto.getEntity());
			}
		});
	}
}
