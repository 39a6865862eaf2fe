/*
 * Collects what is entered when adding a review to an order: the order id, a remark, chosen score
 * types, skill flags and icon strings. equals compares two instances part by part, and its
 * comparators only signal a match (0) or a mismatch (-1).
 */
package com.meltavio.freelance.engine.dto;

import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.meltavio.freelance.domain.common.ScoreType;
import com.meltavio.tool.CollectionUtils;
import com.meltavio.tool.SparseArrayUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CommentAddDTO {
    long orderID;
    String remark;
    List<ScoreType> scoreTypes;
    /**
     * Keyed by long, with one Boolean flag per entry; equals compares these entry by entry.
     */
    LongSparseArray<Boolean> skills;
    /**
     * Starts as an empty list, so it is non-null unless setIcons passes null.
     */
    List<String> icons = new ArrayList<>();

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }

    public long getOrderID() {
        return orderID;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setScoreTypes(List<ScoreType> scoreTypes) {
        this.scoreTypes = scoreTypes;
    }

    public List<ScoreType> getScoreTypes() {
        return scoreTypes;
    }

    public void setSkills(LongSparseArray<Boolean> skills) {
        this.skills = skills;
    }

    public LongSparseArray<Boolean> getSkills() {
        return skills;
    }

    public void setIcons(List<String> icons) {
        this.icons = icons;
    }

    public List<String> getIcons() {
        return icons;
    }

    /**
     * Order id must match exactly, and remark is compared with TextUtils.equals, where null equals
     * null but null differs from "". The && chain stops at the first part that differs, so later
     * comparators may not run. The argument must be non-null.
     */
    public boolean equals(@NonNull CommentAddDTO another) {
        return orderID == another.orderID
                && TextUtils.equals(remark, another.remark)
                && CollectionUtils.equals(scoreTypes, another.scoreTypes,
                new Comparator<ScoreType>() {
                    @Override
                    public int compare(@NonNull ScoreType lhs, @NonNull ScoreType rhs) {
                        // Score types count as equal when their ids match, and no other ScoreType
                        // field is looked at.
                        return lhs.getId() != rhs.getId() ? -1 : 0;
                    }
                })
                && CollectionUtils.equals(icons, another.icons,
                new Comparator<String>() {
                    @Override
                    public int compare(@NonNull String lhs, @NonNull String rhs) {
                        return !TextUtils.equals(lhs, rhs) ? -1 : 0;
                    }
                })
                && SparseArrayUtil.equals(skills, another.skills, new Comparator<Boolean>() {
            @Override
            public int compare(@NonNull Boolean lhs, @NonNull Boolean rhs) {
                return lhs != rhs ? -1 : 0;
            }
        });
    }
}
