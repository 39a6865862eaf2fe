/*
 * Holds the reply attached to a Comment: a user name, the reply text and its time, all kept as
 * strings and exposed through getters only.
 */
package com.meltavio.freelance.engine.domain.comment;

import com.plugin.object.LongEntity;

/**
 * 回复
 */
public class Reply extends LongEntity {

    /** 被评论人 */
    private String user;
    /** 回复内容 */
    private String content;
    /** 回复时间 */
    private String createTime;

    public String getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
