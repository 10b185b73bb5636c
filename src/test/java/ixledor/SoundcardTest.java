/*
 * Checks the byte conversion by reading Soundcard's sink directly.
 */
package ixledor;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Soundcard on a PC JVM, with or without a soundcard. <br> */
public class SoundcardTest {
	@Test
	public void stepTurnsTheSourceIntoLittleEndianBytes() {
		Soundcard soundcard=new Soundcard(44100, 2, 2);
		soundcard.setSource(new short[]{1, -2, 0x1234, Short.MIN_VALUE});
		soundcard.step();
		// 0x1234 becomes 0x34, 0x12, and Short.MIN_VALUE becomes 0, -128, low byte first.
		assertArrayEquals(new byte[]{1, 0, -2, -1, 0x34, 0x12, 0, -128}, soundcard.getSink());
	}
}
