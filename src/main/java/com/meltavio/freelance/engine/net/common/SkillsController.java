/*
 * Fetches every skill with no request body and inserts the list into the local SkillDao store.
 * Nothing is passed to put, so the only effect of a response is that database write.
 */
package com.meltavio.freelance.engine.net.common;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.dao.common.SkillDao;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.SkillDTO;
import com.plugin.object.ObjectCursor;

import java.util.ArrayList;

public class SkillsController extends AbsRequestController<ObjectCursor<Skill>>{

	@Override
	protected RequestHandle absCreateRequest() {
		return objectRequest("http://203.0.113.1:8180/openapi/user/servicerSkill/allSkill.json",
				null,
				SkillDTO.EntitlesDTO.class,
				new OnCompleteListener<SkillDTO.EntitlesDTO>() {
					@Override
					public void onComplete(SkillDTO.EntitlesDTO data) {
						ArrayList<Skill> list = data.getEntities();
						// Every successful response hands its entire list to insert.
						SkillDao.getInstance().insert(list);
					}
				});
	}

}
