/*
 * Binds MainActivity's bottom tab bar: the constructor finds the radio group and four tab buttons
 * in the source view and stores them in the activity's fields. Utils.findRequiredViewAsType fails
 * at once if an id is missing or its view is of another type. unbind nulls those same fields and
 * can run only once per binding.
 */
package com.yb315.skb.ui.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yb315.skb.R;

/**
 * MainActivity视图绑定（ViewBinding）类
 * 使用ButterKnife实现View的依赖注入
 *
 */
public class MainActivity_ViewBinding implements Unbinder {
    
    private MainActivity target;
    
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        
        // 绑定底部RadioGroup
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
        // 绑定首页Tab按钮
        target.mHomeRb = Utils.findRequiredViewAsType(source, R.id.rb_home, "field 'mHomeRb'", RadioButton.class);
        // 绑定名片Tab按钮
        target.mBusinessCardRb = Utils.findRequiredViewAsType(source, R.id.rb_business_card, "field 'mBusinessCardRb'", RadioButton.class);
        // 绑定查找Tab按钮
        target.mFindRb = Utils.findRequiredViewAsType(source, R.id.rb_find, "field 'mFindRb'", RadioButton.class);
        // 绑定我Tab按钮
        target.mMyRb = Utils.findRequiredViewAsType(source, R.id.rb_my, "field 'mMyRb'", RadioButton.class);
    }
    
    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Target is read into a local and then nulled before the fields are cleared, so a second
        // unbind call throws here instead of clearing an activity twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        // 清空所有视图引用
        target.mRadioGroup = null;
        target.mHomeRb = null;
        target.mBusinessCardRb = null;
        target.mFindRb = null;
        target.mMyRb = null;
    }
}
