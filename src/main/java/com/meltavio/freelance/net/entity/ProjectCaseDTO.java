/*
 * Converts project case responses into ProjectCase objects. NetDto holds the raw fields under
 * "masterProjectCase", and converter builds a ProjectCase while sorting its attachments by
 * category. Entity calls converter on each access, and the single, list and page wrappers collect
 * the results. ServiceDTO also reuses NetDto for a starred case.
 */
package com.meltavio.freelance.net.entity;

import android.text.TextUtils;

import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.util.Domain;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProjectCaseDTO {
	
	private static class Entity {
		@SerializedName("masterProjectCase")
		NetDto project;

		public ProjectCase getEntity() {
			return project.converter();
		}
	}

	public static class EntityDTO extends ResponseDTO {
		Entity entity;

		public ProjectCase getEntity() {
			return entity == null ? null : entity.getEntity();
		}
	}

	public static class EntitlesDTO extends ResponseDTO {
		ArrayList<Entity> entities;

		public ArrayList<ProjectCase> getEntities() {
			ArrayList<ProjectCase> projectCases;
			if (entities == null)
				projectCases = new ArrayList<ProjectCase>();
			else {
				projectCases = new ArrayList<ProjectCase>(entities.size());
				for (Entity ProjectCaseEntity : entities) {
					projectCases.add(ProjectCaseEntity.getEntity());
				}
			}
			return projectCases;
		}
	}
	
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		public ArrayList<ProjectCase> getEntities() {
			ArrayList<ProjectCase> projectCases;
			if (entities == null)
				projectCases = new ArrayList<ProjectCase>();
			else {
				projectCases = new ArrayList<ProjectCase>(entities.size());
				for (Entity commentsEntity : entities) {
					projectCases.add(commentsEntity.getEntity());
				}
			}
			return projectCases;
		}
	}
	
	public static class NetDto implements Domain {
		long id;
		String caseName;
		String  introduce;
		String  cover;
		ArrayList<Attachment> projectCaseList;
		int totalPhoto;
		String createTime;
		String opinion;
		Short type;
		Short applyFlg;

		/**
		 * Creates a new ProjectCase on each call. The primitive id and totalPhoto read as zero
		 * when their keys are absent.
		 */
		ProjectCase converter() {
			ProjectCase projectCase = new ProjectCase();
			projectCase.setId(id);
			projectCase.setName(caseName);
			projectCase.setIntroduce(introduce);
			projectCase.setCover(cover);
			if (projectCaseList != null) {
				ArrayList<Attachment> icons = new ArrayList<Attachment>(projectCaseList.size());
				// Attachments are sorted by category. For [masterWork A, other B, siteFull C,
				// other D], the work image is A, the panorama is C and the icons are [B, D]; a
				// null category goes to the icons. Each match calls the setter again, so with two
				// masterWork items the later one is passed last.
				for (Attachment item : projectCaseList) {
					if (TextUtils.equals(item.getCategory(), "masterWork")) {
						// 成品
						projectCase.setProjectWork(item);
					} else if (TextUtils.equals(item.getCategory(), "siteFull")) {
						// 全景图
						projectCase.setProjectPanorama(item);
					} else if (TextUtils.equals(item.getCategory(), "operateArea")) {
						// 水印图
						projectCase.setProjectWater(item);
					} else
						icons.add(item);
				}
				projectCase.setIcons(icons);
			}
			// totalPhoto is the server's count, not the size of the attachment list.
			projectCase.setTotalPhoto(totalPhoto);
			projectCase.setTime(createTime);
			projectCase.setOpinion(opinion);
			projectCase.setType(type);
			if (applyFlg != null)
				projectCase.setApplyFlg(applyFlg);
			return projectCase;
		}
	}
}
