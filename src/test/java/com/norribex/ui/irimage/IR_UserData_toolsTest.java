/*
 * Round-trip tests for the drawing-object store: each test builds point, line, rectangle and
 * ellipse objects, turns them into bytes with UserObjToBytes, reads them back with BytesToUserObj
 * and compares field by field. The tests also check which objects the writer drops and when it
 * returns null. The helpers temps and assertTemps must stay in step, because one writes the
 * temperature record and the other checks the same fields.
 */
package com.norribex.ui.irimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IR_UserData_toolsTest {

    /**
     * Fills the object's temperature record. Show-min is always the opposite of show-max, average
     * is always shown and mark is hidden, and the last three values are fixed so assertTemps can
     * check them without extra parameters.
     */
    private static void temps(IRDrawBaseObj obj, float max, float min, float avg, boolean showMax) {
        Ir_Temp_obj t = obj.getTempobj();
        t.setMaxTemp(max);
        t.setMinTemp(min);
        t.setAvgTemp(avg);
        t.setShowMaxTemp(showMax);
        t.setShowMinTemp(!showMax);
        t.setShowAvg(true);
        t.setShowMark(false);
        t.setEess(95);
        t.setDist(1.5f);
        t.setOffset(-2);
    }

    /**
     * Checks every field temps sets, using the same fixed values, so a change to those values in
     * temps must be made here too.
     */
    private static void assertTemps(IRDrawBaseObj obj, float max, float min, float avg, boolean showMax) {
        Ir_Temp_obj t = obj.getTempobj();
        assertEquals(max, t.getMaxTemp(), 0);
        assertEquals(min, t.getMinTemp(), 0);
        assertEquals(avg, t.getAvgTemp(), 0);
        assertEquals(showMax, t.isShowMaxTemp());
        assertEquals(!showMax, t.isShowMinTemp());
        assertTrue(t.isShowAvgTemp());
        assertFalse(t.isShowMark());
        assertEquals(95, t.getEess());
        assertEquals(1.5f, t.getDist(), 0);
        assertEquals(-2, t.getOffset());
    }

    /** The editor saves drawn objects with the image; reopening it gives them back. */
    @Test
    public void drawnObjectsSurviveSaveAndLoad() {
        IRPointObj point = new IRPointObj();
        point.setName(1);
        point.setLock(true);
        point.setPoint(12.5f, 30f);
        // The point gets zero max and min, and only its average and show-average flag are checked
        // after loading. It is also the only locked object, which lets the line check that lock
        // comes back false.
        temps(point, 0, 0, 36.6f, false);

        IRLineObj line = new IRLineObj();
        line.setName(2);
        line.setLine(10, 20, 50, 60);
        temps(line, 80.25f, -5.5f, 20f, true);

        IRRectObj rect = new IRRectObj();
        rect.setName(3);
        rect.setRect(5, 6, 100, 90);
        temps(rect, 120f, 15f, 42f, false);

        IREllipseObj ellipse = new IREllipseObj();
        ellipse.setName(4);
        ellipse.setCircleXY(60, 50);
        ellipse.setCircleR(20, 10);
        temps(ellipse, 55f, 11f, 33f, true);

        IR_User_SaveData settings = new IR_User_SaveData();
        settings.setUserColor((short) 3);
        settings.setUserLevel(1200);
        settings.setUserSpan(800);
        settings.setMaxTemp(150f);
        settings.setShowMax((byte) 1);
        settings.setRotate((short) 90);

        // Each list is copied into an ArrayList because emptyAndBrokenData expects the writer to
        // remove entries from the lists it is given, and a fixed-size Arrays.asList list rejects
        // removal.
        byte[] bytes = IR_UserData_tools.UserObjToBytes(new ArrayList<>(Arrays.asList(point)),
                new ArrayList<>(Arrays.asList(line)), new ArrayList<>(Arrays.asList(rect)),
                new ArrayList<>(Arrays.asList(ellipse)), settings);
        IR_User_SaveData back = IR_UserData_tools.BytesToUserObj(bytes);

        assertEquals(3, back.getUserColor());
        assertEquals(1200, back.getUserLevel());
        assertEquals(800, back.getUserSpan());
        assertEquals(150f, back.getMaxTemp(), 0);
        assertEquals(1, back.getShowMax());
        assertEquals(90, back.getRotate());
        // The version code is never set by the test, so the value 1 comes from the writer itself.
        assertEquals(1, back.getVersionCode());

        List<IRDrawBaseObj> objs = back.getUerObj();
        // The loaded order is point, line, rectangle, ellipse, the same order as the writer's
        // arguments.
        assertEquals(4, objs.size());
        IRPointObj p = (IRPointObj) objs.get(0);
        // The number passed to setName is read back through getIndex.
        assertEquals(1, p.getIndex());
        assertTrue(p.isLock());
        assertEquals(12.5f, p.getPointX(), 0);
        assertEquals(30f, p.getPointY(), 0);
        assertEquals(36.6f, p.getTempobj().getAvgTemp(), 0);
        assertTrue(p.getTempobj().isShowAvgTemp());

        IRLineObj l = (IRLineObj) objs.get(1);
        assertEquals(2, l.getIndex());
        assertFalse(l.isLock());
        // Comparing as lists reports all four coordinates together when one differs.
        assertEquals(Arrays.asList(10f, 20f, 50f, 60f),
                Arrays.asList(l.getStartX(), l.getStartY(), l.getEndX(), l.getEndY()));
        assertTemps(l, 80.25f, -5.5f, 20f, true);

        IRRectObj r = (IRRectObj) objs.get(2);
        assertEquals(3, r.getIndex());
        assertEquals(Arrays.asList(5f, 6f, 100f, 90f),
                Arrays.asList(r.getLeft(), r.getTop(), r.getRight(), r.getBottom()));
        assertTemps(r, 120f, 15f, 42f, false);

        IREllipseObj e = (IREllipseObj) objs.get(3);
        assertEquals(4, e.getIndex());
        assertEquals(Arrays.asList(60f, 50f, 20f, 10f),
                Arrays.asList(e.getCircleX(), e.getCircleY(), e.getCircleW(), e.getCircleH()));
        assertTemps(e, 55f, 11f, 33f, true);
    }

    /** Empty lines are not saved; nothing to save gives null, and bytes too short to read give null. */
    @Test
    public void emptyAndBrokenData() {
        List<IRLineObj> lines = new ArrayList<>(Arrays.asList(new IRLineObj()));
        // A fresh line with no coordinates set is dropped as empty; with nothing else and no
        // settings the writer returns null, and the caller's list is emptied as well.
        assertNull(IR_UserData_tools.UserObjToBytes(null, lines, null, null, null));
        assertTrue(lines.isEmpty());
        // Two bytes are too short to read, so the reader returns null instead of throwing.
        assertNull(IR_UserData_tools.BytesToUserObj(new byte[]{8, 0}));
    }

    /** Areas alone are saved without settings; a line is kept or dropped by its length. */
    @Test
    public void areasAloneAndLinesByLength() {
        IRRectObj rect = new IRRectObj();
        rect.setRect(5, 6, 100, 90);
        // Lines are passed as an empty list and settings as null, yet the single rectangle still
        // round-trips.
        IR_User_SaveData back = IR_UserData_tools.BytesToUserObj(IR_UserData_tools.UserObjToBytes(null,
                new ArrayList<IRLineObj>(), new ArrayList<>(Arrays.asList(rect)), null, null));
        assertEquals(1, back.getUerObj().size());
        assertEquals(90f, ((IRRectObj) back.getUerObj().get(0)).getBottom(), 0);

        IRLineObj line = new IRLineObj();
        line.setLine(40, 40, 120, 90);
        IRLineObj dot = new IRLineObj();
        // Start equals end, so this line has zero length and the writer removes it from the
        // caller's list, leaving only the real line.
        dot.setLine(10, 20, 10, 20);
        List<IRLineObj> lines = new ArrayList<>(Arrays.asList(line, dot));
        back = IR_UserData_tools.BytesToUserObj(IR_UserData_tools.UserObjToBytes(null, lines, null, null, null));
        assertEquals(Arrays.asList(line), lines);
        assertEquals(1, back.getUerObj().size());
        assertEquals(90f, ((IRLineObj) back.getUerObj().get(0)).getEndY(), 0);
    }

    /** Ellipses of the Global type are not saved: the others read back alone, and none alone saves nothing. */
    @Test
    public void globalEllipsesAreLeftOut() {
        IREllipseObj global = new IREllipseObj();
        // The type field is set directly; this ellipse is the one the writer must skip.
        global.type = IRObjType.Global;
        IREllipseObj ellipse = new IREllipseObj();
        ellipse.setCircleXY(60, 50);
        ellipse.setCircleR(20, 10);
        List<IRDrawBaseObj> objs = IR_UserData_tools.BytesToUserObj(IR_UserData_tools.UserObjToBytes(null,
                new ArrayList<IRLineObj>(), null, Arrays.asList(global, ellipse), new IR_User_SaveData())).getUerObj();
        assertEquals(1, objs.size());
        assertEquals(20f, ((IREllipseObj) objs.get(0)).getCircleW(), 0);
        // With only the Global ellipse and no settings there is nothing to write, so the result is
        // null.
        assertNull(IR_UserData_tools.UserObjToBytes(null, new ArrayList<IRLineObj>(), null, Arrays.asList(global), null));
    }
}
