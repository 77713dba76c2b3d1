/*
 * Builds a two-row formatting toolbar for an AREditText: a hidden panel row on top and a row of
 * four tabs (style, font size, alignment, color) below. Construction reads the font-size mode from
 * XML attributes, inflates both rows, then creates bold, italic and underline, font-size, three
 * alignment and color items. Each item is registered through addToolItem, so it is bound to this
 * toolbar and listed in toolItems. Tapping a tab shows the panel with only that tab's sub-layout
 * visible and highlights the tab; tapping the highlighted tab again hides the panel, and a
 * DialogShowListener hears each change. Which tab is open is tracked only by whether its TextView
 * has a background.
 */
package com.chinalwb.are.styles.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.DimenUtils;
import com.chinalwb.are.R;
import com.chinalwb.are.styles.format.AlignCenterItem;
import com.chinalwb.are.styles.format.AlignLeftItem;
import com.chinalwb.are.styles.format.AlignRightItem;
import com.chinalwb.are.styles.format.BoldItem;
import com.chinalwb.are.styles.format.ColorItem;
import com.chinalwb.are.styles.format.FontSizeStyle;
import com.chinalwb.are.styles.format.ItalicStyle;
import com.chinalwb.are.styles.format.Style;
import com.chinalwb.are.styles.format.UnderlineStyle;

import java.util.ArrayList;
import java.util.List;

public class MyToolBar extends LinearLayout implements ToolBar {

    /**
     * Holds the constructor's context, which must be an Activity; it is used for inflating
     * layouts, reading resources and styled attributes, and dp conversions.
     */
    private Context activity;
    private AREditText editText;
    /**
     * Every Style registered through addToolItem, in registration order; onActivityResult and
     * getToolItems expose this list.
     */
    private List<Style> toolItems = new ArrayList<>();
    /**
     * Font-size mode handed to FontSizeStyle; overwritten first by the XML attribute in
     * readAttributes and later by setFontSizeType.
     */
    private FontSizeType fontSizeType = FontSizeType.TITLE;
    /**
     * Selected alignment: 0 left, 1 center, 2 right. Any other value matches no case in
     * performAlignmentAction or updateAlignmentChecked, so both then do nothing.
     */
    private int alignmentType = 0;

    private RelativeLayout styleContainer;
    private RelativeLayout fontSizeContainer;
    private RelativeLayout alignmentContainer;
    private RelativeLayout colorContainer;
    private TextView styleText;
    private TextView fontSizeText;
    private TextView alignmentText;
    private TextView colorText;

    private LinearLayout styleLayout;
    private LinearLayout fontSizeLayout;
    private LinearLayout alignmentLayout;
    private LinearLayout colorLayout;
    /**
     * Top panel row holding the four sub-layouts; the tab click handlers show or hide it as a
     * whole.
     */
    View dialogView;

    /**
     * These items are kept in fields so setFontSizeType can re-register the same instances after
     * clearing toolItems.
     */
    private Style boldItem;
    private Style italicItem;
    private Style underlineItem;

    private Style fontSizeItem;

    private AlignLeftItem alignLeftItem;
    private AlignCenterItem alignCenterItem;
    private AlignRightItem alignRightItem;

    private Style colorItem;

    private DialogShowListener dialogShowListener;

    public MyToolBar(Context context) {
        this(context, null);
    }

    public MyToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast throws ClassCastException unless the context passed in is an Activity instance.
        activity = (Activity) context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Order matters: attributes are read first so fontSizeType is set before initFontSizeItems
        // builds its FontSizeStyle, and initViews must run before the init*Items methods, which
        // add views into the sub-layouts it looks up.
        readAttributes(attrs);
        initViews();
        initStyleItems();
        initFontSizeItems();
        initAlignmentItems();
        initColorItems();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = activity.obtainStyledAttributes(attrs,
                R.styleable.myToolbar);

        // The attribute holds an enum ordinal; when absent the default is TITLE's ordinal.
        int fontSizeType = ta.getInt(R.styleable.myToolbar_fontSizeType, FontSizeType.TITLE.ordinal());

        // Maps the ordinal back to the enum: 0 gives TITLE, 1 gives TXT, and any other integer
        // throws ArrayIndexOutOfBoundsException.
        this.fontSizeType = FontSizeType.values()[fontSizeType];

        // TypedArray must be recycled once its values are read.
        ta.recycle();
    }

    /**
     * Add style to tool bar
     */
    public void addToolItem(Style item) {
        // The item is bound to this toolbar before it is listed. Duplicates are not checked, so
        // adding the same item twice lists it twice.
        item.attachToolBar(this);
        toolItems.add(item);
    }

    @Override
    public List<Style> getToolItems() {
        return toolItems;
    }

    @Override
    public void setEditText(AREditText edittext) {
        this.editText = edittext;
    }

    @Override
    public AREditText getEditText() {
        return this.editText;
    }

    /**
     * Every registered item receives every result, whatever the request code, in the order the
     * items were added.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Style s : toolItems) {
            s.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViews() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOrientation(VERTICAL);
        setLayoutParams(params);
        setBackgroundColor(getResources().getColor(R.color.color_transport));

        // Inflated without a parent, so the XML root's layout params are dropped; params2 below
        // supplies them.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.item_my_toolbar_dialog, null);
        styleLayout = dialogView.findViewById(R.id.ly_style);
        fontSizeLayout = dialogView.findViewById(R.id.ly_font_size);
        alignmentLayout = dialogView.findViewById(R.id.ly_alignment);
        colorLayout = dialogView.findViewById(R.id.ly_color);
        // Added before bottomView, so in this vertical layout the panel sits above the tab row.
        addView(dialogView);
        // The panel starts hidden, matching the all-unhighlighted tab state.
        dialogView.setVisibility(GONE);

        View bottomView = LayoutInflater.from(activity).inflate(R.layout.item_my_toolbar_content, null);
        styleContainer = bottomView.findViewById(R.id.rl_style);
        fontSizeContainer = bottomView.findViewById(R.id.rl_font_size);
        alignmentContainer = bottomView.findViewById(R.id.rl_alignment);
        colorContainer = bottomView.findViewById(R.id.rl_color);
        styleText = bottomView.findViewById(R.id.tv_style);
        fontSizeText = bottomView.findViewById(R.id.tv_font_size);
        alignmentText = bottomView.findViewById(R.id.tv_alignment);
        colorText = bottomView.findViewById(R.id.tv_color);

        addView(bottomView);

        LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 10dp gap between the panel and the tab row.
        params2.bottomMargin = DimenUtils.dpToPx(activity, 10.0F);
        dialogView.setLayoutParams(params2);
        // Positions the style, font-size and alignment sub-layouts; the color sub-layout keeps its
        // inflated params.
        layoutStyleDialog();
        layoutFontSizeDialog();
        layoutAlignmentDialog();
        styleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null background means this tab is not highlighted, because setTextViewChecked
                // clears it on uncheck. So this click opens the panel; otherwise the tab was open
                // and the click closes it.
                if (styleText.getBackground() == null) {
                    dialogView.setVisibility(VISIBLE);
                    setViewChecked(styleText);
                    if (dialogShowListener != null) {
                        dialogShowListener.onDialogVisibilityChanged(true);
                    }
                } else {
                    dialogView.setVisibility(GONE);
                    setViewChecked(null);
                    if (dialogShowListener != null) {
                        dialogShowListener.onDialogVisibilityChanged(false);
                    }
                }
                // This switching runs in both branches, so after a close the style sub-layout
                // stays selected inside the hidden panel.
                styleLayout.setVisibility(VISIBLE);
                fontSizeLayout.setVisibility(GONE);
                alignmentLayout.setVisibility(GONE);
                colorLayout.setVisibility(GONE);

            }
        });
        fontSizeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the style tab, keyed on fontSizeText's background.
                if (fontSizeText.getBackground() == null) {
                    dialogView.setVisibility(VISIBLE);
                    setViewChecked(fontSizeText);
                    if (dialogShowListener != null) {
                        dialogShowListener.onDialogVisibilityChanged(true);
                    }
                } else {
                    dialogView.setVisibility(GONE);
                    setViewChecked(null);
                    if (dialogShowListener != null) {
                        dialogShowListener.onDialogVisibilityChanged(false);
                    }
                }
                styleLayout.setVisibility(GONE);
                fontSizeLayout.setVisibility(VISIBLE);
                alignmentLayout.setVisibility(GONE);
                colorLayout.setVisibility(GONE);

            }
        });
        alignmentContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the style tab, keyed on alignmentText's background.
                if (alignmentText.getBackground() == null) {
                    dialogView.setVisibility(VISIBLE);
                    setViewChecked(alignmentText);
                    if (dialogShowListener != null) {
                        dialogShowListener.onDialogVisibilityChanged(true);
                    }
                } else {
                    dialogView.setVisibility(GONE);
                    setViewChecked(null);
                    if (dialogShowListener != null) {
                        dialogShowListener.onDialogVisibilityChanged(false);
                    }
                }
                styleLayout.setVisibility(GONE);
                fontSizeLayout.setVisibility(GONE);
                alignmentLayout.setVisibility(VISIBLE);
                colorLayout.setVisibility(GONE);
            }
        });
        colorContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the style tab, keyed on colorText's background.
                if (colorText.getBackground() == null) {
                    dialogView.setVisibility(VISIBLE);
                    setViewChecked(colorText);
                    if (dialogShowListener != null) {
                        dialogShowListener.onDialogVisibilityChanged(true);
                    }
                } else {
                    dialogView.setVisibility(GONE);
                    setViewChecked(null);
                    if (dialogShowListener != null) {
                        dialogShowListener.onDialogVisibilityChanged(false);
                    }
                }
                styleLayout.setVisibility(GONE);
                fontSizeLayout.setVisibility(GONE);
                alignmentLayout.setVisibility(GONE);
                colorLayout.setVisibility(VISIBLE);
            }
        });
    }

    private void layoutStyleDialog() {
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, height);
        // The style sub-layout spans the full width with a 7dp left inset.
        params2.leftMargin = DimenUtils.dpToPx(activity, 7.0F);
        styleLayout.setLayoutParams(params2);
    }

    private void layoutFontSizeDialog() {
        int width = DimenUtils.dpToPx(activity, 96.0F);
        int height = DimenUtils.dpToPx(activity, 36.0F);
        // Splits the screen width into four equal tab slots. At 1080px width and density 3,
        // unitWidth is 270 and width is 288.
        int unitWidth = DimenUtils.screenWidth(activity) / 4;
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, height);
        // Centers the 96dp panel under the second slot: 270 + 135 - 144 = 261px in the example
        // above.
        params2.leftMargin = unitWidth + unitWidth / 2 - width / 2;
        fontSizeLayout.setLayoutParams(params2);
    }

    private void layoutAlignmentDialog() {
        int width = DimenUtils.dpToPx(activity, 96.0F);
        int height = DimenUtils.dpToPx(activity, 36.0F);
        int unitWidth = DimenUtils.screenWidth(activity) / 4;
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, height);
        // Centers the panel under the third slot: 540 + 135 - 144 = 531px for a 1080px screen at
        // density 3.
        params2.leftMargin = unitWidth * 2 + unitWidth / 2 - width / 2;
        alignmentLayout.setLayoutParams(params2);
    }

    /**
     * Highlights the tab whose id matches view and resets the other three to their plain icons. A
     * null view resets all four, which is how the handlers mark the panel closed; an id matching
     * none of the four tabs changes nothing.
     */
    private void setViewChecked(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.tv_style) {
                setTextViewChecked(styleText, true, R.drawable.icon_style_i_p);
                setTextViewChecked(fontSizeText, false, R.drawable.icon_style_font_size);
                setTextViewChecked(alignmentText, false, R.drawable.icon_style_range);
                setTextViewChecked(colorText, false, R.drawable.icon_style_font_color);
            } else if (id == R.id.tv_font_size) {
                setTextViewChecked(styleText, false, R.drawable.icon_style_i);
                setTextViewChecked(fontSizeText, true, R.drawable.icon_style_font_size_p);
                setTextViewChecked(alignmentText, false, R.drawable.icon_style_range);
                setTextViewChecked(colorText, false, R.drawable.icon_style_font_color);
            } else if (id == R.id.tv_alignment) {
                setTextViewChecked(styleText, false, R.drawable.icon_style_i);
                setTextViewChecked(fontSizeText, false, R.drawable.icon_style_font_size);
                setTextViewChecked(alignmentText, true, R.drawable.icon_style_range_p);
                setTextViewChecked(colorText, false, R.drawable.icon_style_font_color);
            } else if (id == R.id.tv_color) {
                setTextViewChecked(styleText, false, R.drawable.icon_style_i);
                setTextViewChecked(fontSizeText, false, R.drawable.icon_style_font_size);
                setTextViewChecked(alignmentText, false, R.drawable.icon_style_range);
                setTextViewChecked(colorText, true, R.drawable.icon_style_font_color_p);
            }
        } else {
            setTextViewChecked(styleText, false, R.drawable.icon_style_i);
            setTextViewChecked(fontSizeText, false, R.drawable.icon_style_font_size);
            setTextViewChecked(alignmentText, false, R.drawable.icon_style_range);
            setTextViewChecked(colorText, false, R.drawable.icon_style_font_color);
        }
    }

    private void setTextViewChecked(TextView textView, boolean checked, int drawableId) {
        if (checked) {
            // This non-null background is what the click handlers read as an open tab.
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_color_5496ff_15dp));
            textView.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_999999));
            // Clearing the background is what lets the next click on this tab reopen the panel.
            textView.setBackgroundDrawable(null);
        }
        setTextViewDrawable(textView, drawableId);
    }

    private void setTextViewDrawable(TextView textView, int drawableId) {
        Drawable drawable2 = activity.getResources().getDrawable(drawableId);
        // setCompoundDrawables draws nothing without bounds, so the minimum width and height are
        // used as the size; the icon sits left of the text.
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        textView.setCompoundDrawables(drawable2, null, null, null);
    }

    private void initStyleItems() {
        boldItem = new BoldItem();
        addToolItem(boldItem);
        // Views are created here but attached only after the shared container is inflated below.
        View viewBold = boldItem.createView(activity);

        italicItem = new ItalicStyle();
        addToolItem(italicItem);
        View viewItalic = italicItem.createView(activity);

        underlineItem = new UnderlineStyle();
        addToolItem(underlineItem);
        View viewUnderline = underlineItem.createView(activity);
        // The same container layout is used by initAlignmentItems; each call inflates its own
        // instance.
        View layout = LayoutInflater.from(activity).inflate(R.layout.item_my_style_alignment, null);
        LinearLayout ly_container = layout.findViewById(R.id.ly_container);
        styleLayout.addView(layout);

        ly_container.addView(viewBold);
        ly_container.addView(viewItalic);
        ly_container.addView(viewUnderline);
    }

    private void initFontSizeItems() {
        // Uses the mode set by readAttributes, since init reads attributes before building items.
        fontSizeItem = new FontSizeStyle(fontSizeType);
        addToolItem(fontSizeItem);
        View viewItem = fontSizeItem.createView(activity);
        fontSizeLayout.addView(viewItem);
    }

    /**
     * Re-registers the kept items and builds a new FontSizeStyle for the given mode, replacing the
     * view shown in the font-size sub-layout.
     */
    public void setFontSizeType(FontSizeType fontSizeType) {
        this.fontSizeType = fontSizeType;
        // Each current item, including the old font-size item, is attached to a null toolbar
        // before the list is emptied.
        for (Style style : toolItems) {
            style.attachToolBar(null);
        }
        // Clearing before re-adding keeps each kept item listed once; the old FontSizeStyle is not
        // added back.
        toolItems.clear();
        addToolItem(boldItem);
        addToolItem(italicItem);
        addToolItem(underlineItem);
        addToolItem(alignLeftItem);
        addToolItem(alignCenterItem);
        addToolItem(alignRightItem);
        addToolItem(colorItem);
        // Removes the old font-size view so only the new item's view is shown.
        fontSizeLayout.removeAllViews();
        Style newFontSizeItem = new FontSizeStyle(this.fontSizeType);
        addToolItem(newFontSizeItem);
        View viewItem = newFontSizeItem.createView(activity);
        fontSizeLayout.addView(viewItem);
    }

    private void initAlignmentItems() {
        alignLeftItem = new AlignLeftItem();
        addToolItem(alignLeftItem);
        View viewLeft = alignLeftItem.createView(activity);

        alignCenterItem = new AlignCenterItem();
        addToolItem(alignCenterItem);
        View viewCenter = alignCenterItem.createView(activity);

        alignRightItem = new AlignRightItem();
        addToolItem(alignRightItem);
        View viewRight = alignRightItem.createView(activity);
        View layout = LayoutInflater.from(activity).inflate(R.layout.item_my_style_alignment, null);
        LinearLayout ly_container = layout.findViewById(R.id.ly_container);
        alignmentLayout.addView(layout);

        ly_container.addView(viewLeft);
        ly_container.addView(viewCenter);
        ly_container.addView(viewRight);
        // alignmentType starts at 0, so the left item is checked initially.
        updateAlignmentChecked();

        // Each alignment listener records its index and redraws the check marks, so only one of
        // the three is ever checked.
        alignLeftItem.setOnAlignLeftListener(new AlignLeftItem.OnAlignLeftListener() {
            @Override
            public void onAlignChanged() {
                alignmentType = 0;
                updateAlignmentChecked();
            }
        });

        alignCenterItem.setOnAlignCenterListener(new AlignCenterItem.OnAlignCenterListener() {
            @Override
            public void onAlignChanged() {
                alignmentType = 1;
                updateAlignmentChecked();
            }
        });

        alignRightItem.setOnAlignRightListener(new AlignRightItem.OnAlignRightListener() {
            @Override
            public void onAlignChanged() {
                alignmentType = 2;
                updateAlignmentChecked();
            }
        });
    }

    /**
     * Reapplies whichever alignment was last recorded by the item listeners or
     * setAlignmentViewCheckedType.
     */
    public void performAlignmentAction() {
        switch (alignmentType) {
            case 0:
                alignLeftItem.performAction();
                break;
            case 1:
                alignCenterItem.performAction();
                break;
            case 2:
                alignRightItem.performAction();
                break;
        }
    }

    /**
     * Sets exactly one of the three items checked for indices 0 to 2; other values leave the marks
     * as they were.
     */
    private void updateAlignmentChecked() {
        switch (alignmentType) {
            case 0:
                alignLeftItem.setChecked(true);
                alignCenterItem.setChecked(false);
                alignRightItem.setChecked(false);
                break;
            case 1:
                alignLeftItem.setChecked(false);
                alignCenterItem.setChecked(true);
                alignRightItem.setChecked(false);
                break;
            case 2:
                alignLeftItem.setChecked(false);
                alignCenterItem.setChecked(false);
                alignRightItem.setChecked(true);
                break;
        }
    }

    /**
     * Stores the index only and does not redraw the check marks; performAlignmentAction will use
     * the stored value.
     */
    public void setAlignmentViewCheckedType(int alignmentType) {
        this.alignmentType = alignmentType;
    }

    private void initColorItems() {
        colorItem = new ColorItem();
        addToolItem(colorItem);
        View viewColor = colorItem.createView(activity);
        // The color sub-layout gets the item's view directly, with no shared container.
        colorLayout.addView(viewColor);
    }

    public void setDialogShowListener(DialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }

    /**
     * Receives true when a tab opens the panel and false when the open tab is tapped again.
     */
    public interface DialogShowListener {
        void onDialogVisibilityChanged(boolean shown);
    }

    /**
     * Declaration order fixes the ordinals stored in the fontSizeType XML attribute: TITLE is 0
     * and TXT is 1.
     */
    public enum FontSizeType {
        TITLE, TXT
    }
}
