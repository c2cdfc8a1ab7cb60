/*
 * Plays the game end to end in a headless MicroEmulator with in-memory record stores. Each test
 * calls start, then drives the MIDlet by calling commandAction and keyPressed directly, and checks
 * screens, list text, board cells and counts. Screens are read through current, which first syncs
 * with the display's serial queue so that a screen set just before is visible. The helpers build
 * on each other: newGame goes through settings and the main menu, winGame reaches a finished game,
 * and breakStore makes the next write to a store fail.
 */
import static org.junit.Assert.*;

import com.bsg.nokia.BSCanvas;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts BlackVsWhite in MicroEmulator, as the phone does, and plays it through its menus and keys. */
public class BlackVsWhiteTest{
	BlackVsWhite m;
	BVWCanvas bc;

	void start() throws Exception{
		// The memory option asks MicroEmulator to keep record stores in memory.
		Headless.main(new String[]{"--usesystemclassloader","--rms","memory","BlackVsWhite"});
		m=(BlackVsWhite)MIDletBridge.getCurrentMIDlet();
		bc=(BVWCanvas)m.canvas;
		// Headless.main can return before the MIDlet has set its first screen, so this polls
		// rather than read a null screen.
		while(m.display.getCurrent()==null)
			Thread.sleep(20);
	}
	/** The screen shown, once the phone has shown what it was asked to. */
	Displayable current() throws Exception{
		// A one-element array lets the lambda set a flag that the waiting loop can read.
		final boolean[] shown={false};
		// callSerially runs the lambda in order with pending display events, so once it has run,
		// earlier setCurrent calls have taken effect.
		m.display.callSerially(()->shown[0]=true);
		while(!shown[0])
			Thread.sleep(10);
		return m.display.getCurrent();
	}
	/** The commands on a screen, as its soft keys offer them. */
	Vector commands(Displayable d) throws Exception{
		// getCommands is reached by reflection with setAccessible, and press uses element 0 of the
		// Vector it returns.
		Method commands=Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		return (Vector)commands.invoke(d);
	}
	/** Presses the one soft key of the screen shown. */
	void press() throws Exception{
		Displayable d=current();
		m.commandAction((Command)commands(d).elementAt(0),d);
	}
	/** Selects an item of the list on screen. */
	void choose(String item) throws Exception{
		List l=(List)current();
		for(int i=0;i<l.size();i++)
			if(l.getString(i).equals(item)){
				// The entry is selected before SELECT_COMMAND is sent because BSMenu.commandAction
				// reads the chosen text through getSelectedIndex.
				l.setSelectedIndex(i,true);
				m.commandAction(List.SELECT_COMMAND,l);
				return;
			}
		fail(item+" is not on "+l.getTitle());
	}
	/**
	 * Each entry is followed by ';', which is the form the assertions compare against.
	 */
	String items() throws Exception{
		List l=(List)current();
		String s="";
		for(int i=0;i<l.size();i++)
			s+=l.getString(i)+";";
		return s;
	}
	/** Settings, then New game: corners, n counters, you black. */
	void newGame(int counters) throws Exception{
		// Choosing a settings entry flips it, so picking Start: random and Play white from the
		// defaults gives Start: corners and Play black, as settingsToggleCountRoundAndReturn
		// checks.
		m.commandAction(m.settingsCommand,current());
		choose("Start: random");
		choose("Play white");
		// This steps the second entry until it shows the wanted count, and the count wraps back to
		// 1 after six steps.
		while(!items().contains(counters==1?"1 counter each":counters+" counters each"))
			choose(((List)current()).getString(1));
		press();
		choose("New game");
	}
	void keys(int[] keys){
		for(int i=0;i<keys.length;i++)
			bc.keyPressed(keys[i]);
	}
	void phoneMoved() throws Exception{
		Thread t;
		// AIThread can be null before the phone has moved, and waiting for it to end lets the test
		// read the board after the reply.
		while((t=bc.AIThread)!=null&&t.isAlive())
			Thread.sleep(50);
	}
	/** Leaves only your black counter at (8,8) and the phone's white one at (6,8), then copies to (7,8). */
	void winGame() throws Exception{
		newGame(1);
		bc.board[0][0]=0;
		bc.board[8][6]=1;
		keys(new int[]{Canvas.KEY_NUM5,Canvas.KEY_NUM4,Canvas.KEY_NUM5});
		// The loop polls until a Form is current, and the callers then read that Form through
		// current.
		while(!(m.display.getCurrent() instanceof Form))
			Thread.sleep(50);
	}

	/** Leaves a store without its record 1, so that writing it fails as a full one does. */
	void breakStore(String name) throws Exception{
		// Adding two records and deleting the first leaves one record but no record 1.
		// BSMenu.store then takes its setRecord(1) branch and returns false, and load returns
		// null.
		RecordStore rs=RecordStore.openRecordStore(name,true);
		rs.addRecord(null,0,0);
		rs.addRecord(null,0,0);
		rs.deleteRecord(1);
		rs.closeRecordStore();
	}

	@Test
	public void startShowsMenuWithSettings() throws Exception{
		start();
		assertEquals("New game;Load game;High scores;Exit;",items());
		assertTrue(commands(current()).contains(m.settingsCommand));
	}
	@Test
	public void settingsToggleCountRoundAndReturn() throws Exception{
		start();
		Displayable menu=current();
		m.commandAction(m.settingsCommand,menu);
		assertEquals("Start: random;1 counter each;Play white;",items());
		// New game hands difficulty to canvas.startGame, and the values asserted here are checked
		// as they stand after each settings change.
		assertEquals(-21,m.difficulty);
		choose("Start: random");
		choose("1 counter each");
		choose("Play white");
		assertEquals("Start: corners;2 counters each;Play black;",items());
		assertEquals(12,m.difficulty);
		// Five more steps take the count from 2 round to 1, so the entry cycles through six
		// counts.
		for(int i=0;i<5;i++)
			choose(((List)current()).getString(1));
		assertEquals("Start: corners;1 counter each;Play black;",items());
		press();
		assertSame(menu,current());
	}
	@Test
	public void newGameLaysOutTheSettings() throws Exception{
		start();
		newGame(3);
		assertSame(bc,current());
		assertEquals(2,bc.humanColour);
		assertEquals(2,bc.presentTurn);
		assertEquals(3,bc.Black);
		assertEquals(3,bc.White);
		assertEquals(2,bc.board[7][7]);
		assertEquals(1,bc.board[1][0]);
	}
	@Test
	public void randomStartAsWhiteLetsThePhoneMoveFirst() throws Exception{
		start();
		choose("New game");
		assertEquals(1,bc.humanColour);
		Thread t=bc.AIThread;
		assertTrue(t.isAlive());//"Thinking..."
		phoneMoved();
		// Either outcome is accepted because the random start makes the phone's reply vary.
		assertTrue(bc.presentTurn==1&&bc.Black==2||bc.presentTurn==10);
	}
	@Test
	public void yourMoveCopiesAndTurnsNeighbours() throws Exception{
		start();
		newGame(1);
		bc.board[7][6]=1;
		keys(new int[]{Canvas.KEY_NUM5,Canvas.KEY_NUM4,Canvas.KEY_NUM5});
		assertEquals(2,bc.board[8][8]);
		assertEquals(2,bc.board[8][7]);
		assertEquals(2,bc.board[7][6]);
		assertEquals(3,bc.Black);
		assertEquals(1,bc.White);
		assertEquals(1,bc.presentTurn);
	}
	@Test
	public void thePhoneTakesTheMoveThatTurnsMost() throws Exception{
		start();
		newGame(1);
		bc.board[4][4]=1;
		bc.board[4][6]=2;
		bc.board[3][6]=2;
		keys(new int[]{Canvas.KEY_NUM5,Canvas.KEY_NUM4,Canvas.KEY_NUM5});
		phoneMoved();
		assertEquals(1,bc.board[4][6]);
		assertEquals(1,bc.board[3][6]);
		assertEquals(2,bc.presentTurn);
	}
	@Test
	public void moveRules() throws Exception{
		start();
		newGame(2);
		keys(new int[]{Canvas.KEY_NUM5,Canvas.KEY_NUM4,Canvas.KEY_NUM4,Canvas.KEY_NUM4,Canvas.KEY_NUM5});//three squares: refused
		assertEquals(-1,bc.SelectedX);
		keys(new int[]{Canvas.KEY_NUM6,Canvas.KEY_NUM6,Canvas.KEY_NUM6,Canvas.KEY_NUM5,Canvas.KEY_NUM2,Canvas.KEY_NUM4,Canvas.KEY_NUM5});//onto a counter: refused
		assertEquals(-1,bc.SelectedX);
		bc.board[6][6]=1;
		keys(new int[]{Canvas.KEY_NUM4,Canvas.KEY_NUM2,Canvas.KEY_NUM5});//onto the phone's counter next to yours: refused
		assertEquals(1,bc.board[6][6]);
		assertEquals(2,bc.presentTurn);
		keys(new int[]{Canvas.KEY_NUM6,Canvas.KEY_NUM6,Canvas.KEY_NUM8,Canvas.KEY_NUM8,Canvas.KEY_NUM5,Canvas.KEY_NUM4,Canvas.KEY_NUM4,Canvas.KEY_NUM5});//a jump
		assertEquals(0,bc.board[8][8]);
		assertEquals(2,bc.board[8][6]);
		assertEquals(2,bc.Black);
	}
	@Test
	public void legalMoveFalseOnlyWhenBoxedIn() throws Exception{
		start();
		newGame(1);
		for(int y=0;y<3;y++)
			for(int x=0;x<3;x++)
				bc.board[y][x]=2;
		bc.board[0][0]=1;
		assertFalse(bc.LegalMove(1));
		bc.board[2][2]=0;
		assertTrue(bc.LegalMove(1));
	}
	@Test
	public void gameEndFillsTheBoardAndShowsTheCounts() throws Exception{
		start();
		winGame();
		assertEquals(10,bc.presentTurn);
		assertEquals(81,bc.Black);
		Form f=(Form)current();
		assertEquals("Game over",f.getTitle());
		String s="";
		for(int i=0;i<f.size();i++)
			s+=((StringItem)f.get(i)).getText();
		assertEquals("Black: 81\nWhite: 0\nYou won!",s);
		press();
		assertEquals("New game;Load game;High scores;Exit;",items());
	}
	@Test
	public void menuMidGameAndPauseThenContinue() throws Exception{
		start();
		newGame(1);
		bc.keyPressed(-7);
		// Once the canvas has been shown, inGame is set, so the menu also lists Continue and Save
		// game.
		assertEquals("Continue;New game;Save game;Load game;High scores;Exit;",items());
		choose("Continue");
		assertSame(bc,current());
		// While paused, keys are expected to do nothing, so SelectX stays 8 and nothing is
		// selected. After Continue clears paused, the same key moves SelectX to 7.
		MIDletBridge.getMIDletAccess(m).pauseApp();
		keys(new int[]{Canvas.KEY_NUM4,Canvas.KEY_NUM5});
		assertEquals(8,bc.SelectX);
		assertEquals(-1,bc.SelectedX);
		bc.keyPressed(-7);
		choose("Continue");
		bc.keyPressed(Canvas.KEY_NUM4);
		assertEquals(7,bc.SelectX);
		assertEquals(1,bc.White);
	}
	@Test
	public void saveThenLoad() throws Exception{
		start();
		newGame(2);
		keys(new int[]{Canvas.KEY_NUM4,-7});
		choose("Save game");
		assertTrue(current() instanceof Alert);
		// No Gauge is passed here, and these bytes are compared after Load game to check that the
		// saved game comes back unchanged.
		byte[] saved=bc.saveGame(null);
		bc.keyPressed(Canvas.KEY_NUM5);//(7,8) is empty and next to yours: a copy
		phoneMoved();
		bc.keyPressed(-7);
		choose("Load game");
		assertSame(bc,current());
		assertArrayEquals(saved,bc.saveGame(null));
		assertEquals(2,bc.presentTurn);
		assertEquals(2,bc.Black);
		// After breakStore, the next Save game makes store fail and show the error Alert.
		breakStore("game");
		bc.keyPressed(-7);
		choose("Save game");
		assertEquals("Game not saved",((Alert)current()).getString());
	}
	@Test
	public void loadWithNothingSavedSaysSo() throws Exception{
		start();
		choose("Load game");
		assertEquals("No saved game",((Alert)current()).getString());
	}
	@Test
	public void highScoresTakeAFinishedGame() throws Exception{
		start();
		winGame();
		press();
		choose("High scores");
		Form f=(Form)current();
		assertEquals("1. 81\n",((StringItem)f.get(0)).getText());
		assertEquals("2. 0\n",((StringItem)f.get(1)).getText());
	}
	@Test
	public void highScoresKeepTheBestInOrder() throws Exception{
		start();
		// 6 enters at the top, 81 then pushes it down a place, and 3 can only land below 6, so the
		// first two lines read 81 and 6.
		int[] scores={6,81,3};
		for(int i=0;i<scores.length;i++){
			bc.score=scores[i];
			m.commandAction(BSCanvas.GAME_ENDED,bc);
		}
		choose("High scores");
		Form f=(Form)current();
		assertEquals("1. 81\n",((StringItem)f.get(0)).getText());
		assertEquals("2. 6\n",((StringItem)f.get(1)).getText());
		breakStore("scores");
		// With the store broken, GAME_ENDED still updates the array and shows the menu, then makes
		// the error Alert current.
		m.commandAction(BSCanvas.GAME_ENDED,bc);
		assertEquals("High scores not saved",((Alert)current()).getString());
	}
	@Test
	public void exitEndsTheMIDlet() throws Exception{
		start();
		choose("Exit");
		// Exit calls notifyDestroyed, after which the emulator no longer reports this MIDlet as
		// current.
		assertNotSame(m,MIDletBridge.getCurrentMIDlet());
	}
}
