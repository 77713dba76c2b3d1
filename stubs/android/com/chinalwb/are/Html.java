// Stand-in for the missing part of the ARE rich-text editor library: HTML to text and back, done by
// android.text.Html. Font sizes (<span style="font-size:NNpx">, which android.text.Html writes
// but does not read) and <div align> are turned into what it reads first.
package com.chinalwb.are;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.chinalwb.are.spans.FontSizeSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Html {

    private static final Pattern SPAN = Pattern.compile("<span\\b([^>]*)>|</span\\s*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern FONT_SIZE = Pattern.compile("font-size\\s*:\\s*(\\d+)(?:\\.\\d+)?px", Pattern.CASE_INSENSITIVE);
    private static final Pattern DIV_ALIGN = Pattern.compile("<div\\s+align=\"(left|center|right)\"\\s*>", Pattern.CASE_INSENSITIVE);
    /** Stands for a size span inside this class only: "aresize" and the size. */
    private static final String SIZE_TAG = "aresize";

    /** The text of the HTML with its styles, without trailing line breaks. Null reads as "". */
    public static Spanned fromHtml(String html) {
        String source = sizesAsTags(alignAsStyle(html == null ? "" : html));
        SpannableStringBuilder text = new SpannableStringBuilder(android.text.Html.fromHtml(source,
                android.text.Html.FROM_HTML_MODE_LEGACY, null, new SizeTagHandler()));
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n') {
            end--;
        }
        text.delete(end, text.length());
        return text;
    }

    public static String toHtml(Spanned text) {
        return android.text.Html.toHtml(text, android.text.Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    private static String alignAsStyle(String html) {
        Matcher m = DIV_ALIGN.matcher(html);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String align = m.group(1).toLowerCase();
            String css = align.equals("left") ? "start" : align.equals("right") ? "end" : "center";
            m.appendReplacement(out, "<div style=\"text-align:" + css + ";\">");
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String sizesAsTags(String html) {
        Matcher m = SPAN.matcher(html);
        StringBuffer out = new StringBuffer();
        Deque<String> open = new ArrayDeque<>();
        while (m.find()) {
            String tag = m.group();
            if (m.group(1) != null) {
                Matcher size = FONT_SIZE.matcher(m.group(1));
                String inner = size.find() ? SIZE_TAG + size.group(1) : "";
                open.push(inner);
                if (!inner.isEmpty()) {
                    tag = tag + "<" + inner + ">";
                }
            } else if (!open.isEmpty() && !open.peek().isEmpty()) {
                tag = "</" + open.pop() + ">" + tag;
            } else if (!open.isEmpty()) {
                open.pop();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(tag));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static class SizeTagHandler implements android.text.Html.TagHandler {

        private final Deque<Integer> starts = new ArrayDeque<>();

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (!tag.toLowerCase().startsWith(SIZE_TAG)) {
                return;
            }
            if (opening) {
                starts.push(output.length());
            } else if (!starts.isEmpty()) {
                int start = starts.pop();
                if (output.length() > start) {
                    int size = Integer.parseInt(tag.substring(SIZE_TAG.length()));
                    output.setSpan(new FontSizeSpan(size), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
