/*
 * One article that a given customer viewed, with that customer's browse total, view count, last
 * view and forward label.
 */
package com.yb315.skb.bean;

/**
 * Both browse time and last view time are Strings, not numbers.
 */
public class ArticleShareCustomerDetailsBean {
    /**
     * 文章id
     */
    public int article_id;

    /**
     * 封面
     */
    public String pic;

    /**
     * 标题
     */
    public String title;

    /**
     * 文章描述
     */
    public String intro;

    /**
     * 累计浏览时间
     */
    public String browse_time;

    /**
     * 文章被浏览次数
     */
    public int browse_num;

    /**
     * 最后浏览时间
     */
    public String last_time;

    /**
     * 转发标签
     */
    public String label_name;

}
