/*
 * Submits a problem report for one user as a form-encoded request to the feedback endpoint. Set
 * the user id and, optionally, the problem text before the base controller calls absCreateRequest,
 * because both are read only while the body is built. The completion listener does nothing with
 * the parsed ResponseDTO.
 */
package com.meltavio.freelance.engine.net.treasure;

import android.text.TextUtils;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

public class ReportController extends AbsRequestController<Object>
{
    /**
     * Defaults to 0, so a report built without setUserId is sent with "checkUser.id" set to "0".
     */
    long userId;
    
    String problem;
    
    public ReportController()
    {

    }
    
    public void setUserId(long userId)
    {
        this.userId = userId;
    }
    
    public void setProblem(String problem)
    {
        this.problem = problem;
    }
    
    @Override
    protected RequestHandle absCreateRequest()
    {
        String url = "http://203.0.113.10:8180/openapi/feedback/addReport.json";

        FormEncodingBody fb = new FormEncodingBody();

        fb.add("checkUser.id", Long.toString(userId));
        // A null or empty problem is left out entirely, so the body then carries only the user id.
        if (!TextUtils.isEmpty(problem))
        {
            fb.add("problem", problem);
        }

        return objectRequest(url, fb, ResponseDTO.class, new OnCompleteListener<ResponseDTO>()
        {

            @Override
            public void onComplete(ResponseDTO responseDTO)
            {
            }
        });
    }
}
