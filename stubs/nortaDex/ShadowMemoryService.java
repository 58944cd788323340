/*
 * One static map holds regions for all instances; numbers never restart.
 */
package nortaDex;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine behind MemoryService (ashmem on a device): getShareMem keeps a
 * region of the asked size under a new descriptor number, closefd releases it.
 */
@Implements(MemoryService.class)
public class ShadowMemoryService {

	private static final Map<Integer, byte[]> regions = new HashMap<Integer, byte[]>();
	private static int nextFd = 1;

	@Implementation
	protected int getShareMem(String strName, int size) {
		if (size <= 0) {
			return -1;
		}
		regions.put(nextFd, new byte[size]);
		return nextFd++;
	}

	@Implementation
	protected void closefd(int fd) {
		regions.remove(fd);
	}
}
