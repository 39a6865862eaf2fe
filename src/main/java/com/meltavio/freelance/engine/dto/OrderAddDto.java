/*
 * Holds the choices for an order to a target: province, city and region, target id, skills, start
 * and end time, address, remark, contact person and phone. equals decides whether two instances
 * describe the same order. isNull reports whether the time range and the skill list are all still
 * empty.
 */
package com.meltavio.freelance.engine.dto;

import android.text.TextUtils;

import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.Skill;

import java.util.ArrayList;

public class OrderAddDto {
    private Admin city;
    private Admin region;
    private Admin province;
    private long targetId;
    private ArrayList<Skill> skills;
    private String startTime;
    private String endTime;
    private String address;
    private String remark;
    private String person;
    private String phone;

    public void setProvince(Admin province) {
        this.province = province;
    }

    public Admin getProvince() {
        return province;
    }

    public void setCity(Admin city) {
        this.city = city;
    }

    public Admin getCity() {
        return city;
    }

    public void setRegion(Admin region) {
        this.region = region;
    }

    public Admin getRegion() {
        return region;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setSkills(ArrayList<Skill> skills) {
        this.skills = skills;
    }

    public ArrayList<Skill> getSkills() {
        return skills;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getPerson() {
        return person;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Region is compared by id, with null read as id 0. Province and city are not compared. Scalar
     * fields are checked first, and each mismatch returns false at once, before the skill lists
     * are reached. The argument must be non-null.
     */
    public boolean equals(OrderAddDto another) {
        long adminIdM = region == null ? 0L : region.getId();
        long adminIdO = another.region == null ? 0L : another.region.getId();
        if (adminIdM != adminIdO) return false;
        if (targetId != another.targetId) return false;
        if (!TextUtils.equals(startTime, another.startTime)) return false;
        if (!TextUtils.equals(endTime, another.endTime)) return false;
        if (!TextUtils.equals(address, another.address)) return false;
        if (!TextUtils.equals(remark, another.remark)) return false;
        if (!TextUtils.equals(person, another.person)) return false;
        if (!TextUtils.equals(phone, another.phone)) return false;
        ArrayList<Skill> skillsM = skills;
        ArrayList<Skill> skillsO = another.skills;
        // The same list object, or both lists null, counts as equal without any per-skill work.
        if (skillsM == skillsO) return true;
        if (skillsM == null || skillsO == null) return false;
        // Equal size comes first. Together with removing each matched skill below, this makes the
        // check an order-free match by id, where a repeated id must appear the same number of
        // times in both lists.
        if (skillsM.size() != skillsO.size()) return false;
        // work on a copy so matched skills can be removed without touching the other object
        skillsO = new ArrayList<>(skillsO);
        boolean dif = false;
        // Example: ids [1, 2] against [2, 1] give the copy [2, 1]. The 1 is found at index 1 and
        // removed, leaving [2]; then the 2 is found and removed, leaving []. There is no miss, so
        // the result is true. Ids [1, 1] against [1, 2]: the first 1 removes index 0, leaving [2].
        // The second 1 finds nothing, so dif is set and false is returned.
        for (Skill skillM : skillsM) {
            boolean find = false;
            // The bound is read again for each outer skill because the copy shrinks. The inner
            // loop breaks right after a removal, so the old bound is never used past it.
            int N = skillsO.size();
            for (int i = 0; i < N; i++) {
                Skill skillO = skillsO.get(i);
                if (skillM.getId() == skillO.getId()) {
                    find = true;
                    skillsO.remove(i);
                    break;
                }
            }
            if (!find) {
                dif = true;
                break;
            }
        }
        return !dif;
    }

    /**
     * True only when start and end time are both null or empty and the skill list is null or
     * empty. Address, region, remark and the other fields do not affect the result.
     */
    public boolean isNull(){
        return TextUtils.isEmpty(startTime)
                &&TextUtils.isEmpty(endTime)
                && (skills == null || skills.size() <= 0);
    }
}
