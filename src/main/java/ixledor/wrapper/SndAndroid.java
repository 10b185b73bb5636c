/*
 * The end stage on Android. Each step turns the interleaved 16-bit stereo shorts into
 * little-endian bytes and writes them to a streaming AudioTrack that the constructor started. The
 * streaming write returns only once the data has been queued, which paces the chain.
 */
package ixledor.wrapper;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import ixledor.iConvertor;

/** 
 * <b>The soundcard of android (android.media.AudioTrack): plays stereo 16 bit samples.</b> <br>
 */
public class SndAndroid implements iConvertor<short[],byte[]> {
	/** The samples to play */
	short[] source_data;
	/** Holds the samples as little-endian bytes */
	byte[] bytepuffer;
	/** The track of the soundcard */
	AudioTrack track;

	/** 
	 * Creates and starts a stereo AudioTrack. <br>
	 * @param sample_rate The sample rate of the Sound
	 * @param buffer_size The buffer size of the soundcard (frames)
	 */
	public SndAndroid(int sample_rate, int buffer_size){
		// Four bytes per frame: two channels of two bytes each. The source may hold at most
		// buffer_size·2 shorts.
		bytepuffer = new byte[buffer_size*4];
		int min_size = AudioTrack.getMinBufferSize(sample_rate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		// The track's buffer is the larger of the platform minimum and one chain buffer, so a
		// whole sink always fits.
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sample_rate, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min_size, bytepuffer.length), AudioTrack.MODE_STREAM);
		// Starting the track at once lets the first write play without another call.
		track.play();
	}

	@Override
	public void setSource(short[] source_data) {
		this.source_data = source_data;
	}

	/**
	 * Will be ignored (the soundcard ends the chain).
	 */
	@Override
	public void registerSuccessor(iConvertor successor) {
	}

	@Override
	public byte[] getSink() {
		return bytepuffer;
	}

	/**
	 * Fills the sink with the samples and writes it to the AudioTrack. <br>
	 */
	@Override
	public void step() {
		for(int i=0;i<source_data.length;i++){
			// Low byte first: 0x1234 becomes 0x34, 0x12. The arithmetic shift carries the sign
			// into the high byte, so -2 gives 0xFE, 0xFF.
			bytepuffer[2*i]=(byte)source_data[i];
			bytepuffer[2*i+1]=(byte)(source_data[i]>>8);
		}
		// The whole sink is written each step, not just the part the source filled.
		track.write(bytepuffer, 0, bytepuffer.length);
	}
}
