/*
 * Holds visitor statistics for a business card, split into common users, point users and all
 * users, each with a user count, a browse count and browse-time texts. It adds user counts for
 * today, this week and this month.
 */
package com.yb315.skb.bean;

public class BusinessCardStatisticDetailsBean {
    public int all_common_users_num;
    public int all_common_users_browse_num;
    public String all_common_users_browse_time;
    public String all_common_users_average_browse_time;
    public int all_point_users_num;
    public int all_point_users_browse_num;
    public String all_point_users_browse_time;
    public String all_point_users_average_browse_time;
    public int all_users_num;
    public int all_users_browse_num;
    public String all_users_browse_time;
    public String all_users_average_browse_time;
    public int today_users_num;
    public int this_week_users_num;
    public int this_month_users_num;
}
