/*
 * Round-trip tests for WavLoader. They save 8 stereo frames in a temporary folder and load them
 * back plain, scaled, shortened and at lower sample rates. They also load a shipped file and check
 * the melodic flag and the printed instrument table.
 */
package ixledor.wavfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import processing.core.PApplet;

public class WavLoaderTest {
	@Rule
	public TemporaryFolder folder=new TemporaryFolder();

	WavLoader wl=new WavLoader(new PApplet());

	/** Saves 8 frames, left 1000..1007 and right -1000..-1007; returns the file name. */
	String saved(){
		float[][] data=new float[2][8];
		// Left holds 1000..1007 and right -1000..-1007, so every loaded value shows which frame it
		// came from.
		for(int i=0;i<8;i++){ data[0][i]=1000+i; data[1][i]=-1000-i; }
		String name=new File(folder.getRoot(), "test.wav").getAbsolutePath();
		wl.saveWav(name, data);
		return name;
	}

	@Test
	public void saveWavThenLoadWavKeepsTheValues() {
		String name=saved();
		float[][] y=wl.loadWav(name);
		assertEquals(8, y[0].length);
		assertEquals(1003.5f, y[0][3], 0f); // loaded values are 0.5 above the saved ones
		assertEquals(-1002.5f, y[1][3], 0f);
		// The factors scale left by 2 and right by 0.5, and 3 keeps the first three frames. For
		// example, 1000.5·2 = 2001 and -999.5·0.5 = -499.75.
		y=wl.loadWav(name, 2f, 0.5f, 44100, 3);
		assertArrayEquals(new float[]{2001f, 2003f, 2005f}, y[0], 0f);
		assertArrayEquals(new float[]{-499.75f, -500.25f, -500.75f}, y[1], 0f);
	}

	@Test
	public void lowerSampleRatesKeepLeftAndRightApart() {
		String name=saved();
		// Halving the rate keeps every second frame, so frames 0, 2, 4 and 6 remain. Halving it
		// again at 11025 keeps frames 0 and 4.
		float[][] y=wl.loadWav(name, 1f, 1f, 22050);
		assertArrayEquals(new float[]{1000.5f, 1002.5f, 1004.5f, 1006.5f}, y[0], 0f);
		assertArrayEquals(new float[]{-999.5f, -1001.5f, -1003.5f, -1005.5f}, y[1], 0f);
		y=wl.loadWav(name, 1f, 1f, 11025);
		assertArrayEquals(new float[]{1000.5f, 1004.5f}, y[0], 0f);
		assertArrayEquals(new float[]{-999.5f, -1003.5f}, y[1], 0f);
	}

	@Test
	public void loadWavFromLibLoadsAShippedFile() {
		float[][] y=wl.loadWavFromLib("/klavier1_ton/klavier1_ton21.wav");
		assertEquals(4410, y[1].length);
		assertEquals(0.5f, y[1][4409], 0f);
	}

	@Test
	public void isMelodicOnlyForTheMelodicInstruments() {
		assertTrue(wl.isMelodic(9));
		assertFalse(wl.isMelodic(1));
	}

	@Test
	public void printAllAvailableWavFilesListsEveryInstrument() {
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		PrintStream stdout=System.out;
		// System.out is redirected to capture the listing and restored in finally, so a failure
		// does not leave later tests printing into the buffer.
		System.setOut(new PrintStream(out));
		try{ wl.printAllAvailableWavFiles(); }
		finally{ System.setOut(stdout); }
		for(int i=0;i<wl.available_wav_files.length;i++){
			// Each row's header must name its index and its prefix row[0], followed by a space.
			assertTrue("instr."+i, out.toString().contains("instr."+i+": prefix:"+wl.available_wav_files[i][0]+" "));
		}
	}
}
