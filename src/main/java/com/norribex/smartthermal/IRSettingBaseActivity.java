/*
 * Lets subclasses obtain a photo file path either from the camera or from the gallery, chosen
 * through an add-photo dialog. onCreate builds the dialog and registers this activity as both its
 * choice callback and its dismiss listener. onUserConfirm sets the userselectPhoto flag and starts
 * the camera (after the camera permission is granted) or the gallery picker. onActivityResult
 * resolves a path and passes it to UserSelectImage, with origin 1 for the camera and 2 for the
 * gallery, or calls UserCancleImage on a non-OK result. Dismissing the dialog without a choice
 * also calls UserCancleImage, and the flag is cleared after every result.
 */
package com.norribex.smartthermal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.norribex.baseactivity.BaseActionBarActivity;
import com.norribex.util.IRPrefsClass;
import com.norribex.util.PermissionUtil;
import com.norribex.view.irAddPhotoDialog;

import java.io.File;

public class IRSettingBaseActivity extends BaseActionBarActivity implements irAddPhotoDialog.onUpdatePhotoCallback, DialogInterface.OnDismissListener {
    /**
     * Subclasses show this dialog; its choice callback and dismiss listener both lead back into
     * this activity.
     */
    protected irAddPhotoDialog mDialog;
    /**
     * Set by takePic before the camera starts, because the camera result is read from this field
     * and not from the returned intent; the gallery result overwrites it.
     */
    private String bmpSourcePath;
    private boolean userselectPhoto;
    private ImageView edit_image_tool1, edit_image_tool2, edit_image_tool3, edit_image_tool4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialog = new irAddPhotoDialog(IRSettingBaseActivity.this);
        mDialog.setOnUpdatePhotoCallback(this);
        mDialog.setOnDismissListener(this);
        setBackAcitvity();
    }


    @Override
    protected void LeftClick() {
        finish();
        super.LeftClick();
    }

    //return result
    private final int TAKE_PHOTO_NEW = 100;
    private final int SELECTIMAGE = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PHOTO_NEW) {
                // The path is the one chosen in takePic, so this works even when the camera
                // returns no data intent.
                UserSelectImage(bmpSourcePath, 1);
            } else if (requestCode == SELECTIMAGE) {
                // getRealPathFromURI can return null, and that null is passed on to
                // UserSelectImage unchanged.
                bmpSourcePath = getRealPathFromURI(this, data.getData());
                UserSelectImage(bmpSourcePath, 2);
            }
        } else {
            // A cancelled camera or gallery screen counts as a cancel only if it was started from
            // the dialog.
            if (userselectPhoto)
                UserCancleImage();
        }
        // Cleared for every request code, so a later dialog dismiss is judged afresh.
        userselectPhoto = false;
    }

    //用户选择pic
    protected void UserSelectImage(String path, int origin) {

    }

    //用户取消选择pic
    protected void UserCancleImage() {

    }

    //进入相册
    private void openPhotos() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECTIMAGE);
    }

    //开启照相机
    private void takePhotos() {
        // Request code 2 must match the check in onRequestPermissionsResult; on denial nothing
        // else happens and the flag stays set.
        if (!PermissionUtil.selfPermissionGranted(this, android.Manifest.permission.CAMERA)) {
            // If do not have permissions, request it
            PermissionUtil.requestActivityPermission(this, new String[]{android.Manifest.permission.CAMERA}, 2);
        } else {
            // Have permission, do the thing!
            takePic();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 comes from takePhotos: the camera opens once its permission is granted.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePic();
        }
    }

    //拍照功能
    private void takePic() {
        //使用相机应用拍摄图片
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is the default directory plus millis plus ".jpg", for example
        // "<dir>123456789.jpg".
        bmpSourcePath = IRPrefsClass.getInstance().getDefaulPath()
                + System.currentTimeMillis() + ".jpg";
        File file = new File(bmpSourcePath);
        // Removes any file already at this path so the camera writes a new one.
        if (file.exists()) {
            file.delete();
        }

        Uri uri;
        if (Build.VERSION.SDK_INT > 23)
            uri = FileProvider.getUriForFile(this, "com.norribex.smartthermal.fileprovider", file);
        else
            uri = Uri.fromFile(file);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("camera", "Camrea");
        startActivityForResult(intent, TAKE_PHOTO_NEW);
    }

    /**
     * 获取选取图库图片真实路径
     *
     * @param context 上下文
     * @param uri     图片的Uri
     * @return mPath 图片的实际路径
     */
    private String getRealPathFromURI(Context context, Uri uri) {
        String mPath = null;
        // 文件真实路径
        String[] projection = {MediaStore.Images.Media.DATA};
        // A null cursor means the resolver could not serve the URI, so the code falls back to the
        // URI's own path.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves mPath null.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                mPath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            // 未在媒体数据库找到该文件，返回文件的原始路径
            if (uri != null) {
                String path = uri.getPath();
                // Only lowercase image extensions are accepted: "/a/b.jpg" is returned, while
                // "/a/b.JPG" or "/a/b.webp" yields null.
                if (null != path && (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".gif"))) {
                    mPath = path;
                }
            }
        }
        return mPath;


    }

    @Override
    public void onUserConfirm(int option) {
        // The flag stays true until the picked option's result arrives. onDismiss then no longer
        // reports a cancel, and onActivityResult does.
        userselectPhoto = true;
        if (option == 1) {
            takePhotos();
        } else {
            openPhotos();
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // If a choice was made, onUserConfirm has already set the flag and the result handler
        // reports the outcome, so the dismiss stays silent.
        if (!userselectPhoto) {
            UserCancleImage();
        }
    }


}
