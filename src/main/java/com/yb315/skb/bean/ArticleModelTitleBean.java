/*
 * Parcelable template category made of an id and a name, so it can be placed in a Bundle or
 * Intent.
 */
package com.yb315.skb.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文章模板分类/item
 */

public class ArticleModelTitleBean implements Parcelable {
    public int cate_id;
    public String cate_name;

    /**
     * Reads cate_id and then cate_name, the exact order writeToParcel writes them. Swapping either
     * side would misread both fields.
     */
    protected ArticleModelTitleBean(Parcel in) {
        cate_id = in.readInt();
        cate_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cate_id);
        dest.writeString(cate_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up CREATOR by this name to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ArticleModelTitleBean> CREATOR = new Creator<ArticleModelTitleBean>() {
        @Override
        public ArticleModelTitleBean createFromParcel(Parcel in) {
            return new ArticleModelTitleBean(in);
        }

        @Override
        public ArticleModelTitleBean[] newArray(int size) {
            return new ArticleModelTitleBean[size];
        }
    };


}
