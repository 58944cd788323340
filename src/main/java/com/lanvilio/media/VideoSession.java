/*
 * Wraps a native session handle with its creation id and type; only this package can construct it
 * or read the handle.
 */
package com.lanvilio.media;

/**
 * A session made by VideoConference.createVideoSession; native_obj_ptr is the non-zero native
 * handle.
 */
public class VideoSession {

	private int sessid = 0;
	private int sess_type = 0;

	long native_obj_ptr = 0;

	VideoSession(long native_obj_ptr, int sessid, int sess_type) {
		this.native_obj_ptr = native_obj_ptr;
		this.sessid = sessid;
		this.sess_type = sess_type;
	}
}
