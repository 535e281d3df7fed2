/*
 * Splash screen that shows a layout, waits one second, then checks the storage read and write
 * permissions under request code 16. If the check returns true, it opens MainActivity and
 * finishes. If the permission result for code 16 arrives later, a grant opens MainActivity and a
 * denial just finishes. A back press before the delay ends sets isClose, so the delayed task does
 * nothing.
 */
package com.norribex.smartthermal;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.norribex.util.PermissionUtils;

public class LoadActivity extends FragmentActivity {
    private ImageView loadimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        initview();
    }

    private void initview() {
        loadimage = findViewById(R.id.loadimage);
        loadimage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isClose) {
                    String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // The same request code, 16, is matched in onRequestPermissionsResult.
                    if(PermissionUtils.checkPermissionArray(LoadActivity.this,permission,16)){
                        openActivity();
                    }
                }
            }
        }, 1000);
    }

    private void openActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // Finishing the splash keeps back navigation from MainActivity from returning here.
        finish();
    }
    // check permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 16) {
            // Received permission result for storage permissions

            // Check if the required permissions have been granted
            if (PermissionUtils.verifyPermissions(grantResults)) {
                openActivity();

            } else {
                // Without storage permission the app closes instead of opening the main screen.
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Written by onKeyDown on the main thread and read by the delayed task on the same thread.
     */
    private boolean isClose;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, not the repeats from a held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            isClose=true;
        }
        // The base class still handles back, so the screen closes as usual while the pending task
        // is skipped.
        return super.onKeyDown(keyCode, event);

    }
}
