/*
 * Stand-in for Vitamio's Vitamio class (io.vov.vitamio). The real library unpacks its native decoders on first
 * use; the stand-in plays through the platform's media player (see widget.VideoView), which needs nothing
 * unpacked, so it is always ready.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
