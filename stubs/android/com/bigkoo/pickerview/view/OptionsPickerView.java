// Stand-in for Android-PickerView 4.x (not served): a one-level options picker. show() adds a
// shaded layer to the activity's content view with a bottom panel: cancel, title and submit
// texts over a list of the options (toString() of each). Tapping an option highlights it and
// reports the change; submit reports the highlighted index to the select listener and closes;
// cancel or a tap on the shade closes.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private static final int TEXT_COLOR_OUT = 0xFFA8A8A8;

    private final PickerOptions options;
    private List<T> items = new ArrayList<T>();
    private int selected;
    private OnDismissListener dismissListener;
    private FrameLayout root;
    private LinearLayout list;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
        this.selected = options.option1;
    }

    public void setPicker(List<T> optionsItems) {
        // Only one level is taken here, while the library also has setPicker overloads with second
        // and third option lists; so options2 and options3 are always reported as 0.
        items = optionsItems == null ? new ArrayList<T>() : optionsItems;
        fillList();
    }

    public void setSelectOptions(int option1) {
        selected = option1;
        highlight();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public boolean isShowing() {
        return root != null;
    }

    public void show() {
        if (root != null) {
            return;
        }
        Context context = options.context;
        root = new FrameLayout(context);
        root.setBackgroundColor(0x60000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        panel.setBackgroundColor(options.bgColorWheel);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(panel, panelParams);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.bgColorTitle);
        TextView cancel = text(context, options.textContentCancel, options.textColorCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = text(context, options.textContentTitle, options.textColorTitle);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(context, options.textContentConfirm, options.textColorConfirm);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.optionsSelectListener != null) {
                    // The highlighted index is clamped into the list, so with 3 options and
                    // selected 5 this reports 2.
                    int option1 = Math.max(0, Math.min(selected, items.size() - 1));
                    options.optionsSelectListener.onOptionsSelect(option1, 0, 0, v);
                }
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        panel.addView(bar);

        View divider = new View(context);
        divider.setBackgroundColor(options.dividerColor);
        panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        panel.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (220 * context.getResources().getDisplayMetrics().density)));
        fillList();

        ViewGroup content = activityOf(context).findViewById(android.R.id.content);
        content.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (root == null) {
            return;
        }
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        root = null;
        list = null;
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    private void fillList() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            // Each option shows String.valueOf(item), while the library shows getPickerViewText()
            // for items that implement its IPickerViewData.
            TextView option = text(options.context, String.valueOf(items.get(i)), TEXT_COLOR_OUT);
            option.setGravity(Gravity.CENTER);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = index;
                    highlight();
                    if (options.optionsSelectChangeListener != null) {
                        options.optionsSelectChangeListener.onOptionsSelectChanged(index, 0, 0);
                    }
                }
            });
            list.addView(option, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        highlight();
    }

    private void highlight() {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            ((TextView) list.getChildAt(i)).setTextColor(i == selected ? options.textColorCenter : TEXT_COLOR_OUT);
        }
    }

    private static TextView text(Context context, String text, int color) {
        TextView view = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(color);
        return view;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
