/*
 * Plays notes on a SimplePiano in real time and polls the soundcard's sink, its last written
 * buffer, until a condition holds or a time limit passes. Asserting within true means the
 * condition held at least once. Asserting it false means the condition failed for the whole
 * window.
 */
package ixledor.simple;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.Predicate;

import org.junit.Test;

import processing.core.PApplet;

/** 
 * SimplePiano on a PC JVM, heard at its soundcard. The test resources put a sine with a period of 100 frames
 * in place of the samples of midi 69 of instruments 1 and 9 (1 s), and 21 and 93 of instrument 1 (0.25 s). <br>
 */
public class SimplePianoTest {

	/** The soundcard's last buffer as interleaved samples: left at even, right at odd indices. */
	static short[] heard(SimplePiano piano){
		byte[] bytes=piano.soundcard.getSink();
		short[] samples=new short[bytes.length/2];
		// The low byte is masked with &255 so its sign is not extended, and the high byte supplies
		// the sign. Bytes 0x34, 0x12 give 0x1234.
		for(int i=0;i<samples.length;i++) samples[i]=(short)((bytes[2*i]&255)|(bytes[2*i+1]<<8));
		return samples;
	}

	/** Waits up to ms milliseconds for a buffer that meets the condition. */
	static boolean within(int ms, SimplePiano piano, Predicate<short[]> condition) throws InterruptedException {
		long end=System.currentTimeMillis()+ms;
		do{
			// The buffer is tested at least once, even if the time limit has already passed.
			if(condition.test(heard(piano))) return true;
			Thread.sleep(1);
		}while(System.currentTimeMillis()<end);
		return false;
	}

	static boolean sounds(short[] samples, int channel){
		// A stride of 2 from the channel index reads only that channel of the interleaved stereo
		// buffer.
		for(int i=channel;i<samples.length;i+=2) if(samples[i]!=0) return true;
		return false;
	}

	@Test
	public void playSoundsInRangeOnTheGivenChannels() throws InterruptedException {
		SimplePiano piano=new SimplePiano(new PApplet());
		piano.play(0);
		piano.play(128);
		// Midi 0 and 128 must leave both channels silent for 300 ms.
		assertFalse(within(300, piano, s -> sounds(s, 0) || sounds(s, 1)));
		// A right gain of 0 must keep the right channel silent while the left one sounds.
		piano.play(69, 1f, 0f);
		assertTrue(within(1000, piano, s -> sounds(s, 0)));
		assertFalse(within(300, piano, s -> sounds(s, 1)));
		piano.play(69);
		assertTrue(within(1000, piano, s -> sounds(s, 1)));
	}

	@Test
	public void aMelodicInstrumentFadesOutTheNoteBefore() throws InterruptedException {
		SimplePiano melodic=new SimplePiano(new PApplet(), 9);
		melodic.play(69);
		assertTrue(within(1000, melodic, s -> sounds(s, 0)));
		melodic.play(0); // stops what sounds, then plays nothing
		assertTrue(within(500, melodic, s -> !sounds(s, 0)));

		SimplePiano ringing=new SimplePiano(new PApplet(), 1);
		ringing.play(69);
		assertTrue(within(1000, ringing, s -> sounds(s, 0)));
		ringing.play(0);
		// Instrument 1 must still sound throughout 400 ms after play(0), unlike melodic instrument
		// 9, which must fall silent within 500 ms.
		assertFalse(within(400, ringing, s -> !sounds(s, 0)));
	}

	@Test
	public void playFrequencyPlaysTheNoteOfItsMidiValue() throws InterruptedException {
		SimplePiano piano=new SimplePiano(new PApplet());
		piano.playFrequency(440);
		// Midi 69 plays its sample unchanged, so the left channel repeats every 100 frames.
		assertTrue(within(1000, piano, s -> {
			// Comparing with the value 200 indices later skips 100 stereo frames, one sine period.
			// This holds only if the sample plays at rate 1, which is what freq2mid(440) = 69
			// gives.
			for(int i=0;i+200<s.length;i+=2) if(s[i]!=s[i+200]) return false;
			return sounds(s, 0);
		}));
	}
}
