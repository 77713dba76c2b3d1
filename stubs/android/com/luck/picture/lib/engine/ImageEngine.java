// Stand-in for PictureSelector 2.x (com.luck.picture.lib; only AndroidX builds are served):
// how the picker loads a thumbnail into an ImageView (the app supplies a Glide one).
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

    void loadImage(Context context, String path, ImageView imageView);
}
