/*
 * Runs a counter-capturing game on a 9x9 board between a human and a computer thread, drawing into
 * an off-screen image that paint copies to the screen. Key presses move a cursor and make the
 * human's move. After each move the code checks whether the opponent can still move; if not, it
 * fills the board and ends the game, otherwise it toggles presentTurn and starts a ComputerThread.
 * The thread rates every reachable empty cell, plays the best one and toggles the turn back. The
 * key handler and the thread share repaint, turn changes, counting and game end through the
 * synchronized UnifiedMethod.
 */
import com.bsg.nokia.BSCanvas;
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BVWCanvas extends BSCanvas{
	// actions understood by UnifiedMethod
	private static final int REPAINT=-1;
	private static final int CHECK_TURN=0;
	private static final int TOGGLE_COLOUR=1;
	private static final int COUNT_UP=2;
	private static final int END_GAME=3;

	/**
	 * Offsets as pairs: the first 8 are the one-step neighbours and the other 16 are the ring two
	 * steps out, so index j<8 marks a clone move and 8..23 a jump. Callers read the pair in either
	 * order, which works because the set is symmetric under swapping.
	 */
	public int[][] testCoords={	{-1,-1},{-1,0},{-1,1},{0,-1},{0,1},{1,-1},{1,0},{1,1}
										,{-2,-2},{-2,-1},{-2,0},{-2,1},{-2,2},
										{2,-2},{2,-1},{2,0},{2,1},{2,2},
										{-1,-2},{-1,2},{0,-2},{0,2},{1,-2},{1,2}};
	/**
	 * Indexed [y][x]; 0 is empty, 1 white, 2 black.
	 */
	public byte[][]board;
	/**
	 * Who is taking their turn
	 * 1 for white
	 * 2 for black
	 * 10 for game ended
	 */
	public int presentTurn;
	/**
	 * The number of white counters
	 */
	public int White;
	/**
	 * The number of black counters
	 */
	public int Black;

	private Image BackBuffer;
	private Image Board;
	private Graphics BackSurface;
	private Image WhiteScore;
	private Graphics WhitePane;
	private Image BlackScore;
	private Graphics BlackPane;
	/**
	 * Pixel size of one board cell; drawing multiplies board coordinates by it.
	 */
	private int CounterSize=16;

	int humanColour;
	/**
	 * Cursor cell, kept within 0..8 by keyPressed.
	 */
	int SelectX;
	int SelectY;
	/**
	 * Cell of the piece chosen to move, or -1 on both axes when nothing is chosen.
	 */
	int SelectedX;
	int SelectedY;
	public ComputerThread AIThread;
	public Sound c2Melody;
	public Sound won;
	public Sound lost;

	public BVWCanvas(){
		board=new byte[9][9];
		try{
			byte[] sound1={2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 27, 32, 70, 0, 0};
			c2Melody=new Sound(sound1,Sound.FORMAT_TONE);
			c2Melody.init(sound1,Sound.FORMAT_TONE);
			sound1=new byte[]{2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 27, 24, 70, 4, -32, 86, 5, -96, 98, 0, 0};
			won=new Sound(sound1,Sound.FORMAT_TONE);
			won.init(sound1,Sound.FORMAT_TONE);

			sound1=new byte[]{2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 27, 24, 98, 5, -96, 86, 4, -32, 70, 0, 0};
			lost=new Sound(sound1,Sound.FORMAT_TONE);
			lost.init(sound1,Sound.FORMAT_TONE);

			// The back buffer matches the canvas size; paintBackBuffer draws into BackSurface and
			// paint only copies it.
			BackBuffer=Image.createImage(this.getWidth(),this.getHeight());
			BackSurface=BackBuffer.getGraphics();
			Board=Image.createImage("/Board7650.png");
			// Score panes are 30x72 pixels, stacked on the right edge by paintBackBuffer.
			WhiteScore=Image.createImage(30,72);
			WhitePane=WhiteScore.getGraphics();
			BlackScore=Image.createImage(30,72);
			BlackPane=BlackScore.getGraphics();
		}catch(Exception e){}
	}
	protected void keyPressed(int key){
		// Keys act only on the human's turn; otherwise any key calls CHECK_TURN, which starts a
		// computer thread if none is running.
		if(presentTurn==humanColour){
			// Key -7 opens the menu even while paused.
			if(key==-7){
				commandListener.commandAction(BSCanvas.DISPLAY_MENU,this);
				return;
			}
			if(paused)
				return;
			int action=this.getGameAction(key);
			if(action==Canvas.LEFT||key==Canvas.KEY_NUM4){
				SelectX--;
				if(SelectX<0)
					SelectX=0;
			}else if(action==Canvas.RIGHT||key==Canvas.KEY_NUM6){
				SelectX++;
				if(SelectX>8)
					SelectX=8;
			}else if(action==Canvas.DOWN||key==Canvas.KEY_NUM8){
				SelectY++;
				if(SelectY>8)
					SelectY=8;
			}else if(action==Canvas.UP||key==Canvas.KEY_NUM2){
				SelectY--;
				if(SelectY<0)
					SelectY=0;
			}

			if(action==Canvas.FIRE||key==Canvas.KEY_NUM5){
				// With nothing chosen, FIRE on an own piece chooses it, and FIRE on an empty cell
				// next to an own piece clones from the first neighbour Near finds.
				if(SelectedX<0||SelectedY<0){
					if(board[SelectY][SelectX]==humanColour){
						SelectedX=SelectX;
						SelectedY=SelectY;
					}else if(board[SelectY][SelectX]==0&&Near(SelectX,SelectY,humanColour)!=null){
						byte[]b=Near(SelectX,SelectY,humanColour);
						ExecuteMove(b[0],b[1],SelectX,SelectY);
						SelectedX=-1;
						SelectedY=-1;
						UnifiedMethod(COUNT_UP);
						paintBackBuffer(BackSurface);
						UnifiedMethod(REPAINT);
						// If the opponent has no empty cell within two steps of any of its pieces,
						// every empty cell goes to the human, the turn becomes 10, and CHECK_TURN
						// starts a thread that only ends the game.
						int cc=0;
						if(humanColour==1)
							cc=2;
						else
							cc=1;
						if(!LegalMove(cc)){
							FinaliseBoard(humanColour);
							UnifiedMethod(COUNT_UP);
							paintBackBuffer(BackSurface);
							UnifiedMethod(REPAINT);
							presentTurn=10;
							UnifiedMethod(CHECK_TURN);
							return;
						}
						UnifiedMethod(TOGGLE_COLOUR);
						UnifiedMethod(CHECK_TURN);
						return;
					}
				}else{
					// With a piece chosen, FIRE on that piece again, on an occupied cell, or on a
					// cell more than two steps away in either axis cancels the choice; any other
					// cell becomes the move target.
					if(SelectX==SelectedX&&SelectY==SelectedY){
						SelectedX=-1;
						SelectedY=-1;
					}else if(board[SelectY][SelectX]!=0||(Math.abs(SelectX-SelectedX)>2||Math.abs(SelectY-SelectedY)>2)){
						SelectedX=-1;
						SelectedY=-1;
					}else{
						ExecuteMove(SelectedX,SelectedY,SelectX,SelectY);
						SelectedX=-1;
						SelectedY=-1;
						UnifiedMethod(COUNT_UP);
						paintBackBuffer(BackSurface);
						UnifiedMethod(REPAINT);
						int cc=0;
						if(humanColour==1)
							cc=2;
						else
							cc=1;
						if(!LegalMove(cc)){
							FinaliseBoard(humanColour);
							UnifiedMethod(COUNT_UP);
							paintBackBuffer(BackSurface);
							UnifiedMethod(REPAINT);
							presentTurn=10;
							UnifiedMethod(CHECK_TURN);
							return;
						}
						UnifiedMethod(TOGGLE_COLOUR);
						UnifiedMethod(CHECK_TURN);
						return;
					}
				}
			}
			// Cursor moves and cancelled choices only redraw.
			paintBackBuffer(BackSurface);
			UnifiedMethod(REPAINT);
		}else
			UnifiedMethod(CHECK_TURN);
	}
	/**
	 * Reads the 86-byte layout written by saveGame, in the same order.
	 */
	public void loadGame(byte[] data, Gauge bar){
		try{
			ByteArrayInputStream is=new ByteArrayInputStream(data);
			DataInputStream in=new DataInputStream(is);
			for(int y=0;y<9;y++)
				for(int x=0;x<9;x++)
					board[y][x]=in.readByte();
			humanColour=in.readByte();
			SelectX=in.readByte();
			SelectY=in.readByte();
			SelectedX=in.readByte();
			SelectedY=in.readByte();
			// The turn is set to the human, so a loaded game resumes on the human's move.
			presentTurn=humanColour;

			UnifiedMethod(COUNT_UP);
			WriteScores();
			paintBackBuffer(BackSurface);
		}catch(Exception e){}
	}
	/**
	 * Writes 81 board bytes row by row, then humanColour, the cursor and the chosen cell; a -1 for
	 * no chosen cell survives as a signed byte. Returns null if writing fails.
	 */
	public byte[] saveGame(Gauge bar){
		try{
			ByteArrayOutputStream os=new ByteArrayOutputStream();
			DataOutputStream out=new DataOutputStream(os);
			for(int y=0;y<9;y++)
				for(int x=0;x<9;x++)
					out.writeByte(board[y][x]);
			out.writeByte(humanColour);
			out.writeByte(SelectX);
			out.writeByte(SelectY);
			out.writeByte(SelectedX);
			out.writeByte(SelectedY);
			return os.toByteArray();
		}catch(Exception e){return null;}
	}

	public void nextLevel(Gauge bar){

	}
	/**
	 * The sign of level picks the colour: negative makes the human white (1) with the cursor
	 * top-left, otherwise black (2) at bottom-right. Black always moves first (presentTurn 2).
	 * Above 20, level-20 counters per side are scattered at random; otherwise level-10 counters
	 * per side come from fixed corner patterns. Example: -23 gives a white human and three random
	 * counters each.
	 */
	public void startGame(int level, Gauge bar){
		SelectedX=-1;
		SelectedY=-1;
		presentTurn=2;
		for(int y=0;y<9;y++)
			for(int x=0;x<9;x++)
				board[y][x]=0;
		if(level<0){
			humanColour=1;
			level=-level;
			SelectX=0;
			SelectY=0;
		}else{
			humanColour=2;
			SelectX=8;
			SelectY=8;
		}
		if(level>20){
			int nc=level-20;
			// Even i places black and odd i places white. An occupied pick repeats the same i
			// until an empty cell is drawn, and the cursor follows each human counter placed.
			for(int i=0;i<nc*2;i++){
				int x=BSCanvas.getRandom(9);
				int y=BSCanvas.getRandom(9);
				if(board[y][x]==0){
					if(i%2==0){
						board[y][x]=2;
						if(humanColour==2){
							SelectX=x;
							SelectY=y;
						}
					}else{
						board[y][x]=1;
						if(humanColour==1){
							SelectX=x;
							SelectY=y;
						}
					}
				}else
					i--;
			}
		}else{
			int [][]bdat={{8,8},{7,7},{8,7},{7,8},{6,6}};//2 black
			int [][]wdat={{0,0},{1,1},{1,0},{0,1},{2,2}};//1 white
			int nc=level-10;
			// Pairs mirror each other across the board. For level 16, nc is 6 but the loop stops
			// at the 5 listed pairs; levels 10 and below place nothing.
			for(int x=0;x<nc&&x<bdat.length;x++){
				board[bdat[x][0]][bdat[x][1]]=2;
				board[wdat[x][0]][wdat[x][1]]=1;
			}
		}

		UnifiedMethod(COUNT_UP);
		WriteScores();
		paintBackBuffer(BackSurface);
		commandListener.commandAction(BSCanvas.DISPLAY_CANVAS,this);
		// A white human waits while the computer, playing black, makes the first move.
		if(presentTurn!=humanColour)//the phone moves first
			UnifiedMethod(CHECK_TURN);
		System.out.println(presentTurn+":"+humanColour);
	}
	/**
	 * Synchronized so the key handler and the computer thread cannot interleave turn changes,
	 * counting and game end.
	 */
	public synchronized void UnifiedMethod(int method){
		if(method==REPAINT)
			this.repaint();

		if(method==CHECK_TURN){
			// A new thread starts only when none exists or the previous one has cleared running.
			if(AIThread==null||!AIThread.running)
				AIThread=new ComputerThread(this);
		}

		if(method==TOGGLE_COLOUR){
			if(presentTurn==1)
				presentTurn=2;
			else
				presentTurn=1;
		}

		if(method==COUNT_UP)
			countUp();

		// The score is the human colour's count; a tie plays the lost sound.
		if(method==END_GAME){
			if(humanColour==1){
				score=White;
				if(White>Black)
					BSCanvas.playSound(won);
				else
					BSCanvas.playSound(lost);
			}else{
				score=Black;
				if(White<Black)
					BSCanvas.playSound(won);
				else
					BSCanvas.playSound(lost);
			}
			commandListener.commandAction(BSCanvas.LEVEL_ENDED,this);
		}
	}
	/**
	 * Each pane is backed by part of the Board image, right-aligned to the pane width: the white
	 * pane shifted up by the pane height, the black pane unshifted. White's count is drawn in
	 * black and Black's in white, centred vertically by font height.
	 */
	public void WriteScores(){
		int h=BlackPane.getFont().getHeight();
		WhitePane.drawImage(Board,WhiteScore.getWidth(),-WhiteScore.getHeight(),Graphics.TOP|Graphics.RIGHT);
		WhitePane.setColor(0x00000000);
		WhitePane.drawString(""+White,WhiteScore.getWidth()/2,(WhiteScore.getHeight()-h)/2,Graphics.HCENTER|Graphics.TOP);

		BlackPane.drawImage(Board,BlackScore.getWidth(),0,Graphics.TOP|Graphics.RIGHT);
		BlackPane.setColor(0x00ffffff);
		BlackPane.drawString(""+Black,BlackScore.getWidth()/2,(BlackScore.getHeight()-h)/2,Graphics.HCENTER|Graphics.TOP);
	}
	/**
	 * Recounts from zero on each call and then redraws the score panes from the new totals.
	 */
	private void countUp() {
		White=0;
		Black=0;
		for(int x=0;x<9;x++){
			for(int y=0;y<9;y++){
				if(board[x][y]==1)
					White++;
				else if(board[x][y]==2)
					Black++;
			}
		}
		WriteScores();
	}
	private void DrawCounters(Graphics g){
		// Counter diameter is 16*3/4-1 = 11 pixels, inset 2 pixels inside each cell.
		int i=(CounterSize*3/4)-1;
		g.setColor(0x00ffffff);
		for(int j=0;j<9;j++){
			for(int k=0;k<9;k++){
				if(board[j][k]==1){
					g.setColor(0x00ffffff);
					g.fillArc(k*CounterSize+2,j*CounterSize+2,i,i,0,360);
				}else if(board[j][k]==2){
					g.setColor(0x00000000);
					g.fillArc(k*CounterSize+2,j*CounterSize+2,i,i,0,360);
				}
			}
		}
	}

	public void paintBackBuffer(Graphics g){
		g.setColor(0x00000000);
		g.fillRect(0,0,getWidth(),getHeight());
		g.drawImage(Board,0,0, Graphics.LEFT|Graphics.TOP);
		g.drawImage(WhiteScore,getWidth(),0,Graphics.TOP|Graphics.RIGHT);
		g.drawImage(BlackScore,getWidth(),WhiteScore.getHeight(),Graphics.TOP|Graphics.RIGHT);
		DrawCounters(g);

		// The chosen piece gets an inner 14x14 outline and the cursor the full 16x16 cell, both in
		// the same yellow.
		if(SelectedX>=0&&SelectedY>=0){
			g.setColor(0x00fffc00);
			g.drawRect(SelectedX*CounterSize+1,SelectedY*CounterSize+1,CounterSize-2,CounterSize-2);
		}

		g.setColor(0x00fffc00);
		g.drawRect(SelectX*CounterSize,SelectY*CounterSize,CounterSize,CounterSize);
	}
	/**
	 * Copies the prepared back buffer, then overlays at most one message: the paused text, the
	 * game-over text near the bottom, or the computer's thinking text while its thread has
	 * displayText set.
	 */
	public void paint(Graphics g){
		g.drawImage(BackBuffer,0,0, Graphics.LEFT|Graphics.TOP);

		if(paused)
			drawText(g,langT[14],getWidth()/2,getHeight()/2);
		else if(presentTurn==10)
			drawText(g,langT[3],getWidth()/2,getHeight()-g.getFont().getHeight()-2);
		else{
			if(humanColour!=presentTurn){
				if(AIThread!=null&&AIThread.running&&AIThread.displayText)
					drawText(g,langT[15],getWidth()/2,getHeight()/2);
			}
		}
	}
	/**
	 * Fills a black band behind the text; x is the text's centre and y its top.
	 */
	public void drawText(Graphics g,String text,int x,int y){
		Font f=g.getFont();
		int Sw=f.stringWidth(text);
		int Sh=f.getHeight();
		g.setColor(0x00000000);
		g.fillRect(x-(Sw/2)-1,y-2,Sw,Sh);
		g.setColor(0x00ffffff);
		g.drawString(text,x,y,Graphics.HCENTER|Graphics.TOP);
	}
	/**
	 * The parameters shadow the fields of the same names, so the cursor and the chosen cell are
	 * not changed here. A move of at most one step in both axes copies the piece, while a jump
	 * vacates the origin; ExpandMove then converts the target's neighbours.
	 */
	public void ExecuteMove(int SelectedX,int SelectedY,int SelectX,int SelectY){
		try{
			BSCanvas.playSound(c2Melody);
			int col=board[SelectedY][SelectedX];
			if(Math.abs(SelectX-SelectedX)<2&&Math.abs(SelectY-SelectedY)<2){//1 square away: the piece is copied
				ExpandMove(SelectX,SelectY,col);
			}else{//jump: the origin is vacated
				board[SelectedY][SelectedX]=0;
				ExpandMove(SelectX,SelectY,col);
			}
		}catch(Exception e){}
	}
	/**
	 * Places col and turns every occupied cell among the 8 neighbours to col, vibrating once for
	 * each opponent counter converted.
	 */
	private void ExpandMove(int x,int y,int col){
		board[y][x]=(byte)col;
		for(int i=0;i<8;i++){
			int yi=y+testCoords[i][0];
			int xi=x+testCoords[i][1];
			if(yi>-1&&yi<9&&xi>-1&&xi<9){
				if(board[yi][xi]!=0){
					if(board[yi][xi]!=col)
						BSCanvas.vibrate(50,500);
					board[yi][xi]=(byte)col;
				}
			}
		}
	}
	/**
	 * Returns {x,y} of the first one-step neighbour holding col, in testCoords order, or null when
	 * there is none.
	 */
	private byte[] Near(int x,int y,int col){
		for(int i=0;i<8;i++){
			int yi=y+testCoords[i][0];
			int xi=x+testCoords[i][1];
			if(yi>-1&&yi<9&&xi>-1&&xi<9)
				if(board[yi][xi]==col)
					return new byte[]{(byte)xi,(byte)yi};
		}
		return null;
	}
	/**
	 * Counts the one-step neighbours of (x,y) that hold the given colour. The computer uses this
	 * as the number of human counters a move would convert, from 0 to 8.
	 */
	public byte CapturePieces(int x,int y,int humanColour){
		byte retdat=0;
		for(int i=0;i<8;i++){
			int xi=x+testCoords[i][0];
			int yi=y+testCoords[i][1];
			if(yi>-1&&yi<9&&xi>-1&&xi<9)
				if(board[yi][xi]==humanColour)
					retdat++;
		}
		return retdat;
	}
	/**
	 * Returns true as soon as any col counter has an empty cell within two steps, meaning a clone
	 * or jump is possible.
	 */
	public boolean LegalMove(int col){
		for(int y=0;y<9;y++){
			for(int x=0;x<9;x++){
				if(board[y][x]==col){
					for(int i=0;i<24;i++){
						int yi=y+testCoords[i][1];
						int xi=x+testCoords[i][0];
						if(yi>-1&&yi<9&&xi>-1&&xi<9){
							if(board[yi][xi]==0)
								return true;
						}
					}
				}
			}
		}
		return false;
	}
	/**
	 * Gives every empty cell to col; it is called when the other side cannot move.
	 */
	public void FinaliseBoard(int col){
		for(int y=0;y<9;y++)
			for(int x=0;x<9;x++)
				if(board[y][x]==0)
					board[y][x]=(byte)col;
	}

	/**
	 * Plays one computer turn per instance; the constructor calls start(), so creating an instance
	 * is enough.
	 */
	private static class ComputerThread extends Thread{
		private final BVWCanvas canvas;
		private int bar;
		/**
		 * Checked by UnifiedMethod to avoid starting a second thread, and by paint.
		 */
		public boolean running;
		public boolean displayText;
		public ComputerThread(BVWCanvas canvas){
			this.canvas=canvas;
			bar=0;
			running=true;
			displayText=true;
			start();
		}
		public void run(){
			// Once the game is over, the thread only shows the final board for two seconds and
			// then reports the end.
			if(canvas.presentTurn==10){//game ended
				canvas.UnifiedMethod(REPAINT);
				try{Thread.sleep(2000);}catch(Exception e){}
				canvas.UnifiedMethod(END_GAME);
				running=false;
				return;
			}
			try{
				canvas.UnifiedMethod(REPAINT);
				Thread.sleep(1000);

				int col=0;
				if(canvas.humanColour==1)
					col=2;
				else
					col=1;

				Vector Pieces=new Vector();
				Vector Moves=new Vector();
				for(int y=0;y<9;y++){
					for(int x=0;x<9;x++){
						if(canvas.board[y][x]==col){
							Pieces.addElement(new byte[]{(byte)x,(byte)y});
						}
					}
				}
				// Rating is 1 for a one-step clone plus the number of human counters adjacent to
				// the target. Example: a clone next to two human counters rates 3, and a jump next
				// to them rates 2. A jump touching none rates 0 and is dropped.
				for(int i=0;i<Pieces.size();i++){
					byte[]data=(byte[])Pieces.elementAt(i);
					for(int j=0;j<24;j++){
						int xi=data[0]+canvas.testCoords[j][0];
						int yi=data[1]+canvas.testCoords[j][1];
						if(yi>-1&&yi<9&&xi>-1&&xi<9)
							if(canvas.board[yi][xi]==0){//empty
								byte rating=0;
								if(j<8)//1 square
									rating++;
								rating+=canvas.CapturePieces(xi,yi,canvas.humanColour);
								if(rating>0){
									Moves.addElement(new byte[]{data[0],data[1],(byte)xi,(byte)yi,rating});
								}
							}
					}
				}
				// Keeps the highest rating. An equal rating replaces the current pick when
				// BSCanvas.getRandom(100) returns more than 60, so the first-found move is not
				// always the one chosen.
				byte[]winningMove=(byte[])Moves.elementAt(0);
				for(int i=0;i<Moves.size();i++){
					byte[]d=(byte[])Moves.elementAt(i);
					if(d[4]>winningMove[4])
						winningMove=d;
					else if(d[4]==winningMove[4]){//equally rated moves are picked at random
						if (BSCanvas.getRandom(100)>60)
							winningMove=d;
					}
				}
				// Hides the thinking text and pauses a second before moving.
				displayText=false;
				canvas.paintBackBuffer(canvas.BackSurface);
				canvas.UnifiedMethod(REPAINT);
				Thread.sleep(1000);

				canvas.ExecuteMove(winningMove[0],winningMove[1],winningMove[2],winningMove[3]);
				canvas.UnifiedMethod(COUNT_UP);
				canvas.paintBackBuffer(canvas.BackSurface);
				canvas.UnifiedMethod(REPAINT);
				Thread.sleep(500);

				// If the human has no move left, the empty cells go to the computer. Because
				// running is cleared first, CHECK_TURN can start a fresh thread that ends the
				// game.
				if(!canvas.LegalMove(canvas.humanColour)){
					canvas.FinaliseBoard(col);
					canvas.UnifiedMethod(COUNT_UP);
					canvas.paintBackBuffer(canvas.BackSurface);
					canvas.UnifiedMethod(REPAINT);
					canvas.presentTurn=10;
					running=false;
					canvas.UnifiedMethod(CHECK_TURN);
					return;
				}
				// running is cleared before the turn returns to the human, so the human's next
				// move can start a new thread.
				running=false;
				canvas.UnifiedMethod(TOGGLE_COLOUR);
				canvas.paintBackBuffer(canvas.BackSurface);
				canvas.UnifiedMethod(REPAINT);
			}catch(Exception e){}
		}
	}
}
