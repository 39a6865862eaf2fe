/*
 * Builds the form request that posts one OperateLog to the page-visit log endpoint and hands the
 * ResponseDTO to put when the request completes. setLog has to be called first, because
 * absCreateRequest reads the user id, operation, info and date from that log.
 */
package com.meltavio.freelance.behavior.net;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.behavior.domain.OperateLog;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UploadOperateLogController extends AbsRequestController<ResponseDTO> {
    private static final SimpleDateFormat formatter
            = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    private OperateLog log;

    public void setLog(OperateLog log) {
        this.log = log;
    }

    @Override
    protected RequestHandle absCreateRequest() {
        FormEncodingBody formBody = new FormEncodingBody();
        // The user id comes from BaseLog, and the key is usersId here, unlike fromId in the
        // call-log form.
        formBody.add("usersId", Long.toString(log.getUserId()));
        formBody.add("type", log.getOperate());
        formBody.add("content", log.getInfo());
        // The date is formatted in the device's default time zone.
        formBody.add("created", formatter.format(log.getDateLog()));
        return objectRequest("http://203.0.113.10:8180/openapi/log/pageVisitLog/add.json",
                formBody,
                ResponseDTO.class,
                new OnCompleteListener<ResponseDTO>() {
                    @Override
                    public void onComplete(ResponseDTO result) {
                        put(result);
                    }
                });
    }
}
