/*
 * Holds one page of wallet log rows with total count and page position.
 */
package com.yb315.skb.bean;

import java.util.ArrayList;

public class WalletRecordDataBean {
    public int total_num;
    public int curren_page;
    public int total_page;
    public ArrayList<WalletRecordBean> log_list;
}
