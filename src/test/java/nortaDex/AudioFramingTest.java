/*
 * Checks AudioFraming's capture loop under Robolectric: frames reach the shadow's counter only
 * between start and stop, a second start is refused, one argument set fails create, and the device
 * model switches AEC off.
 */
package nortaDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioFramingTest {

	private final AudioFraming audio = AudioFraming.getInstance();

	@Test
	public void framesReachTheDspUntilStop() throws InterruptedException {
		assertTrue(audio.create(32000, 125));
		assertEquals(256, audio.m_SIZ_buffer);
		for (boolean isInit : new boolean[] {true, false}) {
			int before = ShadowAudioFraming.frames.get();
			assertTrue(audio.start(isInit));
			// Frames arrive from another thread, so the test waits until at least three more have
			// been counted before stopping.
			while (ShadowAudioFraming.frames.get() < before + 3) {
				Thread.sleep(5);
			}
			assertTrue(audio.stop());
			int stopped = ShadowAudioFraming.frames.get();
			// No new frames during 30 ms after stop shows the loop has ended, for both the isInit
			// true and false starts.
			Thread.sleep(30);
			assertEquals(stopped, ShadowAudioFraming.frames.get());
		}
	}

	@Test
	public void secondStartLeavesTheRunningRecorder() {
		assertTrue(audio.create(32000, 125));
		assertTrue(audio.start(true));
		AudioRecord recorder = ReflectionHelpers.getField(audio, "m_audio_capture");
		// The refused second start must leave the first recorder in place, since stop must still
		// release it.
		assertFalse(audio.start(true));
		assertTrue(audio.stop());
		assertEquals(AudioRecord.STATE_UNINITIALIZED, recorder.getState());
	}

	@Test
	public void frameLargerThanTheMinimumBufferFails() {
		assertFalse(audio.create(32000, 25));
	}

	@Test
	public void mi4ModelHasNoAec() {
		assertEquals(0, audio.getDeviceType());
		ShadowBuild.setModel("MI 4LTE");
		assertEquals(1, audio.getDeviceType());
		assertFalse(audio.hasAEC());
	}
}
