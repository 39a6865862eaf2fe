/*
 * Claims points for a first share of the given share type. When the server grants points, it shows
 * the points dialog and adds them to the cached user's running total. It then passes the parsed
 * response on through put.
 */
package com.meltavio.freelance.net.Integral;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.app.TaskWork;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.UserIntegral;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.meltavio.freelance.net.entity.UserDTO;

public class FirstShareController extends AbsRequestController<ResponseDTO> {

    /**
     * Sent as shareType. The type is read into the query string only when absCreateRequest runs,
     * so setType must come before that, or 0 is sent.
     */
    int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        String url = String.format("%s?appKey=com.meltavio.freelance&shareType=%d", "http://203.0.113.10:8180/openapi/integral/firstShareIntegral.json", type);
        return objectRequest(url, null, UserDTO.EntityDTO.class, new OnCompleteListener<UserDTO.EntityDTO>() {
            @Override
            public void onComplete(UserDTO.EntityDTO entityDTO) {
                UserIntegral integral = entityDTO.getEntity().getIntegralInfo();
                // When the response has no integral info, the dialog and the total update are
                // skipped, but the response is still put below.
                if (integral != null) {
                    TaskWork.getInstance().integralDialog(integral);
                    User user = SharedPreferencesUtils.getUser();
                    int total = user.getSignInfo().getTotalIntegral();
                    // This adds to the cached total rather than replacing it: a total of 120 with
                    // a grant of 5 becomes 125.
                    user.getSignInfo().setTotalIntegral(total + integral.getValue());
                }
                put(entityDTO);
            }
        });
    }
}
