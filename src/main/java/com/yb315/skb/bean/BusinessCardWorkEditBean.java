/*
 * Holds one editable work entry: id, company, department and position names.
 */
package com.yb315.skb.bean;

public class BusinessCardWorkEditBean {
    public int id;
    public String company_name;
    public String dept_name;
    public String position_name;
}
