/*
 * Holds a user's business card: personal and company contact data, map coordinates, an honor
 * title, skin colors and images, plus company card content. It is Parcelable, but only the 22 flat
 * fields are written. company_card and company_card_info are never set by the Parcel constructor,
 * so a copy rebuilt from a Parcel has both as null.
 */
package com.yb315.skb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 我的名片
 */

public class BusinessCardDataBean implements Parcelable {
    public String user_avatar;
    public String user_name;
    public String dept_name;
    public String company_name;
    public String position_name;
    public String mobile;
    public String qq;
    public String wx_arcode;
    public int wx_arcode_width;
    public int wx_arcode_height;
    public String email;
    public int is_auth;//是否已认证 0 未认证  1已认证
    /**
     * Coordinates are doubles that default to 0.0 when absent. They pass through the Parcel with
     * writeDouble and readDouble.
     */
    public double lng;
    public double lat;
    public String addr;
    public String honor_title;
    public int skin_id;
    public String background_img1;
    public String background_img2;
    public String navigation_color;
    public String navigation_text_color;
    public String icon_color;

    // 公司名片 + 个人名片显示（不参与 Parcel 序列化）
    public BusinessCardCompanyBean company_card;
    public List<BusinessCardCompanyInfoBean> company_card_info;


    /**
     * Reads the 22 fields in the exact order writeToParcel writes them: eight strings, two ints,
     * email, is_auth, two doubles, two strings, skin_id, then five strings. A mismatch in type or
     * order shifts every later read.
     */
    protected BusinessCardDataBean(Parcel in) {
        user_avatar = in.readString();
        user_name = in.readString();
        dept_name = in.readString();
        company_name = in.readString();
        position_name = in.readString();
        mobile = in.readString();
        qq = in.readString();
        wx_arcode = in.readString();
        wx_arcode_width = in.readInt();
        wx_arcode_height = in.readInt();
        email = in.readString();
        is_auth = in.readInt();
        lng = in.readDouble();
        lat = in.readDouble();
        addr = in.readString();
        honor_title = in.readString();
        skin_id = in.readInt();
        background_img1 = in.readString();
        background_img2 = in.readString();
        navigation_color = in.readString();
        navigation_text_color = in.readString();
        icon_color = in.readString();
    }

    /**
     * Any new flat field must be written here and read at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_avatar);
        dest.writeString(user_name);
        dest.writeString(dept_name);
        dest.writeString(company_name);
        dest.writeString(position_name);
        dest.writeString(mobile);
        dest.writeString(qq);
        dest.writeString(wx_arcode);
        dest.writeInt(wx_arcode_width);
        dest.writeInt(wx_arcode_height);
        dest.writeString(email);
        dest.writeInt(is_auth);
        dest.writeDouble(lng);
        dest.writeDouble(lat);
        dest.writeString(addr);
        dest.writeString(honor_title);
        dest.writeInt(skin_id);
        dest.writeString(background_img1);
        dest.writeString(background_img2);
        dest.writeString(navigation_color);
        dest.writeString(navigation_text_color);
        dest.writeString(icon_color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. It rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<BusinessCardDataBean> CREATOR = new Creator<BusinessCardDataBean>() {
        @Override
        public BusinessCardDataBean createFromParcel(Parcel in) {
            return new BusinessCardDataBean(in);
        }

        @Override
        public BusinessCardDataBean[] newArray(int size) {
            return new BusinessCardDataBean[size];
        }
    };


}
