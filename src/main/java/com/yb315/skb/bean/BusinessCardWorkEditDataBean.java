/*
 * Wraps the list of editable work entries in work_data_list.
 */
package com.yb315.skb.bean;

import java.util.List;

public class BusinessCardWorkEditDataBean {
    public List<BusinessCardWorkEditBean> work_data_list;
}
