/*
 * Validates each edit by rebuilding the text it would produce and matching that text.
 */
package com.yb315.skb.weiget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an amount of money through: digits, at most one point and at most two decimals. An edit
 * that would break this is refused (the text stays as it was); a lone point is refused too.
 */
public class MoneyInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // "12.3" plus "4" gives "12.34" and passes; another digit gives "12.345" and is refused.
        // Empty text passes, so clearing works.
        if (!result.equals(".") && result.matches("\\d*(\\.\\d{0,2})?")) {
            return null;
        }
        // Returns the slice being replaced, which keeps dest as it was.
        return dest.subSequence(dstart, dend);
    }
}
