/*
 * Signs in with a third-party account. The form carries device details, the stored device code,
 * the access token, the open id and the login type. On success the returned user is marked for
 * auto login with this login type, saved to shared preferences and handed to listeners through
 * put. The three setters must run before the request is built, because absCreateRequest reads the
 * fields then.
 */
package com.meltavio.freelance.engine.net.accounts;

import android.os.Build;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

public class Login3rdController extends AbsRequestController<User> {

    private String accessToken;
    private String openId   ;
    private int thirdType;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody body = new FormEncodingBody();
        // Device type is brand, model and release version joined by semicolons.
        body.add("machineType", String.format("%s;%s;%s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE));
        body.add("machineCode",SharedPreferencesUtils.getString("machine","DeviceUUID"));
        body.add("accessToken", accessToken);
        body.add("openId", openId);
        // Sent as decimal text; the same int is later stored as the user's login type.
        body.add("thirdType", Integer.toString(thirdType));
        return objectRequest("http://203.0.113.1:8180/openapi/user/loginBy3rd.json",body,UserDTO.EntityDTO.class, new OnCompleteListener<UserDTO.EntityDTO>() {
            @Override
            public void onComplete(UserDTO.EntityDTO dto) {
                final User temp=dto.getEntity();
                temp.setAutoLogin(true);
                temp.setLoginType(thirdType);
                temp.setPassType(1);
                // putUser runs before updateUser, and listeners receive the user returned by
                // updateUser, not temp.
                SharedPreferencesUtils.putUser(temp);
                User user = SharedPreferencesUtils.updateUser(temp);
                put(user);
            }
        });
    }
}
