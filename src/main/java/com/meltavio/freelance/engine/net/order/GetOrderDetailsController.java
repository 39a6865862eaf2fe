/*
 * Fetches a single OrderDetail by the id given to the constructor and stores the decoded entity
 * with put once the OrderDTO.EntityDTO reply arrives.
 */
package com.meltavio.freelance.engine.net.order;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.engine.domain.order.OrderDetail;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.OrderDTO;

public class GetOrderDetailsController extends AbsRequestController<OrderDetail> {
    long id;

    public GetOrderDetailsController(long id){
        this.id = id;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        // With id 101 the URL ends in ?id=101; no body is sent.
        String url = String.format("%s?id=%d", "http://203.0.113.10:8180/openapi/masterOrder/detail.json", id);
        return objectRequest(url, null, OrderDTO.EntityDTO.class, new OnCompleteListener<OrderDTO.EntityDTO>() {
            @Override
            public void onComplete(OrderDTO.EntityDTO queryResult) {
                put(queryResult.getEntity());
            }
        });
    }
}
