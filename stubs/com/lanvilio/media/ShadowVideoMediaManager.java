package com.lanvilio.media;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native media engine behind VideoMediaManager: startup keeps the events
 * handler, conferences live under counter handles with their sessions and bound capture sources,
 * and the global bandwidths are kept as given. It has no network and no codecs: no media is sent
 * or received.
 */
@Implements(VideoMediaManager.class)
public class ShadowVideoMediaManager {

	/** What the engine holds for one conference: sessions by sessid, bound sources by type. */
	static class Conference {
		final Map<Integer, Long> sessions = new HashMap<Integer, Long>();
		final Map<Integer, Long> bound_sources = new HashMap<Integer, Long>();
	}

	static final Map<Long, Conference> conferences = new HashMap<Long, Conference>();
	private static long next_handle = 1;
	static Object events_handler = null;
	static int global_out_bandwidth = 0;
	static int global_incoming_bandwidth = 0;

	/** Handles of conferences, sessions and capture sources alike. */
	static synchronized long newHandle() {
		return next_handle++;
	}

	@Implementation
	protected void setGlobalOutgoingBandwidth(int bandwidth) {
		global_out_bandwidth = bandwidth;
	}

	@Implementation
	protected void setGlobalIncomingBandwidth(int bandwidth) {
		global_incoming_bandwidth = bandwidth;
	}

	@Implementation
	protected int startup(Object handler) {
		events_handler = handler;
		return 0;
	}

	@Implementation
	protected int shutdown() {
		return 0;
	}

	@Implementation
	protected long createVideoConferenceNative() {
		long handle = newHandle();
		conferences.put(handle, new Conference());
		return handle;
	}

	@Implementation
	protected int destroyVideoConferenceNative(long native_conference_ptr) {
		return conferences.remove(native_conference_ptr) != null ? 0 : -1;
	}
}
