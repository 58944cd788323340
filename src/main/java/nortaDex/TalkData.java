/*
 * Parcelable snapshot of one call: its id, its state (one of the CS_ constants), the remote names,
 * the account, the protocol and a set of boolean flags. writeToParcel and the Parcel constructor
 * must stay in step field by field, with each boolean carried as one byte, and CREATOR rebuilds
 * instances through that constructor. Print writes most of the fields to the verbose log.
 */
package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class TalkData implements Parcelable {
	
	/**
	 * Call-state codes for m_iCallState, from CS_UNKNOWN at -1 through CS_RINGING at 5; nothing in
	 * this class checks them, so any int survives a round trip through a Parcel.
	 */
	public static final int CS_UNKNOWN = -1;
	public static final int CS_UNPLACED = 0;
	public static final int CS_CONNECTING = 1;
	public static final int CS_RINGBACK = 2;
	public static final int CS_TALKING = 3;
	public static final int CS_FINISHED = 4;
	public static final int CS_RINGING = 5;
	
	/**通话唯一ID*/
	public int m_iCallID;
	
	/** 当前通话状态 */
	public int m_iCallState;
	
	/** 远端用户名 */
	public String m_strRemoteUserName;
	/** 远端显示名称 */
	public String m_strRemoteDisplayName;
	/** 通话所用账号的ID */
	public int m_iAccountID;
	public int m_iProtocol;
    /** 是否在通话中*/
	public boolean m_isTalking;
	/** 是否在进行视频通话*/
	public boolean m_isVideoTalking;
	/** 是否在进行音频通话*/	
	public boolean m_isAudioTalking;
	/** 是否进行加密 */
	public boolean m_isCallEncrypt;
	/** 本地是否静音  */
	public boolean m_bMute;
	/** 是否保持  */
	public boolean m_bHold;
	/** 是否为免打扰模式 */
	public boolean m_bDND;
	/** 是否由本地挂断 */
	public boolean m_bShutdownByLocal;
	
	public TalkData()
	{
	}
	
	public void Print()
	{
		Log.v("TalkData", "callID:" + m_iCallID +" CallState:"+m_iCallState);		
		Log.v("TalkData", "RemoteUserName:" + m_strRemoteUserName +" RemoteDisplayName:"+m_strRemoteDisplayName);		
		Log.v("TalkData", "AccountID:" + m_iAccountID +" isTalking:"+m_isTalking);
		Log.v("TalkData", "isVideoTalking:" + m_isVideoTalking +" isAudioTalking:"+m_isAudioTalking);
		Log.v("TalkData", "isCallEncrypt:" + m_isCallEncrypt +" bMute:"+m_bMute);
		Log.v("TalkData", "bHold:" + m_bHold +" bDND:"+m_bDND);
	}
	
	/**
	 * Field order must match writeToParcel exactly: id, call state, two names, account, protocol,
	 * then eight flag bytes.
	 */
	public TalkData(Parcel sourse) 
	{
		m_iCallID=sourse.readInt();
		m_iCallState=sourse.readInt();
		// readString returns null when null was written, so either name can be null after
		// unparceling.
		m_strRemoteUserName=sourse.readString();		
		m_strRemoteDisplayName=sourse.readString();
		m_iAccountID=sourse.readInt();		
		m_iProtocol=sourse.readInt();
		// Any nonzero byte reads as true and only 0 gives false, while writeToParcel only ever
		// emits 1 or 0.
		if (sourse.readByte()==0) m_isTalking=false; else m_isTalking=true;
		if (sourse.readByte()==0) m_isVideoTalking=false; else m_isVideoTalking=true;
		if (sourse.readByte()==0) m_isAudioTalking=false; else m_isAudioTalking=true;
		if (sourse.readByte()==0) m_isCallEncrypt=false; else m_isCallEncrypt=true;
		if (sourse.readByte()==0) m_bMute=false; else m_bMute=true;
		if (sourse.readByte()==0) m_bHold=false; else m_bHold=true;
		if (sourse.readByte()==0) m_bDND=false; else m_bDND=true;
		if (sourse.readByte()==0) m_bShutdownByLocal=false; else m_bShutdownByLocal=true;
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(m_iCallID);
		dest.writeInt(m_iCallState);
		dest.writeString(m_strRemoteUserName);
		dest.writeString(m_strRemoteDisplayName);
		dest.writeInt(m_iAccountID);
		dest.writeInt(m_iProtocol);
		// Each flag goes out as one byte, 1 for true and 0 for false, in the same order the Parcel
		// constructor reads them back; a muted call, for example, writes 1 in the fifth flag byte.
		dest.writeByte((byte)(m_isTalking?1:0));           
		dest.writeByte((byte)(m_isVideoTalking?1:0));
		dest.writeByte((byte)(m_isAudioTalking?1:0));
		dest.writeByte((byte)(m_isCallEncrypt?1:0));
		dest.writeByte((byte)(m_bMute?1:0));
		dest.writeByte((byte)(m_bHold?1:0));
		dest.writeByte((byte)(m_bDND?1:0));
		dest.writeByte((byte)(m_bShutdownByLocal?1:0));
	}
	
	public static final Creator<TalkData> CREATOR = new Creator<TalkData>()
	{
		public TalkData createFromParcel(Parcel in)
		{
			return new TalkData(in);
		}
		public TalkData[] newArray(int size)
		{
			return new TalkData[size];
		}
	};

}
