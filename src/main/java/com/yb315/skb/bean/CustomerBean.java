/*
 * Holds one customer row: id, nickname, phone, creation time and level.
 */
package com.yb315.skb.bean;

public class CustomerBean {
    public int user_id;
    public String user_wxnickname;
    public String user_tel;
    public String ctime;
    public int level;
}
