package com.zalvivex.moFunnyMirrorFaceWarp;

import android.app.Activity;
import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.sample.utils.CameraHelper;

public class CameraLoader
{
    private int mCurrentCameraId = 1;
    protected Camera mCameraInstance;
    
    private GPUImage mGPUImage;
    
    private Activity context;
    
    private CameraHelper mCameraHelper;
    
    private Camera.Size previewSize = null;

    public CameraLoader(Activity context, GPUImage g) 
    {
    	this.context = context;
    	mGPUImage = g;

    	this.mCameraHelper = new CameraHelper(this.context);
    	// Starts on the highest camera id, for example 1 when two cameras exist.
    	mCurrentCameraId = mCameraHelper.getNumberOfCameras() - 1;
    }

    public void onResume()
    {
        setUpCamera(mCurrentCameraId);
    }
    
    public int getCameraId(){
    	return mCurrentCameraId;
    }
    
    public void onPause()
    {
        releaseCamera();
    }

    public void switchCamera()
    {
    	// Nothing to stop when the camera could not be opened.
    	if (mCameraInstance != null) {
    		mCameraInstance.stopPreview();
    	}
        releaseCamera();
        // The camera id wraps around; with two cameras, id 1 becomes (1+1)%2 = 0.
        mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
        // The next camera may not support this camera's preview size, so it chooses its own.
        previewSize = null;
        setUpCamera(mCurrentCameraId);
    }
    
    public Camera.Size getDefaultSize(){
    	return previewSize;
    }
    
    private void setUpCamera(final int id)
    {
        // If the camera cannot be opened, nothing is configured and mCameraInstance keeps its
        // previous value.
        Camera camera = getCameraInstance(id);
        Camera.Parameters parameters = null;
        // 设置自动对焦
        if(camera != null){
        	mCameraInstance = camera;
        	parameters = mCameraInstance.getParameters();
        	if (parameters.getSupportedFocusModes().contains(
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        	}
        	
        	
        	// The preview size is chosen on the first setup of a camera and reused when the same
        	// camera is set up again; a switch clears it.
        	if(previewSize == null){
        		List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            	Collections.sort(supportedPreviewSizes, new PreviewSizeComparer());
            	// After sorting with PreviewSizeComparer, the loop keeps the last non-null entry,
            	// so the last size in comparer order wins.
            	for (Camera.Size size : supportedPreviewSizes) {
            	    if( null != size){
            	    	previewSize = size;
            	    }else break;
            	    
            	}

        	}
        	
        	
        	parameters.setPreviewSize(previewSize.width, previewSize.height);
        	
        	mCameraInstance.setParameters(parameters);
        	
        	
        	int orientation = mCameraHelper.getCameraDisplayOrientation(context, mCurrentCameraId);
        	CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
        	mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
        	// Only the front camera's image is flipped horizontally.
        	boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        	mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
        }
    }
 
    /** A safe way to get an instance of the Camera object. */
    private Camera getCameraInstance(final int id) 
    {
        Camera c = null;
        try 
        {
        	c = mCameraHelper.openCamera(id);
        } 
        catch (Exception e) 
        {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }
    
    private void releaseCamera() 
    {
        try 
        {
            mCameraInstance.setPreviewCallback(null);
            mCameraInstance.release();
            // Cleared so that a second release fails inside the try and is only logged.
            mCameraInstance = null;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
}
