/*
 * Each frame takes its size from the real object's mWidth and mHeight; the bytes are dropped.
 */
package org.webrtc.videoengine;

import com.lanvilio.media.ShadowVideoCaptureSourceFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the engine's side of VideoCaptureAndroid: each camera frame is counted for its
 * capture handle in the capture engine's stand-in, at the size that the capture was started with.
 */
@Implements(VideoCaptureAndroid.class)
public class ShadowVideoCaptureAndroid {

	@RealObject
	private VideoCaptureAndroid real;

	@Implementation
	protected void ProvideCameraFrame(byte[] data, int len, long nativeCaptureObserver) {
		int width = ReflectionHelpers.getField(real, "mWidth");
		int height = ReflectionHelpers.getField(real, "mHeight");
		ShadowVideoCaptureSourceFactory.onFrame(nativeCaptureObserver, len, width, height);
	}
}
