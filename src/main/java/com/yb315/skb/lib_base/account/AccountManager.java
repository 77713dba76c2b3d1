/*
 * Loads every account listed in the comma-separated "account_uuids" preference into a uuid map and
 * an ordered list, and keeps both in step as accounts are added or removed, leaving storage to
 * Account.save() and Account.remove(). The default account is stored separately as a uuid under
 * "default_account_uuid". Registered AccountListener objects hear about each removal, before and
 * after, and about default-account changes. One shared instance comes from getInstance, and the
 * methods that touch the collections are synchronized on it.
 */
package com.yb315.skb.lib_base.account;

import android.content.Context;

import com.yb315.skb.lib_base.storage.Prefs;
import com.yb315.skb.lib_base.storage.PrefsProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AccountManager {

    private static String TAG = "AccountManager";

    private static AccountManager instance;

    private PrefsProvider prefsProvider;

    private Map<String, Account> accountMap = null;
    private List<Account> accountList = null;

    private Prefs prefs;

    /**
     * Copy-on-write, so a listener can be added or removed while a notification loop is iterating
     * the set.
     */
    private Set<AccountListener> listeners = new CopyOnWriteArraySet<>();

    public AccountManager(Context context) {
        prefsProvider = PrefsProvider.getInstance(context);
        prefs = prefsProvider.getPrefs();
        load();
    }

    public Set<AccountListener> getListeners() {
        return listeners;
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }


    public Prefs getPrefs() {
        return prefs;
    }

    /**
     * Rebuilds both collections from scratch; an absent or empty "account_uuids" leaves them
     * empty, and list order follows the stored order.
     */
    public synchronized void load() {
        accountMap = new HashMap<String, Account>();
        accountList = new LinkedList<Account>();

        String uuidString = getPrefs().getString("account_uuids", null);
        if (uuidString != null && uuidString.length() != 0) {
            String[] uuids = uuidString.split(",");

            for (String uuid : uuids) {
                Account account = new Account(prefs, uuid);
                accountMap.put(uuid, account);
                accountList.add(account);
            }

        }


    }

    /**
     * A uuid already in the map is ignored without saving; the account enters the list before
     * save() runs, so save()'s numbering scan sees it.
     */
    public synchronized void addAccount(Account account) {
        if (!accountMap.containsKey(account.getUuid())) {
            accountMap.put(account.getUuid(), account);
            accountList.add(account);
            account.save();
        }
    }

    /**
     * Returns a read-only view of the live list, not a copy, so later additions and removals show
     * through it.
     */
    public synchronized List<Account> getAccounts() {
        if (accountMap == null) {
            load();
        }
        return Collections.unmodifiableList(accountList);
    }

    public synchronized Account getAccount(String uuid) {
        if (accountMap == null) {
            load();
        }
        return accountMap.get(uuid);
    }

    /**
     * Fires onBeforeAccountRemoved, drops the account from map and list, updates storage through
     * Account.remove(), then fires onAccountRemoved; both callbacks run while this manager's lock
     * is held.
     */
    public synchronized void removeAccount(Account account) {
        for (AccountListener listener : getListeners()) {
            listener.onBeforeAccountRemoved();
        }

        if (accountMap != null) {
            accountMap.remove(account.getUuid());
        }
        if (accountList != null) {
            accountList.remove(account);
        }

        account.remove();

        for (AccountListener listener : getListeners()) {
            listener.onAccountRemoved(account);
        }
    }

    /**
     * Returns null when no default uuid is stored or when it names an account that is not in the
     * map.
     */
    public Account getDefaultAccount() {
        String uuid = getPrefs().getString("default_account_uuid", null);
        return getAccount(uuid);
    }

    /**
     * Stores only the uuid, with no check that the account is in the map, then notifies listeners;
     * unlike the collection methods it is not synchronized.
     */
    public void setDefaultAccount(Account account) {
        getPrefs().edit().putString("default_account_uuid", account.getUuid()).apply();
        for (AccountListener listener : getListeners()) {
            listener.onDefaultAccountChanged(account);
        }
    }

    public boolean hasAccount(String uuid) {
        for (Account account : getAccounts()) {
            if (account.getUuid().equals(uuid)) {
                return true;
            }
        }
        return false;
    }
}
