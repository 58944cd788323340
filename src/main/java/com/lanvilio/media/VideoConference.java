/*
 * Wraps a native conference handle that VideoMediaManager obtains and passes to the
 * package-private constructor. Each session and capture-binding call forwards that handle to the
 * native layer and turns a zero or non-zero failure result into an exception or a returned code.
 * The Java side also keeps a reference to the most recently bound capture source.
 */
package com.lanvilio.media;

public class VideoConference {

	private int conference_id = 0;
	private VideoCaptureSource capture_source = null;

	long native_conference_ptr = 0;

	VideoConference(long native_conference_ptr,int id) {
		this.native_conference_ptr = native_conference_ptr;
		this.conference_id = id;
	}

	public VideoSession createVideoSession(int sessid, int sess_type)
			throws Exception {
		long native_obj = createVideoSessionNative(native_conference_ptr,
				sessid, sess_type);
		// A zero handle means native creation failed; the message blames an existing sessid,
		// though any zero result lands here.
		if(native_obj == 0) {
			throw new Exception("Create session failed, sessid=" + sessid
					+ " existed!");
		}

		return new VideoSession(native_obj, sessid, sess_type);
	}

	public void destroyVideoSession(VideoSession session) throws Exception {
		int ret = destroyVideoSessionNative(native_conference_ptr, session.native_obj_ptr);

		if(ret != 0) {
			throw new Exception("Destroy session failed!");
		}
	}

	public int bindCaptureSource(VideoCaptureSource source, int sess_type) {
		// The reference is stored before the native call and kept whatever code it returns;
		// unBindCaptureSource clears it for any sess_type.
		this.capture_source = source;
		return bindCaptureSourceNative(native_conference_ptr,
				source.native_capture_ptr, sess_type);
	}
	
	public int unBindCaptureSource(int sess_type) {
		this.capture_source = null;
		return unBindCaptureSourceNative(native_conference_ptr, sess_type);
	}

	private native long createVideoSessionNative(long native_conference_ptr,
			int sessid, int sess_type);

	private native int destroyVideoSessionNative(long native_conference_ptr, long native_session_ptr);

	private native int bindCaptureSourceNative(long native_conference_ptr,
			long native_capture_ptr, int sess_type);
	
	private native int unBindCaptureSourceNative(long native_conference_ptr, int sess_type);
}
