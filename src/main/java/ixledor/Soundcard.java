package ixledor;

import ixledor.wrapper.SndAndroid;
import ixledor.wrapper.SndPC;

/** 
 * <b>This class is a synthesizer2sound-engine that provides generated samples to the soundcard.</b> <br>
 * So please add it as last class to a chain so the used soundcard can play the sound. <br>
 */
public class Soundcard implements iConvertor<short[],byte[]> {
	/** The sample rate of the Sound */
	private int sr = 44100;
	/** The buffer size of the Sound */
	private int buffsize = 512;
	/** Holds data to play */
	private byte[] bytepuffer;
	/** Number of channels to play */
	int number_of_channels; // mono : 1, stereo : 2, ...
	
	/** internal access to the sound-data: */
	short[] source_data;
	
	/** true is android, false if not */
	boolean isAndroid;

	/** the soundcard object for pcs */
	SndPC sndpc = null;
	
	/** the soundcard object for android */
	SndAndroid sndandroid = null;
	
	/** 
	 * Sets sound data from outside that is sent to the soundcard. <br>
	 * @param source_data The sound data that is provided from a synthesizer AND goes to the soundcard.
	 */
	@Override
	public void setSource(short[] source_data) {
		// The array is also kept here, but only the wrapper of the detected platform receives it;
		// the wrapper of the other platform is never created.
		this.source_data=source_data;
		if (isAndroid && sndandroid != null) sndandroid.setSource(source_data);
		else if(!isAndroid && sndpc!=null) sndpc.setSource(source_data);
	}
	
	/**
	 * Will be ignored (just for interface compatibility).
	 */
	@Override
	public void registerSuccessor(iConvertor successor) {
	}

	/** 
	 * Returns the buffer that holds the sound data. 
	 */
	@Override
	public byte[] getSink() {
		return bytepuffer;
	}

	/**
	 * Initializes the soundcard. Note that not more than one soundcard-object should be created at the same time. <br>
	 * On android the number of channels is not passed on to the soundcard. <br>
	 * @param sample_rate The sample rate of the Sound
	 * @param buffer_size  The buffer size of the soundcard
	 * @param number_of_channels number of channels : mono is 1, stereo is 2 whatever your soundcard supports
	 */
	public Soundcard(int sample_rate, int buffer_size, int number_of_channels) { 
		this.number_of_channels = number_of_channels;
		this.sr = sample_rate;
		this.buffsize = buffer_size;
		
		// The platform is detected once, and setSource and step branch on this flag, so only the
		// matching wrapper is ever built and used.
		isAndroid = Utilities.isAndroid();
		
		if (isAndroid){
			sndandroid = new SndAndroid(sample_rate, buffer_size);
			// getSink hands out the wrapper's sink as fetched here during construction; it is not
			// fetched again later.
			if(sndandroid != null) bytepuffer = sndandroid.getSink(); 
			else System.out.println("Android mode. Error in class Soundcard. Could not initialize soundcard.");
		}
		else{
			sndpc = new SndPC(sample_rate, buffer_size, number_of_channels);
			if(sndpc!=null) bytepuffer = sndpc.getSink();
			else System.out.println("PC mode. Error in class Soundcard. Could not initialize soundcard.");
		}
	}

	/**
	 * Passes one step on to the soundcard of the current platform.
	 */
	@Override
	public void step() {
		// Each call drives exactly one wrapper, the one chosen in the constructor.
		if (isAndroid && sndandroid != null) sndandroid.step();
		else if(!isAndroid && sndpc!=null) sndpc.step();
	}
}
