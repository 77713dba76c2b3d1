/*
 * One page of recharge log rows, with its paging counters.
 */
package com.yb315.skb.bean;

import java.util.ArrayList;

public class AuthRechargeRecordDataBean {
    public ArrayList<AuthRechargeRecordBean> log_list;
    public int total_page;
    public int total_num;
    public int curren_page;

}
