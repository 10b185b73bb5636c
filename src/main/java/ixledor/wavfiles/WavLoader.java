package ixledor.wavfiles;

import processing.core.PApplet;

/** 
 * <b>This class collects and stores some sound samples inside the folder "wavfiles" and provides them upon request.</b> <br>
 * There is a limited number of available samples. They are visualized on the computer screen upon request. <br>
 */
public class WavLoader {
		
	/**
	 * saveWav and the loadWav methods use this for file access; the loadWavFromLib methods use
	 * PApplet's static loadBytes and do not need it.
	 */
	public PApplet pap;
	
	/**
	 * The available wav-files are divided into so called "instruments" here. This means that the instrument saves more than one sample.
	 * One file represents a sound with a specific midi-pitch.
	 * Each "instrument" contains a string that represents its "prefix". The following numbers represent the midi-note-values that are represented. <br>
	 */
	public String[][]available_wav_files={
			{"klavier1_ton","21","29","37","45","53","61","69","77","85","93"},
			{"klavier2_ton","21","29","37","45","53","61","69","77","85","93"},
			{"klavier4_mf_ton","24","31","36","43","48","55","60","67","72","79","84","91","96","103"},
			{"klavier4_forte_ton","24","36","43","48","55","60","67","72","79","84","91","96","103"},
			{"glock_ton","67","72","79","84","96","103"},
			{"marimba_ton","41","48","55","59","65","72","79","83","89","96"},
			{"xylo_ton","55","72","79","84","96","103"},
			{"bass1_ton","28","31","34","36","40","45","49","52","56"},
			{"bass2_ton","28","30","31","34","36","40"},
			{"mf_violinsection_susvib_ton","57","59","62","66","69","72","76","86"},
			{"p_violinsection_susvib_ton","55","57","59","62","66","69","72","76","83","86"},
			{"viol_f_ton","55","57","60","64","67","69","72","76","79","81","84","88","91","93","96"},
			{"viol_p_ton","55","57","60","64","67","69","72","76","79","81","84","88","91","93","96"},
			{"viol_piz_ton","57","60","64","67","69","72","76","79","81","88","93"},
			{"viol_spic_ton","55","57","60","64","67","69","72","76","79","81","84","88","91","93","96"},
			{"organ_ton","36","39","42","45","48","51","54","57","60","63","66"},
			{"tuba_ton","33","39","41","46","50","53","58","62"},
			{"tuba_sus_ton","34","39","41","46","50","53","58"},
			{"harp_ton","35","38","41","45","59","62","65","69","83","86","89","93","95"},
			
			{"bajan_ton","43","46","49","52","55","58","61","64","67","70","73","76","79"},
			{"pandrum1_ton","50","55","57","59","61","62","64","66","69","71","73"},
			{"pandrum2_ton","50","55","57","59","61","62","64","66","69","71","73"},
			{"pandrum_p_ton","50","55","57","59","61","62","64","66","69"},
			{"pandrum_hand_ton","50","55","57","59","61","62","64","66","69","71","73"},
			{"tankdrumA_ton","57","60","62","64","69","72","74"},
			{"tankdrumA2_ton","57","60","62","64","65","69","72","74"},
			{"tankdrumB1_ton","57","60","62","64"},
			{"tankdrumB2_ton","57","60","62","64","65","67","69","72"},
			{"kalimba_ton","57","60","64","71","72"},

			{"clar3_stacc_ton","50","53","55","56","58","60","62","65","67","69","70","72","74","75","77","79","81","82","84","85"},
			{"clar3_long_ton","50","51","53","55","57","58","60","62","63","67","69","70","72","74","75","77","79","81","82","83","84","85","86","87"},
			{"harmonium_ton","36","40","43","47","52","64","71"},
			{"sheng_ton","69","71","72","73","74","75","76","77","79","80","81","83","85"},
			
			{"vibraphone_ton","53","55","57","59","61","63","65","67","69","71","73","75","77","79","81","83","85","87","89"}
	};
	

	/**
	 * Indices of the instruments in available_wav_files that are treated as melodic.<br>
	 * All other instruments are treated as not melodic.<br>
	 */
	private int [] MELODIC={9,11,12,15,17,30,31,32}; // those instruments are melodic

	/**
	 * Checks if the instrument saves melodic or non-melodic sounds.
	 * @param nr instrument_index. 
	 * @return true means melodic-instrument, false means not-melodic (drum)
	 */
	public boolean isMelodic(int nr){
		// Linear scan over the melodic indices; any other value, negative or past the table, gives
		// false.
		for(int i=0;i<MELODIC.length;i++) if(nr==MELODIC[i]) return true;
		return false;
	}	
	
	/**
	 * Stores sound-arrays into a stereo wav-file (16 bit, 44100Hz).
	 * @param name: complete valid name of the wav-file.
	 * @param data: soundarray: the normal ranged array of samples. Valid sizes are between -32767 and +32767. If the data is out of the range here is no clipping. <br>
	 */
	public void saveWav(String name, float[][] data){
		// This offset moves the signed range onto 0..65535 after rounding. For example, 0 becomes
		// 32767.5, rounds to 32768 and is written as bytes 0,0, while -1 rounds to 32767 and is
		// written as 255,255.
		double gross=32767.5;
		// The file is 44 header bytes plus 4 bytes per frame: left low, left high, right low,
		// right high. data[1] needs at least data[0].length entries; empty channels give a
		// header-only file.
		byte[] dat = new byte[44 + (data[0].length)*4];
		for(int i=0;i<data[0].length;i++){
			float links=data[0][i];
			float rechts=data[1][i];
			double gesamt_links=links+gross;
			double gesamt_rechts=rechts+gross;
			gesamt_links=Math.round(gesamt_links);
			gesamt_rechts=Math.round(gesamt_rechts);
			// The low byte comes first, then the high byte less 128, which restores the signed
			// high byte. The byte casts keep only the low 8 bits, so out-of-range values wrap.
			int  lo_links=(int)gesamt_links%256;
			int  lo_rechts=(int)gesamt_rechts%256;
			int  hi_links=(int)gesamt_links/256;
			int  hi_rechts=(int)gesamt_rechts/256;
			hi_links-=128;
			hi_rechts-=128;
			byte left_lo=(byte)lo_links;
			byte left_hi=(byte)hi_links;
			byte right_lo=(byte)lo_rechts;
			byte right_hi=(byte)hi_rechts;
			
			dat[44 + i*4 + 0] = left_lo;
			dat[44 + i*4 + 1] = left_hi;
			dat[44 + i*4 + 2] = right_lo;
			dat[44 + i*4 + 3] = right_hi;
		}
		// wav header; the chunk sizes are filled in below
		int []kopf={82, 73, 70, 70, 52, 177, 2, 0, 87, 65, 86, 69, 102, 109, 116, 32, 16, 0, 0, 0, 1, 0, 2, 0, 68, 172, 0, 0, 16, 177, 2, 0, 4, 0, 16, 0, 100, 97, 116, 97, 16, 177, 2, 0};
		// These are the size fields of the header. z1 is the data length plus 36, the RIFF size
		// (file length minus 8), and z2 is the data length, both written little-endian. For 1000
		// frames z2 is 4000, stored as 160,15,0,0 at bytes 40..43, and z1 is 4036 at bytes 4..7.
		int z1=data[0].length*4+36;
		int z2=data[0].length*4;
		for(int i=0;i<4;i++){
			kopf[4+i]=z1%256;
			z1/=256;
		}
		for(int i=0;i<4;i++){
			kopf[40+i]=z2%256;
			z2/=256;
		}
		// The header is copied last, over the first 44 bytes that the sample loop left at zero.
		for(int i=0;i<kopf.length;i++){
			dat[i]=(byte)kopf[i];
		}
		pap.saveBytes(name, dat);
	}
	
	/**
	 * Loads sound-arrays from a wav-file, returns sound-array in normal range of values (-32767 to 32767)
	 * Both channels use gain 1, a 44100Hz sound-sample-rate is used.
	 * @param name: complete valid name of the wav-file.  <br>
	 */
	public float[][]loadWav(String name){
		byte[] dat = pap.loadBytes(name);				
		// (length-44)/4 is the frame count of a 16 bit stereo file with a 44 byte header; for
		// example, 4044 bytes give 1000 frames, so nothing is cut.
		float[][] y=getSamples(dat, 1f, 1f, 44100, (dat.length-44)/4);		
		return(y);
	}
	
	/**
	 * Loads sound-arrays from a wav-file, returns sound-array in normal range of values (-32767 to 32767)
	 * A 44100Hz sound-sample-rate is used.
	 * @param name: complete valid name of the wav-file. <br>
	 * @param gain_left : gain value for the left channel
	 * @param gain_right: gain value for the right channel
	 */
	public float[][]loadWav(String name, float gain_left, float gain_right){
		byte[] dat=pap.loadBytes(name);
		float [][]y=getSamples(dat, gain_left, gain_right, 44100, (dat.length-44)/4);  
		return(y);
	}
	
	/**
	 * Loads sound-arrays from a wav-file, returns sound-array in normal range of values (-32767 to 32767)
	 * @param name: complete valid name of the wav-file.
	 * @param gain_left : gain value for the left channel
	 * @param gain_right: gain value for the right channel
	 * @param sample_rate: 44100 or 22050 or 11025 sound-card sample-rate; lower rates skip samples of the file
	 */
	public float[][]loadWav(String name, float gain_left, float gain_right, int sample_rate){
	  byte[] dat=pap.loadBytes(name);
	  float[][]y=getSamples(dat,gain_left, gain_right, sample_rate, (dat.length-44)/4); 
	  return(y);
	}

	/**
	 * Loads sound-arrays from a wav-file, returns sound-array in normal range of values (-32767 to 32767)
	 * @param name: complete valid name of the wav-file.<br>
	 * @param gain_left : gain value for the left channel
	 * @param gain_right: gain value for the right channel
	 * @param sample_rate: 44100 or 22050 or 11025 sound-card sample-rate; lower rates skip samples of the file
	 * @param maximum_number_of_samples : maximum number of samples, that should be used of this sound. Useful for limiting loading of sounds to a given number of samples. 
	 */
	public float[][]loadWav(String name, float gain_left, float gain_right, int sample_rate, int maximum_number_of_samples){
	  byte[] dat=pap.loadBytes(name);
	  // maximum_number_of_samples counts file frames before any skipping; zero or less loads the
	  // whole file.
	  float[][]y=getSamples(dat, gain_left, gain_right, sample_rate, maximum_number_of_samples); 
	  return(y);
	}



	/**
	 * Loads sound-arrays from a wav-file resource of the library, returns sound-array in normal range of values (-32767 to 32767)
	 * Both channels use gain 1, a 44100Hz sound-sample-rate is used.
	 * @param name: name of the wav-file-resource, relative to this class, so if you want to use a sound called "klavier1_ton64.wav", <br>
	 * write loadWavFromLib("/klavier1_ton/klavier1_ton64.wav"); <br>
	 */
	public float[][]loadWavFromLib(String name){
		float [][]y;
		byte [] dat;
				
		dat = PApplet.loadBytes(WavLoader.class.getResourceAsStream(name));
		y=getSamples(dat,1f, 1f, 44100, (dat.length-44)/4);
		return(y);
	}
	
	/**
	 * Loads sound-arrays from a wav-file resource of the library, returns sound-array in normal range of values (-32767 to 32767)
	 * A 44100Hz sound-sample-rate is used.
	 * @param name: name of the wav-file-resource, relative to this class, so if you want to use a sound called "klavier1_ton64.wav", <br>
	 * write loadWavFromLib("/klavier1_ton/klavier1_ton64.wav"); <br>
	 * @param gain_left : gain value for the left channel
	 * @param gain_right: gain value for the right channel
	 */
	public float[][]loadWavFromLib(String name, float gain_left, float gain_right){
		float [][]y;
		byte [] dat;
				
		dat = PApplet.loadBytes(WavLoader.class.getResourceAsStream(name));
		y=getSamples(dat, gain_left, gain_right, 44100, (dat.length-44)/4);
		return(y);
	}
	
	/**
	 * Loads sound-arrays from a wav-file resource of the library, returns sound-array in normal range of values (-32767 to 32767)
	 * @param name: name of the wav-file-resource, relative to this class, so if you want to use a sound called "klavier1_ton64.wav", <br>
	 * write loadWavFromLib("/klavier1_ton/klavier1_ton64.wav"); <br>
	 * @param gain_left : gain value for the left channel
	 * @param gain_right: gain value for the right channel
	 * @param sample_rate: 44100 or 22050 or 11025 sound-card sample-rate; lower rates skip samples of the file
	 */
	public float[][]loadWavFromLib(String name, float gain_left, float gain_right, int sample_rate){
		float[][]y;
		byte [] dat;
				
		dat = PApplet.loadBytes(WavLoader.class.getResourceAsStream(name));
		y=getSamples(dat,gain_left, gain_right, sample_rate, (dat.length-44)/4); 
		return(y);
	}

	/**
	 * Loads sound-arrays from a wav-file resource of the library, returns sound-array in normal range of values (-32767 to 32767)
	 * @param name: name of the wav-file-resource, relative to this class, so if you want to use a sound called "klavier1_ton64.wav", <br>
	 * write loadWavFromLib("/klavier1_ton/klavier1_ton64.wav"); <br>
	 * @param gain_left : gain value for the left channel
	 * @param gain_right: gain value for the right channel
	 * @param sample_rate: 44100 or 22050 or 11025 sound-card sample-rate; lower rates skip samples of the file
	 * @param maximum_number_of_samples : maximum number of samples, that should be used of this sound. Useful for limiting loading of sounds to a given number of samples. 
	 */
	public float[][]loadWavFromLib(String name, float gain_left, float gain_right, int sample_rate, int maximum_number_of_samples){
		float[][]y;
		byte []dat;
		
		dat = PApplet.loadBytes(WavLoader.class.getResourceAsStream(name));
		y=getSamples(dat, gain_left, gain_right, sample_rate, maximum_number_of_samples);
		return(y);
	}

	/** 
	 * Constructor: Used like that: WavLoader(this);<br>
	 * @param pap : Your PApplet-object. Used here in order to use native processing-commands like loadBytes().
	 */
	public WavLoader(PApplet pap){this.pap=pap;}		
	
	/**
	 * Converts a byte-array of a 16 bit stereo wav-file (with a 44 byte header) to a sound float[][]-array. <br>
	 * @param dat byte-array of the wav-file. <br>
	 * @param LAUTELINKS : volume factor for left channel.
	 * @param LAUTERECHTS : volume factor for right channel.
	 * @param sr : sample rate: 22050 and 11025 skip samples of the file, any other value keeps all samples.
	 * @param MAXSAMPLES : Max number of samples that will be converted, values &lt;= 0 mean no limit.
	 * @return Sample data as array with normal sound-values (-32767 to 32767) divided in two channels, so y.length is 2. 
	 */

	public float[][] getSamples(byte[] dat, float LAUTELINKS, float LAUTERECHTS, int sr, int MAXSAMPLES){
		float [][]y;
		float gross=32767.5f;
		int anz=dat.length; // complete number of bytes of the given byte-array
	
		// Only a positive MAXSAMPLES limits the data; for example, 100 cuts anz to 444 bytes, the
		// header plus 100 frames.
		if(MAXSAMPLES>0){
			if((anz-44)/4>MAXSAMPLES) anz=MAXSAMPLES*4+44; // reduce the number of loaded samples
		}
	
		// Only exactly 22050 and 11025 reduce the data; any other rate, such as 48000, keeps every
		// frame without resampling.
		int TEILER=1;
	
		if(sr==22050)TEILER=2;
		if(sr==11025)TEILER=4;
	

		// Each output index consumes 4*TEILER bytes, matching this divisor, so reads stay inside
		// anz; for example, 4044 bytes at 22050 give 500 entries per channel. Input shorter than
		// 41 bytes makes the length negative and throws NegativeArraySizeException.
		y=new float[2][(anz-44)/(4*TEILER)]; // create the data array for the left and the right channel...
		int inx=44;
		int zl=0;
		int zh=0;
		for(int i=0;i<y[0].length;i++){
		   zl=dat[inx++]; 
		   zh=dat[inx++];
	
	
			if(zl>127)zl-=256;
			if(zh>127)zh-=256;
			int lo=zl;
			// lo becomes the unsigned low byte, 0..255.
			if(lo<0)lo+=256;
			// Adding 128 to the signed high byte gives an offset value of 0..65535, which
			// subtracting 32767.5 centres. Bytes 0,0 give 32768 - 32767.5 = 0.5 and bytes 255,255
			// give 32767 - 32767.5 = -0.5, before the gain factor.
			int gesamt=(zh+128)*256;
			gesamt+=lo;
			y[0][i]=LAUTELINKS*(gesamt-gross);
		    zl=dat[inx++]; 
		    zh=dat[inx++];
		    inx+=4*(TEILER-1); // skip the following TEILER-1 frames
	
			if(zl>127)zl-=256;
			if(zh>127)zh-=256;
			lo=zl;
			if(lo<0)lo+=256;
			gesamt=(zh+128)*256;
			gesamt+=lo;
			y[1][i]=LAUTERECHTS*(gesamt-gross);
		}
		return(y);
	}
	
	/**
	 * present all available instruments of the library and their pitch-values   
	 */
	public void printAllAvailableWavFiles(){
		
		System.out.println("***** Available wav-files inside cfe.wavfiles *****");
		System.out.println();
		System.out.println("The file names are made up from a prefix a midi-pitch-value and the ending .wav");
		System.out
				.println("Example: pandrum1_ton64.wav, prefix:pandrum1_ton, midi-pitch-value:64, file-ending:.wav");
		System.out.println("Files with the same prefix are called instruments here.");
		System.out.println();
		System.out
				.println("The first 16 instruments (0..15) are derived from \"VS Chamber Orchestra: Community Edition\" which is provided under \"CC0 1.0 Universal\" license.");
		System.out.println("Recorded by Alex Doe & Chris Roe; Sample Cutting by Pat Poe/Soundemote");
		System.out.println("More information: http://vis.versilstudios.net/vsco-community.html");
		System.out.println();
		
		// The printed row ranges are fixed (0 to 18, 19 to 32, then 33), so adding or moving rows
		// in the table needs these bounds changed.
		for (int i = 0; i <= 18; i++) {
			System.out.print("instr." + i + ": ");
			System.out.print("prefix:" + available_wav_files[i][0] + " midi: ");
			for (int k = 1; k < available_wav_files[i].length; k++)
				System.out.print(available_wav_files[i][k] + " ");
			System.out.println();
		}
		
		System.out.println();
		System.out.println("Below come my (Max Sample) own self made samples (I provide them also under \"CC0 1.0 Universal\" license:");
		System.out.println();

		
		for (int i = 19; i <= 32; i++) {
			System.out.print("instr." + i + ": ");
			System.out.print("prefix:" + available_wav_files[i][0] + " midi: ");
			for (int k = 1; k < available_wav_files[i].length; k++)
				System.out.print(available_wav_files[i][k] + " ");
			System.out.println();
		}
		
		System.out.println();
		System.out.println("Finally a wav based vibraphone was made up based on a sample library made by BandLab from https://musical-artifacts.com/artifacts?tags=vibraphone which is provided under Creative Commons Attribution 3.0 Unported.");
		System.out.println();
		// This loop prints only row 33.
		for(int i=33;i<33+1;i++){
			System.out.print("instr." + i + ": ");
			System.out.print("prefix:" + available_wav_files[i][0] + " midi: ");
			for (int k = 1; k < available_wav_files[i].length; k++)
				System.out.print(available_wav_files[i][k] + " ");
			System.out.println();
		}
	
	}
}
