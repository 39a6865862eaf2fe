/*
 * Turns job responses into JobInfo objects. NetDto mirrors the JSON fields, and init copies them
 * into a new JobInfo, renaming several: workRequire becomes the detail, pay the pay count,
 * publisher the buyer and publishTime the time. Entity wraps one NetDto under "project", and the
 * single, list and page wrappers call init for each entity.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.util.Domain;

import java.util.ArrayList;

public class JobInfoDTO {

	public static class NetDto implements Domain {
		Long id;
		String billsNo;
		String title;
		String contacts;
		String phone;
		Admin workSite;
		String fullAddress;
		String workRequire;
		Integer pageView;
		String publishTime;
		PayType payType;
		Double pay;
		Integer publishState;
		Integer auditState;
		String auditOpinion;
		Integer peopleNumber;
		Integer RECRUIT_TYPE;
		Integer FILLED_FLG;

		UserDTO.NetDto publisher;

		/**
		 * Builds a new JobInfo on every call, so repeated getEntity calls return distinct objects.
		 */
		JobInfo init() {
			JobInfo job = new JobInfo();
			// Boxed fields are copied only when present. With no "pageView" key, for example, the
			// page view count keeps whatever a new JobInfo starts with.
			if (id != null)
				job.setId(id);
			job.setBillsNo(billsNo);
			job.setTitle(title);
			job.setDetail(workRequire);
			if (peopleNumber != null)
				job.setPeopleCount(peopleNumber);
			job.setRegion(workSite);
			job.setFullAddress(fullAddress);
			job.setPayType(payType);
			job.setPayCount(pay);
			job.setContacts(contacts);
			job.setPhone(phone);
			if (pageView != null)
				job.setPageViewCount(pageView);
			// The publisher is converted through UserDTO.NetDto.initUser; without a publisher, the
			// buyer is left unset.
			if (publisher != null)
				job.setBuyer(publisher.initUser());
			job.setTime(publishTime);
			if (publishState != null)
				job.setPublishState(publishState);
			if (auditState != null)
				job.setAuditState(auditState);
			job.setAuditOpinion(auditOpinion);
			job.setRecruitType(RECRUIT_TYPE);
			job.setFulledFlg(FILLED_FLG);
			return job;
		}
	}

	private static class Entity {
		NetDto project;

		public JobInfo getEntity() {
			// A missing project gives null, and the list wrappers add that null as an element.
			return project == null ? null : project.init();
		}
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public JobInfo getEntity() {
			return entity == null ? null : entity.getEntity();
		}
	}

	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<JobInfo> getEntities() {
			ArrayList<JobInfo> jobs;
			if (entities == null)
				jobs = new ArrayList<JobInfo>();
			else {
				jobs = new ArrayList<JobInfo>(entities.size());
				for (Entity jobEntity : entities) {
					jobs.add(jobEntity.getEntity());
				}
			}
			return jobs;
		}
	}

	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		public ArrayList<JobInfo> getEntities() {
			ArrayList<JobInfo> jobs;
			if (entities == null)
				jobs = new ArrayList<JobInfo>();
			else {
				jobs = new ArrayList<JobInfo>(entities.size());
				for (Entity jobEntity : entities) {
					jobs.add(jobEntity.getEntity());
				}
			}
			return jobs;
		}
	}
}
