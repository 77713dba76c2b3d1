/*
 * One template body block. Its fields match ArticleInfoItemBean one for one: type, content, sort,
 * media and size.
 */
package com.yb315.skb.bean;

/**
 * 文章模板最终展示/item
 */

public class ArticleModelInfoItemBean {
    public int type;
    public String content;
    public int sort;
    public String pic;
    public String complete_url;
    public String videocover;
    public int width;
    public int height;
}
