/*
 * Parcelable holder for one phone number and its integer type; the Parcel constructor reads the
 * int and then the string, in the same order writeToParcel writes them, and CREATOR rebuilds
 * instances through that constructor.
 */
package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneNumPair implements Parcelable  {
	
	public int m_iType;
	public String m_strNum;
	
	public PhoneNumPair()
	{
		
	}

	public PhoneNumPair(Parcel sourse)
	{
		m_iType=sourse.readInt();
		m_strNum=sourse.readString();
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(m_iType);
		dest.writeString(m_strNum);
	}
	
	public static final Creator<PhoneNumPair> CREATOR = new Creator<PhoneNumPair>()
	{
		public PhoneNumPair createFromParcel(Parcel in)
		{
			return new PhoneNumPair(in);
		}
		public PhoneNumPair[] newArray(int size)
		{
			return new PhoneNumPair[size];
		}
	};
}
