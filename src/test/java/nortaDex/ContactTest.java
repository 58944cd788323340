/*
 * Checks the phone book through Contact's static API under Robolectric. It covers adding, finding,
 * updating and deleting contacts with their error codes, call logs filtered by CLT_ flags and a
 * number query, and renaming a live call when its number gains a contact. It also round-trips
 * dataContact through a Parcel. setUp empties contacts and call logs before registering the change
 * counter, so those deletions never count.
 */
package nortaDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	/**
	 * Only successful adds, updates and deletes are expected to raise this count.
	 */
	private int changes;

	@Before
	public void setUp() {
		Contact.deleteAllContact();
		Contact.deleteAllCallLog(Contact.CLT_ALL);
		TalkListenerManager.setPhoneBookEventListener(new TalkLogicEvent.PhoneBookEvent() {
			public void OnPhoneBookChanged() {
				changes++;
			}
		});
	}

	/**
	 * The i-th number gets type i and the group mask is 3, so round trips can check both.
	 */
	private static dataContact contact(String name, String... numbers) {
		dataContact c = new dataContact();
		c.m_strDisplayName = name;
		c.m_listNumber = new PhoneNumPair[numbers.length];
		for (int i = 0; i < numbers.length; i++) {
			c.m_listNumber[i] = new PhoneNumPair();
			c.m_listNumber[i].m_iType = i;
			c.m_listNumber[i].m_strNum = numbers[i];
		}
		c.m_mskGroup = 3;
		return c;
	}

	@Test
	public void contactsAreAddedFoundUpdatedAndDeleted() {
		assertTrue(Contact.addContact(contact("Alice", "1001", "1002")));
		assertTrue(Contact.addContact(contact("Bob", "2001", "2002")));
		// A second contact with an existing display name is rejected and sets PBE_ALREAD_EXIST.
		assertFalse(Contact.addContact(contact("Alice", "3001")));
		assertEquals(Contact.PBE_ALREAD_EXIST, Contact.getErrorCode());

		assertEquals("1002", Contact.searchContactByName("Alice").m_listNumber[1].m_strNum);
		assertEquals("Bob", Contact.searchContactByNumber("2002").m_strDisplayName);
		assertEquals(1, Contact.searchLocalContact("1001").length);
		// The query 200 matches only the second contact; its handle goes back through
		// toContactData to a full contact.
		PhoneBookData[] found = Contact.searchContact("200");
		assertEquals(1, found.length);
		assertEquals(Contact.PBDT_CONTACT, found[0].m_iDataType);
		dataContact bob = Contact.toContactData(found[0].m_nativeData);
		assertEquals("Bob", bob.m_strDisplayName);

		bob.m_listNumber[0].m_strNum = "2009";
		// Updating by native handle replaces the numbers, so the old first number no longer finds
		// the contact.
		assertTrue(Contact.updateContact(bob.m_nativeData, bob));
		assertEquals("Bob", Contact.searchContactByNumber("2009").m_strDisplayName);
		assertNull(Contact.searchContactByNumber("2001"));

		assertTrue(Contact.deleteContact(bob.m_nativeData));
		assertFalse(Contact.deleteContact(bob.m_nativeData));
		assertEquals(Contact.PBE_NOT_FOUND, Contact.getErrorCode());
		assertFalse(Contact.updateContact(bob.m_nativeData, bob));
		assertEquals(0, Contact.searchContact("Bob").length);
		// Four changes: two successful adds, one update and one delete; the rejected add, second
		// delete and failed update add nothing.
		assertEquals(4, changes);
	}

	@Test
	public void endedCallsShowUnderTheirOwnCallLogType() {
		int out = LogicInterface.makeCall(LogicInterface.PROTOCOL_SIP, false, "5001");
		LogicInterface.hangup(out);
		// An incoming call hung up by the remote before anyone answers is logged as missed.
		ShadowLogicInterface.remoteHangup(ShadowLogicInterface.remoteCall("5002"));

		PhoneBookData[] outgoing = Contact.searchCallLog(Contact.CLT_OUTGOING, "");
		assertEquals(1, outgoing.length);
		assertEquals(Contact.PBDT_CALL_LOG, outgoing[0].m_iDataType);
		assertEquals("5001", Contact.toCallLog(outgoing[0].m_nativeData).m_strNum);
		// Types combine with OR, and the query narrows to matching numbers; an outgoing query for
		// 5002 finds nothing because that call was incoming.
		PhoneBookData[] missed = Contact.searchCallLog(Contact.CLT_MISSCALL | Contact.CLT_INCOMING, "500");
		assertEquals(1, missed.length);
		assertEquals("5002", Contact.toCallLog(missed[0].m_nativeData).m_strNum);
		assertEquals(0, Contact.searchCallLog(Contact.CLT_OUTGOING, "5002").length);
	}

	@Test
	public void contactForALiveCallRenamesIt() {
		final List<String> names = new ArrayList<String>();
		TalkListenerManager.setCallContactNameListener(new TalkLogicEvent.CallContactNameEvent() {
			public void OnContactNameChange(TalkData t) {
				names.add(t.m_iCallID + " " + t.m_strRemoteDisplayName);
			}
		});
		int id = LogicInterface.makeCall(LogicInterface.PROTOCOL_SIP, false, "6001");
		// A new contact holding the live call's number renames the call and fires
		// OnContactNameChange once.
		Contact.addContact(contact("Carol", "6000", "6001"));
		assertEquals("Carol", LogicInterface.getCallData(id).m_strRemoteDisplayName);
		assertEquals(1, names.size());
		assertEquals(id + " Carol", names.get(0));
		LogicInterface.hangup(id);
	}

	@Test
	public void dataContactParcelRoundTrip() {
		dataContact c = contact("Dave", "7001", "7002");
		c.m_nativeData = 42;
		Parcel p = Parcel.obtain();
		c.writeToParcel(p, 0);
		// The read position must be rewound before createFromParcel reads back what writeToParcel
		// wrote.
		p.setDataPosition(0);
		dataContact back = dataContact.CREATOR.createFromParcel(p);
		p.recycle();
		assertEquals("Dave", back.m_strDisplayName);
		assertEquals(2, back.m_listNumber.length);
		assertEquals(1, back.m_listNumber[1].m_iType);
		assertEquals("7002", back.m_listNumber[1].m_strNum);
		assertEquals(3, back.m_mskGroup);
		assertEquals(42, back.m_nativeData);
	}
}
