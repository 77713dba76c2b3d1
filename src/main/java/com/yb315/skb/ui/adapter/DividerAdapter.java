/*
 * Supplies a single divider row to a vlayout DelegateAdapter, placed by the LayoutHelper it is
 * given. The constructor converts the height from dp to px once. onCreateViewHolder inflates
 * layout_line for the matching view type, and onBindViewHolder applies the color and height. The
 * item view's tag marks a holder as styled, so a recycled holder is not styled again.
 */
package com.yb315.skb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.yb315.skb.R;
import com.yb315.skb.utils.DensityUtils;

/**
 *
 * desc   : 分隔线，比较简单，直接extends Adapter
 */

public class DividerAdapter extends DelegateAdapter.Adapter {
    private Context context;
    private int viewType; //视图类型
    private int dividerHeight = -1; //高度，单位是px，<=0 时不修改布局高度
    private int colorRes;

    private LayoutHelper layoutHelper;

    public DividerAdapter(Context context, LayoutHelper layoutHelper, int viewType, int colorRes, int dividerHeight) {
        this.context = context;

        this.layoutHelper = layoutHelper;
        this.viewType = viewType;
        this.colorRes = colorRes;

        // The dividerHeight argument is in dp, and only the converted px value is kept. If that
        // value is not positive, the bind step leaves the layout's own height.
        this.dividerHeight = DensityUtils.dp2px(this.context, dividerHeight);

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DividerViewHolder)holder,position);
    }

    public DividerViewHolder createDividerViewHolder(ViewGroup parent, int type) {
        DividerViewHolder viewHolder = null;
        // Any other type yields null. getItemViewType always reports viewType, so the adapter's
        // own rows match.
        if (type == viewType) {  //注意需要重写getItemViewType方法
            viewHolder = new DividerViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_line, parent, false));
        }

        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createDividerViewHolder(parent,type);
    }

    public void bindViewHolder(DividerViewHolder holder, int position) {

        // A null tag means this holder has not been styled yet. After setTag(true) below, later
        // binds of the same holder change nothing.
        if(holder.itemView.getTag()==null){

            holder.lineView.setBackgroundColor(context.getResources().getColor(colorRes));

            if(dividerHeight>0){

                // The cast expects lineView to carry RecyclerView.LayoutParams, which holds when
                // it is the root of the inflated item.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.lineView.getLayoutParams();
                layoutParams.height = dividerHeight;


                holder.lineView.setLayoutParams(layoutParams);

            }

            holder.itemView.setTag(true);


        }
    }

    @Override
    public int getItemViewType(int position){
        // Every position reports the same type, which is what createDividerViewHolder checks for.
        return viewType;
    }



    @Override
    public int getItemCount() {
        // Always exactly one divider row.
        return 1;
    }

    static class DividerViewHolder extends RecyclerView.ViewHolder {
        View lineView;

        public DividerViewHolder(View itemView) {
            super(itemView);

            lineView = itemView.findViewById(R.id.view_line);


        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();


        }
    }
}
