/*
 * Keeps a font-size toolbar entry in step with the text. createView inflates the panel layout
 * once, getAction wraps that view in a FontSizePanel built for the chosen size type, and
 * updateState reads the size at the cursor and pushes it to the panel. createView must run with a
 * non-null context before getAction, or the panel receives a null view.
 */
package com.chinalwb.are.styles.format;

import android.content.Context;
import android.text.Editable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.view.LayoutInflater;
import android.view.View;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.R;
import com.chinalwb.are.styles.toolbar.MyToolBar;
import com.chinalwb.are.styles.StyleAction;
import com.chinalwb.are.styles.format.impl.FontSizePanel;

public class FontSizeStyle extends BaseStyle {

    /**
     * Size family chosen by the constructor; it sets the fallback size in updateState and is
     * passed on to the panel.
     */
    private MyToolBar.FontSizeType textType = MyToolBar.FontSizeType.TITLE;


    public FontSizeStyle(MyToolBar.FontSizeType textType){
        this.textType = textType;
    }

    @Override
    public StyleAction getAction() {
        if (action == null) {
            AREditText editText = getEditText();
            action = new FontSizePanel(editText, view, textType);
        }
        return action;
    }

    @Override
    public View createView(Context context) {
        if (context == null) {
            return view;
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_font_size, null);
        }
        return view;
    }

    @Override
    public void updateState(int selectionStart, int selectionEnd) {
           //默认值
        int fontSize = 16;
        switch (textType){
            case TXT:
                fontSize = 12;
                break;
            default:
                break;
        }

        AREditText editText = getEditText();
        Editable editable = editText.getEditableText();

        // Only a collapsed cursor is handled; when a range is selected the panel is left
        // untouched.
        if (selectionStart == selectionEnd) {
            // With the cursor after position 0, this inspects the character just before it; e.g.
            // cursor at 5 reads spans over [4,5]. The else branch therefore runs only for a cursor
            // at 0.
            if (selectionStart > 0 && selectionStart == selectionEnd) {
                CharacterStyle[] styles = editable.getSpans(selectionStart - 1, selectionStart, CharacterStyle.class);
                //获取当前文本的字号
                for (int i = 0; i < styles.length; i++) {
                    // When several AbsoluteSizeSpans match, the last one in the array wins.
                    if (styles[i] instanceof AbsoluteSizeSpan) {
                        AbsoluteSizeSpan absoluteSizeSpan = (AbsoluteSizeSpan)styles[i];
                        fontSize = absoluteSizeSpan.getSize();
                    }
                }
            } else {
                CharacterStyle[] styles = editable.getSpans(selectionStart, selectionEnd, CharacterStyle.class);
                //获取当前文本的字号
                for (int i = 0; i < styles.length; i++) {
                    if (styles[i] instanceof AbsoluteSizeSpan) {
                        AbsoluteSizeSpan absoluteSizeSpan = (AbsoluteSizeSpan)styles[i];
                        fontSize = absoluteSizeSpan.getSize();
                    }
                }
            }
            // The panel exists only after getAction has run; before that, the size read here is
            // dropped.
            if (action != null && action instanceof FontSizePanel){
                FontSizePanel fontSizePanel = (FontSizePanel)action;
                fontSizePanel.setFontSize(fontSize);
                fontSizePanel.updateIcons(fontSize);
            }
        }
    }
}
