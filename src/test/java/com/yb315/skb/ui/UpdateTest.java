package com.yb315.skb.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.activity.UpdateActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J71, J72, N4: the update offer after start, the download into the cache and the install intent. */
public class UpdateTest extends AppTestBase {

    private final byte[] apk = new byte[150_000];

    private <T extends Activity> T followWhenStarted(Class<T> cls) {
        waitUntil(() -> {
            idleFor(100);
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(cls.getName());
        });
        return follow(cls);
    }

    @Test
    public void optionalOfferDownloadsAndInstalls() throws Exception {
        Arrays.fill(apk, (byte) 7);
        server.publishUpdate("2.0", "1. 修复若干问题", apk, false);
        signIn("13800000001");
        UpdateActivity update = followWhenStarted(UpdateActivity.class);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("1. 修复若干问题", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        notice.findViewById(R.id.btn_right).performClick();
        waitUntil(update::isFinishing);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.yb315.skb.FileProvider", install.getData().getAuthority());
        File saved = new File(new File(app.getCacheDir(), "download"), install.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }
}
