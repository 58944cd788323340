/*
 * Describes video capture sources and wraps the native calls that create and destroy them. The
 * nested types hold pixel format codes, a source description (type, url, window handle,
 * capability), a camera capability and a camera's name and id, and each toString prints its fields
 * on CRLF-separated lines. createCaptureSource hands a description to the native layer and wraps
 * the returned non-zero handle in a VideoCaptureSource. destroyCaptureSource passes that handle
 * back to be released. The static initializer loads the native library when the class is
 * initialized, before any native method here can run.
 */
package com.lanvilio.media;

import java.io.Serializable;

public class VideoCaptureSourceFactory {

	public static class VideoRawType {
		public static int VRT_I420 = 0;
		public static int VRT_YV12 = 1;
		public static int VRT_YUY2 = 2;
		public static int VRT_UYVY = 3;
		public static int VRT_IYUV = 4;
		public static int VRT_ARGB = 5;
		public static int VRT_RGB24 = 6;
		public static int VRT_RGB565 = 7;
		public static int VRT_ARGB4444 = 8;
		public static int VRT_ARGB1555 = 9;
		public static int VRT_MJPEG = 10;
		public static int VRT_NV12 = 11;
		public static int VRT_NV21 = 12;
		public static int VRT_BGRA = 13;

		/**
		 * Sits apart from the contiguous 0 to 13 format codes.
		 */
		public static int VRT_UNKNOWN = 99;
	}

	public static class VideoCaptureSourceDescribe implements Serializable {

		public static int CST_CAMERA = 0;
		public static int CST_SCREEN = 1;
		public static int CST_STREAM = 2;

		/**
		 * A new description starts as a camera source with no url, window handle or capability
		 * until the caller fills them in.
		 */
		public int source_type = CST_CAMERA;
		public String url = null;
		public Object win_handle = null;
		public VideoCaptureCapability capture_cap = null;

		public VideoCaptureSourceDescribe() {
		}

		public String toString() {
			return "SourceDescribe:\r\n" + "source-type=" + source_type
					+ "\r\n" + "url=" + url + "\r\n" + "win_handle="
					+ win_handle + "\r\n" + capture_cap;

		}
	}
	
	public static class VideoCaptureCapability implements Serializable {
		
		public int width = 0;
		public int height = 0;
		public int max_fps = 0;
		public int capture_delay = 0;
		public int orientation = 0; 
		public int raw_type = 0;
		
		public VideoCaptureCapability() {
		}

		public String toString() {
			return "Camera Capability:\r\n" 
					+ "width=" + width + "\r\n"
					+ "height=" + height + "\r\n"
					+ "max-fps=" + max_fps + "\r\n"
					+ "capture-delay=" + capture_delay + "\r\n"
					+ "orientation=" + orientation + "\r\n"
					+ "raw-type=" + raw_type;
		}
	}
	
	public static class CameraDeviceNameInfo implements Serializable {
		
		public String device_name = null;
		public String devide_unique_id = null;

		public CameraDeviceNameInfo() {
		}

		public String toString() {
			return "Camera:\r\n" 
					+ "device_name=" + device_name + "\r\n"
					+ "devide_unique_id=" + devide_unique_id;
		}
	}

	public static VideoCaptureSource createCaptureSource(
			VideoCaptureSourceDescribe source_describe) throws Exception {

		long native_capture_ptr = CreateInstanceNative(source_describe);
		// A zero handle is the native layer's failure signal; the message appends url, which
		// prints as "null" when it was never set.
		if(native_capture_ptr == 0) {
			throw new Exception("Create Capture source failed, url="
					+ source_describe.url);
		}

		return new VideoCaptureSource(source_describe, native_capture_ptr);
	}

	public static void destroyCaptureSource(VideoCaptureSource source)
			throws Exception {
		// Any non-zero native result counts as failure; the Java object keeps its handle field
		// either way.
		int ret = DestroyInstanceNative(source.native_capture_ptr);
		
		if(ret != 0) {
			throw new Exception("Destroy Capture failed!");
		}
	}
	
	public static native CameraDeviceNameInfo[] EnumCameraDevices();
	
	public static native VideoCaptureCapability[] GetSpecificCameraCapability(String unique_id);
	
	private native static long CreateInstanceNative(VideoCaptureSourceDescribe source_describe);

	private native static int DestroyInstanceNative(long native_capture_ptr);

	static {
		// Runs once, when the class is first initialized, so the native methods below are linked
		// before first use.
		System.loadLibrary("multimedia_adapter");
	}
	
}
