/*
 * Wraps the card_info object returned when a bank card is checked.
 */
package com.yb315.skb.bean;

/**
 * 银行信息 回显
 */

public class BankCardCheckDataBean {

    public BankCardInfoBean card_info;
}
