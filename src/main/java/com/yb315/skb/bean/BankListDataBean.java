/*
 * Holds the bank list as a TreeMap, so iteration runs in ascending key order.
 */
package com.yb315.skb.bean;

import java.util.TreeMap;

public class BankListDataBean {

    public TreeMap<String, String> bank_list;
}
