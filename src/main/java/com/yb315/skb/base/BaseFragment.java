/*
 * Base fragment. onCreateView inflates getLayoutId without attaching (the fragment manager adds
 * the view), looks up the optional title views, binds ButterKnife, reads the default account, then
 * calls initView and onViewInitialized before marking the fragment loaded. The host activity is
 * kept from onAttach to onDetach and is used to set the toolbar as the action bar. Subscriptions
 * added through addDisposable are cleared in onDestroy.
 */
package com.yb315.skb.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.yb315.skb.R;
import com.yb315.skb.lib_base.account.Account;
import com.yb315.skb.lib_base.account.AccountManager;
import com.yb315.skb.weiget.loading.LoadingDialog;
import com.yb315.skb.weiget.loading.LoadingDialog.Style;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 所有fragment 的基类
 */

public abstract class BaseFragment extends Fragment {
	protected Account account;
	protected Toolbar toolbar;
	protected TextView titleView;
	protected TextView rightTextView;
	protected ImageView rightImageView;
	protected TextView leftTextView;
	protected ImageView leftImageView;
	protected ActionBar actionBar;
	protected AppCompatActivity hostActivity;
	private LoadingDialog loadingDialog;

	private CompositeDisposable disposables;

	/**
	 * Set to true after the first view creation and never set back to false here; BaseActivity
	 * checks it before forwarding keyboard events.
	 */
	private boolean loaded;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container,false);
		findViews(view);
		ButterKnife.bind(this, view);
		// Read again on every view creation, and before initView so initView can already use it.
		account = AccountManager.getInstance(App.getAppContext()).getDefaultAccount();
		initView(view);
		onViewInitialized();
		loaded = true;
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast means the host must be an AppCompatActivity; any other activity throws
		// ClassCastException here.
		hostActivity = (AppCompatActivity) context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		hostActivity = null;
	}

	public  void showLoading() {
		// Every call builds a new dialog and replaces the reference, so the one showing goes first.
		dismissLoading();
		loadingDialog = LoadingDialog.create(getActivity())
				.setStyle(Style.SPIN_INDETERMINATE)
				.setCancelable(true)
				.build();

	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	protected void onViewInitialized() {
	}

	protected abstract void initView(View view);

	private void findViews(View view){
		toolbar = view.findViewById(R.id.toolbar);
		titleView = view.findViewById(R.id.tv_title);
		rightTextView = view.findViewById(R.id.tv_right);
		rightImageView = view.findViewById(R.id.iv_right);
		leftTextView = view.findViewById(R.id.tv_left);
		leftImageView = view.findViewById(R.id.iv_left);
	}

	protected abstract int getLayoutId();

	private void setTitleInternal(String title) {
		// When detached or not added, it returns silently and leaves the title and actionBar as
		// they were.
		if (hostActivity == null || !isAdded()) return;

		titleView.setText(title);

		if (toolbar != null && hostActivity != null) {
			hostActivity.setSupportActionBar(toolbar);
		}

		actionBar = hostActivity.getSupportActionBar();
	}

	public void setTitleAndBack(String title, boolean back) {
		setTitleInternal(title);
		setBackButtonVisible(back);
	}

	public void setRightTextAndClick(String text, @ColorRes int color, View.OnClickListener listener) {
		setRightText(text);
		setRightTextColor(color);

		if (listener != null && rightTextView != null) {
			rightTextView.setOnClickListener(listener);
		}
	}

	public void setRightTextColor(@ColorRes int color) {
		if (rightTextView != null) {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setTextColor(getResources().getColor(color));
		}
	}
	public void setRightText(String text) {
		if (rightTextView != null) {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(text);
		}
	}

	/**
	 * Unlike the activity version, it does not force the home area on; it does nothing until
	 * setTitleAndBack has found an action bar.
	 */
	public void setBackButtonVisible(boolean backButtonVisible) {
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(backButtonVisible);
			actionBar.setHomeAsUpIndicator(R.mipmap.icon_default_left_white);
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}



	/**
	 * The container is made on first use and lives until onDestroy clears it, so subscriptions
	 * outlast a destroyed view while the fragment itself is kept.
	 */
	protected void addDisposable(Disposable disposable){
		if (disposables == null){
			disposables = new CompositeDisposable();
		}
		disposables.add(disposable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests still running end with the fragment, so none calls back into it afterwards.
		if (disposables != null) {
			disposables.clear();
		}
	}

	protected void onKeyboardVisibilityChanged(boolean visible) {

	}
	public boolean isLoaded() {
		return loaded;
	}
}
