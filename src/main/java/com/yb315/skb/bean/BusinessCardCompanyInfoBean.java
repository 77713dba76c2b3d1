/*
 * One block of company info: sort value, type, text, picture, display URL, cover images and size.
 */
package com.yb315.skb.bean;

/**
 * 公司相关信息
 */

public class BusinessCardCompanyInfoBean {
    public int sort;
    public int type;
    public String content;
    public String pic;
    public String complete_url;//用于展示
    public String urlcover;
    public String videocover;
    public int width;
    public int height;

}
