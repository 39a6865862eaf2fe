/*
 * Sends a logout request with no form body and no fields of its own, parses the reply as a
 * ResponseDTO and passes it to listeners through put unchanged.
 */
package com.meltavio.freelance.engine.net.accounts;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class LogoutController extends AbsRequestController<ResponseDTO> {

    @Override
    protected RequestHandle absCreateRequest() {
        return objectRequest("http://203.0.113.1:8180/openapi/user/logout.json", null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
            @Override
            public void onComplete(ResponseDTO dto) {
                put(dto);
            }
        });
    }
}
