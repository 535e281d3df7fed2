/*
 * Builds the main live-view screen of a thermal camera and acts as the one listener for the
 * screen's buttons, popups, slide gesture, palette strip and the thermal image view's frame,
 * alarm, span, draw-object and device-state callbacks. currentPosition holds the capture mode (0
 * video, 1 photo): the horizontal selector, the two text buttons and the slide gesture set it, and
 * the capture button uses it to either save one image or toggle recording. The path of the last
 * saved photo or video is kept in IRPrefsClass, and Glide shows it as a thumbnail. The host must
 * pass a MainActivity context, call onResume and onPause with the activity, and call releasePool
 * when finished.
 */
package com.norribex.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.norribex.adapter.PhotoSelectAdapter;
import com.norribex.bean.PhotoSelectBean;
import com.norribex.bean.TempEvent;
import com.norribex.smartthermal.AlarmActivity;
import com.norribex.smartthermal.FileIRShowAcitvity;
import com.norribex.smartthermal.MainActivity;
import com.norribex.smartthermal.R;
import com.norribex.sound.RawSoundPlay;
import com.norribex.ui.irimage.AlarmType;
import com.norribex.ui.irimage.DeviceStateCallback;
import com.norribex.ui.irimage.DeviceState_enum;
import com.norribex.ui.irimage.IRDrawBaseObj;
import com.norribex.ui.irimage.IRObjType;
import com.norribex.ui.irimage.IRRectObj;
import com.norribex.ui.irimage.OnOverDrawObjCallback;
import com.norribex.ui.irimage.ThermalAlarmCallback;
import com.norribex.ui.irimage.ThermalImaeView;
import com.norribex.ui.irimage.ThermalTempUpdaeCallback;
import com.norribex.util.Gps_DataPoss;
import com.norribex.util.IRPrefsClass;
import com.norribex.util.PermissionUtil;
import com.norribex.util.SD_tools;
import com.norribex.util.ToolUtil;
import com.velvonex.Tools.log;
import com.velvonex.timer.MyTimer;
import com.velvonex.timer.MyTimerCallback;
import com.velvonex.usb.seek.SeekFrameArrCallback;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Implementing every callback interface here lets one object hold all screen state, including
 * mode, popup flags, recording flag and selected draw object, and react to events from child views
 * and from the thermal view.
 */
public class MainContentView extends FrameLayout implements View.OnClickListener,
        PhotoSelectAdapter.OnPhotoSelectListener, SlideViewGroup.OnSlideListener, SpotPopWindow.OnSpotClickListener,
        SeekFrameArrCallback,
        InfoPopWindow.OnInfoClickListener, ThermalAlarmCallback, ThermalTempUpdaeCallback,
        SpanImageView.onSpanImageViewListener, MyTimerCallback, OnOverDrawObjCallback, DeviceStateCallback {

    /**
     * Set by casting the constructor's context, and used to toggle the side menu and to start the
     * file viewer.
     */
    private MainActivity mActivity;

    /**
     * Bound by ButterKnife inside initView, so it is null until that bind has run. It is the
     * source of frames and palette images and does the saving, recording and drawn-object work.
     */
    @BindView(R.id.view_seekview)
    ThermalImaeView mThermalImaeView;

    //温度等级
    @BindView(R.id.max_span)
    TextView maxSpan;
    @BindView(R.id.min_span)
    TextView minSpan;
    //右边彩条
    @BindView(R.id.view_seekview_rightbar)
    SpanImageView mRightBar;


    //顶
    RelativeLayout mTopRl, mTopIconRl;
    /**
     * Only mMenu and mT1 have matching cases in onClick.
     */
    ImageView mMenu, mT1, mT2, mCamera;

    TextView mRecordTime;

    TextView mTopTitle;

    //底部
    LinearLayout mBottomLl;
    //中间图片
    RelativeLayout mBottomRvRl;
    MyRecyclerView mRecyclerView;
    //中间文字
    RelativeLayout mBottomTvRl;
    TextView mVideoTv, mPhotoTv;

    //底部
    ImageView mIcon, mCapture, mFinger, mSelector;

    ByteBuffer byteBuffer;

    //测温滑动视图
    @BindView(R.id.view_slide)
    SlideViewGroup mSlideViewGroup;
    //是否显示相册图片
    private boolean isSelectorrShow = false;
    //是否点温点击
    private boolean isSpotShowing = false;
    //是否显示绘制工具
    private boolean isFingerShow = false;

    /**
     * Created on the first onClickObj and reused after that; isPopwindowShow may dismiss it.
     */
    private InfoPopWindow mInfoPopWindow;
    //警告提示框
    private AlarmActivity mAlarmDialog;
    //多余按钮布居
    RelativeLayout mbottomFingerRl;
    /**
     * The four draw-tool rows. selsectDrawMode highlights at most one of them at a time.
     */
    RelativeLayout pointRl, lineRl, areaRl, ellipseRl;
    ImageView pointImage, lineImage, areaImage, ellipseImage;
    /**
     * -1 means no tool, and 0 to 3 mean point, line, rect and ellipse. onDrawOver sets it back to
     * -1. Only the ellipse case reads it, to skip selecting the ellipse again.
     */
    private int fingerPosition = -1;
    /**
     * Created on the first tap of mT1, then shown and hidden on later taps.
     */
    private SpotPopWindow mSpotPopWindow;

    private PhotoDialog mPhotoDialog;

    private PhotoSelectAdapter photoSelectAdapter;
    /**
     * Palette thumbnails for the bottom strip. initData fills it with ten entries.
     */
    private List<PhotoSelectBean> beans;
    private SoundPool mSoundPool;
    /**
     * Maps keys 1 (beep) and 2 (camera click) to the sample IDs that SoundPool.load returns. Only
     * key 2 is played in this class.
     */
    private Map<Integer, Integer> mMusicId;

    @BindView(R.id.videoTimeInfo)
    TextView videoTimeInfo;
    private HorizontalselectedView horizontalselectedView;
    private List<String> strings;

    /**
     * Ticks once per second while recording. OnTimeTick turns each tick into the elapsed-time
     * label.
     */
    private MyTimer myTimer;

    /**
     * The drawn object whose info popup was opened last. infoClick and setTempInfo act on it, and
     * it is set to null after the object is removed.
     */
    private IRDrawBaseObj currentObj = null;
    @BindView(R.id.undev)
    ImageView undev;

    private Context context;
    /**
     * 0 means video mode and 1 means photo mode. It starts at 1, so the capture button saves
     * images until video mode is chosen.
     */
    int currentPosition = 1;


    /**
     * Guards the photo branch of the capture button so a save does not start while isSave is set.
     */
    private boolean isSave = false;

    /**
     * Set to true by the first user drag on the palette bar. This class never sets it back to
     * false, so after that drag DeviceLevelSpan no longer overwrites the user's span.
     */
    private boolean isLevelChange = false;


    public MainContentView(Context context) {
        this(context, null);

    }

    public MainContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initData, because initData attaches the adapter to mRecyclerView,
     * which initView finds. photoWidth must be set before loadLastPhote, which crops the thumbnail
     * to it (50 dp converted to pixels).
     */
    public MainContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // The cast throws ClassCastException unless the context is a MainActivity itself.
        mActivity = (MainActivity) context;
        initView();
        initData();

        photoWidth = SizeUtils.dp2px(50);

        loadLastPhote();
    }

    /**
     * Created with the constructing thread's looper. onFrame and DeviceLevelSpan post view updates
     * through it.
     */
    private Handler handler = new Handler();

    /**
     * Set to true by the load-complete listener. The camera click is played only after it is set.
     */
    private boolean isSoundLoad = false;

    /**
     * Builds the palette list and its horizontal RecyclerView, loads the two sound samples and
     * creates the alarm sound player.
     */
    private void initData() {
        //加载图片资源
        beans = new ArrayList<>();
        // Resolves the drawables named color1 to color9 by name. getIdentifier gives 0 for a name
        // that does not exist.
        for (int i = 1; i < 10; i++) {
            PhotoSelectBean mPhotoSelectBean = new PhotoSelectBean();
            int pathRes = context.getResources().getIdentifier("color" + i, "drawable", context.getPackageName());
            mPhotoSelectBean.setPathRes(pathRes);
            beans.add(mPhotoSelectBean);
        }
        // Adds a tenth entry that uses color9 again, so the adapter receives ten items.
        PhotoSelectBean mPhotoSelectBean = new PhotoSelectBean();
        int pathRes = context.getResources().getIdentifier("color9", "drawable", context.getPackageName());
        mPhotoSelectBean.setPathRes(pathRes);
        beans.add(mPhotoSelectBean);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false);
        // The adapter receives this as its listener, so tapping a palette thumbnail reaches
        // onSelect with that item's position.
        photoSelectAdapter = new PhotoSelectAdapter(context, beans, layoutManager, mRecyclerView, this);
        mRecyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);//条目分割线
        mRecyclerView.setAdapter(photoSelectAdapter);

        //声音
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        mMusicId = new HashMap<>();
        mMusicId.put(1, mSoundPool.load(context, R.raw.beep2, 1));//提示音

        mMusicId.put(2, mSoundPool.load(context, R.raw.camera_click, 1));//拍照第二声音
        // The listener fires once per sample, so the flag turns true when the first of the two
        // loads completes, whichever that is.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                isSoundLoad = true;
            }
        });

        // Plays the alarm beep in AlarmInfo. releasePool releases it.
        mRawSoundPlay = new RawSoundPlay(context);
    }

    /**
     * Checks the stored last-media path again. If that file is gone, the path is cleared and the
     * photo folder and then the video folder are scanned for a replacement, and the thumbnail is
     * reloaded. If the file still exists, nothing changes.
     */
    private void showLastFile() {

        File file = new File(IRPrefsClass.getInstance().getLastPhotoPath());
        if (!file.exists()) {
            List<IrFileInfo> irFileInfoList = SD_tools.getfile(IRPrefsClass.getInstance().getDefaulPath(), SD_tools.FileType.OnlfFile);
            // The path is cleared before scanning, so if neither folder has a match the stale path
            // is not kept.
            IRPrefsClass.getInstance().setLastPhotoPath("");
            boolean enable = hasFiles(irFileInfoList);
            if (!enable) {
                irFileInfoList = SD_tools.getfile(IRPrefsClass.getInstance().getDefaulVidePath(), SD_tools.FileType.OnlfFile);
                hasFiles(irFileInfoList);
            }

            loadLastPhote();
        }
    }

    /**
     * Stores the first matching entry, in list order, as the last photo path and returns true. It
     * returns false for a null list or when nothing matches. Because of the grouping, a directory
     * named "x.mp4" matches, but a directory named "y.jpg" does not, and "z.png" never matches.
     */
    private boolean hasFiles(List<IrFileInfo> irFileInfoList) {
        if (irFileInfoList != null) {
            for (IrFileInfo info : irFileInfoList) {
                if ((!info.isDirectory() && (info.getFileName().endsWith("jpg") || info.getFileName().endsWith("hir"))) || info.getFileName().endsWith("mp4")) {
                    IRPrefsClass.getInstance().setLastPhotoPath(info.getFilePath());
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Highlights the label of the current mode: the video label for 0, and the photo label for any
     * other value.
     */
    private void setCameraColor() {
        if (currentPosition == 0) {
            mVideoTv.setTextColor(context.getResources().getColor(R.color.main_tv_selector));
            mPhotoTv.setTextColor(context.getResources().getColor(R.color.main_tv_normal));
        } else {
            mVideoTv.setTextColor(context.getResources().getColor(R.color.main_tv_normal));
            mPhotoTv.setTextColor(context.getResources().getColor(R.color.main_tv_selector));

        }
    }


    /**
     * Inflates the screen layout, starts the timer setup, looks up the plain view fields, binds
     * the annotated fields, wires every listener and adds the layout as this frame's only child.
     */
    private void initView() {
        mAlarmDialog = new AlarmActivity(context);
        View v = LayoutInflater.from(context).inflate(R.layout.view_video_photo_layout, null);


        // formatter is a field initializer, so it already exists here. Setting it to UTC makes an
        // elapsed-milliseconds value format as a duration, for example 75000 becomes "00:01:15".
        myTimer = new MyTimer(1000);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        myTimer.setOnTimeCallback(this);


        //顶
        mTopRl = v.findViewById(R.id.view_top);
        mTopIconRl = v.findViewById(R.id.main_top_icon_rl);
        mMenu = v.findViewById(R.id.main_top_menu);
        mT1 = v.findViewById(R.id.main_top_t1);
        mT2 = v.findViewById(R.id.main_top_t2);
        mCamera = v.findViewById(R.id.main_top_camera);
        mRecordTime = v.findViewById(R.id.main_top_record_time);
        mTopTitle = v.findViewById(R.id.main_top_title);
        mTopTitle.setText(R.string.app_name);
        //底部
        mBottomLl = v.findViewById(R.id.view_bottom);
        //中间图片
        mBottomRvRl = v.findViewById(R.id.main_bottom_rv_rl);
        mRecyclerView = v.findViewById(R.id.main_bottom_rv);
        //中间文字
        mBottomTvRl = v.findViewById(R.id.main_bottom_tv_rl);
        mVideoTv = v.findViewById(R.id.main_bottom_video);
        mPhotoTv = v.findViewById(R.id.main_bottom_photo);

        mIcon = v.findViewById(R.id.main_bottom_left_icon);
        mCapture = v.findViewById(R.id.main_bottom_record);
        mFinger = v.findViewById(R.id.main_bottom_finger);
        mSelector = v.findViewById(R.id.main_bottom_selector);
        mbottomFingerRl = v.findViewById(R.id.main_bottom_finger_rl);
        pointRl = v.findViewById(R.id.finger_point_rl);
        lineRl = v.findViewById(R.id.finger_line_rl);
        areaRl = v.findViewById(R.id.finger_area_rl);
        ellipseRl = v.findViewById(R.id.finger_ellipse_rl);

        // A boolean resource decides whether the ellipse tool row is offered at all.
        boolean showEllipse = getResources().getBoolean(R.bool.showEllipse);

        if (showEllipse) {
            ellipseRl.setVisibility(VISIBLE);
        } else {
            ellipseRl.setVisibility(GONE);
        }

        pointImage = v.findViewById(R.id.finger_point_imv);
        lineImage = v.findViewById(R.id.finger_line_imv);
        areaImage = v.findViewById(R.id.finger_area_imv);
        ellipseImage = v.findViewById(R.id.finger_ellipse_imv);

        // Fills the @BindView fields from the inflated layout. It must come before the lines below
        // that use mSlideViewGroup, mRightBar and mThermalImaeView.
        ButterKnife.bind(this, v);


        mMenu.setOnClickListener(this);
        mT1.setOnClickListener(this);
        mT2.setOnClickListener(this);
        mCamera.setOnClickListener(this);

        mVideoTv.setOnClickListener(this);
        mPhotoTv.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mCapture.setOnClickListener(this);
        mFinger.setOnClickListener(this);
        mSelector.setOnClickListener(this);

        mSlideViewGroup.setOnSlideListener(this);
        mRightBar.setOnSpanImageViewListener(this);

        mThermalImaeView.setClickable(true);
        pointRl.setOnClickListener(this);
        lineRl.setOnClickListener(this);
        areaRl.setOnClickListener(this);
        ellipseRl.setOnClickListener(this);

        // Registers this view for the frame, draw-object, alarm, span and device-state callbacks
        // of the thermal view.
        mThermalImaeView.setMoreIRImageCallback(this);
        mThermalImaeView.setOnDrawObjCallback(this);
        mThermalImaeView.setOnAlarmCallback(this);
        mThermalImaeView.setOnThermalTempUpdataCallback(this);

        mThermalImaeView.setOnDeviceStateCallback(this);


        horizontalselectedView = v.findViewById(R.id.hd_main);
        strings = new ArrayList<>();
        // The labels come from the device_types array. The index of the chosen label becomes
        // currentPosition.
        String[] data = getResources().getStringArray(R.array.device_types);
        for (String name : data) {
            strings.add(name);
        }

        horizontalselectedView.setData(strings);
        horizontalselectedView.setOnSelecteListener(new HorizontalselectedView.OnSelecteListener() {
            @Override
            public void selectIndex(int index) {
                currentPosition = index;
                if (currentPosition == 0) {
                    setCameraColor();

                    mCapture.setImageResource(R.drawable.takevideo);
                    mSlideViewGroup.setPostion(currentPosition);
                    onPause();
                } else if (currentPosition == 1) {
                    setCameraColor();
                    mCapture.setImageResource(R.drawable.takephoto);
                    mSlideViewGroup.setPostion(currentPosition);
                }
            }
        });

        // The layout was inflated without a parent, so it is attached here as the content of this
        // FrameLayout.
        addView(v);
    }

    /**
     * Clears the time label and, only when recording is on, stops the recording and the timer and
     * restores the capture icon. Unlike stopping through record(), it does not reload the
     * thumbnail.
     */
    public void onPause() {
        videoTimeInfo.setText("");
        if (isRecoding) {
            mCapture.setImageResource(R.drawable.takevideo);
            isRecoding = false;
            if (mThermalImaeView != null) {
                mThermalImaeView.StopRecording();
            }
            myTimer.StopTimer();
        }
    }


    /**
     * Target rotation of the image. onFrame applies it whenever the view's rotation differs from
     * it.
     */
    private int lastRotation = 0;

    /**
     * Only stores the value. The rotation is applied later in onFrame.
     */
    public void setVideoRotation(int lastRotation) {
        this.lastRotation = lastRotation;
    }

    /**
     * Display settings are read from preferences again on every resume. Resetting isFirstRightBar
     * makes the next valid frame resize the palette bar. setDrawBaseInfo follows the same max/min
     * preference as setShowMaxMin.
     */
    public void onResume() {
        // Makes sure the thumbnail does not point at a file that was deleted while the screen was
        // away.
        showLastFile();
        if (mThermalImaeView != null) {

            mThermalImaeView.setTempRevise(IRPrefsClass.getInstance().getTempRevise());
            isFirstRightBar = true;

            mThermalImaeView.setDrawIRobjSelectColor(IRPrefsClass.getInstance().getSelectColor());
            mThermalImaeView.setDrawIRobjColor(IRPrefsClass.getInstance().getUnSelectColor());
            mThermalImaeView.setMaxTempColor(IRPrefsClass.getInstance().getMaxTempColor());
            mThermalImaeView.setMinTempColor(IRPrefsClass.getInstance().getMinTempColor());
            mThermalImaeView.setDrawIRRect(false);
            mThermalImaeView.setDoubleLock(IRPrefsClass.getInstance().getDoubleLock());

            mThermalImaeView.setShowTemp(IRPrefsClass.getInstance().getShowTemp());
            mThermalImaeView.setShowMaxMin(IRPrefsClass.getInstance().getShowMaxMin());
            mThermalImaeView.setDrawBaseInfo(IRPrefsClass.getInstance().getShowMaxMin());
            mThermalImaeView.setShowTempUnit(IRPrefsClass.getInstance().getTempUnit());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_top_menu:
                // Opens or closes the activity's side menu.
                mActivity.getMenu().toggle();
                break;
            //点温
            case R.id.main_top_t1:
                //设置点温框
                if (mSpotPopWindow == null) {
                    // The dismiss listener keeps isSpotShowing in step when the popup closes by
                    // any route, not only through this button.
                    mSpotPopWindow = new SpotPopWindow(context, this);
                    mSpotPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            isSpotShowing = false;
                        }
                    });
                }
                // A second tap on mT1 closes the popup that the first tap opened.
                if (isSpotShowing) {
                    isSpotShowing = false;
                    mSpotPopWindow.dismiss();
                } else {
                    isSpotShowing = true;
                    // Opens the popup below mT1, moved 70 dp left and 15 dp down.
                    mSpotPopWindow.showAsDropDown(mT1, -SizeUtils.dp2px(70), SizeUtils.dp2px(15));
                }
                break;
            case R.id.main_bottom_left_icon:
                //跳转图片装看
                if (!StringUtils.isEmpty(IRPrefsClass.getInstance().getLastPhotoPath())) {
                    // Opens the viewer for the last saved file, passed under the "filepath" extra.
                    // Nothing happens while the stored path is empty.
                    Intent intent = new Intent(mActivity, FileIRShowAcitvity.class);
                    intent.putExtra("filepath", IRPrefsClass.getInstance().getLastPhotoPath());
                    intent.setType("lastpath");
                    mActivity.startActivity(intent);
                }

                break;
            case R.id.main_bottom_record:
                // While no device is connected, the capture button does nothing in either mode.
                if (!mThermalImaeView.isConnected()) {
                    return;
                }
                // In video mode, recording starts only when storage, camera and audio permissions
                // are all granted. The first missing one is requested, with request codes 1, 2 and
                // 3, and nothing is recorded on that tap.
                if (currentPosition == 0) {
                    //录像
                    boolean isWrite = PermissionUtil.isWritePermisson(context);
                    if (isWrite) {
                        boolean camera = PermissionUtil.isCameraPermisson(context);
                        if (camera) {
                            boolean audio = PermissionUtil.isAudioPermisson(context);
                            if (audio) {
                                record();
                            } else {

                                PermissionUtil.requestActivityPermission((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                            }
                        } else {
                            PermissionUtil.requestActivityPermission((Activity) context, new String[]{Manifest.permission.CAMERA}, 2);
                        }
                    } else {
                        PermissionUtil.requestActivityPermission((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }

                } else {
                    //拍照
                    if (!isSave && mThermalImaeView.getBitmap() != null) {
                        // The click sound is played only after a sample has finished loading, so
                        // early taps save silently.
                        if (isSoundLoad) {
                            mSoundPool.play(mMusicId.get(2), 1, 1, 0, 0, 1);
                        }
                        isSave = true;//同一时间只保存一张图片

                        // Builds the name as default folder + date string + the resource
                        // extension, joined with nothing between them. The folder value must
                        // therefore end with a separator.
                        StringBuilder builder = new StringBuilder();
                        builder.append(IRPrefsClass.getInstance().getDefaulPath()).append(ToolUtil.getDateString()).append(getResources().getString(R.string.file_ExtensionName));
                        String fileName = builder.toString();

                        // The new name becomes the last path before the save, so the thumbnail
                        // loaded just after the save uses it.
                        IRPrefsClass.getInstance().setLastPhotoPath(fileName);
                        File photoFile = new File(fileName);
                        // Creates the target folder on first use.
                        if (!photoFile.getParentFile().exists()) {
                            photoFile.getParentFile().mkdirs();
                        }
                        //保存
                        IRPrefsClass.getInstance().setLastPhotoPath(fileName);
                        // Saves the current image together with the current GPS location.
                        mThermalImaeView.SaveImage(fileName, Gps_DataPoss.getInstance().getLocation());

                        loadLastPhote();
                        isSave = false;

                    }
                }

                break;
            case R.id.main_bottom_selector:
                //点击，底部图片选择
                // 状态
                if (!isSelectorrShow) {
                    // Opening the palette strip hides the draw-tool strip and clears isFingerShow.
                    // While this flag is true, onFrame passes each frame to the palette adapter.
                    isSelectorrShow = true;
                    isFingerShow = false;
                    if (mBottomRvRl.getVisibility() == View.GONE) {
                        mBottomRvRl.setVisibility(View.VISIBLE);
                    }
                    if (mbottomFingerRl.getVisibility() == View.VISIBLE) {
                        mbottomFingerRl.setVisibility(View.GONE);
                    }

                } else {
                    isSelectorrShow = false;
                    isFingerShow = false;
                    mBottomRvRl.setVisibility(View.GONE);
                    mBottomTvRl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.main_bottom_finger:
                //手
                if (!isFingerShow) {
                    // Opening the draw tools hides the palette strip. Closing them restores the
                    // text row and sets the draw mode back to None, so no tool stays active while
                    // hidden.
                    isFingerShow = true;
                    isSelectorrShow = false;
                    if (mBottomRvRl.getVisibility() == View.VISIBLE) {
                        mBottomRvRl.setVisibility(View.GONE);
                    }
                    if (mbottomFingerRl.getVisibility() == View.GONE) {
                        mbottomFingerRl.setVisibility(View.VISIBLE);
                    }

                } else {
                    isFingerShow = false;
                    isSelectorrShow = false;
                    mBottomTvRl.setVisibility(View.VISIBLE);
                    mbottomFingerRl.setVisibility(View.GONE);
                    selsectDrawMode(IRObjType.None);

                }


                break;
            case R.id.main_bottom_photo:
                // Acts only when the mode actually changes, then sets the colors, capture icon and
                // slide position to photo mode.
                if (currentPosition != 1) {
                    currentPosition = 1;
                    setCameraColor();

                    mCapture.setImageResource(R.drawable.takephoto);
                    mSlideViewGroup.setPostion(currentPosition);
                }
                break;
            case R.id.main_bottom_video:
                // Same as the photo button but for video mode. Unlike selectIndex, it does not
                // call onPause.
                if (currentPosition != 0) {
                    currentPosition = 0;

                    setCameraColor();
                    mCapture.setImageResource(R.drawable.takevideo);
                    mSlideViewGroup.setPostion(currentPosition);
                }
                break;
            case R.id.finger_point_rl:
                // The point, line and rect tools are chosen only while a device is connected.
                if (mThermalImaeView.isConnected()) {
                    fingerPosition = 0;
                    selsectDrawMode(IRObjType.Point);
                }
                break;
            case R.id.finger_line_rl:
                if (mThermalImaeView.isConnected()) {
                    fingerPosition = 1;
                    selsectDrawMode(IRObjType.Line);
                }
                break;
            case R.id.finger_area_rl:

                if (mThermalImaeView.isConnected()) {
                    fingerPosition = 2;
                    selsectDrawMode(IRObjType.Rect);
                }
                break;
            case R.id.finger_ellipse_rl:
                // The ellipse tool checks only that it is not already the selected tool.
                if (fingerPosition != 3) {
                    fingerPosition = 3;
                    selsectDrawMode(IRObjType.Ellipse);
                }
                break;
            default:
        }
    }

    /**
     * Each of the four rows is highlighted only when it matches mode, so None clears all of them.
     * Line, for example, gives the line row its background and pressed icon and resets the other
     * three. The mode is then passed to the thermal view.
     */
    private void selsectDrawMode(IRObjType mode) {
        if (mode == IRObjType.Point) {
            pointRl.setBackgroundResource(R.drawable.pointline_item_bg);
            pointImage.setImageResource(R.drawable.menu_fa_press);
        } else {
            pointRl.setBackground(null);
            pointImage.setImageResource(R.drawable.menu_fa);
        }
        if (mode == IRObjType.Line) {
            lineRl.setBackgroundResource(R.drawable.pointline_item_bg);
            lineImage.setImageResource(R.drawable.menu_fc_press);
        } else {
            lineRl.setBackground(null);
            lineImage.setImageResource(R.drawable.menu_fc);
        }
        if (mode == IRObjType.Rect) {
            areaRl.setBackgroundResource(R.drawable.pointline_item_bg);
            areaImage.setImageResource(R.drawable.menu_fd_press);
        } else {
            areaRl.setBackground(null);
            areaImage.setImageResource(R.drawable.menu_fd);
        }
        if (mode == IRObjType.Ellipse) {
            ellipseRl.setBackgroundResource(R.drawable.pointline_item_bg);
            ellipseImage.setImageResource(R.drawable.menu_fe_press);
        } else {
            ellipseRl.setBackground(null);
            ellipseImage.setImageResource(R.drawable.menu_fe);
        }
        mThermalImaeView.setDrawMode(mode);

    }

    /**
     * Thumbnail edge in pixels, set in the constructor from 50 dp.
     */
    private int photoWidth;

    /**
     * Loads the stored last path into the thumbnail button. It is cropped to a photoWidth square
     * with 10 px rounded corners, and the album drawable is shown if the load fails.
     */
    public void loadLastPhote() {
        log.e("加载文件：" + IRPrefsClass.getInstance().getLastPhotoPath());
        BitmapPool pool = Glide.get(context).getBitmapPool();
        Glide.with(context).load(IRPrefsClass.getInstance().getLastPhotoPath()).error(R.drawable.album)
                .bitmapTransform(new CropTransformation(pool, photoWidth, photoWidth),
                        new RoundedCornersTransformation(pool, 10, 0))
                .into(mIcon);
    }

    /**
     * Unlike loadLastPhote, it loads the given path only if that file exists, uses a different
     * error drawable and does not change the stored path.
     */
    public void loadLastPhoto(String str) {
        File file = new File(str);
        if (file.exists()) {
            BitmapPool pool = Glide.get(context).getBitmapPool();
            Glide.with(context).load(str).error(R.drawable.empty_photo)
                    .bitmapTransform(new CropTransformation(pool, photoWidth, photoWidth),
                            new RoundedCornersTransformation(pool, 10, 0))
                    .into(mIcon);
        }
    }

    /**
     * Toggles recording. Starting creates the video folder, names the file folder + date string +
     * ".mp4", and only on success starts the timer, swaps the icon and sets isRecoding. Stopping
     * changes state only if StopRecording returns true.
     */
    public void record() {
        if (mThermalImaeView != null) {
            if (!isRecoding) {
                //开始录像
                try {
                    String path = IRPrefsClass.getInstance().getDefaulVidePath();
                    File videoFile = new File(path);
                    if (!videoFile.exists()) {
                        videoFile.mkdirs();
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append(path).append(ToolUtil.getDateString()).append(".mp4");
                    //保存
                    String videoFileName = builder.toString();
                    // The stored last path switches to the new video before StartRecording runs,
                    // so it changes even if recording then fails to start.
                    IRPrefsClass.getInstance().setLastPhotoPath(videoFileName);
                    if (mThermalImaeView.StartRecording(videoFileName)) {//开始录像
                        //定时开始
                        myTimer.StartTimer();
                        mCapture.setImageResource(R.drawable.takevideo_press);
                        isRecoding = true;

                    }
                } catch (Exception e) {
                    // An exception while starting is only logged. isRecoding stays false, so the
                    // next tap tries to start again.
                    log.e("异常信息" + e.getMessage());
                }

            } else {//点击度按钮，停止录像
                //停止录像
                if (mThermalImaeView.StopRecording()) {
                    //停止录像
                    myTimer.StopTimer();
                    videoTimeInfo.setText("");
                    //未录像
                    isRecoding = false;
                    mCapture.setImageResource(R.drawable.takevideo);
                    try {
                        // Blocks the calling thread for 100 ms before the thumbnail is loaded from
                        // the new video.
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    loadLastPhote();
                }
            }
        }

    }

    @Override
    public void onSelect(int position) {
        // A palette tap applies the palette only while a device is connected. The bar then shows
        // the new palette image.
        if (mThermalImaeView.isConnected()) {
            mThermalImaeView.setIRColor(position);
            mRightBar.setImageBitmap(mThermalImaeView.getIRColorImage());
        }
    }


    @Override
    public void onSlide() {
        // Flips between modes 0 and 1, updating the label colors and slide position. The capture
        // icon is not changed here.
        if (currentPosition == 0) {
            currentPosition = 1;
            setCameraColor();
            mSlideViewGroup.setPostion(currentPosition);
        } else if (currentPosition == 1) {
            currentPosition = 0;
            setCameraColor();
            mSlideViewGroup.setPostion(currentPosition);
        }
    }

    /**
     * Dismisses at most one popup per call, the spot popup first. It returns true only if it
     * dismissed one, so a caller can treat true as handled.
     */
    public boolean isPopwindowShow() {
        if (mSpotPopWindow != null && mSpotPopWindow.isShowing()) {
            mSpotPopWindow.dismiss();
            isSpotShowing = false;
            return true;
        }

        if (mInfoPopWindow != null && mInfoPopWindow.isShowing()) {
            mInfoPopWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Full screen hides the top and bottom bars. Otherwise both are shown.
     */
    public void hiddenView(boolean isFullSrceen) {
        if (isFullSrceen) {
            mTopRl.setVisibility(GONE);
            mBottomLl.setVisibility(GONE);
        } else {
            mTopRl.setVisibility(VISIBLE);
            mBottomLl.setVisibility(VISIBLE);

        }


    }

    @Override
    public void spotPosition(int position, boolean show) {
        // Only the first rect object is used, and only when its type is Global. Position 0 toggles
        // the average, 1 the maximum and 2 the minimum; other positions are ignored.
        List<IRRectObj> irRectObjList = mThermalImaeView.getAllRectObj();
        if (irRectObjList != null && irRectObjList.size() > 0) {
            IRRectObj irRectObj = irRectObjList.get(0);
            if (irRectObj.getType() == IRObjType.Global) {
                if (irRectObj.getTempobj() != null) {
                    switch (position) {
                        case 0://平均
                            irRectObj.getTempobj().setShowAvg(show);
                            break;
                        case 1://高温
                            irRectObj.getTempobj().setShowMaxTemp(show);
                            break;
                        case 2:
                            irRectObj.getTempobj().setShowMinTemp(show);//低温
                            break;
                    }
                }
            }

        }
    }


    /**
     * True until a frame arrives with a usable display rect. onResume sets it back to true.
     */
    private boolean isFirstRightBar = true;
    /**
     * Read by the frame and alarm callbacks. Only record and onPause change it.
     */
    private boolean isRecoding = false;
    /**
     * Formats the elapsed recording time. initView sets it to UTC, and HH wraps after 24 hours.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

    private RawSoundPlay mRawSoundPlay;

    @Override
    public void onFrame(final Bitmap[] bitmaps) {
        // Draw objects were hidden by State on device removal. The first frame after that shows
        // them again.
        if (!mThermalImaeView.isShowDrawObj()) {
            mThermalImaeView.setShowDrawObj(true);
        }

        // Each frame that still sees a mismatch posts another delayed rotation, so several may
        // queue before the first one runs 50 ms later.
        if (mThermalImaeView.getRotationDegree() != lastRotation) {
            mThermalImaeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mThermalImaeView.setRotationTo(lastRotation);

                }
            }, 50);

        }

        // With no frames or no open device, the else branch makes the palette bar invisible.
        if (bitmaps != null && bitmaps.length > 0 && mThermalImaeView.isOpenDevice()) {
            // The flag is cleared before the post, so only one resize is queued. The bar gets the
            // image's on-screen height, for example top 100 and bottom 580 give 480 px. If no
            // palette image exists when the post runs, the bar stays hidden until onResume sets
            // the flag again.
            if (isFirstRightBar) {
                final RectF rectF = mThermalImaeView.getDisplayRect();
                if (rectF != null && rectF.width() > 0 && rectF.height() > 0) {
                    isFirstRightBar = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap irColorImage = mThermalImaeView.getIRColorImage();
                            if (irColorImage != null) {
                                mRightBar.setVisibility(VISIBLE);
                                float height = rectF.bottom - rectF.top;
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRightBar.getLayoutParams();
                                layoutParams.height = (int) height;
                                mRightBar.setLayoutParams(layoutParams);
                                mRightBar.setImageBitmap(irColorImage);
                            }
                        }
                    });
                }

            }
            // Frames go to the palette thumbnails only while that strip is open.
            if (bitmaps != null && isSelectorrShow) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        photoSelectAdapter.setBitmaps(bitmaps);
                    }
                });
            }

        } else {
            mRightBar.post(new Runnable() {
                @Override
                public void run() {
                    mRightBar.setVisibility(INVISIBLE);
                }
            });

        }

    }

    //多余框移动结束回调。
    @Override
    public void onDrawOver(IRDrawBaseObj irDrawBaseObj) {
        // Called when an object has been drawn. It clears the tool selection so the next touch
        // does not draw again.
        fingerPosition = -1;
        selsectDrawMode(IRObjType.None);
    }

    @Override
    public void onClickObj(IRDrawBaseObj irDrawBaseObj) {
        // Remembers the tapped object for infoClick and setTempInfo and shows its popup centered
        // over the slide group.
        if (mInfoPopWindow == null) {
            mInfoPopWindow = new InfoPopWindow(context, this);
        }
        currentObj = irDrawBaseObj;
        mInfoPopWindow.setObj(irDrawBaseObj);
        mInfoPopWindow.showAtLocation(mSlideViewGroup, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onMoveObj(IRDrawBaseObj irDrawBaseObj) {

    }

    @Override
    public void onMoveOverObj(IRDrawBaseObj irDrawBaseObj) {

    }

    @Override
    public void onSelectObj(IRDrawBaseObj irDrawBaseObj) {

    }

    @Override
    public void infoClick(int position) {
        // Position 0 opens the alarm settings with the object's current alarm flag, limits, name,
        // sound and auto-record values. Any other position removes the object from the view and
        // forgets it.
        if (position == 0) {
            mAlarmDialog.goAlarmActivity(context, currentObj.getTempobj().isEnableAlarm(),
                    currentObj.getTempobj().getAlarmHight(), currentObj.getTempobj().getAlarmLow(), currentObj.getName(),
                    currentObj.getTempobj().isPalySound(), currentObj.getTempobj().isAutoRecord());
        } else {
            if (currentObj != null) {
                mThermalImaeView.RemoveDrawObj(currentObj);
                currentObj = null;
            }
        }
    }

    /**
     * Copies the edited settings into the selected object. The limits are written only when the
     * alarm is enabled, so turning it off keeps the old limits.
     */
    public void setTempInfo(TempEvent tempEvent) {
        if (currentObj != null) {
            currentObj.getTempobj().setEnableAlarm(tempEvent.isEnableAlarm());//是否启用警告
            currentObj.getTempobj().setAutoRecord(tempEvent.isAutoRecord());//是否警告时自动录像
            currentObj.getTempobj().setPalySound(tempEvent.isPlaySound());//警告时是否响铃
            if (tempEvent.isEnableAlarm()) {
                currentObj.getTempobj().setAlarmHight(tempEvent.getMaxTemp());
                currentObj.getTempobj().setAlarmLow(tempEvent.getMinTemp());
            }
        }
    }

    /**
     * record() toggles, so a posted call checks isRecoding again when it runs: frames that come
     * before it runs post calls of their own. An active alarm starts recording; a cleared alarm
     * stops it, and both cases apply only with auto-record set.
     */
    @Override
    public void AlarmInfo(IRDrawBaseObj irDrawBaseObj, AlarmType alarmType) {
        // The beep plays on every callback that reports an active alarm with sound enabled, not
        // only on the first one.
        if (irDrawBaseObj.getTempobj().isEnableAlarm() && alarmType != AlarmType.None) { //是否启用警告
            if (irDrawBaseObj.getTempobj().isPalySound()) {
                mRawSoundPlay.play(R.raw.beep2);
            }
            if (!isRecoding && irDrawBaseObj.getTempobj().isAutoRecord()) {
                //如果没录像就开启录像
                mCapture.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRecoding) {
                            record();
                        }
                    }
                });
            }

        } else {
            // This branch also runs when the object's alarm is disabled. With auto-record on, that
            // stops a running recording just as a cleared alarm does.
            if (isRecoding && irDrawBaseObj.getTempobj().isAutoRecord()) {
                mCapture.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRecoding) {
                            record();
                        }
                    }
                });
            }
        }

    }

    //设置温度范围
    @Override
    public void DeviceLevelSpan(final float maxTemp, final float minTemp) {
        // The device's span updates the bar and labels on the handler thread until the user has
        // set a span by hand.
        if (!isLevelChange && mRightBar != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //更新彩条与温度范围
                    mRightBar.setLevel(maxTemp, minTemp);
                    maxSpan.setText(ToolUtil.getTempFormatValue(maxTemp));
                    minSpan.setText(ToolUtil.getTempFormatValue(minTemp));
                }
            });

        }
    }

    /**
     * The user's span is shown as DeviceLevelSpan shows it. It is then pushed to the thermal view,
     * and the bar height is refitted to the display rect.
     */
    @Override
    public void onSpanImgageView(float max, float min) {
        // From now on, DeviceLevelSpan is ignored for good.
        isLevelChange = true;
        maxSpan.setText(ToolUtil.getTempFormatValue(max));
        minSpan.setText(ToolUtil.getTempFormatValue(min));
        mThermalImaeView.setLevelSpan(max, min);
        Bitmap irColorImage = mThermalImaeView.getIRColorImage();
        if (irColorImage != null) {
            float height = mThermalImaeView.getDisplayRect().bottom - mThermalImaeView.getDisplayRect().top;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRightBar.getLayoutParams();
            layoutParams.height = (int) height;
            mRightBar.setLayoutParams(layoutParams);
            mRightBar.setImageBitmap(irColorImage);
        }


    }

    /**
     * Releases both sound players. mRawSoundPlay becomes null, so this must come after the last
     * alarm callback.
     */
    public void releasePool() {

        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mRawSoundPlay.Release();
        mRawSoundPlay = null;
    }

    @Override
    public void OnTimeTick(String timeText, long time, boolean isRun) {
        // Uses the elapsed milliseconds and ignores timeText. For example, 3661000 becomes
        // "01:01:01", and the label is set through a post.
        final String hms = formatter.format(time);
        videoTimeInfo.post(new Runnable() {
            @Override
            public void run() {
                videoTimeInfo.setText(hms);
            }
        });
    }

    @Override
    public void State(DeviceState_enum state) {
        // The undev image must hold an AnimationDrawable, or this cast throws.
        final AnimationDrawable animationDrawable = (AnimationDrawable) undev.getDrawable();
        switch (state) {
            // On removal, shows the animated placeholder, hides draw objects, clears the image and
            // removes the bar. The bar comes back only through the first-frame resize, which runs
            // again after onResume.
            case Remove:
                undev.setVisibility(VISIBLE);
                animationDrawable.start();
                mThermalImaeView.setShowDrawObj(false);
                mThermalImaeView.setImageBitmap(null);
                mRightBar.setVisibility(GONE);
                break;
            // Any other state hides the placeholder and stops its animation.
            default:
                undev.setVisibility(GONE);
                animationDrawable.stop();
                break;
        }
    }
}
