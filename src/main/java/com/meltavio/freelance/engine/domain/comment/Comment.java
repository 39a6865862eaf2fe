/*
 * Holds one review as shown to a user: reviewer name and avatar, time, star rating, text, several
 * case pictures, accepted skills and an optional Reply. Only getters exist, so callers cannot set
 * fields through this type.
 */
package com.meltavio.freelance.engine.domain.comment;

import com.meltavio.freelance.domain.common.Skill;
import com.plugin.object.LongEntity;

import java.util.ArrayList;

/**
 * 评论
 */
public class Comment extends LongEntity {

    /** 评论人名称 */
    private String user;
    /** 评论人头像 */
    private String icon;
    /** 评论时间 */
    private String createTime;
    /** 评价星级 */
    private int star;
    /** 评价内容 */
    private String content;
    /** 案例图片(多张) */
    private ArrayList<String> picCase;
    /** 验收技能 */
    private ArrayList<Skill> acceptSkill;
    /** 回复 */
    private Reply reply;

    public String getUser() {
        return user;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStar() {
        return star;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the list held by the field itself, not a copy, so changes made to it show up in this
     * comment; getAcceptSkill works the same way.
     */
    public ArrayList<String> getPicCase() {
        return picCase;
    }

    public ArrayList<Skill> getAcceptSkill() {
        return acceptSkill;
    }

    public Reply getReply() {
        return reply;
    }
}
