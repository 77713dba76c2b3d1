/*
 * Holds a user's wallet and bonus amounts as text, three auth_num counts and max_drawing_cash as
 * text.
 */
package com.yb315.skb.bean;

public class MyBonusBean {
    public int user_id;
    public String user_wallet_money;
    public String user_all_bonus;
    public int auth_num_all;
    public int auth_num_open;
    public int auth_num_res;
    public String max_drawing_cash;
}
