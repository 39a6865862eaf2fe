/*
 * Sends a region id as "regionId" and reconciles the cached user with the returned profile. The
 * reply's location fields are parsed into the User, but Util.update reads only completeness and
 * points from it, so the cached user's location is not changed here.
 */
package com.meltavio.freelance.net.information;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

import java.util.HashMap;
import java.util.Map;

public class UpdateNativePlaceController extends AbsRequestController<Object> {
	Map<String, String> map = new HashMap<>();

	private long id;

	public UpdateNativePlaceController(long id) {
		this.id = id;
	}


	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody formBody = new FormEncodingBody();
		// The id is sent as decimal text, e.g. 42 becomes "42".
		formBody.add("regionId", Long.toString(id));
		return objectRequest("http://203.0.113.10:8180/openapi/information/updateLocation.json", formBody, UserDTO.EntityDTO.class, new OnCompleteListener<UserDTO.EntityDTO>() {
			@Override
			public void onComplete(UserDTO.EntityDTO dto) {
				User user = SharedPreferencesUtils.getUser();
				Util.update(user, dto.getEntity());
			}
		});
	}
}
