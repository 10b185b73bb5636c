/*
 * A stage that rebuilds the channel list: on every step, output channel k receives a copy of input
 * channel map[k]. A map can reorder, duplicate or drop channels. setSource allocates the sink, so
 * it must come before getSink and step.
 */
package ixledor;

/** 
 * <b>Maps channels: output channel k is input channel map[k].</b> <br>
 */
public class ChannelMapper implements iConvertor<float[][],float[][]> {
	/** map[k] is the input channel of output channel k */
	int[] map;
	/** The input channels */
	float[][] source_data;
	/** The output channels */
	float[][] channels;
	/** The stage that is stepped after this one */
	iConvertor successor;

	/** 
	 * @param map map[k] is the input channel of output channel k
	 */
	public ChannelMapper(int[] map){
		this.map = map;
	}

	/** 
	 * Sets the input channels and makes the sink (map.length channels as long as the input's). <br>
	 */
	@Override
	public void setSource(float[][] source_data) {
		this.source_data = source_data;
		// The sink is allocated anew on every call, with each channel as long as input channel 0.
		// A later stage must fetch getSink after this call, and an empty source has no channel 0
		// to measure.
		channels = new float[map.length][source_data[0].length];
	}

	@Override
	public void registerSuccessor(iConvertor successor) {
		this.successor = successor;
	}

	@Override
	public float[][] getSink() {
		return channels;
	}

	@Override
	public void step() {
		// With map {0,0}, mono input channel 0 is copied into both outputs. Every map value must
		// be a valid input channel index.
		for(int k=0;k<map.length;k++) System.arraycopy(source_data[map[k]], 0, channels[k], 0, channels[k].length);
		if(successor!=null) successor.step();
	}
}
