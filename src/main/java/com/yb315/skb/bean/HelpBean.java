/*
 * Holds one help article link as a name and url pair.
 */
package com.yb315.skb.bean;

public class HelpBean {
    public String name;
    public String url;
}
