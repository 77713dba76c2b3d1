/*
 * Company card image record: id, type, picture, size and creation time.
 */
package com.yb315.skb.bean;

/**
 * 公司名片
 */

public class BusinessCardCompanyBean {

    public int id;
    public int type;
    public String pic;
    public int width;
    public int height;
    public String ctime;
}
