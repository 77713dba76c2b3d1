/*
 * Holds one page of direct customers with total count, current page and page total.
 */
package com.yb315.skb.bean;

import java.util.ArrayList;

public class DirectCustomerDataBean {
    public int total_num;
    public int curren_page;
    public int total_page;
    public ArrayList<DirectCustomerBean> customer_list;
}
