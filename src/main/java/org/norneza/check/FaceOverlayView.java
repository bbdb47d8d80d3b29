/*
 * Shows a distance estimate, in centimetres, for each face the camera reports, drawn as red text
 * over the preview. setFaces stores the newest face array and keeps a reference array that is
 * replaced only when the face count changes. onDraw maps each face rectangle into view coordinates
 * using Util.prepareMatrix and the stored orientation, then draws that face slot's estimate. Each
 * slot keeps its count and estimate across frames until resetSlots clears them.
 */
package org.norneza.check;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.View;

public class FaceOverlayView extends View {

    private static final float FocalLength = 25,FaceWidth = 22;

    private Paint mPaint;
    private Paint mTextPaint;
    private int mDisplayOrientation;
    private int mOrientation;
    private Camera.Face[] mFaces;
    private Camera.Face[] compareFaces;
    /**
     * Indexed by the face's position in the array: counter holds how many frames refreshed that
     * slot, size holds its last estimate.
     */
    private int[] counter = new int[10];
    private long[] size = new long[10];

    public FaceOverlayView(Context context) {
        super(context);
        initialize();
        resetSlots();
    }

    /**
     * After clearing, each slot recomputes its estimate on its next five matching frames.
     */
    public void resetSlots(){
        for(int i = 0; i < counter.length; i++) {
            counter[i] = 0;
            size[i] = 0;
        }
    }

    private void initialize() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.GREEN);
        mPaint.setAlpha(128);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setTextSize(80);
        mTextPaint.setColor(Color.RED);
        mTextPaint.setStyle(Paint.Style.FILL);
    }

    public void setFaces(Camera.Face[] faces) {
        // With a steady face count the reference array stays the one from an earlier call, so ids
        // are compared against that frame.
        if (mFaces == null || mFaces.length != faces.length) {
            compareFaces = faces;
        }
        mFaces = faces;
        invalidate();
    }

    /**
     * No invalidate here, so the new angle shows only on the next redraw.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setDisplayOrientation(int orientation) {
        mDisplayOrientation = orientation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFaces != null && mFaces.length > 0) {

            Matrix matrix = new Matrix();
            Util.prepareMatrix(matrix, false, mDisplayOrientation,
                    getWidth(), getHeight());
            canvas.save();
            // The matrix turns forward and the canvas turns back by the same angle; the restore
            // after the loop undoes the canvas turn.
            matrix.postRotate(mOrientation);
            canvas.rotate(-mOrientation);
            RectF rect = new RectF();

            // If the id at this index differs from the reference and the face object differs too,
            // the slot's count resets so it is refreshed again.
            for (int i = 0; i < mFaces.length; i++) {
                rect.set(mFaces[i].rect);
                matrix.mapRect(rect);
                // Estimate the distance from the face box proportions, refreshed for the first frames only
                if(compareFaces[i].id == mFaces[i].id){
                    // After five refreshes the estimate stays fixed until the count resets.
                    if(counter[i] < 5) {
                        counter[i]++;
                        // Ratio times 25 minus 22, in cm: a 200 by 300 box gives 16, and a square box gives 3.
                        size[i] = Math.round(((rect.height() / rect.width()) * FocalLength) - FaceWidth );
                    }
                }else if (compareFaces[i] != mFaces[i])
                    counter[i] = 0;
                // Text size grows with the estimate: 16 cm gives size 80.
                mTextPaint.setTextSize(5 * size[i]);
                // With the default left alignment the text starts at the middle of the box's
                // bottom edge.
                canvas.drawText(size[i] + "cm", rect.left + (rect.width() / 2), rect.bottom, mTextPaint);
            }
            canvas.restore();
        }
    }
}
