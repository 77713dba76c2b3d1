/*
 * One page of visitors reached through a single forward, paired with that forward's
 * ArticleForwardBean summary and paging counters.
 */
package com.yb315.skb.bean;

import java.util.List;

public class ArticleForwardDetailsTouristDataBean {

    /**
     * 转发信息
     */
    public ArticleForwardBean forward_detail;

    /**
     * 游客列表
     */
    public List<ArticleForwardDetailsTouristBean> tourist_list;

    public int total_num;
    public int total_page;
    public int curren_page;

}
