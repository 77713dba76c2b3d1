/*
 * One block of article body: type, sort value, text content, picture, full URL, video cover and
 * dimensions.
 */
package com.yb315.skb.bean;

/**
 * 文章内容/item
 */

public class ArticleInfoItemBean {
    public int type;
    public String content;
    public int sort;
    public String pic;
    public String complete_url;
    public String videocover;
    public int width;
    public int height;


}
