/*
 * Looks up administrative regions by name. The province, city and district given to setParams are
 * posted as form fields, and the matching Admin list from the response is published through put.
 */
package com.meltavio.freelance.engine.net.common;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.AdminDTO;

import java.util.ArrayList;

public class ReverseAdminController extends AbsRequestController<ArrayList<Admin>> {

	private String province;
	private String city;
	private String district;

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody entity = new FormEncodingBody();
		entity.add("province", province);
		entity.add("city", city);
		// The district value is sent under the field name region.
		entity.add("region", district);
		return objectRequest(
				"http://203.0.113.1:8180/openapi/location/queryRegionByName.json",
				entity,
				AdminDTO.EntitlesDTO.class,
				new OnCompleteListener<AdminDTO.EntitlesDTO>() {
					@Override
					public void onComplete(AdminDTO.EntitlesDTO data) {
						ArrayList<Admin> admins = data.getEntities();
                        put(admins);
					}
				});
	}

	/**
	 * Must be called before the request is built, because the fields are read only then; any value
	 * never set is still null when it is added to the form.
	 */
	public void setParams(String province, String city, String district) {
		this.province = province;
		this.city = city;
		this.district = district;
	}

}
