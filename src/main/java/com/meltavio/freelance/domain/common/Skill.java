/*
 * Skill record holding a name and the recommend flag. Gson reads it from JSON, and it moves
 * between screens as a Parcelable. ParcelableHelp both writes and reads its fields, so the two
 * directions share one order.
 */
package com.meltavio.freelance.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavio.framework.object.ParcelableHelp;
import com.google.gson.annotations.SerializedName;
import com.plugin.object.LongEntity;

/**
 * 技能. value marks a skill confirmed by a recommendation (SkillDao keeps it as "recommend"); such
 * a skill can no longer be unchecked.
 */
public class Skill extends LongEntity implements Parcelable {
	private String name;
	/**
	 * Gson reads and writes this field under the JSON key "recommend", not "value".
	 */
	@SerializedName("recommend")
	private boolean value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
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
	 * Rebuilds a Skill by letting ParcelableHelp fill a fresh instance, the reverse of
	 * writeToParcel.
	 */
	public static final Parcelable.Creator<Skill> CREATOR = new Parcelable.Creator<Skill>() {
		@Override
		public Skill createFromParcel(Parcel source) {
			Skill entity = new Skill();
			ParcelableHelp.readParcel(entity, source);
			return entity;
		}

		@Override
		public Skill[] newArray(int size) {
			return new Skill[size];
		}
	};
}
