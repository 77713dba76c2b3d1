/*
 * One page of ArticleBean results, with the current page, the page count and the total.
 */
package com.yb315.skb.bean;

import java.util.ArrayList;

public class ArticleDataBean {
    public ArrayList<ArticleBean> article_list;
    public int curren_page;
    public int total_page;
    public int total_num;
}
