/*
 * Describes one article in a list: identity, display text, cover picture, state, type, author,
 * label, link and two sharing flags.
 */
package com.yb315.skb.bean;

/**
 * 文章属性
 */

public class ArticleBean {

    public int id;
    public String title;
    public String intro;
    public String pic;
    public int states;
    public int type;
    public String ctime;
    public String user_name;
    public String label_name;
    public String url;
    public int allow_share;//是否允许转发 0-否 1-是
    public int allow_reuse;//是否允许再编辑 0-否 1-是
}
