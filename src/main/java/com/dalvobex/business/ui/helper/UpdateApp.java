/*
 * Checks a server for a newer app version and, when the user accepts, downloads the APK and opens
 * the system installer. updateApp sends the current version through Client.updateApp; a 209 reply
 * stores the download URL and the minimum version, then shows a prompt. Accepting opens a progress
 * dialog and starts a background thread that streams the URL into saveFileName, posting progress
 * and result messages to mHandler, which updates the dialog. When the stream ends, the handler
 * checks that the archive's package name and signatures match the installed app before launching
 * the install. If the version is below the minimum, declining either dialog finishes every
 * activity.
 */
package com.dalvobex.business.ui.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.CommenStaticData;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新app工具类
 */
public class UpdateApp {
    /**
     * Message codes sent from the download thread to mHandler; DOWN_UPDATE carries the total
     * length in arg1 and the bytes read so far in arg2.
     */
    private final static int DOWN_UPDATE = 1;
    private final static int DOWN_OVER = 2;
    private final static int DOWN_ERROR = 3;
    private final static int DOWN_NOSD = 4;
    private BaseActivity activity;
    private String updateUrl;
    private ProgressBar mProgress;
    private TextView progressTv;
    private int progress;
    private Thread downLoadThread;
    /**
     * The directory is created before writing if it does not exist; saveFileName is the APK path
     * built from the same base.
     */
    private String savePath = "" + Tool.getUsefulExternalDir("image_cache");
    private String saveFileName = Tool.getUsefulExternalDir("image_cache") + "sofang.apk";
    /**
     * Set by the Cancel button; the download loop checks it after each written chunk and stops, so
     * no DOWN_OVER is sent and no install follows.
     */
    private boolean interceptFlag = false;
    /**
     * Lowest version allowed to keep running; it defaults to 1 when the reply has no "minimum"
     * field.
     */
    private int minimum;
    private Dialog downloadDialog;
    /**
     * 是否正在检查更新
     */
    private boolean isLoad;

    /**
     * 检查更新
     *
     * @param which    为2时，已是最新版本也会提示
     */
    public void updateApp(final BaseActivity activity, final int which,
                          final String version) {
        // Kept so that installApk, called later from mHandler, has an activity to start the
        // installer from.
        this.activity = activity;
        // Only one check runs at a time; every callback resets isLoad so a later call can retry.
        if (isLoad == false) {
            isLoad = true;
            com.dalvobex.business.net.Client.updateApp(activity, version, new Client.RequestCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jo) throws JSONException {
                    isLoad = false;
                    int code = jo.getInt("code");
                    if (jo.has("minimum"))
                        minimum = jo.getInt("minimum");
                    else
                        minimum = 1;

                    // Replies other than 200 and 209 are ignored; 200 shows a toast only for a
                    // manual check (which == 2).
                    if (code == 200) {//已经是最新版
                        if (which == 2) {
                            ToastUtil.show("当前版本为最新版本");
                        }
                    } else if (code == 209) {//版本更新
                        CommenStaticData.UPDATE = 1;
                        updateUrl = jo.getString("url");
                        String str;
                        // version must parse as an integer; with version "5" and minimum 6 the
                        // user sees the forced-update text, with minimum 5 the optional one.
                        if (Integer.parseInt(version) < minimum) {
                            str = "当前版本较低，请更新后再使用！";
                        } else {
                            str = "您当前使用版本不是最新版，确认是否更新";
                        }
                        // The first Runnable opens the download dialog; the second closes the app
                        // only when the update is forced.
                        UITool.showNoticeDialog3(activity, new Runnable() {
                            @Override
                            public void run() {
                                showDownloadDialog(activity, version, minimum);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                if (Integer.parseInt(version) < minimum) {
                                    // 关闭全部activity
                                    finishApp();
                                }
                            }
                        }, "更新提示", str);
                    }
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                    DLog.log("检查更新-请求数据失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    DLog.log("检查更新请求-网络故障");
                }
            });

        }

    }

    /**
     * 结束整个app
     */
    private void finishApp() {
        // Finishes each activity that AppActivities tracks, which ends the app's visible screens.
        List<BaseActivity> all = AppActivities.getAll();
        for (BaseActivity a : all) {
            a.finish();
        }
    }

    /**
     * 显示下载提示框
     */
    protected void showDownloadDialog(final BaseActivity activity,
                                      final String version, final int minimum) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The inflated views are stored in fields because mHandler writes progress and status text
        // into them.
        View v = LayoutInflater.from(activity).inflate(R.layout.progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        progressTv = (TextView) v.findViewById(R.id.progress_tv);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A forced update cannot be skipped: cancelling closes the app instead of only
                // stopping the download.
                if (Integer.parseInt(version) < minimum) {
                    // 关闭全部activity
                    finishApp();
                } else {
                    dialog.dismiss();
                    interceptFlag = true;
                }
            }
        });
        downloadDialog = builder.create();
        // The dialog cannot be dismissed by back or an outside tap, so it closes only through the
        // Cancel button.
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        // The download starts as soon as the dialog is shown, without a further confirmation.
        downloadApk();
    }

    private void downloadApk() {
        // Each call creates a new thread running the shared download Runnable.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
        DLog.log("xiazai  start = " + "开始下载");
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                DLog.log(updateUrl);
                // Without a URL nothing is fetched and a toast reports a bad address.
                if (!Tool.isEmptyStr(updateUrl)) {
                    URL url = new URL(updateUrl);
                    DLog.log("gengxin  updateUrl=" + updateUrl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    is = conn.getInputStream();
                    DLog.log("xiazai savePath 上= " + savePath);
                    File file = new File(savePath);
                    DLog.log("xiazai  savePath 下= " + savePath);
                    if (!file.exists()) {
                        // mkdir creates only the last directory level of savePath.
                        file.mkdir();
                    }
                    String apkFile = saveFileName;
                    DLog.log("gengxin saveFileName=" + saveFileName);
                    File ApkFile = new File(apkFile);
                    fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    // Each pass reads up to 1024 bytes and posts progress before testing for the
                    // end; a read of zero or less posts DOWN_OVER and leaves the loop.
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        Message msg = new Message();
                        msg.arg1 = length;
                        msg.arg2 = count;
                        msg.what = DOWN_UPDATE;
                        mHandler.sendMessage(msg);
                        if (numread <= 0) {
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!interceptFlag);// 点击取消就停止下载.
                    fos.close();
                    is.close();
                } else {
                    ToastUtil.show("下载地址错误");
                }
            } catch (FileNotFoundException e) {

                // A FileNotFoundException, from opening the output file or from a missing remote
                // file, is reported as DOWN_NOSD; other failures become DOWN_ERROR.
                mHandler.sendEmptyMessage(DOWN_NOSD);
                e.printStackTrace();
            } catch (IOException e) {
                mHandler.sendEmptyMessage(DOWN_ERROR);
                e.printStackTrace();
            } catch (Exception e) {
                mHandler.sendEmptyMessage(DOWN_ERROR);
                e.printStackTrace();
            } finally {
                // The finally block closes both streams and disconnects on every path, including
                // after an exception.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }
    };

    /**
     * The Handler binds to the looper of the thread that constructs UpdateApp, so handleMessage
     * and its view updates run there, not on the download thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Example: arg1 = 2000 and arg2 = 500 give 0.25 × 100 + 1 = 26; the text then
                    // shows "26%    0Kb/2Kb" because of integer division by 1000.
                    progress = (int) (((float) msg.arg2 / msg.arg1) * 100) + 1;
                    mProgress.setProgress(progress);
                    progressTv.setText(progress + "%" + "    "
                            + (msg.arg2 / 1000) + "Kb" + "/" + (msg.arg1 / 1000)
                            + "Kb");
                    break;
                case DOWN_OVER:
                    progressTv.setText("文件已保存至" + saveFileName);
                    // Installation starts only after the stream has been read to its end.
                    installApk(activity);

                    break;
                case DOWN_NOSD:
                    progressTv.setText("未检测到SD卡或者url中文件不存在");
                    break;
                case DOWN_ERROR:
                    progressTv.setText("下载失败，请检查网络");
                    break;

                default:
                    break;
            }
        }
    };

    private void installApk(BaseActivity activity) {
        File apkfile = new File(saveFileName);
        // Nothing happens if the file is missing.
        if (apkfile.exists()) {
            // An APK whose package or signature differs from the installed app is deleted and
            // reported as a failed download.
            if (!hasSameSignature(activity, apkfile)) {
                apkfile.delete();
                progressTv.setText("下载失败，请检查网络");
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            // A file URI with the package-archive MIME type asks the system to open its package
            // installer for the APK.
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            activity.startActivity(i);
        }
    }

    /**
     * 校验安装包与当前应用的包名及签名是否一致
     */
    private boolean hasSameSignature(BaseActivity activity, File apkfile) {
        PackageManager pm = activity.getPackageManager();
        // Signatures are read from the downloaded archive; a file that cannot be parsed or has no
        // signatures fails the check.
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // True only when the package names match and both signature arrays are equal element
            // by element in the same order; a missing installed package returns false.
            return activity.getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
