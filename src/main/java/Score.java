/*
 * Stores best times and a single saved game in two MIDP record stores. Each best-time record is 16
 * bytes: byte 0 is a position code of type*10 + rank (rank counted from 1), bytes 1 to 11 hold
 * name characters, and bytes 12 to 15 hold a big-endian int time. The constructor seeds fifteen
 * empty records (three types, five ranks each) when the time store is empty. `loadScores` then
 * reads the records into arrays indexed by type and rank. Lower times rank higher, and a time of 0
 * marks an empty slot.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Score{
	private static final String[] types = SCanvas.size_items;
    private static final String RECORD_STORE = "SpiderTms";
    private static final String SAVED_STORE = "SpiderGame";
    private static final int NUM_SCORES  = 5;
    private static final int NUM_TYPES = 3;
    private static final int REC_SZ = 16;

	private Font font_title, font_score;
	private int w, h, screen;
	private RecordStore store, save;
	public boolean save_avail;
	private String[][]  name;
	private int[][] score, id;

    public Score(int w, int h){
    	save_avail = false;
    	name = new String[NUM_TYPES][NUM_SCORES];
    	score = new int[NUM_TYPES][NUM_SCORES];
    	id = new int[NUM_TYPES][NUM_SCORES];
    	font_title = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    	font_score = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		this.w = w;
		this.h = h;
		screen = 0;
		if(open() && open_save()){
			try{
				if(store.getNumRecords() == 0){
					for(int j=0;j<NUM_TYPES;++j){
						for(int i=0;i<NUM_SCORES;++i){
							// Position codes here run 1 to 5, 11 to 15 and 21 to 25.
							store.addRecord(makeByte(i+1+10*j, "", 0), 0, REC_SZ);
						}
					}
				}
				save_avail = (save.getNumRecords() > 0);
			}
			catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
    }

    /**
     * Counts the entries that the new time does not beat. An empty slot met on the way qualifies
     * at once. With times [100,200,0,0,0] and a score of 150, index 2 is empty, so the result is
     * true. With five times from 100 to 500 and a score of 600, num becomes 5, so the result is
     * false.
     */
    public boolean isHigh(int score, int type){
    	if(store == null) return false;
		if(type < 0 || type >= NUM_TYPES) return false;
		loadScores();
		int num = 0;
		for(int i=0;i<NUM_SCORES;++i){
			if(score >= this.score[type][i]) ++num;
			if(this.score[type][i] == 0) return true;
		}
		if(num >= NUM_SCORES) return false;
		return true;
    }

	/**
	 * `num` is the count of filled entries at or below the new time, which is the new entry's rank
	 * index. With times [100,200,0,0,0] and 150, num is 1. The loop recodes the record at index 1
	 * as position 13, the record at index 4 is deleted, and the new entry is added as position 12.
	 * The record ids come from the `loadScores` call just above.
	 */
	public boolean addHigh(int score, int type, String name){
		if(store == null) return false;
		loadScores();
		int num = 0;
		for(int i=0;i<NUM_SCORES;++i){
			if(score >= this.score[type][i] && this.score[type][i] != 0) ++num;
		}
		if(num >= NUM_SCORES) return false;
		
		try{
			for(int i=num;i < NUM_SCORES-1;++i){
				byte[] b = store.getRecord(id[type][i]);
				b[0] = (byte) (i+2+10*type);
				store.setRecord(id[type][i], b, 0, REC_SZ);
			}
			store.deleteRecord(id[type][NUM_SCORES-1]);
			store.addRecord(makeByte(num+1+10*type, name, score), 0, REC_SZ);
		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}

		return true;
	}

	
	boolean open(){
		try{
			store = RecordStore.openRecordStore(RECORD_STORE, true);
		}
		catch (RecordStoreException e){}
		// An exception leaves the field null, so null means the open failed.
		if(store == null) return false;
		return true;
	}

	boolean open_save(){
		try{
			save = RecordStore.openRecordStore(SAVED_STORE, true);
		}
		catch (RecordStoreException e){}
		if(save == null) return false;
		return true;
	}


	void close(){
		try{
			if(store != null)store.closeRecordStore();
			if(save != null)save.closeRecordStore();			
		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}


	byte[] makeByte(int pos, String name, int score){
		byte[] b = new byte[REC_SZ];
		b[0] = (byte) (pos & 0xff);

		// Short names are padded so that characters 0 to 10 exist; longer names are cut to 11
		// characters. Each char keeps only its low 8 bits.
		if(name.length() < 11) name += "                "; //pad
		for(int i=1;i<=11;++i){
			b[i] = (byte) name.charAt(i-1);
		}

		putInt(b, 12, score);
	
		return b;
	}
	
	int getPos(byte[] b){
		return (b[0] & 0xff);
	}

	String getName(byte[] b){
		String name = "";
		try{
			for(int i=1;i<=11;++i){
				name += (char) b[i];
			}
		}catch(Exception e){}
		return name;
	}

	int getScore(byte[] b){
		return getInt(b, 12);
	}

	
	public void loadScores(){
		if(store == null) return;
		try {
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			while(re.hasNextElement()){
				int id = re.nextRecordId();
				byte[] b  = store.getRecord(id);
				int pos = getPos(b);
				// For example, code 23 gives type 2 and rank index 2.
				int i = pos % 10 - 1;
				int t = pos / 10;
				if(i < NUM_SCORES){
					this.id[t][i] = id;
					name[t][i] = getName(b);
					score[t][i] = getScore(b);
				}
			}
		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public void clear(){
		try {
			// Rebuilds the store with the same fifteen empty records the constructor seeds.
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			while(re.hasNextElement()){
				int id = re.nextRecordId();
				store.deleteRecord(id);
			}

				for(int j=0;j<NUM_TYPES;++j){
					for(int i=0;i<NUM_SCORES;++i){
						store.addRecord(makeByte(i+1+10*j, "", 0), 0, REC_SZ);
					}
				}


		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public void clear_save(){
		try {
			RecordEnumeration re = save.enumerateRecords(null, null, false);
			while(re.hasNextElement()){
				int id = re.nextRecordId();
				save.deleteRecord(id);
			}
			save_avail = false;
		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public void save_game(byte[] b){
		// Clearing first keeps at most one record in the save store, so `load_game` can take the
		// first record it finds.
		clear_save();
		try {
			save.addRecord(b, 0, b.length);
			save_avail = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no save is available.
	 */
	public byte[] load_game(){
		byte[] a = null;
		if(!save_avail) return a;
		try {
			a = save.enumerateRecords(null, null, false).nextRecord();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return a;
	}

	/**
	 * Reads a big-endian int, the reverse of `putInt`.
	 */
	public static int getInt(byte[] b, int pos){
        return ((b[pos+0] & 0xff) << 24)
        |  ((b[pos+1] & 0xff) << 16)
        |  ((b[pos+2] & 0xff) <<  8)
        |  ((b[pos+3] & 0xff) <<  0);
	}
	
	public static void putInt(byte[] b, int pos, int val){
		b[0 + pos] = (byte)((val >> 24) & 0xff);
		b[1+pos] = (byte)((val >> 16) & 0xff);
		b[2+pos] = (byte)((val >>  8) & 0xff);
		b[3+pos] = (byte)((val >>  0) & 0xff);
	}

	/**
	 * Converts seconds to minutes and seconds; 125 gives "2m5s", and 0 or less gives "Invalid
	 * Time".
	 */
	public static String longToTime(long l){
		int min = (int)(l / 60);
		int sec = (int)(l % 60);
		if(l <= 0) return "Invalid Time";
		return min+"m"+sec+"s";
	}

	public void set_screen(int i){
		screen = i;
	}

	public void paint(Graphics g){
		boolean ns = true;
		// Page 0 reloads the records, so a page opened from the menu shows current data.
		if(screen == 0) loadScores();
		g.setColor(View.LIGHT_YELLOW);
		g.fillRect(0, 0, w, h);
		g.setColor(View.BLACK);
		g.setFont(font_title);
		int th = font_title.getHeight();
		g.drawString("Best Times", w / 2, 0, Graphics.TOP | Graphics.HCENTER);
		g.drawString(types[screen], w/2, th, Graphics.TOP | Graphics.HCENTER);
		g.setFont(font_score);
		int h = font_score.getHeight();		
		int pad = 5;
		int x = pad;

		// `as` is the box height, five rows plus 8 px. `dif` is the spare height on each side. If
		// more than 10 px is spare, the box grows and the rows spread out. For h=200, a title
		// height of 20 and rows of 15: as=83, then dif=38, then as=111, dif=19, the row height
		// becomes 20 and y=59.
		int as = h * NUM_SCORES + 8;
		int dif = (this.h - 2 * th - as) / 2;
		if(dif > 10){
			as += dif - 10;		
			dif /= 2;
			h = (as-8)/NUM_SCORES;
		}
		int y = dif + 2 * th;
		g.setColor(View.WHITE);
		g.fillRect(x, y, w - 2 * pad, as);
		g.setColor(View.BLACK);
		g.drawRect(x, y, w-2*pad, as);
		g.drawRect(x+1, y+1, w-2*pad-2, as-2);
		for(int i=0;i<NUM_SCORES;++i){
			if(score[screen][i] != 0){

				String name = this.name[screen][i];
				String s = longToTime(score[screen][i]);
				g.drawString(name, x+4, y+4 + i * h, Graphics.TOP | Graphics.LEFT);
				g.drawString(s, x + w - 2 * pad-4, y+4 + i* h, Graphics.TOP | Graphics.RIGHT);
				ns = false;
			}
		}
		if(ns){
			g.drawString("No scores", w/2, y + as/2 - h/2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void key_pressed(SCanvas c, int a){
		// Each key shows the next game type; wrapping back to page 0 returns to the main menu.
		screen = (screen+1)%NUM_TYPES;
		if(screen == 0 || screen == 3) c.showMain();
		c.repaint();
	}




}
