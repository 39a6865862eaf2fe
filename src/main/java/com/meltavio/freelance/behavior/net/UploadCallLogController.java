/*
 * Builds the form request that posts one CallLog to the call-log endpoint and passes the parsed
 * ResponseDTO to put when the request completes. setCallLog has to be called before
 * absCreateRequest runs, because every form field is read from that log.
 */
package com.meltavio.freelance.behavior.net;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.behavior.domain.CallLog;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UploadCallLogController extends AbsRequestController<ResponseDTO> {
    private static final SimpleDateFormat formatter
            = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    private CallLog callLog;

    public void setCallLog(CallLog callLog) {
        this.callLog = callLog;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody formBody = new FormEncodingBody();
        // fromId is taken from the user id inherited from BaseLog.
        formBody.add("fromId", Long.toString(callLog.getUserId()));
        formBody.add("targetId", Long.toString(callLog.getTargetId()));
        formBody.add("targetMobile", callLog.getTargetMobile());
        // created is written in the device's default time zone, because the formatter sets none.
        formBody.add("created", formatter.format(callLog.getDateLog()));
        formBody.add("targetRealName", callLog.getTargetName());
        // callType is sent as the typeName label, not as the raw number.
        formBody.add("callType", callLog.typeName());
        formBody.add("workId", Long.toString(callLog.getWorkId()));
        return objectRequest("http://203.0.113.10:8180/openapi/log/callLog/add.json",
                formBody,
                ResponseDTO.class,
                new OnCompleteListener<ResponseDTO>() {
                    @Override
                    public void onComplete(ResponseDTO result) {
                        // Hands the parsed response to put of the base controller.
                        put(result);
                    }
                });
    }

}
