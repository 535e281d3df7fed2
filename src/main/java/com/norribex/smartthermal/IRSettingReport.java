/*
 * Report settings screen that edits a header text, a footer text and an optional icon, all stored
 * in IRPrefsClass. The header and footer rows open a shared text dialog; its callback saves the
 * text and calls readConfig to refresh every view. The icon checkbox saves the enable flag, shows
 * or hides the icon row, and opens an image chooser when the user ticks it. The chosen image is
 * resolved to a file path, saved, and drawn by Glide as a 40 dp cropped thumbnail with rounded
 * corners. readConfig copies the prefs into the views and uses iconselectInit to keep its own
 * setChecked from opening the chooser.
 */
package com.norribex.smartthermal;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.norribex.baseactivity.BaseActionBarActivity;
import com.norribex.util.IRPrefsClass;
import com.norribex.view.My_EditText_Dialog;
import com.velvonex.Tools.log;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class IRSettingReport extends BaseActionBarActivity {
    private View Repprt_head_item, Repprt_footer_item, Repprt_ico_item;
    private CheckBox Report_enableico;
    private ImageView Report_icoimage;
    private TextView Report_headtext, Report_footertext;
    /**
     * One dialog serves both header and footer; the tag passed to setTitle tells the callback
     * which pref to write.
     */
    private My_EditText_Dialog mydialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irsetting_report);
        Repprt_head_item = findViewById(R.id.Repprt_head_item);
        Repprt_footer_item = findViewById(R.id.Repprt_footer_item);
        Repprt_ico_item = findViewById(R.id.Repprt_ico_item);
        Repprt_head_item.setOnClickListener(new viewCheck());
        Repprt_footer_item.setOnClickListener(new viewCheck());
        Repprt_ico_item.setOnClickListener(new viewCheck());
        Report_icoimage = findViewById(R.id.Report_icoimage);
        Report_enableico = findViewById(R.id.Report_enableico);
        mydialog = new My_EditText_Dialog(this);
        Report_headtext = findViewById(R.id.Report_headtext);
        Report_footertext = findViewById(R.id.Report_footertext);
        // Registered before the first readConfig so the initial setChecked reaches this listener
        // and sets the icon row's visibility.
        Report_enableico.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change is saved, including the one caused by readConfig, which writes back
                // the value it just read.
                IRPrefsClass.getInstance().SaveEnableico(isChecked);
                if (isChecked) {
                    Repprt_ico_item.setVisibility(View.VISIBLE);
                    // readConfig sets iconselectInit when its setChecked ticks the box. The
                    // programmatic check is consumed here, so the picker opens only when the user
                    // ticks the box.
                    if (!iconselectInit)
                        iconIntent();
                    else {
                        iconselectInit = false;
                    }
                } else {
                    Repprt_ico_item.setVisibility(View.GONE);
                }
            }
        });
        mydialog.setEditDlalogCallback(new My_EditText_Dialog.EditDlalogCallback() {
            @Override
            public void onChangeText(String msg, int tag) {
                switch (tag) {
                    // The tag is the id of the clicked row, set in viewCheck.
                    case R.id.Repprt_head_item:
                        IRPrefsClass.getInstance().SaveHeadStr(msg);
                        readConfig();
                        break;
                    case R.id.Repprt_footer_item:
                        IRPrefsClass.getInstance().SaveFooterStr(msg);
                        readConfig();
                        break;
                }
            }
        });

        // Must run after the listeners are attached, so the restored checkbox state also updates
        // the icon row.
        readConfig();
        setBackAcitvity();
    }

    @Override
    protected void LeftClick() {
        super.LeftClick();
        onBackPressed();
    }

    /**
     * True only between readConfig's programmatic tick and the listener call that consumes it.
     */
    private boolean iconselectInit = false;

    private void readConfig() {
        // Set only when setChecked will fire, i.e. when the box is to be ticked and is not yet.
        iconselectInit = IRPrefsClass.getInstance().getEnableico() && !Report_enableico.isChecked();
        // Does nothing if the box already matches the pref, which is why the flag above is set
        // only when a change will fire.
        Report_enableico.setChecked(IRPrefsClass.getInstance().getEnableico());

        Report_headtext.setText(IRPrefsClass.getInstance().getHeadStr());
        Report_footertext.setText(IRPrefsClass.getInstance().getFooterStr());
        // An empty or null stored path shows the launcher icon, as handled in loadico.
        loadico(IRPrefsClass.getInstance().getIcoPath());
    }


    private void iconIntent() {
        // GET_CONTENT with CATEGORY_OPENABLE limits the chooser to images that can be opened as a
        // stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.export_selimage)), SELECTIMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser changes nothing: the stored path and the thumbnail stay as they
        // were, even when the box was just ticked.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECTIMAGE) {

                final Uri uri = data.getData();
                String url;
                // From KitKat on, the returned URI is resolved through its document id; older
                // versions query the URI directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Do something for kitkat and newer
                    url = getRealPathFromUriKitKatPlus(this, uri);
                } else {
                    url = getRealPathFromUriMinusKitKat(this, uri);
                }

                log.e(url);
                // The path is saved even when it is "", and loadico then falls back to the
                // launcher icon.
                IRPrefsClass.getInstance().SaveIcoPath(url);
                loadico(url);

            }
        }
    }

    private void loadico(String path) {
        // The target size is 40 dp in pixels, for example 120 px at a density of 3.0.
        int iconSize = SizeUtils.dp2px(40);
        BitmapPool pool = Glide.get(this).getBitmapPool();
        // A null or empty path draws the launcher icon through the same crop and 10 px rounded
        // corners, so both cases look alike.
        if (path != null && path.length() > 0)
            Glide.with(this).load(path).bitmapTransform(new CropTransformation(pool, iconSize, iconSize), new RoundedCornersTransformation(pool, 10, 0)).into(Report_icoimage);
        else
            Glide.with(this).load(R.mipmap.ic_launcher).bitmapTransform(new CropTransformation(pool, iconSize, iconSize), new RoundedCornersTransformation(pool, 10, 0)).into(Report_icoimage);

    }

    private String getRealPathFromUriKitKatPlus(final Context context, final Uri uri) {
        String path = "";
        // Any failure inside the try, including a URI that is no document or a null cursor,
        // yields "".
        try {
            // A document id such as "image:42" gives "42"; an id with no colon throws and is
            // caught below, returning "".
            String imgId = DocumentsContract.getDocumentId(uri).split(":")[1];
            String pathSelector[] = {MediaStore.Images.Media.DATA};
            // Looks up the media store row whose _ID equals the document's numeric part and reads
            // its DATA column.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    pathSelector, MediaStore.Images.Media._ID + "=?", new String[]{imgId}, null);
            int columnIndex = cursor.getColumnIndexOrThrow(pathSelector[0]);
            // An empty cursor leaves path as "".
            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            path = "";
        }
        return path;

    }

    private String getRealPathFromUriMinusKitKat(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries the content URI itself for its DATA column and returns that column from the
        // first row.
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        cursor.moveToFirst();
        String pathImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        System.out.println(pathImage);
        return pathImage;
    }

    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * Request code for the icon chooser, used in iconIntent and onActivityResult.
     */
    private final int SELECTIMAGE = 2;

    /**
     * Routes each row click by view id: the header and footer rows open the text dialog pre-filled
     * with the stored text, and the icon row opens the chooser.
     */
    class viewCheck implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.Repprt_head_item:
                    // The clicked view's id is passed as the tag and comes back in
                    // onChangeText, which picks the header or footer pref.
                    mydialog.setTitle(getString(R.string.export_input) + getString(R.string.export_head), v.getId());
                    mydialog.setMsg(IRPrefsClass.getInstance().getHeadStr());
                    mydialog.show();
                    break;
                case R.id.Repprt_footer_item:
                    mydialog.setTitle(getString(R.string.export_input) + getString(R.string.export_footer), v.getId());
                    mydialog.setMsg(IRPrefsClass.getInstance().getFooterStr());
                    mydialog.show();
                    break;
                case R.id.Repprt_ico_item:
                    // Lets the user replace the icon without ticking the checkbox again.
                    iconIntent();
                    break;
            }
        }
    }


}
