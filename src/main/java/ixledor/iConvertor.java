package ixledor;

/** 
 * <b>One stage of a chain of converters.</b> <br>
 * step() reads the source, fills the sink, then steps the registered successor. A sink is one array for the stage's whole life. <br>
 */
public interface iConvertor<S,T> {
	/** Sets the data this stage reads. <br> */
	void setSource(S source);
	/** Registers the stage that is stepped after this one. <br> */
	void registerSuccessor(iConvertor successor);
	/** Returns the array this stage fills. <br> */
	T getSink();
	/** Reads the source, fills the sink and steps the successor. <br> */
	void step();
}
