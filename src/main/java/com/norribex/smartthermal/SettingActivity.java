/*
 * Runs the settings screen. Three combo boxes read their selected index from IRPrefsClass and
 * write each new choice back through comboxSelcet, an EditText holds the temperature correction
 * that is saved on pause, and a FileDialog picks the default picture path. Clickable rows open
 * IRSettingDrawView or IRSettingReport, the picture path dialog, or the update dialog. The
 * comma-separated flags in R.string.main_set decide which rows are visible, and hiding the network
 * sync row also turns sync off in the preferences.
 */
package com.norribex.smartthermal;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norribex.baseactivity.BaseActionBarActivity;
import com.norribex.updataapp.AppUdata_Dialog;
import com.norribex.util.IRPrefsClass;
import com.norribex.view.FileDialog;
import com.norribex.view.My_Combox;

public class SettingActivity extends BaseActionBarActivity {
    private My_Combox tempcombox,videocombox;
    private   View  TempAnalysis;
    private   View  netSync;
    private   View  SetPicturePath;
    private   View   setReport;
    private   View   irReMode;
    private   View   setAbout;
    private TextView picturePath,aboutver;
    /**
     * The combo box inside the irReMode row; the row view itself is used only for visibility.
     */
    private My_Combox  irreModeItem;
    private  EditText tempRevise;
    private FileDialog selectFiledialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setBackAcitvity();
        // Each combo box is filled from its string array before its saved index is applied, so a
        // stored index refers to an entry of that array.
        tempcombox=findViewById(R.id.IR_Temp_Unit);
        tempcombox.AddText(getResources().getStringArray(R.array.IR_Temp_Unit));
        tempcombox.setSelectIndex(IRPrefsClass.getInstance().getTempUnit());
        tempcombox.setOnSelectCallback(new comboxSelcet());
        videocombox=findViewById(R.id.IR_Video_set);
        videocombox.AddText(getResources().getStringArray(R.array.IR_Video_set));
        videocombox.setOnSelectCallback(new comboxSelcet());
        videocombox.setSelectIndex(IRPrefsClass.getInstance().getVideoSize());
        picturePath=findViewById(R.id.picturePath);
        picturePath.setText(IRPrefsClass.getInstance().getDefaulPath());
        aboutver=findViewById(R.id.aboutver);

        TempAnalysis=findViewById(R.id.TempAnalysis);
        netSync=findViewById(R.id.netSync);
        SetPicturePath=findViewById(R.id.SetPicturePath);
        setReport=findViewById(R.id.setReport);
        irReMode=findViewById(R.id.IRReMode);
        irreModeItem=findViewById(R.id.IR_Re_mode);
        irreModeItem.AddText(getResources().getStringArray(R.array.IR_ReMode_item));
        irreModeItem.setOnSelectCallback(new comboxSelcet());
        irreModeItem.setSelectIndex(IRPrefsClass.getInstance().getIrReceiveMode());

        tempRevise=findViewById(R.id.TempRevise);
        // The float is shown through string concatenation, so 1.5f appears as "1.5"; onPause
        // parses it back.
        tempRevise.setText(IRPrefsClass.getInstance().getTempRevise()+"");
        setAbout=findViewById(R.id.setAbout);
        TempAnalysis.setOnClickListener(new viewOnClick());
        netSync.setOnClickListener(new viewOnClick());
        SetPicturePath.setOnClickListener(new viewOnClick());
        setReport.setOnClickListener(new viewOnClick());
        setAbout.setOnClickListener(new viewOnClick());
        String ver=getappInfo().versionName;
            aboutver.setText("V "+ver);
        selectFiledialog=new FileDialog(this);
        selectFiledialog.setShowType(true);
        // A path picked in the dialog is shown and saved as the default picture path at once, not
        // on pause.
        selectFiledialog.setOnFileDialogCallback(new FileDialog.FileDialogCallback() {
            @Override
            public void onChangeText(String path) {
                picturePath.setText(path);
                IRPrefsClass.getInstance().SaveDefaluPath(path);
            }
        });
        // each comma-separated flag ("1" = shown) controls one settings row
        String[] rowFlags=getString(R.string.main_set).split(",");
        // Index i selects the row. Flags past index 7 are ignored, and rows without a flag keep
        // their layout visibility. Only the exact text "1" shows a row, so " 1" or "yes" hides it.
        // Example: "1,1,0,1,1,1,0,1" hides the picture path and network sync rows.
        for (int i=0;i<rowFlags.length;i++){
            int status=rowFlags[i].equals("1")? View.VISIBLE: View.GONE;
            switch (i){
                case 0:
                    findViewById(R.id.tempunitLayout).setVisibility(status);
                    findViewById(R.id.line_view_0).setVisibility(status);
                    break;
                case 1:
                    TempAnalysis.setVisibility(status);
                    findViewById(R.id.line_view_1).setVisibility(status);
                    break;
                case 2:
                    SetPicturePath.setVisibility(status);
                    findViewById(R.id.line_view_2).setVisibility(status);

                    break;
                case 3:
                    setReport.setVisibility(status);
                    findViewById(R.id.line_view_3).setVisibility(status);
                    break;
                case 4:
                    irReMode.setVisibility(status);
                    findViewById(R.id.line_view_4).setVisibility(status);
                    break;
                case 5:
                    findViewById(R.id.video_set_layout).setVisibility(status);
                    findViewById(R.id.line_view_5).setVisibility(status);
                    break;
                case 6:
                    netSync.setVisibility(status);
                    // A hidden sync row forces both auto sync and sync off, so no sync setting
                    // stays on without a row to change it.
                    if (status==View.GONE){
                        IRPrefsClass.getInstance().setAutoSync(false);
                        IRPrefsClass.getInstance().setEnableSync(false);
                    }
                    findViewById(R.id.line_view_6).setVisibility(status);
                    break;
                // The about row has no divider line to hide.
                case 7:
                    setAbout.setVisibility(status);

                    break;
            }
        }
    }
    /**
     * Returns null when the package manager cannot find this package, after printing the stack
     * trace.
     */
    private  PackageInfo  getappInfo(){
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }


    /**
     * The action bar's left button acts like the back key.
     */
    @Override
    protected void LeftClick() {
        super.LeftClick();
        onBackPressed();
    }

    @Override
    protected void onPause() {

        // Text that Float.parseFloat rejects, such as an empty field or "abc", throws and is
        // ignored, so the stored correction stays unchanged.
        try {
            IRPrefsClass.getInstance().setTempRevise(Float.parseFloat(tempRevise.getText().toString()));
        }catch (Exception e){

        }

        super.onPause();
    }




    /**
     * Row clicks are dispatched by view id, and the path dialog opens at the default path
     * currently saved.
     */
    class   viewOnClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            Intent intent=null;
            switch (view.getId()){
                case R.id.TempAnalysis:
                    intent =new Intent(SettingActivity.this,IRSettingDrawView.class);
                    startActivity(intent);
                    break;
                case R.id.SetPicturePath:
                    selectFiledialog.setInitPath(IRPrefsClass.getInstance().getDefaulPath());
                    selectFiledialog.show();
                    break;
                case R.id.setReport:
                    intent =new Intent(SettingActivity.this,IRSettingReport.class);
                    startActivity(intent);
                    break;
                case R.id.setAbout:
                    UpdataApp();
                    break;


            }
        }
    }
    /**
     * Saves the raw index chosen in whichever combo box fired, chosen by that box's view id; all
     * three boxes share this type.
     */
    class  comboxSelcet implements My_Combox.OnMyComboxSelectCallback{

        @Override
        public void onSelect(View button, int index) {
            switch (button.getId()){
               case  R.id.IR_Temp_Unit:
                   IRPrefsClass.getInstance().SaveTempUnit(index);
                   break;
                case  R.id.IR_Video_set:
                   IRPrefsClass.getInstance().SaveVideoSize(index);
                   break;
                case  R.id.IR_Re_mode:
                    IRPrefsClass.getInstance().setIrReceiveMode(index);
                    break;

            }
        }
    }



    /**
     * Passes true to Updata, unlike the startup call in MainActivity, which uses the no-argument
     * form.
     */
    private void UpdataApp() {
        new AppUdata_Dialog(this).Updata(true);
    }


}
