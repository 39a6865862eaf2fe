/*
 * Removes the address with the given id, which is passed in the query string. The response is
 * ignored and nothing is put.
 */
package com.meltavio.freelance.net.address;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class DeleteAddressController extends AbsRequestController<Object> {

    String id;

    public DeleteAddressController(String id) {
        this.id = id;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        // String.format writes a null id as the text null.
        String url = String.format("%s?id=%s", "http://203.0.113.10:8180/openapi/address/remove.json", id);
        return objectRequest(url, null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
            @Override
            public void onComplete(ResponseDTO responseDTO) {

            }
        });
    }
}
