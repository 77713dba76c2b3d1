/*
 * One page of drafts. contains and remove on this list match entries by id.
 */
package com.yb315.skb.bean;

import java.util.ArrayList;

/**
 * 草稿列表
 */

public class ArticleDraftDataBean {
    public ArrayList<ArticleDraftBean> article_list;
    public int curren_page;
    public int total_page;
    public int total_num;
}
