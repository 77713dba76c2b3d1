/*
 * Runs UpdateActivity from the offer dialog to the install intent, against updates the test server
 * publishes. An offer arrives either after sign-in or a tab switch, which followWhenStarted polls
 * for, or directly through UpdateActivity.start with a given URL and size, which offer uses. After
 * the right-hand button the file goes to download/update.apk in the cache and its size is checked
 * against the offer. assertInstalled then reads the started intents and compares that file with
 * the published bytes.
 */
package com.yb315.skb.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.widget.TextView;

import com.yb315.skb.AppTestBase;
import com.yb315.skb.R;
import com.yb315.skb.ui.activity.MainActivity;
import com.yb315.skb.ui.activity.UpdateActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J71, J72, N4: the update offer after start, the download into the cache and the install intent. */
public class UpdateTest extends AppTestBase {

    /**
     * 150 000 bytes, all set to 7. The array is the published body, and its length is also the
     * size named by the default offer.
     */
    private final byte[] apk = new byte[150_000];

    {
        Arrays.fill(apk, (byte) 7);
    }

    /** FileProvider keeps its roots in a static cache: drop those of an earlier test's data dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so it is read by reflection. Clearing its map makes
        // FileProvider rebuild its roots from this test's directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private <T extends Activity> T followWhenStarted(Class<T> cls) {
        // Each poll first idles 100 ms so scheduled work such as the update check can run. It then
        // only peeks at the intent, so follow can still take it.
        waitUntil(() -> {
            idleFor(100);
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(cls.getName());
        });
        return follow(cls);
    }

    /** The offer as the server names it, opened from some screen of the app. */
    private UpdateActivity offer(String url) {
        return offer(url, String.valueOf(apk.length));
    }

    private UpdateActivity offer(String url, String size) {
        // A bare Robolectric-built Activity is the caller; the size is passed as a string.
        UpdateActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "0", url, "新版本", size);
        return follow(UpdateActivity.class);
    }

    private static String label(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void allowInstalls(boolean allowed) {
        // Sets the package manager's answer to canRequestPackageInstalls, which decides whether
        // the app must first send the user to settings.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(allowed);
    }

    /** The install intent the app started, after checking it hands over the downloaded file. */
    private void assertInstalled() {
        // every reply of a forced update may have opened the update screen again before it
        Intent install = shadowOf(app).getNextStartedActivity();
        // Skips every started intent that is not ACTION_VIEW. If none remains, the assertions
        // below cannot pass.
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content URI under the app's FileProvider authority, pointing at
        // cache/download/update.apk.
        assertEquals("content://com.yb315.skb.FileProvider/cache/download/update.apk", install.getData().toString());
        try {
            // The file on disk must equal the published array byte for byte.
            assertArrayEquals(apk, Files.readAllBytes(new File(app.getCacheDir(), "download/update.apk").toPath()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void optionalOfferDownloadsAndInstalls() {
        server.publishUpdate("2.0", "1. 修复若干问题", apk, false);
        signIn("13800000001");
        UpdateActivity update = followWhenStarted(UpdateActivity.class);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("1. 修复若干问题", label(notice, R.id.tv_content));
        allowInstalls(true);
        notice.findViewById(R.id.btn_right).performClick();
        // The screen finishes once the download is done and the install has been started.
        waitUntil(update::isFinishing);
        assertInstalled();
    }

    @Test
    public void declineClosesTheOffer() {
        server.publishUpdate("2.0", "1. 修复若干问题", apk, false);
        signIn("13800000001");
        UpdateActivity update = followWhenStarted(UpdateActivity.class);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("立即更新", label(notice, R.id.btn_right));
        assertEquals("以后再说", label(notice, R.id.btn_left));
        notice.findViewById(R.id.btn_left).performClick();
        idleFor(100);
        assertTrue(update.isFinishing());
        // Declining downloads nothing, so no file appears in the cache.
        assertFalse(new File(app.getCacheDir(), "download/update.apk").exists());
    }

    @Test
    public void forcedUpdateCannotBeCancelled() {
        MainActivity main = signIn("13800000001");
        // The forced update is published after sign-in; switching to the 我的 tab is what makes the
        // app check again.
        server.publishUpdate("2.0", "必须更新", apk, true);
        allowInstalls(true);
        click(main, R.id.rb_my);
        UpdateActivity update = followWhenStarted(UpdateActivity.class);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("必须更新", label(notice, R.id.tv_content));
        assertEquals("退出应用", label(notice, R.id.btn_left));
        // Back on the notice, and a back key down and up on the download dialog, must both leave
        // the dialog showing.
        notice.onBackPressed();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.btn_right).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        download.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        download.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(download.isShowing());
        waitUntil(update::isFinishing);
        assertInstalled();
    }

    @Test
    public void installWaitsForTheUnknownAppsPermission() {
        server.publishUpdate("2.0", "新版本", apk, false);
        allowInstalls(false);
        UpdateActivity update = offer(server.baseUrl() + "upload/app-2.0.apk");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // The download ends with a request for REQUEST_INSTALL_PACKAGES, because installs are not
        // allowed yet.
        waitUntil(() -> shadowOf(update).getLastRequestedPermission() != null);
        String[] asked = shadowOf(update).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {Manifest.permission.REQUEST_INSTALL_PACKAGES}, asked);
        // not a runtime permission: the system answers "denied" at once
        update.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        // The denial must start the unknown-sources settings screen for this package, started for
        // a result.
        Intent settings = shadowOf(update).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.yb315.skb", settings.getDataString());
        allowInstalls(true);
        // Allowing installs and returning RESULT_OK from settings resumes the install at once: the
        // screen finishes and the install intent is started.
        shadowOf(update).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(update.isFinishing());
        assertInstalled();
    }

    @Test
    public void emptyDownloadUrlIsRefused() {
        offer("");
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.btn_right).performClick();
        // The empty URL is refused before any download starts: the toast is already there and the
        // offer stays open.
        assertEquals("下载地址无效，请稍后重试", lastToast());
        assertTrue(notice.isShowing());
    }

    /** A downloaded file of another size than the offer names is a failed download: nothing is installed. */
    @Test
    public void downloadOfAnotherSizeIsReported() {
        server.publishUpdate("2.0", "新版本", apk, false);
        allowInstalls(true);
        // The offer names size 1 while the server sends 150 000 bytes, so the check after the
        // download fails.
        UpdateActivity update = offer(server.baseUrl() + "upload/app-2.0.apk", "1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        waitUntil(() -> "下载失败请重试".equals(lastToast()));
        assertFalse(download.isShowing());
        assertTrue(update.isFinishing());
        // No activity at all is started, so there is no install intent either.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedDownloadIsReported() {
        // The path does not exist on the server, so the download request itself fails.
        offer(server.baseUrl() + "upload/missing.apk");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        waitUntil(() -> "下载失败，请检查网络后重试".equals(lastToast()));
        assertFalse(download.isShowing());
    }
}
