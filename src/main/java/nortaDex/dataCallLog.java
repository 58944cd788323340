/*
 * Plain holder for one call log entry, with no behaviour.
 */
package nortaDex;

public class dataCallLog {

	/** One of Contact's CLT_ flags. */
	public int m_iType;

	/** The remote number. */
	public String m_strNum;

	/**通话记录的原生数据*/
	public long m_nativeData;
}
