/*
 * Drives the MIDlet's screens through commandAction: an implicit List main menu, a wait Form
 * holding the shared progress Gauge, alerts, and a high-score Form. The canvas reports back with
 * the DISPLAY_CANVAS, DISPLAY_MENU and GAME_ENDED commands, and menu items call the canvas's
 * startGame, saveGame and loadGame with the Gauge. The saved game and the score table each sit as
 * record 1 of their own record store, written by store and read by load. The score array given to
 * the constructor is filled from storage and updated in place.
 */
package com.bsg.nokia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public abstract class BSMenu extends MIDlet implements CommandListener{
	private static final String[] ITEMS={"Continue","New game","Save game","Load game","High scores","Exit"};
	public BSCanvas canvas;
	public Display display;
	public Displayable previous;
	public Command ok;
	public int difficulty;
	private List menu;
	private Form wait;
	private Gauge bar;
	private int[] highScores;
	/**
	 * This is set once the canvas has been shown and cleared by GAME_ENDED, and showMenu offers
	 * Continue and Save game only while it is set.
	 */
	private boolean inGame;

	public BSMenu(BSCanvas canvas,boolean sound,boolean vibra,int[] highScores){
		this.canvas=canvas;
		canvas.commandListener=this;
		BSCanvas.soundOn=sound;
		BSCanvas.vibraOn=vibra;
		this.highScores=highScores;
		try{
			// When nothing is stored, load returns null, the stream construction throws, and the
			// catch leaves the array as passed. A shorter record fills only the leading entries
			// before readInt throws.
			DataInputStream in=new DataInputStream(new ByteArrayInputStream(load("scores")));
			for(int i=0;i<highScores.length;i++)
				highScores[i]=in.readInt();
		}catch(Exception e){}//nothing stored yet
		display=Display.getDisplay(this);
		ok=new Command("OK",Command.OK,1);
		menu=new List("Black vs White",List.IMPLICIT);
		menu.setCommandListener(this);
		bar=new Gauge(null,false,100,0);
		wait=new Form("Please wait");
		wait.append(bar);
	}
	public void addMainMenuCommand(Command c){
		menu.addCommand(c);
	}
	private void showMenu(){
		menu.deleteAll();
		for(int i=0;i<ITEMS.length;i++)
			if(inGame||(i!=0&&i!=2))
				menu.append(ITEMS[i],null);
		display.setCurrent(menu);
	}
	public void commandAction(Command c,Displayable s){
		// For the canvas signals and the OK command, item stays empty, so only the command
		// comparisons below can match them.
		String item="";
		if(c==List.SELECT_COMMAND&&s==menu)
			item=menu.getString(menu.getSelectedIndex());
		if(item.equals("New game")){
			display.setCurrent(wait);
			canvas.startGame(difficulty,bar);
		}else if(c==BSCanvas.DISPLAY_CANVAS||item.equals("Continue")){
			inGame=true;
			canvas.paused=false;
			display.setCurrent(canvas);
		}else if(c==BSCanvas.DISPLAY_MENU){
			showMenu();
		}else if(item.equals("Save game")){
			if(store("game",canvas.saveGame(bar)))
				display.setCurrent(new Alert(null,"Game saved",null,AlertType.CONFIRMATION),menu);
			else
				display.setCurrent(new Alert(null,"Game not saved",null,AlertType.ERROR),menu);
		}else if(item.equals("Load game")){
			byte[] data=load("game");
			if(data==null){
				display.setCurrent(new Alert(null,"No saved game",null,AlertType.INFO),menu);
			}else{
				display.setCurrent(wait);
				canvas.loadGame(data,bar);
				// Re-entering commandAction shows the canvas the same way Continue does, which
				// also sets inGame and clears paused.
				commandAction(BSCanvas.DISPLAY_CANVAS,s);
			}
		}else if(item.equals("High scores")){
			Form f=new Form("High scores");
			for(int i=0;i<highScores.length;i++)
				f.append((i+1)+". "+highScores[i]+"\n");
			f.addCommand(ok);
			f.setCommandListener(this);
			previous=menu;
			display.setCurrent(f);
		}else if(c==BSCanvas.GAME_ENDED){
			ByteArrayOutputStream os=new ByteArrayOutputStream();
			DataOutputStream out=new DataOutputStream(os);
			boolean entered=false;
			try{
				// The score goes in before the first entry it beats, the rest shift down one place
				// and the last entry drops off; a tie does not enter. Example: {6,3,0} with score
				// 5 becomes {6,5,3}. Each entry is written as the loop passes it, so the stream
				// holds the updated table.
				for(int i=0;i<highScores.length;i++){
					if(!entered&&canvas.score>highScores[i]){
						System.arraycopy(highScores,i,highScores,i+1,highScores.length-i-1);
						highScores[i]=canvas.score;
						entered=true;
					}
					out.writeInt(highScores[i]);
				}
			}catch(Exception e){}
			boolean stored=store("scores",os.toByteArray());
			inGame=false;
			showMenu();
			if(!stored)//the alert returns to the menu
				display.setCurrent(new Alert(null,"High scores not saved",null,AlertType.ERROR));
		}else if(c==ok){
			display.setCurrent(previous);
		}else if(item.equals("Exit")){
			destroyApp(true);
			notifyDestroyed();
		}
	}
	/**
	 * Each store keeps a single record: the first write adds record 1 and later writes overwrite
	 * it. Any RMS exception, such as a full store or a missing record 1, returns false instead of
	 * propagating.
	 */
	private boolean store(String name,byte[] data){
		try{
			RecordStore rs=RecordStore.openRecordStore(name,true);
			if(rs.getNumRecords()==0)
				rs.addRecord(data,0,data.length);
			else
				rs.setRecord(1,data,0,data.length);
			rs.closeRecordStore();
			return true;
		}catch(Exception e){
			return false;
		}
	}
	/**
	 * Opening without create makes a store that does not exist, or one without record 1, return
	 * null.
	 */
	private byte[] load(String name){
		try{
			RecordStore rs=RecordStore.openRecordStore(name,false);
			byte[] data=rs.getRecord(1);
			rs.closeRecordStore();
			return data;
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * startApp also runs when the MIDlet resumes after pauseApp, so the menu is shown only on the
	 * first start, while nothing is current.
	 */
	public void startApp(){
		if(display.getCurrent()==null)
			showMenu();
	}
	/**
	 * The repaint lets the canvas draw with paused set; Continue or DISPLAY_CANVAS clears the flag
	 * again.
	 */
	public void pauseApp(){
		canvas.paused=true;
		canvas.repaint();
	}
	public void destroyApp(boolean unconditional){
	}
}
