// Stand-in for PictureSelector 2.x (com.luck.picture.lib; only AndroidX builds are served):
// the chained picker settings; forResult starts PictureSelectorActivity with them.
package com.luck.picture.lib;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final Intent intent;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        intent = new Intent(selector.activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.MIME_TYPE, mimeType)
                .putExtra(PictureSelectorActivity.SELECTION_MODE, PictureConfig.MULTIPLE)
                .putExtra(PictureSelectorActivity.MAX_SELECT, 9)
                .putExtra(PictureSelectorActivity.ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public PictureSelectionModel theme(int themeStyleId) {
        intent.putExtra(PictureSelectorActivity.THEME, themeStyleId);
        return this;
    }

    public PictureSelectionModel setRequestedOrientation(int orientation) {
        intent.putExtra(PictureSelectorActivity.ORIENTATION, orientation);
        return this;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        PictureSelectorActivity.imageEngine = engine;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        intent.putExtra(PictureSelectorActivity.SELECTION_MODE, mode);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        intent.putExtra(PictureSelectorActivity.MAX_SELECT, max);
        return this;
    }

    public PictureSelectionModel enableCrop(boolean crop) {
        intent.putExtra(PictureSelectorActivity.CROP, crop);
        return this;
    }

    /** Accepted; the crop here is automatic, with no crop screen. */
    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    /** Accepted; the crop here is automatic, with no crop screen. */
    public PictureSelectionModel showCropOblique(boolean show) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        intent.putExtra(PictureSelectorActivity.ASPECT_X, x).putExtra(PictureSelectorActivity.ASPECT_Y, y);
        return this;
    }

    public PictureSelectionModel maxCompressWidth(int width) {
        intent.putExtra(PictureSelectorActivity.MAX_WIDTH, width);
        return this;
    }

    public PictureSelectionModel maxCompressHeight(int height) {
        intent.putExtra(PictureSelectorActivity.MAX_HEIGHT, height);
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        intent.putExtra(PictureSelectorActivity.COMPRESS, compress);
        return this;
    }

    /** Accepted; videos are listed whatever their length. */
    public PictureSelectionModel videoMaxSecond(int seconds) {
        return this;
    }

    /** Accepted; there is no camera here. */
    public PictureSelectionModel recordVideoSecond(int seconds) {
        return this;
    }

    public void forResult(int requestCode) {
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
