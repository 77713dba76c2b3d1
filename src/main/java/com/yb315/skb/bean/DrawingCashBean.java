/*
 * Holds one money amount as text in the field res_moeny.
 */
package com.yb315.skb.bean;

public class DrawingCashBean {
    public String res_moeny;
}
