/*
 * Holds one visitor row: profile, browse count, browse and last times, and an int is_new flag.
 */
package com.yb315.skb.bean;

public class BusinessCardStatisticDetailsTouristBean {
    public int id;
    public String wx_nickname;
    public String avatar;
    public int gender;
    public int browse_num;
    public String browse_time;
    public int is_new;
    public String last_time;
}
