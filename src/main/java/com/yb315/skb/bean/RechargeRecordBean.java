/*
 * Holds one recharge record: title, creation time and valid time, all as text.
 */
package com.yb315.skb.bean;

public class RechargeRecordBean {
    public String title;
    public String ctime;
    public String valid_time;
}
