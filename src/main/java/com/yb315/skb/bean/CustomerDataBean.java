/*
 * Holds one page of customers with total count and page position.
 */
package com.yb315.skb.bean;

import java.util.ArrayList;

public class CustomerDataBean {
    public int total_num;
    public int curren_page;
    public int total_page;
    public ArrayList<CustomerBean> customer_list;
}
