/*
 * A polyphonic sample instrument. The constructor loads one wav sample per entry of a WavLoader
 * row. play picks the sample nearest in pitch and queues a Note that reads it at a pitch-shifting
 * rate, and stop starts a linear fade on the sounding notes. step mixes one frame of all notes
 * into frame, scaled by volume[0], so setSource must come first. The notes list is shared between
 * the thread that calls play and stop and the thread that calls step, and every access holds the
 * instance lock.
 */
package ixledor;

import ixledor.wavfiles.WavLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import processing.core.PApplet;

/** 
 * <b>An instrument that plays the wav-files of one row of WavLoader.available_wav_files.</b> <br>
 * A midi value plays the loaded sample with the nearest midi value, repitched by 2^((midi - sample_midi)/12). <br>
 * play and stop may be called from another thread than step. <br>
 */
public class WavInstrument implements Instrument {
	/** The loaded samples: [file][channel][frame] */
	float[][][] samples;
	/** The midi value of each loaded sample */
	int[] sample_midis;
	/** The sample rate of the Sound */
	int sr;
	/** The output channels of the left and the right channel of the samples */
	int channel_left, channel_right;
	/** Maximum number of notes sounding at once */
	int max_poly;
	/** Notes outside midimin..midimax are ignored */
	int midimin=0, midimax=127;
	/** volume[0] is the volume of the instrument */
	double[] volume;
	/** Holds the current frame, one value a channel */
	float[] frame;
	/** The stage that is stepped after this one */
	iConvertor successor;
	/** The notes sounding now, the oldest first */
	ArrayList<Note> notes = new ArrayList<Note>();

	/** A sounding note */
	static class Note {
		/**
		 * sample is indexed [channel][frame]. position is a fractional frame index that each step
		 * advances by rate.
		 */
		float[][] sample;
		double position=0, rate;
		float gain_left, gain_right;
		/** Frames of the fade-out, 0 if the note is not fading */
		int fade_total=0, fade_left=0;
	}

	/** 
	 * Loads every wav-file of row instrument_specification_index of WavLoader.available_wav_files. <br>
	 * @param pap : Your PApplet-object.
	 * @param number_of_channels number of channels of a frame
	 * @param sample_rate The sample rate of the Sound
	 * @param channel_left output channel of the left channel of the samples
	 * @param channel_right output channel of the right channel of the samples
	 * @param max_poly maximum number of notes sounding at once; a further note replaces the oldest
	 * @param instrument_specification_index row of WavLoader.available_wav_files
	 */
	public WavInstrument(PApplet pap, int number_of_channels, int sample_rate, int channel_left, int channel_right, int max_poly, int instrument_specification_index){
		this.sr=sample_rate;
		this.channel_left=channel_left;
		this.channel_right=channel_right;
		this.max_poly=max_poly;
		// One slot per output channel, so channel_left and channel_right must both be below
		// number_of_channels.
		frame=new float[number_of_channels];
		WavLoader wl=new WavLoader(pap);
		// row[0] is a prefix and every later entry is a midi value as text. A row {p, "21", "69"}
		// loads /p/p21.wav as midi 21 and /p/p69.wav as midi 69.
		String[] row=wl.available_wav_files[instrument_specification_index];
		samples=new float[row.length-1][][];
		sample_midis=new int[row.length-1];
		for(int k=1;k<row.length;k++){
			// An entry that is not an integer makes parseInt throw NumberFormatException, so the
			// constructor fails.
			sample_midis[k-1]=Integer.parseInt(row[k]);
			// Each sample is loaded with factor 1 on both channels at the Sound's sample rate, so
			// samples need no resampling while they play.
			samples[k-1]=wl.loadWavFromLib("/"+row[0]+"/"+row[0]+row[k]+".wav", 1f, 1f, sample_rate);
		}
	}

	/** Sets the lowest midi value that is played. <br> */
	public void setMidimin(int midimin){ this.midimin=midimin; }

	/** Sets the highest midi value that is played. <br> */
	public void setMidimax(int midimax){ this.midimax=midimax; }

	/** 
	 * Sets the volume array: volume[0] is the volume of the instrument. <br>
	 */
	@Override
	public void setSource(double[] volume) {
		this.volume=volume;
	}

	@Override
	public void registerSuccessor(iConvertor successor) {
		this.successor=successor;
	}

	@Override
	public float[] getSink() {
		return frame;
	}

	/**
	* Plays a midi-pitch-value with gain 1 on both channels.<br>
	* @param midi : midi-pitch-value
	*/
	public void play(int midi){
		play(midi, 1f, 1f);
	}

	/**
	* Plays a midi-pitch-value; a value outside midimin..midimax is ignored.<br>
	* @param midi : midi-pitch-value
	* @param gain_left : volume for left channel
	* @param gain_right : volume for right channel
	*/
	public synchronized void play(int midi, float gain_left, float gain_right){
		// An out-of-range value is dropped silently, and sounding notes are left untouched.
		if(midi<midimin || midi>midimax) return;
		int nearest=0;
		for(int k=1;k<sample_midis.length;k++){
			// The strict < keeps the earlier sample on a tie. With samples 21 and 69, midi 45 is
			// 24 from both and uses 21, while midi 50 uses 69.
			if(Math.abs(sample_midis[k]-midi)<Math.abs(sample_midis[nearest]-midi)) nearest=k;
		}
		Note note=new Note();
		note.sample=samples[nearest];
		// Midi 81 on a 69 sample gives rate 2, reading every second frame an octave higher. Midi
		// 50 on it gives about 0.334, which is lower and lasts about three times as long.
		note.rate=Math.pow(2, (midi-sample_midis[nearest])/12.0);
		note.gain_left=gain_left;
		note.gain_right=gain_right;
		// When max_poly notes already sound, the oldest is dropped at once, with no fade.
		if(notes.size()>=max_poly) notes.remove(0);
		notes.add(note);
	}

	/**
	* Fades every note sounding now linearly to silence, then ends it.<br>
	* @param fade_out : length of the fade in milliseconds
	*/
	public synchronized void stop(int fade_out){
		// 50 ms at 44100 Hz gives 2205 frames. The long product avoids int overflow, and the
		// minimum of 1 lets a 0 ms stop still end notes after one more frame.
		int frames=Math.max(1, (int)((long)fade_out*sr/1000));
		for(Note note : notes){
			// Notes already fading keep their own fade, and notes played after this call are not
			// affected.
			if(note.fade_total==0){ note.fade_total=frames; note.fade_left=frames; }
		}
	}

	/**
	 * Computes the next frame of all sounding notes, then steps the successor. <br>
	 */
	@Override
	public void step() {
		// frame is cleared outside the lock because only step writes it.
		Arrays.fill(frame, 0f);
		synchronized(this){
			for(Iterator<Note> it=notes.iterator();it.hasNext();){
				Note note=it.next();
				int i=(int)note.position;
				// A note is removed once its position passes the sample's end or its fade has run
				// out. Removal goes through the iterator so the loop stays valid.
				if(i>=note.sample[0].length || (note.fade_total>0 && note.fade_left==0)){ it.remove(); continue; }
				float fraction=(float)(note.position-i);
				float gain=(float)volume[0];
				// The post-decrement uses the old count. With fade_total 4 the gains are 4/4, 3/4,
				// 2/4 and 1/4, and the note is removed on the following step.
				if(note.fade_total>0) gain*=(float)note.fade_left--/note.fade_total;
				frame[channel_left]+=gain*note.gain_left*interpolate(note.sample[0], i, fraction);
				// The right output reads sample[1], so every loaded sample needs two channels.
				frame[channel_right]+=gain*note.gain_right*interpolate(note.sample[1], i, fraction);
				note.position+=note.rate;
			}
		}
		if(successor!=null) successor.step();
	}

	/** Linear interpolation between value i and i+1 of a channel (0 past its end). <br> */
	static float interpolate(float[] channel, int i, float fraction){
		// Past the last value the next one counts as 0, so the final frame leans toward silence
		// without reading past the end. With channel {10,20}, i=0 and fraction 0.25, the result is
		// 12.5.
		float next=i+1<channel.length ? channel[i+1] : 0f;
		return channel[i]+(next-channel[i])*fraction;
	}
}
