/*
 * Stand-in for Vitamio's StringUtils (io.vov.vitamio.utils): generateTime, the player's time label.
 */
package io.vov.vitamio.utils;

import java.util.Locale;

public class StringUtils {

    /** Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on: 75000 gives "01:15", 3725000 gives "01:02:05". */
    public static String generateTime(long time) {
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
