package com.velvonex.usb.seek;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.norribex.ir.file.image.irdata.Base_Irimage_data;
import com.norribex.ir.file.image.irdata.IRTempChangeCallback;
import com.norribex.ir.file.image.irdata.Irimage_data;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SeekSDKFileTest {

    /**
     * JUnit gives each test a fresh folder here and deletes it afterwards, so the saved file never
     * outlives the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A frame saved by the camera is what the report reader and the editor read back: the raw
     * values and the user data, and a photo added later.
     */
    @Test
    public void savedImageReadsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final SeekSDK sdk = SeekSDK.getInstance();
        sdk.initIRDevice(context);
        CameraStandIn.plugIn(context);
        assertTrue(sdk.ConnectDevice(CameraStandIn.VENDOR_ID, CameraStandIn.PRODUCT_ID, 0, 0, 0));
        final Bitmap[] live = new Bitmap[1];
        sdk.setSeekFrameCallback(new SeekFrameCallback() {
            public void onFrame(Bitmap frame, SeekTemp max, SeekTemp min, SeekTemp center) {
                // The frame is copied into its own ARGB_8888 bitmap, so the test holds pixels it
                // owns after the callback returns.
                live[0] = frame.copy(Bitmap.Config.ARGB_8888, false);
            }

            public void onOpenFrame(byte[] filePara, byte[] irHeader, byte[] userData, Bitmap photo) {
            }
        });
        sdk.StartPreview();
        assertTrue(CameraStandIn.nextFrame());
        sdk.StopPreview();
        int w = sdk.getVideoWidth(), h = sdk.getVideoHight();
        // Raw values are stored row by row: index i is x = i % w, y = i / w, so with w = 4 index 9
        // is (1, 2).
        int[] ads = new int[w * h];
        for (int i = 0; i < ads.length; i++) {
            ads[i] = sdk.getAd(i % w, i / w);
        }

        String path = new File(tmp.getRoot(), "a.jpg").getPath();
        byte[] user = {3, 1, 4};
        assertEquals(1, sdk.SaveAsImage(path, sdk.Bitmap2Bytes(live[0]), null, user));

        Irimage_data report = new Irimage_data();
        // The reader converts between temperatures and raw values through the SDK, so both sides
        // use one scale.
        report.setOnIRTempChangeCallback(new IRTempChangeCallback() {
            public int TempToAD(float f) {
                return sdk.TempToAD(f);
            }

            public float AdToTmep(int ad) {
                return sdk.getAdTemp(ad);
            }
        });
        Base_Irimage_data.Ir_data_obj data = report.loadImage(path);
        assertEquals(w, data.getIR_Width());
        assertEquals(h, data.getIR_Height());
        assertArrayEquals(user, data.getUserByres());
        report.AdToBmp(0);
        // Comparing string forms matches the reader's list against the int array element by
        // element.
        assertEquals(Arrays.toString(ads), data.getAdList().toString());

        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        assertTrue(sdk.AddPhotoFile(path, photo));
        final Object[] opened = new Object[4];
        // The live-frame callback is removed before the open callback is set, so frames from
        // opening reach only the open callback.
        sdk.setSeekFrameCallback(null);
        sdk.setSeekFrameOpenCallback(new SeekFrameCallback() {
            public void onFrame(Bitmap frame, SeekTemp max, SeekTemp min, SeekTemp center) {
                opened[3] = max;
            }

            public void onOpenFrame(byte[] filePara, byte[] irHeader, byte[] userData, Bitmap photo) {
                opened[0] = filePara;
                opened[1] = userData;
                opened[2] = photo;
            }
        });
        assertTrue(sdk.OpenIRFile(path));
        assertNotNull(opened[0]);
        assertArrayEquals(user, (byte[]) opened[1]);
        // Height 6 is that of the 8 by 6 photo appended above.
        assertEquals(6, ((Bitmap) opened[2]).getHeight());
        SeekTemp max = (SeekTemp) opened[3];
        assertEquals(max.getTemp(), sdk.getPointTemp(max.getX(), max.getY()), 0);
        // The hottest point's raw value must equal the recorded one at the same row-major index.
        assertEquals(ads[w * max.getY() + max.getX()], max.getAd());
        assertTrue(sdk.CloseIRFile());

        // In a new process the file is opened before the device is set up: the colour bar is
        // made all the same.
        ShadowSeekSDK.reset();
        SeekSDK fresh = SeekSDK.getInstance();
        assertTrue(fresh.OpenIRFile(path));
        assertEquals(1, fresh.initIRDevice(context));
        assertEquals(256, fresh.getIRColorImag().getHeight());
    }
}
