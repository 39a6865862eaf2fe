/*
 * Fetches the list of score types and inserts it into the local ScoreTypeDao store. Nothing is
 * passed to put, so the only effect of a response is that database write.
 */
package com.meltavio.freelance.engine.net.common;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.dao.common.ScoreTypeDao;
import com.meltavio.freelance.domain.common.ScoreType;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ScoreTypeDTO;

import java.util.ArrayList;

public class ScoreListController extends AbsRequestController<Object> {

	@Override
	protected RequestHandle absCreateRequest() {
		return objectRequest("http://203.0.113.1:8180/openapi/servicer/scoreTypeList.json",
				null,
				ScoreTypeDTO.EntitlesDTO.class,
				new OnCompleteListener<ScoreTypeDTO.EntitlesDTO>() {
					@Override
					public void onComplete(ScoreTypeDTO.EntitlesDTO data) {
                        ArrayList<ScoreType> list = data.getEntities();
                        // Every successful response hands its entire list to insert.
                        ScoreTypeDao.getInstance().insert(list);
					}
				});
	}

}
