/*
 * Shows the files of one folder as swipeable pages, opening on the file named by the FILE_PATH
 * extra, with IR-specific handling added to the shared file tool bar of FileShowBaseActivity.
 * LoadFile must run before loadui, because loadui builds the ViewPagerAdapter from mFileList and
 * picks the first page from FileIndex. Page changes keep currentFileEntity in step, and the base
 * class's edit, info, share and delete actions all read it. Sharing by mail or through the "-1"
 * entry can build a PDF report with ExportPDF, whose Complete callback hands the report to
 * intentShare; other apps get the file itself.
 */
package com.norribex.smartthermal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.norribex.adapter.ViewPagerAdapter;
import com.norribex.ir.file.image.irdata.GPSTools;
import com.norribex.ir.file.image.report.ExportCallbck;
import com.norribex.ir.file.image.report.ExportPDF;
import com.norribex.ir.file.image.report.GoogleMap;
import com.norribex.util.IRPrefsClass;
import com.norribex.util.OpenFileIntent;
import com.norribex.util.SD_tools;
import com.norribex.util.ToolUtil;
import com.norribex.view.AppInfo;
import com.norribex.view.FileInfoDialog;
import com.norribex.view.IrFileInfo;
import com.norribex.view.PlayVideoView;
import com.velvonex.Tools.log;

import java.io.File;
import java.util.List;

public class FileIRShowAcitvity extends FileShowBaseActivity implements ExportCallbck {
    private PlayVideoView myPlayer;
    private boolean lastFile = true;
    private int index;
    private ExportPDF expdf;
    private GoogleMap mapView;
    private ViewPagerAdapter mAdapter;
    private List<IrFileInfo> mFileList;
    private ViewPager viewPager;
    private String selectFilePath;
    /**
     * Position of the opened file in mFileList; it stays 0 when no entry matches, so the first
     * page opens.
     */
    private int FileIndex;
    private Context mContext;
    private FileInfoDialog dialog;
    private boolean intentData = false;
    /**
     * When true, FilePoss hands MP4 files to an outside player instead of myPlayer.
     */
    private boolean endSysPlayVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class overrides setContentView: it sets its own file_show_layout, finds the
        // tool buttons including editView, and nests this layout inside, so processFileType can
        // use editView later.
        setContentView(R.layout.file_ir_show_layout);
        setBackAcitvity();
        mContext = this;

        if (getIntent() != null) {
            if (getIntent().hasExtra(IRPrefsClass.FILE_PATH)) {
                selectFilePath = getIntent().getStringExtra(IRPrefsClass.FILE_PATH);
                if (getIntent().hasExtra("lastFile")) {
                    // lastFile starts as true and turns false only when the extra says so;
                    // FilelisActivity always sends false.
                    lastFile = getIntent().getBooleanExtra("lastFile",
                            false);
                }
                LoadFile(selectFilePath);

            } else {
                // loadui needs mFileList, which only LoadFile fills, so the screen closes before
                // reaching it.
                finish();
                return;
            }
        }
        loadui();
        initExport();
    }
    /**
     * Handles a tap on a page by extension, ignoring case: .pdf opens in an outside viewer, .mp4
     * plays in myPlayer or an outside player, and any other path that IrFileNameCheck accepts goes
     * to the edit action. A null or empty path does nothing, and a tap while myPlayer is playing
     * leaves the video running rather than restarting it.
     */
    private void FilePoss(String path){
        if(!TextUtils.isEmpty(path)){
            if(path.toLowerCase().endsWith(".pdf")){
                //pdf 打开  showpdf
                OpenFileIntent.getPdfFileIntent(path, this);
            }else if(path.toLowerCase().endsWith(".mp4")){
                if(endSysPlayVideo){
                    OpenFileIntent.getVideoFileIntent(path, this);
                }else {
                    if(!myPlayer.isPlaying()){
                        myPlayer.setVideoSource(path);
                    }
                }
            }else {
                if(ToolUtil.IrFileNameCheck(path)){
                    UserToolsClick(FileToolsType.EditClick);
                }
            }
        }

    }

    @Override
    public void UserToolsClick(FileToolsType type) {

        if (type == FileToolsType.DeleteClick){
            if (myPlayer.isPlaying()){
                myPlayer.Stop();
            }
        }
        super.UserToolsClick(type);
    }

    /**
     * Lists the folder entries through SD_tools.getfile in OnlfFile mode and finds the opened
     * file's position by exact string match, first hit winning. The match reads selectFilePath,
     * which onCreate sets to the same path it passes in. A name ending in jpg also matches its
     * .hir twin: for /x/a.jpg, newFilePath is /x/a.hir, so a list holding a.hir opens on that
     * page.
     */
    public void LoadFile(String filepath) {
        mFileList= SD_tools.getfile(filepath, SD_tools.FileType.OnlfFile);//refresh...
        String newFilePath = selectFilePath;
        if (selectFilePath.toLowerCase().endsWith("jpg"))
            newFilePath = selectFilePath.substring(0,selectFilePath.lastIndexOf("."))+".hir";

        int index = 0;
        for (IrFileInfo modelChild : mFileList) {
            if(modelChild.getFilePath().equals(selectFilePath) || modelChild.getFilePath().equals(newFilePath)){
                FileIndex = index;
                break;
            }else {
                index++;
            }
        }
    }

    @Override
    protected void showInfo() {
        super.showInfo();
        File file = new File(currentFileEntity.getFilePath());
        dialog.setFileInfo(file);
        dialog.show();
    }

    /**
     * Export results come back through Complete on this activity; the map loads only for files
     * with GPS info.
     */
    private void initExport() {
        expdf = new ExportPDF(this);
        expdf.setExportCallback(this);
        mapView = new GoogleMap(this);
    }

    /**
     * 加载界面
     */
    private void loadui() {
        myPlayer = findViewById(R.id.myPlayer);
        dialog = new FileInfoDialog(this);
        viewPager = findViewById(R.id.viewPager);
        mAdapter = new ViewPagerAdapter(mContext, mFileList);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(FileIndex);
        // The page listener is added after setCurrentItem, so the opening page's entity, title and
        // edit look are set here by hand.
        currentFileEntity = mFileList.get(FileIndex);
        setActivityTitle(currentFileEntity.getFileName());
        processFileType();

        mAdapter.setOnItemClick(new ViewPagerAdapter.OnItemClickListener() {
            @Override
            public void onClickPDF(String path) {
                FilePoss(path);          // 处理文件各种类型
            }
        });

        // The done button shows only for lastFile; RightClick then goes to the file list and
        // closes this viewer.
        if (lastFile) {
            setDoneButtonEnable(R.drawable.file_right_menu);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A position past the end of the list is ignored and the previous entity stays
                // current.
                if (mFileList != null && mFileList.size() > position) {
                    currentFileEntity = mFileList.get(position);
                    setActivityTitle(currentFileEntity.getFileName());
                    processFileType();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void RightClick() {
        super.RightClick();
        if (lastFile) {
            startActivity(new Intent(this, FilelisActivity.class));
            finish();
        }
    }

    @Override
    protected void LeftClick() {
        super.LeftClick();
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The base class passes the request code here, and only for RESULT_OK; ActivityRequestCode is
     * the code used to start IREditActivity. Pages are redrawn, but mFileList is not reloaded.
     */
    @Override
    protected void AvtivityResultCode(int requestCode) {
        if (requestCode == IRPrefsClass.ActivityRequestCode) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    //处理文件类型
    private void processFileType() {

        // The edit icon is opaque for names IrFileNameCheck accepts and faint (alpha 30 of 255)
        // otherwise. Only the look changes: the button still reaches UserToolsClick, whose own
        // check lets only .hir and .jpg through.
        if(ToolUtil.IrFileNameCheck(currentFileEntity.getFilePath())){
            editView.setAlpha(255);
        }else {
            editView.setAlpha(30);
        }
    }


    @Override
    public void userShare(AppInfo shareAppInfo) {
        super.userShare(shareAppInfo);
        // The base call has already recorded shareFilePath and shown the export overlay. The "-1"
        // entry or an app whose name contains "mail" gets the report path; any other app receives
        // the raw file at once, and intentShare hides the overlay again.
        if (shareAppInfo.getAppPkgName().equals("-1") || shareAppInfo.getAppName().toLowerCase().contains("mail")) {
            expdf.setTempUnit(IRPrefsClass.getInstance().getTempUnit());
            String gpsInfo = GPSTools.ReadGpsInfo(currentFileEntity
                    .getFilePath());
            // With no GPS info ("--" or none), the report is exported without a map image.
            if (gpsInfo == null || gpsInfo.equals("--")) {
                // A file without GPS that IrFileNameCheck rejects has no report and is shared as
                // it is.
                if (ToolUtil.IrFileNameCheck(currentFileEntity.getFilePath())) {
                    Bitmap icobmp = null;
                    // The logo is read from its path only when enabled; otherwise the report gets
                    // null for it.
                    if (IRPrefsClass.getInstance().getEnableico())
                        icobmp = BitmapFactory.decodeFile(IRPrefsClass.getInstance()
                                .getIcoPath());
                    expdf.Export(IRPrefsClass.getInstance().getHeadStr(),
                            IRPrefsClass.getInstance().getFooterStr(),
                            currentFileEntity.getFilePath(), null, null, icobmp);
                } else {
                    intentShare(currentFileEntity.getFilePath());
                }
            } else {
                mapView.LoadGPS(gpsInfo);
                // The map gets 5000 ms to render before its bitmap is captured. The shared file was
                // kept when the share began, so paging away in that time changes nothing.
                viewPager.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The map's bitmap is taken as it stands after the delay and goes into the
                        // report.
                        expdf.SetGPSImage(mapView.getViewBmp());
                        Bitmap icobmp = null;
                        if (IRPrefsClass.getInstance().getEnableico())
                            icobmp = BitmapFactory.decodeFile(IRPrefsClass
                                    .getInstance().getIcoPath());
                        expdf.Export(IRPrefsClass.getInstance().getHeadStr(),
                                IRPrefsClass.getInstance().getFooterStr(),
                                shareFilePath, null,
                                null, icobmp);
                    }
                }, 5000);
            }

        } else {
            intentShare(currentFileEntity.getFilePath());
        }

    }

    @Override
    public void Complete(String path) {
        log.e("导出成功");
        intentShare(path);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops a playing video and is consumed, only on the first press; repeats and other
        // keys go to the default handling.
        if (myPlayer.isPlaying() && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            myPlayer.Stop();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
