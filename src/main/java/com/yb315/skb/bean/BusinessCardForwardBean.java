/*
 * Holds one forwarder's record for a business card: who forwarded it, how many times, and the
 * resulting visitor counts and browse figures.
 */
package com.yb315.skb.bean;

/**
 * Its fields match ArticleForwardBean one for one. Visitors are split into those who liked and
 * those who did not; counts are ints, and all browse times, totals or averages, are Strings.
 */
public class BusinessCardForwardBean {

    /**
     * 转发顾客id
     */
    public int forward_id;

    /**
     * 转发顾客昵称
     */
    public String wx_nickname;

    /**
     * 转发顾客头像
     */
    public String avatar;

    /**
     * 转发顾客性别
     */
    public int gender;

    /**
     * 累计转发次数
     */
    public int forward_num;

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
