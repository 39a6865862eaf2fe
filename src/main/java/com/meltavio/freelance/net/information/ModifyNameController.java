/*
 * Posts a new real name and then passes the returned profile to Util.update together with the
 * cached user, so only completeness and points changes are applied locally.
 */
package com.meltavio.freelance.net.information;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

public class ModifyNameController extends AbsRequestController<Object> {
	String name;

	public ModifyNameController(String name) {
		this.name = name;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody formBody = new FormEncodingBody();
		// The key realName matches the @SerializedName on UserDTO.NetDto.name.
		formBody.add("realName", name);
		return objectRequest("http://203.0.113.10:8180/openapi/information/updateRealName.json", formBody, UserDTO.EntityDTO.class, new OnCompleteListener<UserDTO.EntityDTO>() {
			@Override
			public void onComplete(UserDTO.EntityDTO dto) {
				User user = SharedPreferencesUtils.getUser();
				Util.update(user, dto.getEntity());
			}
		});
	}
}
