/*
 * One article's visitor summary row. point_users_num is a String, while the day, week and month
 * counts are ints.
 */
package com.yb315.skb.bean;

public class ArticleStatisticBean {
    public int id;
    public String pic;
    public String title;
    public String intro;
    public int type;
    public int today_users_num;
    public int this_week_users_num;
    public int this_month_users_num;
    public String point_users_num;
    public String ctime;
    public String user_name;
    public String label_name;
}
