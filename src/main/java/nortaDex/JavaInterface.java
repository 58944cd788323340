/*
 * Bridges the Android side of the app to its native libraries. Init stores the application
 * context, binds ShareMemoryServer and loads the native libraries, deferring logicService to the
 * main-thread handler. startSyncConfig then copies bundled asset folders onto external storage
 * when the stored sync version is older than the app's version code or a working folder is
 * missing, and passes the result to LogicInterface.upgradeConfig. The shared-memory calls forward
 * to the bound memory service and answer -1 until it connects. The network helpers read VPN,
 * Wi-Fi, DHCP and interface data through the stored context, so they need Init to have run first.
 */
package nortaDex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * A single process-wide instance is reached through getInstance; its fields are filled by Init,
 * not by the constructor.
 */
public class JavaInterface {

	static final String TAG = JavaInterface.class.getSimpleName();
	/**
	 * Created lazily on the first getInstance call and then reused for the life of the process.
	 */
	private static JavaInterface instanceInterface = null;
	private final static String KEY_LAST_SYNC_VERSION = "KEY_LAST_SYNC_VERSION";
	/**
	 * Root of all synced folders on external storage; config, data and phone live directly under
	 * it, and factory holds a second copy of config.
	 */
	private final static String WORK_DIR = Environment
			.getExternalStorageDirectory() + "/lanvilio";
	private final static String CONFIG_DIR = WORK_DIR + "/config";

	/**
	 * startSyncConfig copies the config assets here with forced replacement, so after a sync this
	 * copy matches the installed app's assets.
	 */
	private final static String FACTORY_DIR = WORK_DIR + "/factory";
	private final static String NATIVE_CRASH_LOG = WORK_DIR + "/native_crash";

	/**
	 * Stays null until Init; SyncConfig and getDiskCacheDir check for that, but the network
	 * helpers do not.
	 */
	Context mContext = null;
	Intent m_intenrService = null;
	/**
	 * Set and cleared only by the connection callbacks below, so it is null both before the bind
	 * completes and after the service goes away.
	 */
	IMemoryService mMemoryService = null;
	/**
	 * Keeps the memory service that binding ShareMemoryServer hands back.
	 */
	private final ServiceConnection m_memoryConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mMemoryService = IMemoryService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMemoryService = null;
		}
	};
	Socket client ;
	public String strTemp = "";

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static JavaInterface getInstance() {
        if (instanceInterface == null) {
        	instanceInterface = new JavaInterface();
        }
        return instanceInterface;
    }


	/**
	 * Returns whatever descriptor the service reports for strName and iSize, or -1 while the
	 * service is not connected.
	 */
	public int getShareMemory(String strName,int iSize)
	{
		if (null == mMemoryService)
		{
			Log.e(TAG, "mMemoryService is null");
			return -1;
		}
		return mMemoryService.getFD(strName,iSize);
	}

	public int getShareMemorySize(String strName)
	{
		if (null == mMemoryService)
		{
			Log.e(TAG, "mMemoryService is null");
			return -1;
		}
		return mMemoryService.getShareMemorySize(strName);
	}

	/**
	 * A descriptor of zero or less is passed back unchanged; only the name and size are logged so
	 * the failing request can be traced.
	 */
	public int createShareMemory(String strName,int iSize)
	{
		if (null == mMemoryService)
		{
			Log.e(TAG, "mMemoryService is null");
			return -1;
		}
		int iTmpFD = mMemoryService.createFD(strName,iSize);
		if (iTmpFD <= 0)
		{
			Log.v(TAG, "createShareMemory name:" + strName + " size:" + String.valueOf(iSize));
		}
		return iTmpFD;
	}

	/**
	 * Only logs when the service is not connected, so a destroy issued before the bind completes
	 * is dropped.
	 */
	public void destoryShareMemory(String strName)
	{
		if (null == mMemoryService)
		{
			Log.e(TAG, "mMemoryService is null");
			return;
		}
		mMemoryService.destoryShareMemory(strName);
	}

	/**
	 * Returns 0 if the package lookup fails; since getLastSyncVersion defaults to -1, that still
	 * compares as newer and makes needSyncConfig ask for a sync.
	 */
	private int getAppVersionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Answers -1 when no sync was ever recorded, so on a fresh install it is below any version
	 * code of 0 or more.
	 */
	private int getLastSyncVersion(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getInt(KEY_LAST_SYNC_VERSION, -1);
	}

	private void setLastSyncConfigVersion(Context context, int versionCode) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the version is stored before the copies in
		// startSyncConfig begin.
		prefs.edit().putInt(KEY_LAST_SYNC_VERSION, versionCode).commit();
	}

	/**
	 * The directory is created on demand, and its path is returned even when creation fails, so
	 * callers must not assume it exists.
	 */
	public static String getLogPath() {
		File native_log_dir = new File(NATIVE_CRASH_LOG);
		try {
			if (!native_log_dir.exists()) {
				native_log_dir.mkdirs();
			}
		} catch (Exception e) {
			Log.e(TAG, "NATIVE_CRASH_LOG dir create faild!");
		}
		return native_log_dir.getPath();
	}

	/**
	 * True when the recorded version is below the current one (for example 12 against 13), or when
	 * any of root, config, data or phone is missing or is not a directory. False only when all
	 * four folders exist and the stored version is equal or higher.
	 */
	private boolean needSyncConfig(Context context) {
		File root_dir = new File(WORK_DIR);
		File config_dir = new File(WORK_DIR, "config");
		File data_dir = new File(WORK_DIR, "data");
		File phone_dir = new File(WORK_DIR, "phone");
		if (getLastSyncVersion(context) < getAppVersionCode(context)
				|| !root_dir.exists() || !root_dir.isDirectory()
				|| !config_dir.exists() || !config_dir.isDirectory()
				|| !data_dir.exists() || !data_dir.isDirectory()
				|| !phone_dir.exists() || !phone_dir.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The context is stored before the libraries load, so config syncing and network lookups can
	 * use it afterwards. ShareMemoryServer is bound here; the shared-memory calls answer -1 until
	 * the connection hands over the memory service.
	 */
	public void Init(Context objAppContext,Handler mainThreadHandler) {
		// Stored first because SyncConfig, the network helpers and
		// LogicInterface.UpdateCapturedOrientationAuto read it later through this instance.
		mContext = objAppContext;
		m_intenrService = new Intent(mContext, ShareMemoryServer.class);
		// Binding is asynchronous; mMemoryService is filled only when onServiceConnected later
		// runs on the main thread.
		mContext.bindService(m_intenrService, m_memoryConnection, Context.BIND_AUTO_CREATE);
		// The logged time covers only the libraries loaded on this thread; logicService is posted
		// to the handler and timed separately.
		long startTime = System.currentTimeMillis();
		LoadLibrarys(mainThreadHandler);
		Log.i(TAG, "load library time " + (System.currentTimeMillis() - startTime));
	}

	public void startSyncConfig(){
		Log.i(TAG, "startSyncConfig");
		// The version is saved before the copies run, so if a copy fails partway, the next start
		// skips the sync unless one of the four folders is missing.
		if (needSyncConfig(mContext)) {
			setLastSyncConfigVersion(mContext, getAppVersionCode(mContext));
			// config and phone overwrite existing files, while data goes to WORK_DIR with
			// forceReplace false, so files already present there are kept.
			SyncConfig("config", FACTORY_DIR, true);
			SyncConfig("data", WORK_DIR, false);
			SyncConfig("phone", WORK_DIR, true);

			// Runs after the copies, so the factory copy of config is already in place when the
			// native side receives it together with CONFIG_DIR.
			LogicInterface.upgradeConfig(CONFIG_DIR, FACTORY_DIR + "/config");
		}
	}
	public Context getContext() {
		return mContext;
	}

	/**
	 * Copies the asset tree under strSrcPath to savePath/strSrcPath and recurses into subfolders.
	 * An asset with no listed children is treated as a file, so config/a.ini becomes
	 * savePath/config/a.ini, and an existing file is overwritten only when forceReplace is true.
	 * An IOException ends the loop for the current folder, but each recursive call catches its
	 * own, so a failure in a subfolder does not stop its siblings. A null context makes the method
	 * a no-op.
	 */
	void SyncConfig(String strSrcPath, String savePath, boolean forceReplace) {
		if (null == mContext) {
			return;
		}
		Log.i(TAG, "SyncConfig strSrcPath: " + strSrcPath + ", savePath: "
				+ savePath);
		AssetManager objAsetMng = mContext.getAssets();
		try {
			File file = new File(savePath + "/" + strSrcPath);
			if (!file.exists()) {
				Log.i(TAG, "mkdirs:" + file);
				// A failed mkdirs is only logged; the copies below then fail with an IOException
				// that the outer catch handles.
				boolean created = file.mkdirs();
				if (!created) {
					Log.e(TAG, "mkdirs failed:" + file);
				}
			}
			// AssetManager.list returns the names of the entries directly under the path, and an
			// empty array for a file.
			String[] strSubFileName = objAsetMng.list(strSrcPath);
			for (int i = 0; i < strSubFileName.length; i++) {
				String strSrcFile = strSrcPath + "/" + strSubFileName[i];
				String[] listFilesTmp = objAsetMng.list(strSrcFile);
				if (listFilesTmp == null || listFilesTmp.length <= 0) {
					File localFile = new File(savePath + "/" + strSrcFile);
					if (!localFile.exists() || forceReplace) {
						Log.i(TAG, "cp " + savePath + "/" + strSrcFile);
						try (InputStream objTmpInputStream = objAsetMng
								.open(strSrcFile);
								FileOutputStream objFileOutputStream = new FileOutputStream(
										savePath + "/" + strSrcFile)) {
							byte[] byBuffer = new byte[4096];
							int nCount = 0;
							// copy the asset into the target file
							while ((nCount = objTmpInputStream.read(byBuffer)) > 0) {
								objFileOutputStream.write(byBuffer, 0, nCount);
							}
						}
					} else {
						Log.i(TAG, "skip " + savePath + "/" + strSrcFile);
					}
				} else {
					// Reassigning file here only makes sure the subfolder exists before the
					// recursive call copies into it.
					file = new File(savePath + "/" + strSrcFile);
					if (!file.exists()) {
						Log.i(TAG, "make dir:" + file.toString());
						file.mkdirs();
					}
					SyncConfig(strSrcFile, savePath, forceReplace);
				}
			}
		} catch (IOException e) {
			Log.e(TAG,
					"sync config exception:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}


	/**
	 * Loads the native libraries in the listed order on the calling thread, so a library that
	 * depends on one listed earlier finds it already loaded. logicService is posted to the
	 * main-thread handler instead, so it is loaded only when that message runs, which is after
	 * this method returns if the caller is on the main thread.
	 */
	void LoadLibrarys(Handler mainThreadHandler) {
		Log.e("JavaInterface", "LoadLibrarys start");
		System.loadLibrary("stlport_shared");
		System.loadLibrary("ETLLib");
		System.loadLibrary("UtilityLib");
		System.loadLibrary("Network");
		System.loadLibrary("V80Interface");
		System.loadLibrary("download");
		System.loadLibrary("sipapp");
		System.loadLibrary("h323app");
		System.loadLibrary("system_wrappers");
		System.loadLibrary("avutil-54");
		System.loadLibrary("avcodec-56");
		System.loadLibrary("avformat-56");
		System.loadLibrary("x264.142");
		System.loadLibrary("srtp");
		System.loadLibrary("rtp_rtcp_transport");
		System.loadLibrary("rtp_rtcp");
		System.loadLibrary("bandwidth_estimator");
		System.loadLibrary("common_video");
		System.loadLibrary("file_content_capture");
		System.loadLibrary("json");
		System.loadLibrary("capture_impl");
		System.loadLibrary("video_processing");
		System.loadLibrary("render_impl");
		System.loadLibrary("video_render");
		System.loadLibrary("video_captures");
		System.loadLibrary("video_coding");
		System.loadLibrary("video_framework");
		System.loadLibrary("system_wrappers");
		System.loadLibrary("video_wrapper");
		System.loadLibrary("ServiceHelper");
		System.loadLibrary("multimedia");
		System.loadLibrary("VideoD");
		System.loadLibrary("PhoneBookD");
		System.loadLibrary("TalkD");
		System.loadLibrary("ipvp");
		System.loadLibrary("AudioD");
		System.loadLibrary("logicHelper");
		// Anything implemented in logicService is unavailable until this runnable has run.
		mainThreadHandler.post(new Runnable(){
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				System.loadLibrary("logicService");
				Log.i(TAG, "load logicService time " + (System.currentTimeMillis() - startTime));
			}});
		Log.e(TAG, "LoadLibrarys stop");
	}

	/**
	 * Picks the address source in priority order: a VPN tunnel address if one exists, otherwise
	 * the Wi-Fi address when Wi-Fi is connected, otherwise the first IPv4 address of an active
	 * non-virtual interface. Returns an empty string when none of these yields an address.
	 */
	public String getIp() {
        String strIp = "";
        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getVpnIp returns null when no tunnel exists, and TextUtils.isEmpty treats null as empty.
        strIp = getVpnIp();
        if(!TextUtils.isEmpty(strIp)){
            Log.i(TAG, "getIp : " + strIp + " type is vpn");
        }else if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
            strIp = getWifiIP();
            Log.i(TAG, "getIp : " + strIp + " type is wifi");
        } else {
			strIp = getLocalIpAddress();
            Log.i(TAG, "getIp : " + strIp + " type is Local");
        }

        return strIp;
    }

	/**
	 * Only interfaces that are up, named tun0 or ppp0 and carry at least one address qualify. The
	 * first address of the first such interface is returned and may be IPv4 or IPv6; any Throwable
	 * yields null.
	 */
	public String getVpnIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (null == en) {
                return null;
            }
            for (NetworkInterface intf : Collections.list(en)) {
                // filter non vpn interfaces
                if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0
                        || (!"tun0".equals(intf.getName()) && !"ppp0".equals(intf.getName()))) {
                    continue;
                }
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                InetAddress inetAddress = enumIpAddr.nextElement();
                return inetAddress.getHostAddress();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Returns an empty string when Wi-Fi is off or the reported address is 0, which is what
	 * WifiInfo gives when no address is assigned.
	 */
	public String getWifiIP() {
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (wm.isWifiEnabled()) {
			WifiInfo wifiInfo = wm.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			if (ipAddress != 0) {
				String strIP = int2ip(ipAddress);
				Log.e(TAG, "wifi ip is:" + strIP);
				return strIP;
			}
			Log.e(TAG, "vm wifi is enabled, but get invalid ip");
			return "";
		}
		Log.e(TAG, "vm wifi is disabled");
		return "";
	}

	/**
	 * Scans interfaces in enumeration order and returns the first IPv4 address that is not
	 * loopback, on an interface that is up and not virtual; IPv6 addresses are skipped. Returns an
	 * empty string when nothing matches or the scan throws SocketException.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && intf.isUp()
							&& !intf.isVirtual()) {
						if (inetAddress instanceof Inet4Address) {
							String mNetworkIP = inetAddress.getHostAddress();
							Log.e(TAG, "IPV4 is :" + mNetworkIP);
							return mNetworkIP;
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return "";
	}

	public String getDNS() {
		String strDns = "8.8.8.8";
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) {
			Log.i(TAG, "vm wifi disable !");
			strDns = getSystemProperties("net.dns1", "8.8.8.8");
			Log.i(TAG, "net.dns1 :" + strDns);
			return strDns;
		}
		DhcpInfo info = wm.getDhcpInfo();
		if (info == null || info.dns1 == 0) {
			return strDns;
		}
		strDns = int2ip(info.dns1);
		Log.i(TAG, "vm wifi dns1 is :" + strDns);
		return strDns;
	}

	public String getExDNS() {
		String strExDns = "8.8.4.4";
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (!wm.isWifiEnabled()) {
			Log.i(TAG, "vm wifi disable !");
			strExDns = getSystemProperties("net.dns2", "8.8.4.4");
			Log.i(TAG, "net.dns2 :" + strExDns);
			return strExDns;
		}
		DhcpInfo info = wm.getDhcpInfo();
		if (info == null || info.dns2 == 0) {
			return strExDns;
		}
		strExDns = int2ip(info.dns2);
		Log.i(TAG, "vm wifi dns2 is :" + strExDns);
		return strExDns;
	}

	/**
	 * Only Wi-Fi DHCP data is used, so the result is an empty string whenever Wi-Fi is off or DHCP
	 * reports a mask of 0.
	 */
	public String getNetMask() {
		String strMask = "";
		WifiManager wm = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		if (wm.isWifiEnabled()) {
			DhcpInfo info = wm.getDhcpInfo();
			if (info != null && info.netmask != 0) {
				strMask = int2ip(info.netmask);
				Log.i(TAG, "vm wifi netmask is :" + strMask);
				return strMask;
			}
			return strMask;
		}
		Log.i(TAG, "vm wifi disable ! getNetMask error");
		return strMask;
	}

	/**
	 * Returns an empty string when neither Wi-Fi nor mobile data is connected; Wi-Fi takes
	 * precedence when both are.
	 */
	public String getMacAddress() {
        String strMacAddr = "";
        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
        	strMacAddr = getWifiMacAddress();
        } else if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()) {
            strMacAddr = getLocalMacAddress();
        }
        
        return strMacAddr;
    }

	/**
	 * Reads the first line of the wlan0 address file through exec and falls back to the interface
	 * scan when that gives nothing.
	 */
	public String getWifiMacAddress() {
        String macSerial = exec("cat /sys/class/net/wlan0/address ");
        if (macSerial == null || "".equals(macSerial)) {
            return getLocalMacAddress();
        }
        Log.i(TAG, "wifi mac address:"+ macSerial);
        return macSerial;
    }

	/**
	 * Returns the hardware address of the first up, non-virtual interface carrying a non-loopback
	 * IPv4 address, in byte2hex form. Returns null when no interface qualifies or the scan throws,
	 * and an empty string when the chosen interface reports no hardware address.
	 */
	public String getLocalMacAddress() {
        String MacAddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address && intf.isUp() && !intf.isVirtual()) {
                            byte[] by = intf.getHardwareAddress();
                            MacAddress = byte2hex(by);
                            Log.e(TAG, "MacAddress is :" + MacAddress);
                            return MacAddress;
                        }
                    }
                }
            }
        }
        catch (SocketException ex) {
			Log.e("getMacAddress error:", ex.toString());
        }
        return MacAddress;
    }

	/**
	 * Writes each byte as two lowercase hex digits with no separator, masking with 0xFF so
	 * negative bytes print correctly; for example, bytes 0x05 and 0xAB (-85) give "05ab". A null
	 * array gives an empty string.
	 */
	private String byte2hex(byte[] b){
        if (b == null) {
            return "";
        }
        StringBuffer hs = new StringBuffer(b.length);
        String stmp = "";
        int len = b.length;
        for (int n=0;n<len;n++){
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length()==1) hs = hs.append("0").append(stmp);
            else hs = hs.append(stmp);
        }
        return String.valueOf(hs);
    }

	/**
	 * Takes the lowest byte as the first octet, matching how WifiInfo and DhcpInfo store
	 * addresses; for example, 0x0100A8C0 gives 192.168.0.1.
	 */
	private String int2ip(int ipInt){
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }


	/**
	 * Returns an empty string before Init, otherwise the path of the app's internal cache
	 * directory.
	 */
	public String getDiskCacheDir() {
        if(mContext == null){
            return "";
        }
		return mContext.getCacheDir().getPath();
	}

	/**
	 * Runs the command without a shell and returns only its first output line, trimmed; the loop
	 * body always exits after one pass. Returns an empty string when there is no output or the
	 * command cannot start. The readers are closed and the process destroyed in every case.
	 */
	private String exec(String command) {
		String str = "";
		InputStreamReader ir = null;
		LineNumberReader input = null;
		Process pp = null;
		try {
			pp = Runtime.getRuntime().exec(command);
			ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			while (str != null) {
				String line = input.readLine();
				if (line == null) {
					break;
				}
				str = line.trim();
				break;
			}
		} catch (Exception ex) {
            ex.printStackTrace();
        } finally {
			if(ir != null){
				try {
					ir.close();
				} catch (Exception e) {
				}
			}
			if(input != null){
				try {
					input.close();
				} catch (Exception e) {
				}
			}
			if(pp != null){
				pp.destroy();
			}
		}
		return str;
	}

	/**
	 * Calls the hidden android.os.SystemProperties.get(String, String) by reflection and returns
	 * the property's value. Any failure, such as the class or method being unavailable, returns
	 * defaultValue instead.
	 */
	public static final String getSystemProperties(String key, String defaultValue) {
		try {
			Class systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", new Class[] { String.class,String.class });
			return (String) get.invoke(null, new Object[] { key, defaultValue });
        }
		catch (Exception e)
		{
			Log.e(TAG, "Exception while getting system property: ", e);

		}
		return defaultValue;
	}
}
