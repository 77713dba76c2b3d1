/*
 * Holds one wallet log row: description, operation type id, title, time, and op_money and
 * res_money amounts as text.
 */
package com.yb315.skb.bean;

public class WalletRecordBean {
    public int log_id;
    public String desc;
    public int op_type_id;
    public String title;
    public String ctime;
    public String op_money;
    public String res_money;
}
