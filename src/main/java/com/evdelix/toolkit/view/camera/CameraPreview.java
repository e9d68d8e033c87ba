/*
 * Hosts a SurfaceView inside a FrameLayout and runs a CameraController preview on it, using the
 * front-facing camera. The preview starts only while two flags are both true: surfaceReady, which
 * follows the surface callbacks, and active, which follows setActive. surfaceCreated, setActive
 * and onAttachedToWindow each check the other flag before starting. surfaceDestroyed, setActive
 * and onDetachedFromWindow stop the preview. The whole view is drawn clipped to a circle that is
 * rebuilt each time the surface size changes.
 */
package com.evdelix.toolkit.view.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.evdelix.toolkit.callback.BitmapCallback;
import com.evdelix.toolkit.camera.CameraController;
import com.evdelix.toolkit.view.layout.ParamBuilder;

public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private static final double ASPECT_RATIO = 3.0 / 4.0;

    private CameraController cameraController;

    private SurfaceView surface;
    private boolean surfaceReady = false;
    private boolean active = false;

    private Path path = new Path();

    public CameraPreview(Context context) {
        super(context);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        cameraController = new CameraController();
        cameraController.setFrontFacing(true);

        surface = new SurfaceView(context);
        addView(surface, ParamBuilder.frm().of(200, 266).build());

        // Registering this view as the holder callback lets the surface lifecycle drive
        // surfaceReady and start or stop the preview.
        surface.getHolder().addCallback(this);

        setBackgroundColor(Color.RED);

        Log.d(TAG, "preview created!");
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof Activity) {
            Log.d(TAG, "Setting display orientation of camera");
            // The orientation is only set when the context is an Activity; any other context
            // leaves the controller unchanged.
            cameraController.setDisplayOrientation((Activity) getContext());
        }
        if (surface.getHolder() != null) {
            Log.d(TAG, "CameraPreview onAttachToWindow, surfaceReady = " + surfaceReady);
        }
        // The surface can outlive a detach, so the preview is restarted if the surface still
        // exists and the view is active.
        if (surfaceReady && active) {
            cameraController.startPreview(surface.getHolder());
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "CameraPreview onDetachedFromWindow, surfaceReady = " + surfaceReady);
        // This stops the preview whenever the surface exists, even if inactive, and
        // onAttachedToWindow restarts it if the view is still active.
        if (surfaceReady) {
            cameraController.stopPreview();
        }
    }

    public void onFinish() {
        Log.d(TAG, "CAMERA PREVIEW TERMINATED");
        cameraController.onFinish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "CameraPreview surfaceCreated");
        surfaceReady = true;
        if (active) {
            cameraController.startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.d(TAG, "Surface changed!");

        // A new Path is built on each size change, so a circle for an earlier size never remains.
        path = new Path();
        // Integer division centres an inscribed circle on the surface. For example, w = 200 and h
        // = 266 give a centre of (100, 133) and a radius of 100.
        path.addCircle(w / 2, h / 2, Math.min(w / 2, h / 2), Path.Direction.CW);
        path.close();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "CameraPreview surfaceDestroyed");
        surfaceReady = false;
        if (active) {
            // The preview was only started while active, so it is only stopped under the same
            // condition.
            cameraController.stopPreview();
        }
    }

    public void takePicture(final BitmapCallback bitmapCallback) {
        cameraController.takePicture(true, bitmapCallback);
    }

    public void setPhotoRotation(int photoRotation) {
        cameraController.setPhotoRotation(photoRotation);
    }

    @Override
    public void draw(Canvas canvas) {
        // The save and restore pair keeps the circular clip to this view's own drawing, so it does
        // not carry over to whatever the canvas draws afterward.
        canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * Marks the camera as active or inactive and, once the surface is ready,
     * starts or stops the preview accordingly.
     *
     * @param b Whether the camera should be active
     */
    public void setActive(boolean b) {
        active = b;
        // Before the surface exists, only the flag is stored, and surfaceCreated starts the
        // preview later if the flag is still true.
        if (surfaceReady) {
            if (active) {
                cameraController.startPreview(surface.getHolder());
            } else {
                cameraController.stopPreview();
            }
        }
    }

    public boolean getActive() {
        return active;
    }
}
