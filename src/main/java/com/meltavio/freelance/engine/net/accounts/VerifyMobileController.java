/*
 * Checks a mobile number with a request that carries the number in the URL query and has no body.
 * The completion callback is empty and put is not called here.
 */
package com.meltavio.freelance.engine.net.accounts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class VerifyMobileController extends AbsRequestController<Object>{

    public VerifyMobileController(String mobile) {
        this.mobile = mobile;
    }

    String mobile;

    /**
     * URL-encodes with UTF-8, so "+86 138" becomes "%2B86+138". Every Java platform supports
     * UTF-8, so the checked exception is rethrown unchecked instead of being declared.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected RequestHandle absCreateRequest() {
        // The number is encoded before it enters the query string, so characters such as + and
        // space arrive intact.
        String url = String.format("%s?mobile=%s", "http://203.0.113.1:8180/openapi/user/validateMobile.json",encode(mobile));
        return objectRequest(url, null, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
            @Override
            public void onComplete(ResponseDTO dto) {

            }
        });
    }
}
