// Stand-in for PictureSelector 2.x (com.luck.picture.lib; only AndroidX builds are served):
// the picker screen. A plain list of the image files in the app's external Pictures dir and/or
// the video files in its external Movies dir, newest first. Single mode returns the tapped file;
// multiple mode ticks up to the maximum and returns them on the done button. When crop or
// compress was asked, each image is centre-cropped to the aspect ratio, scaled to the maximum
// size and written as a JPEG in the cache dir: that file is the LocalMedia's compress path.
// The result intent is PictureSelector.putIntentResult(list).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PictureSelectorActivity extends Activity {

    static final String MIME_TYPE = "mimeType";
    static final String THEME = "theme";
    static final String ORIENTATION = "orientation";
    static final String SELECTION_MODE = "selectionMode";
    static final String MAX_SELECT = "maxSelectNum";
    static final String CROP = "enableCrop";
    static final String ASPECT_X = "aspectRatioX";
    static final String ASPECT_Y = "aspectRatioY";
    static final String MAX_WIDTH = "maxCompressWidth";
    static final String MAX_HEIGHT = "maxCompressHeight";
    static final String COMPRESS = "compress";

    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov");

    static ImageEngine imageEngine;

    private final List<File> files = new ArrayList<>();
    private final Set<Integer> selected = new LinkedHashSet<>();
    private boolean multiple;
    private int maxSelect;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        int theme = in.getIntExtra(THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(in.getIntExtra(ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        multiple = in.getIntExtra(SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.MULTIPLE;
        maxSelect = Math.max(1, in.getIntExtra(MAX_SELECT, 9));
        int mimeType = in.getIntExtra(MIME_TYPE, PictureMimeType.ofAll());
        if (mimeType != PictureMimeType.ofVideo()) collect(Environment.DIRECTORY_PICTURES, IMAGE_EXT);
        if (mimeType != PictureMimeType.ofImage()) collect(Environment.DIRECTORY_MOVIES, VIDEO_EXT);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有可选择的文件");
        empty.setPadding(dp(16), dp(16), dp(16), dp(16));
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        list.setEmptyView(empty);
        adapter = new MediaAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(position);
            }
        });
        if (multiple) {
            done = new Button(this);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<File> picked = new ArrayList<>();
                    for (int i : selected) picked.add(files.get(i));
                    finishWith(picked);
                }
            });
            root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            updateDone();
        }
        setContentView(root);
    }

    /**
     * Only the app's own external files folder for the type is scanned, without subfolders.
     * PictureSelector instead queries the device's MediaStore for all media.
     */
    private void collect(String type, List<String> extensions) {
        File dir = getExternalFilesDir(type);
        File[] found = dir == null ? null : dir.listFiles();
        if (found == null) return;
        for (File f : found) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            if (f.isFile() && dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                files.add(f);
            }
        }
    }

    private void onPick(int position) {
        if (!multiple) {
            finishWith(Collections.singletonList(files.get(position)));
            return;
        }
        if (!selected.remove(position) && selected.size() < maxSelect) selected.add(position);
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + maxSelect + ")");
        done.setEnabled(!selected.isEmpty());
    }

    private void finishWith(List<File> picked) {
        Intent in = getIntent();
        boolean process = in.getBooleanExtra(COMPRESS, false) || in.getBooleanExtra(CROP, false);
        List<LocalMedia> result = new ArrayList<>();
        for (File f : picked) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            m.setAndroidQToPath(f.getPath());
            if (process && isImage(f)) {
                String out = compress(f, result.size());
                m.setCompressed(out != null);
                m.setCompressPath(out);
            }
            result.add(m);
        }
        setResult(RESULT_OK, PictureSelector.putIntentResult(result));
        finish();
    }

    private static boolean isImage(File f) {
        String name = f.getName();
        return IMAGE_EXT.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }

    /** Writes the cropped, scaled JPEG of src and returns its path, or null when src is no image. */
    private String compress(File src, int index) {
        Intent in = getIntent();
        Bitmap bm = BitmapFactory.decodeFile(src.getPath());
        if (bm == null) return null;
        int ax = in.getIntExtra(ASPECT_X, 0);
        int ay = in.getIntExtra(ASPECT_Y, 0);
        // The crop is a fixed centre crop with no screen for the user. PictureSelector instead
        // opens uCrop so the user can frame the image.
        if (in.getBooleanExtra(CROP, false) && ax > 0 && ay > 0) {
            int w = bm.getWidth();
            int h = bm.getHeight();
            int cw = w;
            int ch = w * ay / ax;
            if (ch > h) {
                ch = h;
                cw = h * ax / ay;
            }
            bm = Bitmap.createBitmap(bm, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        }
        int maxW = in.getIntExtra(MAX_WIDTH, 0);
        int maxH = in.getIntExtra(MAX_HEIGHT, 0);
        float scale = 1f;
        if (maxW > 0) scale = Math.min(scale, maxW / (float) bm.getWidth());
        if (maxH > 0) scale = Math.min(scale, maxH / (float) bm.getHeight());
        if (scale < 1f) {
            bm = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
                    Math.max(1, Math.round(bm.getHeight() * scale)), true);
        }
        File dir = new File(getCacheDir(), "picture_compress");
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + ".jpg");
        OutputStream os = null;
        try {
            dir.mkdirs();
            os = new FileOutputStream(out);
            // The compression is a plain JPEG re-encode at quality 80. PictureSelector compresses
            // images with Luban instead.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(PictureSelectorActivity.this);
            row.setPadding(dp(8), dp(4), dp(8), dp(4));
            ImageView thumb = new ImageView(PictureSelectorActivity.this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(thumb, new LinearLayout.LayoutParams(dp(56), dp(56)));
            TextView name = new TextView(PictureSelectorActivity.this);
            name.setText(files.get(position).getName());
            name.setPadding(dp(8), 0, dp(8), 0);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (multiple) {
                CheckBox box = new CheckBox(PictureSelectorActivity.this);
                box.setClickable(false);
                box.setFocusable(false);
                box.setChecked(selected.contains(position));
                row.addView(box);
            }
            File f = files.get(position);
            if (imageEngine != null && isImage(f)) imageEngine.loadImage(PictureSelectorActivity.this, f.getPath(), thumb);
            return row;
        }
    }
}
