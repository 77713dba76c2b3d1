/*
 * One page of article templates, with the current page, the page count and the total.
 */
package com.yb315.skb.bean;

import java.util.List;

/**
 * 文章模板
 */

public class ArticleModelDataBean {
    public List<ArticleModelBean> tpl_art_list;
    public int curren_page;
    public int total_page;
    public int total_num;

}
