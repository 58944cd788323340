/*
 * Each call finds its conference in ShadowVideoMediaManager.conferences; an unknown conference,
 * reused sessid or unlisted capture handle fails, and rebinding a session type replaces its
 * source.
 */
package com.lanvilio.media;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of VideoConference: sessions and bound capture sources kept in
 * the media engine's stand-in (ShadowVideoMediaManager), 0 or -1 as the engine answers.
 */
@Implements(VideoConference.class)
public class ShadowVideoConference {

	@Implementation
	protected long createVideoSessionNative(long native_conference_ptr, int sessid, int sess_type) {
		ShadowVideoMediaManager.Conference conference = ShadowVideoMediaManager.conferences.get(native_conference_ptr);
		if (conference == null || conference.sessions.containsKey(sessid)) {
			return 0;
		}
		long handle = ShadowVideoMediaManager.newHandle();
		conference.sessions.put(sessid, handle);
		return handle;
	}

	@Implementation
	protected int destroyVideoSessionNative(long native_conference_ptr, long native_session_ptr) {
		ShadowVideoMediaManager.Conference conference = ShadowVideoMediaManager.conferences.get(native_conference_ptr);
		return conference != null && conference.sessions.values().remove(native_session_ptr) ? 0 : -1;
	}

	@Implementation
	protected int bindCaptureSourceNative(long native_conference_ptr, long native_capture_ptr, int sess_type) {
		ShadowVideoMediaManager.Conference conference = ShadowVideoMediaManager.conferences.get(native_conference_ptr);
		if (conference == null || !ShadowVideoCaptureSourceFactory.capturers.containsKey(native_capture_ptr)) {
			return -1;
		}
		conference.bound_sources.put(sess_type, native_capture_ptr);
		return 0;
	}

	@Implementation
	protected int unBindCaptureSourceNative(long native_conference_ptr, int sess_type) {
		ShadowVideoMediaManager.Conference conference = ShadowVideoMediaManager.conferences.get(native_conference_ptr);
		return conference != null && conference.bound_sources.remove(sess_type) != null ? 0 : -1;
	}
}
