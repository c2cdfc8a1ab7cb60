// Stand-in for the phone's Nokia UI API (com.nokia.mid.sound.Sound): the speaker is a device, so it keeps its data and plays nothing.
package com.nokia.mid.sound;

public class Sound{
	public static final int FORMAT_TONE=1;
	private byte[] data;
	public Sound(byte[] data,int type){
		init(data,type);
	}
	public void init(byte[] data,int type){
		this.data=data;
	}
	public void play(int loops){
	}
}
