/*
 * Creates an account from a phone number and password, adding the invite code and auth token only
 * when they are set. On success the user is saved as on login and registered for push under its
 * tag. The tag is then stored and loading of pay types and score types starts. Only after that is
 * the user passed to listeners through put.
 */
package com.meltavio.freelance.engine.net.accounts;

import android.os.Build;
import android.text.TextUtils;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.app.BackstageManager;
import com.meltavio.freelance.app.BsfApplication;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

public class RegisterController extends AbsRequestController<User> {
    private String phone;
    private String pass;
    private String invite;
    private String token;

    public RegisterController(String phone, String pass) {
        this.phone = phone;
        this.pass = pass;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody body = new FormEncodingBody();
        body.add("mobile", phone);
        body.add("password", pass);
        body.add("machineType", String.format("%s;%s;%s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE));
        body.add("machineCode", SharedPreferencesUtils.getString("machine", "DeviceUUID"));
        // TextUtils.isEmpty covers both null and "", so an unset or blank invite code leaves the
        // field out entirely; the token below is handled the same way.
        if (!TextUtils.isEmpty(invite)) {
            body.add("inviteCode", invite);
        }
        if (!TextUtils.isEmpty(token)) {
            body.add("authToken", token);
        }
        return objectRequest("http://203.0.113.1:8180/openapi/user/register.json", body, UserDTO.EntityDTO.class, new OnCompleteListener<UserDTO.EntityDTO>() {
            @Override
            public void onComplete(UserDTO.EntityDTO dto) {
                User temp=dto.getEntity();
                temp.setAutoLogin(true);
                temp.setPassType(1);
                // The password given to the constructor is kept on the stored user.
                temp.setPassword(pass);
                SharedPreferencesUtils.putUser(temp);
                User user = SharedPreferencesUtils.updateUser(temp);
                // The tag is read from the user returned by updateUser, not from temp.
                BsfApplication.registerPush(user.getTag());
                SharedPreferencesUtils.putString("xg_push", "tag", user.getTag());

                // 预加载支付方式
                BackstageManager.getInstance().loadPayType();
                // 加载评论项
                BackstageManager.getInstance().loadScoreType();

                // put runs last, after push registration and both preload calls have been started.
                put(user);
            }
        });
    }
}
