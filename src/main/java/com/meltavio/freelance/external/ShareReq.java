/*
 * Share request passed between components as a Parcelable. The Parcel constructor reads back
 * exactly what writeToParcel wrote, field for field, including the Bitmap, which travels inside
 * the parcel itself.
 */
package com.meltavio.freelance.external;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What to share. Only TYPE_WEB is sent by the proxies: a page (url) with title, description, a
 * thumbnail bitmap for WeChat and an image URL (bitmapUrl) for QQ and Qzone.
 */
public class ShareReq implements Parcelable
{
    /**
     * The only type constant defined; a ShareReq whose type is never set holds 0.
     */
    public static final int TYPE_WEB = 1;

    private int type;
    private String title;
    private String description;
    private String url;
    /**
     * May be null, because writeParcelable and readParcelable pass a null Bitmap through.
     */
    private Bitmap thumbImage;
    private String bitmapUrl;

    public ShareReq()
    {

    }

    protected ShareReq(Parcel in)
    {
        // Same order as writeToParcel.
        type = in.readInt();
        title = in.readString();
        description = in.readString();
        url = in.readString();
        // The thumbnail is rebuilt with Bitmap's own class loader.
        thumbImage = in.readParcelable(Bitmap.class.getClassLoader());
        bitmapUrl = in.readString();
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public Bitmap getThumbImage()
    {
        return thumbImage;
    }

    public void setThumbImage(Bitmap thumbImage)
    {
        this.thumbImage = thumbImage;
    }

    public String getBitmapUrl()
    {
        return bitmapUrl;
    }

    public void setBitmapUrl(String bitmapUrl)
    {
        this.bitmapUrl = bitmapUrl;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes in the order type, title, description, url, thumbnail, bitmapUrl. The Parcel
        // constructor reads in the same order, so a field added here must go in the same place
        // there.
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        // The flags are passed on so the Bitmap writes itself the way the caller asked.
        dest.writeParcelable(thumbImage, flags);
        dest.writeString(bitmapUrl);
    }

    /**
     * Each ShareReq is rebuilt by the Parcel constructor.
     */
    public static final Creator<ShareReq> CREATOR = new Creator<ShareReq>()
    {
        @Override
        public ShareReq createFromParcel(Parcel in)
        {
            return new ShareReq(in);
        }

        @Override
        public ShareReq[] newArray(int size)
        {
            return new ShareReq[size];
        }
    };
}
