/*
 * Keeps win/loss statistics for three game types in memory and mirrors them into a MIDP record
 * store as eighteen 4-byte records, six per type, in the order games, won, win_streak,
 * lose_streak, current, progress. The constructor seeds an empty store with zero records or else
 * loads the existing ones. newgame, wongame and lostgame update the arrays and save at once. Both
 * load and save depend on the record enumeration returning records in that order. paint draws one
 * type's page, chosen by screen, and key_pressed advances screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Stats {

    private static final String RECORDSTORE= "SpiderStats";

	private RecordStore store;

	/**
	 * Page titles come from this shared array, indexed by type; paint_stat reads types[type], so
	 * it needs at least NUM_TYPES entries.
	 */
	private static final String[] types= SCanvas.size_items;
	private static final int NUM_TYPES= 3;

	public int games[]= new int[NUM_TYPES];
	public int won[]= new int[NUM_TYPES];
	public int win_streak[]= new int[NUM_TYPES];
	public int lose_streak[]= new int[NUM_TYPES];
	public int current[]= new int[NUM_TYPES];

	/**
	 * 1 marks a game of that type as started but not yet won or lost, and newgame uses it to count
	 * an abandoned game as a loss; it is persisted in the first byte of its record.
	 */
	private byte[] progress= new byte[NUM_TYPES];

    private int w, h;

    private int screen;

    public Stats(int w, int h) {
        this.w= w;
        this.h= h;
		screen= 0;

		for(int i= 0; i < NUM_TYPES; i++) {
			current[i]= won[i]= win_streak[i]= lose_streak[i]= games[i]= 0;
		    progress[i]= 0;
		}

		if(!open())
		    return;

		try {
		    // An empty store is seeded with 6 * NUM_TYPES = 18 zero records, so load and save find
		    // one record for every field.
		    if(store.getNumRecords() == 0) {
				byte buf[]= new byte[4];
				putInt(buf, 0, 0);
				for(int i= 0; i < NUM_TYPES; i++) {
		            store.addRecord(buf, 0, buf.length);
		            store.addRecord(buf, 0, buf.length);
		            store.addRecord(buf, 0, buf.length);
		            store.addRecord(buf, 0, buf.length);
		            store.addRecord(buf, 0, buf.length);
		            store.addRecord(buf, 0, buf.length);
		        }
			} else {
				load();
			}
		} catch(RecordStoreException ex) {
		    ex.printStackTrace();
		}
    }

	/**
	 * Opens the record store.
	 * @return whether the store is opened.
	 */
	boolean open() {
		// openRecordStore with true creates the store if it is absent; a thrown exception leaves
		// store null, which is reported as false, and the constructor then keeps the zeroed
		// in-memory values.
		try {
			store= RecordStore.openRecordStore(RECORDSTORE, true);
		} catch (RecordStoreException ex) {
		}  	
		if(store == null)
		    return false;
	
		return true;
	}

	/**
	 * Closes the record store.
	 */
	void close() {
		try {
			if (store != null)
				store.closeRecordStore();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loads the statistics.
	 */
	private void load() {
		if(store == null)
		    return;  
		try {
		    // The records are read back in the order they were added: games, won, win_streak,
		    // lose_streak, current and progress, six for each type.
		    RecordEnumeration re= store.enumerateRecords(null,null,false);
		    for(int i= 0; i < NUM_TYPES; i++) {
		        int id= re.nextRecordId();
		        byte[] rec= store.getRecord(id);
		        games[i]= getInt(rec, 0);
		        
		        id= re.nextRecordId();
		        rec= store.getRecord(id);
		        won[i]= getInt(rec, 0);
		        
		        id= re.nextRecordId();
		        rec= store.getRecord(id);
		        win_streak[i]= getInt(rec, 0);
		        
		        id= re.nextRecordId();
		        rec= store.getRecord(id);
		        lose_streak[i]= getInt(rec, 0);
		        
		        id= re.nextRecordId();
		        rec= store.getRecord(id);
		        current[i]= getInt(rec, 0);
		        
		        id= re.nextRecordId();
		        rec= store.getRecord(id);
		        progress[i]= rec[0];
		    }
		} catch(RecordStoreException ex) {
		    ex.printStackTrace();
		}
	}

	/**
	 * Saves the statistics.
	 */
	private void save() {
		if(store == null)
		    return;  
		// One 4-byte buffer is reused for every field, because setRecord stores the bytes at call
		// time and the buffer can then be refilled.
		byte rec[]= new byte[4];

		try {
		    RecordEnumeration re= store.enumerateRecords(null,null,false);
		    for(int i= 0; i < NUM_TYPES; i++) {
		        int id= re.nextRecordId();
		        putInt(rec, 0, games[i]);
		        store.setRecord(id, rec, 0, rec.length);
		        
		        id= re.nextRecordId();
		        putInt(rec, 0, won[i]);
		        store.setRecord(id, rec, 0, rec.length);
		        
		        id= re.nextRecordId();
		        putInt(rec, 0, win_streak[i]);
		        store.setRecord(id, rec, 0, rec.length);
		        
		        id= re.nextRecordId();
		        putInt(rec, 0, lose_streak[i]);
		        store.setRecord(id, rec, 0, rec.length);
		        
		        id= re.nextRecordId();
		        putInt(rec, 0, current[i]);
		        store.setRecord(id, rec, 0, rec.length);
		        
		        id= re.nextRecordId();
                // progress goes in byte 0 only; the other three bytes still hold what putInt wrote
                // for current[i], and load reads only rec[0].
                rec[0]= progress[i];
		        store.setRecord(id, rec, 0, rec.length);
		    }
		} catch(RecordStoreException ex) {
		    ex.printStackTrace();
		}
    }

    /**
     * Zeroes every counter and overwrites each existing record with four zero bytes, keeping the
     * record count, so later load and save calls still find one record per field.
     */
    public void reset() {
        byte rec[]= new byte[4];
		putInt(rec, 0, 0);
		
		for(int i= 0; i < NUM_TYPES; i++) {
			current[i]= won[i]= win_streak[i]= lose_streak[i]= games[i]= 0;
			progress[i]= 0;
		}

		try {
		    RecordEnumeration re= store.enumerateRecords(null,null,false);
		    while(re.hasNextElement()) {
			    int record= re.nextRecordId();		  
		        store.setRecord(record, rec, 0, rec.length);
		    }
		} catch(RecordStoreException ex) {
		    ex.printStackTrace();
		}
	}

    /**
     * Any type still flagged in progress, including this same type, is first recorded as a loss
     * through lostgame (which saves). The new game is then counted and flagged.
     */
    public void newgame(int type) {
        int i;
        for(i= 0; i < NUM_TYPES; i++) {
			if(progress[i] == 1) {
				lostgame(i);
			}
		}
        games[type]++;
        progress[type]= 1;
        save();
    }

    public void wongame(int type) {
        won[type]++;
        // A win after a losing run starts a new run at 1; the best run is kept in win_streak.
        if(current[type] <= 0)
            current[type]= 1;
        else
            current[type]++;
        // Example: current -3 becomes 1; current 4 becomes 5, and if win_streak was 4 it rises to
        // 5.
        if(current[type] > win_streak[type])
            win_streak[type]= current[type];
        progress[type]= 0;
        
        save();
    }

    public void lostgame(int type) {
        // A loss after a winning run starts at -1; the best losing run is kept in lose_streak as a
        // positive count.
        if(current[type] >= 0)
            current[type]= -1;
        else
            current[type]--;
        // Example: current 2 becomes -1; current -2 becomes -3, so lose_streak is now at least 3.
        if(-current[type] > lose_streak[type])
            lose_streak[type]= -current[type];
        progress[type]= 0;

        save();
    }

    /**
     * Removes every record; a Stats built afterwards finds an empty store and seeds fresh zero
     * records.
     */
    public void delete() {
		try {
		    RecordEnumeration re= store.enumerateRecords(null,null,false);
		    while(re.hasNextElement()) {
			    int record= re.nextRecordId();
			    store.deleteRecord(record);
			}
		} catch(RecordStoreException ex) {
		    ex.printStackTrace();
		}
	}

	/**
	 * Interpretes 4 bytes as integer.
	 * @param buf array
	 * @param a from.
	 * @return result.
	 */
	private int getInt(byte[] buf, int a) {
		// Reads four bytes big-endian, and masking each with 0xFF stops sign extension. Example:
		// 00 00 01 02 gives 258 and FF FF FF FF gives -1, so negative current values survive a
		// save and load.
		return ((buf[a + 0] & 0xFF) << 24) | ((buf[a + 1] & 0xFF) << 16) | ((buf[a + 2] & 0xFF) << 8) | ((buf[a + 3] & 0xFF) << 0);
	}

	/**
	 * Stores integer as 4 bytes.
	 * @param buf array
	 * @param a from.
	 * @param val value
	 */
	private void putInt(byte[]buf, int a, int val) {
		// Inverse of getInt, writing the high byte first; for example 258 becomes 00 00 01 02.
		buf[a + 0] = (byte)((val >> 24) & 0xFF);
		buf[a + 1] = (byte)((val >> 16) & 0xFF);
		buf[a + 2] = (byte)((val >> 8) & 0xFF);
		buf[a + 3] = (byte)((val >> 0) & 0xFF);
	}

    public void set_screen(int screen) {
        this.screen= screen;
    }
    
    public void paint(Graphics g) {
        // The first page reloads the arrays from the store before drawing.
        if(screen == 0) {
		    load();
		}
        
        paint_stat(g, screen);
    }

    private void paint_stat(Graphics g, int type) {
	    int h1, h2, y, lost, pct= 0, curr;
	    String status;

	    View.clear(g, Board.C_BBG);
		g.setColor(View.BLACK);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_LARGE));
		h1= g.getFont().getHeight();		
        g.drawString(types[type] + " Stats", w/2, 5, Graphics.TOP | Graphics.HCENTER);

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_MEDIUM));
		// Example of the centring below: h 320, h1 20 and h2 16 give (320 - 20 - 5 - 96)/2 + 25 =
		// 99 + 25 = 124 for the first line.
		h2= g.getFont().getHeight();

		// centre the six lines below the title
		y= (this.h - h1 - 5 - 6*h2)/2 + h1 + 5;

		// Lost is derived rather than stored, so it counts every started game not won, including
		// one still in progress.
		lost= games[type] - won[type];

		// Truncating integer percentage, so 7 wins in 9 games gives 77; with zero games pct stays
		// 0 and no division happens.
		if(games[type] > 0)
		    pct= won[type] * 100 / games[type];

		g.drawString("Won : " + won[type], w/2, y, Graphics.TOP | Graphics.HCENTER);
		y+= h2; 
		g.drawString("Lost : " + lost, w/2, y , Graphics.TOP | Graphics.HCENTER);
		y+= h2; 
		g.drawString(pct + " %", w/2, y, Graphics.TOP | Graphics.HCENTER);
		y+= h2; 
		g.drawString("Win Streak : " + win_streak[type], w/2, y, Graphics.TOP | Graphics.HCENTER);
		y+= h2; 
		g.drawString("Lose Streak : " + lose_streak[type], w/2, y, Graphics.TOP | Graphics.HCENTER);
		y+= h2; 
		// current is signed: a positive value is a winning run, a negative one a losing run, and
		// zero means no result yet.
		curr= current[type];
        if(curr < 0) {
		    status= (-curr) + " losses";
        } else if(curr > 0) {
		    status= curr + " wins";
        } else {
		    status= "-";
        }
		g.drawString("Current : " + status, w/2, y, Graphics.TOP | Graphics.HCENTER);
		y+= h2; 
	}


    public void key_pressed(SCanvas cc, int code) {
        // Cycles the page through 0, 1 and 2. Wrapping back to 0 calls showMain on the canvas, and
        // the canvas is repainted either way.
        screen= (screen + 1) % NUM_TYPES;

        if(screen == 0) { 
            cc.showMain();
        } else if(screen == 3) {
            cc.showMain();
        }

        cc.repaint();
    }
}
