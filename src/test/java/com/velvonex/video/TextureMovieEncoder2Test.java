package com.velvonex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TextureMovieEncoder2Test {

    private static final int FRAME = 640 * 480 * 3 / 2;

    /**
     * The host has no H.264 encoder: the one registered here passes each queued YUV frame through
     * unchanged, and the host's muxer writes samples to the file as they come.
     */
    @Test
    public void recordsEachFrameUntilStopped() throws Exception {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("host.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 480))
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        ShadowMediaCodec.addEncoder("host.avc.encoder", new ShadowMediaCodec.CodecConfig(FRAME, FRAME, (in, out) -> out.put(in)));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "20240102120000.mp4");

        TextureMovieEncoder2 encoder = new TextureMovieEncoder2(640, 480);
        assertFalse(encoder.isRecording());
        encoder.StartRecording(file.getPath());
        assertTrue(encoder.isRecording());
        // The host's canvas records drawing without painting pixels (its pixel-true graphics
        // runtime has no Linux Arm build), so the frames stay black.
        encoder.wirteFrame();
        encoder.wirteFrame();
        encoder.stopRecording();
        assertFalse(encoder.isRecording());
        // Nothing more is written once stopped.
        encoder.wirteFrame();

        byte[] data = Files.readAllBytes(file.toPath());
        assertEquals(2 * FRAME, data.length);
        // Black as video-range Y, then interleaved U and V at their midpoint.
        assertEquals(16, data[FRAME + 640 * 480 - 1] & 0xff);
        assertEquals(128, data[FRAME + 640 * 480] & 0xff);
        assertEquals(128, data[2 * FRAME - 1] & 0xff);
    }
}
