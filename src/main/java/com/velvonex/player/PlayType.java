/*
 * Ways MyMediaPlayer can hand a source to its custom player.
 */
package com.velvonex.player;

public enum PlayType {
    Auto,
    OnlyVideo
}
