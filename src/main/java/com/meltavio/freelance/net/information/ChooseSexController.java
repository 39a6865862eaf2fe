/*
 * Sends the chosen gender code to the server as the "gendar" form field. When the reply arrives,
 * it reconciles the cached user with the returned profile through Util.update, which looks only at
 * the completeness score and any points awarded.
 */
package com.meltavio.freelance.net.information;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

public class ChooseSexController extends AbsRequestController<Object> {
	long sexType = -1;

	public ChooseSexController(long sexType) {
		this.sexType = sexType;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody formBody = new FormEncodingBody();
		// The long code is sent as decimal text, e.g. 1 becomes "1".
		formBody.add("gendar", Long.toString(sexType));
		return objectRequest("http://203.0.113.10:8180/openapi/information/updateGendar.json", formBody, UserDTO.EntityDTO.class, new OnCompleteListener<UserDTO.EntityDTO>() {
			@Override
			public void onComplete(UserDTO.EntityDTO dto) {
				User user = SharedPreferencesUtils.getUser();
				Util.update(user, dto.getEntity());
			}
		});
	}

}
