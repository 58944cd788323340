package com.lanvilio.media;

import android.hardware.Camera;

import com.lanvilio.media.VideoCaptureSourceFactory.CameraDeviceNameInfo;
import com.lanvilio.media.VideoCaptureSourceFactory.VideoCaptureCapability;
import com.lanvilio.media.VideoCaptureSourceFactory.VideoCaptureSourceDescribe;
import com.lanvilio.media.VideoCaptureSourceFactory.VideoRawType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.webrtc.videoengine.FileContentCapturer;
import org.webrtc.videoengine.VideoCaptureAndroid;

/**
 * Stand-in for the native capture engine behind VideoCaptureSourceFactory. Cameras are the
 * device's (android.hardware.Camera), their unique id the camera index. A camera source runs the
 * project's VideoCaptureAndroid, an image file source its FileContentCapturer, started as the
 * engine starts them; the frames that they hand back are counted per capture handle, for a run to
 * read. There is no screen to capture here: a screen source has a handle and no frames.
 */
@Implements(VideoCaptureSourceFactory.class)
public class ShadowVideoCaptureSourceFactory {

	/** What reached the engine from one capture handle. */
	public static class Frames {
		public int count = 0;
		public int length = 0;
		public int width = 0;
		public int height = 0;
	}

	/** The capturer behind each live capture handle. */
	static final Map<Long, Object> capturers = new HashMap<Long, Object>();
	private static final Map<Long, Frames> frames = new HashMap<Long, Frames>();

	public static synchronized Frames framesOf(long native_capture_ptr) {
		return frames.get(native_capture_ptr);
	}

	public static Object capturerOf(long native_capture_ptr) {
		return capturers.get(native_capture_ptr);
	}

	/** Where VideoCaptureAndroid's and FileContentCapturer's frames reach the engine. */
	public static synchronized void onFrame(long native_capture_ptr, int length, int width, int height) {
		Frames f = frames.get(native_capture_ptr);
		if (f == null) {
			f = new Frames();
			frames.put(native_capture_ptr, f);
		}
		f.count++;
		f.length = length;
		f.width = width;
		f.height = height;
	}

	@Implementation
	protected static CameraDeviceNameInfo[] EnumCameraDevices() {
		CameraDeviceNameInfo[] list = new CameraDeviceNameInfo[Camera.getNumberOfCameras()];
		for (int i = 0; i < list.length; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			list[i] = new CameraDeviceNameInfo();
			list[i].device_name = "Camera " + i + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? ", front" : ", back");
			list[i].devide_unique_id = String.valueOf(i);
		}
		return list;
	}

	@Implementation
	protected static VideoCaptureCapability[] GetSpecificCameraCapability(String unique_id) {
		int id = cameraId(unique_id);
		if (id < 0) {
			return null;
		}
		Camera camera = Camera.open(id);
		Camera.Parameters parameters = camera.getParameters();
		camera.release();
		int[] fps_range = new int[2];
		parameters.getPreviewFpsRange(fps_range);
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		VideoCaptureCapability[] caps = new VideoCaptureCapability[sizes.size()];
		for (int i = 0; i < caps.length; i++) {
			caps[i] = new VideoCaptureCapability();
			caps[i].width = sizes.get(i).width;
			caps[i].height = sizes.get(i).height;
			caps[i].max_fps = fps_range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000;
			caps[i].raw_type = VideoRawType.VRT_NV21;
		}
		return caps;
	}

	@Implementation
	protected static long CreateInstanceNative(VideoCaptureSourceDescribe source_describe) {
		long handle = ShadowVideoMediaManager.newHandle();
		Object capturer = source_describe;
		if (source_describe.source_type == VideoCaptureSourceDescribe.CST_CAMERA) {
			int id = cameraId(source_describe.url);
			if (id < 0) {
				return 0;
			}
			VideoCaptureAndroid camera = new VideoCaptureAndroid(id, handle);
			VideoCaptureCapability cap = source_describe.capture_cap;
			ClassParameter<Integer> fps = ClassParameter.from(int.class, cap.max_fps * 1000);
			boolean started = ReflectionHelpers.callInstanceMethod(camera, "startCapture",
					ClassParameter.from(int.class, cap.width), ClassParameter.from(int.class, cap.height), fps, fps);
			if (!started) {
				ReflectionHelpers.callInstanceMethod(camera, "stopCapture");
				return 0;
			}
			capturer = camera;
		} else if (source_describe.source_type == VideoCaptureSourceDescribe.CST_STREAM) {
			FileContentCapturer file = new FileContentCapturer(handle);
			if (!file.LoadFile(source_describe.url)) {
				return 0;
			}
			capturer = file;
		}
		capturers.put(handle, capturer);
		return handle;
	}

	@Implementation
	protected static int DestroyInstanceNative(long native_capture_ptr) {
		Object capturer = capturers.remove(native_capture_ptr);
		if (capturer == null) {
			return -1;
		}
		if (capturer instanceof VideoCaptureAndroid) {
			ReflectionHelpers.callInstanceMethod(capturer, "stopCapture");
		}
		return 0;
	}

	/** The camera index that a unique id names, or -1 when there is no such camera. */
	private static int cameraId(String unique_id) {
		try {
			int id = Integer.parseInt(unique_id);
			return id >= 0 && id < Camera.getNumberOfCameras() ? id : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
