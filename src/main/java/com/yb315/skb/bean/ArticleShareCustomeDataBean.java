/*
 * One page of customers from shared articles, with its paging counters.
 */
package com.yb315.skb.bean;

import java.util.ArrayList;

public class ArticleShareCustomeDataBean {
    public ArrayList<ArticleShareCustomeBean> customer_list;
    public int total_page;
    public int total_num;
    public int curren_page;

}
