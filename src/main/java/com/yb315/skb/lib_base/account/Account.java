/*
 * Keeps one user account's profile, credentials, wallet figures and card colours, and stores each
 * field as a separate entry in a shared Prefs store, with every key prefixed by the account uuid
 * plus a dot. A comma-separated key "account_uuids" lists the saved uuids; the first time an
 * account is saved, save() appends its uuid there and gives it a number, the first free one found
 * by scanning the sorted numbers of the accounts AccountManager holds, while remove() takes the
 * uuid out again. AccountManager rebuilds stored accounts through the protected constructor, which
 * reads the fields back; the public constructor starts an unsaved account that setters fill before
 * save() writes it.
 */
package com.yb315.skb.lib_base.account;

import android.content.Context;

import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.lib_base.storage.Prefs;
import com.yb315.skb.lib_base.storage.PrefsEditor;
import com.yb315.skb.lib_base.storage.PrefsProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Account {

    /**
     * Source of the key prefix and the entry written into "account_uuids", so it must not contain
     * a comma, which that list uses as its separator.
     */
    private String uuid;

    private String token;

    private String authKey;

    private String name;

    private String wxNickName;

    private String tel;

    private int gender;

    private String avatar;

    private int vipType;

    private String vipEnd;

    private int isVip;

    private int isApply;

    /**
     * Money values are held as decimal strings, not numbers, and start at "0.00" both here and as
     * the load defaults.
     */
    private String maxDrawingCash = "0.00";

    private String walletMoney = "0.00";

    private String allBonus = "0.00";

    private int authNumAll;

    private int authNumOpen;

    private int authNumRes;

    private String easeUser;

    private String easePsw;

    private String openId;

    private String unionId;

    private String authorName;

    private String navColor;

    private String navTextColor;

    private String cardIconColor;

    /**
     * uuid followed by '.', built once in each constructor and put before every per-account key:
     * uuid "a1" gives keys such as "a1.account_token".
     */
    private String prefix;

    private Prefs prefs;

    private Context context;

    /**
     * Ordinal set by save() on first registration; a fresh account from the public constructor
     * holds -1, and a stored account with no saved number loads as 0.
     */
    private int number;

    /**
     * Nothing is read from Prefs here, so the string fields other than the money ones stay null
     * and the other ints stay 0 until setters run; number starts at -1 so save()'s numbering scan
     * starts below every assigned number.
     */
    public Account(Context context, String uuid) {
        super();
        prefs = PrefsProvider.getInstance(context).getPrefs();
        this.uuid = uuid;
        this.prefix = buildPrefix();
        this.number = -1;
    }

    /**
     * Used by AccountManager.load() for each uuid in "account_uuids"; prefix must be built before
     * loadFields(), which reads every key through it.
     */
    protected Account(Prefs prefs, String uuid) {
        super();
        this.prefs = prefs;
        this.uuid = uuid;
        this.prefix = buildPrefix();
        loadFields();
    }

    private String buildPrefix() {
        StringBuilder sb = new StringBuilder();
        sb.append(uuid);
        sb.append('.');
        return sb.toString();
    }

    /**
     * Missing keys fall back to defaults: empty strings, -1 for gender, vipType and isApply, 0 for
     * isVip, the auth counts and number, "0.00" for money, and fixed colour strings for the three
     * card colours.
     */
    private synchronized void loadFields() {
        name = prefs.getString(prefix + "account_name", "");
        wxNickName = prefs.getString(prefix + "account_wx_nick_name", "");
        token = prefs.getString(prefix + "account_token", "");
        authKey = prefs.getString(prefix + "account_auth_key", "");
        tel = prefs.getString(prefix + "account_tel", "");
        authorName = prefs.getString(prefix + "account_author_name", "");
        gender = prefs.getInt(prefix + "account_gender", -1);
        avatar = prefs.getString(prefix + "account_avatar", "");
        vipType = prefs.getInt(prefix + "account_vip_type", -1);
        vipEnd = prefs.getString(prefix + "account_vip_ed", "");
        isVip = prefs.getInt(prefix + "account_is_vip", 0);
        isApply = prefs.getInt(prefix + "account_is_apply", -1);
        maxDrawingCash = prefs.getString(prefix + "account_max_drawing_cash", "0.00");
        walletMoney = prefs.getString(prefix + "account_wallet_money", "0.00");
        allBonus = prefs.getString(prefix + "account_all_bonus", "0.00");
        authNumAll = prefs.getInt(prefix + "account_auth_num_all", 0);
        authNumOpen = prefs.getInt(prefix + "account_auth_num_open", 0);
        authNumRes = prefs.getInt(prefix + "account_auth_num_res", 0);
        unionId = prefs.getString(prefix + "account_union_id", "");
        openId = prefs.getString(prefix + "account_open_id", "");
        navColor = prefs.getString(prefix + "account_business_card_navigation_color", "#448BFF");
        navTextColor = prefs.getString(prefix + "account_business_card_navigation_text_color", "#FFFFFF");
        cardIconColor = prefs.getString(prefix + "account_business_card_icon_color", "#448BFF");
        easeUser = prefs.getString(prefix + "account_ease_user", "");
        easePsw = prefs.getString(prefix + "account_ease_psw", "");
        number = prefs.getInt(prefix + "account_number", 0);
    }

    /**
     * Writes every field under the prefix in one editor batch; the numbering and the uuid append
     * run only when the uuid is not yet in "account_uuids", so a second save keeps the number it
     * already has.
     */
    public synchronized void save() {
        PrefsEditor editor = prefs.edit();

        // Arrays.asList gives a fixed-size view of the split list, used here only for the contains
        // check.
        List<String> uuids = Arrays.asList(prefs.getString("account_uuids", "").split(","));
        if (!uuids.contains(uuid)) {
            // pick the lowest number not yet used by another account
            int maxHole = number;

            List<Account> accounts = AccountManager.getInstance(context).getAccounts();
            int[] numbers = new int[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) {
                numbers[i] = accounts.get(i).getNumber();
            }

            // Sorting lets the loop stop at the first gap: with numbers 0, 1, 3 and a start of -1,
            // maxHole becomes 0, then 1, then 3 exceeds 2 so the loop breaks and number becomes 2;
            // with no accounts the result is 0. A fresh account already added by
            // AccountManager.addAccount contributes its own -1, which leaves the result unchanged.
            Arrays.sort(numbers);
            for (int i : numbers) {
                if (i > maxHole + 1) {
                    break;
                }
                maxHole = i;
            }

            number = maxHole + 1;

            String accountUuids = prefs.getString("account_uuids", "");
            // A comma goes in only when the list already has content: "" becomes "u1", and "u1"
            // becomes "u1,u2".
            editor.putString("account_uuids", accountUuids + (accountUuids.length() == 0 ? "" : ",") + uuid);
        }

        editor.putString(prefix + "account_token", token);
        editor.putString(prefix + "account_auth_key", authKey);
        editor.putString(prefix + "account_name", name);
        editor.putString(prefix + "account_wx_nick_name", wxNickName);
        editor.putString(prefix + "account_tel", tel);
        editor.putString(prefix + "account_author_name",authorName);
        editor.putInt(prefix + "account_gender", gender);
        editor.putString(prefix + "account_avatar", avatar);
        editor.putInt(prefix + "account_vip_type", vipType);
        editor.putString(prefix + "account_vip_ed", vipEnd);
        editor.putInt(prefix + "account_is_vip", isVip);
        editor.putInt(prefix + "account_is_apply", isApply);
        editor.putString(prefix + "account_max_drawing_cash", maxDrawingCash);
        editor.putString(prefix + "account_wallet_money", walletMoney);
        editor.putString(prefix + "account_all_bonus", allBonus);
        editor.putInt(prefix + "account_auth_num_all", authNumAll);
        editor.putInt(prefix + "account_auth_num_open", authNumOpen);
        editor.putInt(prefix + "account_auth_num_res", authNumRes);
        editor.putString(prefix + "account_union_id", unionId);
        editor.putString(prefix + "account_open_id", openId);
        editor.putString(prefix + "account_business_card_navigation_color", navColor);
        editor.putString(prefix + "account_business_card_navigation_text_color", navTextColor);
        editor.putString(prefix + "account_business_card_icon_color", cardIconColor);
        editor.putString(prefix + "account_ease_user",easeUser);
        editor.putString(prefix + "account_ease_psw",easePsw);
        // Must stay after the numbering block so it writes any number chosen there.
        editor.putInt(prefix + "account_number", number);
        editor.apply();
    }

    /**
     * Rewrites "account_uuids" without this uuid, keeping the other entries in their stored order;
     * AccountManager.removeAccount calls it after dropping the account from its own collections.
     */
    protected synchronized void remove() {
        PrefsEditor editor = prefs.edit();

        String[] uuids = prefs.getString("account_uuids", "").split(",");
        List<String> newUuids = new ArrayList<String>(uuids.length);
        for (String uuid : uuids) {
            if (!uuid.equals(this.uuid)) {
                newUuids.add(uuid);
            }
        }
        // Rewrites the list only if at least one entry matched, so an unknown uuid leaves the
        // stored string untouched, and repeated copies of this uuid are all dropped.
        if (newUuids.size() < uuids.length) {
            editor.putString("account_uuids", StringUtils.join(newUuids.toArray(), ','));
        }

        editor.remove(prefix);
        editor.apply();
    }

    public String getUuid() {
        return uuid;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String mToken) {
        this.token = mToken;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getVipEnd() {
        return vipEnd;
    }

    public void setVipEnd(String vipEnd) {
        this.vipEnd = vipEnd;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getIsApply() {
        return isApply;
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    public String getMaxDrawingCash() {
        return maxDrawingCash;
    }

    public void setMaxDrawingCash(String maxDrawingCash) {
        this.maxDrawingCash = maxDrawingCash;
    }

    public String getWalletMoney() {
        return walletMoney;
    }

    public void setWalletMoney(String walletMoney) {
        this.walletMoney = walletMoney;
    }

    public String getAllBonus() {
        return allBonus;
    }

    public void setAllBonus(String allBonus) {
        this.allBonus = allBonus;
    }

    public void setAuthNumAll(int authNumAll) {
        this.authNumAll = authNumAll;
    }

    public void setAuthNumOpen(int authNumOpen) {
        this.authNumOpen = authNumOpen;
    }

    public int getAuthNumRes() {
        return authNumRes;
    }

    public void setAuthNumRes(int authNumRes) {
        this.authNumRes = authNumRes;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getNumber() {
        return number;
    }

    public String getNavColor() {
        return navColor;
    }

    public void setNavColor(String color) {
        this.navColor = color;
    }

    public String getNavTextColor() {
        return navTextColor;
    }

    public void setNavTextColor(String color) {
        this.navTextColor = color;
    }

    public void setCardIconColor(String color) {
        this.cardIconColor = color;
    }

    public String getEaseUser(){
        return easeUser;
    }

    public void setEaseUser(String user){
        this.easeUser = user;
    }

    public void setEasePsw(String psw){
        this.easePsw = psw;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * Reads the same name field that setUserName writes.
     */
    public String getAccountName() {
        return name;
    }

    public void setUserName(String name) {
        this.name = name;
    }

    public int getVipType() {
        return vipType;
    }
}
