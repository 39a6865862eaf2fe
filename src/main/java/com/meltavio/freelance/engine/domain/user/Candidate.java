/*
 * Recommendation request that Gson reads from JSON and that moves between screens as a Parcelable.
 * It carries the requesting user, his note, the answer state and the creation time together, and
 * ParcelableHelp handles both sides of the parcel.
 */
package com.meltavio.freelance.engine.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavio.framework.object.ParcelableHelp;
import com.meltavio.freelance.domain.User;
import com.google.gson.annotations.SerializedName;
import com.plugin.object.LongEntity;

/**
 * 推荐请求: a master (treasure) asks the user to recommend him. result 0 means not answered yet.
 */
public class Candidate extends LongEntity implements Parcelable {
	/**
	 * Gson maps the JSON key "master" onto this field.
	 */
	@SerializedName("master")
	private User treasure;
	private String remark;
	private int result;
	/**
	 * Kept as the text the server sends; nothing here parses it.
	 */
	private String createTime;

	public User getTreasure() {
		return treasure;
	}

	public void setTreasure(User treasure) {
		this.treasure = treasure;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableHelp.writeToParcel(this, dest);
	}

	/**
	 * Builds an empty Candidate and lets ParcelableHelp refill it, the reverse of writeToParcel.
	 */
	public static final Parcelable.Creator<Candidate> CREATOR = new Parcelable.Creator<Candidate>() {
		@Override
		public Candidate createFromParcel(Parcel source) {
			Candidate entity = new Candidate();
			ParcelableHelp.readParcel(entity, source);
			return entity;
		}

		@Override
		public Candidate[] newArray(int size) {
			return new Candidate[size];
		}
	};
}
