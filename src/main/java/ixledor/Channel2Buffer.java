/*
 * The last float stage before a soundcard. It reads number_of_channels float arrays and writes
 * them into one short array, frame by frame, rounded and clipped to 16 bit. step walks the whole
 * buffer and then hands control to the successor. setSource must have been called first, with
 * every channel at least buffer_size long.
 */
package ixledor;

/** 
 * <b>Turns channels into one buffer of interleaved frames (L0 R0 L1 R1 ...) for the soundcard.</b> <br>
 */
public class Channel2Buffer implements iConvertor<float[][],short[]> {
	/** The input channels */
	float[][] source_data;
	/** Holds buffer_size interleaved frames */
	short[] buffer;
	/** Number of channels */
	int number_of_channels;
	/** The stage that is stepped after this one */
	iConvertor successor;

	/** 
	 * @param sample_rate The sample rate of the Sound
	 * @param buffer_size number of frames in one buffer
	 * @param number_of_channels mono : 1, stereo : 2, ...
	 */
	public Channel2Buffer(int sample_rate, int buffer_size, int number_of_channels){
		this.number_of_channels = number_of_channels;
		// One short per channel per frame, so 256 stereo frames need 512 shorts.
		buffer = new short[buffer_size*number_of_channels];
	}

	@Override
	public void setSource(float[][] source_data) {
		this.source_data = source_data;
	}

	@Override
	public void registerSuccessor(iConvertor successor) {
		this.successor = successor;
	}

	@Override
	public short[] getSink() {
		return buffer;
	}

	/**
	 * Rounds each value, clips it to -32768..32767 and interleaves the frames, then steps the successor. <br>
	 */
	@Override
	public void step() {
		for(int i=0;i<buffer.length;i++){
			// Index i belongs to channel i%n and frame i/n. For stereo, i=5 reads channel 1 at
			// frame 2, which puts right samples at odd indices.
			long value = Math.round(source_data[i%number_of_channels][i/number_of_channels]);
			// Clipping before the cast keeps loud peaks at the limit instead of wrapping. For
			// example, 40000.7 rounds to 40001 and becomes 32767, while a bare cast would give a
			// negative value.
			buffer[i] = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
		}
		// A stage without a successor ends the chain here.
		if(successor!=null) successor.step();
	}
}
