/*
 * Builds RelativeLayout params from design coordinates, scaling the size and the left and top
 * margins through ScreenAdapter.
 */
package base.core.update.util;

import android.widget.RelativeLayout;

import base.core.common.ScreenAdapter;

/**
 * Layout parameters given in the 1920x1080 design.
 */
public class LayoutParamsUtil {
    /** Size w x h (MATCH_PARENT/WRAP_CONTENT kept) at left/top margins x, y. */
    public static RelativeLayout.LayoutParams create(int x, int y, int w, int h) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                w < 0 ? w : ScreenAdapter.scaleWidth(w), h < 0 ? h : ScreenAdapter.scaleHeight(h));
        params.setMargins(ScreenAdapter.scaleWidth(x), ScreenAdapter.scaleHeight(y), 0, 0);
        return params;
    }
}
