package com.velvonex.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Records frames drawn on a Canvas into an H.264 .mp4. Each frame is drawn into a bitmap, turned
 * into YUV 4:2:0 and queued to the platform encoder, and the muxer writes what comes out.
 * Start and stop come from the UI thread while frames come from the device's thread, so the
 * methods that touch the encoder are synchronized.
 */
public class TextureMovieEncoder2 {

    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 25;
    private static final int BIT_RATE = 2000000;
    private static final int IFRAME_INTERVAL = 1;
    private static final long TIMEOUT_US = 10000;

    private final int width;
    private final int height;
    private final Bitmap frame;
    private final Canvas canvas;
    private final int[] argb;
    private final byte[] yuv;

    private MediaCodec encoder;
    private MediaMuxer muxer;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    // Semi-planar interleaves U and V after the Y plane; planar puts the U plane before the V plane.
    private boolean semiPlanar;
    private int trackIndex;
    private boolean muxerStarted;
    private long startNanos;
    private volatile boolean recording;

    /**
     * Width and height must be even, as 4:2:0 keeps one colour sample per 2x2 pixels.
     */
    public TextureMovieEncoder2(int width, int height) {
        this.width = width;
        this.height = height;
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(frame);
        argb = new int[width * height];
        yuv = new byte[width * height * 3 / 2];
    }

    /**
     * 开始录制
     * A file that cannot be created, or a device without an H.264 encoder taking YUV buffers,
     * throws a RuntimeException and leaves the encoder idle.
     */
    public synchronized void StartRecording(String path) {
        trackIndex = -1;
        muxerStarted = false;
        try {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            encoder = createEncoder();
        } catch (IOException e) {
            release();
            throw new RuntimeException(e);
        }
        encoder.start();
        startNanos = System.nanoTime();
        recording = true;
    }

    /**
     * The canvas keeps the previous frame until it is drawn over.
     */
    public Canvas getVideoCanvas() {
        return canvas;
    }

    /**
     * 编码当前画面
     * When the encoder has no free input buffer within 10 ms the frame is dropped.
     */
    public synchronized void wirteFrame() {
        // A stop from the UI thread may come between the caller's isRecording() and this call.
        if (!recording) {
            return;
        }
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            frame.getPixels(argb, 0, width, 0, 0, width, height);
            toYuv420();
            ByteBuffer input = encoder.getInputBuffers()[index];
            input.clear();
            input.put(yuv);
            encoder.queueInputBuffer(index, 0, yuv.length, (System.nanoTime() - startNanos) / 1000, 0);
        }
        drain(false);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 停止录制
     * Sends end of stream, writes what the encoder still holds and closes the file.
     */
    public synchronized void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        int index;
        while ((index = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drain(false);
        }
        encoder.queueInputBuffer(index, 0, 0, (System.nanoTime() - startNanos) / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(true);
        release();
    }

    /**
     * Takes the first H.264 encoder that accepts semi-planar or planar YUV 4:2:0 in byte buffers.
     */
    private MediaCodec createEncoder() throws IOException {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder() || !Arrays.asList(info.getSupportedTypes()).contains(MIME_TYPE)) {
                continue;
            }
            for (int colorFormat : info.getCapabilitiesForType(MIME_TYPE).colorFormats) {
                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                        || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    semiPlanar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                    MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                    format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
                    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
                    MediaCodec codec = MediaCodec.createByCodecName(info.getName());
                    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    return codec;
                }
            }
        }
        throw new IOException("No " + MIME_TYPE + " encoder for YUV 4:2:0 buffers");
    }

    /**
     * Full-range RGB to BT.601 video-range YUV; each 2x2 block takes its colour from its top-left
     * pixel.
     */
    private void toYuv420() {
        int frameSize = width * height;
        int u = frameSize;
        int v = frameSize + frameSize / 4;
        for (int y = 0, p = 0; y < height; y++) {
            for (int x = 0; x < width; x++, p++) {
                int r = (argb[p] >> 16) & 0xff;
                int g = (argb[p] >> 8) & 0xff;
                int b = argb[p] & 0xff;
                yuv[p] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    byte cb = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    byte cr = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    if (semiPlanar) {
                        yuv[u++] = cb;
                        yuv[u++] = cr;
                    } else {
                        yuv[u++] = cb;
                        yuv[v++] = cr;
                    }
                }
            }
        }
    }

    /**
     * Moves encoded frames into the muxer. Without endOfStream it returns as soon as the encoder
     * has nothing ready; with it, it waits for the end-of-stream buffer.
     */
    private void drain(boolean endOfStream) {
        while (true) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format carries the codec's SPS/PPS, so the track is added only now.
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                // Codec-config buffers are already in the track's format.
                if (muxerStarted && bufferInfo.size > 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    ByteBuffer output = encoder.getOutputBuffers()[index];
                    output.position(bufferInfo.offset);
                    output.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, output, bufferInfo);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void release() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            // A muxer that never started has no file contents to finish.
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
        }
    }
}
