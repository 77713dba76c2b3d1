/*
 * One article template list entry, keyed by tpl_aid, with a title, intro and picture.
 */
package com.yb315.skb.bean;

/**
 * 文章模板/item
 */

public class ArticleModelBean {
    public int tpl_aid;
    public String title;
    public String intro;
    public String pic;
}
