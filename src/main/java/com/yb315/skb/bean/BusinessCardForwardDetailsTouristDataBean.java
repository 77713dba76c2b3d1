/*
 * One page of visitors reached through a single business card forward, with that forward's
 * BusinessCardForwardBean summary and paging counters.
 */
package com.yb315.skb.bean;

import java.util.List;

public class BusinessCardForwardDetailsTouristDataBean {

    /**
     * 转发信息
     */
    public BusinessCardForwardBean forward_detail;

    /**
     * 游客列表
     */
    public List<BusinessCardForwardDetailsTouristBean> tourist_list;

    public int total_num;
    public int total_page;
    public int curren_page;
}
