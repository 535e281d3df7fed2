/*
 * Robolectric tests for the reader of saved thermal image files. writeFile builds a file by hand:
 * leading bytes, a header struct followed by little-endian 16-bit raw values, a user block, and a
 * parameter struct followed by a table of two block entries. A 4-byte little-endian offset to the
 * parameter struct closes the file. The reader, given a callback that maps raw values to tenths,
 * is checked on sizes, header fields, user bytes, raw values, the hottest point, and area
 * measures. Other tests colour raw frames in a given level and span, and check that missing or
 * broken files give null.
 */
package com.norribex.ir.file.image.irdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.norribex.ir.file.image.struct.Base_Struct;
import com.norribex.ir.file.image.struct.File_Para_t;
import com.norribex.ir.file.image.struct.IR_Header_t;
import com.norribex.ir.file.image.struct.Type_Data_t;
import com.norribex.ui.irimage.IRRectObj;
import com.norribex.ui.irimage.IR_UserData_tools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Irimage_dataTest {

    /**
     * A fresh folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A 4 by 3 grid, so 12 raw values.
     */
    private static final int W = 4, H = 3;
    /**
     * Written as the user block and compared byte for byte after loading.
     */
    private static final byte[] USER = {7, 8, 9};

    private static void put(ByteArrayOutputStream out, Base_Struct s) {
        // Writes exactly s.size() bytes of the struct's serialised form, so each block has its
        // fixed size in the file.
        out.write(IR_UserData_tools.bufftoByte(s.ANStruct()), 0, s.size());
    }

    /**
     * An image file as the camera saves it: some leading bytes, the header block with the raw
     * values after it, a user block, the parameter block with its block table, and the parameter
     * block's offset in the last 4 bytes.
     */
    private File writeFile(List<Integer> raw) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With 16 zero bytes first, the header starts at 16, so the block table must hold absolute
        // file offsets.
        out.write(new byte[16], 0, 16);
        int headerAt = out.size();
        IR_Header_t header = new IR_Header_t();
        header.FPGA_Level.set(1000);
        header.FPGA_Span.set(400);
        header.Max_Temp.set(1365);
        header.Emiss.set(95);
        header.Color.set((short) 2);
        header.Temp_Range.set((short) 1);
        header.Dist.set(1.5f);
        put(out, header);
        for (int v : raw) {
            // Low byte then high byte; write keeps only the low 8 bits of v >> 8, so 1500 (0x05DC)
            // becomes DC then 05.
            out.write(v & 0xFF);
            out.write(v >> 8);
        }
        int userAt = out.size();
        out.write(USER, 0, USER.length);

        // The parameter struct's offset is saved here and written into the last 4 bytes.
        int paraAt = out.size();
        File_Para_t para = new File_Para_t();
        para.Flag.set("IR");
        para.Version.set("1.02");
        para.IR_Width.set(W);
        para.IR_Height.set(H);
        // Matches the two block entries written straight after the parameter struct.
        para.TypeNum.set(2);
        // Stored as 150 and read back as a zoom of 1.5.
        para.Mix_IR_Zoom.set(150);
        para.Mix_Visible_Zoom.set(200);
        para.Mix_IR_Hor_Offset.set((short) -12);
        put(out, para);
        Type_Data_t entry = new Type_Data_t();
        entry.type.set(0);
        entry.pointer.set(headerAt);
        // Type 0 points at the header, with a length of 1792 plus two bytes per raw value, which
        // is 1816 here.
        entry.length.set(1792 + raw.size() * 2);
        put(out, entry);
        // The same entry object is reused; put has already written its old values, so changing it
        // now does not alter the first entry.
        entry.type.set(6);
        entry.pointer.set(userAt);
        entry.length.set(USER.length);
        put(out, entry);
        // The parameter struct's offset, as a little-endian int in the file's last 4 bytes.
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(paraAt).array(), 0, 4);

        File file = tmp.newFile("ir.jpg");
        try (FileOutputStream fo = new FileOutputStream(file)) {
            out.writeTo(fo);
        }
        return file;
    }

    /** The PDF report opens a saved image and reads its sizes, header, user data and raw values. */
    @Test
    public void reportReadsSavedImage() throws IOException {
        List<Integer> raw = new ArrayList<>();
        for (int i = 0; i < W * H; i++) {
            // Values run 1000, 1030 and on up to 1330.
            raw.add(1000 + 30 * i);
        }
        // Index 6 becomes the hottest value; on a 4-wide grid that is x = 6 % 4 = 2 and y = 6 / 4
        // = 1, the point checked below.
        raw.set(6, 1500);
        File file = writeFile(raw);

        Irimage_data reader = new Irimage_data();
        reader.setOnIRTempChangeCallback(new IRTempChangeCallback() {
            // Raw values are tenths of a degree both ways, so 1500 reads as 150.0.
            public int TempToAD(float f) {
                return (int) (f * 10);
            }

            public float AdToTmep(int ad) {
                return ad / 10f;
            }
        });
        Base_Irimage_data.Ir_data_obj data = reader.loadImage(file.getPath());

        assertEquals(W, data.getIR_Width());
        assertEquals(H, data.getIR_Height());
        assertEquals("IR", data.getFlag());
        assertEquals("1.02", data.getVersion());
        assertEquals(1.5f, data.getMix_IR_Zoom(), 1e-6);
        assertEquals(-12, data.getMix_IR_Hor_Offset());
        assertTrue(data.isMerge());
        assertEquals(1000, (int) data.getIrHeader().FPGA_Level.get());
        assertEquals(95, data.getIrHeader().Emiss.get());
        assertEquals(2, data.getColorIndex());
        assertEquals(36.5f, reader.getMaxTemp(), 1e-4);
        assertArrayEquals(USER, data.getUserByres());

        Bitmap bmp = reader.AdToBmp(3);
        assertEquals(W, bmp.getWidth());
        assertEquals(raw, data.getAdList());
        assertEquals(1500, reader.getGlobalMaxTempAD());
        assertEquals(150f, reader.getGlobalMaxTemp(), 0);
        assertEquals(2f, reader.getGlobalMaxPoint().x, 0);
        assertEquals(1f, reader.getGlobalMaxPoint().y, 0);
        // The point at (1,0) is index 1, raw 1030, which is 103.0.
        assertEquals(103f, reader.getPointTemp(1, 0), 0);

        // A drawn area without a temperature holder gets one with its measures.
        IRRectObj rect = new IRRectObj();
        // The area from (0,0) to (3,2) takes in the hottest point (2,1), so its max is 150.
        rect.setRect(0, 0, 3, 2);
        rect.setTempobj(null);
        reader.getRectTemp(rect);
        assertEquals(150f, rect.getTempobj().getMaxTemp(), 0);
    }

    private static byte[] rawFrame(int... values) {
        // Each value becomes a little-endian short, the same layout the file uses for raw values.
        ByteBuffer b = ByteBuffer.allocate(values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            b.putShort((short) v);
        }
        return b.array();
    }

    /** With a level and span given, raw values are coloured in that range, not in their own. */
    @Test
    public void rawFrameColouredInGivenRange() {
        Irimage_data reader = new Irimage_data();
        // A level of 1000 and a span of 600 set the range 1000..1600; the second call passes
        // zeros, so its range comes from its own 1000..1600 values.
        int given = reader.byteToBmp(rawFrame(1000, 1300), 2, 1, 0, 1000, 600).getPixel(1, 0);
        // 1300 is halfway up 1000..1600, as in a frame that spans that range itself.
        assertEquals(reader.byteToBmp(rawFrame(1000, 1300, 1600), 3, 1, 0, 0, 0).getPixel(1, 0), given);
    }

    /** A missing file, or one whose last 4 bytes point past its end, gives null. */
    @Test
    public void unreadableFilesGiveNull() throws IOException {
        Irimage_data reader = new Irimage_data();
        assertNull(reader.loadImage(new File(tmp.getRoot(), "none.jpg").getPath()));
        File bad = tmp.newFile("bad.jpg");
        try (FileOutputStream fo = new FileOutputStream(bad)) {
            // The last four bytes read as 16 in little-endian order, which is past the end of this
            // 8-byte file.
            fo.write(new byte[]{1, 2, 3, 4, 0x10, 0, 0, 0});
        }
        assertNull(reader.loadImage(bad.getPath()));
    }
}
