/*
 * Serves as the MIDlet entry point and as the single command listener for the canvas and for every
 * form it shows. `commandAction` chooses by which command arrived and by the canvas's current
 * screen, since Back and OK come from more than one screen. The constructor builds the canvas, and
 * `startApp` shows it at the main menu. The help and number forms are created on first use and
 * then reused.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class Spider extends MIDlet implements CommandListener{
	public static final String APPNAME = "Spider Solitaire";
	public static final String COPYRIGHT = "(c) Sample Works";

	Display display;
	
	public Command exitCommand = new Command("Exit", Command.EXIT, 60);
	public Command undoCommand = new Command("Undo", Command.SCREEN, 60);
	public Command menuCommand = new Command("Menu", Command.SCREEN, 60);
	public Command yesCommand = new Command("Yes", Command.SCREEN, 60);
	public Command noCommand = new Command("No", Command.SCREEN, 60);
	public Command backCommand = new Command("Back", Command.BACK, 60);
	public Command okCommand = new Command("OK", Command.OK, 60);

	private Form helpScreen, errorScreen;
	public SelectNumber select;
	private SCanvas canvas;

	String error = "";
	String instructions = "The object of the game is to remove all " +
			"cards from the tableau, assembling them in the tableau " +
			"before removing them. Initially, 54 cards are dealt " +
			"to the tableau in ten piles, face down except for " +
			"the top cards. The tableau piles build down by rank, " +
			"and in-suit sequences can be moved together. The 50 remaining " +
			"cards can be dealt to the tableau ten at a time when " +
			"none of the piles are empty.\n\n";
	/**
	 * These key descriptions match the keypad mapping in SCanvas.keyPressed.
	 */
	String help = instructions+"Controls:\n"+
		"nav. keys: Move selection around\n"+
		"fire: Pick/Place\n"+
		"*,#: Drop/Pick stack\n"+
		"0: deal\n"+
		"1,3: Scroll up\n"+
		"7,9: Scroll down\n";

	public Spider() {
		display = Display.getDisplay(this);
		canvas = new SCanvas(this);
	}
	
    public void startApp(){
			canvas.setScreen(SCanvas.SC_MENU);
	    	canvas.addCommand(exitCommand);
	    	canvas.setCommandListener(this);
			display.setCurrent(canvas);
	}

	public void pauseApp() {
	}

	/**
	 * `canvas.destroy` closes both record stores of Score, along with the stats.
	 */
	public void destroyApp(boolean unconditional) {
		display.setCurrent(null);
		// Closes the record stores.
		canvas.destroy();
	}


	public void exit(){
		destroyApp(false);
		notifyDestroyed();
	}
	
	public void commandAction(Command c, Displayable d){
		if(c == exitCommand){
			exit();
		}
		else if(c == backCommand){
			canvas.showMain();
			canvas.repaint();
		}
		else if(c == menuCommand){
			canvas.setScreen(SCanvas.SC_MENU);
			canvas.menu = canvas.m_game;
			canvas.repaint();
		}
		else if(c == noCommand){
			canvas.removeCommand(yesCommand);
			canvas.removeCommand(noCommand);
			if(canvas.getScreen() == SCanvas.SC_SURE) {
				canvas.setScreen(SCanvas.SC_GAME);
				canvas.addCommand(undoCommand);
		        canvas.addCommand(menuCommand);
			}
			canvas.repaint();
		}
		else if(c == yesCommand){
			canvas.removeCommand(yesCommand);
			canvas.removeCommand(noCommand);
			if(canvas.getScreen() == SCanvas.SC_SURE) {
	    		canvas.addCommand(exitCommand);
				canvas.setScreen(SCanvas.SC_MENU);
				canvas.menu = canvas.m_main;
			}
			canvas.repaint();
		}
		
		else if(c == undoCommand){
			canvas.board.undo();
			canvas.repaint();
		}
		else if(c == okCommand){
			// The entered name is recorded only when the board reports a valid time and game type;
			// either way, the user returns to the main menu.
			if(canvas.getScreen() == SCanvas.SC_ASK){
				String s = canvas.ask.getText();
				int score = (int) canvas.board.get_score();
				int type = canvas.board.type;
				if(score != -1 && type != -1) 
					canvas.score.addHigh(score, type, s);
				canvas.showMain();
				display.setCurrent(canvas);
				canvas.repaint();
			}
			else if(canvas.getScreen() == SCanvas.SC_SELECT){
				int i = select.getInt();
				// An out-of-range or non-numeric entry gives -1, which keeps the form open; a
				// valid number starts a game with the size chosen earlier in `menu_size`.
				if(i != -1){
					display.setCurrent(canvas);
					canvas.start_game(canvas.diff, i);
				}
			}
		}	
	}


	void showHelp(){
		if(helpScreen == null) {
			helpScreen = new Form(APPNAME + " Help");
			helpScreen.append(help);
			helpScreen.addCommand(backCommand);
			
		}
		helpScreen.setCommandListener(this);
		display.setCurrent(helpScreen);
	}

	/**
	 * Builds a new form each call from the `error` text and offers only Exit.
	 */
	void showError(){
		errorScreen = new Form("Error");
		errorScreen.append(error);
		errorScreen.addCommand(exitCommand);
		errorScreen.setCommandListener(this);
		display.setCurrent(errorScreen);
	}

	void showSelect(){
		if(select == null){
			select = new SelectNumber("Select Game", 0, 1000000000);
			select.addCommand(okCommand);
			select.addCommand(backCommand);
			select.setCommandListener(this);
		}
		display.setCurrent(select);
		// Setting SC_SELECT lets the shared OK command be read as a game number.
		canvas.setScreen(SCanvas.SC_SELECT);
	}	


}
