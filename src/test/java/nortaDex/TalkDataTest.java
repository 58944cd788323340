/*
 * Checks that a TalkData written to an Android Parcel and read back through TalkData.CREATOR keeps
 * each field set here; Robolectric supplies a working Parcel on the JVM.
 */
package nortaDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalkDataTest {

	@Test
	public void parcelRoundTripKeepsEveryField() {
		TalkData t = new TalkData();
		t.m_iCallID = 7;
		t.m_iCallState = TalkData.CS_TALKING;
		t.m_strRemoteUserName = "1001";
		t.m_strRemoteDisplayName = "Alice";
		t.m_iAccountID = 2;
		t.m_isVideoTalking = true;
		t.m_bHold = true;
		t.m_bDND = true;
		t.m_iProtocol = 1;
		t.m_bShutdownByLocal = true;

		Parcel p = Parcel.obtain();
		t.writeToParcel(p, 0);
		// Writing leaves the position at the end of the data, so it is rewound to 0 for
		// createFromParcel to read from the first field.
		p.setDataPosition(0);
		TalkData back = TalkData.CREATOR.createFromParcel(p);
		p.recycle();

		assertEquals(7, back.m_iCallID);
		assertEquals("1001", back.m_strRemoteUserName);
		assertEquals("Alice", back.m_strRemoteDisplayName);
		assertEquals(2, back.m_iAccountID);
		assertTrue(back.m_isVideoTalking);
		assertTrue(back.m_bHold);
		assertTrue(back.m_bDND);
		// These two fields are never set above, so they must come back as their default false.
		assertFalse(back.m_isTalking);
		assertFalse(back.m_bMute);
		assertEquals(TalkData.CS_TALKING, back.m_iCallState);
		assertEquals(1, back.m_iProtocol);
		assertTrue(back.m_bShutdownByLocal);
	}
}
