/*
 * Downloads the advertising list with no request body. It saves the list as a JSON string under
 * key "ads" in the "ad_info" preferences, then publishes the same list through put.
 */
package com.meltavio.freelance.engine.net.common;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.common.Advertising;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.AdDTO;
import com.plugin.object.JsonHelp;

import java.util.ArrayList;

public class AdController extends AbsRequestController<ArrayList<Advertising>> {
	
	@Override
	protected RequestHandle absCreateRequest() {
		return objectRequest("http://203.0.113.1:8180/openapi/advertising/list.json",
				null,
				AdDTO.EntitlesDTO.class,
				new OnCompleteListener<AdDTO.EntitlesDTO>() {
					@Override
					public void onComplete(AdDTO.EntitlesDTO data) {
                        ArrayList<Advertising> ads = data.getEntities();
                        // The list is written to preferences before put, so the saved copy is
                        // updated on every successful response.
                        String shareAds = JsonHelp.encode(ads);
                        SharedPreferencesUtils.putString("ad_info", "ads", shareAds);
						put(ads);
					}
				});
	}

}
