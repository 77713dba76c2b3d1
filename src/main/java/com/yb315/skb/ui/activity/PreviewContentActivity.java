/*
 * Shows a read-only preview of edited body content: a parcelable list of typed blocks is read from
 * the launching intent and mapped into TypedItems. A multi-type RecyclerView adapter renders each
 * block with its own layout: title, text, image, video cover or link cover. initData reads the
 * list, initRecyclerView builds the adapter over the shared itemList and fills it, and only then
 * is the child-click listener attached. That listener opens the link or video screen when a cover
 * is tapped. Images are sized to fit the screen width, either from stored dimensions before
 * loading or from the decoded drawable after loading.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chinalwb.are.Html;
import com.gyf.immersionbar.ImmersionBar;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.EditBodyContentBean;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.ui.entity.TypedItem;
import com.yb315.skb.utils.DensityUtils;
import com.yb315.skb.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PreviewContentActivity extends BaseActivity {
	@BindView(R.id.rv_preview_content)
	RecyclerView rv_preview_content;

	/**
	 * 数据列表
	 */
	private List<TypedItem> itemList = new ArrayList<>();
	/**
	 * Raw blocks from the intent; null when the extra is absent, which fillData treats as an empty
	 * list.
	 */
	private ArrayList<EditBodyContentBean> dataList;

	/**
	 * RV适配器
	 */
	private PreviewContentAdapter adapter;

	/**
	 * The extra key written here must equal the one read in initData, or dataList stays null and
	 * the preview is empty.
	 */
	public static void start(Context context, ArrayList<EditBodyContentBean> data) {
		Intent intent = new Intent(context, PreviewContentActivity.class);
		intent.putExtra("", data);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		immersionBar = ImmersionBar.with(this);
		immersionBar.fitsSystemWindows(true)
				.statusBarColor(R.color.color_448BFF);
		immersionBar.init();
	}

	@Override
	protected void initData() {
		// The default back handling is turned off and replaced by a white back icon that simply
		// finishes this screen.
		setTitleAndBack("", false);
		setLeftIconAndClick(R.mipmap.icon_back_white, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		Intent intent = getIntent();
		// The list is read before initRecyclerView because fillData, called from there, iterates
		// it.
		dataList = intent.getParcelableArrayListExtra("");
		initRecyclerView();
		// This must follow initRecyclerView, because the listener is set on the adapter that
		// method creates.
		setItemChildClickListener();
	}

	private void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		rv_preview_content.setLayoutManager(layoutManager);
		// The adapter keeps the same itemList reference, so fillData changes that list in place
		// and then only needs to notify.
		adapter = new PreviewContentAdapter(itemList);
		rv_preview_content.setAdapter(adapter);
		fillData();
	}

	/**
	 * RV分项子Item点击事件
	 */
	private void setItemChildClickListener() {
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// The position indexes the adapter's data, which is itemList, so the cast to
				// TypedItem always holds.
				TypedItem typedItem = (TypedItem) adapter.getData().get(position);
				switch (view.getId()) {
					case R.id.iv_link_pic:
						EditBodyContentBean linkDataBean = (EditBodyContentBean) typedItem.getData();
						// Only a type-5 block opens the link preview, with its content passed as
						// the URL.
						if (linkDataBean.type == 5) {
							PreviewLinkActivity.start(PreviewContentActivity.this, linkDataBean.content);
						}
						break;
					case R.id.iv_video_pic:
						EditBodyContentBean videoDataBean = (EditBodyContentBean) typedItem.getData();
						// Only a type-4 block starts playback, using the complete video URL rather
						// than the cover.
						if (videoDataBean.type == 4) {
							VideoPlayActivity.start(PreviewContentActivity.this, videoDataBean.completeVideoUrl);
						}
						break;
				}
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		// Clearing first keeps a second fill from duplicating the rows.
		itemList.clear();
		if (dataList != null && dataList.size() > 0) {
			for (EditBodyContentBean bean : dataList) {
				// The block type becomes the item type, so it must match a type registered in the
				// adapter constructor; blocks of any other type are dropped without notice.
				switch (bean.type) {
					case 1:
						//标题
						itemList.add(new TypedItem(1, bean));
						break;
					case 2:
						//文本
						itemList.add(new TypedItem(2, bean));
						break;
					case 3:
						//图片
						itemList.add(new TypedItem(3, bean));
						break;
					case 4:
						//视频
						itemList.add(new TypedItem(4, bean));
						break;
					case 5:
						//链接
						itemList.add(new TypedItem(5, bean));
						break;
				}
			}
		}
		// The adapter is notified even when nothing was added, so an empty or missing list shows
		// an empty preview.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 多类型数据适配器
	 */
	public class PreviewContentAdapter extends BaseMultiItemQuickAdapter<TypedItem, BaseViewHolder> {

		public PreviewContentAdapter(List<TypedItem> data) {
			super(data);
			// Each item type from fillData is mapped to its layout here; an item whose type has no
			// registered layout could not be inflated.
			addItemType(1, R.layout.item_preview_title);
			addItemType(2, R.layout.item_preview_txt);
			addItemType(3, R.layout.item_preview_pic);
			addItemType(4, R.layout.item_preview_video);
			addItemType(5, R.layout.item_preview_link);
		}

		@Override
		protected void convert(BaseViewHolder helper, TypedItem item) {
			// Every item carries its source bean, so one cast serves all five cases.
			EditBodyContentBean bean = (EditBodyContentBean) item.getData();
			switch (item.getItemType()) {
				case 1:
                    // Title and text content are stored as HTML and converted to styled text
                    // before display.
                    helper.setText(R.id.tv_title, Html.fromHtml(bean.content));
					break;
				case 2:
					helper.setText(R.id.tv_txt, Html.fromHtml(bean.content));
					break;
				case 3:
					// With no image URL, no load is started for the row.
					if (!StringUtils.isEmpty(bean.completeUrl)) {
						ImageView imageView = helper.getView(R.id.iv_pic);
						// When both stored dimensions are known, the view is sized before the load
						// starts; otherwise it is sized from the decoded image in loadImage.
						if (bean.height != 0 && bean.width != 0) {
							loadImageWithSize(bean.completeUrl, imageView, bean.height, bean.width);
						} else {
							loadImage(bean.completeUrl, imageView);
						}
					}
					break;
				case 4:
					// Registering the cover as a child-click view is what routes its taps to the
					// listener set in setItemChildClickListener.
					helper.addOnClickListener(R.id.iv_video_pic);
					if (!StringUtils.isEmpty(bean.uploadVideoCover)) {
						ImageView imageView = helper.getView(R.id.iv_video_pic);
						if (bean.height != 0 && bean.width != 0) {
							loadImageWithSize(bean.uploadVideoCover, imageView, bean.height, bean.width);
						} else {
							loadImage(bean.uploadVideoCover, imageView);
						}
					}
					break;
				case 5:
					helper.addOnClickListener(R.id.iv_link_pic);
					if (!StringUtils.isEmpty(bean.completeLinkCover)) {
						ImageView imageView = helper.getView(R.id.iv_link_pic);
						if (bean.height != 0 && bean.width != 0) {
							loadImageWithSize(bean.completeLinkCover, imageView, bean.height, bean.width);
						} else {
							loadImage(bean.completeLinkCover, imageView);
						}
					}
					break;
			}
		}

		/**
		 * Loads with a gray placeholder and no memory cache, then resizes the view from the
		 * drawable's own size once Glide delivers it.
		 */
		private void loadImage(String url, final ImageView imageView) {
			RequestOptions options = new RequestOptions()
					.placeholder(R.color.gray_D1D1D1)
					.skipMemoryCache(true);
			Glide.with(PreviewContentActivity.this)
					.load(url)
					.apply(options)
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							// Returning false leaves failure handling to Glide's default behavior.
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
							int w = resource.getIntrinsicWidth();
							int h = resource.getIntrinsicHeight();
							final int screenWidth = DensityUtils.getScreenWidth(PreviewContentActivity.this);
							final ViewGroup.LayoutParams params = imageView.getLayoutParams();
							// An image no wider than the screen keeps its own pixel size. A wider
							// one is scaled to the screen width minus 20dp, keeping its aspect
							// ratio. For example, on a 1080px screen at density 3 a 2000×1000
							// image gets width 1020 and height 1000/2000×1020 = 510.
							if (w <= screenWidth) {
								params.width = w;
								params.height = h;
							} else {
								int width = DensityUtils.getScreenWidth(PreviewContentActivity.this) - DensityUtils.dp2px(PreviewContentActivity.this, 20f);
								params.width = width;
								params.height = (int) ((float) h / w * width);
							}
							imageView.setLayoutParams(params);
							// Returning false lets Glide still set the drawable into the view
							// after the resize.
							return false;
						}
					})
					.into(imageView);
		}

		/**
		 * 保持长宽比加载图片
		 */
		private void loadImageWithSize(String url, final ImageView imageView, final int h, final int w) {
			final int screenWidth = DensityUtils.getScreenWidth(PreviewContentActivity.this);
			final ViewGroup.LayoutParams params = imageView.getLayoutParams();
			// Uses the same fit rule as loadImage, but with the dimensions stored on the bean, so
			// the row has its final height before the image arrives.
			if (w <= screenWidth) {
				params.width = w;
				params.height = h;
			} else {
				int width = DensityUtils.getScreenWidth(PreviewContentActivity.this) - DensityUtils.dp2px(PreviewContentActivity.this, 20f);
				params.width = width;
				params.height = (int) ((float) h / w * width);
			}
			imageView.setLayoutParams(params);
			ImageLoader.getInstance().loadWithPlaceholder(PreviewContentActivity.this, imageView, url, R.color.gray_D1D1D1);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_preview_content;
	}
}
