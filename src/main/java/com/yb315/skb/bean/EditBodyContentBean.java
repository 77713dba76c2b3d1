/*
 * Holds one block of edited body content (uuid, text, picture, video and link-cover urls, width,
 * height, sort position and type code) and passes it between Android components as a Parcel. The
 * public no-argument constructor gives an empty block to fill in field by field.
 */
package com.yb315.skb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EditBodyContentBean implements Parcelable{
    public String uuid;
    public String completeUrl;
    public String uploadVideoCover;
    public String completeVideoUrl;
    public String completeLinkCover;
    public int width;
    public int height;
    public int sort;
    public int type;
    public String content;
    public String pic;

    public EditBodyContentBean() {
    }

    /**
     * Reads seven strings and four ints in write order, uuid first and pic last; any mismatch with
     * writeToParcel moves values into the wrong fields without an error.
     */
    protected EditBodyContentBean(Parcel in) {
        uuid = in.readString();
        completeUrl = in.readString();
        uploadVideoCover = in.readString();
        completeVideoUrl = in.readString();
        completeLinkCover = in.readString();
        width = in.readInt();
        height = in.readInt();
        sort = in.readInt();
        type = in.readInt();
        content = in.readString();
        pic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(completeUrl);
        dest.writeString(uploadVideoCover);
        dest.writeString(completeVideoUrl);
        dest.writeString(completeLinkCover);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(sort);
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeString(pic);
    }

    /**
     * Zero since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild blocks, and arrays of them, from a Parcel.
     */
    public static final Creator<EditBodyContentBean> CREATOR = new Creator<EditBodyContentBean>() {
        @Override
        public EditBodyContentBean createFromParcel(Parcel in) {
            return new EditBodyContentBean(in);
        }

        @Override
        public EditBodyContentBean[] newArray(int size) {
            return new EditBodyContentBean[size];
        }
    };

}
