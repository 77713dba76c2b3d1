/*
 * Holds one page of card visitors with their summary statistics and forwarders; curren_page and
 * total_page place this page in the whole result.
 */
package com.yb315.skb.bean;

import java.util.List;

public class BusinessCardStatisticDetailsDataBean {
    public BusinessCardStatisticDetailsBean tourist_statistic;
    public int total_num;
    public int curren_page;
    public int total_page;
    public List<BusinessCardStatisticDetailsTouristBean> tourist_list;
    public List<BusinessCardForwardBean> forwarder_list;
}
