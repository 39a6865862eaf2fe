/*
 * A Parcelable login request carrying a single flag that asks for user info and defaults to true.
 * The flag is written as one byte and read back by the protected constructor that CREATOR calls.
 */
package com.meltavio.freelance.external;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthReq implements Parcelable
{
    boolean userInfo = true;

    public AuthReq()
    {

    }

    protected AuthReq(Parcel in)
    {
        // Any nonzero byte reads as true.
        userInfo = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte((byte) (userInfo ? 1 : 0));
    }

    public static final Creator<AuthReq> CREATOR = new Creator<AuthReq>()
    {
        @Override
        public AuthReq createFromParcel(Parcel in)
        {
            return new AuthReq(in);
        }

        @Override
        public AuthReq[] newArray(int size)
        {
            return new AuthReq[size];
        }
    };
}
