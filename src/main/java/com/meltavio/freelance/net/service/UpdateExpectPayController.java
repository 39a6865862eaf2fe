/*
 * Updates the expected pay and pay type by sending both as query parameters on a request with no
 * body. The response is ignored, so no value reaches put.
 */
package com.meltavio.freelance.net.service;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class UpdateExpectPayController extends AbsRequestController<Object> {
    private double expectPay;
    private long payType;

    public void setExpectPay(double expectPay) {
        this.expectPay = expectPay;
    }

    public void setPayType(long payType) {
        this.payType = payType;
    }


    @Override
    protected RequestHandle absCreateRequest() {
        // The URL is built as base?expectPay=X&payTypeId=Y. For example, 1500 and 3 give
        // "expectPay=1500.0&payTypeId=3", because a double always shows at least one decimal
        // digit.
        StringBuffer url = new StringBuffer();
        url.append("http://203.0.113.10:8180/openapi/servicer/updateExpectPay.json");
        url.append('?');
        url.append("expectPay=");
        // Appended in Java's default double text form, so very large or very small values come out
        // in E notation, such as 1.0E7.
        url.append(expectPay);
        url.append('&');
        url.append("payTypeId=");
        url.append(payType);

        // Passing null as the body means that all data travels in the query string built above.
        return objectRequest(
                url.toString(),
                null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {

                    @Override
                    public void onComplete(ResponseDTO data) {
                    }
                });
    }
}
