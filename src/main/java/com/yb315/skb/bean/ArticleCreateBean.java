/*
 * Result of creating an article: the new id, the reuse and share flags, and a URL.
 */
package com.yb315.skb.bean;

public class ArticleCreateBean {
    public int aid;
    public int allow_reuse;
    public int allow_share;
    public String url;
}
