/*
 * Changes the signed-in user's password by sending the old and new values. On success the user
 * read from shared preferences gets the new password and pass type 1 and is written through
 * UserDao. Nothing is passed to listeners through put.
 */
package com.meltavio.freelance.engine.net.accounts;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

public class UpdatePassController extends AbsRequestController<Object> {

    /**
     * Both fields start as "", so an unset value is sent as an empty string.
     */
    String oldPass = "";
    String newPass = "";

    public void setOldPass(String oldPass) {
        this.oldPass = oldPass;
    }

    public void setNewPass(String newPass) {
        this.newPass = newPass;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody body = new FormEncodingBody();
        body.add("oldPassword", oldPass);
        body.add("password", newPass);
        body.add("password2", newPass);
        return objectRequest("http://203.0.113.1:8180/openapi/user/updatePassword.json", body, UserDTO.EntityDTO.class, new OnCompleteListener<UserDTO.EntityDTO>() {
            @Override
            public void onComplete(UserDTO.EntityDTO dto) {
                // The stored user is read at completion time, so it must exist then. The response
                // body itself is not used.
                User user = SharedPreferencesUtils.getUser();
                user.setPassword(newPass);
                user.setPassType(1);
                UserDao.getInstance().insert(user);
            }
        });

    }
}
