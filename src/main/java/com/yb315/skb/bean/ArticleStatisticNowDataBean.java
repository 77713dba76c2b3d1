/*
 * Holds three counts: today_num, month_num and today_add_customer_num.
 */
package com.yb315.skb.bean;

/**
 * 今日新增
 */

public class ArticleStatisticNowDataBean {
    public int today_num;
    public int month_num;
    public int today_add_customer_num;
}
