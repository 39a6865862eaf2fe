/*
 * Asks the server for the user's point total for a given type. A returned total is copied into the
 * cached user, which is then saved through UserDao. The points dialog is shown when a positive
 * value was granted, and the integral is put as the result.
 */
package com.meltavio.freelance.net.Integral;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.app.TaskWork;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.UserIntegral;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.IntegralTotalDTO;

public class IntegralTotalController extends AbsRequestController<UserIntegral> {

    /**
     * Sent as the type query parameter. It is read only when the request is built, so it stays 0
     * unless setType is called first.
     */
    int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        String url = String.format("%s?type=%d", "http://203.0.113.10:8180/openapi/integral/total.json", type);
        return objectRequest(url, null, IntegralTotalDTO.EntityDTO.class, new OnCompleteListener<IntegralTotalDTO.EntityDTO>() {
            @Override
            public void onComplete(IntegralTotalDTO.EntityDTO entityDTO) {
                UserIntegral integral = entityDTO.getUserIntegral();
                Integer total = integral.getTotalIntegral();
                // A null total leaves both the cached and the stored user unchanged. A present
                // total replaces the old one outright rather than adding to it.
                if (total != null) {
                    User user = SharedPreferencesUtils.getUser();
                    user.getSignInfo().setTotalIntegral(total);
                    UserDao.getInstance().insert(user);
                }
                // A value of 0 or below shows no dialog, but the integral is still put.
                if (integral.getValue() > 0) {
                    TaskWork.getInstance().integralDialog(integral);
                }
                put(integral);
            }
        });
    }
}
