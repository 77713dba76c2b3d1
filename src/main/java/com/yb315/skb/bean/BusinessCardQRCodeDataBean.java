/*
 * Holds img, the business card QR code image value.
 */
package com.yb315.skb.bean;

/**
 * 二维码名片
 */

public class BusinessCardQRCodeDataBean {
    public String img;
}
