/*
 * Browses the app's storage in a grid, starting at the default path from IRPrefsClass. Each
 * listing runs on its own thread and reaches the grid through mHandler, where lastPath decides
 * which result is shown. Tapping a folder lists it, tapping a file opens FileIRShowAcitvity, and
 * videos go to an outside player. Three EventBus handlers relist on a FileEntity, a folder path
 * string or a FileUpdateEvent, and back climbs to the root before leaving.
 */
package com.norribex.smartthermal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norribex.adapter.MyFileAdapter;
import com.norribex.baseactivity.BaseActionBarActivity;
import com.norribex.bean.FileEntity;
import com.norribex.bean.FileUpdateEvent;
import com.norribex.util.IRPrefsClass;
import com.norribex.util.OpenFileIntent;
import com.norribex.util.SD_tools;
import com.norribex.view.IrFileInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilelisActivity extends BaseActionBarActivity {
    private static final String ROOT_PATH="/storage/sdcard";
    /**
     * The what value of the message that carries a finished listing.
     */
    private static final int UpdateFiles=0x01;
    @BindView(R.id.file_gv)
    GridView gv;
    private MyFileAdapter mAdapter;
    private String sdRootPath;
    private Context mContext;
    private IrFileInfo userSelectFile;
    private List<IrFileInfo> fileList;
    private Handler mHandler;
    /**
     * Folder most recently asked for; any listing for another folder is dropped when it arrives.
     */
    private String lastPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filelis);
        ButterKnife.bind(this);
        setBackAcitvity();

        // Files are listed on a worker thread, and the list and the adapter are updated on the
        // main thread through this message, only for the folder asked for last. The handler must
        // exist before the first getData.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case UpdateFiles:
                        // The only sender is initFileList, which pairs the folder path with its
                        // entries.
                        Pair<String, List<IrFileInfo>> files = (Pair<String, List<IrFileInfo>>) msg.obj;
                        if (files.first.equals(lastPath)) {
                            fileList = files.second;
                            mAdapter.setFileList(fileList);
                        }
                        break;
                }
            }
        };
        mContext=this;
        sdRootPath = IRPrefsClass.getInstance().getDefaulPath();
        mAdapter=new MyFileAdapter(mContext);
        gv.setAdapter(mAdapter);
        mAdapter.setOnPlayVideoListener(new MyFileAdapter.OnPlayVideoCallBack() {
            @Override
            public void onPlayVideo(String path) {
                OpenFileIntent.getVideoFileIntent(path,FilelisActivity.this);
            }
        });
        getData(sdRootPath);


        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // fileList is the list the adapter shows.
                IrFileInfo fileItem=fileList.get(pos);
                userSelectFile=fileItem;
                if(fileItem.isDirectory()){
                    // A folder opens in place; userSelectFile is set for files and folders alike,
                    // which LeftClick uses.
                    getData(fileItem.getFilePath());
                }else {
                    Intent intent = new Intent();
                    intent.setClass(FilelisActivity.this,FileIRShowAcitvity.class);
                    Bundle bundle = new Bundle();
                    // false keeps the viewer from enabling its done button, so it does not open a
                    // second file list.
                    bundle.putBoolean("lastFile", false);
                    bundle.putString(IRPrefsClass.FILE_PATH, fileItem.getFilePath());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 初始化后台file list
     * @param path 初始化得地址
     */
    private void initFileList(String path){
        // Runs on the worker thread: the listing happens here, and sendToTarget queues the result
        // on mHandler, which was created on the main thread in onCreate.
        mHandler.obtainMessage(UpdateFiles, Pair.create(path, SD_tools.getfile(path))).sendToTarget();//refresh...
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFileList(FileEntity mFileEntity){
        if (mFileEntity != null && mFileEntity.getFilePath() != null){
            getData(sdRootPath);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFileList(String folderPath){
        if (folderPath != null){
            getData(folderPath);
        }else{
            getData(sdRootPath);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFileList(FileUpdateEvent event){
        // Like the FileEntity handler, this always relists the root.
        if (event != null && event.getPath() != null){
            getData(sdRootPath);
        }
    }

    /**
     * lastPath is set at once, before the listing finishes. Each call starts its own thread, and
     * the handler applies a result only while its folder is still lastPath.
     */
    private void getData(String path){
        lastPath=path;
        new Thread(){
            @Override
            public void run() {
                super.run();
                initFileList(path);
            }
        }.start();
    }

    @Override
    protected void LeftClick() {
        super.LeftClick();
        if(userSelectFile==null){
            onBackPressed();
        }else{
            if(lastPath.equals(sdRootPath)){
                onBackPressed();
            }else{
                getData(sdRootPath);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press goes to LeftClick and is consumed; repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            LeftClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
