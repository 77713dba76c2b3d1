/*
 * One recharge log row: nickname, mobile number and creation time.
 */
package com.yb315.skb.bean;

public class AuthRechargeRecordBean {

    public String nickname;
    public String mobile;
    public String ctime;
}
