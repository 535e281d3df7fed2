/*
 * Runs the app's main screen: it binds MainContentView, wraps the activity in a SlidingMenu whose
 * items open FilelisActivity, SettingActivity, a help PDF or AboutActivity, and passes orientation
 * angles, TempEvent temperatures and file-update events on to that view. onCreate builds the menu,
 * starts GPS if location is already allowed, runs the update dialog and starts the orientation
 * listener. A String posted on the event bus is read as a directory and used to keep the last
 * photo path in IRPrefsClass pointing at an existing .jpg. The storage, camera and audio
 * permission chain ends in mainContentView.record(). Back closes the menu first and then needs a
 * second press within two seconds, and destroying the activity ends the whole process.
 */
package com.norribex.smartthermal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norribex.baseactivity.BaseActivity;
import com.norribex.bean.FileEntity;
import com.norribex.bean.FileUpdateEvent;
import com.norribex.bean.TempEvent;
import com.norribex.ui.slidingmenu.LeftView;
import com.norribex.ui.slidingmenu.SlidingMenu;
import com.norribex.updataapp.AppUdata_Dialog;
import com.norribex.util.EventbusAnnotation;
import com.norribex.util.Gps_DataPoss;
import com.norribex.util.IRPrefsClass;
import com.norribex.util.MyOrientoinListener;
import com.norribex.util.PermissionUtil;
import com.norribex.util.PermissionUtils;
import com.norribex.view.MainContentView;
import com.velvonex.Tools.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EventbusAnnotation
public class MainActivity extends BaseActivity {

    @BindView(R.id.mainView)
    MainContentView mainContentView;

    private SlidingMenu menu;
    private LeftView leftView;
    /**
     * Time of the last back press that showed the exit toast; it stays 0 until the first such
     * press.
     */
    private long exitclicktime;
    private  boolean  autoOrientoin=true; //是否启用传感器自动旋屏
    private MyOrientoinListener myOrientoinListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding after setContentView lets ButterKnife find R.id.mainView in the inflated layout,
        // and every later use of mainContentView depends on it.
        ButterKnife.bind(this);
        initLeftmenu();
        loadLoc();
        UpdataApp();
        // autoOrientoin starts true and nothing in this class changes it, so the listener is
        // started on every create.
        if (autoOrientoin){
            startOrientationListener();
        }
    }

    private void startOrientationListener() {
        // Each reported angle is logged and passed to setVideoRotation, and the listener stays
        // enabled until onDestroy disables it.
        myOrientoinListener=new MyOrientoinListener(this);
        myOrientoinListener.setEnableOrientoinListener(true);
        myOrientoinListener.enable();
        myOrientoinListener.setOnScreenOrientation(new MyOrientoinListener.OnScreenOrientation() {
            @Override
            public void Orientation(int degrees) {
                log.e("当前角度："+degrees);
                mainContentView.setVideoRotation(degrees);
            }
        });
    }

    @Override
    public void initView() {


    }


    /**
     * GPS starts now if both location permissions are already held, else once they are granted
     * (request code 16 in onRequestPermissionsResult).
     */
    private void loadLoc() {
        String[] permissions=new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
        if(PermissionUtils.checkPermissionArray(this,permissions,16)){
            Gps_DataPoss.getInstance().initGPS(this);
        }

    }




    /**
     * This calls the no-argument Updata on every create, while the about row in SettingActivity
     * calls Updata(true).
     */
    private void UpdataApp() {
        AppUdata_Dialog appUdata_dialog=new AppUdata_Dialog(this);
        appUdata_dialog.Updata();

    }




    /**
     * Returns null until initLeftmenu has run in onCreate.
     */
    public SlidingMenu getMenu() {
        return menu;
    }
    /**
     * The LeftView's view becomes the menu content, and the numeric touch and attach modes are
     * passed straight to SlidingMenu.
     */
    private   void  initLeftmenu(){
        leftView=new LeftView(this);
        View view=leftView.getView();
        menu=new SlidingMenu(this);
        menu.setFadeDegree(0.4f);
        menu.setTouchModeAbove(2);
        menu.setBehindOffsetRes(R.dimen.leftmenu_behind_width);
        menu.attachToActivity(this,1);
        menu.setMenu(view);
        // Clicks are routed by view id, and an id outside the four listed opens nothing but still
        // reaches the delayed toggle below.
        leftView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               switch (view.getId()){
                   case R.id.left_photo:
                       intentActivity(FilelisActivity.class);
                       break;
                   case R.id.left_settings:
                       intentActivity(SettingActivity.class);
                       break;
                   case R.id.left_help:
                       openHelp();
                       break;
                   case R.id.left_information:
                       intentActivity(AboutActivity.class);
                       break;
               }
                // The menu is toggled 500 ms after every item click, whichever branch ran.
                menu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu.toggle();
                    }
                },500);
            }
        });

    }

    private  void  intentActivity( Class<?> clzz){
        startActivity(new Intent(this,clzz));
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onBackPressed() {
        // While MainContentView reports a popup showing, back is consumed here and the activity
        // stays open.
        if (mainContentView!=null&&mainContentView.isPopwindowShow()) return;
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        // The view is paused before the activity's own pause, and onResume keeps the same
        // view-first order.
        mainContentView.onPause();
        super.onPause();
    }


    /**
     * Delivered on the main thread, so the view can be updated directly; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void  onAlarmEvent(TempEvent tempEvent){
        if (tempEvent!=null){
            Log.e("eventbus",tempEvent.toString());
            mainContentView.setTempInfo(tempEvent);

        }

    }
    /**
     * EventBus matches subscribers by event type, so any String posted on the bus lands here and
     * is treated as a directory path; null or empty strings are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void  onUpdateFileList(String path){
        if (!TextUtils.isEmpty(path)){
            getData(path);
        }
    }

    private void getData(final String path) {
        findAllFiles(path);

    }
    /**
     * Keeps the last photo path in IRPrefsClass pointing at a file that exists. Entries are
     * checked in listFiles order, which File does not guarantee. While the stored path no longer
     * exists, the first plain file whose name contains ".jpg" is stored, loaded into the view, and
     * ends the scan; while it still exists, nothing changes. Example: the stored photo was deleted
     * and the directory holds sub/ and a.jpg, so a.jpg is stored and shown. An empty directory
     * leaves the path as it is.
     */
    public void findAllFiles(String path){
        if (path==null||path.equals("")) return;
        File dir = new File(path);
        File[] files = dir.listFiles();
        if(files != null && files.length > 0){
            for(int i = 0; i < files.length; i++) {
                FileEntity fileModel = new FileEntity();
                boolean isDirectory = files[i].isDirectory();
                fileModel.setFileName(files[i].getName());
                fileModel.setFilePath(files[i].getAbsolutePath());
                fileModel.setFileSize(files[i].length() + "");
                if (isDirectory){
                    fileModel.setFileType(FileEntity.Type.FLODER);
                }else {
                    fileModel.setFileType(FileEntity.Type.FILE);
                    File file=new File(IRPrefsClass.getInstance().getLastPhotoPath());
                    if (!file.exists()){
                        if (fileModel.getFileName().contains(".jpg")){
                            IRPrefsClass.getInstance().setLastPhotoPath(fileModel.getFilePath());
                            mainContentView.loadLastPhoto(IRPrefsClass.getInstance().getLastPhotoPath());
                            return;
                        }

                    }

                }
            }
          // A directory whose only entry is a subdirectory holds no picture here, so the stored
          // path is cleared.
          if (files!=null&&files.length==1&&files[0].isDirectory()){
              IRPrefsClass.getInstance().setLastPhotoPath("");
          }
        }
        // listFiles returns null when the path is not a directory or cannot be read, and that also
        // clears the stored path.
        if (files==null){
            IRPrefsClass.getInstance().setLastPhotoPath("");
        }

    }



    @Override
    protected void onDestroy() {
        // The view's pool is released and orientation callbacks are stopped before super runs;
        // after that the process is killed, so no app state outlives this activity.
        if (mainContentView!=null){
            mainContentView.releasePool();
        }
        if (myOrientoinListener!=null){
            myOrientoinListener.disable();
        }
        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Request code 1 is storage, 2 is camera, 3 is audio and 16 is location (GPS starts once both
     * location permissions are granted). The chain is storage, then camera, then audio, and only
     * then recording. For 1 to 3 only grantResults[0] is checked, and an empty array, as from a
     * cancelled request, counts as a denial. Re-requests from cases 2 and 3 use code 1, so
     * their results come back through case 1, which checks camera and audio again before
     * recording.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtil.isCameraPermisson(MainActivity.this)) {
                        if (PermissionUtil.isAudioPermisson(MainActivity.this)) {
                            mainContentView.record();
                        } else {
                            String[] permission = {Manifest.permission.RECORD_AUDIO};
                            PermissionUtil.requestActivityPermission(MainActivity.this, permission, 3);
                        }
                    } else {
                        String[] permission = {Manifest.permission.CAMERA};
                        PermissionUtil.requestActivityPermission(MainActivity.this, permission, 2);
                    }
                } else {
                    // When PermissionUtil reports that no rationale should be shown, an alert with
                    // the storage message is shown instead of asking again; otherwise storage is
                    // requested again under code 1.
                    if (!PermissionUtil.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionUtil.shouldShowRequestAlert(MainActivity.this, R.string.permission_write_external, R.string.permission_ok, R.string.permission_cancel);
                    } else {
                        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        PermissionUtil.requestActivityPermission(MainActivity.this, permission, 1);
                    }
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtil.isAudioPermisson(MainActivity.this)) {
                        mainContentView.record();
                    } else {
                        String[] permission = {Manifest.permission.RECORD_AUDIO};
                        PermissionUtil.requestActivityPermission(MainActivity.this, permission, 3);
                    }
                } else {
                    // The same choice as for storage: either an alert with the camera message or a
                    // new camera request under code 1.
                    if (!PermissionUtil.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CAMERA)) {
                        PermissionUtil.shouldShowRequestAlert(MainActivity.this, R.string.permission_camera, R.string.permission_ok, R.string.permission_cancel);
                    } else {
                        String[] permission = {Manifest.permission.CAMERA};
                        PermissionUtil.requestActivityPermission(MainActivity.this, permission, 1);
                    }
                }
                break;
            case 3:
                // Audio is the last link, so a grant here records without checking storage or
                // camera again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mainContentView.record();
                } else {
                    // Either an alert with the audio message or a new audio request under code 1.
                    if (!PermissionUtil.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        PermissionUtil.shouldShowRequestAlert(MainActivity.this, R.string.permission_audio, R.string.permission_ok, R.string.permission_cancel);
                    } else {
                        String[] permission = {Manifest.permission.RECORD_AUDIO};
                        PermissionUtil.requestActivityPermission(MainActivity.this, permission, 1);
                    }
                }
                break;
            case 16:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    Gps_DataPoss.getInstance().initGPS(this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }



    /**
     * The file name comes from R.string.help_meter_pdf, and an empty name does nothing. The PDF is
     * copied into getFilesDir() only when it is absent, so later taps reuse the copy before
     * ProcessHelp opens it.
     */
    private  void  openHelp(){
        final String helpFileName= getResources().getString(R.string.help_meter_pdf);
        if (helpFileName!=null&&helpFileName.length()>0){
            File file = getFilesDir();
            String dir = file.getPath();
            String pdfPath = dir + "/" + helpFileName;
            File meterpdf = new File(pdfPath);
            if (!meterpdf.exists()){
                getFileFromAssetFile(this,helpFileName);
            }
            ProcessHelp(helpFileName);
        }
    }

    /**
     * 用来检查新文件刷新图标
     * @param fileUpdateEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void  onUpdateFileList(FileUpdateEvent fileUpdateEvent){
        mainContentView.loadLastPhote();
    }

    /**
     * Any exception from startActivity, such as ActivityNotFoundException when no app handles
     * PDFs, is caught and ignored, so help then shows nothing.
     */
    private  void  ProcessHelp( String helpFileName){
        File file = getFilesDir();
        String dir = file.getPath();
        String pdfPath = dir + "/" + helpFileName;
        try {
            startActivity(getPdfFileIntent(this,pdfPath));
        }catch (Exception e){
        }

    }


    /**
     * If the copy made in openHelp failed, its partial file was deleted, so this check tries the
     * copy once more before the intent is built. FLAG_ACTIVITY_NEW_TASK lets a non-activity ctx
     * start it, and the file Uri is typed application/pdf.
     */
    public Intent getPdfFileIntent(Context ctx,String pdfPath )  {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(pdfPath);
        if(!file.exists()){
            getFileFromAssetFile(ctx,file.getName());

        }
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }
    /**
     * Copies R.raw.meterapp_help into an app-private file, 1024 bytes at a time, until read
     * returns -1; helpFileName only names the output file. On any exception the partly written
     * file is deleted, so the exists() checks in openHelp and getPdfFileIntent never take a
     * truncated copy for a finished one.
     */
    public   void  getFileFromAssetFile(Context context,String helpFileName){
        byte[] buffer = new byte[1024];
        try {
            FileOutputStream os = context.openFileOutput(helpFileName, Context.MODE_WORLD_READABLE);
            int n = 0;
            InputStream myInput;
            myInput=getResources().openRawResource(R.raw.meterapp_help);
            while (-1 != (n = myInput.read(buffer, 0, buffer.length))) {
                os.write(buffer, 0, n);

            }
            myInput.close();
            os.close();
            Thread.sleep(100);
        } catch (Exception ex) {
            File file = context.getFilesDir();
            String dir = file.getPath();
            String pdfPath = dir + "/" + helpFileName;
            File delteFile=new File(pdfPath);
            if (delteFile.exists())delteFile.delete();
            Log.e("=============>", "创建HELP文件错误：" +ex.getMessage());

        }
    }






    @Override
    protected void onResume() {
        if (mainContentView!=null){
            mainContentView.onResume();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press counts; auto-repeat events with a repeat count above
        // 0 go straight to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(menu.isMenuShowing()){
                menu.toggle();
                return true;
            }else{
                // Example: presses at 0 ms and 1500 ms exit, since 1500 is not above 2000; presses
                // at 0 ms and 2500 ms show the toast twice. An exitclicktime of 0 marks the first
                // press ever.
                long clicktime=System.currentTimeMillis()-exitclicktime;
                if(exitclicktime==0||clicktime>2000){

                    Toast.makeText(getApplicationContext(), R.string.app_exit,
                            Toast.LENGTH_SHORT).show();
                    exitclicktime=System.currentTimeMillis();
                    return true;
                }else{
                    // second press within two seconds falls through to the default back handling
                    exitclicktime=System.currentTimeMillis();
                }

            }
        }
        // Reached for other keys and for a confirmed exit; for back, the framework's default
        // handling goes on to onBackPressed.
        return super.onKeyDown(keyCode, event);
    }




}
