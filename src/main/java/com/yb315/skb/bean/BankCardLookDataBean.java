/*
 * Wraps the card_info object shown when a saved bank card is viewed.
 */
package com.yb315.skb.bean;

public class BankCardLookDataBean {

    public BankCardInfoBean card_info;

}
