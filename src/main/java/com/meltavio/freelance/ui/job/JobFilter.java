/*
 * Holds the choices of a job filter: a parent and a child Admin, a PayType and a
 * personal-certification flag that starts false. It is Parcelable so these choices can be passed
 * inside an Intent or Bundle.
 */
package com.meltavio.freelance.ui.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavio.framework.object.ParcelableHelp;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.PayType;

public class JobFilter implements Parcelable {
    private Admin parent;
    private Admin child;
    private PayType payType;
    private boolean personCertify = false;

    public void setParent(Admin parent) {
        this.parent = parent;
    }

    public Admin getParent() {
        return parent;
    }

    public void setChild(Admin child) {
        this.child = child;
    }

    public Admin getChild() {
        return child;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public PayType getPayType() {
        return payType;
    }

    public void setPersonCertify(boolean personCertify) {
        this.personCertify = personCertify;
    }

    public boolean isPersonCertify() {
        return personCertify;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing is delegated to ParcelableHelp, and so is reading in CREATOR. The two must stay
        // in step for a filter to survive the round trip.
        ParcelableHelp.writeToParcel(this,dest);
    }

    /**
     * Reading fills a fresh instance made with the no-argument constructor, so personCertify
     * starts false before the parcel's values are applied.
     */
    public static final Parcelable.Creator<JobFilter> CREATOR = new Creator<JobFilter>() {
        @Override
        public JobFilter createFromParcel(Parcel source) {
            final JobFilter entity = new JobFilter();
            ParcelableHelp.readParcel(entity, source);
            return entity;
        }

        @Override
        public JobFilter[] newArray(int size) {
            return new JobFilter[size];
        }
    };
}
