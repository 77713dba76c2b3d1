/*
 * Aggregated visitor statistics for one article: new visitors today, this week and this month,
 * plus totals split into visitors who liked and those who did not.
 */
package com.yb315.skb.bean;

/**
 * The all_* fields match those of ArticleForwardBean by name and type. Counts are ints, and every
 * time figure, cumulative or average, is a String.
 */
public class ArticleStatisticDetailsBean {

    /**
     * 今日新增游客人数
     */
    public int today_users_num;

    /**
     * 本周新增游客人数
     */
    public int this_week_users_num;

    /**
     * 本月新增游客人数
     */
    public int this_month_users_num;

    /**
     * 游客人数
     */
    public int all_users_num;

    /**
     * 点过赞的游客
     */
    public int all_point_users_num;

    /**
     * 非点过赞的游客
     */
    public int all_common_users_num;

    /**
     * 游客浏览次数
     */
    public int all_users_browse_num;

    /**
     * 点过赞的游客浏览次数
     */
    public int all_point_users_browse_num;

    /**
     * 非点过赞的游客浏览次数
     */
    public int all_common_users_browse_num;

    /**
     * 游客累计浏览时间
     */
    public String all_users_browse_time;

    /**
     * 点过赞的游客累计浏览时间
     */
    public String all_point_users_browse_time;

    /**
     * 非点过赞的游客累计浏览时间
     */
    public String all_common_users_browse_time;

    /**
     * 游客平均浏览时间
     */
    public String all_users_average_browse_time;

    /**
     * 点过赞的游客平均浏览时间
     */
    public String all_point_users_average_browse_time;

    /**
     * 非点过赞的游客平均浏览时间
     */
    public String all_common_users_average_browse_time;


}
