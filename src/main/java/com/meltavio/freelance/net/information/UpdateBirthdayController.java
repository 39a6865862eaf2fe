/*
 * Posts a new birthday as the "birthday" form field. On reply, it reconciles the cached user with
 * the returned profile through Util.update, which applies only completeness and points changes.
 */
package com.meltavio.freelance.net.information;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

/**
 * 更新生日的request
 */
public class UpdateBirthdayController extends AbsRequestController<Object> {
	private String date;
	public UpdateBirthdayController(String date) {
		this.date = date;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody formBody = new FormEncodingBody();
		// The date string is sent exactly as given; no format is checked or converted here.
		formBody.add("birthday", date);
		return objectRequest("http://203.0.113.10:8180/openapi/information/updateBirthday.json", formBody, UserDTO.EntityDTO.class, new OnCompleteListener<UserDTO.EntityDTO>() {
			@Override
			public void onComplete(UserDTO.EntityDTO entityDTO) {
				User user = SharedPreferencesUtils.getUser();
				Util.update(user, entityDTO.getEntity());
			}
		});
	}
}
