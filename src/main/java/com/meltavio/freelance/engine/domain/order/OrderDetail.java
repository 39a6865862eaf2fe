/*
 * Order carrier with no fields of its own, parcelled so an order can travel in an Intent.
 * ParcelableHelp both writes it and refills a new instance.
 */
package com.meltavio.freelance.engine.domain.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavio.framework.object.ParcelableHelp;
import com.plugin.object.LongEntity;

/**
 * 订单. Only its id is read: WxPayActivity pays the deposit of the order passed to it.
 */
public class OrderDetail extends LongEntity implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelableHelp.writeToParcel(this, dest);
	}

	/**
	 * An empty OrderDetail is created and ParcelableHelp fills it, so reading must mirror what
	 * writeToParcel wrote.
	 */
	public static final Parcelable.Creator<OrderDetail> CREATOR = new Parcelable.Creator<OrderDetail>() {
		@Override
		public OrderDetail createFromParcel(Parcel source) {
			OrderDetail entity = new OrderDetail();
			ParcelableHelp.readParcel(entity, source);
			return entity;
		}

		@Override
		public OrderDetail[] newArray(int size) {
			return new OrderDetail[size];
		}
	};
}
