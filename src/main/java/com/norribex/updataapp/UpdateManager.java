/*
 * Handles the download and install half of an app update. checkUpdateInfo keeps the server's info,
 * accepts the file name only if it resolves inside filedir, and posts message 4 so the handler
 * shows a notice dialog. Choosing download opens a progress dialog and starts a worker thread that
 * streams the package into filedir while posting progress messages; the handler updates the bar,
 * then on completion dismisses the dialog and opens the system installer, or on error only
 * dismisses it. The worker and the UI share progress and interceptFlag, and apkname must be set
 * before a download can start.
 */
package com.norribex.updataapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norribex.smartthermal.R;
import com.velvonex.Tools.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 更新自更新管理类
 */

public class UpdateManager {
    /* 下载中 */
    private static final int DOWN_UPDATE = 1;
    /* 下载结束 */
    private static final int DOWN_OVER = 2;
    //下载失败
    private static final int DOWN_ERR = 3;
    /**
     * Shared with AppUdata_Dialog, which skips the whole check when this is null and deletes an
     * old package from it.
     */
    public static File filedir = Environment.getExternalStorageDirectory();
    private UpdataAppInfo upappinfo;

    private Context mContext;

    private String updateMsg = "";//更新的描述信息

    private Dialog noticeDialog;//提示对话框

    private Dialog downloadDialog;//下载对话框

    private ProgressBar mProgress;//进度条控件

    private TextView ProgressBartext;//进度条说明
    private int[] viewID;
    private int layoutID;

    /**
     * Written by the download thread, read by the handler when it draws the bar.
     */
    private int progress;//进度条的值

    private String apkname; //下载的文件名的保存

    /**
     * Set by the cancel button on the UI thread and polled by the download loop after each written
     * chunk.
     */
    private boolean interceptFlag = false;// 用户取消下载

    /**
     * 使用Handler给的主线程发消息来实现主线程更新UI，这个步骤必须！
     */
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that created this manager, so the dialog and view calls
        // here happen there rather than on the download thread. mProgress and ProgressBartext are
        // assigned in showDownloadDialog before the thread starts, so update messages find them
        // set.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    ProgressBartext.setText(progress + "%");
                    break;
                // 下载结束
                case DOWN_OVER:
                    if (downloadDialog != null)
                        downloadDialog.dismiss(); // 结束掉进度条对话框
                    installApk();//安装
                    break;
                case DOWN_ERR:
                    //下载错误
                    if (downloadDialog != null)
                        downloadDialog.dismiss(); // 结束掉进度条对话框
                    break;
                // Message sent by checkUpdateInfo to show the notice dialog.
                case 4:
                    showNoticeDialog();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    public UpdateManager(Context context, int layoutid, int[] viewid) {
        this.mContext = context;
        layoutID = layoutid;
        viewID = viewid;
    }

    /**
     * 检测软件更新
     */
    public void checkUpdateInfo(UpdataAppInfo apinfo) {
        this.upappinfo = apinfo;
        // apkname is set only for a non-null name that resolves to a child of filedir; otherwise
        // it stays null, the notice still appears, and no download thread starts.
        if (this.upappinfo.getAppName() != null && !this.upappinfo.equals("")
                && isInsideDir(filedir, this.upappinfo.getAppName())) {
            apkname = this.upappinfo.getAppName();
        }
        mHandler.sendEmptyMessage(4);//发消息到handler
    }

    private static boolean isInsideDir(File dir, String name) {
        try {
            // Example with base /sdcard: app.apk gives /sdcard/app.apk and passes; ../x.apk
            // resolves outside the prefix and fails; an empty name resolves to the base itself and
            // fails the length check. Any IOException while resolving counts as outside.
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 显示更新程序对话框，使用dialog展示
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.about_updataTitle);
        // The format string receives the version name first and the change notes second.
        updateMsg = String.format(mContext.getString(R.string.about_updatainfo), upappinfo.getVersionName(),
                upappinfo.getUpdatainfo());
        builder.setMessage(updateMsg);
        //更新
        builder.setPositiveButton(R.string.about_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog();
            }
        });

        builder.setNegativeButton(R.string.about_downloadNext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        noticeDialog = builder.create();
        try {
            noticeDialog.show();
        } catch (Exception e) {
            log.e("显示下载错误：" + e.getMessage());
        }
    }

    /**
     * 显示下载进度对话框
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.about_updataTitle);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(layoutID, null);
        mProgress = v.findViewById(viewID[0]);
        ProgressBartext = v.findViewById(viewID[1]);
        builder.setView(v);
        // The worker notices the flag only after its current chunk, then leaves the loop without
        // posting DOWN_OVER, so no install starts.
        builder.setNegativeButton(R.string.info_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 设置取消状态
                interceptFlag = true;
            }
        });
        downloadDialog = builder.create();
        downloadDialog.show();
        // 开始下载更新包
        downloadApk();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                log.e("开始下载：" + upappinfo.getAppName());
                // The file name is appended directly to the url value from the server.
                URL url = new URL(upappinfo.getUrl() + upappinfo.getAppName());
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection(); //连接URL
                conn.connect(); //发起连接
                int length = conn.getContentLength(); //文件大小
                InputStream ins = conn.getInputStream(); //获取文件流
                File file = new File(filedir, apkname);
                FileOutputStream fos = new FileOutputStream(file);
                int count = 0;
                byte buf[] = new byte[1024]; //临时区
                do {
                    // Reads up to 1024 bytes; -1 marks the end of the stream and Math.max keeps it
                    // out of the count. Progress is a percentage of Content-Length, e.g. 512000 of
                    // 1024000 bytes gives 50. The update message goes out before the end check, so
                    // the final percentage is shown before DOWN_OVER.
                    int numread = ins.read(buf);  //读数据流
                    //总下载进度
                    count += Math.max(numread, 0);
                    // 计算进度条当前位置
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度条
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWN_OVER);//发送下载结束id
                        break;
                    }
                    // 写入文件
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);// 点击取消
                // 停止
                fos.close();
                // 关闭流
                ins.close();
            } catch (MalformedURLException e) {
                // Both failure paths post DOWN_ERR so the handler closes the progress dialog;
                // nothing is installed.
                mHandler.sendEmptyMessage(DOWN_ERR);
                log.e("下载更新异常1：" + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                mHandler.sendEmptyMessage(DOWN_ERR);
                log.e("下载更新异常2：" + e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * 下载文件
     */
    private void downloadApk() {
        // 开启另一个线程来下载文件
        if (apkname != null) {
            // With apkname null no thread starts, and the progress dialog stays open until
            // cancelled.
            downLoadThread = new Thread(mdownApkRunnable);
            downLoadThread.start();
        }
    }

    /**
     * 安装文件
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkfile = new File(filedir, apkname);
        //兼容安卓7.0 安装程序会引发崩溃
        Uri apkUri;
        // From API 24 a file URI handed to another app throws, so the package goes through a
        // FileProvider and the installer gets read permission; the authority string must match a
        // provider declared for the app.
        if(Build.VERSION.SDK_INT>=24){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            apkUri=FileProvider.getUriForFile(mContext,"com.norribex.smartthermal.fileprovider",apkfile);
        }else{
            apkUri=Uri.fromFile(apkfile);
        }
        // 执行动作
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * From API 26 installing needs the unknown-sources permission; when it is missing this opens
     * that settings page for the package and then calls installApk at once, without waiting for
     * the user.
     */
    private void checkIsAndroidO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mContext.getPackageManager().canRequestPackageInstalls()) {
                installApk();
            } else {
                //请求安装未知应用来源的权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mContext.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                installApk();
            }
        } else {
            installApk();
        }
    }

    // 下载线程
    private Thread downLoadThread;
}
