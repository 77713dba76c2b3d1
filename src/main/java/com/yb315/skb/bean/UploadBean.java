/*
 * Holds one upload result: url, complete_url, pixel size and video cover.
 */
package com.yb315.skb.bean;

public class UploadBean {
    public String url;
    public String complete_url;
    public int width;
    public int height;
    public String videocover;
}
