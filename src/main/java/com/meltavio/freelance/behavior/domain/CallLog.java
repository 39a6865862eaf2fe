/*
 * Holds one recorded call for upload: the target's id, name and mobile number, the related work
 * id, and a numeric call type. typeName turns the call type into the text label that the upload
 * form sends.
 */
package com.meltavio.freelance.behavior.domain;

public class CallLog extends BaseLog {
    private long targetId;
    private String targetName;
    private String targetMobile;
    private int callType;
    private long workId;

    /**
     * Type 1 gives "project"; any other value, including the default 0, gives "user".
     */
    public String typeName() {
        switch (callType) {
            case 1:
                return "project";
            default:
                return "user";
        }
    }


    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetMobile(String targetMobile) {
        this.targetMobile = targetMobile;
    }

    public String getTargetMobile() {
        return targetMobile;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getCallType() {
        return callType;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

    public long getWorkId() {
        return workId;
    }
}
