/*
 * Holds a worker's service information, filled by Gson from keys that often differ from the field
 * names. The class has no logic of its own: each setter stores the given reference as is, so lists
 * and maps stay shared with the caller. Regions come in two forms: a flat list of strings, and a
 * list of maps whose values are lists of Admin entries.
 */
package com.meltavio.freelance.domain;

import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.domain.common.Skill;
import com.google.gson.annotations.SerializedName;
import com.plugin.object.LongEntity;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 服务信息
 */
public class Service extends LongEntity {
	/**
	 * Read from the "workExperience" key; it stays 0 when the key is absent.
	 */
	@SerializedName("workExperience")
	private int                                     exp;
	@SerializedName("serviceRegions")
	private ArrayList<String> regions;
	/**
	 * Each list element is a TreeMap, so its keys iterate in sorted string order, and each key
	 * maps to a list of Admin entries.
	 */
	@SerializedName("allServiceRegions")
	private ArrayList<TreeMap<String, ArrayList<Admin>>> treeRegions;
	@SerializedName("serviceDescribe")
	private String                                               describe;
	private String                                               workStatus;
	private String                                               refreshed;//刷新时间
	@SerializedName("servicerSkills")
	private ArrayList<Skill>                                     skills;
	private long                                                 phoneCount;//电话咨询量
	private long                                                 orderCount;//在线下单量
	private int                                                  star;
	private double                                               expectPay;//期望支付金额
	private PayType                                              payType;//支付类型
	/**
	 * Read from the "buyer" key as a plain string, not as a User object.
	 */
	@SerializedName("buyer")
	private String                                               oldBuyer;//老雇主
	/**
	 * The key is spelled "prjectCase" and must match the data exactly, or the field stays null.
	 */
	@SerializedName("prjectCase")
	private String                                               oldProjectCase;//老项目
	@SerializedName("teamScale")
	private String                                               teamSize;//团队规模
	/**
	 * A ProjectCase object for a single featured case, held by reference.
	 */
	private ProjectCase                                               starProject;
	private String startWork;//开工日期
	/**
	 * An Integer rather than an int, so it is null when the count is absent instead of 0.
	 */
	private Integer                                               projectCastTotal;//总共添加案例数量

	public void setStartWork(String startWork) {
		this.startWork = startWork;
	}

	public String getStartWork() {
		return startWork;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getExp() {
		return exp;
	}

	public void setRegions(ArrayList<String> regions) {
		this.regions = regions;
	}

	public ArrayList<String> getRegions() {
		return regions;
	}

	/**
	 * Stores the caller's list itself; later changes the caller makes to it show up here.
	 */
	public void setTreeRegions(
		ArrayList<TreeMap<String, ArrayList<Admin>>> treeRegions) {
		this.treeRegions = treeRegions;
	}

	public ArrayList<TreeMap<String, ArrayList<Admin>>> getTreeRegions() {
		return treeRegions;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getDescribe() {
		return describe;
	}

	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}

	public String getWorkStatus() {
		return workStatus;
	}

	public void setRefreshed(String refreshed) {
		this.refreshed = refreshed;
	}

	public String getRefreshed() {
		return refreshed;
	}

	public void setSkills(ArrayList<Skill> skills) {
		this.skills = skills;
	}

	public ArrayList<Skill> getSkills() {
		return skills;
	}

	public void setPhoneCount(long phoneCount) {
		this.phoneCount = phoneCount;
	}

	public long getPhoneCount() {
		return phoneCount;
	}

	public void setOrderCount(long orderCount) {
		this.orderCount = orderCount;
	}

	public long getOrderCount() {
		return orderCount;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getStar() {
		return star;
	}

	public void setExpectPay(double expectPay) {
		this.expectPay = expectPay;
	}

	public double getExpectPay() {
		return expectPay;
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
	}

	public PayType getPayType() {
		return payType;
	}

	public void setOldBuyer(String oldBuyer) {
		this.oldBuyer = oldBuyer;
	}

	public String getOldBuyer() {
		return oldBuyer;
	}

	public void setOldProjectCase(String oldProjectCase) {
		this.oldProjectCase = oldProjectCase;
	}

	public String getOldProjectCase() {
		return oldProjectCase;
	}

	public void setTeamSize(String teamSize) {
		this.teamSize = teamSize;
	}

	public String getTeamSize() {
		return teamSize;
	}

	public void setStarProject(ProjectCase starProject) {
		this.starProject = starProject;
	}

	public ProjectCase getStarProject() {
		return starProject;
	}

	public void setProjectCastTotal(Integer projectCastTotal) {
		this.projectCastTotal = projectCastTotal;
	}

	public Integer getProjectCastTotal() {
		return projectCastTotal;
	}
}
