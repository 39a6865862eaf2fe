/*
 * Maps a service provider profile from JSON into a Service. NetDto gives each field its JSON key
 * through @SerializedName, and converter copies the fields one by one into a new Service. The
 * lists and the region tree are passed straight to the Service setters.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.Service;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.util.Domain;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.TreeMap;

public class ServiceDTO {
	public static class NetDto implements Domain {

		/**
		 * Each list element maps String keys to Admin lists, and the TreeMap keeps those keys in
		 * sorted order.
		 */
		@SerializedName("allServiceRegions")
		private ArrayList<TreeMap<String, ArrayList<Admin>>> treeRegions;
		/**
		 * Primitive counters and scores read as zero when their key is absent from the JSON.
		 */
		@SerializedName("phoneCount")
		private long phoneCount;
		@SerializedName("orderCount")
		private long orderCount;
		@SerializedName("servicerSkills")
		private ArrayList<Skill> skills;
		@SerializedName("serviceRegions")
		private ArrayList<String> regions;
		@SerializedName("startWork")
		private String startWork;
		@SerializedName("workExperience")
		private int exp;
		@SerializedName("refreshed")
		private String refreshed;
		@SerializedName("star")
		private int star;
		@SerializedName("workStatus")
		private String workStatus;
		@SerializedName("serviceDescribe")
		private String describe;
		@SerializedName("starMasterProjectCase")
		private ArrayList<ProjectCaseDTO.NetDto> starProject;
		@SerializedName("expectPay")
		private double expectPay;
		@SerializedName("payType")
		private PayType payType;
		/**
		 * The JSON key "buyer" fills oldBuyer and "prjectCase" fills oldProjectCase; both are kept
		 * as plain strings.
		 */
		@SerializedName("buyer")
		private String oldBuyer;
		@SerializedName("prjectCase")
		private String oldProjectCase;
		@SerializedName("teamScale")
		private String teamSize;
		@SerializedName("projectCaseTotal")
		private Integer projectCastTotal;

		Service converter() {
			Service service = new Service();
			service.setStartWork(startWork);
			service.setExp(exp);
			service.setRegions(regions);
			service.setTreeRegions(treeRegions);
			service.setDescribe(describe);
			service.setWorkStatus(workStatus);
			service.setRefreshed(refreshed);
			service.setSkills(skills);
			service.setPhoneCount(phoneCount);
			service.setOrderCount(orderCount);
			service.setStar(star);
			service.setExpectPay(expectPay);
			service.setPayType(payType);
			service.setOldBuyer(oldBuyer);
			service.setOldProjectCase(oldProjectCase);
			service.setTeamSize(teamSize);
			// Only the first starred case is converted, through ProjectCaseDTO's converter and its
			// attachment sorting. A null or empty list leaves the star project unset.
			if (starProject != null && starProject.size() > 0)
				service.setStarProject(starProject.get(0).converter());
			service.setProjectCastTotal(projectCastTotal);
			return service;
		}
	}
}
