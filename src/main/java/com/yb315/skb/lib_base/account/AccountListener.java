/*
 * Empty callbacks for account removal and default-account changes; subclasses override only those
 * they need.
 */
package com.yb315.skb.lib_base.account;

public class AccountListener {
    public void onAccountRemoved(Account account) {

    }

    public void onBeforeAccountRemoved() {

    }

    public void onDefaultAccountChanged(Account account) {
    }
}
