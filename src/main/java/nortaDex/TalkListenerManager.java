/*
 * Static dispatch point between the code that reports telephony events and the listeners the upper
 * layer registers. Each event kind has one static listener slot, and its setter replaces whatever
 * was there, so only the last registered listener receives those events. Each On method checks its
 * slot, then either forwards its arguments unchanged or picks one of two listener methods. Any
 * Exception the listener throws is caught and its stack trace printed, so it never reaches the
 * caller. When a slot is null the event is dropped, not queued, so events raised before
 * registration are lost.
 */
package nortaDex;

import android.util.Log;

/*定义了所有向上提供的事件回调*/

public class TalkListenerManager {

	/**
	 * Log tag shared by the methods here; only some dispatch methods log, at warn or info level.
	 */
	static final String TAG = "TalkListenerManager";
	
	/**初始化，主要告诉上层所有初始化返回*/
	static TalkLogicEvent.NativeInitEvent mNativeInitEventListener=null;
	
	/**来电回调对象*/
	static TalkLogicEvent.CallInEvent mCallInEventListener = null;
	/**呼出成功，对方应答*/
	static TalkLogicEvent.CallEstablishEvent mEstablishListener = null;
	/**通话结束*/
	static TalkLogicEvent.CallFinishEvent mFinishListener = null;
	/**注册成功/失败回调对象*/
	static TalkLogicEvent.AccountEvent mAccountEventListener = null;
	/**电话本发生改变*/
	static TalkLogicEvent.PhoneBookEvent mPhoneBookEventListener = null;
	/**呼叫事件回调对象*/
	static TalkLogicEvent.CallOutEvent mCallOutEventListener = null;
	/**屏幕共享*/
	static TalkLogicEvent.ScreenShareEvent mScreenShareEventListener=null;
	/**视频分辨率改变*/
	static TalkLogicEvent.VideoSizeEvent mVideoSizeEventListener=null;
	
	/**摄像头状态改变事件回调对象*/
	static TalkLogicEvent.CameraStateEvent mCameraStateListener=null;
	
	/**远端保持改变事件回调对象*/
	static TalkLogicEvent.RemoteHoldChangedEvent mRemoteHoldChangeListener=null;
	
	/**
	 * Receives the TalkData of the call whose remote mute state changed, from OnFarMuteEvent.
	 */
	static TalkLogicEvent.FarMuteEvent mFarMuteListener=null;
	
	/**
	 * Notified with no arguments by OnNetworkChanged.
	 */
	static TalkLogicEvent.NetworkChangedEvent mNetworkChangeListener=null;

	/**
	 * Receives only a call id from OnCallDataChanged, not a TalkData.
	 */
	static TalkLogicEvent.CallDataChangedEvent mCallDataChangedListener=null;
	
	/**
	 * Shared by the cloud phone-book content change and the enable-flag change.
	 */
	static TalkLogicEvent.CloudPhoneBookEvent mCloudPhoneBookEventListener=null;

	/**
	 * Receives remote display name changes through OnContactNameChange.
	 */
	static TalkLogicEvent.CallContactNameEvent mCallContactNameListener=null;
	//---------------------------------------------------------------------------------------------------------------------------
	/**Native回调JVM之后的接口，主要做异常检测*/
	//---------------------------------------------------------------------------------------------------------------------------	
	
	public static void setNativeInitEventListener(TalkLogicEvent.NativeInitEvent nativeInitEventListener) {
		// Passing null unregisters the listener, after which events of this kind are dropped.
		TalkListenerManager.mNativeInitEventListener = nativeInitEventListener;
	}
	
	public static void OnInitFinish()
	{
		try {
			Log.w(TAG, "OnInitFinish");
			if(TalkListenerManager.mNativeInitEventListener != null) {
				TalkListenerManager.mNativeInitEventListener.OnInitFinish();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Uses the same listener as OnInitFinish; the error code passes through unchanged.
	 */
	public static void OnNativeError(int iErrCode)
	{
		try {
			Log.w(TAG, "OnNativeError");
			if(TalkListenerManager.mNativeInitEventListener != null) {
				TalkListenerManager.mNativeInitEventListener.OnNativeError(iErrCode);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**来电回调对象注册*/
	//---------------------------------------------------------------------------------------------------------------------------
	public static void setIncomingCallListener(TalkLogicEvent.CallInEvent incomingCallListener) {
		TalkListenerManager.mCallInEventListener = incomingCallListener;
		Log.w(TAG,"setIncomingCallListener mCallInEventListener="+mCallInEventListener);
	}
	
	static void OnIncomingCall(TalkData t, int iAutoAnswer) {
		try {
			// The log runs before the null check, so each incoming call is recorded even when no
			// listener is set.
			Log.w(TAG,"OnIncomingCall, mCallInEventListener="+mCallInEventListener);
			if(TalkListenerManager.mCallInEventListener != null) {
				Log.w(TAG,"OnIncomingCall isAutoAnswer="+String.valueOf(iAutoAnswer));
				// Only the exact value 1 selects OnAutoAnswerCall; 0, 2 or any other value is
				// delivered as an ordinary OnIncomingCall.
				if(iAutoAnswer == 1)
				{
					TalkListenerManager.mCallInEventListener.OnAutoAnswerCall(t);
				}
				else
				{
					TalkListenerManager.mCallInEventListener.OnIncomingCall(t);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Goes to the incoming-call listener's OnMissCall, with the int passed through unchanged.
	 */
	static void OnMissCall(int iMissCall) {
		try {
			Log.w(TAG,"OnMissCall " + iMissCall);
			if(TalkListenerManager.mCallInEventListener != null) {
				TalkListenerManager.mCallInEventListener.OnMissCall(iMissCall);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setCallDataChangedListener(TalkLogicEvent.CallDataChangedEvent calldataListener) {
		TalkListenerManager.mCallDataChangedListener = calldataListener;
		Log.w(TAG,"setCallDataChangedListener mCallDataChangedListener="+mCallDataChangedListener);
	}
	
	/**
	 * Carries only the call id, not a TalkData.
	 */
	static void OnCallDataChanged(int iCallID) {
		try {
			Log.w(TAG,"OnCallDataChanged " + iCallID);
			if(TalkListenerManager.mCallDataChangedListener != null) {
				TalkListenerManager.mCallDataChangedListener.OnCallDataChanged(iCallID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**呼出已应答*/
	//---------------------------------------------------------------------------------------------------------------------------
	public static void setCallEstablish(TalkLogicEvent.CallEstablishEvent establishListener) {
		TalkListenerManager.mEstablishListener = establishListener;
	}
	
	/**
	 * Unlike the incoming-call path, nothing is logged here, so an establish event with no
	 * listener leaves no trace.
	 */
	static void OnCallEstablish(TalkData td) {
		try {
			if(TalkListenerManager.mEstablishListener != null) {
				TalkListenerManager.mEstablishListener.OnCallEstablish(td);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**通话结束*/
	//---------------------------------------------------------------------------------------------------------------------------
	public static void setCallFinish(TalkLogicEvent.CallFinishEvent finishListener) {
		TalkListenerManager.mFinishListener = finishListener;
	}
	
	/**
	 * OnFinish and OnFailed take the same three ints and the same listener; only the target method
	 * differs, OnCallFinish versus OnCallFailed.
	 */
	static void OnFinish(int iCallID, int iCode, int iFinishType) {
		try {
			if(TalkListenerManager.mFinishListener != null) {
				TalkListenerManager.mFinishListener.OnCallFinish(iCallID,iCode,iFinishType);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static void OnFailed(int iCallID, int iCode, int iFinishType) {
		try {
			if(TalkListenerManager.mFinishListener != null) {
				TalkListenerManager.mFinishListener.OnCallFailed(iCallID,iCode,iFinishType);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**注册回调*/
	//---------------------------------------------------------------------------------------------------------------------------	
	public static void setAccountEventListener(TalkLogicEvent.AccountEvent accountListener) {
		TalkListenerManager.mAccountEventListener = accountListener;
	}
	
	/**
	 * iCode becomes the interface's AvailbleState argument and iProtocol its eProtocol argument,
	 * in the same positions.
	 */
	static void OnAccountEvent(int iAccountID, int iCode, int iProtocol) 
	{
		try {
			if(TalkListenerManager.mAccountEventListener != null) {
				TalkListenerManager.mAccountEventListener.OnAccountStateChaned(iAccountID, iCode, iProtocol);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	//---------------------------------------------------------------------------------------------------------------------------
	/**电话本变动*/
	//---------------------------------------------------------------------------------------------------------------------------	
	public static void setPhoneBookEventListener(TalkLogicEvent.PhoneBookEvent phoneBookListener) {
		TalkListenerManager.mPhoneBookEventListener = phoneBookListener;
	}
	/**
	 * Takes no arguments, so the listener learns only that the phone book changed.
	 */
	static void OnPhoneBookEvent() 
	{
		try {
			if(TalkListenerManager.mPhoneBookEventListener != null) {
				TalkListenerManager.mPhoneBookEventListener.OnPhoneBookChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**云电话本变动*/
	//---------------------------------------------------------------------------------------------------------------------------	
	public static void setCloudPhoneBookEventListener(TalkLogicEvent.CloudPhoneBookEvent cloudphoneBookListener) {
		TalkListenerManager.mCloudPhoneBookEventListener = cloudphoneBookListener;
	}
	
	static void OnCloudPhoneBookEvent() 
	{
		try {
			if(TalkListenerManager.mCloudPhoneBookEventListener != null) {
				TalkListenerManager.mCloudPhoneBookEventListener.OnCloudPhoneBookChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Goes to the cloud phone-book listener, so one registration covers both content changes and
	 * enable changes.
	 */
	static void OnCloudPhoneBookEnableChanged(boolean bEnable) 
	{
		try {
			if(TalkListenerManager.mCloudPhoneBookEventListener != null) {
				TalkListenerManager.mCloudPhoneBookEventListener.OnCloudPhoneBookEnableChanged(bEnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**呼叫连接回调*/
	//---------------------------------------------------------------------------------------------------------------------------
	public static void setCallOutEventListener(TalkLogicEvent.CallOutEvent callOutEventListenr) {
		TalkListenerManager.mCallOutEventListener = callOutEventListenr;
	}
	
	static void OnCalling(TalkData t, int iIsRingBack) 
	{
		try {
			if(TalkListenerManager.mCallOutEventListener != null) {
				// Exactly 0 selects OnConnecting; any other value, such as 1 or -1, selects
				// OnRingBack.
				if (iIsRingBack==0) mCallOutEventListener.OnConnecting(t);
				else mCallOutEventListener.OnRingBack(t);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setScreenShareEventListener(TalkLogicEvent.ScreenShareEvent screenShareEventListener) {
		TalkListenerManager.mScreenShareEventListener = screenShareEventListener;
	}	
	
	/**
	 * Screen-share start and stop both reach the one screen-share listener, carrying only the call
	 * id.
	 */
	static void OnScreenShareReceived(int iCallID) 
	{
		try {
			if(TalkListenerManager.mScreenShareEventListener != null) {
				TalkListenerManager.mScreenShareEventListener.OnScreenShareReceived(iCallID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void OnScreenShareStop(int iCallID) 
	{
		try {
			if(TalkListenerManager.mScreenShareEventListener != null) {
				TalkListenerManager.mScreenShareEventListener.OnScreenShareStop(iCallID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	public static void setVideoSizeEventListener(TalkLogicEvent.VideoSizeEvent videoSizeEventListener) {
		TalkListenerManager.mVideoSizeEventListener = videoSizeEventListener;
	}	
	
	/**
	 * The parameter named iRatio is a double and reaches OnVideoSizeChanged unchanged as dRatio;
	 * all three values are logged before the null check, even when no listener is set.
	 */
	static void OnVideoSizeChanged(int iCallID, int iVideoType, double iRatio) 
	{
		try {
			Log.w(TAG,"OnVideoSizeChanged, iCallID="+iCallID+",iVideoType="+iVideoType+",dRatio="+iRatio);
			if(TalkListenerManager.mVideoSizeEventListener != null) {
				TalkListenerManager.mVideoSizeEventListener.OnVideoSizeChanged(iCallID, iVideoType, iRatio);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**摄像头状态改变回调*/
	//---------------------------------------------------------------------------------------------------------------------------
	
	public static void setCameraStateListener(TalkLogicEvent.CameraStateEvent lsnr) {
		mCameraStateListener = lsnr;
	} 
	
	/**
	 * iState passes through unchanged; CameraStateEvent defines 0 and 1 as the open-success and
	 * open-failed values.
	 */
	static void OnCameraStateChanged(int iState) 
	{
		try {
			Log.i(TAG,"OnCameraStateChanged state=" + iState);
			if(mCameraStateListener != null) {
				mCameraStateListener.OnCameraStateChanged(iState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**远端保持状态改变回调*/
	//---------------------------------------------------------------------------------------------------------------------------
	public static void setRemoteHoldChangeListener(TalkLogicEvent.RemoteHoldChangedEvent lsnr)	{
		mRemoteHoldChangeListener = lsnr;
	}
		
	/**
	 * Remote hold, far mute and contact name events each deliver a TalkData through their own
	 * slot, using the same check-and-forward pattern.
	 */
	static void OnRemoteHoldChangedEvent(TalkData t)
	{
		try {
			if(mRemoteHoldChangeListener != null) {			
				mRemoteHoldChangeListener.OnRemoteHoldChanged(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setFarMuteListener(TalkLogicEvent.FarMuteEvent lsnr)	{
		mFarMuteListener = lsnr;
	}
	
	static void OnFarMuteEvent(TalkData t)
	{
		try {
			if(mFarMuteListener != null) {			
				mFarMuteListener.OnFarMuteChanged(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setNetworkChangeListener(TalkLogicEvent.NetworkChangedEvent lsnr)	{
		mNetworkChangeListener = lsnr;
	}
	
	/**
	 * No data is passed; the listener is only told that the network changed.
	 */
	static void OnNetworkChanged()
	{
		try {
			if(mNetworkChangeListener != null) {			
				mNetworkChangeListener.OnNetworkChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setCallContactNameListener(TalkLogicEvent.CallContactNameEvent lsnr)	{
		mCallContactNameListener = lsnr;
	}
	
	static void OnContactNameChange(TalkData t)
	{
		try {
			if(mCallContactNameListener != null) {			
				mCallContactNameListener.OnContactNameChange(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
}
