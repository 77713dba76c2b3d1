/*
 * One page of ArticleStatisticBean rows, with its paging counters.
 */
package com.yb315.skb.bean;

import java.util.ArrayList;

public class ArticleStatisticDataBean {
    public int total_page;
    public int curren_page;
    public int total_num;
    public ArrayList<ArticleStatisticBean> statistic_list;

}
