/*
 * Holds one recharge option; the int constructor sets only the id, leaving money and valid_time
 * null.
 */
package com.yb315.skb.bean;

public class RechargeBean {
    public int id;
    public String money;
    public String valid_time;

    public RechargeBean(){

    }

    public RechargeBean(int id){
        this.id = id;
    }
}
