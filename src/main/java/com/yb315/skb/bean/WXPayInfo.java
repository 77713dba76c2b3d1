/*
 * Holds the fields of a WeChat Pay request, each bound by Gson's @SerializedName to the JSON key
 * named in it.
 */
package com.yb315.skb.bean;

import com.google.gson.annotations.SerializedName;

public class WXPayInfo {
    @SerializedName("appid")               public String appid;
    @SerializedName("partnerid")           public String partnerid;
    @SerializedName("prepayid")            public String prepayid;
    /**
     * package is a Java keyword and cannot name a field, so the JSON key package maps to
     * packageValue.
     */
    @SerializedName("package")             public String packageValue;
    @SerializedName("noncestr")            public String noncestr;
    @SerializedName("timestamp")           public String timestamp;
    @SerializedName("sign")                public String sign;
    @SerializedName("sign_type")           public String sign_type;
}
