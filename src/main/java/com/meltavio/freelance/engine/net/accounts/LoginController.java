/*
 * Signs in with a name and password through the inherited login helper. The returned user is
 * marked for auto login and given the typed password, then saved to shared preferences and passed
 * to listeners through put.
 */
package com.meltavio.freelance.engine.net.accounts;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

/**
 * Function:登陆
 */
public class LoginController extends AbsRequestController<User> {
    private String mUserName = "";
    private String mPassword = "";

    private boolean auto = false;
    private String token;

    /**
     * A null name or password becomes "", so these two fields never hold null afterwards.
     */
    public LoginController(String username, String password, boolean auto) {
        mUserName = username == null ? "" : username;
        mPassword = password == null ? "" : password;
        this.auto = auto;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        // token is passed as setToken left it, and is still null if setToken was never called.
        return login(mUserName, mPassword, token, false, new OnCompleteListener<UserDTO.EntityDTO>() {
            @Override
            public void onComplete(UserDTO.EntityDTO dto) {
                final User temp = dto.getEntity();
                temp.setAutoLogin(true);
                temp.setPassType(1);
                // The password comes from the constructor, not from the server response, so the
                // stored user keeps what was typed.
                temp.setPassword(mPassword);
                SharedPreferencesUtils.putUser(temp);
                User user = SharedPreferencesUtils.updateUser(temp);
                put(user);
            }
        });
    }

}
