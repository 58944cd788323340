/*
 * Pairs a capture source's describe with its native handle; the package-private constructor and
 * field keep creation and handle access within com.lanvilio.media.
 */
package com.lanvilio.media;

/**
 * A capture instance made by VideoCaptureSourceFactory.createCaptureSource; native_capture_ptr is
 * the non-zero native handle.
 */
public class VideoCaptureSource {

	private VideoCaptureSourceFactory.VideoCaptureSourceDescribe source_describe = null;

	long native_capture_ptr = 0;

	VideoCaptureSource(VideoCaptureSourceFactory.VideoCaptureSourceDescribe source_describe,
			long native_capture_ptr) {
		this.source_describe = source_describe;
		this.native_capture_ptr = native_capture_ptr;
	}
}
