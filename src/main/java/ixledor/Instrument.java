package ixledor;

/** 
 * <b>An instrument of a chain: its source is the volume array, its step() computes the next frame, one float per channel, in its sink.</b> <br>
 */
public interface Instrument extends iConvertor<double[],float[]> {
}
