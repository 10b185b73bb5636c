/*
 * The end stage on a desktop JVM. It converts interleaved shorts to signed 16-bit little-endian
 * bytes and writes them to a javax.sound SourceDataLine. The line's blocking write paces the whole
 * chain to real time. If no line can be opened, step sleeps for one buffer's duration instead, so
 * the chain still runs at about the same speed.
 */
package ixledor.wrapper;

import ixledor.iConvertor;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/** 
 * <b>The soundcard of a pc (javax.sound.sampled): plays signed 16 bit little-endian samples.</b> <br>
 */
public class SndPC implements iConvertor<short[],byte[]> {
	/** The samples to play */
	short[] source_data;
	/** Holds the samples as little-endian bytes */
	byte[] bytepuffer;
	/** The line of the soundcard, null if none could be opened */
	SourceDataLine line = null;
	/** How long one buffer plays, in milliseconds */
	long buffer_ms;

	/** 
	 * Opens and starts the soundcard with a buffer of buffer_size frames. <br>
	 * @param sample_rate The sample rate of the Sound
	 * @param buffer_size The buffer size of the soundcard (frames)
	 * @param number_of_channels mono : 1, stereo : 2, ...
	 */
	public SndPC(int sample_rate, int buffer_size, int number_of_channels){
		// Two bytes per sample times the number of channels: 1024 stereo frames take 4096 bytes.
		bytepuffer = new byte[2*buffer_size*number_of_channels];
		// 1024 frames at 44100 Hz give 1024000/44100 = 23 ms after integer division. The 1000L
		// keeps the product in long.
		buffer_ms = buffer_size*1000L/sample_rate;
		// The arguments are the sample rate, 16 bits per sample, the channel count, signed true
		// and big-endian false, which matches the byte order step writes.
		AudioFormat format = new AudioFormat(sample_rate, 16, number_of_channels, true, false);
		try{
			line = AudioSystem.getSourceDataLine(format);
			// Sizing the line to one chain buffer makes write block until about a buffer has
			// played.
			line.open(format, bytepuffer.length);
			line.start();
		}
		catch(IllegalArgumentException | LineUnavailableException e){
			// Keeping line null selects the sleeping fallback in step; the rest of the chain keeps
			// running.
			line = null;
			System.out.println("PC mode. Error in class SndPC. Could not open soundcard.");
		}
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
	 * Fills the sink with the samples and writes it to the soundcard, which blocks until there is room. <br>
	 * Without a soundcard it waits as long as the buffer plays, so that a chain is paced all the same. <br>
	 */
	@Override
	public void step() {
		for(int i=0;i<source_data.length;i++){
			// Same little-endian split as on Android: low byte by truncation, high byte by an
			// arithmetic shift.
			bytepuffer[2*i]=(byte)source_data[i];
			bytepuffer[2*i+1]=(byte)(source_data[i]>>8);
		}
		if(line!=null) line.write(bytepuffer, 0, bytepuffer.length);
		else{
			// An interrupt ends the sleep early, and the interrupt flag is set again for the
			// caller to see.
			try{ Thread.sleep(buffer_ms); }
			catch(InterruptedException e){ Thread.currentThread().interrupt(); }
		}
	}
}
