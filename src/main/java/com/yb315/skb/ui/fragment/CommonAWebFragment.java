/*
 * Shows one web page in an AgentWeb view placed inside the fragment's root layout, using the URL
 * passed to newInstance. The URL is read in onAttach, the view is built in initView, and resume,
 * pause and destroy are forwarded to AgentWeb's web lifecycle. back steps through the web history
 * and closes the host activity when there is none.
 */
package com.yb315.skb.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.yb315.skb.R;
import com.yb315.skb.base.BaseFragment;

public class CommonAWebFragment extends BaseFragment {

    private AgentWeb agentWeb;
    private String url = "";

    /**
     * Builds a new fragment. "EXTRA_URL" must match the key read in
     * onAttach.
     */
    public static CommonAWebFragment newInstance(String url){
        CommonAWebFragment fragment = new CommonAWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_URL", url);
        fragment.setArguments(bundle);

        return  fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getString returns null when the key is absent.
        url = getArguments().getString("EXTRA_URL");
    }

    @Override
    protected void initView(View view) {
        // The root view of the layout must be a LinearLayout, or the cast fails.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_a_web;
    }

    @Override
    public void onResume() {
        // The web lifecycle is resumed before the fragment and paused before the fragment's own
        // pause.
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed together with the fragment's view, because the view inside it
        // is built in initView.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    public void back(){
        // back returns false when there is no page to go back to, and only then is the host
        // activity finished.
        if (!agentWeb.back()) {
            getActivity().finish();
        }
    }
}
