/*
 * Runs the game as a state machine on a single canvas: the `screen` field decides what `paint`
 * draws and where `keyPressed` sends key actions, whether to the current menu, the board, best
 * times or stats. Menu choices come back through `menu_select`, whose handlers change `screen`,
 * swap the active menu and add or remove soft commands. A new game is started in steps.
 * `start_game` only records the difficulty and number and sets SC_LOADING. The next paint shows
 * "Loading..." and switches to SC_GAME with `board.new_game` set. The following paint then builds
 * the board instead of drawing it.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class SCanvas extends Canvas {
	/**
	 * Keypad scroll actions, given values far from the Canvas game-action codes so the two can
	 * share one action parameter.
	 */
	public static final int SCROLL_UP = 223322;
	public static final int SCROLL_DOWN = 223323;
	/**
	 * The order of these labels must match the MNU_ indices below, since `menu_main` receives the
	 * selected index.
	 */
	public static String[] main_items = {"New game", "Select Game", "Resume", "Best Times", "Stats","Help","About", "Exit" };
	/**
	 * The selected index (0, 1 or 2) becomes `diff`, and Score uses the same array for its page
	 * titles.
	 */
	public static final String[] size_items = {"One Suit", "Two Suits", "Four Suits"};
	public static final String[] gmnu_items = {"Restart", "Game Number",  "Exit to Main", "Resume"};
    private static final int MNU_START = 0;
	private static final int MNU_SELECT = 1;
	private static final int MNU_RESUME = 2;
	private static final int MNU_HIGH = 3;
	private static final int MNU_STATS = 4;
	private static final int MNU_HELP = 5;
	private static final int MNU_ABOUT = 6;
	private static final int MNU_EXIT = 7;

    private static final int SMNU_ONE = 0;
    private static final int SMNU_TWO = 1;
    private static final int SMNU_FOUR = 2;

    private static final int GMNU_RESTART = 0;
    private static final int GMNU_NUMBER = 1;
    private static final int GMNU_EXIT = 2;
    private static final int GMNU_RESUME = 3;

    public static final int SC_ERROR = -1;
    public static final int SC_MENU = 0;
    public static final int SC_GAME = 1;
    public static final int SC_HELP = 2;
    public static final int SC_ABOUT =3;
    public static final int SC_SURE = 4;
    public static final int SC_DONE = 5;
    public static final int SC_SCORE = 6;
    public static final int SC_ASK = 7;
    public static final int SC_SELECT = 8;
    public static final int SC_NOSAVE = 9;
    public static final int SC_LOADING = 10;
    public static final int SC_NUMBER = 11;
    public static final int SC_STATS = 12;

    private Display display;

    public Score score;
    public Spider daddy;
    public Menu m_main, m_size, m_game, menu;
    public int screen;
    public Board board;
    public AskName ask;
    private Random random = new Random();
    public int diff, number;
    private boolean select;
    public Stats stats;


    public SCanvas(Spider d){
		super();
        daddy = d;
		init();
    }

	public int getScreen(){
		return screen;
	}
	
	public void setScreen(int s){
		screen = s;
	}
	
	protected void showNotify(){
		repaint();		
	}
	
	
	public void init(){
		int fo = Font.SIZE_MEDIUM;
		// Screens under 130 px tall get the smaller menu items.
		if(getHeight()< 130) fo = Font.SIZE_SMALL;

		m_main = new Menu(main_items, "Spider Solitaire", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, fo), Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE), getWidth(), getHeight());
		m_size = new Menu(size_items, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE), getWidth(), getHeight());
		m_game = new Menu(gmnu_items, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), getWidth(), getHeight());
		m_main.set_colors(Board.C_BBG, View.BLACK, View.LIGHT_GREEN, View.WHITE, View.LIGHT_GREEN);
		m_size.set_colors(View.LIGHT_YELLOW, View.BLACK, View.LIGHT_GREEN, View.WHITE, View.BLACK);
		m_game.set_colors(View.LIGHT_YELLOW, View.BLACK, View.LIGHT_GREEN, View.WHITE, View.BLACK);
		score = new Score(getWidth(), getHeight());
		stats = new Stats(getWidth(), getHeight());

		// The display is taken from the MIDlet so that `showMain` and `askHiName` can switch
		// between this canvas and the forms.
		display = Display.getDisplay(daddy);
		screen = SC_MENU;
		menu = m_main;
		addCommand(daddy.exitCommand);
		board = new Board(getWidth(), getHeight());
		View.set_dimensions(this);
	}


	public void destroy() {
		score.close();
		stats.close();
	}
	

	protected void paint(Graphics g){
		if(screen == SC_MENU){
			menu.paint(g);
		}
		else if(screen == SC_GAME){
			// While `new_game` is set, this paint adds the in-game commands, counts a new game in
			// the stats and builds the board, so nothing is drawn in this pass.
			if(board.new_game){
				addCommand(daddy.undoCommand);
				addCommand(daddy.menuCommand);
                stats.newgame(diff);
                board.create(this, diff, number);
			}
			else board.paint(g);
		}
		else if(screen == SC_ABOUT){
			View.paintAbout(g);
		}
		else if(screen == SC_SURE){
			View.paintMessageBox(g, "Game will be lost!","Are you sure?");
		}
		else if(screen == SC_NOSAVE){
			View.paintMessageBox(g, "No saved game", "available");
		}
		else if(screen == SC_DONE){
			// Finishing a game deletes the saved game, so Resume cannot reopen it; `clear_save`
			// resets `save_avail`, so later repaints skip this.
			if(score.save_avail) score.clear_save();
			board.paint(g);
			View.paintMessageBox(g, "Well Done!",  Score.longToTime(board.get_score()));
		}
		else if(screen == SC_LOADING){
			// The message is drawn first and the state changes afterwards, so "Loading..." is on
			// screen before the next paint does the slow board setup.
			View.paintMessageBox(g, "Loading...");
			board.new_game = true;
			screen = SC_GAME;
			repaint();
		}
		else if(screen == SC_SCORE){
			score.paint(g);
		}
		else if(screen == SC_STATS){
			stats.paint(g);
		}
		else if(screen == SC_NUMBER){
			View.paintMessageBox(g, "" + board.number);		
		}
	}


	protected void keyPressed(int code){
		// All keys are ignored while in the error state.
		if(screen == SC_ERROR) return;
		// On these screens, any key returns to the main menu.
		if(screen == SC_HELP || screen == SC_ABOUT || screen == SC_NOSAVE){
			showMain();
			repaint();
			return;
		}
		// Any key closes the game-number box and returns to the game.
		if(screen == SC_NUMBER){
			screen = SC_GAME;
			repaint();
			return;
		}
		// map keypad keys to actions, otherwise fall back to the game action
		int a = -1;
		switch(code){
		case '1':
		case '3':
			a = SCROLL_UP;
			break;
		case '7':
		case '9':
			a = SCROLL_DOWN;
			break;

		case '*':
			a = GAME_A;
			break;
		case '#':
			a = GAME_B;
			break;
		case '0':
			a = GAME_C;
			break;
        case '2':
        	a = UP;
        	break;
		case '4':
			a = LEFT;
			break;
		case '5':
			a = FIRE;
			break;
		case '6':
			a = RIGHT;
			break;
		case '8':
			a = DOWN;
			break;
		}

		// Any other key uses the platform's game action; a key with none gives 0, which the
		// handlers receive as is.
		if(a == -1) a = getGameAction(code);
		if(screen == SC_GAME) board.key_pressed(this, a);
		else if(screen == SC_MENU) menu.key_pressed(this, a);
		else if(screen == SC_SCORE) score.key_pressed(this, a);
		else if(screen == SC_STATS) stats.key_pressed(this, a);
		else if(screen == SC_DONE){
			// On the "Well Done" box, only FIRE continues. It asks for a name when the time ranks
			// among the best for this game type, and otherwise it goes back to the main menu.
			if(a == FIRE){				
				int s = (int) board.get_score();
				int t = board.type;
				if(score.isHigh(s, t)) askHiName();
				else{
					screen = SC_MENU;
					menu = m_main;
    				addCommand(daddy.exitCommand);			
				}
				repaint();
			}
		}
        
	}
	



	/**
	 * Dispatches by which Menu object is current, since all three menus report selections through
	 * this one method.
	 */
	public void menu_select(int sel){
		if(menu == m_main) menu_main(sel);
		else if(menu == m_size) menu_size(sel);
		else if(menu == m_game) menu_game(sel);
	}

	public void menu_main(int m){
		// New Game and Select Game both open the size menu; the `select` flag decides later
		// whether a size choice starts a game at once or opens the number entry form.
		if(m == MNU_START){
			addCommand(daddy.backCommand);		
			removeCommand(daddy.exitCommand);
			screen = SC_MENU;
			menu = m_size;
			select = false;
		}
		else if(m == MNU_SELECT){
			addCommand(daddy.backCommand);
			removeCommand(daddy.exitCommand);
			screen = SC_MENU;
			menu = m_size;
			select = true;
		}
		else if(m == MNU_RESUME){
			if(score.save_avail){
				screen = SC_GAME;
				removeCommand(daddy.exitCommand);
    			addCommand(daddy.undoCommand);
    			addCommand(daddy.menuCommand);
			    board.resume(score.load_game());
		    }
			else screen = SC_NOSAVE;
		}
		else if(m == MNU_HELP){
			screen = SC_HELP;
			// Help is a separate form; its Back command returns through `showMain`.
			daddy.showHelp();
		}
		else if(m == MNU_ABOUT){
			screen = SC_ABOUT;
			removeCommand(daddy.exitCommand);
			addCommand(daddy.backCommand);
		}
		else if(m == MNU_HIGH){
			addCommand(daddy.backCommand);
			removeCommand(daddy.exitCommand);
			score.set_screen(0);
			screen = SC_SCORE;
		}
		else if(m == MNU_STATS){
			addCommand(daddy.backCommand);
			removeCommand(daddy.exitCommand);
			stats.set_screen(0);
			screen = SC_STATS;
		}
		else if(m == MNU_EXIT){
			daddy.exit();
		}
	}

	public void menu_size(int m){
	    // `m` is the size-menu index and is used directly as the difficulty.
	    if(select){
	    	diff = m;
	    	daddy.showSelect();
	    }
	    else start_game(m, random.nextInt());
	}

	/**
	 * Only records the state; the board is built on the following paints, as described for
	 * SC_LOADING. Spider also calls this with a number the user typed.
	 */
	public void start_game(int diff, int number){
		screen = SC_LOADING;
		this.diff = diff;
		this.number = number;
		removeCommand(daddy.backCommand);
	}

	public void menu_game(int m){
		if(m == GMNU_RESUME){
			screen = SC_GAME;
		}
		else if(m == GMNU_RESTART){
			board.restart();
			screen = SC_GAME;
		}
		else if(m == GMNU_NUMBER){
			screen = SC_NUMBER;
		}
		else if(m == GMNU_EXIT){
			removeCommand(daddy.undoCommand);
			removeCommand(daddy.menuCommand);
			addCommand(daddy.exitCommand);
			setScreen(SC_MENU);
			menu = m_main;
			score.save_game(board.put_byte(false));
		}
	}


	/**
	 * Also makes this canvas the current display again, which is needed when returning from the
	 * help, number or name forms.
	 */
	public void showMain(){
		screen = SC_MENU;
		menu = m_main;
		removeCommand(daddy.backCommand);
		addCommand(daddy.exitCommand);
		display.setCurrent(this);

	}

	/**
	 * The name form's OK command is handled by Spider, which reads the text and calls `addHigh`.
	 */
	void askHiName(){
		screen = SC_ASK;
		ask = new AskName();
		ask.addCommand(daddy.okCommand);
		ask.setCommandListener(daddy);
		display.setCurrent(ask);
	}


}
