/*
 * Holds a user's account, contact, identity, home-region and list data, with a getter and a setter
 * for each field except service, which has only a getter. For intents, writeToParcel and CREATOR
 * each hand the whole object to ParcelableHelp: one side writes it, and the other reads into a
 * newly made User.
 */
package com.meltavio.freelance.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavio.framework.object.ParcelableHelp;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.engine.domain.user.Security;
import com.google.gson.annotations.SerializedName;
import com.plugin.object.LongEntity;

import java.util.ArrayList;

/**
 * 用户。Gson reads it under the server's keys (the same ones UserDTO.NetDto maps), UserDao keeps
 * it in a row, and ParcelableHelp carries it in intents. The number fields are boxed so that an
 * absent key stays null and IncUpdateHelp leaves the stored value alone.
 */
public class User extends LongEntity implements Parcelable {
	/**
	 * Gson fills type from the userPost key. The field can be renamed freely, but changing the
	 * annotation's string breaks the mapping.
	 */
	@SerializedName("userPost")
	private Integer type;//用户类型
	private Integer passType;//0 不保存密码
	private Integer loginType;//第三方登录类型
	@SerializedName("pullTag")
	private String tag;//推送标签
	private String mobile;
	private String password;
	@SerializedName("realName")
	private String name;
	private String icon;
	private Long iconId;
	/**
	 * The server key is spelled gendar, and the annotation must keep that spelling for Gson to
	 * find the value.
	 */
	@SerializedName("gendar")
	private String sex;
	private String age;
	private String birthday;
	private String qq;
	private String weChat;
	private String idNo;
	@SerializedName("idNoFile")
	private String idIcon;
	@SerializedName("idNoId")
	private Long idIconId;
	@SerializedName("idNoBackFile")
	private String idBackIcon;
	@SerializedName("idNoBackFileId")
	private Long idBackIconId;
	/**
	 * Province, city and region each arrive as an Admin object under the keys nativeProvince,
	 * nativeCity and nativeRegion. Each stays null when its key is absent, since it has no initial
	 * value.
	 */
	@SerializedName("nativeProvince")
	private Admin province;
	@SerializedName("nativeCity")
	private Admin city;
	@SerializedName("nativeRegion")
	private Admin region;
	/**
	 * These are made at construction, so getCertification and getSignInfo return an object rather
	 * than null until a setter replaces it, possibly with null.
	 */
	private Certification certification = new Certification();
	private SignInfo signInfo = new SignInfo();
	/**
	 * Service has no setter here, so callers can change it only through the object that getService
	 * returns.
	 */
	private Service service = new Service();
	private String inviteCode;
	private Integer integrity;//完整度
	private UserIntegral integralInfo;//当前操作增加的积分
	@SerializedName("certificate")
	private ArrayList<Attachment> certificates = new ArrayList<>();
	@SerializedName("recommendInfo")
	private ArrayList<Security> securities = new ArrayList<>();
	@SerializedName("starProjectCase")
	private ArrayList<ProjectCase> projectCases = new ArrayList<>();
	private Integer favoriteFlag;//1 已收藏 2 未收藏
	private Integer pageView;
	/**
	 * This field is a primitive, unlike the boxed fields above. It is false until set and can
	 * never be null.
	 */
	private boolean autoLogin;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getPassType() {
		return passType;
	}

	public void setPassType(Integer passType) {
		this.passType = passType;
	}

	public Integer getLoginType() {
		return loginType;
	}

	public void setLoginType(Integer loginType) {
		this.loginType = loginType;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Long getIconId() {
		return iconId;
	}

	public void setIconId(Long iconId) {
		this.iconId = iconId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeChat() {
		return weChat;
	}

	public void setWeChat(String weChat) {
		this.weChat = weChat;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getIdIcon() {
		return idIcon;
	}

	public void setIdIcon(String idIcon) {
		this.idIcon = idIcon;
	}

	public Long getIdIconId() {
		return idIconId;
	}

	public void setIdIconId(Long idIconId) {
		this.idIconId = idIconId;
	}

	public String getIdBackIcon() {
		return idBackIcon;
	}

	public void setIdBackIcon(String idBackIcon) {
		this.idBackIcon = idBackIcon;
	}

	public Long getIdBackIconId() {
		return idBackIconId;
	}

	public void setIdBackIconId(Long idBackIconId) {
		this.idBackIconId = idBackIconId;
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

	public Certification getCertification() {
		return certification;
	}

	/**
	 * Accepts null, after which getCertification returns null instead of the default object. The
	 * same holds for setSignInfo and the list setters.
	 */
	public void setCertification(Certification certification) {
		this.certification = certification;
	}

	public SignInfo getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(SignInfo signInfo) {
		this.signInfo = signInfo;
	}

	/**
	 * Returns the stored Service itself, so any change made to it changes this user.
	 */
	public Service getService() {
		return service;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public Integer getIntegrity() {
		return integrity;
	}

	public void setIntegrity(Integer integrity) {
		this.integrity = integrity;
	}

	public UserIntegral getIntegralInfo() {
		return integralInfo;
	}

	public void setIntegralInfo(UserIntegral integralInfo) {
		this.integralInfo = integralInfo;
	}

	/**
	 * Returns the list itself, not a copy. Adding to it, or to the lists from getSecurities and
	 * getProjectCases, changes this user directly.
	 */
	public ArrayList<Attachment> getCertificates() {
		return certificates;
	}

	public void setCertificates(ArrayList<Attachment> certificates) {
		this.certificates = certificates;
	}

	public ArrayList<Security> getSecurities() {
		return securities;
	}

	public void setSecurities(ArrayList<Security> securities) {
		this.securities = securities;
	}

	public ArrayList<ProjectCase> getProjectCases() {
		return projectCases;
	}

	public void setProjectCases(ArrayList<ProjectCase> projectCases) {
		this.projectCases = projectCases;
	}

	public Integer getFavoriteFlag() {
		return favoriteFlag;
	}

	public void setFavoriteFlag(Integer favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}

	public Integer getPageView() {
		return pageView;
	}

	public void setPageView(Integer pageView) {
		this.pageView = pageView;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	/**
	 * Returning 0 marks that the parcel contents hold no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// flags is not used. createFromParcel reads back with the same helper, so a change on one
		// side needs the matching change on the other.
		ParcelableHelp.writeToParcel(this, dest);
	}

	/**
	 * Parcelable needs this public static field named CREATOR to rebuild a User on the receiving
	 * side.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			// The new User already holds the default Certification, SignInfo, Service and empty
			// lists from the field initialisers before ParcelableHelp reads into it.
			User entity = new User();
			ParcelableHelp.readParcel(entity, source);
			return entity;
		}

		@Override
		public User[] newArray(int size) {
			// Only the length is set here. Every element starts as null.
			return new User[size];
		}
	};
}
