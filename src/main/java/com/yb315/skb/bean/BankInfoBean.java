/*
 * Holds a bank's code and display name; toString returns only the name, so text built from the
 * object never shows the code.
 */
package com.yb315.skb.bean;

/**
 * One bank of the bank list; the picker shows its name.
 */
public class BankInfoBean {
    public String code;
    public String name;

    public BankInfoBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
