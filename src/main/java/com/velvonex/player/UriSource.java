/*
 * Holds a Context and a Uri until VideoView passes a platform player to setDataSource, which hands
 * both to it.
 */
package com.velvonex.player;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/**
 * A video at a content, file or network URI.
 */
public class UriSource implements MediaSource {

    private final Context context;
    private final Uri uri;

    public UriSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void setDataSource(android.media.MediaPlayer player) throws IOException {
        player.setDataSource(context, uri);
    }
}
