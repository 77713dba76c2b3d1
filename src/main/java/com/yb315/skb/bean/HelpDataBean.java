/*
 * Groups exactly three help article links in fixed fields, not a list.
 */
package com.yb315.skb.bean;

public class HelpDataBean {
    public HelpBean help_article1;
    public HelpBean help_article2;
    public HelpBean help_article3;
}
