/*
 * Models one project case: a cover, three Attachment slots, an icon list, an audit status and a
 * star/normal type. Parcelling is delegated both ways to ParcelableHelp. CREATOR makes an empty
 * instance and lets readParcel fill it, while writeToParcel hands this object to writeToParcel, so
 * the two helpers must agree on field order and content.
 */
package com.meltavio.freelance.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavio.framework.object.ParcelableHelp;
import com.meltavio.freelance.domain.common.Attachment;
import com.plugin.object.LongEntity;

import java.util.List;

public class ProjectCase extends LongEntity implements Parcelable{
	public static final int STATUS_APPLYING = 1;//审核中
	public static final int STATUS_PASS = 2;//审核通过
	public static final int STATUS_REJECT = 3;//审核不通过

	/**
	 * Private, so code outside this class can only test the type through isStar; setType still
	 * accepts any int.
	 */
	private static final int TYPE_STAR   = 1;
	private static final int TYPE_NORMAL = 2;

	/**
	 * Relies on the no-argument constructor; the field values come entirely from
	 * ParcelableHelp.readParcel.
	 */
	public static final Creator<ProjectCase> CREATOR = new Creator<ProjectCase>() {
		@Override
		public ProjectCase createFromParcel(Parcel source) {
			ProjectCase entity = new ProjectCase();
			ParcelableHelp.readParcel(entity, source);
			return entity;
		}

		@Override
		public ProjectCase[] newArray(int size) {
			return new ProjectCase[size];
		}
	};
	/**
	 * The string fields start as "", so reading them before they are set gives empty text rather
	 * than null. The attachments, icons and opinion start as null.
	 */
	String cover = "";
	Attachment projectWork;
	Attachment projectPanorama;
	Attachment projectWater;
	List<Attachment>  icons;
	String name = "";
	String introduce = "";
	String time = "";
	/**
	 * A new case counts as passed, and as normal rather than star, until the data sets other
	 * values.
	 */
	int applyFlg = STATUS_PASS;
	int type = TYPE_NORMAL;
	int totalPhoto;
	String opinion;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setProjectWork(Attachment projectWork) {
		this.projectWork = projectWork;
	}

	public Attachment getProjectWork() {
		return projectWork;
	}

	public void setProjectPanorama(Attachment projectPanorama) {
		this.projectPanorama = projectPanorama;
	}

	public Attachment getProjectPanorama() {
		return projectPanorama;
	}

	public void setProjectWater(Attachment projectWater) {
		this.projectWater = projectWater;
	}

	public Attachment getProjectWater() {
		return projectWater;
	}

	public List<Attachment> getIcons() {
		return icons;
	}

	public void setIcons(List<Attachment> icons) {
		this.icons = icons;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public int getApplyFlg() {
		return applyFlg;
	}

	public void setApplyFlg(int applyFlg) {
		this.applyFlg = applyFlg;
	}

	public boolean hasChange() {
		// Only a rejected case (3) may be changed.
		return applyFlg == STATUS_REJECT;
	}

	public boolean hasPass(){
		return applyFlg == STATUS_PASS;
	}

	public boolean hasDel() {
		// A case may be deleted once reviewed, whether passed or rejected. A case still applying
		// (1) returns false, and so does any other value.
		return applyFlg == STATUS_PASS ||
			applyFlg == STATUS_REJECT;
	}

	public boolean isStar() {
		return type == TYPE_STAR;
	}

	public void setTotalPhoto(int totalPhoto) {
		this.totalPhoto = totalPhoto;
	}

	public int getTotalPhoto() {
		return totalPhoto;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getOpinion() {
		return opinion;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcelled content carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableHelp.writeToParcel(this, dest);
	}
}
