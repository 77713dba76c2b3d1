/*
 * Lets the user edit rich text in an AREditText and hands the result back to the caller as HTML.
 * start() passes the initial HTML and a font-size type as extras and opens this screen for a
 * result. initData() reads those extras, picks the toolbar's font-size mode, attaches the toolbar
 * to the editor and loads the HTML. Saving calls back(), which returns the edited HTML under the
 * same extra key, while the back arrow finishes without setting a result.
 */
package com.yb315.skb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import butterknife.BindView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolbar.MyToolBar;
import com.gyf.immersionbar.ImmersionBar;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.utils.WeChatUtils;
import com.yb315.skb.lib_base.util.StringUtils;

/**
 * Description: 编辑文本
 */
public class EditTxtActivity extends BaseActivity {

    @BindView(R.id.arEditText)
    AREditText mEditText;

    @BindView(R.id.areToolbar)
    MyToolBar mToolbar;

    @BindView(R.id.edit_scroll)
    ScrollView edit_scroll;

    /**
     * Initial HTML from the caller; it is null if the caller sent no such extra.
     */
    private String text = "";
    private int fontSizeType = 0;

    public static void start(Activity activity, int requestCode, String txt, int fontSizeType) {
        Intent intent = new Intent(activity, EditTxtActivity.class);
        intent.putExtra("EXTRA_EDIT_TXT", txt);
        intent.putExtra("EXTRA_FONT_SIZE_TYPE", fontSizeType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_txt;
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        setTitleAndBack("编辑文本", false);
        setTitleColor(R.color.black_333333);
        setLeftIconAndClick(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setToolbarBackground(R.color.white);
        setRightTextAndClick("保存", R.color.color_448BFF, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        Intent intent = getIntent();
        text = intent.getStringExtra("EXTRA_EDIT_TXT");
        fontSizeType = intent.getIntExtra("EXTRA_FONT_SIZE_TYPE", 0);
        // 0 selects the title font mode and 1 the body mode; any other value leaves the toolbar's
        // own default.
        switch (fontSizeType) {
            case 0: //标题
                mToolbar.setFontSizeType(MyToolBar.FontSizeType.TITLE);
                break;
            case 1: //正文
                mToolbar.setFontSizeType(MyToolBar.FontSizeType.TXT);
                break;
        }

        mEditText.setToolbar(mToolbar);
        // Empty or missing text skips fromHtml, so the editor starts blank.
        if (!StringUtils.isEmpty(text)) {
            mEditText.fromHtml(text);
        }

        initListeners();
    }

    private void initListeners() {
        edit_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent containers not to intercept this gesture, so the scroll view
                // keeps it.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Every finger lift, including the end of a scroll, makes the editor focusable and
                // shows the soft keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mEditText.setFocusable(true);
                    mEditText.setFocusableInTouchMode(true);
                    WeChatUtils.showSoftInput(mEditText);
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to the toolbar; this screen starts no activity for a result
        // itself.
        mToolbar.onActivityResult(requestCode, resultCode, data);
    }

    private void back() {
        Intent intent = new Intent();
        // Takes the HTML from the toolbar's editor and returns it with RESULT_OK under the same
        // key start() used.
        intent.putExtra("EXTRA_EDIT_TXT", mToolbar.getEditText().getHtml());
        setResult(RESULT_OK, intent);
        finish();
    }
}
