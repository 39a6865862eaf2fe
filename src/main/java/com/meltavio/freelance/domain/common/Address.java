/*
 * Holds a postal address as three administrative levels (province, city, region, each an Admin)
 * plus a free-text street line. It is passed between Android components as a Parcelable, with both
 * directions delegated to ParcelableHelp. It also implements CompareFactory, so callers can test
 * whether two addresses match and copy one into another.
 */
package com.meltavio.freelance.domain.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meltavio.framework.object.ParcelableHelp;
import com.meltavio.freelance.util.CompareFactory;
import com.plugin.object.LongEntity;

public class Address extends LongEntity implements Parcelable, CompareFactory<Address> {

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

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    private Admin province;
    private Admin city;
    private Admin region;
    private String street;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableHelp.writeToParcel(this, dest);
    }

    /**
     * Builds an empty Address and lets ParcelableHelp.readParcel fill it, so the read must mirror
     * what writeToParcel wrote.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {

        @Override
        public Address createFromParcel(Parcel source) {
            Address entity = new Address();
            ParcelableHelp.readParcel(entity, source);
            return entity;
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public boolean compare(@NonNull Address another) {
        long adminIdM = 0;
        long adminIdO = 0;
        if (region != null)
            adminIdM = region.getId();
        if (another.region != null)
            adminIdO = another.region.getId();
        return adminIdM == adminIdO && TextUtils.equals(street == null ? "" : street, another.street == null ? "" : another.street);
    }

    @Override
    public void clone(@NonNull Address another) {
        province = another.province;
        city = another.city;
        region = another.region;
        street = another.street;
    }
}
