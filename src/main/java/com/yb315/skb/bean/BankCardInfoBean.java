/*
 * Parcelable bank card details: holder name, card number, bank name and code, a validation flag, a
 * logo, and the card type with its name. The Parcel constructor and writeToParcel handle all eight
 * fields in one fixed order.
 */
package com.yb315.skb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BankCardInfoBean implements Parcelable {
    /**
     * String fields start as empty strings and validated starts as 0, so a bean built with the
     * no-arg constructor has no null strings.
     */
    public String name = "";//姓名
    public String card_code = "";// 银行卡号
    public String bank_name = "";// 银行名称
    public String bank_code = "";// 银行编码
    public int validated = 0;// 是否验证过较验 (1-已验证 0-未验证)
    public String bank_img = "";//银行logo
    public String card_type = "";//银行卡类型
    public String card_type_name = "";//银行卡类型名称

    /**
     * Reads four strings, then the validated int, then three strings. This order must match
     * writeToParcel exactly.
     */
    protected BankCardInfoBean(Parcel in) {
        name = in.readString();
        card_code = in.readString();
        bank_name = in.readString();
        bank_code = in.readString();
        validated = in.readInt();
        bank_img = in.readString();
        card_type = in.readString();
        card_type_name = in.readString();
    }

    public static final Creator<BankCardInfoBean> CREATOR = new Creator<BankCardInfoBean>() {
        @Override
        public BankCardInfoBean createFromParcel(Parcel in) {
            return new BankCardInfoBean(in);
        }

        @Override
        public BankCardInfoBean[] newArray(int size) {
            return new BankCardInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The public no-arg constructor leaves the field defaults in place.
     */
    public BankCardInfoBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(card_code);
        dest.writeString(bank_name);
        dest.writeString(bank_code);
        dest.writeInt(validated);
        dest.writeString(bank_img);
        dest.writeString(card_type);
        dest.writeString(card_type_name);
    }
}
