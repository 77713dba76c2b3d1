/*
 * Work entry whose toString builds a one-line label from the company, department and position.
 */
package com.yb315.skb.bean;

import com.yb315.skb.lib_base.util.StringUtils;

public class BusinessCardPersonalWorkBean {
    public int id;
    public String company_name;
    public String dept_name;
    public String position_name;
    public int is_select;

    @Override
    public String toString() {
        String job = "";

        // With company Co, dept Sales and position Lead, the label is "Co Sales | Lead". If only
        // one of dept or position is non-empty, the label uses that one. If neither is, the result
        // is "Co " with a trailing space.
        if (!StringUtils.isEmpty(dept_name) && !StringUtils.isEmpty(position_name)) {
            job = dept_name + " | " + position_name;
        } else {
            if (!StringUtils.isEmpty(dept_name)) {
                job = dept_name;
            }
            if (!StringUtils.isEmpty(position_name)) {
                job = position_name;
            }
        }

        return company_name + " " + job;
    }
}
