/*
 * Process-wide entry point to the native media layer, built lazily as a singleton. Init starts the
 * native side once and records the events handler; Uninit or finalization shuts it down again.
 * Conferences are created and destroyed through native handles, and bandwidth limits are passed
 * straight to native code.
 */
package com.lanvilio.media;

public class VideoMediaManager {
	/**
	 * The holder class is initialized only on first getInstance call, and class initialization
	 * makes that construction happen once across threads.
	 */
	private static class VideoMediaManagerHolder {
		private static final VideoMediaManager INSTANCE = new VideoMediaManager();
	}

	public static final VideoMediaManager getInstance() {
		return VideoMediaManagerHolder.INSTANCE;
	}

	private VideoMediaManager() {
	}

	private VideoMediaEventsHandler media_events_handler = null;
	
	private Boolean initialized = false;
	
	protected void finalize() throws Throwable { 
		super.finalize();
		
		if(initialized == true) {
			shutdown();		
			initialized = false;
		}
		
	}

	public void Init(VideoMediaEventsHandler handler) {
		// The field is replaced on every call, but startup runs only while uninitialized, so the
		// native side receives the handler given at that point.
		this.media_events_handler = handler;
		if(initialized == false) {
			startup(handler);
			initialized = true;
		}
	}
	
	public void Uninit() {
		if(initialized == true) {
			shutdown();		
			initialized = false;
		}
	}

	public VideoConference createConference(int conference_id) throws Exception {
		// The native call takes no id; conference_id is kept only in the Java wrapper and in the
		// failure message.
		long native_obj = createVideoConferenceNative();
		if (native_obj == 0) {
			throw new Exception("Create conference failed, conference_id="
					+ conference_id);
		}

		return new VideoConference(native_obj, conference_id);
	}

	public void destroyVideoConference(VideoConference conference)
			throws Exception {
		int ret = destroyVideoConferenceNative(conference.native_conference_ptr);

		if(ret != 0) {
			throw new Exception("Destroy conference failed!");
		}
	}
	
	public native void setGlobalOutgoingBandwidth(int global_out_bandwidth);
	
	public native void setGlobalIncomingBandwidth(int global_incoming_bandwidth);

	private native int startup(Object _this);
	private native int shutdown();
	
	private native long createVideoConferenceNative();
	private native int destroyVideoConferenceNative(long native_conference_ptr);

	static {
		System.loadLibrary("multimedia_adapter");
	}
}
