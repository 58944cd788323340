/*
 * Decodes an image file into an ARGB_8888 bitmap and passes its raw pixel bytes, width and height
 * to native code along with the stored native capturer handle. The pixels are copied into a heap
 * ByteBuffer so that its backing array can be handed to the native callback.
 */
package org.webrtc.videoengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class FileContentCapturer {
	final private static String TAG = "WEBRTC-FILE_CAP";
	final private long native_capturer;
	
	private String _file_name;
	private ByteBuffer byte_buffer;
	
	final private byte[] n_buf = new byte[921600];
	
	public FileContentCapturer(long joCapturer)
	{
		Log.d(TAG, "create FileContentCapturer");
		native_capturer = joCapturer;
	}
	
	public boolean LoadFile(String file_name){
		Log.d(TAG, "open file:" + file_name);
		BitmapFactory.Options opt = new BitmapFactory.Options();
	    opt.inDither = true;
	    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;	    
		try {			
		    File fl = new File(file_name);
		    InputStream in=new FileInputStream(fl);
		    BufferedInputStream in_buf=new BufferedInputStream(in);
		    long length = fl.length();
		    // The whole file is read into memory, and its length is narrowed to int for the array
		    // size.
		    byte[] buf = new byte[(int) length];
		    try {
		    	in_buf.read(buf);
		    } finally {
		    	in_buf.close();
		    }
		    Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length,opt);
		    
		    int width = bitmap.getWidth();
		    int height = bitmap.getHeight();
		    // The byte count is the row stride times the height, so any row padding is included.
		    // For example, a 640x480 ARGB_8888 image with 2560-byte rows gives 1228800 bytes.
		    int byte_count = bitmap.getRowBytes()*height;
		    
		    Log.w(TAG, "width:" + width + ", byte count:" + byte_count);
		    
			byte_buffer = ByteBuffer.allocate(byte_count);
			bitmap.copyPixelsToBuffer(byte_buffer);
			// Rewinding resets the position that copyPixelsToBuffer advanced. The native call
			// receives the whole backing array either way.
			byte_buffer.rewind();
			OnFileImgDataUpdate(byte_buffer.array(), byte_count, width, height, native_capturer);
			
			bitmap.recycle();
	    } catch (Exception e){
	    	Log.e(TAG, "load file failed!");
	    	return false;
	    }
	    
	    return true;
	}
	
	native public void OnFileImgDataUpdate(byte[] data, int data_len, int width, int height, long joCapturer);

}
