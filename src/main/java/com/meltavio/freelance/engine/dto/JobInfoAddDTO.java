/*
 * Holds the fields of a job posting being entered: type, city and region, address, pay type and
 * amount, title, detail, head count, contact and phone. clone copies every field of another
 * instance into this one, and compare checks the same values. A copy made by clone therefore
 * compares equal to its source, unless pay is NaN.
 */
package com.meltavio.freelance.engine.dto;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.util.CompareFactory;

public class JobInfoAddDTO implements CompareFactory<JobInfoAddDTO> {
    //类型
    private int type;

    Admin city;
    Admin region;
    String address;
    PayType payType;
    /**
     * compare checks this with ==, so values must match exactly, and NaN never matches itself.
     */
    double pay;
    private String title;//任务标题
    private String detail;//任务详情
    /**
     * Kept and compared as text, not as a number, so "05" and "5" count as different.
     */
    private String peopleCount;//招聘数量
    private String contacts;//联系人
    private String phone;//联系电话

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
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

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public PayType getPayType() {
        return payType;
    }

    public void setPay(double pay) {
        this.pay = pay;
    }

    public double getPay() {
        return pay;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setPeopleCount(String peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getPeopleCount() {
        return peopleCount;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContacts() {
        return contacts;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Copies references, not deep copies, so the city, region and payType objects end up shared by
     * both instances.
     */
    @Override
    public void clone(@NonNull JobInfoAddDTO another) {
        city = another.city;
        region = another.region;
        address = another.address;
        payType = another.payType;
        pay = another.pay;
        title = another.title;
        detail = another.detail;
        peopleCount = another.peopleCount;
        contacts = another.contacts;
        phone = another.phone;
        type = another.type;
    }

    @Override
    public boolean compare(@NonNull JobInfoAddDTO another) {
        // A missing region counts as id 0, so a null region matches a region whose getId() returns
        // 0. Pay type is handled the same way. City is copied by clone but plays no part in this
        // check.
        long adminIdM = region == null ? 0L : region.getId();
        long adminIdO = another.region == null ? 0L : another.region.getId();
        long payIdM = payType == null ? 0L : payType.getId();
        long payIdO = another.payType == null ? 0L : another.payType.getId();
        return adminIdM == adminIdO
                && payIdM == payIdO
                && pay == another.pay
                && type == another.type
                && TextUtils.equals(address, another.address)
                && TextUtils.equals(title, another.title)
                && TextUtils.equals(detail, another.detail)
                && TextUtils.equals(peopleCount, another.peopleCount)
                && TextUtils.equals(contacts, another.contacts)
                && TextUtils.equals(phone, another.phone);
    }
}
