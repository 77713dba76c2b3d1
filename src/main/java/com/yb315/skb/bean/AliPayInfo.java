package com.yb315.skb.bean;

import com.google.a.a.c_2;

/**
 * orderstr is held as one raw String, even though its sample content is JSON text.
 */
public class AliPayInfo {


    /**
     * orderstr : {"area_id":"","money":"520","id":104,"top_company_id":"","pay_method":"1","ordersn":"RD17080708001717"}
     * ordersn : RD17080708001717
     */


    @c_2(a = "ordersn")
    public String ordersn;
    @c_2(a = "orderstr")
    public String orderstr;
}
