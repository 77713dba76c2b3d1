/*
 * Describes one customer reached by shared articles: identity, like count, new-user flag, last
 * view time, label, chat id and a local unread count. It is Parcelable, and the Parcel constructor
 * and writeToParcel must handle its ten fields in the same order.
 */
package com.yb315.skb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleShareCustomeBean implements Parcelable {
    /**
     * 顾客id
     */
    public int id;

    /**
     * 顾客昵称
     */
    public String wx_nickname;

    /**
     * 顾客头像
     */
    public String avatar;

    /**
     * 顾客性别
     */
    public int gender;

    /**
     * 点赞数量
     */
    public int star_num;


    /**
     * 是否是新用户
     */
    public int is_new;

    /**
     * 最后浏览时间（用于展示 N 前）
     */
    public String ctime;

    /**
     * 标签名称
     */
    public String label_name;

    /** 环信id */
    public String easemob_username;

    /**
     * This count is written to the Parcel too, so a rebuilt copy keeps it.
     */
    public int loacUnreadMsgCount;//本地客户未读消息数量


    /**
     * Mirrors writeToParcel field for field: an int, two strings, three ints, three strings, then
     * an int. A new field must be added at the same position in both methods.
     */
    protected ArticleShareCustomeBean(Parcel in) {
        id = in.readInt();
        wx_nickname = in.readString();
        avatar = in.readString();
        gender = in.readInt();
        star_num = in.readInt();
        is_new = in.readInt();
        ctime = in.readString();
        label_name = in.readString();
        easemob_username = in.readString();
        loacUnreadMsgCount = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(wx_nickname);
        dest.writeString(avatar);
        dest.writeInt(gender);
        dest.writeInt(star_num);
        dest.writeInt(is_new);
        dest.writeString(ctime);
        dest.writeString(label_name);
        dest.writeString(easemob_username);
        dest.writeInt(loacUnreadMsgCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this Creator by name to unmarshal single instances and arrays.
     */
    public static final Creator<ArticleShareCustomeBean> CREATOR = new Creator<ArticleShareCustomeBean>() {
        @Override
        public ArticleShareCustomeBean createFromParcel(Parcel in) {
            return new ArticleShareCustomeBean(in);
        }

        @Override
        public ArticleShareCustomeBean[] newArray(int size) {
            return new ArticleShareCustomeBean[size];
        }
    };
}
