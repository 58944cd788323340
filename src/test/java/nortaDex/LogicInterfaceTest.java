/*
 * Checks call control and accounts in LogicInterface under Robolectric. It covers an outgoing call
 * from connecting to finished, and incoming calls that are answered, refused or missed. It also
 * covers display rotation feeding the captured orientation, plus SIP and cloud sign-in.
 * ShadowLogicInterface plays the remote side, while one Events recorder registered for every
 * listener type lets each test compare the exact order of the callbacks it caused.
 */
package nortaDex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogicInterfaceTest {

	/** Records each event that TalkListenerManager hands on, with the call's state where it has one. */
	static class Events implements TalkLogicEvent.CallOutEvent, TalkLogicEvent.CallEstablishEvent,
			TalkLogicEvent.CallFinishEvent, TalkLogicEvent.CallInEvent, TalkLogicEvent.CallDataChangedEvent,
			TalkLogicEvent.AccountEvent, TalkLogicEvent.CloudPhoneBookEvent {
		/**
		 * Kept in arrival order; tests compare whole lists, so an extra or reordered callback
		 * fails them.
		 */
		final List<String> log = new ArrayList<String>();

		public void OnConnecting(TalkData t) { log.add("connecting " + t.m_strRemoteUserName + " " + t.m_iCallState); }
		public void OnRingBack(TalkData t) { log.add("ringback " + t.m_iCallState); }
		public void OnCallEstablish(TalkData t) { log.add("establish " + t.m_iCallState); }
		public void OnCallFinish(int iCallID, int iCode, int iFinishType) { log.add("finish " + iFinishType); }
		public void OnCallFailed(int iCallID, int iCode, int iFinishType) { log.add("failed " + iFinishType); }
		public void OnIncomingCall(TalkData t) { log.add("incoming " + t.m_strRemoteUserName + " " + t.m_iCallState); }
		public void OnAutoAnswerCall(TalkData t) { log.add("autoanswer"); }
		public void OnMissCall(int iMissCall) { log.add("missed " + iMissCall); }
		public void OnCallDataChanged(int iCallID) { log.add("changed " + iCallID); }
		public void OnAccountStateChaned(int iAccountID, int state, int eProtocol) { log.add("account " + iAccountID + " " + state + " " + eProtocol); }
		public void OnCloudPhoneBookChanged() { log.add("cloud changed"); }
		public void OnCloudPhoneBookEnableChanged(boolean bEnable) { log.add("cloud " + bEnable); }
	}

	private final Events events = new Events();

	@Before
	public void setUp() {
		// Each listener type is set again per test, so the recorder of the current test instance
		// receives the events.
		TalkListenerManager.setCallOutEventListener(events);
		TalkListenerManager.setCallEstablish(events);
		TalkListenerManager.setCallFinish(events);
		TalkListenerManager.setIncomingCallListener(events);
		TalkListenerManager.setCallDataChangedListener(events);
		TalkListenerManager.setAccountEventListener(events);
		TalkListenerManager.setCloudPhoneBookEventListener(events);
	}

	@Test
	public void outgoingCallIsAnsweredAndHungUp() {
		// true asks for an encrypted call, which m_isCallEncrypt shows below.
		int id = LogicInterface.makeCall(LogicInterface.PROTOCOL_SIP, true, "1001");
		assertTrue(id > 0);
		TalkData t = LogicInterface.getCallData(id);
		assertEquals(TalkData.CS_CONNECTING, t.m_iCallState);
		assertEquals(LogicInterface.PROTOCOL_SIP, t.m_iProtocol);
		assertTrue(t.m_isCallEncrypt);

		ShadowLogicInterface.remoteAlert(id);
		assertEquals(TalkData.CS_RINGBACK, LogicInterface.getCallData(id).m_iCallState);
		ShadowLogicInterface.remoteAnswer(id);
		assertEquals(TalkData.CS_TALKING, LogicInterface.getCallData(id).m_iCallState);
		assertNotNull(LogicInterface.getCallStatistics(id));
		// After a local hangup the call's TalkData stays readable with m_bShutdownByLocal set,
		// while its statistics are gone.
		LogicInterface.hangup(id);

		t = LogicInterface.getCallData(id);
		assertEquals(TalkData.CS_FINISHED, t.m_iCallState);
		assertTrue(t.m_bShutdownByLocal);
		assertNull(LogicInterface.getCallStatistics(id));
		// Four callbacks in order, each seeing the state the call had just reached.
		assertEquals(Arrays.asList("connecting 1001 " + TalkData.CS_CONNECTING, "ringback " + TalkData.CS_RINGBACK,
				"establish " + TalkData.CS_TALKING, "finish " + TalkLogicEvent.CallFinishEvent.FR_NO_ERROR), events.log);

		// An empty number fails with -1, and an unknown id gives null call data.
		assertEquals(-1, LogicInterface.makeCall(LogicInterface.PROTOCOL_SIP, false, ""));
		assertNull(LogicInterface.getCallData(-1));
	}

	@Test
	public void incomingCallsAreAnsweredRefusedOrMissed() {
		// Zeroes the missed-call count so the final OnMissCall reports 1.
		Contact.resetMissCallCount();
		int answered = ShadowLogicInterface.remoteCall("2002");
		assertTrue(LogicInterface.answer(answered));
		// A call already answered cannot be answered again, and a refused call cannot be refused
		// twice.
		assertFalse(LogicInterface.answer(answered));
		LogicInterface.hold(answered);
		assertTrue(LogicInterface.getCallData(answered).m_bHold);
		LogicInterface.setDNDOn();
		assertTrue(LogicInterface.getCallData(answered).m_bDND);
		LogicInterface.setDNDOff();

		int refused = ShadowLogicInterface.remoteCall("2003");
		assertTrue(LogicInterface.refuseCall(refused));
		assertFalse(LogicInterface.refuseCall(refused));

		int missed = ShadowLogicInterface.remoteCall("2004");
		ShadowLogicInterface.remoteHangup(missed);
		// Answering fires establish; hold and the two DND toggles together fire one data-changed
		// event; refusal finishes with FR_REFUSED, and a remote hangup while ringing finishes with
		// FR_CANCELED followed by the missed count.
		assertEquals(Arrays.asList("incoming 2002 " + TalkData.CS_RINGING, "establish " + TalkData.CS_TALKING,
				"changed " + answered, "incoming 2003 " + TalkData.CS_RINGING,
				"finish " + TalkLogicEvent.CallFinishEvent.FR_REFUSED, "incoming 2004 " + TalkData.CS_RINGING,
				"finish " + TalkLogicEvent.CallFinishEvent.FR_CANCELED, "missed 1"), events.log);
		LogicInterface.hangup(answered);
	}

	@Test
	public void capturedOrientationFollowsTheDisplay() {
		Context app = RuntimeEnvironment.getApplication();
		// Init supplies the context the display rotation is read from.
		JavaInterface.getInstance().Init(app, new Handler(Looper.getMainLooper()));
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// A display at ROTATION_90 reaches the engine as 90 degrees.
		LogicInterface.UpdateCapturedOrientationAuto();
		assertEquals(90, ShadowLogicInterface.capturedOrientation);
	}

	@Test
	public void accountsAndCloudSignIn() {
		SipAccountProfile profile = new SipAccountProfile();
		LogicInterface.setSipProfile(1, profile);
		// The profile object is kept as given, so the same instance comes back.
		assertSame(profile, LogicInterface.getSipProfile(1));
		// Setting the profile registers account 1, and that is the first event recorded.
		assertEquals(ShadowLogicInterface.ACCOUNT_REGISTERED, LogicInterface.getSipAccountState(1));
		assertEquals("account 1 " + ShadowLogicInterface.ACCOUNT_REGISTERED + " "
				+ TalkLogicEvent.AccountEvent.VoipProtocolSip, events.log.get(0));

		assertTrue(LogicInterface.cloudLoginByUserAndPassword("alice", "secret", true));
		assertTrue(LogicInterface.cloudLoginByUserAndPassword("bob", "hidden", false));
		assertNotNull(LogicInterface.getCloudProfile());
		assertEquals("secret", LogicInterface.cloudGetPasswordByUser("alice"));
		// The password is kept only when the third argument is true; otherwise the stored password
		// reads as an empty string.
		assertEquals("", LogicInterface.cloudGetPasswordByUser("bob"));
		LogicInterface.cloudDeleteUser("alice");
		// Deleting a user removes it from the history, leaving the other sign-in.
		assertArrayEquals(new String[] {"bob"}, LogicInterface.cloudGetHistroyUserList());
		LogicInterface.cloudCancelLogin();
		assertNull(LogicInterface.getCloudProfile());
		// A sign-in with an empty user name is refused.
		assertFalse(LogicInterface.cloudLoginByUserAndPassword("", "x", true));
		// Each successful sign-in reports the cloud phone book enabled, and cancelling reports it
		// disabled.
		assertEquals(Arrays.asList("cloud true", "cloud true", "cloud false"), events.log.subList(1, 4));
	}
}
