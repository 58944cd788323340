/*
 * Exercises the video layer under Robolectric. It covers conference and session lifetimes with
 * their exact error messages, image-file and front-camera capture sources whose frames the shadow
 * factory records by native handle, and camera release and reopening as the preview surface comes
 * and goes. It also covers VideoSessionProfile's defaults, its printed log and Java serialization.
 * Tests in this package can read the package-private native handles directly, and each test
 * destroys the conferences it creates.
 */
package com.lanvilio.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvilio.media.VideoCaptureSourceFactory.VideoCaptureCapability;
import com.lanvilio.media.VideoCaptureSourceFactory.VideoCaptureSourceDescribe;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.webrtc.videoengine.VideoCaptureAndroid;

@RunWith(RobolectricTestRunner.class)
public class VideoMediaTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final VideoMediaManager manager = VideoMediaManager.getInstance();

	/**
	 * Passes only when call throws an Exception whose message equals message exactly; the
	 * AssertionError from fail is an Error, not an Exception, so it escapes the catch and fails
	 * the test.
	 */
	private static void assertThrows(String message, ThrowingRunnable call) {
		try {
			call.run();
			fail("no exception: " + message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}

	@Test
	public void conferenceWithTwoSessions() throws Exception {
		VideoMediaEventsHandler handler = new VideoMediaEventsHandler() {
		};
		manager.Init(handler);
		// Init passes the handler on unchanged, so the shadow holds the very same instance.
		assertSame(handler, ShadowVideoMediaManager.events_handler);
		final VideoConference conference = manager.createConference(1);
		VideoSession first = conference.createVideoSession(1, 0);
		VideoSession second = conference.createVideoSession(2, 0);
		// A duplicate session id within one conference throws, naming the id in its message.
		assertThrows("Create session failed, sessid=1 existed!", () -> conference.createVideoSession(1, 0));

		conference.destroyVideoSession(first);
		conference.destroyVideoSession(second);
		// A second destroy of the same session throws, and so does a second destroy of the
		// conference below.
		assertThrows("Destroy session failed!", () -> conference.destroyVideoSession(second));
		manager.destroyVideoConference(conference);
		assertThrows("Destroy conference failed!", () -> manager.destroyVideoConference(conference));
		manager.Uninit();
	}

	@Test
	public void imageFileSourceDeliversItsPixels() throws Exception {
		File png = folder.newFile("frame.png");
		// A blank 8 by 6 ARGB image, which the shadow records as one frame of 8*6*4 = 192 bytes,
		// four bytes per pixel.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB), "png", png);
		VideoCaptureSourceDescribe describe = new VideoCaptureSourceDescribe();
		describe.source_type = VideoCaptureSourceDescribe.CST_STREAM;
		describe.url = png.getPath();
		// source_type prints as its number, 2 for CST_STREAM, lines are CRLF-separated, and unset
		// fields print as null.
		assertEquals("SourceDescribe:\r\nsource-type=2\r\nurl=" + png.getPath() + "\r\nwin_handle=null\r\nnull",
				describe.toString());
		final VideoCaptureSource source = VideoCaptureSourceFactory.createCaptureSource(describe);
		ShadowVideoCaptureSourceFactory.Frames frames = ShadowVideoCaptureSourceFactory.framesOf(source.native_capture_ptr);
		assertEquals(1, frames.count);
		assertEquals(8 * 6 * 4, frames.length);
		assertEquals(8, frames.width);

		VideoConference conference = manager.createConference(2);
		assertEquals(0, conference.bindCaptureSource(source, 0));
		assertEquals(0, conference.unBindCaptureSource(0));
		// Unbinding an empty slot returns -1 rather than throwing.
		assertEquals(-1, conference.unBindCaptureSource(0));
		VideoCaptureSourceFactory.destroyCaptureSource(source);
		assertThrows("Destroy Capture failed!", () -> VideoCaptureSourceFactory.destroyCaptureSource(source));
		// A destroyed source can no longer be bound; bind reports -1.
		assertEquals(-1, conference.bindCaptureSource(source, 0));
		manager.destroyVideoConference(conference);

		final VideoCaptureSourceDescribe missing = new VideoCaptureSourceDescribe();
		missing.source_type = VideoCaptureSourceDescribe.CST_STREAM;
		missing.url = folder.getRoot() + "/missing.png";
		// A url naming no file makes createCaptureSource throw with the url in its message.
		assertThrows("Create Capture source failed, url=" + missing.url,
				() -> VideoCaptureSourceFactory.createCaptureSource(missing));
	}

	@Test
	public void frontCameraSourceDeliversFramesAndFollowsTheSurface() throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Index 0 holds the only camera, so EnumCameraDevices lists exactly one.
		ShadowCamera.addCameraInfo(0, info);
		VideoCaptureSourceFactory.CameraDeviceNameInfo[] cameras = VideoCaptureSourceFactory.EnumCameraDevices();
		assertEquals(1, cameras.length);
		// An id that no listed camera has yields null capability.
		assertNull(VideoCaptureSourceFactory.GetSpecificCameraCapability("1"));

		VideoCaptureSourceDescribe describe = new VideoCaptureSourceDescribe();
		// Only url and capture_cap are set; the camera's unique id as url picks the camera, and
		// capture_cap asks for 640 by 480 at 30 fps.
		describe.url = cameras[0].devide_unique_id;
		describe.capture_cap = new VideoCaptureCapability();
		describe.capture_cap.width = 640;
		describe.capture_cap.height = 480;
		describe.capture_cap.max_fps = 30;
		VideoCaptureSource source = VideoCaptureSourceFactory.createCaptureSource(describe);
		VideoCaptureAndroid capturer = (VideoCaptureAndroid) ShadowVideoCaptureSourceFactory.capturerOf(source.native_capture_ptr);
		Camera camera = ReflectionHelpers.getField(capturer, "camera");
		// A 4:2:0 sized preview buffer: 640*480 = 307200 luma bytes plus half that, 153600, for
		// chroma, giving the 460800 asserted next.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		ShadowVideoCaptureSourceFactory.Frames frames = ShadowVideoCaptureSourceFactory.framesOf(source.native_capture_ptr);
		assertEquals(460800, frames.length);
		assertEquals(640, frames.width);

		// Called by reflection; a rotation of 90 on this front camera is expected to show as a
		// display orientation of 270.
		ReflectionHelpers.callInstanceMethod(capturer, "setPreviewRotation", ClassParameter.from(int.class, 90));
		// The orientation is applied on the capturer's camera thread, so the test polls for up to
		// five seconds instead of asserting at once.
		long deadline = System.currentTimeMillis() + 5000;
		while (shadowOf(camera).getDisplayOrientation() != 270 && System.currentTimeMillis() < deadline) {
			Thread.sleep(5);
		}
		assertEquals(270, shadowOf(camera).getDisplayOrientation());
		Thread cameraThread = ReflectionHelpers.getField(capturer, "cameraThread");
		// Destroying the source must have stopped the camera thread and released the camera by the
		// time it returns, since the next two checks run right away.
		VideoCaptureSourceFactory.destroyCaptureSource(source);
		assertFalse(cameraThread.isAlive());
		assertTrue(shadowOf(camera).isReleased());

		// with a local preview, the surface's life closes and reopens the camera
		SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
		// With a local surface view set, the capturer follows the surface's lifecycle; the finally
		// block clears both static fields, localPreview and localSurceView, so later tests run
		// without a preview.
		VideoCaptureAndroid.setLocalSurfaceView(view);
		try {
			source = VideoCaptureSourceFactory.createCaptureSource(describe);
			capturer = (VideoCaptureAndroid) ShadowVideoCaptureSourceFactory.capturerOf(source.native_capture_ptr);
			SurfaceHolder holder = view.getHolder();
			// surfaceDestroyed leaves the capturer without a camera, and surfaceCreated opens a
			// new one that previews into the same holder.
			capturer.surfaceDestroyed(holder);
			assertNull(ReflectionHelpers.getField(capturer, "camera"));
			capturer.surfaceCreated(holder);
			camera = ReflectionHelpers.getField(capturer, "camera");
			assertNotNull(camera);
			assertSame(holder, shadowOf(camera).getPreviewDisplay());
			VideoCaptureSourceFactory.destroyCaptureSource(source);
		} finally {
			ReflectionHelpers.setStaticField(VideoCaptureAndroid.class, "localPreview", null);
			ReflectionHelpers.setStaticField(VideoCaptureAndroid.class, "localSurceView", null);
		}
	}

	@Test
	public void sessionProfileDefaultsPrintAndSerialization() throws Exception {
		VideoSessionProfile profile = new VideoSessionProfile();
		// A new profile starts with one send codec at width 1280 and the policies asserted below.
		assertEquals(1, profile.send_codecs.length);
		assertEquals(1280, profile.send_codecs[0].width);
		assertEquals(VideoSessionProfile.SessionParams.GoodStillImageQualityPrefered, profile.session_params.quality_policy);
		assertEquals(VideoSessionProfile.RtcpParams.KEYREQU_FIR_RTCP, profile.rtcp_params.keyframe_request_methed);

		profile.send_codecs[0].width = 640;
		profile.receive_codecs[0].codec_name = VideoSessionProfile.VideoCodecInfo.H263;
		// Print writes one line per field under the log tag codecs, the send codec's value then
		// the receive codec's; after the edits the width line reads 640 then 1280.
		profile.Print();
		List<ShadowLog.LogItem> codecs = ShadowLog.getLogsForTag("codecs");
		assertEquals("codec_name:H.264 not h.264", codecs.get(1).msg);
		assertEquals("width:640 1280", codecs.get(5).msg);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Java serialization round trip keeps both edits, the send width and the receive codec
		// name.
		new ObjectOutputStream(bytes).writeObject(profile);
		VideoSessionProfile back = (VideoSessionProfile) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(640, back.send_codecs[0].width);
		assertEquals(VideoSessionProfile.VideoCodecInfo.H263, back.receive_codecs[0].codec_name);
	}
}
