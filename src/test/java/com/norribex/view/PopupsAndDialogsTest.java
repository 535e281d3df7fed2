package com.norribex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.smartthermal.R;
import com.norribex.ui.irimage.IRDrawBaseObj;
import com.norribex.ui.irimage.IRObjType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupsAndDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @Test
    public void familyDialogReportsYesAsOneAndNoAsZero() {
        FamilyDialog dialog = new FamilyDialog(activity);
        dialog.setFamilyListener(new FamilyDialog.onFamilyListener() {
            @Override
            public void handle(int which) {
                calls.add("" + which);
            }
        });
        TextView text = (TextView) dialog.findViewById(R.id.family_text);
        assertEquals(activity.getString(R.string.family_delete), text.getText().toString());
        dialog.setText(R.string.save_change);
        assertEquals(activity.getString(R.string.save_change), text.getText().toString());

        dialog.show();
        dialog.findViewById(R.id.family_yes).performClick();
        dialog.show();
        dialog.findViewById(R.id.family_no).performClick();
        assertEquals("[1, 0]", calls.toString());
    }

    @Test
    public void fileDialogReturnsChosenFolderWithSlash() {
        File root = activity.getFilesDir();
        new File(root, "b").mkdirs();
        new File(root, "A").mkdirs();
        FileDialog dialog = new FileDialog(activity);
        dialog.setShowType(true);
        dialog.setInitPath(root.getPath());
        dialog.setOnFileDialogCallback(new FileDialog.FileDialogCallback() {
            @Override
            public void onChangeText(String str) {
                calls.add(str);
            }
        });
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.file_dialog_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add((String) list.getAdapter().getItem(i));
        }
        assertEquals("[.., A, b]", shown.toString());

        list.performItemClick(null, 2, 0);
        dialog.findViewById(R.id.file_dialog_ok).performClick();
        assertEquals(root.getPath() + "/b/", calls.get(0));
    }

    @Test
    public void spotTogglesReportPositionAndState() {
        SpotPopWindow pop = new SpotPopWindow(activity, new SpotPopWindow.OnSpotClickListener() {
            @Override
            public void spotPosition(int pos, boolean show) {
                calls.add(pos + ":" + show);
            }
        });
        pop.getContentView().findViewById(R.id.spot_max).performClick();
        pop.getContentView().findViewById(R.id.spot_max).performClick();
        pop.getContentView().findViewById(R.id.spot_avg).performClick();
        pop.getContentView().findViewById(R.id.spot_min).performClick();
        assertEquals("[1:false, 1:true, 0:false, 2:false]", calls.toString());
    }

    @Test
    public void infoPopupShowsObjectAndReportsItems() {
        IRDrawBaseObj obj = new IRDrawBaseObj() {{
            type = IRObjType.Rect;
        }};
        obj.setName(2);
        obj.setMaxTemp(36.5f);
        obj.setMinTemp(20f);
        obj.setAvgTemp(25f);
        obj.getTempobj().setAlarmHight(40f);
        obj.getTempobj().setAlarmLow(-5f);
        InfoPopWindow pop = new InfoPopWindow(activity, new InfoPopWindow.OnInfoClickListener() {
            @Override
            public void infoClick(int position) {
                calls.add("" + position);
            }
        });
        pop.setObj(obj);
        assertEquals("R2", pop.infoName.getText().toString());
        assertEquals("Max: 36.5°C", pop.infoMax.getText().toString());
        assertEquals("High limit: 40.0°C", pop.infoHigh.getText().toString());
        assertEquals("Min: 20.0°C", pop.infoMin.getText().toString());
        assertEquals("Low limit: -5.0°C", pop.infoLow.getText().toString());
        assertEquals("Average: 25.0°C", pop.infoAvg.getText().toString());

        // ButterKnife's click debouncer lets a click through again once the shown popup's looper
        // has run.
        View anchor = activity.getWindow().getDecorView();
        pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        pop.infoAlarm.performClick();
        assertFalse(pop.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        pop.infoDelete.performClick();
        assertEquals("[0, 1]", calls.toString());
    }
}
