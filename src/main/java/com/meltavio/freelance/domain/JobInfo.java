/*
 * Models one job posting, filled by Gson, with several fields read from differently named keys.
 * auditState drives stateName, hasPass and hasDel. fulledFlg drives hasFull. clone copies every
 * field of another instance into this one, so an existing object can be updated in place.
 */
package com.meltavio.freelance.domain;

import android.support.annotation.NonNull;

import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.util.CloneFactory;
import com.google.gson.annotations.SerializedName;

public class JobInfo implements CloneFactory<JobInfo> {
	public static final int FULL_FLAG_NON  = 0;
	public static final int FULL_FLAG_YES  = 1;

	/**
	 * auditState is an int, but these short constants still work as switch case labels because
	 * they are compile-time constants that widen to int.
	 */
	public static final short AUDIT_STATE_READY  = 0;
	public static final short AUDIT_STATE_SUBMIT = 1;
	public static final short AUDIT_STATE_PASS   = 2;
	public static final short AUDIT_STATE_NOT_PASS = 3;

	public static final short DELETE_STATE_NO   = 0;
	public static final short DELETE_STATE_YES  = 1;

	public static final short PUBLISH_STATE_NO   = 0;
	public static final short PUBLISH_STATE_YES  = 1;

	public static final int TYPE_CALL  = 0;
	public static final int TYPE_APPLE = 1;

	/**
	 * Package-private, so clone reads another.id directly, as it does with the private fields of
	 * the same class.
	 */
	long         id;
	private String               title;
	@SerializedName("workRequire")
	private String               detail;
	@SerializedName("peopleNumber")
	private int                  peopleCount;
	private Admin city;
	private Admin province;
	@SerializedName("workSite")
	private Admin region;
	private String               address;//详细地址
	private String               fullAddress;//省，市，地区，地址合并
	private PayType              payType;//支付类型
	@SerializedName("pay")
	private double               payCount;//支付金额
	private String               contacts;
	private String               phone;
	private User                 buyer;
	private String               time;
	private int                  pageViewCount;
	private int publishState;
	private int auditState;
	private String auditOpinion;
	private Integer recruitType;//招工类型
	private String billsNo;
	/**
	 * Nullable: a posting whose data lacks the flag has null here, and hasFull treats that as not
	 * full.
	 */
	private Integer fulledFlg;//招聘已满

	/**
	 * Any auditState outside 0 to 3 falls through the switch and returns the empty string.
	 */
	public String stateName(){
		String stateName = "";
		switch (auditState){
			case AUDIT_STATE_READY:
				stateName = "等待发布";
				break;
			case AUDIT_STATE_SUBMIT:
				stateName = "审核中";
				break;
			case AUDIT_STATE_PASS:
				stateName = "审核通过";
				break;
			case AUDIT_STATE_NOT_PASS:
				stateName = "审核不通过";
				break;
		}
		return stateName;
	}

	public boolean hasPass(){
		return auditState == AUDIT_STATE_PASS;
	}

	public boolean hasFull(){
		// The null check must come first; comparing a null Integer with an int would unbox it and
		// throw NullPointerException. Examples: null gives false, 0 gives false, 1 gives true.
		return fulledFlg != null && fulledFlg == FULL_FLAG_YES;
	}

	public boolean hasDel(){
		// True for every state except SUBMIT. For example, 0, 2, 3 and out-of-range values all
		// give true, and only 1 gives false.
		return auditState != AUDIT_STATE_SUBMIT;
	}

	public void setFulledFlg(Integer fulledFlg) {
		this.fulledFlg = fulledFlg;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public Admin getProvince() {
		return province;
	}

	public void setProvince(Admin province) {
		this.province = province;
	}

	public Admin getCity() {
		return city;
	}

	public void setCity(Admin city) {
		this.city = city;
	}

	public Admin getRegion() {
		return region;
	}

	public void setRegion(Admin region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public PayType getPayType() {
		return payType;
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
	}

	public double getPayCount() {
		return payCount;
	}

	public void setPayCount(double payCount) {
		this.payCount = payCount;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public User getBuyer() {
		return buyer;
	}

	public void setBuyer(User buyer) {
		this.buyer = buyer;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Integer getRecruitType() {
		return recruitType;
	}

	public void setRecruitType(Integer recruitType) {
		this.recruitType = recruitType;
	}

	public int getPageViewCount() {
		return pageViewCount;
	}

	public void setPageViewCount(int pageViewCount) {
		this.pageViewCount = pageViewCount;
	}

	public int getPublishState() {
		return publishState;
	}

	public void setPublishState(int publishState) {
		this.publishState = publishState;
	}

	public int getAuditState() {
		return auditState;
	}

	public void setAuditState(int auditState) {
		this.auditState = auditState;
	}

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

	public String getBillsNo() {
		return billsNo;
	}

	public void setBillsNo(String billsNo) {
		this.billsNo = billsNo;
	}

	/**
	 * Overwrites all fields, including id. It is plain assignment, so the Admin, PayType and User
	 * objects become shared with another, and mutating one of them shows through both postings.
	 * Strings are immutable, so sharing them is harmless.
	 */
	@Override
	public void clone(@NonNull JobInfo another) {
		this.id = another.id;
		this.billsNo = another.billsNo;
		this.title = another.title;
		this.detail = another.detail;
		this.peopleCount = another.peopleCount;
		this.province = another.province;
		this.city = another.city;
		this.region = another.region;
		this.address = another.address;
		this.fullAddress = another.fullAddress;
		this.payType = another.payType;
		this.payCount = another.payCount;
		this.contacts = another.contacts;
		this.phone = another.phone;
		this.pageViewCount = another.pageViewCount;
		this.buyer = another.buyer;
		this.time = another.time;
		this.recruitType = another.recruitType;
		this.publishState = another.publishState;
		this.auditState = another.auditState;
		this.auditOpinion = another.auditOpinion;
		this.fulledFlg = another.fulledFlg;
	}
}
