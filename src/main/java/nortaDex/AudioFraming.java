/*
 * Runs a full-duplex mono 16-bit PCM loop from the microphone to the voice-call output. create()
 * sizes one frame from a sample rate and a frame rate, then allocates equal mic and speaker
 * buffers. start() opens AudioRecord and AudioTrack, attaches echo, gain and noise effects to the
 * capture session, and launches a thread that reads each mic frame, passes both buffers to native
 * framingDSP and plays the speaker buffer. In init mode the thread instead feeds zeroed buffers to
 * framingDSP every 10 ms, with no device I/O. Call create, then start, then stop; stop() joins the
 * thread before releasing, while destroy() only releases.
 */
package nortaDex;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

@SuppressLint("NewApi")
public class AudioFraming {
    private static final String TAG = "AudioFraming";
    private static final boolean AUDIO_DEBUG = true;
    // 音频参数 
    private static final int AUDIO_CHANNELS   = 1;
    private static final int AUDIO_BITSPS     = 16;
    /**
     * AUDIO_BYTEPS is 16/8 = 2 bytes per sample. create() multiplies by it to get a frame's byte
     * size and divides by it to get the frame's sample count.
     */
    private static final int AUDIO_BYTEPS     = AUDIO_BITSPS/8;
    private static final int AUDIO_SAMPLERATE = 32000;
    private static final int AUDIO_FRAMINGMS  = 8;
    /**
     * 1000/8 = 125 frames per second. create(AUDIO_SAMPLERATE, AUDIO_FRAMINGHZ) would give
     * 32000/125 = 256 samples, or 512 bytes, per 8 ms frame.
     */
    private static final int AUDIO_FRAMINGHZ  = (1000/AUDIO_FRAMINGMS);


    // AEC 不同硬件的处理 
    private static final int TYPE_DEFAULT     = 0;
    /**
     * getDeviceType() returns this when the model string contains "mi 4". hasAEC() then reports
     * false, which also makes startCapture() choose the plain MIC source.
     */
    private static final int TYPE_XIAOMI4     = 1;    
    private AcousticEchoCanceler    m_audio_aec = null;
    private AutomaticGainControl    m_audio_agc = null;
    private NoiseSuppressor         m_audio_ans = null;

    /**
     * Volatile because stop() clears it on the caller's thread while the worker loop rereads it on
     * every pass. framingDEV() also clears it itself when a read error is fatal.
     */
    private volatile boolean m_audio_run = false;
    private Thread           m_audio_task = null;//采集和播放线程 
	private AudioRecord      m_audio_capture = null;
	private AudioTrack       m_audio_playout = null;
    /**
     * Both buffers are filled in place on each frame by the worker thread and native framingDSP.
     * create() replaces them, so they must not be swapped while the thread runs.
     */
    public  short[]          m_MIC_buffer = null;//采集缓冲
    public  short[]          m_SPK_buffer = null;//播放缓冲
    /**
     * Counted in samples, not bytes. Every read, framingDSP call and write uses this count.
     */
    public  int              m_SIZ_buffer = 0;//采样个数 两个缓冲区大小都相同
    /**
     * Handshake flag, read and written only while holding this object's monitor. start() waits on
     * it until the new thread has begun running.
     */
    protected boolean        mThreadStarted;
    private int mSampleRate;
    private int mMinMICBSize;
    private int mMinSPKBSize;
    /**
     * One frame in bytes, computed by create(). startCapture() also uses it as a lower bound for
     * the AudioRecord buffer.
     */
    private int mBufInBytes;


    private static AudioFraming instanceAudioFraming = null;
    /**
     * Lazily creates the one shared instance on first call and returns that same object
     * afterwards.
     */
    public static AudioFraming getInstance() {
        if (instanceAudioFraming == null) {
            instanceAudioFraming = new AudioFraming();
        }
        return instanceAudioFraming;
    }
    
    /**
     * Releases effects and devices when the object is collected, in case stop() or destroy() was
     * never called.
     */
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public boolean hasAEC() {
        if (getDeviceType() == TYPE_XIAOMI4) {
            return false;
        } 

        return AcousticEchoCanceler.isAvailable();
    }

    public boolean hasAGC() {
        return AutomaticGainControl.isAvailable();
    }
    
    public boolean hasANS() {
        return NoiseSuppressor.isAvailable();
    }
    
    /**
     * Releases any previous effect first, so repeated calls do not stack effects on the session.
     * It needs an open capture because the effect binds to its session id. Returns false if there
     * is no capture or no support, if creation fails, or if enabling fails; in that last case the
     * effect object stays in the field until stop() or destroy() releases it.
     */
    public boolean enableAEC() {
        if (m_audio_aec != null) m_audio_aec.release();
        m_audio_aec = null;

        if (m_audio_capture != null && hasAEC()) {
            m_audio_aec = AcousticEchoCanceler.create(m_audio_capture.getAudioSessionId());
            if (m_audio_aec == null) {
                Loge("AcousticEchoCanceler.create failed");
                return false;
            }

            int retCode = m_audio_aec.setEnabled(true);
            if (retCode != AudioEffect.SUCCESS) {
                Loge("AcousticEchoCanceler.setEnabled failed");
                return false;
            }

            AudioEffect.Descriptor descriptor = m_audio_aec.getDescriptor();
            Logd("AcousticEchoCanceler name: " + descriptor.name
                 + ", " + "implementor: " + descriptor.implementor
                 + ", " + "uuid: " + descriptor.uuid);
            Logd("AcousticEchoCanceler.getEnabled: " +m_audio_aec.getEnabled());

            return true;
        }

        Loge("AcousticEchoCanceler.create failed support " + hasAEC());
        return false;
    }

    /**
     * Same steps as enableAEC(), applied to automatic gain control on the capture session.
     */
    public boolean enableAGC() {
        if (m_audio_agc != null) m_audio_agc.release();
        m_audio_agc = null;
        if (m_audio_capture != null && hasAGC()) {
            m_audio_agc = AutomaticGainControl.create(m_audio_capture.getAudioSessionId());
            if (m_audio_agc == null) {
                Loge("AutomaticGainControl.create failed");
                return false;
            }

            int retCode = m_audio_agc.setEnabled(true);
            if (retCode != AudioEffect.SUCCESS) {
                Loge("AutomaticGainControl.setEnabled failed");
                return false;
            }

            AudioEffect.Descriptor descriptor = m_audio_agc.getDescriptor();
            Logd("AutomaticGainControl name: " + descriptor.name
                 + ", " + "implementor: " + descriptor.implementor
                 + ", " + "uuid: " + descriptor.uuid);
            Logd("AutomaticGainControl.getEnabled: " +m_audio_agc.getEnabled());
            return true;
        }

        Loge("AutomaticGainControl.create failed support " + hasAGC());
        return false;
    }

    /**
     * Same steps as enableAEC(), applied to noise suppression on the capture session.
     */
    public boolean enableANS() {
        if (m_audio_ans != null) m_audio_ans.release();
        m_audio_ans = null;
        if (m_audio_capture != null && hasANS()) {
            m_audio_ans = NoiseSuppressor.create(m_audio_capture.getAudioSessionId());
            if (m_audio_ans == null) {
                Loge("NoiseSuppressor.create failed");
                return false;
            }

            int retCode = m_audio_ans.setEnabled(true);
            if (retCode != AudioEffect.SUCCESS) {
                Loge("NoiseSuppressor.setEnabled failed");
                return false;
            }

            AudioEffect.Descriptor descriptor = m_audio_ans.getDescriptor();
            Logd("NoiseSuppressor name: " + descriptor.name
                 + ", " + "implementor: " + descriptor.implementor
                 + ", " + "uuid: " + descriptor.uuid);
            Logd("NoiseSuppressor.getEnabled: " +m_audio_ans.getEnabled());
            return true;
        }
        
        Loge("NoiseSuppressor.create failed support " + hasANS());
        return false;
    }
    
    
    public int getDeviceType() {
        Logd("getDeviceType " + Build.MODEL);

        // Lower-casing makes the match case-insensitive, and contains() matches any model string
        // that includes the text.
        if (Build.MODEL.toLowerCase().contains("mi 4")) {
            return TYPE_XIAOMI4;
        }
        
        return TYPE_DEFAULT;
    }
    
    public boolean create(int samplerate, int hz)    
    {
        // Any previously opened devices and effects are dropped before re-sizing. The worker
        // thread is not stopped here.
        destroy();

        Logd("create samplerate " + samplerate + ", hz " + hz);
        mSampleRate = samplerate;
        mMinMICBSize = AudioRecord.getMinBufferSize(samplerate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mMinSPKBSize = AudioTrack.getMinBufferSize(samplerate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Frame bytes = samples per frame × 2. Example: create(16000, 100) gives 16000/100 = 160
        // samples, or 320 bytes, per 10 ms frame.
        mBufInBytes = samplerate/hz*AUDIO_BYTEPS;
        // One frame must fit within each device's minimum buffer. Failure returns before
        // reallocation, so the buffers and m_SIZ_buffer keep whatever a previous create left.
        if (mMinMICBSize < mBufInBytes) {
            Loge("minMICBSize("+mMinMICBSize+") < bufInBytes("+mBufInBytes+")");
            return false;
        }
        if (mMinSPKBSize < mBufInBytes) {
            Loge("minSPKBSize("+mMinSPKBSize+") < bufInBytes("+mBufInBytes+")");
            return false;
        }
        m_SIZ_buffer = mBufInBytes/AUDIO_BYTEPS;
        
        m_MIC_buffer = new short[m_SIZ_buffer];
        m_SPK_buffer = new short[m_SIZ_buffer];
        return true;
    }

    /**
     * Releases the effects before the capture and playout objects. It does not touch m_audio_task
     * or m_audio_run, so a running thread must be stopped with stop() first.
     */
    public boolean destroy()    
    {
        Logd("destroy...");
        
		if (m_audio_aec != null) m_audio_aec.release();
		m_audio_aec = null;

		if (m_audio_agc != null) m_audio_agc.release();
		m_audio_agc = null;

        if (m_audio_ans != null) m_audio_ans.release();
		m_audio_ans = null;
		
        if (m_audio_capture != null) m_audio_capture.release();
        m_audio_capture = null;

        if (m_audio_playout != null) m_audio_playout.release();
        m_audio_playout = null;

        return true;
    }
    

	/**
	 * create() must have succeeded first, since the sample rate, minimum sizes and frame buffers
	 * all come from it. Capture and playout are opened before the effects because each effect
	 * attaches to the capture session id. Effect failures do not stop start(). A second start
	 * while the thread still exists returns false and leaves the running devices alone. A device
	 * that fails to start is released with the other.
	 */
	public synchronized boolean start(final boolean isInit)
	{
        if (m_audio_task != null) return false;
        if (startCapture() == false) { destroy(); return false; }
        if (startPlayout() == false) { destroy(); return false; }
        
		// 开启回声消除 自动增益 噪声抑制
		enableAEC();
		enableAGC();
		enableANS();
		
		if( m_audio_task == null && m_audio_capture != null) {
			m_audio_run = true;
            // Cleared before the thread exists, so the wait below can only end once this
            // particular thread has run its first block.
            mThreadStarted = false;

			// 启动音频采集和播放线程
			m_audio_task = new Thread("AudioFraming") {
				public void run() {
                    // Sets the flag and wakes start() under the same monitor that start() waits
                    // on. This can only proceed because wait() in start() releases that monitor.
                    synchronized (AudioFraming.this) {
                        mThreadStarted = true;
                        AudioFraming.this.notifyAll();
                    }

                    // Init mode exercises framingDSP on silence without reading or writing the
                    // devices. The devices stay open until stop() ends the loop.
                    if (isInit) {
                        Logd("init");
                        while(m_audio_run) {
                            Logd("framingDSP");
                            // Both buffers are cleared on every pass, so framingDSP always starts
                            // from zeros and not from its previous output.
                            for (int i=0; i < m_MIC_buffer.length; ++i) m_MIC_buffer[i] = 0; 
                            for (int i=0; i < m_SPK_buffer.length; ++i) m_SPK_buffer[i] = 0; 

                            framingDSP(m_MIC_buffer, m_SPK_buffer, m_SIZ_buffer);

                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        framingDEV();
                    }
				}
			};
			m_audio_task.start();
            // The loop rechecks the flag to survive spurious wakeups. An interrupt is only printed
            // and the wait resumes, so start() returns only after the thread is running.
            synchronized(this) {
                while (!mThreadStarted) {
                    try {
                        Loge("wait for audio framing thread start");
                        this.wait();
                        Loge("audio framing thread started");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
			
			return true;
 		}

		return false;
	}

    private boolean startCapture() {
		// 创建音频采集对象
		try {
            // The voice-communication source is chosen only when hasAEC() is true; otherwise the
            // raw MIC source is used.
            int type = hasAEC() ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
            Logd("create m_audio_capture: inBytes="+mBufInBytes+",inSamples="+m_SIZ_buffer + " type:" + type);
            // The record buffer is at least one full frame, even when the device minimum is
            // smaller.
            m_audio_capture = new AudioRecord(type, mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(mMinMICBSize, mBufInBytes));
		} catch (IllegalArgumentException e) {
			Loge("start failed new AudioRecord() exception:" + e.getMessage());
			return false;
		}
        Logd("AudioRecord session ID: " + m_audio_capture.getAudioSessionId() 
		            + ", format: " + m_audio_capture.getAudioFormat()
		            + ", channels: " + m_audio_capture.getChannelCount()
		            + ", sample rate: " + m_audio_capture.getSampleRate());
        
		// 开始录音
		try {
			m_audio_capture.startRecording();
		} catch (IllegalStateException e) {
			Loge("start failed AudioRecord.startRecording failed: " + e.getMessage());
			return false;
		}
        // startRecording() can return without throwing yet leave the recorder not recording, so
        // the state is checked explicitly before reporting success.
        if(m_audio_capture.getState() != AudioRecord.STATE_INITIALIZED || m_audio_capture.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
           Loge("startRecording failed");             
           return false;
        }

        return true;
    }

    private boolean startPlayout() {
        // 创建播放对象
        Logd("create m_audio_playout: inBytes="+mBufInBytes+",inSamples="+m_SIZ_buffer); 
        try {
            // Streams on the voice-call stream with the device minimum buffer. create() has
            // already ensured this minimum holds at least one frame.
            m_audio_playout = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                mSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, mMinSPKBSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) { 
            Loge("new AudioTrack()=" + e.getMessage());
            return false;
        }
        Logd("AudioTrack session ID: " + m_audio_playout.getAudioSessionId()
		            + ", format: " + m_audio_playout.getAudioFormat()
		            + ", channels: " + m_audio_playout.getChannelCount()
		            + ", samplerate: " + m_audio_playout.getSampleRate());
		
        try {
            m_audio_playout.play();
        } catch (IllegalStateException e) {
            Loge("AudioTrack.play failed: " + e.getMessage());
            return false;
        }
        if(m_audio_playout.getState() != AudioTrack.STATE_INITIALIZED || m_audio_playout.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
           Loge("play falied");             
        }

        return true;
    }
	
    
    
	/**
	 * The thread is joined before anything is released, so the loop is never mid-read or mid-write
	 * on a released object. Calling stop() with nothing running simply releases whatever is open.
	 */
	public synchronized boolean stop()
	{
        Logd("wait for thread stop");
		if (m_audio_task != null) {
			m_audio_run = false;
			// join() is retried while the thread is alive, because an interrupt can end join()
			// early.
			while (m_audio_task.isAlive()) {
				try {
					m_audio_task.join();
				} catch (InterruptedException e) {
					// do nothing
				}
			}
			m_audio_task = null;
		}
		
		if (m_audio_capture != null) {
			m_audio_capture.release();
			m_audio_capture = null;
		}

		if (m_audio_playout != null) {
			m_audio_playout.release();
			m_audio_playout = null;
		}

		if (m_audio_aec != null) {
			m_audio_aec.release();
			m_audio_aec = null;
		}
		if (m_audio_agc != null) {
			m_audio_agc.release();
			m_audio_agc = null;
		}
		if (m_audio_ans != null) {
			m_audio_ans.release();
			m_audio_ans = null;
		}
        Logd("thread already stopped");
        
		return true;
	}
    
	/**
	 * The loop writes SPK to the track right after this call, so SPK holds the output for each
	 * frame of SIZ samples taken from MIC.
	 */
	public static native boolean framingDSP (final short[] MIC, final short[] SPK, int SIZ);        
	/**
	 * Pure-Java loopback with the same signature: copies SIZ mic samples to the speaker buffer.
	 * SIZ must not exceed either array's length.
	 */
	public void framingDSP2 (short[] MIC, short[] SPK, int SIZ) {
        for (int i=0; i < SIZ; ++i) {
            SPK[i] = MIC[i];
        }
    }
    public void framingDump (short[] BUF, int SIZ) {
        // Opened in append mode and closed on every call. Each sample is written as two bytes,
        // high byte first, as DataOutputStream does.
        try (DataOutputStream os = new DataOutputStream(new FileOutputStream("/sdcard/test.audio", true))) {
            for (int i=0; i < SIZ; ++i) {
                os.writeShort(BUF[i]);
            }
        } catch (IOException e) {
            Loge("IOException : " + e);
        }
      }
    
	public void framingDEV ()
	{
		Logd("start audio framing thread");
        long workTime = System.currentTimeMillis();
		int work = 0;
		while(m_audio_run)
		{
            if (AUDIO_DEBUG) startTrack("read mic");
            Logd("m_audio_capture.read");
			// Asks for one full frame. Only a read that returns exactly m_SIZ_buffer samples is
			// processed and played.
			int ret = m_audio_capture.read(m_MIC_buffer, 0, m_SIZ_buffer);
            if (AUDIO_DEBUG) endTrack("read mic");
			if (ret == m_SIZ_buffer) {
	            if (AUDIO_DEBUG) startTrack("framingDSP");
	            Logd("framingDSP");
				framingDSP(m_MIC_buffer, m_SPK_buffer, m_SIZ_buffer);
	            if (AUDIO_DEBUG) endTrack("framingDSP");

	            if (AUDIO_DEBUG) startTrack("write audio");
				ret = m_audio_playout.write(m_SPK_buffer, 0, m_SIZ_buffer);
	            Logd("m_audio_playout.write end");
                if (AUDIO_DEBUG) endTrack("write audio");

                work += 1;
                long duration = System.currentTimeMillis() - workTime;
                // Reports frames per second over at least 500 ms. Example: 63 frames in 504 ms
                // gives 63×1000/504 = 125.
                if (duration >= 500) {
                    Logd("framingDEV rate " + work*1000/duration + " read mic:" + mAvgDelayMap.get("read mic") 
                                                                             + " framingDSP:" + mAvgDelayMap.get("framingDSP")
                                                                             + " write audio:" +mAvgDelayMap.get("write audio"));
                    work = 0;
                    workTime = System.currentTimeMillis();
                    // Averages are cleared so that each report covers only its own window.
                    mAvgDelayMap.clear();
                }
                                 
				if (ret != m_SIZ_buffer) {
					Loge("AudioTrack.write failed: " + ret 
							+ ",getState=" + m_audio_playout.getState() 
							+ ",getPlayState=" + m_audio_playout.getPlayState());					
				}

			} else {
				Loge("AudioRecord.read failed: " + ret 
						+ ",getState=" + m_audio_capture.getState() 
						+ ",getRecordingState=" + m_audio_capture.getRecordingState());
                // Only a zero-length read or an invalid operation ends the loop. Other negative
                // codes and short reads are logged and the read is retried.
                if ((ret == 0) || (ret == AudioRecord.ERROR_INVALID_OPERATION)) {
                    m_audio_run = false;
                }
			}
		}
         
		Logd("audio framing thread exit");
	}

    /**
     * Start times of stages that are still open. startTrack() and endTrack() are called only from
     * the worker loop.
     */
    private HashMap<String, Long> mDelayMap = new HashMap<String, Long>();  
    private HashMap<String, Long> mAvgDelayMap = new HashMap<String, Long>();  

    private void startTrack(String func) {
        mDelayMap.put(func, System.currentTimeMillis());
    }

    /**
     * A name with no recorded start is ignored. Each new delay is averaged with the stored one, so
     * recent frames weigh most: a stored 4 ms and a new 8 ms give 6 ms.
     */
    private void endTrack(String func) {
        if (mDelayMap.containsKey(func)) {
            long delay = System.currentTimeMillis() - mDelayMap.get(func);
            mDelayMap.remove(func);
             
            if (mAvgDelayMap.containsKey(func)) {
                mAvgDelayMap.put(func, (delay+mAvgDelayMap.get(func))/2);
            } else {
                mAvgDelayMap.put(func, delay);
            }
        }
    }

	private static final String LOG_TAG = "AudioFraming";
	/**
	 * Both log helpers do nothing when AUDIO_DEBUG is false.
	 */
	private static void Logd(String s) {
        if (AUDIO_DEBUG) Log.d(LOG_TAG, s);
	}

	private static void Loge(String s) {
        if (AUDIO_DEBUG) Log.e(LOG_TAG, s);
	}
}
