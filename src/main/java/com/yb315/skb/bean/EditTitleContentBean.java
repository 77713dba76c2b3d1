/*
 * Holds the title part of edited content: title, intro and a picture with its width and height.
 */
package com.yb315.skb.bean;

public class EditTitleContentBean {
    public String uuid;
    public String completeUrl;
    public String pic;
    public String title;
    public String intro;
    public int width;
    public int height;
}
