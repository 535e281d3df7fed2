/*
 * Carries a measured object's alarm settings into an editing screen and back. goAlarmActivity
 * packs them into intent extras under the keys below. onCreate reads them into the views and falls
 * back to false or 0 when one is missing. confirm parses the two limits, posts the result over
 * EventBus and then finishes. No result goes back through setResult, so only a registered
 * subscriber sees the change.
 */
package com.norribex.smartthermal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.baseactivity.BaseActionBarActivity;
import com.norribex.bean.TempEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Alarm settings of one measured object. The values come in as extras; OK posts them as a
 * TempEvent, which MainActivity hands to the object the user clicked. Limits are in °C, as the
 * object stores them.
 */
public class AlarmActivity extends BaseActionBarActivity {
    /**
     * goAlarmActivity and onCreate share these keys. Both sides must use the same key and type, or
     * the reader silently gets its default.
     */
    private static final String EXTRA_ENABLE = "enable";
    private static final String EXTRA_HIGH = "high";
    private static final String EXTRA_LOW = "low";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_SOUND = "sound";
    private static final String EXTRA_RECORD = "autoRecord";

    private TextView alarmName;
    private CheckBox alarmEnable, alarmSound, alarmRecord;
    private EditText alarmHigh, alarmLow;

    /**
     * The system creates the screen through this one.
     */
    public AlarmActivity() {
    }

    /**
     * MainContentView keeps an instance only to call goAlarmActivity; it is never shown itself.
     */
    public AlarmActivity(Context context) {
    }

    /**
     * Uses only the given context, never this instance. The intent has no new-task flag, so the
     * context should be an Activity.
     */
    public void goAlarmActivity(Context context, boolean enable, float high, float low, String name,
                                boolean sound, boolean autoRecord) {
        Intent intent = new Intent(context, AlarmActivity.class);
        intent.putExtra(EXTRA_ENABLE, enable);
        intent.putExtra(EXTRA_HIGH, high);
        intent.putExtra(EXTRA_LOW, low);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_SOUND, sound);
        intent.putExtra(EXTRA_RECORD, autoRecord);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        setBackAcitvity();
        alarmName = findViewById(R.id.alarm_name);
        alarmEnable = findViewById(R.id.alarm_enable);
        alarmHigh = findViewById(R.id.alarm_high);
        alarmLow = findViewById(R.id.alarm_low);
        alarmSound = findViewById(R.id.alarm_sound);
        alarmRecord = findViewById(R.id.alarm_record);

        Intent intent = getIntent();
        alarmName.setText(intent.getStringExtra(EXTRA_NAME));
        alarmEnable.setChecked(intent.getBooleanExtra(EXTRA_ENABLE, false));
        // String.valueOf gives text such as "100.0" for 100f, which Float.parseFloat in confirm
        // reads back unchanged.
        alarmHigh.setText(String.valueOf(intent.getFloatExtra(EXTRA_HIGH, 0f)));
        alarmLow.setText(String.valueOf(intent.getFloatExtra(EXTRA_LOW, 0f)));
        alarmSound.setChecked(intent.getBooleanExtra(EXTRA_SOUND, false));
        alarmRecord.setChecked(intent.getBooleanExtra(EXTRA_RECORD, false));

        findViewById(R.id.alarm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
        // Cancel posts nothing, so the object keeps its old alarm settings.
        findViewById(R.id.alarm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Both limits must parse as numbers; otherwise a toast says so and the screen stays open.
     */
    private void confirm() {
        float high, low;
        // One catch covers both fields, so an empty or non-numeric high stops the method before
        // low is read.
        try {
            high = Float.parseFloat(alarmHigh.getText().toString());
            low = Float.parseFloat(alarmLow.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.alarm_not_number, Toast.LENGTH_SHORT).show();
            return;
        }
        // TempEvent takes record before sound, the reverse of the extras' order, and the name is
        // not sent.
        EventBus.getDefault().post(new TempEvent(high, low, alarmEnable.isChecked(),
                alarmRecord.isChecked(), alarmSound.isChecked()));
        finish();
    }

    @Override
    protected void LeftClick() {
        // The back button in the title bar leaves without posting, like cancel.
        super.LeftClick();
        onBackPressed();
    }
}
