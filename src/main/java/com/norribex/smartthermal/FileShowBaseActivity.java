/*
 * Provides the common viewer frame: a tool bar of edit, info, share and delete buttons above a
 * content area that holds each subclass's own layout. Each tap becomes a FileToolsType for
 * UserToolsClick, which subclasses may override and which reads currentFileEntity, so a subclass
 * must set that field first. Edit starts IREditActivity for a result, delete asks through
 * FamilyDialog and acts in handle, and share opens ShareDialog, whose choice returns to userShare.
 * intentShare then sends the file to the chosen app as a FileProvider URI or opens it on this
 * device.
 */
package com.norribex.smartthermal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norribex.baseactivity.BaseActionBarActivity;
import com.norribex.util.IRPrefsClass;
import com.norribex.util.OpenFileIntent;
import com.norribex.view.AppInfo;
import com.norribex.view.FamilyDialog;
import com.norribex.view.IrFileInfo;
import com.norribex.view.ShareDialog;
import com.norribex.view.ShareFileType;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FileShowBaseActivity extends BaseActionBarActivity implements View.OnClickListener,
        FamilyDialog.onFamilyListener, ShareDialog.onShareCallback {
    protected ImageView editView;
    protected ImageView infoView;
    protected ImageView shareView;
    protected ImageView deleteView;
    private View DataToolsLayout;
    private View fileExportView;
    protected FamilyDialog mDialog;
    private RelativeLayout userView;
    protected IrFileInfo currentFileEntity;
    /** The file being shared, kept from the start of userShare until it is handed on. */
    protected String shareFilePath;
    private ShareDialog shareDialog;
    /**
     * None is what onClick passes for an unknown view; UserToolsClick does nothing for it.
     */
    enum FileToolsType {
        None,       //默认状态
        EditClick,  //编辑文件
        InfoClick,  //文件详细信息
        ShareClick, //分享文件
        DeleteClick //删除文件
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackAcitvity();
    }

    /**
     * Chooses the info icon by the subclass's simple name, case-sensitively and Chart first: a
     * name containing "Chart" gets the chart list icon, one containing "IR" the info icon, so
     * FileIRShowAcitvity shows info; any other class hides the button but keeps its space, since
     * INVISIBLE still takes part in layout.
     */
    private void loadbaseUI() {
        editView = findViewById(R.id.file_edit_Button);
        infoView = findViewById(R.id.file_info_Button);
        if (this.getClass().getSimpleName().contains("Chart")) {
            infoView.setImageResource(R.drawable.ico_chart_list);
        }else if (this.getClass().getSimpleName().contains("IR")) {
            infoView.setImageResource(R.drawable.ico_info_new);
        } else {
            infoView.setVisibility(View.INVISIBLE);
        }
        shareView = findViewById(R.id.file_share_Button);
        deleteView = findViewById(R.id.file_delete_Button);
        DataToolsLayout = findViewById(R.id.DataToolsLayout);
        editView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        userView = findViewById(R.id.DataViewLayout);
        fileExportView = findViewById(R.id.fileExportView);

    }

    @Override
    public void setContentView(int layoutResID) {
        // Whatever layout a subclass asks for, file_show_layout becomes the content view and the
        // requested one is nested in DataViewLayout. The share dialog is made here only once, so
        // later setContentView calls keep the same one.
        super.setContentView(R.layout.file_show_layout);
        loadbaseUI();
        LoadUserView(layoutResID);
        if (shareDialog == null) {
            shareDialog = new ShareDialog(FileShowBaseActivity.this, DataToolsLayout.getHeight());
            shareDialog.setOnShareCallback(this);
        }
    }

    private void LoadUserView(int layoutID) {
        // Inflating with no parent drops the root's layout attributes, so the view is added with
        // match_parent size explicitly.
        View userViews = View.inflate(this, layoutID, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        userView.addView(userViews, params);

    }
    @Override
    public void onClick(View v) {
        FileToolsType toolType = FileToolsType.None;
        switch (v.getId()) {
            case R.id.file_edit_Button:
                toolType = FileToolsType.EditClick;
                break;
            case R.id.file_info_Button:
                toolType = FileToolsType.InfoClick;
                break;
            case R.id.file_share_Button:
                toolType = FileToolsType.ShareClick;
                break;
            case R.id.file_delete_Button:
                toolType = FileToolsType.DeleteClick;
                break;
            default:
                break;
        }
        UserToolsClick(toolType);
    }

    //工具按键按钮点击
    public void UserToolsClick(FileToolsType toolType) {
        // currentFileEntity must be set before any tap; with a null path every tool does nothing.
        // Only fileName is lowercased, so extension checks ignore case while fullpath keeps its
        // own.
        String fullpath = currentFileEntity.getFilePath();
        String fileName = currentFileEntity.getFileName().toLowerCase();
        if (fullpath != null) {
            switch (toolType) {
                case EditClick:
                    //只有hir和jpg文件可以编辑
                    if (!fileName.endsWith("hir") && !fileName.endsWith("jpg")) {
                        return;
                    }
                    // A .jpg is swapped for the .hir of the same base name when that file exists:
                    // /x/a.jpg becomes /x/a.hir; otherwise the jpg itself is edited.
                    if (!fileName.endsWith("hir")) {
                        String newpath = fullpath.substring(0, fullpath.lastIndexOf(".")) + ".hir";
                        File hirfile = new File(newpath);
                        if (hirfile.exists()) {
                            fullpath = hirfile.getPath();
                        }
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, IREditActivity.class);
                    intent.putExtra("FilePath", fullpath);
                    intent.putExtra("FileEntity", currentFileEntity);
                    // FileIRShowAcitvity checks this request code in AvtivityResultCode.
                    startActivityForResult(intent, IRPrefsClass.ActivityRequestCode);
                    break;
                case DeleteClick:
                    // The confirm dialog is made once and reused; its answer comes back in handle.
                    if (mDialog == null) {
                        mDialog = new FamilyDialog(FileShowBaseActivity.this);
                        mDialog.setFamilyListener(FileShowBaseActivity.this);
                    }
                    mDialog.show();
                    break;
                case InfoClick:
                    //显示该文件的详细数据
                    showInfo();
                    break;
                case ShareClick:
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(FileShowBaseActivity.this, DataToolsLayout.getHeight());
                        shareDialog.setOnShareCallback(this);
                    }
                    ShareFileType fileType = ShareFileType.None;
                    //此处根据不同的文件，传同的格式出去
                    //Chart    CSV
                    //IR       PDF
                    if (this.getClass().getSimpleName().contains("Chart")) {
                        fileType = ShareFileType.CSV;
                    }else if (fileName.endsWith("hir") || fileName.endsWith("jpg")) {
                        fileType = ShareFileType.PDF;
                    }
                    shareDialog.show(fileType);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 重写接收到返回Code
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reaches AvtivityResultCode, and it gets the request code.
        if (resultCode == Activity.RESULT_OK) {
            AvtivityResultCode(requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty by default; subclasses override it to react to a finished child screen.
     */
    protected void AvtivityResultCode(int requestCode) {
    }

    /**
     * Empty by default; InfoClick calls it, and subclasses fill it in.
     */
    protected void showInfo() {
    }


    /**
     * which == 1 confirms the delete. Posting the parent path makes FilelisActivity reload that
     * folder, but only if the file existed. Deleting a .hir also removes the .jpg of the same
     * name, before the post, so that the reload can't list it. The viewer closes either way.
     */
    @Override
    public void handle(int which) {
        if (which == 1) {
            File mfile = new File(currentFileEntity.getFilePath());
            String parent = mfile.getParentFile().getPath();
            if(currentFileEntity.getFileName().toLowerCase().endsWith(".hir")){
                // The name ends in .hir, so the last dot starts the extension: /x/a.hir gives
                // /x/a.jpg.
                String jpgName = currentFileEntity.getFilePath().substring(0,currentFileEntity.getFilePath().lastIndexOf(".")) + ".jpg";
                File file = new File(jpgName);
                if (file.exists()){
                    file.delete();
                }
            }
            if (mfile.exists()) {
                mfile.delete();
                EventBus.getDefault().post(parent);
            }
            finish();
        }
    }


    /**
     * Hides the export overlay first, so it closes whether the share goes on or not. A null path
     * shows ReportFailure and a null last pick does nothing. A real app, one whose package is not
     * "-1", gets an explicit intent aimed at its launcher class, with ACTION_SEND_MULTIPLE for
     * mail apps; the "-1" entry instead opens a .pdf or .csv on this device and does nothing for
     * other files.
     */
    protected void intentShare(String exportpath) {
        fileExportView.setVisibility(View.GONE);
        if (exportpath != null) {
            Intent intent = null;
            AppInfo shareAppInfo = shareDialog.getLastAppinfo();
            if (shareAppInfo != null && !shareAppInfo.getAppPkgName().equals("-1")) {
                if (shareAppInfo.getAppName().toLowerCase().contains("mail")) {
                    intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                } else {
                    intent = new Intent(Intent.ACTION_SEND);
                }
                ComponentName comp = new ComponentName(shareAppInfo.getAppPkgName(), shareAppInfo.getAppLauncherClassName());
                intent.setComponent(comp);

                if(exportpath.endsWith(".pdf") || exportpath.endsWith(".mp4") || exportpath.endsWith(".csv"))
                    intent.setType("*/*");
                else
                    intent.setType("image/*");
                //Grant the temporary uri permission for this file to the calling activity
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (shareAppInfo.getAppName().toLowerCase().contains("mail")) {
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    // For mail, a PDF report goes out with the source file it came from:
                    // shareFilePath first, then the report.
                    if(exportpath.contains(".pdf")){
                        uris.add(fileToUri(shareFilePath));
                    }
                    uris.add(fileToUri(exportpath));

                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, fileToUri(exportpath));
                }
                startActivity(intent);
            }else if (null != shareAppInfo){
                if (exportpath.endsWith(".pdf")){
                    //pdf 打开  showpdf
                    OpenFileIntent.getPdfFileIntent(exportpath, this);
                }else if(exportpath.endsWith(".csv")){
                    // The CSV is opened as text through its content URI string, with read
                    // permission so the viewer can open it.
                    startActivity(OpenFileIntent.getTextFileIntent(fileToUri(exportpath).toString(), false)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                }
            }
        } else {
            Toast.makeText(FileShowBaseActivity.this, R.string.ReportFailure,
                    Toast.LENGTH_LONG).show();
        }

    }

    private Uri fileToUri(String path){
        Uri exportUri;
        if (Build.VERSION.SDK_INT >= 24) {
            exportUri = FileProvider.getUriForFile(this, "com.norribex.smartthermal.fileprovider", new File(path));
        } else {
            exportUri = Uri.fromFile(new File(path));
        }
        return exportUri;
    }

    @Override
    public void userShare(AppInfo shareAppInfo) {
        fileExportView.setVisibility(View.VISIBLE);
        shareFilePath = currentFileEntity.getFilePath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
