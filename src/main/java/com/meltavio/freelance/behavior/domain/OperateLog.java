/*
 * Holds one user-action record for upload: an operation label and free-form info text, both sent
 * as given.
 */
package com.meltavio.freelance.behavior.domain;

public class OperateLog extends BaseLog {

    /**
     * Suggested labels only; setOperate accepts any string.
     */
    public static final String CLICK = "click";
    public static final String CANCEL = "cancel";
    public static final String OPEN = "open";

    private String operate;
    private String info;

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getOperate() {
        return operate;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
