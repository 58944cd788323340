/*
 * Keeps contacts and conference contacts as copies under handles drawn from one counter that call
 * logs share, and hands contact lookups back as copies, so later edits on either side do not reach
 * the other. Single lookups, adds, updates and single deletes leave their outcome in errorCode for
 * getErrorCode: PBE_SUCCESS, PBE_NOT_FOUND, or PBE_ALREAD_EXIST when an add meets a display name
 * already held. searchContact matches a keyword inside the name or any number, while
 * searchContactByNumber and searchLocalContact need the whole number. Call logs match when their
 * type shares a bit with the asked type and their number holds the keyword. Adding or updating a
 * contact also gives its name to each live call in ShadowLogicInterface that has one of its
 * numbers, and each change fires the phone book event.
 */
package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native phone book behind Contact: contacts, conference contacts and call logs
 * kept in memory under handles, each change reported through TalkListenerManager.OnPhoneBookEvent.
 * The talk engine's stand-in adds a call log for each call that ends. The LDAP and cloud
 * directories are servers this machine lacks: nothing fills them, so their searches find nothing.
 * It holds no conference logs.
 */
@Implements(Contact.class)
public class ShadowContact {

	private static final Map<Long, dataContact> contacts = new LinkedHashMap<Long, dataContact>();
	private static final Map<Long, dataConferenceContact> conferenceContacts = new LinkedHashMap<Long, dataConferenceContact>();
	private static final Map<Long, dataCallLog> callLogs = new LinkedHashMap<Long, dataCallLog>();
	private static long nextHandle = 1;
	private static int errorCode = Contact.PBE_SUCCESS;

	@Implementation
	protected static int getErrorCode() {
		return errorCode;
	}

	// ------------------------------------------------------------------ contacts

	@Implementation
	protected static dataContact toContactData(long dataPtr) {
		return found(copy(contacts.get(dataPtr)));
	}

	@Implementation
	protected static PhoneBookData[] searchContact(String keyWord) {
		List<PhoneBookData> result = new ArrayList<PhoneBookData>();
		for (dataContact c : contacts.values()) {
			if (c.m_strDisplayName.contains(keyWord) || holds(c, keyWord, false)) {
				result.add(data(Contact.PBDT_CONTACT, c.m_nativeData));
			}
		}
		return result.toArray(new PhoneBookData[0]);
	}

	@Implementation
	protected static PhoneBookData[] searchContactList(String keyWord) {
		return searchContact(keyWord);
	}

	@Implementation
	protected static dataContact searchContactByName(String name) {
		for (dataContact c : contacts.values()) {
			if (c.m_strDisplayName.equals(name)) {
				return found(copy(c));
			}
		}
		return found(null);
	}

	@Implementation
	protected static dataContact searchContactByNumber(String address) {
		for (dataContact c : contacts.values()) {
			if (holds(c, address, true)) {
				return found(copy(c));
			}
		}
		return found(null);
	}

	@Implementation
	protected static PhoneBookData[] searchLocalContact(String number) {
		List<PhoneBookData> result = new ArrayList<PhoneBookData>();
		for (dataContact c : contacts.values()) {
			if (holds(c, number, true)) {
				result.add(data(Contact.PBDT_CONTACT, c.m_nativeData));
			}
		}
		return result.toArray(new PhoneBookData[0]);
	}

	@Implementation
	protected static boolean addContact(dataContact task) {
		if (searchContactByName(task.m_strDisplayName) != null) {
			errorCode = Contact.PBE_ALREAD_EXIST;
			return false;
		}
		keep(task, nextHandle++);
		return true;
	}

	@Implementation
	protected static boolean updateContact(long dataPtr, dataContact task) {
		if (!contacts.containsKey(dataPtr)) {
			errorCode = Contact.PBE_NOT_FOUND;
			return false;
		}
		keep(task, dataPtr);
		return true;
	}

	@Implementation
	protected static boolean deleteContact(long dataPtr) {
		return removed(contacts.remove(dataPtr));
	}

	@Implementation
	protected static void deleteAllContact() {
		contacts.clear();
		changed();
	}

	// ------------------------------------------------------------------ conference contacts

	@Implementation
	protected static dataConferenceContact toConferenceContactData(long dataPtr) {
		return found(copy(conferenceContacts.get(dataPtr)));
	}

	@Implementation
	protected static dataConferenceContact searchConferenceContactByName(String name) {
		for (dataConferenceContact c : conferenceContacts.values()) {
			if (c.m_strDisplayName.equals(name)) {
				return found(copy(c));
			}
		}
		return found(null);
	}

	@Implementation
	protected static boolean addConferenceContact(dataConferenceContact task) {
		if (searchConferenceContactByName(task.m_strDisplayName) != null) {
			errorCode = Contact.PBE_ALREAD_EXIST;
			return false;
		}
		keep(task, nextHandle++);
		return true;
	}

	@Implementation
	protected static boolean updateConferenceContact(long dataPtr, dataConferenceContact task) {
		if (!conferenceContacts.containsKey(dataPtr)) {
			errorCode = Contact.PBE_NOT_FOUND;
			return false;
		}
		keep(task, dataPtr);
		return true;
	}

	@Implementation
	protected static void deleteConferenceContact(long dataPtr) {
		removed(conferenceContacts.remove(dataPtr));
	}

	// ------------------------------------------------------------------ call logs

	/** A call that the talk engine's stand-in ended. */
	static void addCallLog(int iType, String strNumber) {
		dataCallLog log = new dataCallLog();
		log.m_iType = iType;
		log.m_strNum = strNumber;
		log.m_nativeData = nextHandle++;
		callLogs.put(log.m_nativeData, log);
		changed();
	}

	@Implementation
	protected static dataCallLog toCallLog(long dataPtr) {
		return found(callLogs.get(dataPtr));
	}

	@Implementation
	protected static PhoneBookData[] searchCallLog(int type, String keyWord) {
		List<PhoneBookData> result = new ArrayList<PhoneBookData>();
		for (dataCallLog log : callLogs.values()) {
			if ((log.m_iType & type) != 0 && log.m_strNum.contains(keyWord)) {
				result.add(data(Contact.PBDT_CALL_LOG, log.m_nativeData));
			}
		}
		return result.toArray(new PhoneBookData[0]);
	}

	@Implementation
	protected static void deleteCallLog(long id) {
		removed(callLogs.remove(id));
	}

	@Implementation
	protected static void deleteAllCallLog(int type) {
		for (Iterator<dataCallLog> it = callLogs.values().iterator(); it.hasNext();) {
			if ((it.next().m_iType & type) != 0) {
				it.remove();
			}
		}
		changed();
	}

	@Implementation
	protected static void resetMissCallCount() {
		ShadowLogicInterface.missCount = 0;
	}

	// ------------------------------------------------------------------ what this machine lacks

	@Implementation
	protected static dataConferenceLog toConferenceLog(long dataPtr) {
		return found(null);
	}

	@Implementation
	protected static void deleteConferenceCallLog(long id) {
		errorCode = Contact.PBE_NOT_FOUND;
	}

	@Implementation
	protected static PhoneBookData[] searchLdapContact(String name) {
		return new PhoneBookData[0];
	}

	@Implementation
	protected static boolean isCloudContactAvaliable() {
		return ShadowLogicInterface.cloudSignedIn;
	}

	@Implementation
	protected static PhoneBookData[] searchCloudContact(String name) {
		return new PhoneBookData[0];
	}

	// ------------------------------------------------------------------ helpers

	/** Keeps a copy of the contact under the handle; live calls with one of its numbers take its name. */
	private static void keep(dataContact task, long handle) {
		dataContact c = copy(task);
		c.m_nativeData = handle;
		contacts.put(handle, c);
		errorCode = Contact.PBE_SUCCESS;
		for (PhoneNumPair number : c.m_listNumber) {
			ShadowLogicInterface.nameCalls(number.m_strNum, c.m_strDisplayName);
		}
		changed();
	}

	private static void keep(dataConferenceContact task, long handle) {
		dataConferenceContact c = copy(task);
		c.m_nativeData = handle;
		conferenceContacts.put(handle, c);
		errorCode = Contact.PBE_SUCCESS;
		changed();
	}

	private static boolean removed(Object entry) {
		if (entry == null) {
			errorCode = Contact.PBE_NOT_FOUND;
			return false;
		}
		errorCode = Contact.PBE_SUCCESS;
		changed();
		return true;
	}

	private static <T> T found(T entry) {
		errorCode = entry == null ? Contact.PBE_NOT_FOUND : Contact.PBE_SUCCESS;
		return entry;
	}

	private static boolean holds(dataContact c, String number, boolean whole) {
		for (PhoneNumPair pair : c.m_listNumber) {
			if (whole ? pair.m_strNum.equals(number) : pair.m_strNum.contains(number)) {
				return true;
			}
		}
		return false;
	}

	private static PhoneBookData data(int iType, long handle) {
		PhoneBookData d = new PhoneBookData();
		d.m_iDataType = iType;
		d.m_nativeData = handle;
		return d;
	}

	/** A copy through the object's own Parcel code, so the caller's object stays its own. */
	static <T extends Parcelable> T copy(T c, Parcelable.Creator<T> creator) {
		if (c == null) {
			return null;
		}
		Parcel p = Parcel.obtain();
		c.writeToParcel(p, 0);
		p.setDataPosition(0);
		T back = creator.createFromParcel(p);
		p.recycle();
		return back;
	}

	private static dataContact copy(dataContact c) {
		return copy(c, dataContact.CREATOR);
	}

	private static dataConferenceContact copy(dataConferenceContact c) {
		if (c == null) {
			return null;
		}
		dataConferenceContact back = new dataConferenceContact();
		back.m_strDisplayName = c.m_strDisplayName;
		back.m_nativeData = c.m_nativeData;
		return back;
	}

	private static void changed() {
		TalkListenerManager.OnPhoneBookEvent();
	}
}
