/*
 * Plain holder for one conference contact, with no behaviour.
 */
package nortaDex;

public class dataConferenceContact {

	public String m_strDisplayName;

	/**会议联系人的原生数据*/
	public long m_nativeData;
}
