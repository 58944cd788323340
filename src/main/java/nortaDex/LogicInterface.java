/*
 * Exposes the native call-control, video, account, configuration and cloud-login functions as
 * static methods, plus integer constants used as their codes. Every method but one is native: it
 * has no Java body and resolves against the libraries JavaInterface loads, so calling it before
 * its library is loaded throws UnsatisfiedLinkError. UpdateCapturedOrientationAuto is the
 * exception; it reads the display rotation through the context JavaInterface stored at Init and
 * passes the angle to the native UpdateCapturedOrientation.
 */
package nortaDex;

import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

public class LogicInterface {

	/**
	 * Codes 0 to 4 for video stream kinds; no Java code in this class reads them.
	 */
	public final static int VT_UNKNOW = 0;
	public final static int VT_LOCAL = 1;
	public final static int VT_REMOTE = 2;
	public final static int VT_SHARE_SEND = 3;
	public final static int VT_SHARE_RECV = 4;

	/**
	 * Protocol codes 1 to 3; none is referenced in this class.
	 */
	public final static int PROTOCOL_H323 = 1;
	public final static int PROTOCOL_SIP = 2;
	public final static int PROTOCOL_AUTO = 3;

	/**
	 * Codes for the valueType argument of getConfig and setConfig; the value itself is passed and
	 * returned as a String whatever the code.
	 */
	public final static int CKT_STR = 0;
	public final static int CKT_INT = 1;
	public final static int CKT_FLOAT = 2;

	public native static TalkData getCallData(int callID);

	public native static TalkStatistics getCallStatistics(int callID);

	public native static int makeCall(int nType, boolean bSecurity,
			String strNumber);

	public native static int redial(boolean bSecurity, String strNumber);
	
	public native static int sipRedial(boolean bSecurity, int nAccount,String strNumber);
	
	public native static int h323Redial(boolean bSecurity, String strNumber,String strAlias);

	public native static boolean answer(int callID);

	public native static boolean refuseCall(int callID);

	public native static void hangup(int callID);

	public native static void hold(int callID);

	public native static void unHold(int callID);

	public native static void mute(int callID);

	public native static void unMute(int callID);
	
	public native static void setApplicationForeground(boolean on);
	
	public native static void setVolumn(int value);

	public native static void sendDTMF(int callID, int key);

	public native static void playDTMF(int key);

	public native static boolean isDndOn();

	public native static boolean setDNDOn();

	public native static boolean setDNDOff();


	public native static void setLayout(int windowHandle,int layout,Object window);
	
	public native static void muteVideo(int windowHandle);

	public native static void unMuteVideo(int windowHandle);

	public native static void switchCamera(String strCameraDevPath);

	public native static void resetCamera();

	public native static void notifyNetworkChanged();

	public native static void setAudioMode(int audioMode);
	
	/**
	 * Converts the display rotation to degrees before handing it to native code: ROTATION_90
	 * becomes 90, and an unrecognised value becomes 0. Does nothing before JavaInterface.Init has
	 * stored a context.
	 */
	public static void UpdateCapturedOrientationAuto() {

		Context objContext = JavaInterface.getInstance().getContext();
		if (null == objContext) {
			return;
		}

		WindowManager objWindowManager = (WindowManager) objContext
				.getSystemService(Context.WINDOW_SERVICE);
		int rotation = objWindowManager.getDefaultDisplay().getRotation();
		int iOrientation = 0;
		switch (rotation) {
		case Surface.ROTATION_0: {
			iOrientation = 0;
			break;
		}
		case Surface.ROTATION_90: {
			iOrientation = 90;
			break;
		}
		case Surface.ROTATION_180: {
			iOrientation = 180;
			break;
		}
		case Surface.ROTATION_270: {
			iOrientation = 270;
			break;
		}
		default: {
			iOrientation = 0;
			break;
		}
		}
		Log.e("LogicInterface", "UpdateCapturedOrientationAuto iOrientation:"
				+ iOrientation);
		// The native call receives degrees (0, 90, 180 or 270), not the Surface rotation constant.
		UpdateCapturedOrientation(iOrientation);
	}

	public native static void UpdateCapturedOrientation(int rotation);

	public native static void startVideo(int windowHandle);

	public native static void stopVideo(int windowHandle);

	public native static CallFeatures getCallFeatures();

	public native static boolean setCallFeatures(CallFeatures callFeatures);

	public native static SipAccountProfile getSipProfile(int sipAccountIndex);

	public native static H323AccountProfile getH323Profile();

	public native static void setSipProfile(int sipAccountIndex,
			SipAccountProfile accountProfile);

	public native static void setH323Profile(H323AccountProfile accountProfile);

	public native static int getSipAccountState(int sipAccountIndex);

	public native static int getH323AccountState();

	public native static String getLocalIP();

	public native static cameraDevice[] getCameraList();

	/**
	 * Returns the value as a String even when valueType marks it as an integer or float.
	 */
	public native static String getConfig(String strAccount, String strSection,
			int valueType, String strKey);

	public native static boolean setConfig(String strAccount,
			String strSection, int valueType, String strKey, String strValue);

	/**
	 * Called by JavaInterface.startSyncConfig with CONFIG_DIR and the factory copy of config,
	 * after the asset copies have finished.
	 */
	public native static void upgradeConfig(String strFormatCfg,
			String strSrcDir);
	public native static boolean cloudLoginByPincode(String strCloudUrl);
	public native static boolean cloudLoginByUserAndPassword(String strUser, String strPwd,boolean savePwd);
	public native static void cloudCancelLogin();
	public native static String[] cloudGetHistroyUserList();
	public native static String cloudGetPasswordByUser(String strUser);
	public native static void cloudDeleteUser(String strUser);
	public native static CloudAccountProfile getCloudProfile();
}
