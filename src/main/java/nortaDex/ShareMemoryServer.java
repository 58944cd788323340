/*
 * Android Service that hosts a single MemoryService: onCreate builds it, onBind hands that same
 * instance to every client as its binder, and onDestroy closes all of its descriptors through
 * destroyAll. The other lifecycle callbacks only log and defer to Service.
 */
package nortaDex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ShareMemoryServer extends Service {
	
	MemoryService mMemService=null;
	
	@Override
	public IBinder onBind(Intent intent) {
		
		// Both branches only log; the field is returned either way.
		if (null==mMemService)
		{
			Log.d("MessengerService","mMemService is null");	
		}
		else
		{
			Log.d("MessengerService","Onbind");	
		}
		return mMemService;
	}
	@Override
	public void onCreate() {
		Log.d("MessengerService","onCreate");
		mMemService=new MemoryService();
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("MessengerService","onStart");
		
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("MessengerService","onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		Log.d("MessengerService","onDestroy");
		mMemService.destroyAll();
		super.onDestroy();
	}
	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("MessengerService","onUnbind");
		return super.onUnbind(intent);
	}
	@Override
	public void onRebind(Intent intent) {
		Log.d("MessengerService","onRebind");
		super.onRebind(intent);
	}
}
