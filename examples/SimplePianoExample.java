/*
 * A Processing sketch that plays a note whenever one of eight letter keys is pressed. keyPressed
 * finds the key's position in keys and plays the midi value at the same position in midis, so both
 * must stay the same length and order.
 */
import ixledor.simple.SimplePiano;

import processing.core.PApplet;

/** 
 * <b>An example sketch: the keys a s d f g h j k play midi 60 62 64 65 67 69 71 72 on a SimplePiano.</b> <br>
 */
public class SimplePianoExample extends PApplet {
	/** The keys that play, in the order of midis */
	String keys="asdfghjk";
	/** The midi-pitch-value of each key */
	int[] midis={60,62,64,65,67,69,71,72};
	SimplePiano piano;

	public void settings(){
		size(420, 100);
	}

	public void setup(){
		piano=new SimplePiano(this);
	}

	public void draw(){
		background(255);
		fill(0);
		text("Keys a s d f g h j k play midi 60 62 64 65 67 69 71 72", 10, 55);
	}

	public void keyPressed(){
		// indexOf gives -1 for any other key, so the guard ignores it instead of indexing midis
		// with -1.
		int i=keys.indexOf(key);
		if(i>=0) piano.play(midis[i]);
	}

	public static void main(String[] args){
		// The sketch name passed to runSketch is the class name.
		PApplet.runSketch(new String[]{"SimplePianoExample"}, new SimplePianoExample());
	}
}
