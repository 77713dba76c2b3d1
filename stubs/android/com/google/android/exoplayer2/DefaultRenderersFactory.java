// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2; the served 2.14+ are AndroidX and differ):
// default renderer factory (nothing is rendered here).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {

    /**
     * The context is ignored; ExoPlayer's factory builds its renderers with it.
     */
    public DefaultRenderersFactory(Context context) {
    }
}
