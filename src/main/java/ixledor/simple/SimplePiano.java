package ixledor.simple;

import ixledor.Channel2Buffer;
import ixledor.ChannelMapper;
import ixledor.Instrument;
import ixledor.Instruments2Channel;
import ixledor.Soundcard;
import ixledor.Utilities;
import ixledor.WavInstrument;
import ixledor.wavfiles.WavLoader;

import processing.core.PApplet;

/** 
 * <b>This is a really simple to use piano (hopefully) </b> <br>
 *
 */
public class SimplePiano {

	/**
	 * This is a row index into WavLoader.available_wav_files; the second constructor overwrites
	 * the default of 1.
	 */
	int instrument_specification_index=1; // sets the instrument-wav-files that are used. (Valid values depend on the number of wav-files.)
	/**
	 * Passed to piano.stop before each note, but only when isMelodic is set.
	 */
	int FADE_OUT=200;

	WavInstrument piano;  // produces a sound for a midi value
	Instruments2Channel inst2chan; // creates one channel out of instruments
	ChannelMapper channelmapper; // maps different channels 
	Channel2Buffer channel2buffer; // creates buffers out of channels
	Soundcard soundcard; // outputs the buffers to the soundcard
	
	/**
	 * Both constructors pass this array to the piano as its source.
	 */
	double []volume={0.2,0.2}; // volume-synth, volume-holder
	
	boolean isMelodic=false; // says if its a melodic instrument. For a melodic instrument the sounds already playing are faded out before a new one is played.


	/**
	* Creates a new simple piano.<br>
	* It uses the wav-files stored in the library inside the "wavfiles"-folder. <br>
	* @param pap : Your PApplet-object. Used here in order to use native processing-commands like loadBytes().
	*/
	public SimplePiano(PApplet pap){
		// The same channel count, sample rate and buffer size are handed to every stage built
		// below.
		int number_of_channels=2;
		int sample_rate=44100;
		int buffer_size=512;
		int max_poly=100; // maximum number of simultaneously played sounds of this instrument
		instrument_specification_index=1; //specifies the wav-files that are played by the instruments
		piano = new WavInstrument(pap, number_of_channels, sample_rate, 0, 1, max_poly, instrument_specification_index);
		piano.setMidimin(1);
		piano.setMidimax(127);
		WavLoader wl=new WavLoader(pap);
		wl.printAllAvailableWavFiles(); //display all available melodic and non-melodic instruments on screen
		// Index 1 is not in WavLoader's melodic list, so with this default the play methods never
		// call stop.
		isMelodic=wl.isMelodic(instrument_specification_index); //info about instruments-melodic property
		
		// Wiring order: each stage takes the previous stage's sink as its source, then the
		// previous stage registers it as successor. Soundcard ignores registration, so it ends the
		// chain.
		piano.setSource(volume); 
		inst2chan = new Instruments2Channel(sample_rate, buffer_size, number_of_channels); 
		inst2chan.setSource(new Instrument[]{piano});
		channelmapper = new ChannelMapper(new int[]{0,1});
		channelmapper.setSource(inst2chan.getSink());
		inst2chan.registerSuccessor(channelmapper);
		channel2buffer = new Channel2Buffer(sample_rate, buffer_size, number_of_channels);
		channel2buffer.setSource(channelmapper.getSink());
		channelmapper.registerSuccessor(channel2buffer);
		// Each piano builds its own Soundcard, whose documentation asks for only one at a time, so
		// only one SimplePiano should exist at once.
		soundcard = new Soundcard(sample_rate, buffer_size, number_of_channels);
		soundcard.setSource(channel2buffer.getSink());
		channel2buffer.registerSuccessor(soundcard);		
		// One daemon thread keeps stepping the chain; the soundcard's blocking write paces it.
		Thread chain=new Thread(() -> { while(true) inst2chan.step(); });
		chain.setDaemon(true);
		chain.start();
	}

	/**
	* Creates a new simple piano.<br>
	* An instrument uses the wav-files inside the "wavfiles"-folder. The instrument_specification_index <br>
	* controls which of the different wav-files-groups is used. The different groups have different positive integer<br>
	* indices. <br>
	* If you want to have exactly the same orchestra from a previous state of your project you have to use the same<br>
	* instrument_specification_index-values.<br> 
	* @param pap : Your PApplet-object. Used here in order to use native processing-commands like loadBytes().
	* @param instrument_specification_index controls which of the different wav-files-groups is used.<br>
	*/
	public SimplePiano(PApplet pap, int instrument_specification_index){
		// The wiring is the same as in the other constructor apart from the chosen index, so edits
		// to the chain have to be made in both.
		this.instrument_specification_index=instrument_specification_index;
		int number_of_channels=2;
		int sample_rate=44100;
		int buffer_size=512;
		int max_poly=100;
		piano = new WavInstrument(pap, number_of_channels, sample_rate, 0, 1, max_poly, instrument_specification_index);
		piano.setMidimin(1); //defines a minimum midi-pitch-value for the instrument
		piano.setMidimax(127); //defines a maximum midi-pitch-value for the instrument
		WavLoader wl=new WavLoader(pap);
		wl.printAllAvailableWavFiles();
		// Indices not in WavLoader's melodic list, including ones past the end of the table, give
		// false.
		isMelodic=wl.isMelodic(instrument_specification_index);
		
		piano.setSource(volume); 
		inst2chan = new Instruments2Channel(sample_rate, buffer_size, number_of_channels); 
		inst2chan.setSource(new Instrument[]{piano});
		channelmapper = new ChannelMapper(new int[]{0,1});
		channelmapper.setSource(inst2chan.getSink());
		inst2chan.registerSuccessor(channelmapper);
		channel2buffer = new Channel2Buffer(sample_rate, buffer_size, number_of_channels);
		channel2buffer.setSource(channelmapper.getSink());
		channelmapper.registerSuccessor(channel2buffer);
		soundcard = new Soundcard(sample_rate, buffer_size, number_of_channels);
		soundcard.setSource(channel2buffer.getSink());
		channel2buffer.registerSuccessor(soundcard);	
		// One daemon thread keeps stepping the chain; the soundcard's blocking write paces it.
		Thread chain=new Thread(() -> { while(true) inst2chan.step(); });
		chain.setDaemon(true);
		chain.start();
	}
	
	/**
	* Plays your midi-pitch-value.<br>
	* @param midi : midi-pitch-value
	*/
	public void play(int midi){
		// For melodic instruments the sounding notes are stopped with FADE_OUT before the new one
		// is played.
		if(isMelodic) piano.stop(FADE_OUT);
		piano.play(midi);
	}
	
	/**
	* Plays your midi-pitch-value. You can have different volume-values for left and right channel.<br>
	* @param midi : midi-pitch-value
	* @param gain_left : volume for left channel
	* @param gain_right : volume for right channel
	*/
	public void play(int midi, float gain_left, float gain_right){
		if(isMelodic)  piano.stop(FADE_OUT);
		piano.play(midi, gain_left, gain_right);
	}

	/**
	* Plays a sound for the frequency you provide.<br>
	* @param frequency : frequency /Hz
	*/
	public void playFrequency(int frequency){
		if(isMelodic)  piano.stop(FADE_OUT);
		// The frequency is first turned into a midi value by Utilities.freq2mid.
		piano.play(Utilities.freq2mid(frequency));
	}
	
	/**
	* Plays a sound for the frequency you provide. You can have different volume-values for left and right channel.<br>
	* @param frequency : frequency /Hz
	* @param gain_left : volume for left channel
	* @param gain_right : volume for right channel
	*/
	public void playFrequency(int frequency, float gain_left, float gain_right){
		if(isMelodic) piano.stop(FADE_OUT);
		piano.play(Utilities.freq2mid(frequency), gain_left, gain_right);
	}
}
