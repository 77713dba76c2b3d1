/*
 * Extends BaseResponseBean with data, an inner Info holding the update message, size and download
 * url.
 */
package com.yb315.skb.bean;

public class UpdateInfoBean extends BaseResponseBean {
    public Info data;

    public class Info {
        public String version_msg;
        public String app_size;
        public String download_url;
    }
}
