/*
 * Backs the three-button font-size panel. The constructor finds the big, middle and small buttons
 * in the given view, highlights the default size and wires the clicks. Each click maps to a size
 * by family (TITLE 20/18/16, TXT 16/14/12); setFontSize stores that size and applies a
 * FontSizeSpan to any selected text, and updateIcons highlights the matching button. The fontSize
 * field is shared by these paths and by createSpan, so the last call to setFontSize, updateIcons
 * or applySize decides the size of new spans.
 */
package com.chinalwb.are.styles.format.impl;

import android.text.Editable;
import android.view.View;
import android.widget.ImageView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.R;
import com.chinalwb.are.spans.FontSizeSpan;
import com.chinalwb.are.styles.SpanItem;
import com.chinalwb.are.styles.toolbar.MyToolBar;

public class FontSizePanel extends SpanItem<FontSizeSpan> {

    /**
     * Chooses the size triple and the icon mapping; it must be set before bindViews runs, as the
     * constructor does.
     */
    private MyToolBar.FontSizeType textType = MyToolBar.FontSizeType.TITLE;


    private AREditText editText;

    private View view;

    /**
     * These buttons are looked up inside the panel view. findViewById returns null if the layout
     * lacks these ids, and the later calls on them would then throw.
     */
    private ImageView bigButton;
    private ImageView middleButton;
    private ImageView smallButton;

    /**
     * 字号
     */
    private int fontSize = 16;

    /**
     * size 是否改变过
     */
    private boolean sizeChanged = true;

    public FontSizePanel(AREditText editText, View view, MyToolBar.FontSizeType textType) {
        super(editText.getContext());
        this.editText = editText;
        this.view = view;
        this.textType = textType;
        // Order matters here: bindViews needs textType and the view, and setupClickListeners needs
        // the buttons that bindViews looked up.
        bindViews(this.view);
        setupClickListeners();
    }

    private void bindViews(View view) {

        bigButton = view.findViewById(R.id.iv_font_size_big);
        middleButton = view.findViewById(R.id.iv_font_size_middle);
        smallButton = view.findViewById(R.id.iv_font_size_small);

        // The initial highlight is the smallest size of each family, 16 for TITLE and 12 for TXT;
        // any other type shows no highlight.
        switch (textType){
            case TITLE:
                updateIcons(16);
                break;

            case TXT:
                updateIcons(12);
                break;

            default:
                break;
        }
    }

    private void setupClickListeners() {
        // The big button gives 20 for TITLE and 16 for TXT. Each click both applies the size and
        // updates the icons, so the highlight follows the click even with no selection.
        bigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (textType){
                    case TITLE:
                        setFontSize(20);
                        updateIcons(20);
                        break;

                    case TXT:
                        setFontSize(16);
                        updateIcons(16);
                        break;

                    default:
                        break;
                }

            }
        });

        // The middle button gives 18 for TITLE and 14 for TXT.
        middleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (textType){
                    case TITLE:
                        setFontSize(18);
                        updateIcons(18);
                        break;

                    case TXT:
                        setFontSize(14);
                        updateIcons(14);
                        break;

                    default:
                        break;
                }



            }
        });

        // The small button gives 16 for TITLE and 12 for TXT, matching the initial highlight from
        // bindViews.
        smallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (textType){
                    case TITLE:
                        setFontSize(16);
                        updateIcons(16);
                        break;

                    case TXT:
                        setFontSize(12);
                        updateIcons(12);
                        break;

                    default:
                        break;
                }


            }
        });
    }

    /**
     * Only a non-empty selection gets a span; with a bare cursor the size is just remembered in
     * fontSize. For example, selection [3,7] at 18 passes range 3..7 and size 18 to applySpan.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;

        // 标记字号已改变
        sizeChanged = true;

        // 设置光标选中的字号
        if (editText != null) {
            Editable editable = editText.getEditableText();
            int selectionStart = editText.getSelectionStart();
            int selectionEnd = editText.getSelectionEnd();
            if (selectionEnd > selectionStart) {
                // -- select some text --
                applySpan(editable, selectionStart, selectionEnd, fontSize);
            }
        }
    }

    /**
     * Also overwrites fontSize without touching the text, so updateState can reflect the size
     * under the cursor. A size outside the current family, such as 14 for TITLE, leaves the icons
     * as they were.
     */
    public void updateIcons(int size){
        this.fontSize = size;

        switch (textType){
            case TITLE:
                switch (size){
                    case 16:
                        bigButton.setImageResource(R.drawable.icon_style_font_size_big);
                        middleButton.setImageResource(R.drawable.icon_style_font_size_mid);
                        smallButton.setImageResource(R.drawable.icon_style_font_size_small_p);

                        bigButton.setBackgroundColor(0x00FFFFFF);
                        middleButton.setBackgroundColor(0x00FFFFFF);
                        // The selected button gets the opaque 0xFF5496FF background and the others
                        // a fully transparent one.
                        smallButton.setBackgroundColor(0xFF5496FF);
                        break;

                    case 20:
                        bigButton.setImageResource(R.drawable.icon_style_font_size_big_p);
                        middleButton.setImageResource(R.drawable.icon_style_font_size_mid);
                        smallButton.setImageResource(R.drawable.icon_style_font_size_small);

                        bigButton.setBackgroundColor(0xFF5496FF);
                        middleButton.setBackgroundColor(0x00FFFFFF);
                        smallButton.setBackgroundColor(0x00FFFFFF);
                        break;

                    case 18:
                        bigButton.setImageResource(R.drawable.icon_style_font_size_big);
                        middleButton.setImageResource(R.drawable.icon_style_font_size_mid_p);
                        smallButton.setImageResource(R.drawable.icon_style_font_size_small);

                        bigButton.setBackgroundColor(0x00FFFFFF);
                        middleButton.setBackgroundColor(0xFF5496FF);
                        smallButton.setBackgroundColor(0x00FFFFFF);
                        break;
                }

                break;

            case TXT:
                switch (size){
                    case 16:
                        bigButton.setImageResource(R.drawable.icon_style_font_size_big_p);;
                        middleButton.setImageResource(R.drawable.icon_style_font_size_mid);
                        smallButton.setImageResource(R.drawable.icon_style_font_size_small);

                        bigButton.setBackgroundColor(0xFF5496FF);
                        middleButton.setBackgroundColor(0x00FFFFFF);
                        smallButton.setBackgroundColor(0x00FFFFFF);
                        break;

                    case 12:
                        bigButton.setImageResource(R.drawable.icon_style_font_size_big);
                        middleButton.setImageResource(R.drawable.icon_style_font_size_mid);
                        smallButton.setImageResource(R.drawable.icon_style_font_size_small_p);

                        bigButton.setBackgroundColor(0x00FFFFFF);
                        middleButton.setBackgroundColor(0x00FFFFFF);
                        smallButton.setBackgroundColor(0xFF5496FF);
                        break;

                    case 14:
                        bigButton.setImageResource(R.drawable.icon_style_font_size_big);;
                        middleButton.setImageResource(R.drawable.icon_style_font_size_mid_p);
                        smallButton.setImageResource(R.drawable.icon_style_font_size_small);

                        bigButton.setBackgroundColor(0x00FFFFFF);
                        middleButton.setBackgroundColor(0xFF5496FF);
                        smallButton.setBackgroundColor(0x00FFFFFF);
                        break;
                }

                break;

            default:
                break;
        }

    }

    @Override
    protected void applyIfChanged(Editable editable, int start, int end, FontSizeSpan span) {
        // Reapplies the current size only when the existing span differs, e.g. a 16 span while
        // fontSize is 18; equal sizes are left alone.
        if (span.getSize() != fontSize) {
            applySpan(editable, start, end, fontSize);
        }
    }

    @Override
    protected void applySize(int fontSize) {
        // Changes only the stored size, not the text or the icons.
        this.fontSize = fontSize;
    }

    public FontSizeSpan createSpan() {
        // Uses whatever fontSize holds at call time; createSpanFor takes the size explicitly
        // instead.
        return new FontSizeSpan(fontSize);
    }

    @Override
    protected FontSizeSpan createSpanFor(int size) {
        return new FontSizeSpan(size);
    }


    @Override
    public boolean isChecked() {
        // sizeChanged is private, starts true and is only ever set to true, so this always reports
        // true.
        return sizeChanged;
    }

    @Override
    public void setChecked(boolean checked) {
        // Nothing to do here.
    }

    @Override
    public ImageView getButton() {
        // The panel has three buttons rather than one, so there is no single button to return.
        return null;
    }

}
