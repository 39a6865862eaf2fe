/*
 * Submits a recommendation as a form: free text, a skills string, the id of the recommendation
 * request, and one category id and star score for each entry in the score type list. setScoreTypes
 * must be called before absCreateRequest, since the list is sized without a null check; an empty
 * list adds no score fields.
 */
package com.meltavio.freelance.engine.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.common.ScoreType;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

import java.util.List;

public class RecommendController extends AbsRequestController<Object> {
	private List<ScoreType> scoreTypes;
	private String content;
	private long recommendId;
	private String skills;

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public void setScoreTypes(List<ScoreType> scoreTypes) {
		this.scoreTypes = scoreTypes;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRecommendId(long requestRecommendId) {
		this.recommendId = requestRecommendId;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody entity = new FormEncodingBody();
		entity.add("content", content);
		entity.add("acceprSkill", skills);
		entity.add("requestRecommend.id",Long.toString( recommendId));
		// Scores are indexed from 0, so two entries yield scores[0].category.id, scores[0].score,
		// scores[1].category.id and scores[1].score.
		int N = scoreTypes.size();
		for (int i = 0; i < N; i++) {
			entity.add(String.format("scores[%d].category.id", i),
					Long.toString(scoreTypes.get(i).getId()));
			entity.add(String.format("scores[%d].score", i),
					Integer.toString(scoreTypes.get(i).getStar()));
		}
		return objectRequest(
				"http://203.0.113.10:8180/openapi/servicer/recommendMaster.json",
				entity, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {

					@Override
					public void onComplete(ResponseDTO object) {
					}
				});
	}

}
