/*
 * Checks JavaInterface under Robolectric in three areas. It covers shared memory through the bound
 * service and the copying of bundled config assets into the work directory. It also covers IP, DNS
 * and netmask read from Wi-Fi in dotted form, with fallbacks when Wi-Fi is off. Each test builds
 * its own JavaInterface and calls Init with the application and a main-thread Handler before using
 * it.
 */
package nortaDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JavaInterfaceTest {

	private Application app;
	private JavaInterface sdk;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A new instance, not getInstance, so each test starts unbound.
		sdk = new JavaInterface();
	}

	@Test
	public void startBindsTheSharedMemoryService() {
		ShareMemoryServer server = Robolectric.buildService(ShareMemoryServer.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ShareMemoryServer.class), server.onBind(null));
		sdk.Init(app, new Handler(Looper.getMainLooper()));
		// The service connection arrives only when the main looper runs, so right after Init
		// creation still returns -1.
		assertEquals(-1, sdk.createShareMemory("video", 4096));

		shadowOf(Looper.getMainLooper()).idle();
		int fd = sdk.createShareMemory("video", 4096);
		assertTrue(fd > 0);
		// getShareMemory returns the descriptor that create handed out for that name.
		assertEquals(fd, sdk.getShareMemory("video", 0));
		assertEquals(4096, sdk.getShareMemorySize("video"));
		assertEquals(-1, sdk.createShareMemory("video", 4096));

		sdk.destoryShareMemory("video");
		assertEquals(-1, sdk.getShareMemory("video", 0));
		// After destroy the name is unknown: lookup gives -1 and size 0.
		assertEquals(0, sdk.getShareMemorySize("video"));
	}

	@Test
	public void configSyncCopiesTheAssetsOncePerVersion() throws IOException {
		// Read by reflection; deleting the tree makes the first sync start from an empty work
		// directory.
		String work = ReflectionHelpers.getStaticField(JavaInterface.class, "WORK_DIR");
		deleteTree(new File(work));
		sdk.Init(app, new Handler(Looper.getMainLooper()));
		String config = asset("config/talk.ini");
		String data = asset("data/data.ini");
		String phone = asset("phone/phone.ini");

		// The config asset is copied twice, to factory/config and config, and the data and phone
		// assets once each.
		sdk.startSyncConfig();
		assertEquals(config, read(work + "/factory/config/talk.ini"));
		assertEquals(config, read(work + "/config/talk.ini"));
		assertEquals(data, read(work + "/data/data.ini"));
		assertEquals(phone, read(work + "/phone/phone.ini"));

		// a missing working config folder starts a new sync: data is kept, config and phone replaced
		write(work + "/factory/config/talk.ini", "mine");
		write(work + "/data/data.ini", "mine");
		write(work + "/phone/phone.ini", "mine");
		deleteTree(new File(work + "/config"));
		sdk.startSyncConfig();
		// The factory copy is refreshed as well, so local edits under factory do not survive a new
		// sync.
		assertEquals(config, read(work + "/factory/config/talk.ini"));
		assertEquals(config, read(work + "/config/talk.ini"));
		assertEquals("mine", read(work + "/data/data.ini"));
		assertEquals(phone, read(work + "/phone/phone.ini"));

		// same version, every folder there: nothing is copied
		write(work + "/phone/phone.ini", "mine");
		sdk.startSyncConfig();
		assertEquals("mine", read(work + "/phone/phone.ini"));
	}

	@Test
	public void networkFactsComeFromWifiInDottedForm() throws IOException {
		sdk.Init(app, new Handler(Looper.getMainLooper()));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Both a connected Wi-Fi network and an enabled WifiManager are set up, so the getters
		// read from Wi-Fi and DHCP.
		wm.setWifiEnabled(true);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
		shadowOf(wm).setConnectionInfo(wifi);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.dns1 = 0x0101A8C0; // 192.168.1.1, lowest byte first as Android stores it
		dhcp.dns2 = 0x0200000A; // 10.0.0.2
		dhcp.netmask = 0x00FFFFFF; // 255.255.255.0
		shadowOf(wm).setDhcpInfo(dhcp);

		// getIp uses the connection info's address; the DNS and netmask getters turn the DHCP ints
		// into dotted text.
		assertEquals("192.168.1.20", sdk.getIp());
		assertEquals("192.168.1.1", sdk.getDNS());
		assertEquals("10.0.0.2", sdk.getExDNS());
		assertEquals("255.255.255.0", sdk.getNetMask());

		// Wi-Fi off: the system property, else the default
		wm.setWifiEnabled(false);
		ShadowSystemProperties.override("net.dns1", "172.16.0.53");
		// Unlike the DNS getters, getNetMask has no fallback and returns an empty string.
		assertEquals("172.16.0.53", sdk.getDNS());
		assertEquals("8.8.4.4", sdk.getExDNS());
		assertEquals("", sdk.getNetMask());
	}

	/**
	 * Reads an asset as UTF-8 text so it compares directly with the copied file.
	 */
	private String asset(String name) throws IOException {
		try (InputStream in = app.getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	private static void write(String path, String text) throws IOException {
		Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Sorting in reverse puts each child path before its parent, so every directory is already
	 * empty when File.delete reaches it.
	 */
	private static void deleteTree(File root) throws IOException {
		if (root.exists()) {
			try (Stream<java.nio.file.Path> paths = Files.walk(root.toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
	}
}
