/*
 * One page of transfer log rows, with its paging counters.
 */
package com.yb315.skb.bean;

import java.util.ArrayList;

public class AuthTransferRecordDataBean {
    public ArrayList<AuthTransferRecordBean> log_list;
    public int total_page;
    public int total_num;
    public int curren_page;
}
