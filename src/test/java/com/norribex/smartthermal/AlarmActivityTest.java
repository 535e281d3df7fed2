/*
 * Robolectric tests of the alarm settings screen. open builds a plain activity, asks AlarmActivity
 * for the launch intent with fixed limits, a name and flags, then starts the screen with that
 * intent. The tests check the values shown, the TempEvent posted on the default EventBus when the
 * user confirms, and that a limit that is not a number is refused with a toast.
 */
package com.norribex.smartthermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norribex.bean.TempEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    public static class Receiver {
        TempEvent event;

        @Subscribe
        public void onEvent(TempEvent e) {
            event = e;
        }
    }

    private final Receiver receiver = new Receiver();

    @Before
    public void register() {
        EventBus.getDefault().register(receiver);
    }

    @After
    public void unregister() {
        // Unregistering keeps the shared default bus from holding receivers left over from earlier
        // tests.
        EventBus.getDefault().unregister(receiver);
    }

    /** Opens the screen the way the object popup's alarm item does. */
    private AlarmActivity open() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new AlarmActivity(main).goAlarmActivity(main, true, 45.5f, -3f, "R 1", true, false);
        // Robolectric records the intent instead of starting the activity, and the alarm screen is
        // then built from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }

    @Test
    public void showsValuesAndConfirmPostsThem() {
        AlarmActivity alarm = open();
        assertEquals("R 1", ((TextView) alarm.findViewById(R.id.alarm_name)).getText().toString());
        // The flags passed in open are expected to show as enable and sound ticked and record
        // clear.
        assertTrue(((CheckBox) alarm.findViewById(R.id.alarm_enable)).isChecked());
        assertEquals("45.5", ((EditText) alarm.findViewById(R.id.alarm_high)).getText().toString());
        // -3f is shown in Float.toString form, with one decimal.
        assertEquals("-3.0", ((EditText) alarm.findViewById(R.id.alarm_low)).getText().toString());
        assertTrue(((CheckBox) alarm.findViewById(R.id.alarm_sound)).isChecked());
        assertFalse(((CheckBox) alarm.findViewById(R.id.alarm_record)).isChecked());

        ((EditText) alarm.findViewById(R.id.alarm_high)).setText("50");
        alarm.findViewById(R.id.alarm_record).performClick();
        alarm.findViewById(R.id.alarm_ok).performClick();

        TempEvent e = receiver.event;
        // The event carries the edited high limit of 50, the unchanged low of -3, and record now
        // ticked by the click.
        assertEquals(50f, e.getMaxTemp(), 0f);
        assertEquals(-3f, e.getMinTemp(), 0f);
        assertTrue(e.isEnableAlarm());
        assertTrue(e.isAutoRecord());
        assertTrue(e.isPlaySound());
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void limitThatIsNotANumberIsRefused() {
        AlarmActivity alarm = open();
        ((EditText) alarm.findViewById(R.id.alarm_low)).setText("abc");
        alarm.findViewById(R.id.alarm_ok).performClick();

        // No event is posted and the screen stays open; only the toast reports the bad value.
        assertNull(receiver.event);
        assertFalse(alarm.isFinishing());
        assertEquals(alarm.getString(R.string.alarm_not_number), ShadowToast.getTextOfLatestToast());
    }
}
