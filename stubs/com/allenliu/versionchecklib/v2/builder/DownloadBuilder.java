/*
 * Stand-in for CheckVersionLib's DownloadBuilder (see AllenVersionChecker.java): shows the app's
 * version dialog; its commit view downloads the APK (HttpURLConnection, on its own thread) to the
 * download path under the progress dialog, then hands the file to the system installer; its cancel
 * view (or the back key) calls the cancel listener.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.blankj.utilcode.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadBuilder {
    private final UIData uiData;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CustomVersionDialogListener versionDialogListener;
    private CustomDownloadingDialogListener downloadingDialogListener;
    private OnCancelListener onCancelListener;
    private String downloadAPKPath;
    private Dialog dialog;
    private volatile boolean cancelled;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        versionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        downloadingDialogListener = listener;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadBuilder setDownloadAPKPath(String path) {
        downloadAPKPath = path;
        return this;
    }

    /**
     * Shows the custom version dialog straight from the given context; the library runs the
     * mission through its own service and dialog activity instead.
     */
    public void executeMission(Context context) {
        dialog = versionDialogListener.getCustomVersionDialog(context, uiData);
        int commit = context.getResources().getIdentifier("versionchecklib_version_dialog_commit", "id", context.getPackageName());
        int cancel = context.getResources().getIdentifier("versionchecklib_version_dialog_cancel", "id", context.getPackageName());
        dialog.findViewById(commit).setOnClickListener(v -> {
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            download(context);
        });
        View cancelView = dialog.findViewById(cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(v -> dialog.cancel());
        }
        dialog.setOnCancelListener(d -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
        });
        dialog.show();
    }

    private void download(Context context) {
        dialog = downloadingDialogListener.getCustomDownloadingDialog(context, 0, uiData);
        dialog.show();
        String url = uiData.getDownloadUrl();
        File file = new File(downloadAPKPath, Uri.parse(url).getLastPathSegment());
        // A plain thread with HttpURLConnection does the download and no notification is shown,
        // unlike the library, which shows a download notification by default.
        new Thread(() -> {
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[64 * 1024];
                    long done = 0;
                    int shown = 0;
                    for (int n; (n = in.read(buffer)) > 0 && !cancelled; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != shown) {
                            shown = progress;
                            main.post(() -> downloadingDialogListener.updateUI(dialog, progress, uiData));
                        }
                    }
                }
                main.post(() -> {
                    dialog.dismiss();
                    if (!cancelled) {
                        AppUtils.installApp(file);
                    }
                });
            } catch (Exception e) {
                // A failure only shows a toast here; the library shows a download-failed dialog
                // that offers a retry.
                main.post(() -> {
                    dialog.dismiss();
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                });
            }
        }, "versionchecklib-download").start();
    }

    /** Stops the download and closes the dialog (AllenVersionChecker.cancelAllMission). */
    public void cancel() {
        cancelled = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
