/*
 * Keeps a registry of named shared-memory descriptors behind a Binder stub, creating them through
 * the native getShareMem and releasing them through closefd. createFD adds an entry only when the
 * name is new and the native call returns something other than -1. getFD and getShareMemorySize
 * only look entries up, while destoryShareMemory and destroyAll close them and drop them from the
 * list. Every method that touches mlistFd is synchronized on the instance, so concurrent Binder
 * calls reach the list one at a time. The static block loads the native library before any
 * instance can call either native method.
 */
package nortaDex;

import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MemoryService extends IMemoryService.Stub{

	/**
	 * One registry entry; fd stays -1 and name stays empty until createFD fills them after a
	 * successful native call.
	 */
	private class ShareMemory{
		public int fd=-1;
		public int size=0;
		public String name="";	
	}
	
	/**
	 * Created in the constructor; names in it stay unique because createFD rejects a name already
	 * present.
	 */
	List<ShareMemory> mlistFd=null;
	
	@Override
	public synchronized int createFD(String strName,int size)
	{
		//判断当前名字是否已经存在，不允许有相同名字的	
		ShareMemory objShareMemory=null;
		// A duplicate name returns -1 before any native allocation, the same value a native
		// failure yields, so callers cannot tell the two cases apart.
		for (int i=0;i<mlistFd.size();i++)
		{
			objShareMemory=mlistFd.get(i);
			if (objShareMemory.name.equals(strName))
			{
				//已经存在相同的名字
				return -1;
			}
		}
		//构建一个新的共享内存对象
		objShareMemory=new ShareMemory();
		
		int fd=getShareMem(strName,size);
		if (fd!=-1)
		{
			//fd有效
			objShareMemory.fd=fd;
			objShareMemory.size=size;
			objShareMemory.name=strName;
			//添加到列表中
			mlistFd.add(objShareMemory);
		}
		else
		{
			/**
			 * 申请共享内存失败
			 */
			Log.e("MemoryService","createFD failed!"+objShareMemory.name+" "+strName);
		}
		
		return fd;
	
	}
	
	public native int getShareMem(String strName,int size) ;
	public native void closefd(int fd) ;
	
	@Override
	public synchronized int getShareMemorySize(String strName) {	
		ShareMemory objShareMemory=null;
		for (int i=0;i<mlistFd.size();i++)
		{
			objShareMemory=mlistFd.get(i);
			if (objShareMemory.name.equals(strName))
			{
				return objShareMemory.size;
			}
		}
		
		// Returned both for an unknown name and for an entry created with size 0.
		return 0;
	}

	@Override
	public synchronized int getFD(String name, int size) {

		//查找已存在的同名共享内存
		ShareMemory objShareMemory=null;
		for (int i=0;i<mlistFd.size();i++)
		{
			objShareMemory=mlistFd.get(i);
			if (objShareMemory.name.equals(name))
			{
				//已经存在相同的名字
				return objShareMemory.fd;
			}
		}
		
		return -1;//此接口只为获得已创建的FD，不为创建
	}

	@Override
	public synchronized void destoryShareMemory(String name) {

		ShareMemory objShareMemory=null;
		for (int i=0;i<mlistFd.size();i++)
		{
			objShareMemory=mlistFd.get(i);
			if (objShareMemory.name.equals(name))
			{
				closefd(objShareMemory.fd);
				// The break is needed because remove shifts later entries down one index; since
				// names are unique, at most one entry can match.
				mlistFd.remove(i);
				break;
			}
		}
	}

	/**
	 * Closes every descriptor still in the list, for the hosting service's onDestroy.
	 */
	public synchronized void destroyAll() {
		for (int i=0;i<mlistFd.size();i++)
		{
			closefd(mlistFd.get(i).fd);
		}
		mlistFd.clear();
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	static {   
        System.loadLibrary("memoryService");  
    }   

	public MemoryService()
	{
		super();
		mlistFd=new ArrayList<ShareMemory>();
	}

}
