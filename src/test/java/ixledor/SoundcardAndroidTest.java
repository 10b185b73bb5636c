/*
 * Under Robolectric, checks that one Soundcard step hands the AudioTrack the source as
 * little-endian bytes, captured through a ShadowAudioTrack data listener.
 */
package ixledor;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** Soundcard under Robolectric, the Android host here. <br> */
@RunWith(RobolectricTestRunner.class)
public class SoundcardAndroidTest {
	@Test
	public void stepWritesTheSourceToTheAudioTrack() {
		ByteArrayOutputStream written=new ByteArrayOutputStream();
		// The listener is added before the Soundcard is built, so every byte the track receives is
		// collected.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.writeBytes(data));
		Soundcard soundcard=new Soundcard(44100, 2, 2);
		soundcard.setSource(new short[]{1, -2, 0x1234, Short.MIN_VALUE});
		soundcard.step();
		// -2 becomes FE FF, seen as -2, -1 in signed bytes. Short.MIN_VALUE is 0x8000, which
		// becomes 0, -128.
		assertArrayEquals(new byte[]{1, 0, -2, -1, 0x34, 0x12, 0, -128}, written.toByteArray());
	}
}
