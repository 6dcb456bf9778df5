/*
 * Converts sizes from a 1920x1080 design to the system display's pixels.
 */
package base.core.common;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales sizes of the 1920x1080 design to the display.
 */
public class ScreenAdapter {
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int scaleWidth(int px) {
        // Example: on a 1280-wide display, 300 design px gives 300 * 1280 / 1920 = 200.
        return Math.round(px * metrics().widthPixels / 1920f);
    }

    public static int scaleHeight(int px) {
        return Math.round(px * metrics().heightPixels / 1080f);
    }

    /**
     * A design text size scaled to the display, in sp for TextView.setTextSize(float); on a
     * density-1 display (as TV boxes often are) it is also the pixel size for a TextPaint.
     */
    public static float scaleTextSize(int px) {
        // Example: 48 design px on a 1920-wide display with scaledDensity 1.5 gives 32 sp, which
        // renders as 48 px.
        return px * metrics().widthPixels / 1920f / metrics().scaledDensity;
    }
}
