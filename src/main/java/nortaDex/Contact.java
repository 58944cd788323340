/*
 * Gives Java access to a native phonebook. It defines constants for data kinds, error codes and
 * call-log types, and static native methods that search, add, update and delete contacts,
 * conference contacts and call logs. Native records are referred to by long handles, and the toX
 * methods turn a handle into its Java data object.
 */
package nortaDex;

public class Contact {
	
	/*
	 * call log type
	 */
	public enum CallLogType {
		/**
		 * The enum ordinals run 0 to 4, so they do not equal the int CLT_ flags of the same name
		 * below, where CLT_OUTGOING is 1. A conversion between the two cannot use ordinal()
		 * directly.
		 */
		CLT_OUTGOING, 			//呼出,
		CLT_INCOMING, 			//来电
		CLT_MISSCALL, 			//未接
		CLT_CONFERENCE, 		       //会议
		CLT_ALL, 				
	}
	
	/*
	 * phonebook데이터의 형식
	 */
	public static final int PBDT_UNKNOW 			       = 0;
	/**
	 * Each data kind is a separate bit (1, 2, 4, 8, 0x100, 0x200), so several kinds can be
	 * combined with OR and tested with AND.
	 */
	public static final int PBDT_CALL_LOG 			       = 0x00000001;
	public static final int PBDT_CONFERENCE_LOG	 = 0x00000002;
	
	public static final int PBDT_CONTACT 			= 0x00000004;
	public static final int PBDT_CONFERENCE_CONTACT 	= 0x00000008;
	
	public static final int PBDT_LDAP_CONTACE 	= 0x00000100;
	public static final int PBDT_CLOUD_CONTACE     = 0x00000200;

	/*
	 * 에라도형
	 */
	public static final int PBE_SUCCESS 				= 0;
	/**
	 * Zero means success; each nonzero value names one failure.
	 */
	public static final int PBE_ALREAD_EXIST 			= 1;  // 이미 존재
	public static final int PBE_DATA_FULL 			= 2;  // 보존개수가 충만됨
	public static final int PBE_NOT_FOUND 			= 3;  // 해당데이터가 존재하지 않음
	
	/*
	 * callLog 형태
	 */
	public static final int CLT_UNKNOW 				= 0;	
	public static final int CLT_OUTGOING 			= (1 << 0);   		// 바깥으로 진행하는 통화 // Dialed call
	public static final int CLT_INCOMING 			= (1 << 1);   		// 들어오는 전화 //received call
	public static final int CLT_MISSCALL 			= (1 << 2);   		// 부재중전화
	public static final int CLT_CONFERENCE 			= (1 << 3);   		//회의
	/**
	 * OR of the four flags: 1|2|4|8 = 15.
	 */
	public static final int CLT_ALL                                       =(CLT_OUTGOING|CLT_INCOMING|CLT_MISSCALL|CLT_CONFERENCE);


	void test(boolean aa, byte bb, char cc, short dd, int ee, long ff, float gg, double hh){
		
	}
	
	static public native int getErrorCode();
	/**
	 * These take the same long handle that updateContact, deleteContact and the conference
	 * variants receive.
	 */
	static public native dataContact toContactData(long dataPtr);
	static public native dataConferenceContact toConferenceContactData(long dataPtr);
	static public native dataCallLog toCallLog(long dataPtr);
	static public native dataConferenceLog toConferenceLog(long dataPtr);
	
	static public native PhoneBookData[] searchContact(String keyWord);
	static public native PhoneBookData[] searchContactList(String keyWord);
	static public native dataContact searchContactByName(String name);
	static public native dataContact searchContactByNumber(String address);
	static public native PhoneBookData[] searchLocalContact(String number);
	static public native dataConferenceContact searchConferenceContactByName(String name);
    static public native PhoneBookData[] searchLdapContact(String name);
	static public native PhoneBookData[] searchCallLog(int type, String keyWord);
	
	static public native boolean addContact(dataContact task);
	/**
	 * Takes both the existing record's handle and the new data that replaces it.
	 */
	static public native boolean updateContact(long dataPtr, dataContact task);
	static public native boolean deleteContact(long dataPtr);
	static public native void deleteAllContact();
	
	static public native boolean addConferenceContact(dataConferenceContact task);
	static public native boolean updateConferenceContact(long dataPtr, dataConferenceContact task);
	static public native void deleteConferenceContact(long dataPtr);
    
	static public native void deleteCallLog(long id);
	static public native void deleteAllCallLog(int type);
    static public native void deleteConferenceCallLog(long id);
    static public native void resetMissCallCount();

    static public native boolean isCloudContactAvaliable();
    static public native PhoneBookData[] searchCloudContact(String name);
}
