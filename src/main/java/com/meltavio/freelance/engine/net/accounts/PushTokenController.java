/*
 * Sends the stored push token together with a short device label. The completion callback is
 * empty, so a successful reply is not passed to listeners through put here.
 */
package com.meltavio.freelance.engine.net.accounts;

import android.os.Build;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

/**
 * Fuction:检测推送token
 */
public class PushTokenController extends AbsRequestController<ResponseDTO> {
    @Override
    protected RequestHandle absCreateRequest() {
        // Read from the "machine" preferences, and whatever value comes back is sent as pullToken
        // without a check.
        String token = SharedPreferencesUtils.getString("machine", "token");
        // The label is brand and model joined by a hyphen, unlike the semicolon form with release
        // version that the login and register requests send.
        String machine = String.format("%s-%s", android.os.Build.BRAND, Build.MODEL);

        FormEncodingBody body = new FormEncodingBody();
        body.add("machineType", machine);
        body.add("pullToken", token);
        return objectRequest("http://203.0.113.1:8180/openapi/user/checkMutilClientLogin.json", body, ResponseDTO.class,new OnCompleteListener<ResponseDTO>() {
            @Override
            public void onComplete(ResponseDTO dto) {

            }
        });
    }
}
