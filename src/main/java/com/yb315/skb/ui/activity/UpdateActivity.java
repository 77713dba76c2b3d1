/*
 * Transparent activity that only hosts app-update dialogs. The type, URL, message and size extras
 * are copied into an UpdateInfoBean: type "2" shows an exit-only dialog, "0" an optional prompt
 * and "1" a forced one. Accepting opens a progress dialog, asking for storage permission first
 * below Android 10, and downloads update.apk into the cache download directory. The file length
 * must equal app_size before the install-permission check (Android 8+) and the install intent run.
 * The activity finishes on decline, denial, download failure or when installation begins; the
 * forced paths exit the process instead.
 */
package com.yb315.skb.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import okhttp3.Call;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Permission;
import com.yb315.skb.R;
import com.yb315.skb.base.App;
import com.yb315.skb.base.BaseActivity;
import com.yb315.skb.bean.UpdateInfoBean;
import com.yb315.skb.http.download.DownloadCallback;
import com.yb315.skb.http.download.InstallUtils;
import com.yb315.skb.lib_base.util.StringUtils;
import com.yb315.skb.ui.dialog.CenterDialog;
import com.yb315.skb.ui.dialog.UpdateDialogManager;
import com.yb315.skb.util.CacheDirectoryProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class UpdateActivity extends BaseActivity {
    /**
     * 是否需要强制更新
     * "0"不强制更新
     * "1"强制更新
     */
    private String updateType = "0";

    /**
     * 版本信息
     */
    private UpdateInfoBean updateInfo;
    private String downloadUrl = "";
    private String versionMsg = "";
    private String appSize = "";

    /**
     * 更新对话框
     */
    private CenterDialog noticeDialog;
    /**
     * Set once the user accepts the update, so that dismissing the notice dialog does not finish
     * the activity while the download runs.
     */
    private boolean downloadFinished;

    private UpdateDialogManager downloadDialog;

    private String downloadDir = "";
    /**
     * Starts as the expected target path and is replaced by the downloaded file's absolute path in
     * onSuccess.
     */
    private String apkPath = "";
    private String downloadedProgressText;
    private String downloadedSizeText;
    /**
     * Estimated bytes received, derived from the percent progress and the total length.
     */
    private float downloadedBytes;
    private ProgressBar progressBar;
    private TextView progressText;

    public static void start(Context context, String type, String download_url, String version_msg, String app_size) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("download_url", download_url);
        intent.putExtra("version_msg", version_msg);
        intent.putExtra("app_size", app_size);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // 将背景设置为透明色，专用于放置dialog的Activity
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        Intent intent = getIntent();
        updateType = intent.getStringExtra("type");
        downloadUrl = intent.getStringExtra("download_url");
        versionMsg = intent.getStringExtra("version_msg");
        appSize = intent.getStringExtra("app_size");
        updateInfo = new UpdateInfoBean();
        // Info is an inner class, so it is created through the UpdateInfoBean instance it belongs
        // to.
        updateInfo.data = updateInfo.new Info();
        updateInfo.data.download_url = downloadUrl;
        updateInfo.data.version_msg = versionMsg;
        updateInfo.data.app_size = appSize;
        showUpdateDialog(updateType);
    }

    @Override
    protected void initView() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    /**
     * 显示更新提示对话框
     */
    private void showUpdateDialog(final String type) {
        // Type "2" offers no update, only a button that ends the process.
        if ("2".equals(type)) {
            CenterDialog appKillDialog = new CenterDialog(this, 280, 150, R.layout.dialog_kill_app, R.style.add_dialog);
            appKillDialog.show();
            Button btnKill = (Button) appKillDialog.findViewById(R.id.btn_kill);
            TextView tv_content = (TextView) appKillDialog.findViewById(R.id.tv_content);
            tv_content.setText(StringUtils.isEmpty(updateInfo.data.version_msg) ? "" : updateInfo.data.version_msg);
            btnKill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // System.exit ends the whole process, not just this activity.
                    System.exit(0);
                }
            });
        } else {
            // 更新确认是否更新dialog
            noticeDialog = new CenterDialog(this, 280, 150, R.layout.dialog_notice, R.style.add_dialog);
            noticeDialog.show();
            downloadFinished = false;
            noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    noticeDialog = null;
                    // 为了正常下载，下载完成之前避免finish()
                    if (!downloadFinished) {
                        finish();
                    }
                }
            });
            TextView textView = (TextView) noticeDialog.findViewById(R.id.tv_content);
            Button btnLeft = (Button) noticeDialog.findViewById(R.id.btn_left);
            Button btnRight = (Button) noticeDialog.findViewById(R.id.btn_right);
            textView.setText(StringUtils.isEmpty(updateInfo.data.version_msg) ? "" : updateInfo.data.version_msg);
            btnRight.setText("立即更新");
            // Only "0" lets the user cancel the prompt. Any other type here is treated as forced:
            // the dialog is not cancelable and the left button exits.
            if ("0".equals(type)) {
                btnLeft.setText("以后再说");
                noticeDialog.setCancelable(true);
            } else {
                btnLeft.setText("退出应用");
                noticeDialog.setCancelable(false);
            }

            btnLeft.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (noticeDialog.isShowing()) {
                        noticeDialog.dismiss();
                        noticeDialog = null;
                    }
                    // For type "1" the left button ends the process after closing the dialog; for
                    // "0" the dismiss listener then finishes the activity.
                    if ("1".equals(type)) {
                        System.exit(0);
                    }
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 下载地址为空则提示并返回
                    if (TextUtils.isEmpty(updateInfo.data.download_url)) {
                        ToastUtils.show("下载地址无效，请稍后重试");
                        return;
                    } else {
                        if (noticeDialog.isShowing()) {
                            noticeDialog.dismiss();
                            noticeDialog = null;
                        }
                        downloadFinished = true;
                        // From API 29 the download starts without asking for the storage
                        // permission group.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            showDownloadDialog();
                        } else {
                            requestStoragePermission();
                        }
                    }
                }
            });
        }
    }

    private void requestStoragePermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showDownloadDialog();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // If storage access is denied, the update is abandoned and this screen
                        // closes.
                        finish();
                    }
                })
                .start();
    }

    private void showDownloadDialog() {
        // 版本信息下载对话框
        downloadDialog = new UpdateDialogManager();
        downloadDialog.show(this);
        // For "0", quitting or cancelling the download cancels it and only closes this screen. For
        // "1" the same actions end the process, and a first back press is swallowed. Other values
        // attach no listeners.
        switch (updateType) {
            case "0":
                downloadDialog.quitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadDialog.dismiss();
                        // 取消下载apk
                        InstallUtils.cancelDownload(UpdateActivity.this);
                        // 销毁界面
                        UpdateActivity.this.finish();
                    }
                });
                downloadDialog.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        // 取消下载apk
                        InstallUtils.cancelDownload(UpdateActivity.this);
                        // 销毁界面
                        UpdateActivity.this.finish();
                    }
                });
                break;
            case "1":
                downloadDialog.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming the first back press keeps back from cancelling the forced
                        // download dialog; repeat events fall through.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });
                downloadDialog.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        // 取消下载apk
                        InstallUtils.cancelDownload(UpdateActivity.this);
                        // 结束应用程序
                        System.exit(0);
                    }
                });
                downloadDialog.quitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadDialog.dismiss();
                        // 取消下载apk
                        InstallUtils.cancelDownload(UpdateActivity.this);
                        // 结束应用程序
                        System.exit(0);
                    }
                });
                break;
        }
        // The progress widgets are taken from the dialog before the download starts, because
        // onProgress writes to them.
        progressBar = downloadDialog.progressBar;
        progressText = downloadDialog.messageView;
        downloadApk();
    }

    private void downloadApk() {
        downloadedBytes = 0f;
        String url = updateInfo.data.download_url;
        downloadDir = CacheDirectoryProvider.getInstance().getDownloadDir();
        File dir = new File(downloadDir);
        // Missing parent directories are created so the file callback can write update.apk.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        apkPath = downloadDir + File.separator + "update.apk";
        InstallUtils.download(url, null, new DownloadCallback.FileCallback(downloadDir, "update.apk") {
            @Override
            public void onError(Call call, Exception e) {
                downloadDialog.dismiss();
                finish();
                ToastUtils.show("下载失败，请检查网络后重试");
            }

            @Override
            public void onProgress(float raw, long rawLength) {
                // Raw is a percent from 0 to 100. For example, raw 50 with rawLength 2000000 gives
                // 1000000 bytes, shown as "0.95" by the MB branch below.
                downloadedBytes = (raw / 100) * rawLength;
                DecimalFormat df = new DecimalFormat("0.00");
                // Lengths under 1000 are formatted in KB and larger ones in MB, with two decimals;
                // 512 bytes becomes "0.50".
                if (rawLength < 1000) {
                    downloadedSizeText = df.format(rawLength / 1024f) + "";
                } else {
                    downloadedSizeText = df.format(rawLength / 1024f / 1024f) + "";
                }
                if (downloadedBytes < 1000) {
                    downloadedProgressText = df.format(downloadedBytes / 1024f) + "";
                } else {
                    downloadedProgressText = df.format(downloadedBytes / 1024f / 1024f) + "";
                }

                // 进度有变化时才刷新
                int p = progressBar.getProgress();
                // The percent is truncated, so the bar and its label are updated only when the
                // whole-number value changes.
                final int i = (int) raw;
                if (p != i) {
                    progressBar.setProgress(i);
                    progressText.setText(i + "%");
                }
            }

            @Override
            public void onSuccess(File apk) {
                if (apk != null) {
                    apkPath = apk.getAbsolutePath();
                    // A file of another size than app_size (or no app_size) is a failed download.
                    if (String.valueOf(apk.length()).equals(updateInfo.data.app_size)) {
                        downloadDialog.dismiss();
                        checkInstallPermission();
                    } else {
                        downloadDialog.dismiss();
                        finish();
                        ToastUtils.show("下载失败请重试");
                    }
                } else {
                    downloadDialog.dismiss();
                    finish();
                    ToastUtils.show("下载失败请重试");
                }
            }
        }, this);
    }

    private void installApk() {
        // The activity is finished before the installer starts, so returning from the installer
        // does not come back to this screen.
        finish();
        if (TextUtils.isEmpty(apkPath)) {
            ToastUtils.show("APP安装文件不存在或已损坏");
        } else {
            // Parsing a plain file path as a Uri and taking its path yields the same path.
            File apkFile = new File(Uri.parse(apkPath).getPath());
            if (apkFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(App.getAppContext(), "com.yb315.skb.FileProvider",
                            apkFile);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
            } else {
                ToastUtils.show("APP安装文件不存在或已损坏");
            }
        }
    }

    private void checkInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 the app must be allowed to install unknown apps before the installer
            // can be launched.
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                // 安装应用
                installApk();
            } else {
                // Request code 1 is the one handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1);
            }
        } else {
            // 安装应用
            installApk();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    installApk();
                } else {
                    // When the request is denied, the per-app unknown-sources settings screen is
                    // opened with request code 1, and onActivityResult handles the return.
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The unknown-sources settings screen answers cancelled even when the user allowed it.
        if (resultCode == RESULT_OK || requestCode == 1 && getPackageManager().canRequestPackageInstalls()) {
            switch (requestCode) {
                case 1:
                    // Checking again installs if the setting is now allowed, or asks once more if
                    // it is not.
                    checkInstallPermission();
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update;
    }
}
