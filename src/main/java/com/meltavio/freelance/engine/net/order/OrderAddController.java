/*
 * Turns an OrderAddDto and a token into a form post that creates an order, and stores the
 * OrderDetail from the reply with put. setAddDto must be called before the request is built, or
 * absCreateRequest returns null and nothing is sent. The form carries the region id, address,
 * comma-joined skill ids, start and finish times, contact, phone, an optional remark, the target
 * master id and the token.
 */
package com.meltavio.freelance.engine.net.order;

import android.text.TextUtils;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.engine.domain.order.OrderDetail;
import com.meltavio.freelance.engine.dto.OrderAddDto;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.OrderDTO;

import java.util.ArrayList;

public class OrderAddController extends AbsRequestController<OrderDetail>{

	private OrderAddDto addDto;
	private String token;

	public void setAddDto(OrderAddDto addDto) {
		this.addDto = addDto;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	protected RequestHandle  absCreateRequest(){
		// Without a DTO there is nothing to send, so no handle is created.
		if(addDto==null){
			return null;
		}

		final FormEncodingBody entity = new FormEncodingBody();

		entity.add("serviceRegion.id", Long.toString(addDto.getRegion().getId()));
		entity.add("address", addDto.getAddress());
		ArrayList<Skill> skills = addDto.getSkills();
		StringBuilder skillsBuilder = new StringBuilder();
		// Ids are joined with a comma after each one: skills with ids 4 and 7 give "4,7," before
		// the trailing comma is removed.
		for (Skill skill : skills) {
			skillsBuilder.append(skill.getId());
			skillsBuilder.append(',');
		}
		int length = skillsBuilder.length();
		// drop the trailing separator
		if (length > 0) {
			skillsBuilder.deleteCharAt(length-1);
		}
		// An empty skill list sends skillIds as an empty string.
		entity.add("skillIds", skillsBuilder.toString());
		entity.add("startTime", addDto.getStartTime());
		entity.add("finishTime", addDto.getEndTime());
		entity.add("contract", addDto.getPerson());
		entity.add("phone", addDto.getPhone());
		// The remark field is only sent when it is non-null and non-empty.
		if(!TextUtils.isEmpty(addDto.getRemark())){
			entity.add("remark", addDto.getRemark());
		}
		entity.add("master.id", Long.toString(addDto.getTargetId()));
		entity.add("token", token);
		return objectRequest("http://203.0.113.10:8180/openapi/masterOrder/generateOrder.json", entity, OrderDTO.EntityDTO.class, new OnCompleteListener<OrderDTO.EntityDTO>() {
			@Override
			public void onComplete(OrderDTO.EntityDTO queryResult) {
				put(queryResult.getEntity());
			}
		});
	}
}
