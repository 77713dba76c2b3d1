/*
 * Statistics page for one article: the forwarders, the aggregate visitor figures, and one page of
 * visitor rows with paging counters.
 */
package com.yb315.skb.bean;

import java.util.List;

public class ArticleStatisticDetailsDataBean {
    /**
     * 转发人列表
     */
    public List<ArticleForwardBean> forwarder_list;
    /**
     * 游客统计数据
     */
    public ArticleStatisticDetailsBean tourist_statistic;

    /**
     * 游客列表
     */
    public List<ArticleStatisticDetailsTouristBean> tourist_list;
    public int total_page;
    public int curren_page;
    public int total_num;

}
