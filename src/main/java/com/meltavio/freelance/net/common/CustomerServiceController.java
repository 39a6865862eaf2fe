/*
 * Reads the customer service number from the message of the response and stores it in LocalConfig,
 * which is then saved. The same number is put as the result.
 */
package com.meltavio.freelance.net.common;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class CustomerServiceController extends AbsRequestController<String> {

    @Override
    protected RequestHandle absCreateRequest() {
        return objectRequest("http://203.0.113.10:8180/openapi/user/conCustService.json", null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
            @Override
            public void onComplete(ResponseDTO responseDTO) {
                String number = responseDTO.getMsg();

                LocalConfig localConfig = LocalConfig.getInstance();
                localConfig.getCustomerService().setNumber(number);
                // Saving comes after setNumber so that the persisted configuration holds the new
                // number.
                localConfig.saveCustomerService();

                put(responseDTO.getMsg());
            }
        });
    }
}
