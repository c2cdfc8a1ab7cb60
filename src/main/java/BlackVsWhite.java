/*
 * Builds the game menu around a BVWCanvas and adds a settings list whose three entries toggle the
 * start layout, the counters per side and the human's colour. When the canvas reports that the
 * level ended, it shows a result form. After every change, SetupSettings relabels the list and
 * packs the choices into difficulty.
 */
import com.bsg.nokia.BSCanvas;
import com.bsg.nokia.BSMenu;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public class BlackVsWhite extends BSMenu {
	public Command settingsCommand;
	private boolean BlackWhite;
	private boolean RandomOrder;
	/**
	 * Counters per side, cycling through 1..6.
	 */
	private int numCounters=1;
	private List SettingsMenu;
	private Command MyOk;
	public BlackVsWhite(){
		super(new BVWCanvas(),true,true,new int[]{0,0});

		settingsCommand= new Command(canvas.langT[0],Command.SCREEN,11);
		MyOk= new Command(canvas.langT[1],Command.SCREEN,1);
		addMainMenuCommand(settingsCommand);

		SettingsMenu=new List(canvas.langT[2],List.IMPLICIT);
		// Placeholder entries; SetupSettings overwrites all three labels before the list is shown.
		SettingsMenu.append("f",null);
		SettingsMenu.append("f",null);
		SettingsMenu.append("f",null);
		SettingsMenu.addCommand(ok);
		SettingsMenu.setCommandListener(this);
		SetupSettings();
	}
	public void commandAction(Command c, Displayable s){
		if(c==settingsCommand){
			previous=s;
			display.setCurrent(SettingsMenu);
		}else if(c==BSCanvas.LEVEL_ENDED){
			Form f=new Form(canvas.langT[3]);
			BVWCanvas bc=(BVWCanvas)canvas;
			f.append(canvas.langT[4]+bc.Black);
			f.append("\n"+canvas.langT[5]+bc.White+"\n");
			if (bc.Black>bc.White){
				if(bc.humanColour==2)//black
					f.append(canvas.langT[6]);
				else
					f.append(canvas.langT[7]);
			}else{
				if(bc.humanColour==1)//white
					f.append(canvas.langT[6]);
				else
					f.append(canvas.langT[7]);
			}
			f.setCommandListener(this);
			f.addCommand(MyOk);
			display.setCurrent(f);
		}else if(c==MyOk){
			// The form's OK passes GAME_ENDED on to this same handler.
			commandAction(BSCanvas.GAME_ENDED,s);
		}else if(c==List.SELECT_COMMAND&&s==SettingsMenu){
			if(SettingsMenu.getSelectedIndex()==0){//random first
				if (RandomOrder)
					RandomOrder=false;
				else
					RandomOrder=true;
			}else if (SettingsMenu.getSelectedIndex()==1){//number of tiles
				// Entry 1 steps through 1 to 6, then back to 1.
				numCounters++;
				if (numCounters==7)
					numCounters=1;
			}else if (SettingsMenu.getSelectedIndex()==2){//black or white
				if(BlackWhite)
					BlackWhite=false;
				else
					BlackWhite=true;
			}
			// Relabels the entries and recomputes difficulty, then shows the list again.
			SetupSettings();
			display.setCurrent(SettingsMenu);
		}else{
			super.commandAction(c,s);
		}
	}
	/**
	 * The code is 10 when RandomOrder is set, else 20, plus numCounters, and is negated unless
	 * BlackWhite is set; this matches the level decoding in BVWCanvas.startGame. Example:
	 * RandomOrder off, 3 counters and BlackWhite off give -23.
	 */
	private void SetupSettings(){
		int code=0;
		if(RandomOrder){
			SettingsMenu.set(0,canvas.langT[8],null);
			code=10;
		}else{
			SettingsMenu.set(0,canvas.langT[9],null);
			code=20;
		}
		if(numCounters==1)
			SettingsMenu.set(1,canvas.langT[10],null);
		else
			SettingsMenu.set(1,numCounters+canvas.langT[11],null);
		code+=numCounters;
		if(BlackWhite){
			SettingsMenu.set(2,canvas.langT[12],null);
		}else{
			SettingsMenu.set(2,canvas.langT[13],null);
			code=-code;
		}
		difficulty=code;
	}
}
