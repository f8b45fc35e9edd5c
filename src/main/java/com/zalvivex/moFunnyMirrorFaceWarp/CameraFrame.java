/*
 * Shows the live camera preview through a GPUImage filter and lets the user step through a fixed
 * list of filters, take a picture, share the last saved picture and switch cameras. The camera
 * loader is not created here but taken from the hosting PreviewActivity, so this fragment must be
 * attached to that activity. A captured picture is written to a temporary JPEG, decoded to a
 * bitmap and saved again through GPUImage with the current filter, and then the temporary file is
 * deleted. After each capture the preview is restarted by pausing and resuming the shared camera
 * loader.
 */
package com.zalvivex.moFunnyMirrorFaceWarp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvivex.moFunnyMirrorFaceWarp.widget.AndroidShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.sample.utils.CameraHelper;

public class CameraFrame extends Fragment implements View.OnClickListener,View.OnTouchListener{
	/**
	 * Type codes for getOutputMediaFile; any other value makes it return null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;  
	public static final int MEDIA_TYPE_VIDEO = 2;  
	
	private GLSurfaceView surfaceView;
	private CameraLoader mCamera;
	
	private GPUImage mGPUImage;
	
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;

	private Context context;
	 private String savePath;
	
	public Boolean next = false;  

    public static final int requestCode_mode= 101;

	private GPUImageFilter mFilter;
	/**
	 * Filter types in display order, parallel to listNum: index i of one list matches index i of
	 * the other, and cruPos indexes both.
	 */
	public ArrayList<GPUImageFilterTools.FilterType> listFilter = new ArrayList<GPUImageFilterTools.FilterType>();
	/**
	 * Adjuster value for each filter; a negative entry such as -1 means the filter keeps its
	 * default strength.
	 */
	public ArrayList<Integer> listNum = new ArrayList<Integer>();
	
	/**
	 * Index of the current filter in listFilter and listNum; the pre and next buttons keep it
	 * within 0..maxLenghtFiltersNumber-1.
	 */
	private int cruPos=0;
	private int maxLenghtFiltersNumber;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_camera, container, false);
		
		initView(v);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
    @SuppressLint("WrongViewCast")
	public void initView(View v){ 
    	v.findViewById(R.id.button_capture).setOnClickListener(this);
    	v.findViewById(R.id.button_photo).setOnClickListener(this);
    	
    	v.findViewById(R.id.button_pre).setOnClickListener(this);
    	v.findViewById(R.id.button_next).setOnClickListener(this);
    	v.findViewById(R.id.button_mode).setOnClickListener(this);
    	
    	// This GPUImage is bound to the fragment's own surface view, apart from the activity's
    	// GPUImage it is attached to in onResume.
    	surfaceView = (GLSurfaceView)v.findViewById(R.id.mySurfaceView);
		mGPUImage = new GPUImage(context);
        mGPUImage.setGLSurfaceView(surfaceView);
        mGPUImage.setTag("GPUImage");
        
        surfaceView.setOnTouchListener(this);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // PreviewActivity.
        PreviewActivity f = (PreviewActivity)getActivity();
        // the camera is shared with the hosting activity
        mCamera = f.mCamera;
        
        CameraHelper mCameraHelper = new CameraHelper(context);
        
        View cameraSwitchView = v.findViewById(R.id.img_switch_camera);
        cameraSwitchView.setOnClickListener(this);
        // The switch button stays visible only when both a front and a back camera exist, since
        // switching cycles through camera ids.
        if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) {
        	cameraSwitchView.setVisibility(View.GONE);
        }
        
        GPUImageFilterTools.FilterList fl = GPUImageFilterTools.getMyFilter();

        // fl.filters and fl.nums are copied in the same order, so the two lists stay
        // index-aligned.
        listFilter.addAll(fl.filters);
        listNum.addAll(fl.nums);
        
         maxLenghtFiltersNumber = listFilter.size();
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float xc = event.getX();
		float yc = event.getY();
		int w = v.getWidth();
		int h = v.getHeight();
		// Only x is mirrored: a touch at x=270 on a 1080-wide view gives cx = 1 - 270/1080 = 0.75,
		// while y=480 on a 1920-high view just scales to 0.25.
		float cx = 1.0f - xc / w;  
	    float cy = yc / h;
	    
		Log.e("AcCame Center", w+","+h + "," + xc + "," + yc + "," + cx + "," + cy);
		
		// Returning false leaves the touch unconsumed, so any other handling of the event still
		// runs.
		return false;
	}

	@Override
	public void onResume() {
	    super.onResume();
	    
	    PreviewActivity f = (PreviewActivity)getActivity();
	    
	    // Hands this fragment's GPUImage to the activity's GPUImage on each resume; onPause
	    // removes it again, so the calls come in pairs across the lifecycle.
	    f.mGPUImage.addGPUImage(mGPUImage);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    PreviewActivity f = (PreviewActivity)getActivity();
	    
	    f.mGPUImage.delGPUImage(mGPUImage);
	}
    
	@Override
 	public void onClick(View v) {
	 	switch(v.getId()) {
	 	case R.id.button_pre:
	 	case R.id.button_next:
	 	{
	 		// Both buttons share this case and the id decides the direction. The index is clamped,
	 		// not wrapped: with 5 filters, next at index 4 stays at 4 and pre at 0 stays at 0, and
	 		// the filter is still rebuilt.
	 		if(R.id.button_pre == v.getId()) {
	 			cruPos--;
 				if( cruPos < 0)cruPos = 0;
	 		}else {
 				cruPos++;
 				if( cruPos > (maxLenghtFiltersNumber-1))cruPos = maxLenghtFiltersNumber-1;
 			}

		    // A new filter object is created on every press rather than reusing the previous one.
		    GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context, listFilter.get(cruPos));
		    switchFilterTo(filter);
	 	}
	 		break;
	 	case R.id.button_mode:
	 		// Popping the back stack returns to whatever fragment was shown before this one.
	 		getFragmentManager().popBackStack();
	 		break;
	 	case R.id.button_capture://拍照
	 		// Nothing is captured while the camera could not be opened.
	 		if (mCamera.mCameraInstance == null) {
	 			break;
	 		}
			// With continuous-picture focus, which the camera loader sets when supported, the
			// picture is taken at once; otherwise it waits for an autofocus pass and is taken
			// whether or not focusing succeeded.
			if (mCamera.mCameraInstance.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				takePicture(false);
			} else {
				mCamera.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() { 
						@Override
						public void onAutoFocus(boolean success, Camera camera) { 
							takePicture(false);
						}
				});
			}
	 		break;
	 	case R.id.button_photo:
			// Shares savePath, the path set by the most recent takePicture call; cancelling the
			// dialog resumes the camera loader.
			AndroidShare as = new AndroidShare(context, getString(R.string.app_name), savePath);
			as.setCanceledOnTouchOutside(true);
			as.setOnCancelListener(new DialogInterface.OnCancelListener(){ 
	             @Override 
	             public void onCancel(DialogInterface dialog) {
	            	 mCamera.onResume(); 
	             } 
	        });
			as.setTitle("share");
			as.show();
	 		break;
	 	case R.id.img_switch_camera:
	 		mCamera.switchCamera();
			break;
	 	}
	}
	
	/**
	 * isShare false makes the save callback restart the live preview; true leaves it stopped.
	 */
	private void takePicture(Boolean isShare) {  
        Camera.Parameters params = mCamera.mCameraInstance.getParameters();  
        //if display landscape, you might need to rotate the result  
        params.setRotation(90);  
        mCamera.mCameraInstance.setParameters(params);  
        List<Camera.Size> supported = params.getSupportedPictureSizes();  
        for (Camera.Size s : supported) {  
                Log.i("ASDF", "Supported: " + s.width + "x" + s.height);  
        }  
        
        // The file name is the current time in milliseconds, and savePath is built from the same
        // "GPUImage" folder and file name that are passed to saveToPictures below.
        final String fileName = System.currentTimeMillis() + ".jpg";
        final File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File file = new File(path, "GPUImage/"+fileName);
        
        savePath = file.getPath();
        
        // Camera.takePicture stops the preview, which is why the paths below pause and resume the
        // camera loader to get it running again.
        mCamera.mCameraInstance.takePicture(null, null, new Camera.PictureCallback() {  
              
                @Override  
                public void onPictureTaken(byte[] data, Camera camera) {  
                           
                    	// The raw JPEG first goes to a temporary file in a separate MyCameraApp
                    	// folder; it is deleted once the filtered copy has been saved.
                    	File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);  
                        if (pictureFile == null){  
                            Log.d("ASDF", "Error creating media file, check storage permissions");  
                             
                        } else { 
                            // A write failure is logged, and with no picture to save the camera is
                            // reopened at once so the live preview runs again.
                            boolean written = false;
                            try {  
                                FileOutputStream fos = new FileOutputStream(pictureFile);  
                                try {
                                    fos.write(data);
                                } finally {
                                    fos.close();
                                }
                                written = true;
                                
                            } catch (FileNotFoundException e) {  
                                Log.d("ASDF", "File not found: " + e.getMessage());  
                            } catch (IOException e) {  
                                Log.d("ASDF", "Error accessing file: " + e.getMessage());  
                            }  
                            if (!written) {
                                mCamera.onPause();
                                mCamera.onResume();
                                return;
                            }
                            
                            Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                            // Rendering switches to on-demand while the bitmap is saved, so the
                            // surface is not redrawn continuously; continuous rendering is
                            // restored in the saved callback.
                            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                            mGPUImage.saveToPictures(bitmap, "GPUImage", fileName, 
                            		new GPUImage.OnPictureSavedListener() {
										
										@Override
										public void onPictureSaved(Uri uri) {
											// Runs once the filtered picture is saved, so the
											// temporary JPEG is no longer needed.
											pictureFile.delete();
											if(!isShare){
												mCamera.onPause();
												surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
												mCamera.onResume();
											}
										}
									});
                        }
                }  
        }); 
       
}
	/** Create a File for saving an image or video */  
    private static File getOutputMediaFile(int type){  
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(  
                  Environment.DIRECTORY_PICTURES), "MyCameraApp");  

        // Create the storage directory if it does not exist  
        if (! mediaStorageDir.exists()){  
            // If mkdirs fails the method returns null, and the picture callback only logs and
            // skips the save.
            if (! mediaStorageDir.mkdirs()){  
                Log.d("MyCameraApp", "failed to create directory");  
                return null;  
            }  
        }  

        // Create a media file name  
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());  
        File mediaFile;  
        if (type == MEDIA_TYPE_IMAGE){  
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +  
            "IMG_"+ timeStamp + ".jpg");  
        } else if(type == MEDIA_TYPE_VIDEO) {  
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +  
            "VID_"+ timeStamp + ".mp4");  
        } else {  
            return null;  
        }  

        return mediaFile;  
    }
	
    
    /**
     * pos is not range-checked and must be a valid index into listFilter and listNum.
     */
    public void setFilter(int pos){
    	cruPos = pos;
    	GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context, listFilter.get(cruPos));
	    switchFilterTo(filter);
    }
    
    /**
     * cruPos must already point at the filter being set, because the adjuster value is read from
     * listNum at that index.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
            // A fresh adjuster wraps each new filter and is created even when no value is applied.
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            
            int num = listNum.get(cruPos);
            if(num > -1){
            	mFilterAdjuster.adjust(num);
            }
    }
}
