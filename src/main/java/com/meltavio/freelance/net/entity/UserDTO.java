/*
 * Maps user-profile responses from JSON into domain User objects. Gson fills NetDto from the
 * "user" key inside each wrapper, and @SerializedName bridges server field names that differ from
 * the domain names. initUser then copies each field into a fresh User. The page, list and
 * single-record DTOs all funnel through the same Entity wrapper, so a change to initUser reaches
 * all three shapes.
 */
package com.meltavio.freelance.net.entity;

import com.meltavio.framework.object.IncUpdateHelp;
import com.meltavio.freelance.domain.Certification;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.domain.SignInfo;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.UserIntegral;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.engine.domain.user.Security;
import com.meltavio.freelance.util.Domain;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class UserDTO {
	public static class PageDTO extends BasePageDTO {
		ArrayList<Entity> entities;

		/**
		 * Returns an empty list rather than null when the entities array was absent; each element
		 * is built through Entity.getEntity.
		 */
		public ArrayList<User> getEntities() {
			ArrayList<User> users;
			if(entities == null) {
				users = new ArrayList<>();
			} else {
				users = new ArrayList<>(entities.size());
				for(Entity entity : entities) {
					users.add(entity.getEntity());
				}
			}
			return users;
		}
	}
	public static class EntitlesDTO extends ResponseDTO{
		ArrayList<Entity> entities;

		public ArrayList<User> getEntities() {
			ArrayList<User> users;
			if(entities == null) {
				users = new ArrayList<>();
			} else {
				users = new ArrayList<>(entities.size());
				for(Entity entity : entities) {
					users.add(entity.getEntity());
				}
			}
			return users;
		}
	}
	public static class EntityDTO extends ResponseDTO {
		Entity entity;
		public User getEntity() {
			// Null only when the response carried no entity object; an entity without a user still
			// yields an empty User.
			return entity == null ? null : entity.getEntity();
		}
	}
	private static class Entity {
		@SerializedName("user")
		NetDto user;
		public User getEntity() {
			// A wrapper without the "user" key yields a blank User instead of null, so lists built
			// from such wrappers hold placeholder Users.
			return user == null ? new User() : user.initUser();
		}
	}
	/**
	 * Raw user record as the server sends it, kept separate from the domain User so that server
	 * renames stay confined to the annotations here.
	 */
	public static class NetDto implements Domain {
		/**
		 * A primitive long, so an id missing from the JSON parses as 0, while the boxed fields
		 * below stay null.
		 */
		long id;//用户ID
		String icon;//头像URL
		Long iconId;//头像ID
		@SerializedName("idNoFile")
		String idIcon;//身份证正面照URL
		@SerializedName("idNoId")
		Long idIconId;//身份证正面照ID
		@SerializedName("idNoBackFile")
		String idBackIcon;//身份证反面照URL
		@SerializedName("idNoBackFileId")
		Long idBackIconId;//身份证反面照ID
		@SerializedName("realName")
		String name;//名字
		@SerializedName("userPost")
		Integer type;//用户类型
		@SerializedName("gendar")
		String sex;//用户性别
		@SerializedName("pullTag")
		String tag;//标签
		String age;//年龄
		String mobile;//手机号
		String qq;//qq号码
		String weChat;//微信号码
		String inviteCode;//邀请码
		Certification certification;//实名认证信息
		SignInfo signInfo;//签到信息
		UserIntegral integralInfo;//当前操作增加的积分
		String birthday;//生日
		@SerializedName("nativeProvince")
		Admin province;//所在省份
		@SerializedName("nativeCity")
		Admin city;//所在城市
		@SerializedName("nativeRegion")
		Admin region;//所在县
		String idNo;//身份证号
		/**
		 * Nested service record; it is converted in initUser rather than stored directly.
		 */
		ServiceDTO.NetDto service;
		@SerializedName("recommendInfo")
		ArrayList<Security> securities;
		@SerializedName("starProjectCase")
		ArrayList<ProjectCase> projectCases;
		@SerializedName("certificate")
		ArrayList<Attachment> certificates;

		Integer integrity;//完整度

		@SerializedName("favoriteFlag")
		Integer favoriteFlag;//是否收藏
		@SerializedName("pageView")
		Integer pageView;

		/**
		 * Builds the domain User field by field. Boxed fields such as type, integrity and
		 * favoriteFlag pass through as-is, so a value missing from the JSON reaches the User as
		 * null.
		 */
		User initUser() {
			User user = new User();
			user.setId(id);
			user.setType(type);
			user.setTag(tag);
			user.setMobile(mobile);
			user.setQq(qq);
			user.setWeChat(weChat);
			user.setAge(age);
			user.setBirthday(birthday);
			user.setSex(sex);

			user.setName(name);
			user.setIcon(icon);
			user.setIconId(iconId);
			user.setIdNo(idNo);
			user.setIdIconId(idIconId);
			user.setIdIcon(idIcon);
			user.setIdBackIcon(idBackIcon);
			user.setIdBackIconId(idBackIconId);
			user.setProvince(province);
			user.setCity(city);
			user.setRegion(region);

			// The service is not set directly. The User's own service object is handed to
			// IncUpdateHelp.incUpdate together with the converted service, and the call is skipped
			// when the response has none, leaving the new User's default service as it was.
			if(service != null) {
				IncUpdateHelp.incUpdate(user.getService(), service.converter());
			}
			user.setCertification(certification);
			user.setSignInfo(signInfo);
			user.setInviteCode(inviteCode);
			user.setIntegrity(integrity);
			user.setIntegralInfo(integralInfo);
			user.setCertificates(certificates);
			user.setSecurities(securities);
			user.setProjectCases(projectCases);
			user.setFavoriteFlag(favoriteFlag);
			user.setPageView(pageView);
			return user;
		}
	}
}
