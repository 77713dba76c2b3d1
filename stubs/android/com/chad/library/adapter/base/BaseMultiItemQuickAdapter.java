// Stand-in for BRVAH 2.x (BaseRecyclerViewAdapterHelper, not served for the support library): an
// adapter whose rows take their view type from MultiItemEntity.getItemType() and their layout
// from addItemType.
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int getDefItemViewType(int index) {
        return mData.get(index).getItemType();
    }

    @Override
    int getLayoutId(int viewType) {
        // An unregistered type gives layout 0 here, where BRVAH gives its TYPE_NOT_FOUND.
        return layouts.get(viewType);
    }
}
