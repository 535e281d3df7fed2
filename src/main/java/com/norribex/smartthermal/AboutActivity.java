package com.norribex.smartthermal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norribex.baseactivity.BaseActionBarActivity;
import com.norribex.updataapp.AppUdata_Dialog;

/**
 * Shows the app's name and version. The update row asks the server and always shows the answer,
 * also when there is nothing newer or the server cannot be reached.
 */
public class AboutActivity extends BaseActionBarActivity {
    private TextView aboutName, aboutVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setBackAcitvity();
        aboutName = findViewById(R.id.about_name);
        aboutVersion = findViewById(R.id.about_version);
        aboutName.setText(R.string.app_name);
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            aboutVersion.setText("V " + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.about_updata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppUdata_Dialog(AboutActivity.this).Updata(true);
            }
        });
    }

    @Override
    protected void LeftClick() {
        super.LeftClick();
        onBackPressed();
    }
}
