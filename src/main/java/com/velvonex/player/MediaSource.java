package com.velvonex.player;

import java.io.IOException;

/**
 * Where a video comes from. VideoView hands it to the platform player that decodes it.
 */
public interface MediaSource {

    void setDataSource(android.media.MediaPlayer player) throws IOException;
}
