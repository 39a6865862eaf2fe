/*
 * Parcelable holder for a third-party account's token, openId, nick name and icon, moved between
 * login screens inside Intents. The Parcel constructor and writeToParcel must read and write the
 * four strings in the same order.
 */
package com.meltavio.freelance.external;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A third-party account as the login screens need it: the access token and openId go to
 * loginBy3rd.json, the nick name and icon prefill a new account.
 */
public class ExternalUser implements Parcelable
{
    private String token;
    private String openId;
    private String nickName;
    private String icon;

    /**
     * Empty instance for callers to fill through the setters; every field starts null.
     */
    public ExternalUser()
    {

    }

    protected ExternalUser(Parcel in)
    {
        // Same order as writeToParcel.
        token = in.readString();
        openId = in.readString();
        nickName = in.readString();
        icon = in.readString();
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getOpenId()
    {
        return openId;
    }

    public void setOpenId(String openId)
    {
        this.openId = openId;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes in the order token, openId, nickName, icon. A new field must be added here and in
        // the Parcel constructor at the same position, or every later string is read into the
        // wrong field.
        dest.writeString(token);
        dest.writeString(openId);
        dest.writeString(nickName);
        dest.writeString(icon);
    }

    /**
     * Delegates to the Parcel constructor, which reads the strings back in the order they were
     * written.
     */
    public static final Creator<ExternalUser> CREATOR = new Creator<ExternalUser>()
    {
        @Override
        public ExternalUser createFromParcel(Parcel in)
        {
            return new ExternalUser(in);
        }

        @Override
        public ExternalUser[] newArray(int size)
        {
            return new ExternalUser[size];
        }
    };
}
