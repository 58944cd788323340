package nortaDex;

import android.hardware.Camera;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native talk engine behind LogicInterface. It keeps calls, video windows,
 * accounts, settings and the cloud sign-in in memory, answers from what earlier calls stored, and
 * reports each change through TalkListenerManager's own dispatchers. It has no network and no
 * codecs: the remote side of a call is played by remoteAlert, remoteAnswer, remoteHangup and
 * remoteCall, and no media is sent. The cloud sign-in service is a plain stand-in that signs in
 * any non-empty pincode URL or user. Ended calls go to the phone book's stand-in as call logs.
 */
@Implements(LogicInterface.class)
public class ShadowLogicInterface {

	/** The AvailbleState of an account once its profile is set. */
	public static final int ACCOUNT_REGISTERED = 1;
	public static final int ACCOUNT_UNREGISTERED = 0;

	/** What the engine holds for one video window handle. */
	static class VideoWindow {
		boolean started;
		boolean muted;
		int layout;
		Object window;
	}

	private static final Map<Integer, TalkData> calls = new LinkedHashMap<Integer, TalkData>();
	private static final Set<Integer> incomingCalls = new HashSet<Integer>();
	private static int nextCallID = 1;
	static int missCount = 0;
	private static boolean dnd = false;

	static int sentDtmf = -1;
	static int playedDtmf = -1;
	static int volume = 0;
	static int audioMode = 0;
	static boolean foreground = false;

	static final Map<Integer, VideoWindow> windows = new HashMap<Integer, VideoWindow>();
	static String currentCamera = null;
	static int capturedOrientation = 0;

	private static final Map<Integer, SipAccountProfile> sipProfiles = new HashMap<Integer, SipAccountProfile>();
	private static H323AccountProfile h323Profile = null;
	private static CallFeatures callFeatures = new CallFeatures();
	private static final Map<String, String> config = new HashMap<String, String>();

	static boolean cloudSignedIn = false;
	private static final Map<String, String> cloudUsers = new LinkedHashMap<String, String>();

	// ------------------------------------------------------------------ the remote side

	/** The remote side alerts: a connecting outgoing call rings back. */
	public static void remoteAlert(int callID) {
		TalkData t = calls.get(callID);
		if (t == null || t.m_iCallState != TalkData.CS_CONNECTING) {
			return;
		}
		t.m_iCallState = TalkData.CS_RINGBACK;
		TalkListenerManager.OnCalling(copy(t), 1);
	}

	/** The remote side answers a connecting or ringing-back outgoing call. */
	public static void remoteAnswer(int callID) {
		TalkData t = calls.get(callID);
		if (t != null && (t.m_iCallState == TalkData.CS_CONNECTING || t.m_iCallState == TalkData.CS_RINGBACK)) {
			talk(t);
		}
	}

	/** The remote side hangs up a live call; an incoming call still ringing is missed. */
	public static void remoteHangup(int callID) {
		TalkData t = live(callID);
		if (t == null) {
			return;
		}
		if (t.m_iCallState == TalkData.CS_RINGING) {
			missCount++;
			finish(t, TalkLogicEvent.CallFinishEvent.FR_CANCELED, Contact.CLT_MISSCALL);
			TalkListenerManager.OnMissCall(missCount);
		} else {
			finish(t, TalkLogicEvent.CallFinishEvent.FR_NO_ERROR, logType(callID));
		}
	}

	/** The remote side calls in: a new ringing incoming call's id, or -1 for an empty number. */
	public static int remoteCall(String strNumber) {
		TalkData t = place(strNumber, 0, LogicInterface.PROTOCOL_AUTO, false, TalkData.CS_RINGING);
		if (t == null) {
			return -1;
		}
		incomingCalls.add(t.m_iCallID);
		TalkListenerManager.OnIncomingCall(copy(t), 0);
		return t.m_iCallID;
	}

	// ------------------------------------------------------------------ calls

	@Implementation
	protected static TalkData getCallData(int callID) {
		TalkData t = calls.get(callID);
		if (t == null) {
			return null;
		}
		TalkData data = copy(t);
		data.m_bDND = dnd;
		return data;
	}

	@Implementation
	protected static TalkStatistics getCallStatistics(int callID) {
		return live(callID) == null ? null : new TalkStatistics();
	}

	@Implementation
	protected static int makeCall(int nType, boolean bSecurity, String strNumber) {
		return callOut(bSecurity, 0, nType, strNumber);
	}

	@Implementation
	protected static int redial(boolean bSecurity, String strNumber) {
		return callOut(bSecurity, 0, LogicInterface.PROTOCOL_AUTO, strNumber);
	}

	@Implementation
	protected static int sipRedial(boolean bSecurity, int nAccount, String strNumber) {
		return callOut(bSecurity, nAccount, LogicInterface.PROTOCOL_SIP, strNumber);
	}

	@Implementation
	protected static int h323Redial(boolean bSecurity, String strNumber, String strAlias) {
		return callOut(bSecurity, 0, LogicInterface.PROTOCOL_H323, strNumber);
	}

	@Implementation
	protected static boolean answer(int callID) {
		TalkData t = calls.get(callID);
		if (t == null || t.m_iCallState != TalkData.CS_RINGING) {
			return false;
		}
		talk(t);
		return true;
	}

	@Implementation
	protected static boolean refuseCall(int callID) {
		TalkData t = calls.get(callID);
		if (t == null || t.m_iCallState != TalkData.CS_RINGING) {
			return false;
		}
		finish(t, TalkLogicEvent.CallFinishEvent.FR_REFUSED, Contact.CLT_INCOMING);
		return true;
	}

	@Implementation
	protected static void hangup(int callID) {
		TalkData t = live(callID);
		if (t != null) {
			t.m_bShutdownByLocal = true;
			finish(t, TalkLogicEvent.CallFinishEvent.FR_NO_ERROR, logType(callID));
		}
	}

	@Implementation
	protected static void hold(int callID) {
		TalkData t = live(callID);
		if (t != null) {
			t.m_bHold = true;
			TalkListenerManager.OnCallDataChanged(callID);
		}
	}

	@Implementation
	protected static void unHold(int callID) {
		TalkData t = live(callID);
		if (t != null) {
			t.m_bHold = false;
			TalkListenerManager.OnCallDataChanged(callID);
		}
	}

	@Implementation
	protected static void mute(int callID) {
		TalkData t = live(callID);
		if (t != null) {
			t.m_bMute = true;
			TalkListenerManager.OnCallDataChanged(callID);
		}
	}

	@Implementation
	protected static void unMute(int callID) {
		TalkData t = live(callID);
		if (t != null) {
			t.m_bMute = false;
			TalkListenerManager.OnCallDataChanged(callID);
		}
	}

	@Implementation
	protected static void setApplicationForeground(boolean on) {
		foreground = on;
	}

	@Implementation
	protected static void setVolumn(int value) {
		volume = value;
	}

	@Implementation
	protected static void sendDTMF(int callID, int key) {
		if (live(callID) != null) {
			sentDtmf = key;
		}
	}

	@Implementation
	protected static void playDTMF(int key) {
		playedDtmf = key;
	}

	@Implementation
	protected static boolean isDndOn() {
		return dnd;
	}

	@Implementation
	protected static boolean setDNDOn() {
		dnd = true;
		return true;
	}

	@Implementation
	protected static boolean setDNDOff() {
		dnd = false;
		return true;
	}

	@Implementation
	protected static void notifyNetworkChanged() {
		TalkListenerManager.OnNetworkChanged();
	}

	@Implementation
	protected static void setAudioMode(int mode) {
		audioMode = mode;
	}

	// ------------------------------------------------------------------ in-call video

	@Implementation
	protected static void setLayout(int windowHandle, int layout, Object window) {
		VideoWindow w = window(windowHandle);
		w.layout = layout;
		w.window = window;
	}

	@Implementation
	protected static void muteVideo(int windowHandle) {
		window(windowHandle).muted = true;
	}

	@Implementation
	protected static void unMuteVideo(int windowHandle) {
		window(windowHandle).muted = false;
	}

	@Implementation
	protected static void startVideo(int windowHandle) {
		window(windowHandle).started = true;
	}

	@Implementation
	protected static void stopVideo(int windowHandle) {
		window(windowHandle).started = false;
	}

	@Implementation
	protected static cameraDevice[] getCameraList() {
		cameraDevice[] list = new cameraDevice[Camera.getNumberOfCameras()];
		for (int i = 0; i < list.length; i++) {
			list[i] = new cameraDevice();
			list[i].m_strDevicePath = "/dev/video" + i;
		}
		return list;
	}

	@Implementation
	protected static void switchCamera(String strCameraDevPath) {
		for (cameraDevice camera : getCameraList()) {
			if (camera.m_strDevicePath.equals(strCameraDevPath)) {
				currentCamera = strCameraDevPath;
			}
		}
	}

	@Implementation
	protected static void resetCamera() {
		cameraDevice[] list = getCameraList();
		currentCamera = list.length == 0 ? null : list[0].m_strDevicePath;
	}

	@Implementation
	protected static void UpdateCapturedOrientation(int rotation) {
		capturedOrientation = rotation;
	}

	// ------------------------------------------------------------------ accounts and settings

	@Implementation
	protected static CallFeatures getCallFeatures() {
		return callFeatures;
	}

	@Implementation
	protected static boolean setCallFeatures(CallFeatures features) {
		callFeatures = features;
		return true;
	}

	@Implementation
	protected static SipAccountProfile getSipProfile(int sipAccountIndex) {
		return sipProfiles.get(sipAccountIndex);
	}

	@Implementation
	protected static H323AccountProfile getH323Profile() {
		return h323Profile;
	}

	@Implementation
	protected static void setSipProfile(int sipAccountIndex, SipAccountProfile accountProfile) {
		sipProfiles.put(sipAccountIndex, accountProfile);
		TalkListenerManager.OnAccountEvent(sipAccountIndex, ACCOUNT_REGISTERED,
				TalkLogicEvent.AccountEvent.VoipProtocolSip);
	}

	@Implementation
	protected static void setH323Profile(H323AccountProfile accountProfile) {
		h323Profile = accountProfile;
		TalkListenerManager.OnAccountEvent(0, ACCOUNT_REGISTERED, TalkLogicEvent.AccountEvent.VoipProtocolH323);
	}

	@Implementation
	protected static int getSipAccountState(int sipAccountIndex) {
		return sipProfiles.containsKey(sipAccountIndex) ? ACCOUNT_REGISTERED : ACCOUNT_UNREGISTERED;
	}

	@Implementation
	protected static int getH323AccountState() {
		return h323Profile != null ? ACCOUNT_REGISTERED : ACCOUNT_UNREGISTERED;
	}

	/** The engine asks the Java side for the address, as on a device. */
	@Implementation
	protected static String getLocalIP() {
		return JavaInterface.getInstance().getIp();
	}

	@Implementation
	protected static String getConfig(String strAccount, String strSection, int valueType, String strKey) {
		return config.get(strAccount + "/" + strSection + "/" + strKey);
	}

	@Implementation
	protected static boolean setConfig(String strAccount, String strSection, int valueType, String strKey,
			String strValue) {
		config.put(strAccount + "/" + strSection + "/" + strKey, strValue);
		return true;
	}

	/** Makes the working config folder and copies into it each factory file that it lacks. */
	@Implementation
	protected static void upgradeConfig(String strFormatCfg, String strSrcDir) {
		File workDir = new File(strFormatCfg);
		workDir.mkdirs();
		File[] factoryFiles = new File(strSrcDir).listFiles();
		if (factoryFiles == null) {
			return;
		}
		for (File factoryFile : factoryFiles) {
			File workFile = new File(workDir, factoryFile.getName());
			if (factoryFile.isFile() && !workFile.exists()) {
				try {
					Files.copy(factoryFile.toPath(), workFile.toPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// ------------------------------------------------------------------ cloud sign-in

	@Implementation
	protected static boolean cloudLoginByPincode(String strCloudUrl) {
		if (TextUtils.isEmpty(strCloudUrl)) {
			return false;
		}
		cloudSignIn();
		return true;
	}

	@Implementation
	protected static boolean cloudLoginByUserAndPassword(String strUser, String strPwd, boolean savePwd) {
		if (TextUtils.isEmpty(strUser)) {
			return false;
		}
		cloudUsers.put(strUser, savePwd ? strPwd : "");
		cloudSignIn();
		return true;
	}

	@Implementation
	protected static void cloudCancelLogin() {
		if (cloudSignedIn) {
			cloudSignedIn = false;
			TalkListenerManager.OnCloudPhoneBookEnableChanged(false);
		}
	}

	@Implementation
	protected static String[] cloudGetHistroyUserList() {
		return cloudUsers.keySet().toArray(new String[0]);
	}

	@Implementation
	protected static String cloudGetPasswordByUser(String strUser) {
		return cloudUsers.get(strUser);
	}

	@Implementation
	protected static void cloudDeleteUser(String strUser) {
		cloudUsers.remove(strUser);
	}

	@Implementation
	protected static CloudAccountProfile getCloudProfile() {
		return cloudSignedIn ? new CloudAccountProfile() : null;
	}

	// ------------------------------------------------------------------ for the phone book

	/** A phone book contact now holds strNumber: each live call with that remote number takes its name. */
	static void nameCalls(String strNumber, String strName) {
		for (TalkData t : calls.values()) {
			if (t.m_iCallState != TalkData.CS_FINISHED && t.m_strRemoteUserName.equals(strNumber)) {
				t.m_strRemoteDisplayName = strName;
				TalkListenerManager.OnContactNameChange(copy(t));
			}
		}
	}

	// ------------------------------------------------------------------ helpers

	private static int callOut(boolean bSecurity, int nAccount, int nProtocol, String strNumber) {
		TalkData t = place(strNumber, nAccount, nProtocol, bSecurity, TalkData.CS_CONNECTING);
		if (t == null) {
			return -1;
		}
		TalkListenerManager.OnCalling(copy(t), 0);
		return t.m_iCallID;
	}

	private static TalkData place(String strNumber, int nAccount, int nProtocol, boolean bSecurity, int iState) {
		if (TextUtils.isEmpty(strNumber)) {
			return null;
		}
		TalkData t = new TalkData();
		t.m_iCallID = nextCallID++;
		t.m_iCallState = iState;
		t.m_strRemoteUserName = strNumber;
		t.m_strRemoteDisplayName = strNumber;
		t.m_iAccountID = nAccount;
		t.m_iProtocol = nProtocol;
		t.m_isCallEncrypt = bSecurity;
		calls.put(t.m_iCallID, t);
		return t;
	}

	private static void talk(TalkData t) {
		t.m_iCallState = TalkData.CS_TALKING;
		t.m_isTalking = true;
		t.m_isAudioTalking = true;
		TalkListenerManager.OnCallEstablish(copy(t));
	}

	private static void finish(TalkData t, int iReason, int iLogType) {
		t.m_iCallState = TalkData.CS_FINISHED;
		t.m_isTalking = false;
		t.m_isAudioTalking = false;
		ShadowContact.addCallLog(iLogType, t.m_strRemoteUserName);
		TalkListenerManager.OnFinish(t.m_iCallID, 0, iReason);
	}

	private static TalkData live(int callID) {
		TalkData t = calls.get(callID);
		return t == null || t.m_iCallState == TalkData.CS_FINISHED ? null : t;
	}

	private static int logType(int callID) {
		return incomingCalls.contains(callID) ? Contact.CLT_INCOMING : Contact.CLT_OUTGOING;
	}

	private static VideoWindow window(int windowHandle) {
		VideoWindow w = windows.get(windowHandle);
		if (w == null) {
			w = new VideoWindow();
			windows.put(windowHandle, w);
		}
		return w;
	}

	/** Each event and getCallData hand out a copy, as the engine makes a new object each time. */
	private static TalkData copy(TalkData t) {
		return ShadowContact.copy(t, TalkData.CREATOR);
	}

	private static void cloudSignIn() {
		cloudSignedIn = true;
		TalkListenerManager.OnCloudPhoneBookEnableChanged(true);
	}
}
