/*
 * Fetches one page of the buyer's orders that are not yet confirmed as OrderDetail entries. The
 * listener calls superComplete, places each entity at getOffset() plus its position in the page,
 * then calls reQuery.
 */
package com.meltavio.freelance.engine.net.order;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.engine.domain.order.OrderDetail;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.OrderDTO;

public class GetEmployerUnConfirmOrderController extends AbsPageRequestController<OrderDetail> {
	@Override
	protected RequestHandle absCreateRequest() {
		final FormEncodingBody entity = new FormEncodingBody();

		return objectRequest("http://203.0.113.10:8180/openapi/masterOrder/unConfirmListByBuyer.json", entity, OrderDTO.PageDTO.class, new OnCompleteListener<OrderDTO.PageDTO>() {
			@Override
			public void onComplete(OrderDTO.PageDTO queryResult) {
				superComplete(queryResult);
				int offset = getOffset();
				int i = 0;
				// With offset 40 and one order, it is stored at 40.
				for(OrderDetail data : queryResult.getEntities()) {
					put(offset + i, data);
					++i;
				}
				reQuery();
			}
		});
	}
}
