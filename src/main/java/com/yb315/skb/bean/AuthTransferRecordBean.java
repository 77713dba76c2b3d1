/*
 * One transfer log row: id, mobile number, content text and time.
 */
package com.yb315.skb.bean;

public class AuthTransferRecordBean {
    public int id;
    public String mobile;
    public String content;
    public String ctime;
}
