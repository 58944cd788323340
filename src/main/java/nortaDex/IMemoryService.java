/*
 * Shared memory regions are named by string, so service and client agree on names. The Stub
 * registers itself under DESCRIPTOR, letting asInterface return that same object through
 * queryLocalInterface.
 */
package nortaDex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Shared memory descriptors kept by name, served by ShareMemoryServer and used by JavaInterface.
 */
public interface IMemoryService extends IInterface {

	public int createFD(String strName,int size);

	public int getFD(String name, int size);

	public int getShareMemorySize(String strName);

	public void destoryShareMemory(String name);

	/**
	 * Binder side of the service. A client in the same process gets the service itself back from
	 * the IBinder that the connection hands it.
	 */
	public static abstract class Stub extends Binder implements IMemoryService {

		private static final String DESCRIPTOR = "nortaDex.IMemoryService";

		public Stub()
		{
			// Must run in the constructor so queryLocalInterface finds this object under
			// DESCRIPTOR.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder or one that does not hold this interface.
		 */
		public static IMemoryService asInterface(IBinder obj)
		{
			if (null == obj)
			{
				return null;
			}
			return (IMemoryService)obj.queryLocalInterface(DESCRIPTOR);
		}
	}
}
