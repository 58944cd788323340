/*
 * Callback interfaces, one per event family, that outside code implements and registers through
 * the matching TalkListenerManager setter; the dispatcher then calls them when it handles that
 * event. The outer class holds no state and only groups the interfaces. Some interfaces also carry
 * int constants for values used with their callbacks. A listener that needs only some events
 * implements only those interfaces.
 */
package nortaDex;

/*
 * 所有的接口集合
 * 给各种事件定义接口
 * 外部程序，继承这些接口，注册给Jni使用
 * 如果需要使用哪个事件，就实现那几个事件的接口并且把类的实例注册
 * */


public class TalkLogicEvent {

	//---------------------------------------------------------------------------------------------------------------------------
	/**注册接口*/
	//---------------------------------------------------------------------------------------------------------------------------
	public interface AccountEvent{
		/**
		 * Protocol codes run from 0 to 2, with VoipProtocaoMax at 3 just after the last; eProtocol
		 * arrives as a plain int, so nothing limits it to these values.
		 */
		static final int VoipProtocolAuto=0;
		static final int VoipProtocolH323=1;
		static final int VoipProtocolSip=2;
		static final int VoipProtocaoMax=3;
		/**
		 * Called from TalkListenerManager.OnAccountEvent with the account id, an availability code
		 * and a protocol code, in that order.
		 */
		void OnAccountStateChaned(int iAccountID, int AvailbleState, int eProtocol);
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * 初始化接口
	 * **/
	//---------------------------------------------------------------------------------------------------------------------------
	public interface NativeInitEvent{
		/**
		 * Both methods are in one interface, so a single registration receives both the finish
		 * signal and error codes.
		 */
		void OnInitFinish();
		void OnNativeError(int iErrorCode);
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * 来电事件接口
	 * */
	//---------------------------------------------------------------------------------------------------------------------------
	public interface CallInEvent {
		/**
		 * OnIncomingCall and OnAutoAnswerCall are alternatives: the dispatcher calls exactly one
		 * of them per incoming call, depending on whether the auto-answer flag equals 1.
		 */
		void OnIncomingCall(TalkData t);
		void OnAutoAnswerCall(TalkData t);
		void OnMissCall(int iCallID);
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * 呼出接口
	 * */
	//---------------------------------------------------------------------------------------------------------------------------
	public interface CallOutEvent {
		/**
		 * Alternatives chosen by the dispatcher: a ring-back flag of 0 calls OnConnecting and any
		 * other value calls OnRingBack.
		 */
		void OnConnecting(TalkData t);
		void OnRingBack(TalkData t);
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * 呼出成功之后（双方应答后）的回调接口定义
	 * */
	//---------------------------------------------------------------------------------------------------------------------------
	public interface CallEstablishEvent {
		void OnCallEstablish(TalkData t);
	}
	
	//---------------------------------------------------------------------------------------------------------------------------
	/*通话结束，失败，连接请求等直接结束的事件在此接口中定义会被触发到这里*/
	//---------------------------------------------------------------------------------------------------------------------------
	public interface CallFinishEvent {
		/**通话结束*/
		void OnCallFinish(int iCallID, int iCode, int iFinishType);
		/**通话失败*/
		void OnCallFailed(int iCallID, int iCode, int iFinishType);
		/**
		 * 通话结束原因定义
		 * */
		public static final int FR_NO_ERROR=0;
		/**
		 * The codes continue without gaps from FR_NO_ERROR at 0 up to FR_CRASHED at 8; the
		 * dispatcher passes the code and type ints through without checking them against this
		 * list.
		 */
		public static final int FR_FAILED=1;
		public static final int FR_REFUSED=2;
		public static final int FR_CANCELED=3;
		public static final int FR_TIMEOUTED=4;
		public static final int FR_SESSION_OVER_FLOW=5;
		public static final int FR_UNKNOW_PROTOCOL=6;
		public static final int FR_NO_USABLE_ACCOUNT=7;
		public static final int FR_CRASHED=8;
	}
	
	//-----------------------------------------------------------------------------------
	/***电话本变动回调*/
	//------------------------------------------------------------------------------------
	public interface PhoneBookEvent {
		void OnPhoneBookChanged();
	}
	//-----------------------------------------------------------------------------------
	/***云电话本变动回调*/
	//------------------------------------------------------------------------------------
	public interface CloudPhoneBookEvent {
		void OnCloudPhoneBookChanged();
		/**
		 * Receives only the new enabled flag, not any phone-book content.
		 */
		void OnCloudPhoneBookEnableChanged(boolean bEnable);
	}
	
	//-----------------------------------------------------------------------------------
	/***屏幕共享*/
	//------------------------------------------------------------------------------------
	public interface ScreenShareEvent {
		/**
		 * Both methods receive only the id of the call concerned.
		 */
		void OnScreenShareReceived(int iCallID);
		void OnScreenShareStop(int iCallID);
	}
	
	//-----------------------------------------------------------------------------------
	/***分辨率改变*/
	//------------------------------------------------------------------------------------
	public interface VideoSizeEvent {
		/**
		 * Receives the call id, a video type code and a double ratio, passed unchanged by
		 * TalkListenerManager.OnVideoSizeChanged.
		 */
		void OnVideoSizeChanged(int iCallID, int iVideoType, double dRatio);
	}
	
	//-----------------------------------------------------------------------------------
	/***摄像头状态改变回调*/
	//------------------------------------------------------------------------------------
	public interface CameraStateEvent {
		void OnCameraStateChanged(int iState);
		/**
		 * Values reported to OnCameraStateChanged; only these two are defined, and the dispatcher
		 * does not filter out other values.
		 */
		public static final int STATE_OPEN_SUCCESS = 0;
		public static final int STATE_OPEN_FAILED = 1; 	
	}
	
	//-----------------------------------------------------------------------------------
	/***远端保持状态改变回调*/
	//------------------------------------------------------------------------------------
	public interface RemoteHoldChangedEvent {
		/**
		 * Receives the full TalkData of the call, including its m_bHold flag.
		 */
		void OnRemoteHoldChanged(TalkData t);
	}
	
	//-----------------------------------------------------------------------------------
	/***远端静音状态改变事件*/
	//------------------------------------------------------------------------------------
	public interface FarMuteEvent {
		/**
		 * Receives the full TalkData of the call concerned.
		 */
		void OnFarMuteChanged(TalkData t);
	}
	
	//-----------------------------------------------------------------------------------
	/***网络状态改变回调*/
	//------------------------------------------------------------------------------------
	public interface NetworkChangedEvent {
		void OnNetworkChanged();
	}
	
	//-----------------------------------------------------------------------------------
	/***通话数据改变回调*/
	//------------------------------------------------------------------------------------
	public interface CallDataChangedEvent {
		/**
		 * Receives only the call id.
		 */
		void OnCallDataChanged(int iCallID);
	}
	
	//-----------------------------------------------------------------------------------
	/***联系人名称改变回调*/
	//------------------------------------------------------------------------------------
	public interface CallContactNameEvent {
		void OnContactNameChange(TalkData t);
	}	
}
