/*
 * Serializable bundle of all settings for one video session: session policy flags, transport
 * addresses and ports, send and receive codec lists, a private codec capability, RTCP behaviour
 * and encryption. The constructor fills every section with its defaults, including exactly one
 * codec for each direction, so a new profile is complete before the caller edits it. Print writes
 * the session, transport and codec sections to the Android verbose log, pairing send and receive
 * codecs line by line.
 */
package com.lanvilio.media;

import android.util.Log;

import java.io.Serializable;

public class VideoSessionProfile implements Serializable{
	
	
	public static class TransportParam implements Serializable
	{
		/**
		 * Addresses are null and ports zero until the caller sets them.
		 */
		public String local_ip	= null;
		public int local_rtpport	= 0;
		public int local_rtcpport	= 0;
		public String remote_ip	= null;
		public int remote_rtpport	= 0;
		public int remote_rtcpport	= 0;
	};
	
	public static class MediaPrivateCapacity implements Serializable
	{
		public String codec_name	= "YL-FPR";
		public String private_capacity = "yl-capset=7;yl-ver=1;yl-ext=19";
		/**
		 * Defaults advertise this private codec at payload type 117 with the 90000 Hz RTP video
		 * clock.
		 */
		public int payload_type	= 117;  
		public int  clock_rate	= 90000;
	};
	
	public static class VideoCodecInfo implements Serializable
	{
		public static final int H264	= 0;
		public static final int H263	= 1;

		public static final int VCM_SINGLE_SLICE	= 0;
		public static final int VCM_MULTI_SLICE		= 1;

		public static final int VCP_BASE_PROFILE	= 0;
		public static final int VCP_MAIN_PROFILE	= 1;
		public static final int VCP_HIGH_PROFILE	= 2;
		public int codec_name	= H264;
		/**
		 * 99 lies in the RTP dynamic payload range of 96 to 127.
		 */
		public int payload_type	= 99;
		/**
		 * Together with the fields below, the default send and receive codec is H.264 baseline at
		 * 1280x720, 30 fps target, single slice.
		 */
		public int target_bitrate	= 1024000; 
		public int target_framerate	= 30;
		public int width	= 1280;						
		public int height	= 720;						
		public int slice_mode = VCM_SINGLE_SLICE;
		public int profile	= VCP_BASE_PROFILE;			
	};
	
	public static class SessionParams implements Serializable
	{
		/**
		 * Constants for quality_policy; the default is GoodStillImageQualityPrefered (2).
		 */
		public final static int OnlyFullyFrameRate = 0; 
		public final static int HighFrameRatePrefered = 1; 
		public final static int GoodStillImageQualityPrefered = 2; 
		public final static int OnlyStillImageQuality = 3; 
	
		public boolean  enable_net_adapt 			= true;  
		public boolean  enable_incomplete_decoding 	= true; 
		public boolean  enable_net_address_adapt 	= true; 
		public int		qos_value				= 0; 
		public int 	    quality_policy = GoodStillImageQualityPrefered; 
	}
	
	public static class  RtcpParams implements Serializable
	{
		/**
		 * The key frame and flow control constant groups reuse the values 0 and 1, so each field
		 * must be compared only against its own group.
		 */
		public final static int KEYREQU_FIR_RTP			= 0;
		public final static int KEYREQU_PLI_RTC			= 1;
		public final static int KEYREQU_FIR_RTCP 		= 2;
		public final static int KEYREQU_EXTERNAL_SIGNAL	= 3;
		public final static int FLOWCTL_NONE			= 0;
		public final static int FLOWCTL_EXTERNAL_SIGNAL	= 1;
		public int keyframe_request_methed				= KEYREQU_FIR_RTCP; 
		public int flow_control_methed					= FLOWCTL_NONE;
		public boolean keepalive_enable					= false;
		public int keepalive_payload_type				= 0;
		public int keepalive_interval_mills				= 0;
	}
	
	public static class EncryptParams implements Serializable
	{
		/**
		 * Key pattern and encryption type constants both start at 0; send and receive types are
		 * chosen independently and both default to MET_NONE.
		 */
		public final static int MEK_MASTER_KEY	= 0;
		public final static int MEK_SESSION_KEY	= 1;
		public final static int MET_NONE=0;
		public final static int MET_AES_CM_128=1;
		public final static int MET_AEC_CBC_128=2;
		public final static int MET_AES_CM_128_HMAC_SHA1_80=3;
		public final static int MET_AES_CM_128_HMAC_SHA1_32=4;
		public int encrypt_key_pattern			= MEK_MASTER_KEY;
		public int send_encrypt_type			= MET_NONE;
		public String send_encrypt_key			= "";
		public int receive_encrypt_type			= MET_NONE;
		public String receive_encrypt_key		= "";
	}
	
	/**
	 * Print reads session_params, transport_param and both codec arrays without null checks, so
	 * they must stay non-null when it is called.
	 */
	public SessionParams 	session_params 		= null; 
	public TransportParam	transport_param		= null;
	public  VideoCodecInfo	send_codecs[]		= null;
	public  VideoCodecInfo	receive_codecs[]	= null;
	public MediaPrivateCapacity private_capacity= null;
	public RtcpParams		rtcp_params			= null;
	public EncryptParams 	encrypt_params		= null;
	
	public VideoSessionProfile() {
		session_params 		= new SessionParams();
		transport_param		= new TransportParam();
		private_capacity	= new MediaPrivateCapacity();
		rtcp_params			= new RtcpParams();
		encrypt_params		= new EncryptParams();
		// One-element arrays; callers wanting more codecs replace the whole array.
		send_codecs		= new VideoCodecInfo[1];
		send_codecs[0]	= new VideoCodecInfo();
		receive_codecs		= new VideoCodecInfo[1];
		receive_codecs[0]	= new VideoCodecInfo();
	}
	
	/**
	 * RTCP, encryption and private capability settings are not logged here.
	 */
	public void Print()
	{
		Log.v("session_params","enable_net_adapt:"+String.valueOf(session_params.enable_net_adapt));
		Log.v("session_params","enable_incomplete_decoding:"+String.valueOf(session_params.enable_incomplete_decoding));
		Log.v("session_params","enable_net_address_adapt:"+String.valueOf(session_params.enable_net_address_adapt));
		Log.v("session_params","qos_value:"+String.valueOf(session_params.qos_value));
		Log.v("session_params","quality_policy:"+String.valueOf(session_params.quality_policy));

		// IPs default to null and log as "null" through String.valueOf.
		Log.v("transport_param","local_ip:"+String.valueOf(transport_param.local_ip));
		Log.v("transport_param","local_rtpport:"+String.valueOf(transport_param.local_rtpport));
		Log.v("transport_param","local_rtcpport:"+String.valueOf(transport_param.local_rtcpport));
		Log.v("transport_param","remote_ip:"+String.valueOf(transport_param.remote_ip));
		Log.v("transport_param","remote_rtpport:"+String.valueOf(transport_param.remote_rtpport));
		Log.v("transport_param","remote_rtcpport:"+String.valueOf(transport_param.remote_rtcpport));

		// Pairs send and receive entries by index, up to the shorter of the two lists.
		for(int i=0;i<Math.min(send_codecs.length, receive_codecs.length);i++)
		{
			// Marks the index shared by the send and receive entries that follow.
			Log.v("codecs","codecs:"+String.valueOf(i));
			VideoCodecInfo sendcodec = send_codecs[i];
			VideoCodecInfo recvcodec = receive_codecs[i];
			String strSendCodecName = "";
			String strRecvCodecName = "";
			// Only H264 (0) gets a name; H263 (1) or any other value logs as "not H.264".
			if(sendcodec.codec_name == VideoCodecInfo.H264)
				strSendCodecName = "H.264";
			else
				strSendCodecName = "not H.264";
			if(recvcodec.codec_name == VideoCodecInfo.H264)
				strRecvCodecName = "H.264";
			else
				strRecvCodecName = "not h.264";
			
			Log.v("codecs","codec_name:"+strSendCodecName+" "+strRecvCodecName);
			Log.v("codecs","payload_type:"+String.valueOf(sendcodec.payload_type)+" "+String.valueOf(recvcodec.payload_type));
			Log.v("codecs","target_bitrate:"+String.valueOf(sendcodec.target_bitrate)+" "+String.valueOf(recvcodec.target_bitrate));
			Log.v("codecs","target_framerate:"+String.valueOf(sendcodec.target_framerate)+" "+String.valueOf(recvcodec.target_framerate));
			Log.v("codecs","width:"+String.valueOf(sendcodec.width)+" "+String.valueOf(recvcodec.width));
			Log.v("codecs","height:"+String.valueOf(sendcodec.height)+" "+String.valueOf(recvcodec.height));
			Log.v("codecs","slice_mode:"+String.valueOf(sendcodec.slice_mode)+" "+String.valueOf(recvcodec.slice_mode));
			// Each line shows the send value then the receive value, e.g. "width:1280 1280" for a
			// fresh profile; the trailing newline separates entries.
			Log.v("codecs","profile:"+String.valueOf(sendcodec.profile)+" "+String.valueOf(recvcodec.profile)+"\n");
		}
	}
}
