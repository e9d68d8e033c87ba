/*
 * Manages one legacy Camera. rebuildCamera opens the selected id and picks preview and picture
 * sizes near aspectRatioWH. startPreview rebuilds the camera and binds a surface, and
 * onPause/onResume release and reopen it. setFrontFacing changes only the id used by the next
 * rebuild and should come before setDisplayOrientation, which reads that id's sensor orientation.
 * takePicture turns the next preview frame, not a full capture, into a cropped, rotated, mirrored
 * 500x500 bitmap.
 */
package com.evdelix.toolkit.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.evdelix.toolkit.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Wraps one android.hardware.Camera. Across onPause/onResume the camera is released and reopened
 * while a preview has been started or a camera is held, as after stopPreview.
 */
public class CameraController {

	
	private static final String TAG = "CameraController";
	
	private Camera camera;

	
	/**
	 * Index passed to Camera.open: 0 for the back camera, or the front camera's index after
	 * setFrontFacing(true).
	 */
	private int cameraId = 0;
	private boolean frontFacing = false;
	/**
	 * Computed by setDisplayOrientation(int) and reapplied on every rebuild.
	 */
	private int cameraOrientation = 0;
	private boolean previewRunning = false;
	/**
	 * Records whether a camera was open at pause, so onResume reopens it even with no preview
	 * running.
	 */
	private boolean heldAtPause = false;
	/**
	 * Used as height divided by width in determineBestSize; 0.75 matches 4:3 sizes such as
	 * 640x480.
	 */
	private float aspectRatioWH = .75f;
	/**
	 * Rotation applied to captured frames in handlePicture, separate from the display orientation.
	 */
	private int rotationDegrees = 90;
	
	
	/**
	 * Largest pixel gap allowed between width times ratio and height.
	 */
	private static final float RATIO_ERROR_TOLERANCE = 1f;
	
	public void rebuildCamera(){
		// Releasing first means at most one camera is held before reopening.
		dumpCamera();
		
		try {
			Log.d(TAG,"Rebuilding camera");
			camera = Camera.open(cameraId);
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size previewSize = determineBestSize(parameters,true);
			Camera.Size pictureSize = determineBestSize(parameters,false);
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			parameters.setPictureSize(pictureSize.width, pictureSize.height);
			camera.setParameters(parameters);
			camera.setDisplayOrientation(cameraOrientation);
		} catch (Exception e) {
			Log.e(TAG,"Error rebuilding camera!");
			Log.e(TAG,"Message: " + e.getMessage());
			e.printStackTrace();
			// A half-configured camera is released on any failure, leaving camera null, which
			// callers test for.
			dumpCamera();
		}
	}
	
	public void dumpCamera(){
		if(camera != null){
			Log.d(TAG,"Releasing camera");
			try {
				camera.release();
			} catch (Exception e) {
				Log.d(TAG,"Exception dumping camera!");
				e.printStackTrace();
			}
			// Cleared even when release throws, so the released object is never used again.
			camera = null;
		}
	}
	
	/**
	 * Only reopens the camera; the surface is not rebound and preview not restarted until
	 * startPreview is called again.
	 */
	public void onResume(){
		if(previewRunning || heldAtPause)
			rebuildCamera();
	}
	
	public void onPause(){
		// Read before dumpCamera, which sets camera to null.
		heldAtPause = camera != null;
		if(previewRunning || heldAtPause)
			dumpCamera();
	}
	
	public void onFinish(){
		dumpCamera();
	}
	
	public void startPreview(SurfaceHolder surfaceHolder){
		Log.d(TAG,"Camera preview starting");
		// Set before rebuilding so onResume reopens the camera even if this rebuild failed.
		previewRunning = true;
		
		rebuildCamera();
		
		if(camera != null){
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (IOException e) {
				Log.e(TAG,"IOException while starting camera preview");
				e.printStackTrace();
			}
		}
	}
	
	public void stopPreview(){
		Log.d(TAG,"Camera preview stopping");
		previewRunning = false;
		try {
			camera.stopPreview();
		} catch (Exception e) {
			Log.e(TAG,"Exception while stopping camera preview");
			e.printStackTrace();
		}
	}
	
	public void setFrontFacing(boolean useFront){
		
		// Only a change does anything. With no front camera the flag reverts to false and cameraId
		// is kept. The new id applies at the next rebuildCamera.
		if(frontFacing != useFront){
			frontFacing = useFront;
			if(frontFacing){
				int camId = getFrontFacingCameraId();
				if(camId == -1){
					Log.e(TAG,"This device has no front facing camera!");
					frontFacing = false;
				} else {
					Log.d(TAG,"Frontfacing camera used with id " + camId);
					cameraId = camId;
				}
			} else {
				cameraId = 0;
			}
		}
	}
	
	public void setDisplayOrientation(Activity activity){
		setDisplayOrientation(activity.getWindowManager().getDefaultDisplay().getRotation());
	}

	public void setDisplayOrientation(int rotation){
		// rotation is a display rotation index 0 to 3, so degrees is 0, 90, 180 or 270.
		int degrees = 90 * rotation;
		
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, cameraInfo);
		if(frontFacing){
			// Front camera: sensor 270 and rotation 0 give (270+0)%360=270, then (360-270)%360=90,
			// compensating for the mirrored view.
			int displayOri = (cameraInfo.orientation + degrees) % 360;
			displayOri = (360 - displayOri) % 360;
			cameraOrientation = displayOri;
		} else {
			// Back camera: sensor 90 and rotation 1 give (90-90+360)%360=0.
			cameraOrientation = (cameraInfo.orientation - degrees + 360) % 360;
		}
		Log.d(TAG,"Camera orientation is " +cameraOrientation);
		if(camera != null){
			camera.setDisplayOrientation(cameraOrientation); 
		}
	}
	
	public int getFrontFacingCameraId(){
        int cameraCount = 0;
        cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        // Returns the first front-facing index, or -1 when none exists or the device reports no
        // cameras.
        for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
                Camera.getCameraInfo( camIdx, camInfo );
                if ( camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
                	Log.d(TAG,"Front facing camera found!");
                        return camIdx;
                }
        }
        
        return -1;
	}
	
	
	public void setAspectRatioWH(float whRatio){
		aspectRatioWH = whRatio;
	}
	
	private Camera.Size determineBestSize(Camera.Parameters parameters, boolean preview){
		Camera.Size result = null;
		List<Camera.Size> sizes;
		if(preview){
			sizes = parameters.getSupportedPreviewSizes();
		} else {
			sizes = parameters.getSupportedPictureSizes();
		}
		for(Camera.Size size: sizes){
			// With ratio 0.75, 1280x960 gives |960-960|=0 and qualifies, 1280x720 gives 240 and is
			// skipped; among qualifying sizes the widest wins.
			float ratioDiff = Math.abs((size.width * aspectRatioWH) - size.height);
			if(ratioDiff < RATIO_ERROR_TOLERANCE){
				if(result == null || size.width > result.width){
					result = size;
				}
			}
		}
		
		if(result == null){
			// With no match the first listed size is used; an empty list throws here, and
			// rebuildCamera's catch releases the camera.
			result = sizes.get(0);
		}
		return result;
	}
	
	
	public void takePicture(final boolean stopPreview, final BitmapCallback bitmapCallback){
		if(camera != null){
			// The next preview frame is the picture, so a preview must be running; with no camera
			// nothing happens and the callback is never called.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					handlePicture(data,camera,bitmapCallback);
					
					// Calls the controller's stopPreview, which also clears previewRunning.
					if(stopPreview)
						stopPreview();
				}
			});
		}
	}
	
	public void setPhotoRotation(int degrees){
		rotationDegrees = degrees;
	}
	
	private void handlePicture(byte[] data, Camera camera, BitmapCallback callback) {
		Bitmap resultBitmap = null;
		try {
		
			Camera.Parameters parameters = camera.getParameters();
			// Treats the frame as NV21, the preview format when none has been set.
			int imageFormat = ImageFormat.NV21;
			int w = parameters.getPreviewSize().width;
			int h = parameters.getPreviewSize().height;
			// Trims an eighth from each side: for 640x480 the region is x 80 to 560, a 480x480
			// square.
			Rect region = new Rect(w / 8, 0, w - w / 8, h);
			YuvImage im = new YuvImage(data, imageFormat, w,h, null);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			im.compressToJpeg(region, 100, baos);
			byte[] bytes = baos.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, baos.size());
			Matrix matrix = new Matrix();
			matrix.postRotate(rotationDegrees);
			// preScale applies before the rotation, so the frame is mirrored horizontally and then
			// rotated.
			matrix.preScale(-1, 1);
			
			bitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// Always scaled to 500x500, stretching any crop that is not square.
			resultBitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, true);
		} catch (Exception e) {
			Log.e(TAG,"Error handling picture result!");
			e.printStackTrace();
		}
		// The callback is called even after a failure, then with null.
		if(callback != null)
			callback.onResult(resultBitmap);
	}
}
