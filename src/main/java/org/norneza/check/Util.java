/*
 * Fills a Matrix that maps face coordinates on a -1000..1000 grid to view pixels.
 */
package org.norneza.check;

import android.graphics.Matrix;

public class Util {

    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
            int viewWidth, int viewHeight) {
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        // With orientation 90 on a 480x640 view, (1000, 0) rotates to (0, 1000), scales to (0,
        // 320) and shifts to (240, 640).
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }
}
