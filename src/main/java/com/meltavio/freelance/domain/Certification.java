/*
 * Holds certification status for three kinds (personal, company and skill), each with a boolean
 * flag and an integer state, plus reviewer opinions. Gson fills the fields, and skillType is read
 * from the "certifyType" key. Only isChangePersonal derives anything; the rest are plain
 * accessors.
 */
package com.meltavio.freelance.domain;

import com.google.gson.annotations.SerializedName;

public class Certification {
	//个人认证
	private int personalState;
	private String personalOpinion;
	private boolean personal;
	//公司认证
	private int companyState;
	private boolean company;
	//个人技能认证
	@SerializedName("certifyType")
	private int skillType;
	private String skillOpinion;
	private boolean skill;
	private int skillState;

	/**
	 * True only when the personal flag is false and the state is neither 1 nor 2. For example,
	 * personal=false with state 3 gives true, and with state 1 gives false. A personal=true object
	 * always gives false.
	 */
	public boolean isChangePersonal(){
		return !personal && personalState != 1 && personalState != 2;
	}

	public boolean isPersonal() {
		return personal;
	}

	public void setPersonal(boolean personal) {
		this.personal = personal;
	}

	public int getPersonalState() {
		return personalState;
	}

	public void setPersonalState(int personalState) {
		this.personalState = personalState;
	}

	public String getPersonalOpinion() {
		return personalOpinion;
	}

	public void setPersonalOpinion(String personalOpinion) {
		this.personalOpinion = personalOpinion;
	}

	public boolean isCompany() {
		return company;
	}

	public void setCompany(boolean company) {
		this.company = company;
	}

	public int getCompanyState() {
		return companyState;
	}

	public void setCompanyState(int companyState) {
		this.companyState = companyState;
	}

	public boolean isSkill() {
		return skill;
	}

	public void setSkill(boolean skill) {
		this.skill = skill;
	}

	public int getSkillState() {
		return skillState;
	}

	public void setSkillState(int skillState) {
		this.skillState = skillState;
	}

	public int getSkillType() {
		return skillType;
	}

	public void setSkillType(int skillType) {
		this.skillType = skillType;
	}

	public String getSkillOpinion() {
		return skillOpinion;
	}

	public void setSkillOpinion(String skillOpinion) {
		this.skillOpinion = skillOpinion;
	}
}
