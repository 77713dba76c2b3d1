/*
 * Supplies a single title row to a vlayout DelegateAdapter, placed by the LayoutHelper it is
 * given. onCreateViewHolder inflates item_title only when the view type matches. onBindViewHolder
 * sets the text, color, size and optional height on the tv_title view. It styles a holder only on
 * its first bind, using the item view's tag as the marker, so a recycled holder keeps its first
 * styling. Text, color and size are fixed at construction, because the adapter has no setters.
 */
package com.yb315.skb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.yb315.skb.R;
import com.yb315.skb.utils.DensityUtils;

public class TitleAdapter extends DelegateAdapter.Adapter {
    private Context context;
    private int viewType; //视图类型
    private int titleHeight = -1; //高度，单位是px，<=0 时不修改布局高度
    private String title;
    private int textColorRes;
    private float textSize;

    private LayoutHelper layoutHelper;

    /**
     * titleHeight is given in dp and converted to px once here; textSize is passed to
     * setTextSize unchanged.
     */
    public TitleAdapter(Context context, LayoutHelper layoutHelper, int viewType, String title, int textColorRes, float textSize, int titleHeight) {
        this.context = context;

        this.layoutHelper = layoutHelper;
        this.viewType = viewType;
        this.title = title;
        this.textColorRes = textColorRes;
        this.textSize = textSize;


        // A titleHeight of 0 or less in dp is meant to leave the layout's own height. The bind
        // step tests only the converted px value.
        this.titleHeight = DensityUtils.dp2px(this.context, titleHeight);

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TitleViewHolder)holder,position);
    }

    public TitleAdapter.TitleViewHolder createTitleViewHolder(ViewGroup parent, int type) {
        TitleAdapter.TitleViewHolder viewHolder = null;
        // Returns null for any type other than viewType. getItemViewType reports viewType for
        // every position, so the adapter's own row always matches.
        if (type == viewType) {  //注意需要重写getItemViewType方法
            viewHolder = new TitleAdapter.TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_title, parent, false));
        }

        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createTitleViewHolder(parent,type);
    }

    public void bindViewHolder(TitleAdapter.TitleViewHolder holder, int position) {

        // The tag is set only after styling, so this branch runs once per holder. Changing the
        // title later would not reach a holder that was already bound.
        if(holder.itemView.getTag()==null){

            holder.titleView.setText(title);
            // colorRes is a color resource id, resolved here at bind time through the context's
            // resources.
            holder.titleView.setTextColor(context.getResources().getColor(textColorRes));
            // setTextSize(float) treats the value as sp. For example, 16f becomes 16 scaled
            // pixels.
            holder.titleView.setTextSize(textSize);

            if(titleHeight>0){

                // The cast expects titleView to carry RecyclerView.LayoutParams, which holds when
                // tv_title is the root of item_title.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.titleView.getLayoutParams();
                layoutParams.height = titleHeight;


                holder.titleView.setLayoutParams(layoutParams);

            }

            holder.itemView.setTag(true);


        }
    }

    @Override
    public int getItemViewType(int position){
        // The same constant type for every position, matching the check in createTitleViewHolder.
        return viewType;
    }



    @Override
    public int getItemCount() {
        // Always exactly one title row.
        return 1;
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);


        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();


        }
    }
}
