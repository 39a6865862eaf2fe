/*
 * Sends the buyer text as the buyer form field. The returned ResponseDTO is passed to put.
 */
package com.meltavio.freelance.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class UpdateOldBuyerController extends AbsRequestController<ResponseDTO> {
    /**
     * Sent without any change as the buyer field; whatever format the server expects must already
     * be built by the caller.
     */
    private String buyers;

    public void setBuyers(String buyers) {
        this.buyers = buyers;
    }


    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody data = new FormEncodingBody();
        // The field name is buyer, singular, even though the setter and the field are named
        // buyers.
        data.add("buyer", buyers);

        RequestHandle requestHandle = objectRequest(
                "http://203.0.113.10:8180/openapi/servicer/updateBuyer.json",
                data,
                ResponseDTO.class,
                new OnCompleteListener<ResponseDTO>() {
                    @Override
                    public void onComplete(ResponseDTO data) {
                        // The whole ResponseDTO is passed to put, so callers can check the
                        // server's reply.
                        put(data);
                    }
                });
        return requestHandle;
    }
}
