/*
 * Holds one direct customer row with profile, vip status, level name, an int is_agent flag and a
 * children_num count.
 */
package com.yb315.skb.bean;

public class DirectCustomerBean {
    public int user_id;
    public String user_wxnickname;
    public String user_avatar;
    public String user_tel;
    public String ctime;
    public String vip_status;
    public String level_name;
    public int is_agent;
    public int children_num;
}
