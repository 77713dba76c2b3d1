// Stand-in for PictureSelector 2.x (com.luck.picture.lib; only AndroidX builds are served):
// create(activity).openGallery(type)...forResult(requestCode) starts PictureSelectorActivity for
// a result; obtainMultipleResult reads the picked LocalMedia list from the result intent, and
// putIntentResult makes such an intent (the picker uses it; a test may too).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    static final String EXTRA_RESULT = "extra_result_media";

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = data == null ? null : data.<LocalMedia>getParcelableArrayListExtra(EXTRA_RESULT);
        return list != null ? list : new ArrayList<LocalMedia>();
    }

    public static Intent putIntentResult(List<LocalMedia> media) {
        return new Intent().putParcelableArrayListExtra(EXTRA_RESULT, new ArrayList<>(media));
    }
}
