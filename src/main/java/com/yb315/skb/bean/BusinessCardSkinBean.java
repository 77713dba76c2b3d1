/*
 * Carries one business-card skin (template image with its pixel size, small preview, two
 * backgrounds, two color strings and default/selected int flags) and lets Android pass it between
 * components as a Parcel. The Parcel constructor and writeToParcel must list the same eleven
 * fields in the same order, since a Parcel stores no field names.
 */
package com.yb315.skb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessCardSkinBean implements Parcelable {

    public int id;
    public String tpl_img;
    public int tpl_img_w;
    public int tpl_img_h;
    public String tpl_img_small;
    public String background_img1;
    public String background_img2;
    public String navigation_color;
    public String icon_color;
    public int is_default;
    public int is_select;

    /**
     * Reads five ints and six strings in exactly the order writeToParcel wrote them; swapping two
     * reads shifts values into the wrong fields instead of failing.
     */
    protected BusinessCardSkinBean(Parcel in) {
        id = in.readInt();
        tpl_img = in.readString();
        tpl_img_w = in.readInt();
        tpl_img_h = in.readInt();
        tpl_img_small = in.readString();
        background_img1 = in.readString();
        background_img2 = in.readString();
        navigation_color = in.readString();
        icon_color = in.readString();
        is_default = in.readInt();
        is_select = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(tpl_img);
        dest.writeInt(tpl_img_w);
        dest.writeInt(tpl_img_h);
        dest.writeString(tpl_img_small);
        dest.writeString(background_img1);
        dest.writeString(background_img2);
        dest.writeString(navigation_color);
        dest.writeString(icon_color);
        dest.writeInt(is_default);
        dest.writeInt(is_select);
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild skins, and typed arrays of them, from a Parcel.
     */
    public static final Creator<BusinessCardSkinBean> CREATOR = new Creator<BusinessCardSkinBean>() {
        @Override
        public BusinessCardSkinBean createFromParcel(Parcel in) {
            return new BusinessCardSkinBean(in);
        }

        @Override
        public BusinessCardSkinBean[] newArray(int size) {
            return new BusinessCardSkinBean[size];
        }
    };

}
