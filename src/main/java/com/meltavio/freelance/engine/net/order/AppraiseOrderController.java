/*
 * Builds a multipart request that submits an order comment: optional image files, the order id,
 * text, token, per-category scores and the selected skill ids. Callers fill the fields through the
 * setters before absCreateRequest runs. If any step of building the body throws, the method
 * returns null instead of a handle. A handle that is built gets a timeout value of 60000.
 */
package com.meltavio.freelance.engine.net.order;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.MultipartBody;
import com.meltavio.freelance.domain.common.ScoreType;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class AppraiseOrderController extends AbsRequestController<Object> {

	private long id;
	private String content;
	/**
	 * Each entry is parsed as a URI, so it must be a file URI, not a plain path.
	 */
	private List<String> list = new ArrayList<String>();
	private List<ScoreType> scoreTypes = new ArrayList<>();
	private LongSparseArray<Boolean> skills;
	private String token;

	public void setId(long id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void setScoreTypes(List<ScoreType> scoreTypes) {
		this.scoreTypes = scoreTypes;
	}

	public void setSkills(LongSparseArray<Boolean> skills) {
		this.skills = skills;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	protected RequestHandle absCreateRequest(){
		final MultipartBody multipartBody = new MultipartBody();
		try {
			for (String filePath : list) {
				// URI.create throws on malformed text, and the File(URI) constructor throws unless
				// the URI is an absolute file URI; either error ends up in the catch below.
				File file = new File(URI.create(filePath));
				multipartBody.add("files", file, "image/png");
			}
			multipartBody.add("order.id", String.valueOf(id));
			multipartBody.add("content", this.content);
			multipartBody.add("token",this.token);
			// Each score gets two indexed fields: with two score types, the parts are
			// scores[0].category.id, scores[0].score, scores[1].category.id and scores[1].score.
			for (int i = 0, N = scoreTypes.size(); i < N; ++i) {
				multipartBody.add(String.format("scores[%d].category.id", i), Long.toString(scoreTypes.get(i).getId()));
				multipartBody.add(String.format("scores[%d].score", i), Integer.toString(scoreTypes.get(i).getStar()));
			}
			if(skills != null) {
				StringBuilder builder = new StringBuilder(64);
				// Only keys whose value is true are kept: for {3: true, 5: false, 8: true} the
				// builder holds "3,8," before the last comma is removed.
				for (int i = 0, N = skills.size(); i < N; ++i) {
					if (skills.valueAt(i)) {
						builder.append(skills.keyAt(i));
						builder.append(',');
					}
				}
				if (builder.length() > 0) {
					builder.deleteCharAt(builder.length() - 1);
				}

				// When no skill is marked true, the string is empty and acceptSkillId is left out.
				if (!TextUtils.isEmpty(builder.toString())) {
					multipartBody.add("acceptSkillId", builder.toString());
				}
			}
		}catch (Exception e){
			// Prints the stack trace and returns null, so no request is sent for a body that
			// failed to build.
			e.printStackTrace();
			return null;
		}

		RequestHandle requestHandle = objectRequest("http://203.0.113.10:8180/openapi/masterOrder/comment.json",
		multipartBody, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
			@Override
			public void onComplete(ResponseDTO queryResult) {
			}
		});
		requestHandle.setTimeOut(60000);
		return requestHandle;
	}
}
