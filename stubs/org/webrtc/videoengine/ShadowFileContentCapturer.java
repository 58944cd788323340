/*
 * Only the length and size go on; the image bytes are dropped.
 */
package org.webrtc.videoengine;

import com.lanvilio.media.ShadowVideoCaptureSourceFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's side of FileContentCapturer: each image is counted for its capture
 * handle in the capture engine's stand-in.
 */
@Implements(FileContentCapturer.class)
public class ShadowFileContentCapturer {

	@Implementation
	protected void OnFileImgDataUpdate(byte[] data, int data_len, int width, int height, long joCapturer) {
		ShadowVideoCaptureSourceFactory.onFrame(joCapturer, data_len, width, height);
	}
}
