/*
 * Loads the game's full-screen canvas text: the constructor reads one UTF-8 resource into langT,
 * one entry per line. Static helpers give random numbers, and play a sound or vibrate only when
 * the soundOn or vibraOn flag is set; BSMenu's constructor sets both flags. Subclasses start, save
 * and load a game while reporting progress on a Gauge, and they signal the menu by passing the
 * command constants to commandListener.
 */
package com.bsg.nokia;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Gauge;

public abstract class BSCanvas extends FullCanvas{
	// signals handed to commandListener, never shown on screen
	public static final Command DISPLAY_CANVAS=new Command("DISPLAY_CANVAS",Command.SCREEN,1);
	public static final Command DISPLAY_MENU=new Command("DISPLAY_MENU",Command.SCREEN,1);
	public static final Command LEVEL_ENDED=new Command("LEVEL_ENDED",Command.SCREEN,1);
	public static final Command GAME_ENDED=new Command("GAME_ENDED",Command.SCREEN,1);
	/**
	 * These flags are package-private so BSMenu can set them, and they are shared by every canvas.
	 */
	static boolean soundOn;
	static boolean vibraOn;
	private static Random random=new Random();

	public String[] langT;
	public boolean paused;
	public int score;
	public CommandListener commandListener;

	public BSCanvas(){
		Vector lines=new Vector();
		try{
			// Any read error is swallowed by the catch, so langT keeps the lines completed before
			// the error and may be empty.
			InputStreamReader in=new InputStreamReader(getClass().getResourceAsStream("/lang.txt"),"UTF-8");
			StringBuffer line=new StringBuffer();
			int c;
			while((c=in.read())!=-1){
				// Splitting on \n and dropping \r makes LF and CRLF files give the same strings,
				// and a blank line gives an empty entry.
				if(c=='\n'){
					lines.addElement(line.toString());
					line.setLength(0);
				}else if(c!='\r')
					line.append((char)c);
			}
			// This keeps a last line that has no trailing newline, while a file ending in \n adds
			// no empty entry.
			if(line.length()>0)
				lines.addElement(line.toString());
			in.close();
		}catch(Exception e){}
		langT=new String[lines.size()];
		lines.copyInto(langT);
	}
	/**
	 * n must be positive, as Random.nextInt requires, and the result lies in 0..n-1.
	 */
	public static int getRandom(int n){
		return random.nextInt(n);
	}
	public static void playSound(Sound s){
		try{
			if(soundOn)
				s.play(1);
		}catch(Exception e){}
	}
	public static void vibrate(int freq,int duration){
		try{
			if(vibraOn)
				DeviceControl.startVibra(freq,duration);
		}catch(Exception e){}
	}
	public abstract void startGame(int level,Gauge bar);
	public abstract void loadGame(byte[] data,Gauge bar);
	public abstract byte[] saveGame(Gauge bar);
}
