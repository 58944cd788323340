/*
 * Plain data holder with public fields only and no behaviour.
 */
package nortaDex;

/**
 * One phone book search result: its PBDT_ type and the native handle that Contact's to*
 * converters, update and delete take.
 */
public class PhoneBookData {

	public int m_iDataType;

	public long m_nativeData;
}
