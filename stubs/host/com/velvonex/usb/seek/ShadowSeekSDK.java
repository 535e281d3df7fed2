package com.velvonex.usb.seek;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.view.Surface;

import com.norribex.ir.file.image.irdata.ColorData;
import com.norribex.ir.file.image.struct.File_Para_t;
import com.norribex.ir.file.image.struct.IR_Header_t;
import com.norribex.ir.file.image.struct.Type_Data_t;
import com.norribex.ui.irimage.IR_UserData_tools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the thermal camera and the two native libraries ("Seekware", "myseekware") that
 * SeekSDK loads; neither is here. A Robolectric shadow of SeekSDK, named in robolectric.properties:
 * it skips the loadLibrary block and answers every native method of SeekSDK.
 * <p>
 * The sensor is {@link #W} x {@link #H} pixels and sees a scene that it computes from the device
 * clock (SystemClock): a background, a warm spot and a cool spot that drift. Raw AD values are
 * linear in temperature. While playing, a thread of its own sends one frame to the IFrameCallback
 * every {@link #FRAME_MS} of that clock. SaveImage and OpenFile write and read the IR file that
 * Base_Irimage_data and Irimage_data read. Connect finds the camera through UsbManager, where
 * {@link CameraStandIn} plugs it in.
 */
@Implements(SeekSDK.class)
public class ShadowSeekSDK {

    /** Sensor size in pixels. */
    public static final int W = 206, H = 156;
    /** Palettes sent with every frame; MainContentView's palette list shows them. */
    public static final int PALETTES = 10;
    /** Device clock time between two frames. */
    public static final long FRAME_MS = 111;
    /** ad = AD_ZERO + temperature * AD_PER_DEGREE, with the temperature before SetTempRevise. */
    private static final int AD_ZERO = 10000;
    private static final float AD_PER_DEGREE = 100f;
    /** Measuring range in degrees; Irimage_data reads it as Temp_Range 0. */
    private static final float RANGE_MIN = -20, RANGE_MAX = 150;

    private static Context context;
    private static IFrameCallback frameCallback;
    private static IStatusCallback statusCallback;
    private static volatile boolean connected;
    private static volatile int width, height;
    private static volatile float revise;
    private static volatile int palette;
    private static volatile boolean userLevelSpan;
    private static volatile float userMax, userMin;
    private static UsbDevice device;
    /** Raw values of the last frame sent, or of the opened file: what getTemp and getIRAD serve. */
    private static volatile int[] ads;
    /**
     * The file opened, between OpenFile and CloseFile: a palette change shows its image again and
     * SaveImage to it keeps its photo.
     */
    private static volatile String openPath;
    private static volatile Player player;
    private static ByteBuffer colorBar;
    private static int[][][] colors;
    private static volatile int framesSent;
    private static int[] order;

    /** Back to a new process's state: nothing connected, no callbacks, no frame. */
    public static void reset() {
        stopPlayer();
        context = null;
        frameCallback = null;
        statusCallback = null;
        connected = false;
        width = height = 0;
        revise = 0;
        palette = 0;
        userLevelSpan = false;
        device = null;
        ads = null;
        openPath = null;
        framesSent = 0;
        // SeekSDK keeps its instance in a static field; a new test starts as a new process does.
        ReflectionHelpers.setStaticField(SeekSDK.class, "_ins", null);
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int InitDevice(Context ctx, boolean bSimulator) {
        context = ctx.getApplicationContext();
        return 1;
    }

    @Implementation
    protected static int SetCaptureDisplay(Surface surface) {
        return 1;
    }

    @Implementation
    protected static int SetPreviewDisplay(Surface surface) {
        return 1;
    }

    @Implementation
    protected static int SetFrameCallback(IFrameCallback callback) {
        frameCallback = callback;
        return 1;
    }

    @Implementation
    protected static int SetStatusCallback(IStatusCallback callback) {
        statusCallback = callback;
        return 1;
    }

    @Implementation
    protected static int getDeviceHight() {
        return height;
    }

    @Implementation
    protected static int getDeviceWidth() {
        return width;
    }

    /**
     * Connects when UsbManager lists the camera with this vendor and product and the user has
     * granted it.
     */
    @Implementation
    protected static boolean Connect(int vendorId, int productId, int fd, int devNum, int busNum) {
        device = findDevice(vendorId, productId);
        if (device == null) {
            return false;
        }
        width = W;
        height = H;
        connected = true;
        status(1);
        return true;
    }

    @Implementation
    protected static int DisConnect() {
        stopPlayer();
        connected = false;
        status(2);
        return 1;
    }

    @Implementation
    protected static boolean StartPlay() {
        if (!connected) {
            return false;
        }
        if (player == null) {
            player = new Player(device);
            player.start();
            status(3);
        }
        return true;
    }

    @Implementation
    protected static boolean StopPlay() {
        if (stopPlayer()) {
            status(4);
        }
        return true;
    }

    @Implementation
    protected static int Release() {
        stopPlayer();
        connected = false;
        device = null;
        width = height = 0;
        ads = null;
        status(0);
        return 1;
    }

    @Implementation
    protected static float DevMaxTemp() {
        return RANGE_MAX;
    }

    @Implementation
    protected static float DevMinTemp() {
        return RANGE_MIN;
    }

    /** The temperature of pixel (x, y) of the last frame, with x and y clamped to the image. */
    @Implementation
    protected static float getTemp(int x, int y) {
        return getTemp(getIRAD(x, y));
    }

    @Implementation
    protected static float getTemp(int ad) {
        return (ad - AD_ZERO) / AD_PER_DEGREE + revise;
    }

    @Implementation
    protected static int tempToAD(float temp) {
        return Math.round((temp - revise) * AD_PER_DEGREE) + AD_ZERO;
    }

    @Implementation
    protected static int getIRAD(int x, int y) {
        int[] values = ads;
        int w = width, h = height;
        if (values == null || values.length < w * h || w <= 0 || h <= 0) {
            return 0;
        }
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        return values[y * w + x];
    }

    @Implementation
    protected static String DevSerial() {
        return device != null ? device.getSerialNumber() : null;
    }

    @Implementation
    protected static void SetTempRevise(float tempRevise) {
        revise = tempRevise;
    }

    @Implementation
    protected static void SetPointSize(int pointSize) {
    }

    @Implementation
    protected static void setDeviceIRColor(int irpalette) {
        palette = irpalette;
        if (openPath != null) {
            sendFrame(ads, width, height, ByteBuffer.allocateDirect(width * height * 4 * (PALETTES + 1)));
        }
    }

    /** The current palette as a 10 x 256 ARGB_8888 bar, hottest colour at the top. */
    @Implementation
    protected static ByteBuffer getDeviceIRColorImage() {
        if (colorBar == null) {
            colorBar = ByteBuffer.allocateDirect(10 * 256 * 4);
        }
        int[][] c = palette(palette);
        colorBar.clear();
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 10; x++) {
                putColor(colorBar, c[255 - y]);
            }
        }
        colorBar.flip();
        return colorBar;
    }

    @Implementation
    protected static void setEnableUserLevelSpan(boolean enable) {
        userLevelSpan = enable;
    }

    /** ThermalImaeView passes the colour range's top and bottom in degrees. */
    @Implementation
    protected static void setLevelSpan(float maxTemp, float minTemp) {
        userMax = maxTemp;
        userMin = minTemp;
    }

    @Implementation
    protected static boolean isConnected() {
        return connected;
    }

    /**
     * Writes the image file: the JPEG at offset 0, the header block (IR_Header_t and the last
     * frame's raw values as little-endian uint16), the user data (type 6) and watermark (type 7),
     * then File_Para_t with its block table and, in the last 4 bytes, File_Para_t's offset. To the
     * open file it also writes back the photo (type 8) that the file on disk holds.
     */
    @Implementation
    protected static int SaveImage(String path, byte[] jpeg, byte[] watermark, byte[] userData) {
        int[] values = ads;
        if (values == null) {
            return 0;
        }
        int[] r = range(values);
        IR_Header_t header = new IR_Header_t();
        header.FPGA_Level.set(r[0]);
        header.FPGA_Span.set(r[1] - r[0]);
        header.Max_Temp.set(Math.round((getTemp(values[r[2]]) + 100) * 10));
        header.Min_Temp.set(Math.round((getTemp(values[r[3]]) + 100) * 10));
        header.Emiss.set(95);
        header.Color.set((short) palette);
        header.Temp_Range.set((short) 0);
        ByteBuffer block = ByteBuffer.allocate(header.size() + values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        block.put(header.ANStruct());
        for (int v : values) {
            block.putShort((short) v);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<int[]> blocks = new ArrayList<>();
        if (jpeg != null) {
            out.write(jpeg, 0, jpeg.length);
        }
        addBlock(out, blocks, 0, block.array());
        addBlock(out, blocks, 6, userData);
        addBlock(out, blocks, 7, watermark);
        IrFile open = path.equals(openPath) ? IrFile.read(path) : null;
        int[] photo = open == null ? null : open.block(8);
        addBlock(out, blocks, 8, photo == null ? null : open.bytes(photo).array());

        File_Para_t para = new File_Para_t();
        para.Flag.set("IR");
        para.Serial_Num.set(device != null ? device.getSerialNumber() : "");
        para.Save_Time.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        para.Image_Width.set(width);
        para.Image_Height.set(height);
        para.IR_Width.set(width);
        para.IR_Height.set(height);
        if (jpeg != null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, o);
            para.SaveAs_JPEG_Width.set(Math.max(0, o.outWidth));
            para.SaveAs_JPEG_Height.set(Math.max(0, o.outHeight));
        }
        return write(path, out, blocks, para) ? 1 : 0;
    }

    /** Adds the photo block (type 8) to a saved file, in place of one it had. */
    @Implementation
    protected static boolean addPhotoFile(String path, byte[] jpeg) {
        IrFile f = IrFile.read(path);
        if (f == null || jpeg == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(f.bytes, 0, f.paraAt);
        f.blocks.remove(f.block(8));
        addBlock(out, f.blocks, 8, jpeg);
        return write(path, out, f.blocks, f.para);
    }

    /**
     * Reads a saved file back: its size and raw values become what getTemp serves; onOpenInfo gets
     * File_Para_t, IR_Header_t, the user data and the photo, then onFrame the file's image.
     */
    @Implementation
    protected static boolean OpenFile(String path) {
        IrFile f = IrFile.read(path);
        int[] header = f == null ? null : f.block(0);
        if (header == null) {
            return false;
        }
        int w = f.para.IR_Width.get(), h = f.para.IR_Height.get();
        int headerSize = new IR_Header_t().size();
        int[] values = new int[w * h];
        int at = header[1] + headerSize;
        for (int i = 0; i < values.length; i++) {
            values[i] = (f.bytes[at + 2 * i] & 0xff) | (f.bytes[at + 2 * i + 1] & 0xff) << 8;
        }
        width = w;
        height = h;
        ads = values;
        IFrameCallback cb = frameCallback;
        if (cb != null) {
            cb.onOpenInfo(f.bytes(new int[]{-1, f.paraAt, f.para.size()}), f.bytes(new int[]{0, header[1], headerSize}),
                    f.bytes(f.block(6)), f.bytes(f.block(8)));
        }
        openPath = path;
        sendFrame(values, w, h, ByteBuffer.allocateDirect(w * h * 4 * (PALETTES + 1)));
        return true;
    }

    @Implementation
    protected static boolean CloseFile() {
        openPath = null;
        width = connected ? W : 0;
        height = connected ? H : 0;
        ads = null;
        return true;
    }

    private static void addBlock(ByteArrayOutputStream out, List<int[]> blocks, int type, byte[] data) {
        if (data != null) {
            blocks.add(new int[]{type, out.size(), data.length});
            out.write(data, 0, data.length);
        }
    }

    /** Ends the file with File_Para_t, its block table and File_Para_t's offset, and writes it. */
    private static boolean write(String path, ByteArrayOutputStream out, List<int[]> blocks, File_Para_t para) {
        int paraAt = out.size();
        Type_Data_t entry = new Type_Data_t();
        para.TypeNum.set(blocks.size());
        para.Length.set(paraAt + para.size() + blocks.size() * entry.size() + 4);
        out.write(IR_UserData_tools.bufftoByte(para.ANStruct()), 0, para.size());
        for (int[] b : blocks) {
            entry.type.set(b[0]);
            entry.pointer.set(b[1]);
            entry.length.set(b[2]);
            out.write(IR_UserData_tools.bufftoByte(entry.ANStruct()), 0, entry.size());
        }
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(paraAt).array(), 0, 4);
        try (FileOutputStream fo = new FileOutputStream(path)) {
            out.writeTo(fo);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A saved file's bytes, File_Para_t and block table {type, pointer, length}. */
    private static class IrFile {
        byte[] bytes;
        int paraAt;
        final File_Para_t para = new File_Para_t();
        final List<int[]> blocks = new ArrayList<>();

        static IrFile read(String path) {
            try {
                IrFile f = new IrFile();
                f.bytes = Files.readAllBytes(new File(path).toPath());
                int n = f.bytes.length;
                f.paraAt = ByteBuffer.wrap(f.bytes, n - 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                f.para.UnStruct(f.bytes, f.paraAt);
                Type_Data_t entry = new Type_Data_t();
                for (int i = 0, at = f.paraAt + f.para.size(); i < f.para.TypeNum.get(); i++, at += entry.size()) {
                    entry.UnStruct(f.bytes, at);
                    f.blocks.add(new int[]{entry.type.get(), entry.pointer.get(), entry.length.get()});
                }
                return f;
            } catch (Exception e) {
                return null;
            }
        }

        int[] block(int type) {
            for (int[] b : blocks) {
                if (b[0] == type) {
                    return b;
                }
            }
            return null;
        }

        /** The block's bytes; an empty buffer for a missing block. */
        ByteBuffer bytes(int[] b) {
            return b == null ? ByteBuffer.allocate(0) : ByteBuffer.wrap(Arrays.copyOfRange(bytes, b[1], b[1] + b[2]));
        }
    }

    /** Whether the camera has sent all the frames that the device clock calls for. */
    public static boolean isIdle() {
        Player p = player;
        return p == null || p.next > SystemClock.uptimeMillis();
    }

    /** Frames delivered so far, live and opened. */
    public static int framesSent() {
        return framesSent;
    }

    private static void status(int code) {
        IStatusCallback cb = statusCallback;
        if (cb != null) {
            cb.onStatus(code);
        }
    }

    /** The granted device with this vendor and product that UsbManager lists. */
    private static UsbDevice findDevice(int vendorId, int productId) {
        if (context == null) {
            return null;
        }
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice d : manager.getDeviceList().values()) {
            if (d.getVendorId() == vendorId && d.getProductId() == productId && manager.hasPermission(d)) {
                return d;
            }
        }
        return null;
    }

    private static boolean stopPlayer() {
        Player p = player;
        player = null;
        if (p == null) {
            return false;
        }
        p.running = false;
        if (p != Thread.currentThread()) {
            try {
                p.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    private static int[][] palette(int p) {
        if (colors == null) {
            int[][][] all = new int[PALETTES][][];
            for (int i = 0; i < PALETTES; i++) {
                all[i] = ColorData.gettColorData(i);
            }
            colors = all;
        }
        return colors[Math.max(0, Math.min(PALETTES - 1, p))];
    }

    /**
     * Puts one pixel in the byte order that Bitmap.copyPixelsFromBuffer reads for ARGB_8888: R, G,
     * B, A on a device; a host's native graphics may read B, G, R, A, so a probe pixel finds it.
     */
    private static void putColor(ByteBuffer b, int[] rgb) {
        if (order == null) {
            Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            probe.setPixel(0, 0, Color.rgb(1, 2, 3));
            ByteBuffer bytes = ByteBuffer.allocate(4);
            probe.copyPixelsToBuffer(bytes);
            int[] o = new int[4];
            for (int i = 0; i < 4; i++) {
                int v = bytes.get(i) & 0xff;
                o[i] = v == 255 ? 3 : v - 1;
            }
            order = o;
        }
        for (int i = 0; i < 4; i++) {
            b.put(order[i] == 3 ? (byte) 255 : (byte) rgb[order[i]]);
        }
    }

    /** Raw values of the scene at device time t (ms): background, a warm and a cool spot. */
    static int[] scene(long t) {
        double s = t / 1000.0;
        double warmX = W * (0.5 + 0.3 * Math.cos(s * 0.4)), warmY = H * (0.5 + 0.25 * Math.sin(s * 0.3));
        double coolX = W * (0.5 - 0.3 * Math.sin(s * 0.25)), coolY = H * (0.5 - 0.25 * Math.cos(s * 0.35));
        double warm = 40 + 8 * Math.sin(s * 0.5);
        int[] values = new int[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                double temp = 22 + 4.0 * y / H
                        + warm * spot(x - warmX, y - warmY, 14)
                        - 15 * spot(x - coolX, y - coolY, 12);
                values[y * W + x] = (int) Math.round(temp * AD_PER_DEGREE) + AD_ZERO;
            }
        }
        return values;
    }

    private static double spot(double dx, double dy, double r) {
        return Math.exp(-(dx * dx + dy * dy) / (2 * r * r));
    }

    /**
     * The colour range and the hottest and coldest pixels of the values: {low ad, high ad, index
     * of max, index of min}. The range is the values' own unless the user fixed it.
     */
    private static int[] range(int[] values) {
        int maxI = 0, minI = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] > values[maxI]) {
                maxI = i;
            }
            if (values[i] < values[minI]) {
                minI = i;
            }
        }
        if (userLevelSpan) {
            return new int[]{tempToAD(userMin), tempToAD(userMax), maxI, minI};
        }
        return new int[]{values[minI], values[maxI], maxI, minI};
    }

    /**
     * Sends the values as a frame: the image in the current palette and then one per palette, and
     * the 48 bytes of max, min and centre, each {ad, degrees, x, y}.
     */
    static void sendFrame(int[] values, int w, int h, ByteBuffer frame) {
        int[] r = range(values);
        int span = Math.max(1, r[1] - r[0]);
        int[] index = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            index[i] = Math.max(0, Math.min(255, (int) ((values[i] - r[0]) * 255L / span)));
        }
        frame.clear();
        putImage(frame, index, palette(palette));
        for (int p = 0; p < PALETTES; p++) {
            putImage(frame, index, palette(p));
        }
        frame.clear();
        ByteBuffer temp = ByteBuffer.allocateDirect(48).order(ByteOrder.LITTLE_ENDIAN);
        putTemp(temp, values, r[2], w);
        putTemp(temp, values, r[3], w);
        putTemp(temp, values, (h / 2) * w + w / 2, w);
        temp.clear();
        IFrameCallback cb = frameCallback;
        if (cb != null) {
            cb.onFrame(frame, temp);
        }
        framesSent++;
    }

    private static void putImage(ByteBuffer b, int[] index, int[][] c) {
        for (int i : index) {
            putColor(b, c[i]);
        }
    }

    private static void putTemp(ByteBuffer b, int[] values, int i, int w) {
        b.putInt(values[i]).putFloat(getTemp(values[i])).putInt(i % w).putInt(i / w);
    }

    /** Sends a frame of the scene whenever the device clock has moved on by FRAME_MS. */
    private static class Player extends Thread {
        volatile boolean running = true;
        /** Device time of the next frame; later than the clock once the frame for now is out. */
        volatile long next;
        private final UsbDevice device;

        Player(UsbDevice device) {
            super("camera stand-in");
            this.device = device;
            // The first frame comes when the clock moves on, not while StartPlay's caller still runs.
            next = SystemClock.uptimeMillis() + FRAME_MS;
            setDaemon(true);
        }

        @Override
        public void run() {
            ByteBuffer frame = ByteBuffer.allocateDirect(W * H * 4 * (PALETTES + 1));
            while (running) {
                long now = SystemClock.uptimeMillis();
                if (now >= next) {
                    // Unplugged, the camera sends nothing more.
                    if (findDevice(device.getVendorId(), device.getProductId()) != null) {
                        int[] values = scene(now);
                        ads = values;
                        sendFrame(values, W, H, frame);
                    }
                    next = now + FRAME_MS;
                } else {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}
