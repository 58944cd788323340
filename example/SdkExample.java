/*
 * Drives the SDK end to end under Robolectric as a host app would. It binds the shared memory
 * service, starts JavaInterface and syncs its config, then places and ends a SIP call while the
 * listeners print each event. It then stores and looks up a phone book entry, and builds a video
 * conference fed by a PNG file before taking it all down. Order matters: the service binding is
 * registered before Init binds to it, and the main looper is idled before shared memory is
 * created.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.lanvilio.media.VideoCaptureSource;
import com.lanvilio.media.VideoCaptureSourceFactory;
import com.lanvilio.media.VideoCaptureSourceFactory.VideoCaptureSourceDescribe;
import com.lanvilio.media.VideoConference;
import com.lanvilio.media.VideoMediaEventsHandler;
import com.lanvilio.media.VideoMediaManager;
import com.lanvilio.media.VideoSession;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import nortaDex.Contact;
import nortaDex.JavaInterface;
import nortaDex.LogicInterface;
import nortaDex.PhoneNumPair;
import nortaDex.ShadowLogicInterface;
import nortaDex.ShareMemoryServer;
import nortaDex.TalkData;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;
import nortaDex.dataContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * The SDK at work as an app would run it, under Robolectric with the native engine's stand-in
 * (stubs/). Run it with: mvn -B test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

	@Test
	public void run() throws Exception {
		// The host's part: the application, its main thread, the bound service and one camera.
		Application app = RuntimeEnvironment.getApplication();
		Handler mainThreadHandler = new Handler(Looper.getMainLooper());
		ShareMemoryServer server = Robolectric.buildService(ShareMemoryServer.class).create().get();
		// Robolectric answers bindService for this component with the server's own binder, so the
		// connection delivered later on the main looper reaches this in-process service.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ShareMemoryServer.class), server.onBind(null));
		// Gives EnumCameraDevices one camera to list in the media part below.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

		// Start-up and shared memory.
		JavaInterface sdk = JavaInterface.getInstance();
		sdk.Init(app, mainThreadHandler);
		// Idling runs the posted service connection; before it, createShareMemory returns -1, as
		// JavaInterfaceTest checks.
		shadowOf(Looper.getMainLooper()).idle();
		sdk.startSyncConfig();
		// Names are unique, so a second create of video with any size returns -1 while this one
		// exists.
		int fd = sdk.createShareMemory("video", 4096);
		System.out.println("shared memory \"video\": descriptor " + fd + ", size " + sdk.getShareMemorySize("video"));

		// A call: placed, alerting and answered by the remote, hung up.
		TalkListenerManager.setCallOutEventListener(new TalkLogicEvent.CallOutEvent() {
			public void OnConnecting(TalkData t) {
				System.out.println("call " + t.m_iCallID + " to " + t.m_strRemoteUserName + ": connecting");
			}

			public void OnRingBack(TalkData t) {
				System.out.println("call " + t.m_iCallID + ": ringing back");
			}
		});
		TalkListenerManager.setCallEstablish(new TalkLogicEvent.CallEstablishEvent() {
			public void OnCallEstablish(TalkData t) {
				System.out.println("call " + t.m_iCallID + ": established");
			}
		});
		TalkListenerManager.setCallFinish(new TalkLogicEvent.CallFinishEvent() {
			public void OnCallFinish(int iCallID, int iCode, int iFinishType) {
				System.out.println("call " + iCallID + ": finished, reason " + iFinishType);
			}

			public void OnCallFailed(int iCallID, int iCode, int iFinishType) {
				System.out.println("call " + iCallID + ": failed, reason " + iFinishType);
			}
		});
		// makeCall returns the new call id, or -1 for an empty number; the id is what the
		// remote-side calls and hangup take.
		int callID = LogicInterface.makeCall(LogicInterface.PROTOCOL_SIP, false, "1001");
		// The remote side moves the call to ringback and then talking, which fires OnRingBack and
		// then OnCallEstablish.
		ShadowLogicInterface.remoteAlert(callID);
		ShadowLogicInterface.remoteAnswer(callID);
		// A local hangup reports OnCallFinish with FR_NO_ERROR as the reason.
		LogicInterface.hangup(callID);

		// The phone book.
		dataContact alice = new dataContact();
		alice.m_strDisplayName = "Alice";
		// Lookup by number searches these entries, so the array must hold the number before
		// addContact.
		alice.m_listNumber = new PhoneNumPair[] {new PhoneNumPair()};
		alice.m_listNumber[0].m_strNum = "1001";
		Contact.addContact(alice);
		// searchContactByNumber returns null when no contact holds the number.
		dataContact found = Contact.searchContactByNumber("1001");
		System.out.println("contact with 1001: " + found.m_strDisplayName);

		// Media: a conference with a session, and an image file as its capture source.
		for (VideoCaptureSourceFactory.CameraDeviceNameInfo camera : VideoCaptureSourceFactory.EnumCameraDevices()) {
			System.out.println("camera " + camera.devide_unique_id + ": " + camera.device_name);
		}
		VideoMediaManager media = VideoMediaManager.getInstance();
		// An empty handler is enough because VideoMediaEventsHandler declares no methods.
		media.Init(new VideoMediaEventsHandler() {
		});
		VideoConference conference = media.createConference(1);
		// Session id 1 must be unused in this conference, or createVideoSession throws.
		VideoSession session = conference.createVideoSession(1, 0);
		System.out.println("conference 1: session 1 created");
		File image = new File(app.getCacheDir(), "frame.png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB), "png", image);
		VideoCaptureSourceDescribe describe = new VideoCaptureSourceDescribe();
		// CST_STREAM with a file path as url makes the factory load the image; a path naming no
		// file throws on create.
		describe.source_type = VideoCaptureSourceDescribe.CST_STREAM;
		describe.url = image.getPath();
		VideoCaptureSource source = VideoCaptureSourceFactory.createCaptureSource(describe);
		// bindCaptureSource returns 0 on success and -1 for a destroyed source; slot 0 is the one
		// unBindCaptureSource frees next.
		System.out.println("image source bound to session 1: " + (conference.bindCaptureSource(source, 0) == 0));
		// Teardown undoes creation in reverse: unbind before destroying the source, the session
		// before its conference, and Uninit last.
		conference.unBindCaptureSource(0);
		VideoCaptureSourceFactory.destroyCaptureSource(source);
		conference.destroyVideoSession(session);
		media.destroyVideoConference(conference);
		media.Uninit();
		System.out.println("conference 1: destroyed");
	}
}
