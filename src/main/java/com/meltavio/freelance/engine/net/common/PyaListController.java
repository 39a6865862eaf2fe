/*
 * Fetches the list of pay types and inserts it into the local PayTypeDao store. Nothing is passed
 * to put, so the only effect of a response is that database write.
 */
package com.meltavio.freelance.engine.net.common;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.dao.common.PayTypeDao;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.PayTypeDTO;

import java.util.ArrayList;

public class PyaListController extends AbsRequestController<Object> {

	@Override
	protected RequestHandle absCreateRequest() {

		return objectRequest("http://203.0.113.1:8180/openapi/servicer/payTypeList.json",
				null,
				PayTypeDTO.EntitlesDTO.class,
				new OnCompleteListener<PayTypeDTO.EntitlesDTO>() {
					@Override
					public void onComplete(PayTypeDTO.EntitlesDTO data) {
                        ArrayList<PayType> list = data.getEntities();
                        // Every successful response hands its entire list to insert.
                        PayTypeDao.getInstance().insert(list);
					}
				});
	}

}
