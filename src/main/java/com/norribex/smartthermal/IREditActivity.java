/*
 * Opens a saved thermal image in a ThermalImageEditView and lets the user change its palette,
 * switch between the IR view and an attached photo, add or edit measurement objects, and save the
 * result. Two dirty markers, lastColorPosition for palette choices and updatePoint for measurement
 * objects, are set by the palette adapter and the drawing callbacks, consulted when leaving, and
 * cleared by the explicit save button. Drawing callbacks feed the object list adapter and the
 * max/min span labels, while the object info dialog edits or deletes objects in both the view and
 * that adapter. loadUI must run before loadImage, because loading fills the palette list and the
 * view that loadUI creates.
 */
package com.norribex.smartthermal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.norribex.adapter.PhotoSelectAdapter;
import com.norribex.adapter.ir_Edit_Objdata_adapter;
import com.norribex.bean.FileUpdateEvent;
import com.norribex.bean.PhotoSelectBean;
import com.norribex.ui.irimage.IRDrawBaseObj;
import com.norribex.ui.irimage.IRObjType;
import com.norribex.ui.irimage.IRRectObj;
import com.norribex.ui.irimage.IR_Tools;
import com.norribex.ui.irimage.OnOverDrawObjCallback;
import com.norribex.ui.irimage.ThermalImageEditView;
import com.norribex.util.IRPrefsClass;
import com.norribex.util.ToolUtil;
import com.norribex.view.FamilyDialog;
import com.norribex.view.HorizontalListView;
import com.norribex.view.MyRecyclerView;
import com.norribex.view.ShowIRObj_Info_Dialog;
import com.norribex.view.SpotPopWindow;
import com.velvonex.Tools.log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own listener for the spot popup (onSpotClickListener), the palette strip (onSelect),
 * the save prompt (handle) and the object info dialog (Updata, Delect), so all edits come back
 * through methods of this activity.
 */
public class IREditActivity extends IRSettingBaseActivity
        implements View.OnClickListener, SpotPopWindow.OnSpotClickListener, PhotoSelectAdapter.OnPhotoSelectListener,
        FamilyDialog.onFamilyListener, ShowIRObj_Info_Dialog.ShowIRObjDialogCallback {

    /**
     * Holds the opened image, its palette and its measurement objects; saving and closing the file
     * go through this view.
     */
    private ThermalImageEditView irImage;
    private TextView minSpan, maxSpan;
    private HorizontalListView ir_edit_DataView;
    /**
     * Lists the measurement objects shown in the horizontal data strip; it must be kept in step
     * with the objects inside irImage when they are added, moved or deleted.
     */
    private ir_Edit_Objdata_adapter datashowAdapter;
    protected FamilyDialog familyDialog;
    private ShowIRObj_Info_Dialog showObjDialog;

    private SpotPopWindow mSpotPopWindow;

    private LinearLayout mModeRl;
    private RelativeLayout mBottomRvRl;
    private RelativeLayout mbottomFingerRl;
    /**
     * Mirrors whether the spot popup is open; the popup's dismiss listener clears it when the
     * popup closes by other means, such as an outside touch.
     */
    private boolean isSpotShowing = false;
    /**
     * At most one of isModeShow, isFingerShow and isSelectorrShow is true, because each panel
     * button sets its own flag and clears the other two.
     */
    private boolean isModeShow = false;
    private boolean isFingerShow = false;
    /**
     * 0 is point, 1 is line, 2 is area, 3 is ellipse, and -1 is no tool. It is reset to -1 after
     * every finished object and whenever a panel button cancels the draw mode, so tapping the same
     * tool again re-arms it.
     */
    private int fingerPosition = -1;

    private RelativeLayout image_show_mode_rl1;
    private RelativeLayout image_show_mode_rl2;
    private ImageView image_show_mode1;
    private ImageView image_show_mode2;
    private ImageView ir_main_image_visible;
    private ImageView edit_image_tool1, edit_image_tool2,
            edit_image_tool3, edit_image_tool4;

    private RelativeLayout pointRl, lineRl, areaRl, ellipseRl;

    private ImageView IRColorview;
    private String mFilePath;

    private ImageView pointImage, lineImage, areaImage, ellipseImage;

    private MyRecyclerView mRecyclerView;
    private PhotoSelectAdapter photoSelectAdapter;
    private List<PhotoSelectBean> beans;
    private boolean isSelectorrShow = false;
    /**
     * Last palette index picked since the previous save, or -1 when the palette has not changed;
     * any other value makes leaving prompt to save.
     */
    private int lastColorPosition = -1;
    /**
     * Set when a measurement object is drawn or moved, and cleared only by the save button;
     * together with lastColorPosition it decides whether there are unsaved changes.
     */
    private boolean updatePoint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackAcitvity();
        setContentView(R.layout.activity_iredit);
        // Builds the views, adapters and beans list first, since loadImage writes into beans and
        // calls irImage.
        loadUI();
        // Without the FilePath extra mFilePath stays null, and loadImage then fails inside its try
        // block and closes the activity.
        if (getIntent().hasExtra("FilePath")) {
            mFilePath = getIntent().getStringExtra("FilePath");
        }

        loadImage(mFilePath);
    }

    @Override
    protected void LeftClick() {
        // With the spot popup open, back only closes it and leaves the editor, so a second back is
        // needed to exit.
        if (isPopwindowShow()) {
            return;
        }

        // Ask whether to save when the palette or any measurement object was changed
        if (lastColorPosition==-1&&!updatePoint) {
            super.LeftClick();
        } else {
            // The save prompt is built once and reused; its answer comes back through handle().
            if (familyDialog == null) {
                familyDialog = new FamilyDialog(this);
                familyDialog.setFamilyListener(this);
                familyDialog.setText(R.string.save_change);
            }
            familyDialog.show();
        }
    }

    /**
     * Not a pure query: when the popup is open it also dismisses it and clears isSpotShowing
     * before returning true.
     */
    public boolean isPopwindowShow() {
        if (mSpotPopWindow != null && mSpotPopWindow.isShowing()) {
            mSpotPopWindow.dismiss();
            isSpotShowing = false;
            return true;
        }
        return false;
    }

    @Override
    protected void RightClick() {

        if (mSpotPopWindow == null) {
            mSpotPopWindow = new SpotPopWindow(this, this);
            mSpotPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isSpotShowing = false;
                }
            });
        }

        // Toggles the popup; it drops down from the right title button, shifted 70 dp left and 15
        // dp down.
        if (isSpotShowing) {
            isSpotShowing = false;
            mSpotPopWindow.dismiss();
        } else {
            isSpotShowing = true;
            mSpotPopWindow.showAsDropDown(rightButton, -SizeUtils.dp2px(70), SizeUtils.dp2px(15));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through the same popup and unsaved-change checks as the
        // title back button, and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LeftClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadUI() {
        // Sets the drawable on the inherited done button.
        setDoneButtonEnable(R.drawable.temp_point_background);

        ir_edit_DataView = findViewById(R.id.ir_edit_DataView);
        IRColorview = findViewById(R.id.IRColorview);

        maxSpan = findViewById(R.id.max_span);
        minSpan = findViewById(R.id.min_span);

        datashowAdapter = new ir_Edit_Objdata_adapter();
        ir_edit_DataView.setAdapter(datashowAdapter);

        // Created once here and reused for every tapped object; show(obj) fills it with that
        // object's data.
        showObjDialog = new ShowIRObj_Info_Dialog(this);
        showObjDialog.setOnShowIRObjDialogCallback(this);

        image_show_mode_rl1 = findViewById(R.id.image_show_mode_rl1);
        image_show_mode_rl2 = findViewById(R.id.image_show_mode_rl2);

        ir_main_image_visible = findViewById(R.id.ir_main_image_visible);

        // The drawing callbacks below are only attached if the layout holds the edit view; the
        // rest of the activity still calls irImage without a null check.
        irImage = findViewById(R.id.ir_main_image_edit);
        if (irImage != null) {
            irImage.setOnDrawObjCallback(new OnOverDrawObjCallback() {

                @Override
                public void onSelectObj(IRDrawBaseObj obj) {
                    // Highlights the picked object in the data strip.
                    datashowAdapter.setSelectObj(obj);
                }

                @Override
                public void onMoveOverObj(IRDrawBaseObj obj) {
                    // Marks the image as changed once a move ends; the list is already refreshed
                    // during the move by onMoveObj.
                    updatePoint = true;
                }

                @Override
                public void onMoveObj(IRDrawBaseObj obj) {
                    if (obj != null) {
                        // Refreshes the whole strip on every move step, so the readings of the
                        // moved object stay current while it is dragged.
                        datashowAdapter.notifyDataSetChanged();
                        updatePoint = true;
                    }
                }

                @Override
                public void onClickObj(IRDrawBaseObj obj) {
                    if (obj != null) {
                        // A tap on an existing object opens its info dialog, whose edits return
                        // through Updata and Delect.
                        showObjDialog.show(obj);
                    }
                }

                @Override
                public void onDrawOver(IRDrawBaseObj obj) {
                    if (obj != null) {
                        // Only the Global object updates the max and min labels beside the color
                        // bar, using that object's range for formatting.
                        if (obj.getType() == IRObjType.Global) {

                            maxSpan.setText(IR_Tools.tempToString(
                                    obj.getTempobj().getMaxTemp(), 3,
                                    obj.getTempobj().getRangeMax(),
                                    obj.getTempobj().getRangeMin()));

                            minSpan.setText(IR_Tools.tempToString(
                                    obj.getTempobj().getMinTemp(), 3,
                                    obj.getTempobj().getRangeMax(),
                                    obj.getTempobj().getRangeMin()));
                        }
                        // A tool's object is a change, even a point placed without a move.
                        if (fingerPosition != -1) updatePoint = true;

                        // Every finished object, Global included, is appended to the data strip.
                        datashowAdapter.AddDrawObj(obj);
                    }

                    // Ends the one-shot tool: after each object the tool is released and all four
                    // tool icons lose their highlight.
                    fingerPosition = -1;

                    selsectDrawMode(IRObjType.None);
                }
            });
        }

        edit_image_tool1 = findViewById(R.id.edit_image_tool1);
        edit_image_tool2 = findViewById(R.id.edit_image_tool2);
        edit_image_tool3 = findViewById(R.id.edit_image_tool3);
        edit_image_tool4 = findViewById(R.id.edit_image_tool4);
        mBottomRvRl = findViewById(R.id.main_bottom_rv_rl);
        mRecyclerView = findViewById(R.id.main_bottom_rv);
        mModeRl = findViewById(R.id.main_bottom_mode_rl);
        mbottomFingerRl = findViewById(R.id.main_bottom_finger_rl);
        pointRl = findViewById(R.id.finger_point_rl);
        lineRl = findViewById(R.id.finger_line_rl);
        areaRl = findViewById(R.id.finger_area_rl);
        ellipseRl = findViewById(R.id.finger_ellipse_rl);

        // The ellipse tool is shown or hidden by a boolean resource, while its click handler is
        // still registered.
        if (getResources().getBoolean(R.bool.showEllipse)) {
            ellipseRl.setVisibility(View.VISIBLE);
        } else {
            ellipseRl.setVisibility(View.GONE);
        }

        image_show_mode1 = findViewById(R.id.image_show_mode1);
        image_show_mode2 = findViewById(R.id.image_show_mode2);
        pointImage = findViewById(R.id.finger_point_imv);
        lineImage = findViewById(R.id.finger_line_imv);
        areaImage = findViewById(R.id.finger_area_imv);
        ellipseImage = findViewById(R.id.finger_ellipse_imv);

        image_show_mode1.setOnClickListener(this);
        image_show_mode2.setOnClickListener(this);
        pointRl.setOnClickListener(this);
        lineRl.setOnClickListener(this);
        areaRl.setOnClickListener(this);
        ellipseRl.setOnClickListener(this);
        edit_image_tool1.setOnClickListener(this);
        edit_image_tool2.setOnClickListener(this);
        edit_image_tool3.setOnClickListener(this);
        edit_image_tool4.setOnClickListener(this);

        // Starts empty and is filled by loadImage after the adapter has been bound to it.
        beans = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoSelectAdapter = new PhotoSelectAdapter(this, beans, linearLayoutManager, mRecyclerView, this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        mRecyclerView.setAdapter(photoSelectAdapter);
    }

    /**
     * On success the file is opened in the view and the palette strip gets one bean per preview
     * bitmap the file supplies; a missing file or any exception shows a message and finishes the
     * activity.
     */
    private void loadImage(String filePath) {
        try {
            // A null path makes the File constructor throw, which lands in the catch block, so the
            // user sees the not-an-IR-image message.
            File file = new File(filePath);
            if (file.exists()) {
                irImage.OpenImage(filePath);
                Bitmap[] bitmaps = irImage.IrMoreImage();
                if (bitmaps != null) {
                    for (Bitmap bitmap : bitmaps) {
                        PhotoSelectBean bean = new PhotoSelectBean();
                        bean.setBmp(bitmap);
                        beans.add(bean);
                    }
                } else {
                    // Fall back to the bundled palette drawables color1..color9
                    for (int i = 1; i < 10; i++) {
                        PhotoSelectBean bean = new PhotoSelectBean();
                        // The drawable id is looked up by name at run time, so the strip holds
                        // color1 through color9, nine entries in all.
                        bean.setPathRes(getResources().getIdentifier("color" + i, "drawable", getPackageName()));
                        beans.add(bean);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.sd_nofile, Toast.LENGTH_SHORT).show();
                finish();
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.not_irImage, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Drawing colors, lock and overlay switches are re-read from the shared preferences each time
     * the activity resumes, so values changed while it was paused take effect on return.
     */
    protected void onResume() {
        super.onResume();

        if (irImage != null) {

            irImage.setDrawIRobjSelectColor(IRPrefsClass.getInstance()
                    .getSelectColor());
            irImage.setDrawIRobjColor(IRPrefsClass.getInstance().getUnSelectColor());
            irImage.setMaxTempColor(IRPrefsClass.getInstance().getMaxTempColor());
            irImage.setMinTempColor(IRPrefsClass.getInstance().getMinTempColor());

            irImage.setDrawIRRecCOlor(IRPrefsClass.getInstance()
                    .getRectColor());
            irImage.setDoubleLock(IRPrefsClass.getInstance()
                    .getDoubleLock());
            irImage.setShowGPS(IRPrefsClass.getInstance().getShowGPS());
            irImage.setShowTemp(IRPrefsClass.getInstance().getShowTemp());
            irImage.setShowMaxMin(IRPrefsClass.getInstance().getShowMaxMin());

            irImage.setDrawBaseInfo(IRPrefsClass.getInstance().getShowMaxMin());
            irImage.setShowTempUnit(IRPrefsClass.getInstance().getTempUnit());
        }

        if (datashowAdapter != null) {
            // Redraws the data strip so its readings follow the unit and options just applied to
            // the view.
            datashowAdapter.notifyDataSetChanged();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (irImage != null) {
            final RectF showRect = irImage.getDisplayRect();
            // The display rect is only usable once layout has given the view a size, so an empty
            // rect skips the resize.
            if (showRect != null && showRect.width() > 0 && showRect.height() > 0) {
                // Match the color bar height to the displayed image height
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap bitmap = irImage.getIRColorImage();
                        if (bitmap != null) {
                            // For example a display rect from top 120 to bottom 600 gives a color
                            // bar 480 pixels tall.
                            float imageHeight = showRect.bottom - showRect.top;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) IRColorview
                                    .getLayoutParams();
                            layoutParams.height = (int) imageHeight;
                            IRColorview.setLayoutParams(layoutParams);
                            IRColorview.setImageBitmap(bitmap);
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The first three tool buttons each toggle one bottom panel and close the others; the
        // fourth saves.
        switch (v.getId()) {
            case R.id.edit_image_tool1:
                // Leaving draw mode directly in the view, so a half-armed tool cannot place an
                // object while another panel is open.
                irImage.setDrawMode(IRObjType.None);
                fingerPosition = -1;
                if (isModeShow) {
                    isSelectorrShow = false;
                    isFingerShow = false;
                    isModeShow = false;
                    mModeRl.setVisibility(View.GONE);
                } else {
                    isSelectorrShow = false;
                    isFingerShow = false;
                    isModeShow = true;
                    // Opening the mode panel also resets its two tabs so the IR tab looks
                    // selected.
                    if (mModeRl.getVisibility() == View.GONE) {
                        mModeRl.setVisibility(View.VISIBLE);
                        image_show_mode_rl1.setBackgroundResource(R.drawable.bottom_background2_1down);
                        image_show_mode_rl2.setBackgroundResource(R.drawable.bottom_background2);
                    }
                    if (mBottomRvRl.getVisibility() == View.VISIBLE) {
                        mBottomRvRl.setVisibility(View.GONE);
                    }
                    if (mbottomFingerRl.getVisibility() == View.VISIBLE) {
                        // The tool panel is hidden with INVISIBLE rather than GONE, so it keeps
                        // its space in the layout.
                        mbottomFingerRl.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.edit_image_tool2:
                irImage.setDrawMode(IRObjType.None);
                fingerPosition = -1;
                if (isSelectorrShow) {
                    isSelectorrShow = false;
                    isFingerShow = false;
                    isModeShow = false;
                    mBottomRvRl.setVisibility(View.GONE);
                } else {
                    isSelectorrShow = true;
                    isFingerShow = false;
                    isModeShow = false;
                    if (mModeRl.getVisibility() == View.VISIBLE) {
                        mModeRl.setVisibility(View.GONE);
                    }
                    if (mBottomRvRl.getVisibility() == View.GONE) {
                        mBottomRvRl.setVisibility(View.VISIBLE);
                    }
                    if (mbottomFingerRl.getVisibility() == View.VISIBLE) {
                        mbottomFingerRl.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.edit_image_tool3:
                // Closing the tool panel also releases any armed tool and clears its highlight;
                // opening it does not arm a tool.
                if (isFingerShow) {
                    isFingerShow = false;
                    isSelectorrShow = false;
                    isModeShow = false;
                    mbottomFingerRl.setVisibility(View.INVISIBLE);
                    fingerPosition = -1;
                    selsectDrawMode(IRObjType.None);
                } else {
                    isFingerShow = true;
                    isSelectorrShow = false;
                    isModeShow = false;
                    if (mModeRl.getVisibility() == View.VISIBLE) {
                        mModeRl.setVisibility(View.GONE);
                    }
                    if (mBottomRvRl.getVisibility() == View.VISIBLE) {
                        mBottomRvRl.setVisibility(View.GONE);
                    }
                    if (mbottomFingerRl.getVisibility() != View.VISIBLE) {
                        mbottomFingerRl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.edit_image_tool4:
                irImage.setDrawMode(IRObjType.None);
                fingerPosition = -1;

                // Saves only when there are unsaved palette or object changes; clearing both
                // markers afterwards keeps the next back press from asking again.
                if (lastColorPosition!=-1||updatePoint) {
                    irImage.SaveImage();
                    lastColorPosition = -1;
                    updatePoint = false;
                    setResult(RESULT_OK);
                    if (mFilePath != null) {
                        // Other screens showing this file are told it changed; no event is posted
                        // when no path was passed in.
                        EventBus.getDefault().post(
                                new FileUpdateEvent(mFilePath));
                    }
                }
                break;
            case R.id.image_show_mode1:
                // Switches back to the IR image and marks the first tab as pressed.
                if (irImage.getVisibility() != View.VISIBLE) {
                    irImage.setVisibility(View.VISIBLE);
                }
                if (ir_main_image_visible.getVisibility() != View.GONE) {
                    ir_main_image_visible.setVisibility(View.GONE);
                }

                image_show_mode_rl1.setBackgroundResource(R.drawable.bottom_background2_1down);
                image_show_mode_rl2.setBackgroundResource(R.drawable.bottom_background2);

                break;

            case R.id.image_show_mode2:

                image_show_mode_rl1.setBackgroundResource(R.drawable.bottom_background2_1);
                image_show_mode_rl2.setBackgroundResource(R.drawable.bottom_background2_dowm);

                // With no photo attached yet, the inherited dialog is shown; a chosen picture
                // arrives later in UserSelectImage.
                if (irImage.getUserPhoto() == null) {
                    mDialog.show();
                } else {
                    if (ir_main_image_visible.getVisibility() != View.VISIBLE) {
                        ir_main_image_visible.setVisibility(View.VISIBLE);
                    }
                    if (irImage.getVisibility() == View.VISIBLE) {
                        irImage.setVisibility(View.GONE);
                    }
                    // Otherwise the stored photo replaces the IR view on screen.
                    ir_main_image_visible.setImageBitmap(irImage.getUserPhoto());
                }
                break;

            case R.id.finger_point_rl:
                // Tapping the tool that is already active does nothing. fingerPosition holds the
                // current tool until the object is finished or the draw mode is cancelled.
                if (fingerPosition != 0) {
                    fingerPosition = 0;
                    selsectDrawMode(IRObjType.Point);
                }
                break;
            case R.id.finger_line_rl:
                if (fingerPosition != 1) {
                    fingerPosition = 1;
                    selsectDrawMode(IRObjType.Line);
                }
                break;
            case R.id.finger_area_rl:
                if (fingerPosition != 2) {
                    fingerPosition = 2;
                    selsectDrawMode(IRObjType.Rect);
                }
                break;
            case R.id.finger_ellipse_rl:
                if (fingerPosition != 3) {
                    fingerPosition = 3;
                    selsectDrawMode(IRObjType.Ellipse);
                }
                break;
        }
    }

    /**
     * Highlights only the tool that matches type and resets the other three; None clears all four.
     * The view's draw mode is set last, after the icons.
     */
    private void selsectDrawMode(IRObjType type) {

        if (type == IRObjType.Point) {
            pointRl.setBackgroundResource(R.drawable.pointline_item_bg);
            pointImage.setImageResource(R.drawable.menu_fa_press);
        } else {
            pointRl.setBackground(null);
            pointImage.setImageResource(R.drawable.menu_fa);
        }

        if (type == IRObjType.Line) {
            lineRl.setBackgroundResource(R.drawable.pointline_item_bg);
            lineImage.setImageResource(R.drawable.menu_fc_press);
        } else {
            lineRl.setBackground(null);
            lineImage.setImageResource(R.drawable.menu_fc);
        }

        if (type == IRObjType.Rect) {
            areaRl.setBackgroundResource(R.drawable.pointline_item_bg);
            areaImage.setImageResource(R.drawable.menu_fd_press);
        } else {
            areaRl.setBackground(null);
            areaImage.setImageResource(R.drawable.menu_fd);
        }

        if (type == IRObjType.Ellipse) {
            ellipseRl.setBackgroundResource(R.drawable.pointline_item_bg);
            ellipseImage.setImageResource(R.drawable.menu_fe_press);
        } else {
            ellipseRl.setBackground(null);
            ellipseImage.setImageResource(R.drawable.menu_fe);
        }

        // This is the call that arms or disarms drawing; the icon changes above are display only.
        irImage.setDrawMode(type);
    }

    @Override
    public void onSelect(int position) {
        irImage.setIRColor(position);
        IRColorview.setImageBitmap(irImage.getIRColorImage());
        lastColorPosition = position;
    }

    /**
     * Handles a picture chosen for attachment after the base class has processed it; an empty path
     * changes nothing.
     */
    @Override
    protected void UserSelectImage(String path, int origin) {
        super.UserSelectImage(path, origin);
        if (!TextUtils.isEmpty(path)) {
            log.e(path);

            if (ir_main_image_visible.getVisibility() != View.VISIBLE) {
                ir_main_image_visible.setVisibility(View.VISIBLE);
            }
            if (irImage.getVisibility() == View.VISIBLE) {
                irImage.setVisibility(View.GONE);
            }
            // The decoded bitmap is turned by the angle ToolUtil.getBitmapDegree reports for the
            // file before it is attached and shown.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            int degree = ToolUtil.getBitmapDegree(path);
            bitmap = ToolUtil.rotateBitmap(bitmap, degree);

            // Attaching the photo to the view does not set either dirty marker.
            irImage.AddPhoto(bitmap);
            ir_main_image_visible.setImageBitmap(bitmap);

            // A temporary camera shot is removed once it has been attached
            if (origin == 1) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Answer from the save prompt: type 1 saves, notifies listeners of the file and sets
     * RESULT_OK; any other value discards the changes. Both paths close the editor.
     */
    @Override
    public void handle(int type) {
        if (type == 1) {
            irImage.SaveImage();
            if (mFilePath != null) {
                EventBus.getDefault().post(new FileUpdateEvent(mFilePath));
                setResult(RESULT_OK);
            }
        }
        finish();
    }

    /**
     * Called after the info dialog edits an object; the strip and the image are redrawn so both
     * show the new values.
     */
    @Override
    public void Updata(IRDrawBaseObj obj) {
        datashowAdapter.notifyDataSetChanged();
        irImage.invalidate();
    }

    /**
     * Removes the object from the view and from the data strip, so neither shows an object the
     * other no longer has.
     */
    @Override
    public void Delect(IRDrawBaseObj obj) {
        irImage.RemoveDrawObj(obj);
        datashowAdapter.RemoveDrawObj(obj);
    }

    /**
     * Toggles one overlay of the Global object: position 0 is the average, 1 the maximum and 2 the
     * minimum temperature. Other positions, an empty list, or a first object that is not Global
     * change nothing.
     */
    @Override
    public void spotPosition(int position, boolean isShow) {

        List<IRRectObj> rectObjs = irImage.getAllRectObj();

        if (rectObjs != null && rectObjs.size() > 0) {

            // Only the first rectangle object is checked, so the toggles work only when the Global
            // object is first in that list.
            IRRectObj irRectObj = rectObjs.get(0);
            if (irRectObj.getType() == IRObjType.Global
                    && irRectObj.getTempobj() != null) {
                switch (position) {
                    case 0:
                        irRectObj.getTempobj().setShowAvg(isShow);
                        break;
                    case 1:
                        irRectObj.getTempobj().setShowMaxTemp(isShow);
                        break;
                    case 2:
                        irRectObj.getTempobj().setShowMinTemp(isShow);
                        break;
                    default:
                        break;
                }
            }
        }

        // Redraws in every case, even when no overlay was changed.
        irImage.invalidate();
    }

    @Override
    protected void onDestroy() {
        // Releases the image held by the view before the base class tears the activity down.
        irImage.CloseImage();
        super.onDestroy();
    }

}
