/*
 * Builds a drawer in which the user picks one agency level, one member type and one sort order,
 * then returns all three through OnSureListener when the confirm button is tapped. onCreate sizes
 * a status-bar spacer and fills a RecyclerView run by a VirtualLayoutManager and a
 * DelegateAdapter. Its sub-adapters stack, in list order, a title, a three-column option grid and
 * a divider for each filter. The three selected* fields are the shared state: the constructor
 * seeds them, each grid's click handler overwrites its own field and rebinds, and the confirm
 * handler reads all three.
 */
package com.yb315.skb.ui.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.lxj.xpopup.core.DrawerPopupView;
import com.yb315.skb.R;
import com.yb315.skb.bean.OptionPickerBean;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.utils.StatusBarUtils;
import com.yb315.skb.ui.adapter.DividerAdapter;
import com.yb315.skb.ui.adapter.TitleAdapter;

import java.util.LinkedList;

public class CustomerPopupView extends DrawerPopupView {

    /**
     * Ids passed to the three TitleAdapter and three DividerAdapter instances; all six values
     * differ from one another.
     */
    private final int agencyTitleId = 100;
    private final int memberTypeTitleId = 101;
    private final int sortTitleId = 102;

    private final int firstBlankId = 200;
    private final int secondBlankId = 201;
    private final int thirdBlankId = 202;

    /**
     * Each option adapter reports its own constant (0, 1 or 2) as the view type of every item, and
     * its create method inflates a holder only when asked for that same value.
     */
    private final int agencyViewType = 0;
    /**
     * Holds only the "-1" entry until setAgencyLevelArray supplies a list; the agency adapter
     * reads this field directly on every count and bind.
     */
    private OptionPickerBean[] agencyLevelOptions = {
            new OptionPickerBean("-1", "全部"),
    };
    /**
     * Defaults for the three selections; the constructor overwrites all of them, and matching
     * against the option arrays is by id only.
     */
    private OptionPickerBean selectedAgencyLevel = new OptionPickerBean("-1", "全部");

    private final int memberTypeViewType = 1;
    /**
     * Member and sort options are fixed three-entry arrays, so each of those grids shows exactly
     * one row of three cells.
     */
    public final static OptionPickerBean[] MEMBER_TYPE_OPTIONS = {
            new OptionPickerBean("-1", "全部"),
            new OptionPickerBean("1", "会员"),
            new OptionPickerBean("0", "非会员"),
    };
    private OptionPickerBean selectedMemberType = new OptionPickerBean("-1", "全部");

    private final int sortViewType = 2;
    public final static OptionPickerBean[] SORT_OPTIONS = {
            new OptionPickerBean("1", "最早加入"),
            new OptionPickerBean("2", "客户最多"),
            new OptionPickerBean("3", "会员最早到期"),
    };
    private OptionPickerBean selectedSort = new OptionPickerBean("1", "最早加入");

    private OnSureListener onSureListener;
    private Context context;

    private TextView statusBar;
    private RecyclerView recyclerView;

    private DelegateAdapter delegateAdapter;
    private LinkedList adapters;

    private TitleAdapter agencyLevelTitle;
    private AgencyLevelAdapter agencyLevelAdapter;
    private DividerAdapter firstBlank;
    private TitleAdapter memberTypeTitle;
    private MemberTypeAdapter memberTypeAdapter;
    private DividerAdapter secondBlank;
    private TitleAdapter sortTitle;
    private SortAdapter sortAdapter;
    private DividerAdapter thirdBlank;

    /**
     * All three arguments replace the defaults and must be non-null, since binding reads each
     * one's id. Their ids pick the initially highlighted cells: for example, a member-type bean
     * with id "0" highlights the 非会员 cell.
     */
    public CustomerPopupView(Context context, OptionPickerBean selectedAgencyLevel, OptionPickerBean selectedMemberType, OptionPickerBean selectedSort) {
        super(context);
        this.context = context;

        this.selectedAgencyLevel = selectedAgencyLevel;
        this.selectedMemberType = selectedMemberType;
        this.selectedSort = selectedSort;
    }

    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    public OptionPickerBean[] getAgencyLevelArray() {
        return agencyLevelOptions;
    }

    /**
     * Because the agency grid reads agencyLevelOptions on each count and bind, a new array shows
     * up the next time that grid is bound, and a null array gives the grid zero cells. The current
     * selectedAgencyLevel is kept, so if no entry shares its id, no cell is highlighted.
     */
    public void setAgencyLevelArray(OptionPickerBean[] agencyLevelArray) {
        this.agencyLevelOptions = agencyLevelArray;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // recyclerView must be looked up before initLayoutAndAdapters, which installs the layout
        // manager and adapter on it; the confirm button is wired last.
        initStatusBar();

        recyclerView = findViewById(R.id.rv_popup_customer);
        initLayoutAndAdapters();
        initSureButton();
    }

    private void initStatusBar() {
        statusBar = findViewById(R.id.statusbar);
        // The existing params are copied into RelativeLayout params and only the height is
        // replaced with the status bar height, so the spacer view is exactly as tall as the system
        // status bar.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(statusBar.getLayoutParams());
        param.height = StatusBarUtils.getStatusBarHeight();
        statusBar.setLayoutParams(param);
    }

    private void initSureButton() {
        findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes the three current selections. Closing the drawer
                // any other way reports nothing, though the selected* fields keep their changes on
                // this instance.
                dismiss();
                if (onSureListener != null) {
                    onSureListener.onSure(selectedAgencyLevel, selectedMemberType, selectedSort);
                }
            }
        });
    }

    private void initLayoutAndAdapters() {
        // Builds nine sub-adapters in three identical groups (title, three-column grid, divider);
        // the order in which they are added to adapters is the vertical order on screen.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(virtualLayoutManager);

        delegateAdapter = new DelegateAdapter(virtualLayoutManager, false);
        recyclerView.setAdapter(delegateAdapter);

        adapters = new LinkedList<>();
        {
            // 代理身份筛选
            SingleLayoutHelper titleLayout = new SingleLayoutHelper();
            // Margins are left, top, right, bottom; this first title gets a 10 dp top margin,
            // while the later titles use 21 dp below each divider.
            titleLayout.setMargin(DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 12));
            agencyLevelTitle = new TitleAdapter(context, titleLayout, agencyTitleId, "代理等级", R.color.color_333333, 14, -1);
            adapters.add(agencyLevelTitle);

            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
            // With auto-expand off, cells keep a one-third column width even when a row is short;
            // for example, the default single "-1" agency entry fills one third of the row, not
            // the whole row.
            gridLayoutHelper.setAutoExpand(false);
            // A 10 dp gap between columns, inside 10 dp left and right margins.
            gridLayoutHelper.setHGap(DensityUtils.dp2px(context, 10));
            gridLayoutHelper.setMargin(DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 0));
            agencyLevelAdapter = new AgencyLevelAdapter(gridLayoutHelper);
            adapters.add(agencyLevelAdapter);
        }
        {
            // 分割线
            SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
            layoutHelper.setMargin(DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 0));
            // Each divider is pushed 15 dp below the grid above it by its top margin.
            firstBlank = new DividerAdapter(context, layoutHelper, firstBlankId, R.color.color_DBDBDB, -1);
            adapters.add(firstBlank);
        }

        {
            // 会员筛选
            SingleLayoutHelper titleLayout = new SingleLayoutHelper();
            titleLayout.setMargin(DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 21), DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 12));
            memberTypeTitle = new TitleAdapter(context, titleLayout, memberTypeTitleId, "会员", R.color.color_333333, 14, -1);
            adapters.add(memberTypeTitle);

            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
            gridLayoutHelper.setAutoExpand(false);
            gridLayoutHelper.setMargin(DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 0));
            gridLayoutHelper.setHGap(DensityUtils.dp2px(context, 10));
            memberTypeAdapter = new MemberTypeAdapter(gridLayoutHelper);
            adapters.add(memberTypeAdapter);
        }

        {
            // 分割线
            SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
            layoutHelper.setMargin(DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 0));
            secondBlank = new DividerAdapter(context, layoutHelper, secondBlankId, R.color.color_DBDBDB, -1);
            adapters.add(secondBlank);
        }

        {
            // 排序
            SingleLayoutHelper titleLayout = new SingleLayoutHelper();
            titleLayout.setMargin(DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 21), DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 12));
            sortTitle = new TitleAdapter(context, titleLayout, sortTitleId, "排序规则", R.color.color_333333, 14, -1);
            adapters.add(sortTitle);

            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
            gridLayoutHelper.setAutoExpand(false);
            gridLayoutHelper.setMargin(DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 0));
            gridLayoutHelper.setHGap(DensityUtils.dp2px(context, 10));
            sortAdapter = new SortAdapter(gridLayoutHelper);
            adapters.add(sortAdapter);
        }

        {
            // 分割线
            SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
            layoutHelper.setMargin(DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 0), DensityUtils.dp2px(context, 0));
            thirdBlank = new DividerAdapter(context, layoutHelper, thirdBlankId, R.color.color_DBDBDB, -1);
            adapters.add(thirdBlank);
        }

        // Registers all nine sub-adapters in one call, in the order built above.
        delegateAdapter.setAdapters(adapters);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_customer;
    }

    /**
     * Receives the three selections current at the moment confirm is tapped, after the drawer has
     * been told to dismiss.
     */
    public interface OnSureListener {
        void onSure(OptionPickerBean selectedAgencyLevel, OptionPickerBean selectedMemberType,
                    OptionPickerBean selectedSort);
    }

    /**
     * Grid of agency-level cells; all three option adapters share this shape and differ only in
     * the array, selection field and view type they use.
     */
    class AgencyLevelAdapter extends DelegateAdapter.Adapter<AgencyLevelViewHolder> {

        private LayoutHelper layoutHelper;

        public AgencyLevelAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public AgencyLevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAgencyLevelViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(AgencyLevelViewHolder holder, int position) {
            bindAgencyLevelViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // A null options array yields zero cells.
            return agencyLevelOptions == null ? 0 : agencyLevelOptions.length;
        }

        @Override
        public int getItemViewType(int position) {
            return agencyViewType;
        }

        public AgencyLevelViewHolder createAgencyLevelViewHolder(ViewGroup parent, int viewType) {
            // The holder stays null for any view type other than agencyViewType, and only that
            // type is ever reported by getItemViewType here.
            AgencyLevelViewHolder holder = null;

            // 代理身份筛选
            if (viewType == agencyViewType) {
                LayoutInflater inflater = LayoutInflater.from(context);
                holder = new AgencyLevelViewHolder(inflater.inflate(R.layout.item_popup_customer_select, parent, false));
            }

            return holder;
        }

        public void bindAgencyLevelViewHolder(final AgencyLevelViewHolder holder, final int position) {
            // Reads the array at bind time, so it indexes whatever array setAgencyLevelArray last
            // stored.
            OptionPickerBean item = agencyLevelOptions[position];
            String name = item.name;

            holder.button.setText(name);
            // Selection is decided by id equality, so a selected bean built separately from the
            // array still matches. The selected cell gets the blue-stroke background and 448BFF
            // text; the rest get the f6f6f6 background and 333333 text.
            boolean selected = selectedAgencyLevel.id.equals(item.id);
            holder.button.setBackground(selected ?
                    getResources().getDrawable(R.drawable.shape_color_while_stroke_448bff_4dp)
                    : getResources().getDrawable(R.drawable.shape_color_f6f6f6_4dp)
            );
            holder.button.setTextColor(selected ?
                    getResources().getColor(R.color.color_448BFF) : getResources().getColor(R.color.color_333333)
            );

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click stores the entry at the position captured at bind time and rebinds
                    // this grid, moving the highlight to the tapped cell; nothing is reported
                    // until confirm.
                    selectedAgencyLevel = agencyLevelOptions[position];
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Wraps the shared item_popup_customer_select layout and keeps its bt_content button, which
     * bind uses for text, background and text color.
     */
    static class AgencyLevelViewHolder extends RecyclerView.ViewHolder {

        Button button;

        public AgencyLevelViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.bt_content);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Same pattern as the agency grid, but over the fixed MEMBER_TYPE_OPTIONS array and the
     * selectedMemberType field.
     */
    class MemberTypeAdapter extends DelegateAdapter.Adapter<MemberTypeViewHolder> {

        private LayoutHelper layoutHelper;

        public MemberTypeAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public MemberTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMemberTypeViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(MemberTypeViewHolder holder, int position) {
            bindMemberTypeViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return MEMBER_TYPE_OPTIONS.length;
        }

        @Override
        public int getItemViewType(int position) {
            return memberTypeViewType;
        }

        public MemberTypeViewHolder createMemberTypeViewHolder(ViewGroup parent, int viewType) {
            MemberTypeViewHolder holder = null;

            // 会员筛选
            if (viewType == memberTypeViewType) {
                LayoutInflater inflater = LayoutInflater.from(context);
                holder = new MemberTypeViewHolder(inflater.inflate(R.layout.item_popup_customer_select, parent, false));
            }

            return holder;
        }

        public void bindMemberTypeViewHolder(final MemberTypeViewHolder holder, final int position) {
            OptionPickerBean item = MEMBER_TYPE_OPTIONS[position];
            String name = item.name;

            holder.button.setText(name);
            // For example, with selectedMemberType id "1", only the 会员 cell at position 1 matches
            // and is drawn highlighted.
            boolean selected = selectedMemberType.id.equals(item.id);
            holder.button.setBackground(selected ?
                    getResources().getDrawable(R.drawable.shape_color_while_stroke_448bff_4dp)
                    : getResources().getDrawable(R.drawable.shape_color_f6f6f6_4dp)
            );
            holder.button.setTextColor(selected ?
                    getResources().getColor(R.color.color_448BFF) : getResources().getColor(R.color.color_333333)
            );

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping position 2 stores the "0" entry and rebinds, so the highlight moves
                    // to 非会员.
                    selectedMemberType = MEMBER_TYPE_OPTIONS[position];
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holder for member-type cells, built on the same item layout and bt_content button as the
     * other two grids.
     */
    static class MemberTypeViewHolder extends RecyclerView.ViewHolder {

        Button button;

        public MemberTypeViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.bt_content);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Same pattern again, over the fixed SORT_OPTIONS array and the selectedSort field.
     */
    class SortAdapter extends DelegateAdapter.Adapter<SortViewHolder> {

        private LayoutHelper layoutHelper;

        public SortAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSortViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(SortViewHolder holder, int position) {
            bindSortViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return SORT_OPTIONS.length;
        }

        @Override
        public int getItemViewType(int position) {
            return sortViewType;
        }

        public SortViewHolder createSortViewHolder(ViewGroup parent, int viewType) {
            SortViewHolder holder = null;

            // 排序
            if (viewType == sortViewType) {
                LayoutInflater inflater = LayoutInflater.from(context);
                holder = new SortViewHolder(inflater.inflate(R.layout.item_popup_customer_select, parent, false));
            }

            return holder;
        }

        public void bindSortViewHolder(final SortViewHolder holder, final int position) {
            OptionPickerBean item = SORT_OPTIONS[position];
            String name = item.name;

            holder.button.setText(name);
            // For example, the default selectedSort has id "1", so position 0 (最早加入) is
            // highlighted until another cell is tapped.
            boolean selected = selectedSort.id.equals(item.id);
            holder.button.setBackground(selected ?
                    getResources().getDrawable(R.drawable.shape_color_while_stroke_448bff_4dp)
                    : getResources().getDrawable(R.drawable.shape_color_f6f6f6_4dp)
            );
            holder.button.setTextColor(selected ?
                    getResources().getColor(R.color.color_448BFF) : getResources().getColor(R.color.color_333333)
            );

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap always replaces the sort choice and never clears it.
                    selectedSort = SORT_OPTIONS[position];
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holder for sort cells, with the same layout and button lookup as the other holders.
     */
    static class SortViewHolder extends RecyclerView.ViewHolder {

        Button button;

        public SortViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.bt_content);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }
}
