/*
 * The first stage of a chain. For each frame of its buffer it steps every instrument once and adds
 * their one-frame sinks into the matching channels. One step therefore produces buffer_size frames
 * for all channels before the successor is stepped. setSource must provide the instruments before
 * step is called.
 */
package ixledor;

/** 
 * <b>Mixes instruments into channels: the first stage of a chain.</b> <br>
 */
public class Instruments2Channel implements iConvertor<Instrument[],float[][]> {
	/** The instruments that are mixed */
	Instrument[] instruments;
	/** Holds buffer_size frames of each channel */
	float[][] channels;
	/** The stage that is stepped after this one */
	iConvertor successor;

	/** 
	 * @param sample_rate The sample rate of the Sound
	 * @param buffer_size number of frames computed in one step
	 * @param number_of_channels mono : 1, stereo : 2, ...
	 */
	public Instruments2Channel(int sample_rate, int buffer_size, int number_of_channels){
		channels = new float[number_of_channels][buffer_size];
	}

	@Override
	public void setSource(Instrument[] instruments) {
		this.instruments = instruments;
	}

	@Override
	public void registerSuccessor(iConvertor successor) {
		this.successor = successor;
	}

	@Override
	public float[][] getSink() {
		return channels;
	}

	/**
	 * Steps each instrument once a frame and adds up their frames, then steps the successor. <br>
	 */
	@Override
	public void step() {
		for(int i=0;i<channels[0].length;i++){
			// The frame is zeroed first because the instruments are summed into it with +=.
			for(int c=0;c<channels.length;c++) channels[c][i]=0;
			for(Instrument instrument : instruments){
				// Each instrument advances exactly one frame per frame index here, and whatever
				// successor it has is stepped from inside this call too.
				instrument.step();
				float[] frame = instrument.getSink();
				// Only channels present in both arrays are mixed. A stereo instrument in a mono
				// mixer adds just its channel 0, and a mono instrument in a stereo mixer leaves
				// channel 1 untouched.
				for(int c=0;c<channels.length && c<frame.length;c++) channels[c][i]+=frame[c];
			}
		}
		if(successor!=null) successor.step();
	}
}
