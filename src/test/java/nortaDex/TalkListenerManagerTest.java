/*
 * Sets TalkListenerManager's static incoming-call listener to none, then a recording listener,
 * then one that throws, and calls OnIncomingCall under each.
 */
package nortaDex;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalkListenerManagerTest {

	@Test
	public void eventsGoToTheListenerSetOrAreDropped() {
		TalkData t = new TalkData();
		// The call below passes only if a missing listener is skipped rather than dereferenced.
		TalkListenerManager.setIncomingCallListener(null);
		TalkListenerManager.OnIncomingCall(t, 0);

		LogicInterfaceTest.Events events = new LogicInterfaceTest.Events();
		TalkListenerManager.setIncomingCallListener(events);
		t.m_strRemoteUserName = "3003";
		TalkListenerManager.OnIncomingCall(t, 1);
		TalkListenerManager.OnIncomingCall(t, 2);
		assertEquals(Arrays.asList("autoanswer", "incoming 3003 0"), events.log);

		TalkListenerManager.setIncomingCallListener(new LogicInterfaceTest.Events() {
			@Override
			public void OnIncomingCall(TalkData call) {
				throw new IllegalStateException("listener failed");
			}
		});
		// No exception is expected here, so this line passes only if OnIncomingCall keeps the
		// listener's IllegalStateException from reaching the test.
		TalkListenerManager.OnIncomingCall(t, 0);
	}
}
