/*
 * Provides small static text helpers for emptiness checks, joining, whitespace removal,
 * four-character grouping and the system clipboard.
 */
package com.yb315.skb.lib_base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * E.g. {"a", 1, null} with ',' gives "a,1,null"; a null element becomes the text "null".
     */
    public static String join(Object[] parts, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with a plain-text clip labelled "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The primary clip's text, or "" when the clipboard holds none.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also yields text for a clip item that holds a URI or an intent instead of
        // plain text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /**
     * null becomes "", and all whitespace is dropped.
     */
    public static String normalize(String s) {
        // \s matches space, tab, line feed, form feed, vertical tab and carriage return, so e.g. "
        // 6222\t0202\n" gives "62220202".
        return s == null ? "" : s.replaceAll("\\s", "");
    }

    /**
     * Groups the characters in fours, e.g. "6222020200112233" gives "6222 0202 0011 2233".
     */
    public static String formatForDisplay(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // A space goes before indices 4, 8, 12 and so on; "" stays "", and the last group may
            // be shorter, e.g. "123456" gives "1234 56".
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }
}
