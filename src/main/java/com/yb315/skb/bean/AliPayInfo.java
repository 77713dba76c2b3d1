/*
 * Holds the two string fields of a payment order reply. Gson maps the JSON keys ordersn and
 * orderstr onto them by name.
 */
package com.yb315.skb.bean;

import com.google.gson.annotations.SerializedName;

public class AliPayInfo {


    /**
     * orderstr : {"area_id":"","money":"520","id":104,"top_company_id":"","pay_method":"1","ordersn":"RD17080708001717"}
     * ordersn : RD17080708001717
     */


    @SerializedName("ordersn")
    public String ordersn;
    @SerializedName("orderstr")
    public String orderstr;
}
