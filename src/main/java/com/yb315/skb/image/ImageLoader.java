/*
 * Wraps Glide behind one shared stateless instance, so a screen loads a remote picture with a
 * single call.
 */
package com.yb315.skb.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures into views with Glide.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Loads url into imageView; placeholderRes (a drawable, mipmap or colour resource) shows while
     * loading and when the load fails or url is empty.
     */
    public void loadWithPlaceholder(Context context, ImageView imageView, String url, int placeholderRes) {
        // The placeholder shows while loading, error shows after a failed load, and fallback shows
        // for a null url. Giving the same resource to all three means the view always shows
        // something.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes).fallback(placeholderRes))
                .into(imageView);
    }
}
