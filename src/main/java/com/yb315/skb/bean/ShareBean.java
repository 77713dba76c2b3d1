/*
 * Holds share content: title, text, logo, link url and a QR code url.
 */
package com.yb315.skb.bean;

public class ShareBean {
    public String title;
    public String content;
    public String logo;
    public String url;
    public String qrcode_url;

}
