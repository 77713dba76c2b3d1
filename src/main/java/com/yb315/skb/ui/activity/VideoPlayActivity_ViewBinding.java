/*
 * Connects a VideoPlayActivity to its inflated layout: the constructor looks up the required
 * PlayerView into pv_video and routes debounced clicks on rl_video to onClick, and unbind reverses
 * both by clearing the field and the listener.
 */
package com.yb315.skb.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.yb315.skb.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  private View rlVideo;

  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    target.pv_video = Utils.findRequiredViewAsType(source, R.id.pv_video, "field 'pv_video'", PlayerView.class);
    view = Utils.findRequiredView(source, R.id.rl_video, "method 'onClick'");
    rlVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    // A second unbind fails here, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pv_video = null;

    rlVideo.setOnClickListener(null);
    rlVideo = null;
  }
}
