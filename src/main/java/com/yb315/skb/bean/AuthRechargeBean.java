/*
 * Recharge option in which money and activation_num are Strings. One constructor sets only the id.
 */
package com.yb315.skb.bean;

public class AuthRechargeBean {
    public int id;
    public String money;
    public String activation_num;

    public AuthRechargeBean(int id) {
        this.id = id;
    }

    public AuthRechargeBean() {
    }
}
