/*
 * Holds three counts: today's, this month's and customers added today.
 */
package com.yb315.skb.bean;

public class BusinessCardStatisticNowDataBean {
    public int today_num;
    public int month_num;
    public int today_add_customer_num;
}
