package com.streamaxia.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * STAND-IN for the Streamaxia SDK's camera preview (a device, not rebuilt here): a plain view,
 * dark grey for the back camera and dark blue for the front one, black while stopped.
 */
public class CameraPreview extends View {
    private boolean previewing;
    private boolean frontCamera;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCamera() {
        previewing = true;
        invalidate();
    }

    public void stopCamera() {
        previewing = false;
        invalidate();
    }

    void switchCamera() {
        frontCamera = !frontCamera;
        invalidate();
    }

    public void takeSnapshot(SnapshotCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        callback.onSnapshotTaken(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(!previewing ? Color.BLACK : frontCamera ? Color.rgb(20, 30, 70) : Color.DKGRAY);
    }

    public interface SnapshotCallback {
        void onSnapshotTaken(Bitmap bitmap);
    }
}
