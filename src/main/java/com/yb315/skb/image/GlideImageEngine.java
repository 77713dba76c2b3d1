/*
 * Adapts the picture selector's ImageEngine to Glide through one shared stateless instance. Each
 * loadImage starts a Glide request that loads path into the view, bound to the lifecycle of
 * context.
 */
package com.yb315.skb.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The picture selector's image loading, done with Glide.
 */
public class GlideImageEngine implements ImageEngine {

    private static final GlideImageEngine INSTANCE = new GlideImageEngine();

    private GlideImageEngine() {
    }

    public static GlideImageEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
