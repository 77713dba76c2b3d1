/*
 * One page of articles viewed by a single customer, paired with that customer's
 * ArticleShareCustomeBean profile.
 */
package com.yb315.skb.bean;

import java.util.List;

public class ArticleShareCustomerDetailsDataBean {

    /**
     * 顾客信息
     */
    public ArticleShareCustomeBean customer_info;


    /**
     * 文章列表
     */
    public List<ArticleShareCustomerDetailsBean> article_list;

    public int total_num;
    public int total_page;
    public int curren_page;
}
