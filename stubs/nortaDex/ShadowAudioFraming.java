package nortaDex;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's audio DSP behind AudioFraming.framingDSP: it hands the microphone
 * frame to the speaker unchanged, through AudioFraming's own framingDSP2, and counts the frames
 * for a run to read. It has no echo canceller or codec.
 */
@Implements(AudioFraming.class)
public class ShadowAudioFraming {

	static final AtomicInteger frames = new AtomicInteger();

	@Implementation
	protected static boolean framingDSP(short[] MIC, short[] SPK, int SIZ) {
		AudioFraming.getInstance().framingDSP2(MIC, SPK, SIZ);
		frames.incrementAndGet();
		return true;
	}
}
