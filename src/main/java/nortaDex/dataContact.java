/*
 * Parcelable contact record holding a display name, an array of PhoneNumPair numbers, a group mask
 * and a long of native data. writeToParcel writes the number count before the typed array, and the
 * Parcel constructor reads that count first to size the array that readTypedArray then fills, so
 * both must keep the same order.
 */
package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;

public class dataContact implements Parcelable
{
	public String m_strDisplayName;
	public PhoneNumPair[] m_listNumber;
	public int m_mskGroup;

	/**联系人的原生数据*/
	public long m_nativeData;
	
	
	public dataContact() 
	{
		
	}
	
	public dataContact(Parcel sourse)
	{
		m_strDisplayName=sourse.readString();
		
		int iNumberCount=sourse.readInt();
		m_listNumber=new PhoneNumPair[iNumberCount];
		sourse.readTypedArray(m_listNumber, PhoneNumPair.CREATOR);
		
		m_mskGroup=sourse.readInt();
		m_nativeData = sourse.readLong();
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(m_strDisplayName);
		
		// m_listNumber must be set before writing; an empty array is accepted and writes a count
		// of 0.
		int iNumberCount=m_listNumber.length;
		dest.writeInt(iNumberCount);
		dest.writeTypedArray(m_listNumber, PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeInt(m_mskGroup);
		dest.writeLong(m_nativeData);
		
	}
	
	public static final Creator<dataContact> CREATOR = new Creator<dataContact>()
	{
		public dataContact createFromParcel(Parcel in)
		{
			return new dataContact(in);
		}
		public dataContact[] newArray(int size)
		{
			return new dataContact[size];
		}
	};

	 
};
