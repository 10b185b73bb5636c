/*
 * Helpers for detecting the platform and converting a frequency to the nearest midi value.
 */
package ixledor;

/** 
 * <b>Small helpers of the library.</b> <br>
 */
public class Utilities {
	/** 
	 * Returns true where the Android framework classes are present, false on a desktop JVM. <br>
	 */
	public static boolean isAndroid(){
		try{
			// Loading the class by name succeeds only where the Android framework is on the
			// classpath; a desktop JVM throws ClassNotFoundException.
			Class.forName("android.os.Build");
			return true;
		}
		catch(ClassNotFoundException e){
			return false;
		}
	}

	/** 
	 * Returns the nearest midi-pitch-value of a frequency (440Hz is 69, 12 notes an octave). <br>
	 * @param frequency frequency /Hz
	 */
	public static int freq2mid(int frequency){
		// 880 Hz gives 69+12·1 = 81. 466 Hz gives about 69.99, which rounds to 70.
		return (int)Math.round(69+12*Math.log(frequency/440.0)/Math.log(2));
	}
}
