package com.meltavio.freelance.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavio.framework.object.ParcelableHelp;
import com.plugin.object.LongEntity;

/**
 * 附件: an uploaded file. resource is its path on the server (UrlPathUtils.iconPath makes the
 * URL), category the kind the upload named (masterWork, siteFull, operateArea...).
 */
public class Attachment extends LongEntity implements Parcelable {
	private String resource;
	private String category;

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getCategory() {
		return category;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableHelp.writeToParcel(this, dest);
	}

	public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
		@Override
		public Attachment createFromParcel(Parcel source) {
			Attachment entity = new Attachment();
			ParcelableHelp.readParcel(entity, source);
			return entity;
		}

		@Override
		public Attachment[] newArray(int size) {
			return new Attachment[size];
		}
	};
}
