/*
 * Holds the current user's profile: id, avatar, phone, nickname, apply and agent flags, auth_num
 * counts, wallet and bonus amounts and vip state. Flags and types are ints, while user_id, money
 * values and user_vip_ed are strings.
 */
package com.yb315.skb.bean;

public class MyInfoBean {
    public String user_id;
    public String user_avatar;
    public String user_tel;
    public String user_wxnickname;
    public int user_is_apply;
    public int user_is_agent;
    public int auth_num_all;
    public int auth_num_open;
    public int auth_num_res;
    public String user_wallet_money;
    public String user_all_bonus;
    public int is_vip;
    public int user_gender;
    public String user_vip_ed;
    public int user_vip_type;
    public String agent_level;

}
