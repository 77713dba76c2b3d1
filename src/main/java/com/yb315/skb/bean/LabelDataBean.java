/*
 * Holds the label list with an allow_add flag and the maximum and current label counts.
 */
package com.yb315.skb.bean;

import java.util.List;

public class LabelDataBean {
    public List<LabelBean> label_list;
    public int allow_add;
    public int max_label_num;
    public int label_num;
}
