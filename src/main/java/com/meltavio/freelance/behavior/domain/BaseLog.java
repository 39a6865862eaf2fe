package com.meltavio.freelance.behavior.domain;

import java.util.Date;

/**
 * Fields every behavior log row holds: who (userId), when (dateLog) and how far its upload got
 * (uploadState: 2 uploaded, 3 failed). id is the row's _id.
 */
public class BaseLog {
    private long id;
    private long userId;
    private Date dateLog;
    private int uploadState;

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Date getDateLog() {
        return dateLog;
    }

    public void setDateLog(Date dateLog) {
        this.dateLog = dateLog;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }
}
