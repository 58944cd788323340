/*
 * Drives an Android camera on a dedicated Looper thread, configures an NV21 preview and forwards
 * each preview frame to native code. The synchronized entry points (startCapture, stopCapture,
 * setPreviewRotation and the surface callbacks) post work to the camera thread's Handler. Most of
 * them then block on an Exchanger until that work reports back. startCapture must run first,
 * because it creates the thread and the Handler the other calls use. When a static SurfaceHolder
 * has been set, the camera renders into it and the surface lifecycle reopens or releases the
 * camera. Otherwise it renders into a dummy SurfaceTexture.
 */
package org.webrtc.videoengine;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.concurrent.Exchanger;

@SuppressLint("NewApi")
public class VideoCaptureAndroid implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private Camera camera;
	private final int id;
	private final long native_capturer;
	private final int numCaptureBuffers = 3;
	private int mHeight = 0;
	private int mWidth = 0;
	private int mMinFps = 0;
	private int mMaxFps = 0;

    private static final String TAG = "JAV-VCAP";
    
    /**
     * Runs a Looper and hands its Handler back through the exchanger, so the creator can post work
     * only after the looper exists.
     */
    private class CameraThread extends Thread {
        private Exchanger<Handler> handlerExchanger;
        public CameraThread(Exchanger<Handler> handlerExchanger) {
            this.handlerExchanger = handlerExchanger;
        }
        private Looper mLooper;
        
        @Override
        public void run() {
            Log.i(TAG, "CameraThread start");
            Looper.prepare();
            mLooper = Looper.myLooper();
            // The Handler is created after Looper.prepare(), so it is bound to this thread. The
            // exchange blocks until startCapture collects it.
            exchange(handlerExchanger, new Handler());
            Looper.loop();
            Log.i(TAG, "CameraThread end");
        }
        
        /**
         * Quitting the looper lets run() return, which is what the join in stopCapture waits for.
         */
        public void exit() {
        	if (mLooper != null)
        	{
        		mLooper.quit();
        		mLooper = null;
        	}
        }
    }
    private CameraThread cameraThread;
    private Handler cameraThreadHandler;
	
	/**
	 * These fields are static so the preview surface can be set before any capturer exists. It is
	 * shared by every instance.
	 */
	static private SurfaceHolder localPreview;
	static private SurfaceView localSurceView;
	public static void setLocalSurfaceView(SurfaceView sv)
	{
		Log.i(TAG, "setLocalSurfaceView, surface=" + sv);
		localSurceView = sv;
		localPreview = sv.getHolder();
	}
	
	private final Camera.CameraInfo info;
	private SurfaceTexture dummySurfaceTexture;
	/**
	 * A value of -1 means no rotation has been requested. Otherwise startCamPrivate applies the
	 * stored value after starting the preview.
	 */
	private int mOrientation = -1;
		
	public VideoCaptureAndroid(int id, long lcaptureObserver) {
        Log.i(TAG, "VideoCaptureAndroid id=" + id);
        this.id = id;
        native_capturer = lcaptureObserver;
        this.info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
    }
    
	/**
	 * Each call starts a new camera thread. The caller blocks twice: once for the Handler, then
	 * for the start result.
	 */
	private synchronized boolean startCapture(final int width, final int height,final int min_mfps, final int max_mfps) {
        Log.d(TAG, "startCapture");
        
        final Exchanger<Handler> handlerExchanger = new Exchanger<Handler>();
        cameraThread = new CameraThread(handlerExchanger);
        cameraThread.start();
        cameraThreadHandler = exchange(handlerExchanger, null);
        
        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        
        cameraThreadHandler.post(new Runnable() {
        	@Override
            public void run() {
        		startCaptureOnCameraThread(width, height, min_mfps, max_mfps, result);
            }
        });

        // Blocks until startCaptureOnCameraThread exchanges its outcome. The false sent from this
        // side is discarded by the camera thread.
        return exchange(result, false);
    }
	
	private boolean startCamPrivate(int width, int height,int min_mfps, int max_mfps, SurfaceHolder holder)
	{
		// A zero width also stops a reopen from surfaceCreated before startCapture has stored any
		// size.
		if (width == 0)
		{
			Log.e(TAG, "startCamPrivate, width=0");
			return false;
		}
		boolean ress = true;
		Log.i(TAG, "startCamPrivate, holder=" + holder);
		try {
		    camera = Camera.open(id);
			if (holder != null)
				camera.setPreviewDisplay(holder);
        
        Camera.Parameters parameters = camera.getParameters();
        if(parameters.isVideoStabilizationSupported()){
        	parameters.setVideoStabilization(true);
        }

        parameters.setPreviewSize(width, height);
		parameters.setPreviewFpsRange(min_mfps, max_mfps);

	    final int format = ImageFormat.NV21;

        parameters.setPreviewFormat(format);
        parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ );
        camera.setParameters(parameters);
        // NV21 uses 12 bits per pixel, so 640x480 needs 460800 bytes per buffer. Three buffers are
        // queued and rotated.
        final int bufSize =
            width * height * ImageFormat.getBitsPerPixel(format) / 8;
        for (int i = 0; i < numCaptureBuffers; i++) {
            byte[] buffer = new byte[bufSize];
            camera.addCallbackBuffer(buffer);
        }
        // With buffered callbacks, frames arrive only while a queued buffer is free. This is why
        // onPreviewFrame hands each buffer back.
        camera.setPreviewCallbackWithBuffer(this);
        camera.startPreview();
        if(mOrientation >= 0)
        {
        	camera.setDisplayOrientation(mOrientation);
        }
        
		} catch (RuntimeException e) {
            e.printStackTrace();
            // Releases a camera that was opened before the failure, so a later attempt can open it
            // again.
            StopCamPrivate();
            ress = false;
        } catch (IOException e) {
            e.printStackTrace();
            StopCamPrivate();
            ress = false;
        }
		return ress;
	}
	
	private void StopCamPrivate()
	{
		if (camera == null)
		{
			return;
		}
		
		Log.d(TAG, "StopCamPrivate");
		try {
			camera.setPreviewCallbackWithBuffer(null);			
			camera.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		camera = null;
	}
    // Called on cameraThread so must not "synchronized".
    @SuppressLint("NewApi")
	private void startCaptureOnCameraThread(
        int width, int height, int min_mfps, int max_mfps, Exchanger<Boolean> result) {
        Log.i(TAG, "startCaptureOnCameraThread: " + width + "x" + height +
            "@" + min_mfps + ":" + max_mfps);
        // Stores the parameters so setPreviewDisplayOnCameraThread can reopen the camera with them
        // when the surface is recreated.
        mHeight = height;
        mWidth = width;
        mMinFps = min_mfps;
        mMaxFps = max_mfps;
		
		boolean ress = true;
        try {
			if (localPreview != null)
			{
				// Registering as the holder's callback lets surfaceCreated and surfaceDestroyed
				// reopen and release the camera.
				localPreview.addCallback(this);
				ress = startCamPrivate(width, height,min_mfps, max_mfps, localPreview);
			}
			else
			{
				ress = startCamPrivate(width, height,min_mfps, max_mfps, null);
				if (ress == false || camera == null)
				{
					Log.e(TAG, "camera create failed");
					throw new IOException("startCamPrivate failed");
				}
				
				// Without a display surface, the preview still needs a target, so a SurfaceTexture
				// is attached instead.
				dummySurfaceTexture = new SurfaceTexture(42);
				camera.setPreviewTexture(dummySurfaceTexture);
			}			
		} catch (IOException e) {
			e.printStackTrace();
			ress = false;			
		}
        
        if (ress == false)
        {
        	Log.e(TAG, "startCaptureOnCameraThread: faild, localpreview=" + localPreview);
        	// Undoes whichever setup path was taken, so that a failed start leaves no callback or
        	// open camera behind.
        	if (localPreview != null)
        	{
        		localPreview.removeCallback(this);
        	}
        	else
        	{
        		if (camera != null)
        		{
        			try {
						camera.setPreviewTexture(null);
					} catch (IOException e) {
						e.printStackTrace();
					}
        			StopCamPrivate();
        		}
        		else
        		{
        			Log.e(TAG, "camera not created");
        		}
        	}
        }
        
        // Releases the startCapture caller that is waiting on this exchanger.
        exchange(result, ress);
    }
    
    private synchronized boolean stopCapture() {
        Log.i(TAG, "stopCapture");
        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        try {
	        cameraThreadHandler.post(new Runnable() {
	        	@Override public void run() {
	                stopCaptureOnCameraThread(result);
	            }
	        	});
        } catch(Exception e)
        {
        	e.printStackTrace();
        }
        // Waits for the camera thread's result before quitting its looper, so the posted stop task
        // runs first.
        boolean ret = exchange(result, false);
        cameraThread.exit();
        try {
			cameraThread.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
        Log.i(TAG, "stopCapture finish");
        return ret;
    }
    @SuppressLint("NewApi")
	private void stopCaptureOnCameraThread(Exchanger<Boolean> result) {
        Log.i(TAG, "stopCaptureOnCameraThread");
        try {
        	// Releasing first also clears the camera field, so no further preview frames are
        	// forwarded.
        	StopCamPrivate();
			if (localPreview != null)
			{
				localPreview.removeCallback(this);
			}
			else
			{
				if (camera != null)
				{
					camera.setPreviewTexture(null);
				}
				if (dummySurfaceTexture != null)
				{
					dummySurfaceTexture.release();
					dummySurfaceTexture = null;
				}
			}
			// Success is reported only when every cleanup step finished without an exception.
			exchange(result, true);
			return;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
        exchange(result, false);
    }
	
	private native void ProvideCameraFrame(byte[] data, int len, long nativeCaptureObserver);
	
	@SuppressLint("NewApi")
	@Override
	public void onPreviewFrame(byte[] data, Camera callbackCamera) {
		// Frames that arrive after StopCamPrivate has cleared the field are dropped.
		if (camera == null)
		{
			return;
		}
		
	    if (camera != callbackCamera)
	    {
	      throw new RuntimeException("Unexpected camera in callback!");
	    }
	    ProvideCameraFrame(data, data.length, native_capturer);
	    // The buffer is returned to the camera's queue after native code has consumed it. Without
	    // this, delivery would stop once all three buffers were used.
	    camera.addCallbackBuffer(data);
		
	}
	/**
	 * Unlike the other entry points, this posts the change and returns without waiting for it.
	 */
	private synchronized void setPreviewRotation(final int rotation) {
		cameraThreadHandler.post(new Runnable() {
		    @Override public void run() {
		    	setPreviewRotationOnCameraThread(rotation);
		    }
		});
		
      
    }
  @SuppressLint("NewApi")
private void setPreviewRotationOnCameraThread(int rotation) {
    Log.i(TAG, "setPreviewRotation:" + rotation);
    int degree = rotation;
    if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
    {
    	// front camera is mirrored, so rotate the other way
    	degree = (360-rotation)%360;
    }
    else
    {
    	degree = rotation;
    }
    // Kept so a camera opened later, for example after a surface is recreated, gets the same
    // orientation.
    mOrientation = degree;
	if (camera != null)
	{
		try
		{
			camera.setDisplayOrientation(degree);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
  }

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int format, int width,
			int height) {
		Log.i(TAG, "surfaceChanged, format=" + format + ", width="+width+ ", height=" + height);
		if (localSurceView == null)
		{
			return;
		}
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated");
		
		// Blocks the surface callback until the camera thread has attached the new surface or
		// reopened the camera on it.
		final Exchanger<IOException> result = new Exchanger<IOException>();
		cameraThreadHandler.post(new Runnable() {
		    @Override public void run() {
		        setPreviewDisplayOnCameraThread(holder, result);
		    }
		});
		IOException e = exchange(result, null);
		if (e != null)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder arg0) {
		Log.i(TAG, "surfaceDestroyed");
		// A null camera means capture is stopped or the camera was already released, so there is
		// nothing to detach.
		if (camera == null)
		{
			Log.e(TAG, "surfaceDestroy, camera is null");
			return;
		}
		// If the looper thread is gone, a posted task would never run and the exchange below would
		// block forever.
		if (cameraThread == null || cameraThread.isAlive() == false)
		{
			Log.e(TAG, "surfaceDestroyed but cameraThread == null || !cameraThread.isAlive()");
			return;
		}
		IOException e = null;
		boolean b_task_post = false;
		final Exchanger<IOException> result = new Exchanger<IOException>();
		try
		{
			b_task_post = cameraThreadHandler.post(new Runnable() {
			    @Override public void run() {
			        setPreviewDisplayOnCameraThread(null, result);
			    }
			});
		}
		catch (Exception ee)
		{
			ee.printStackTrace();
			throw new RuntimeException(ee);
		}
		
		// post returns false when the looper is quitting. Throwing here avoids waiting on an
		// exchange that nobody will answer.
		if (b_task_post == false)
		{
			Log.e(TAG, "cant not post setPreviewDisplayOnCameraThread");
			throw new RuntimeException("thread task post error");
		}
		
		e = exchange(result, null);		
		if (e != null)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * A non-null holder reattaches the running camera, or reopens it with the stored size and fps.
	 * A null holder releases the camera.
	 */
	private void setPreviewDisplayOnCameraThread(SurfaceHolder holder, Exchanger<IOException> result)
	{
		Log.i(TAG, "setPreviewDisplayOnCameraThread");
		if (holder != null)
		{
			if (camera == null)
			{
				startCamPrivate(mWidth, mHeight, mMinFps, mMaxFps, holder);
			}
			else
			{
				try
				{
					camera.setPreviewDisplay(holder);	
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			StopCamPrivate();
		}
		// Always answers with null, which unblocks the waiting surface callback.
		exchange(result, null);
	}
	
	/**
	 * Turns an interrupt while waiting into an unchecked exception, so callers need not declare
	 * InterruptedException.
	 */
	private static <T> T exchange(Exchanger<T> exchanger, T value) {
        try {
          return exchanger.exchange(value);
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
      }
}
