import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Starts the Spider MIDlet in MicroEmulator's headless host, as a phone would, and hands it keys
 * and commands one at a time on the host's event thread.
 */
class Emu {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static final int[] NONE = new int[0];

	static Spider spider;
	static SCanvas canvas;

	/** Starts the MIDlet anew; clean empties the record stores first. */
	static void start(boolean clean) throws Exception {
		if(spider == null) Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "Spider"});
		else {
			if(clean) ((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		spider = (Spider) MIDletBridge.getCurrentMIDlet();
		long end = System.currentTimeMillis() + 5000;
		while(!(spider.display.getCurrent() instanceof SCanvas)) {
			assertTrue("the MIDlet shows its canvas", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		canvas = (SCanvas) spider.display.getCurrent();
	}

	/** Runs r on the event thread, then waits until the paints it asked for are done. */
	static void run(final Runnable r) throws Exception {
		serially(r);
		for(int i = 0; i < 4; i++) serially(new Runnable(){ public void run(){} });
	}

	private static void serially(final Runnable r) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable(){
			public void run(){ try{ r.run(); } finally { done.countDown(); } }
		});
		assertTrue("the event thread runs", done.await(5, TimeUnit.SECONDS));
	}

	static void keys(final int... codes) throws Exception {
		for(final int c : codes) run(new Runnable(){ public void run(){ canvas.keyPressed(c); } });
	}

	static void command(final Command c) throws Exception {
		run(new Runnable(){ public void run(){ spider.commandAction(c, spider.display.getCurrent()); } });
	}

	/** A fresh MIDlet with empty stores that resumes the given saved game from its main menu. */
	static void resume(final byte[] game) throws Exception {
		start(true);
		run(new Runnable(){ public void run(){ canvas.score.save_game(game); } });
		keys(DOWN, DOWN, FIRE);
	}

	/** Card byte of put_byte's layout: rank 1 (ace) to 13 (king), suit 0 to 3, face up. */
	static int up(int rank, int suit) {
		return new Card(Card.val(suit, rank == 1 ? 0 : 14 - rank)).to_byte();
	}

	/**
	 * A saved game in put_byte's layout: the deck, the homes (0 for empty, else card byte + 1), the
	 * ten columns bottom card first, then one-suit type, the elapsed seconds and game number 7.
	 */
	static byte[] game(int[] deck, int[] homes, int seconds, int[]... cols) {
		byte[] b = new byte[132];
		int i = 0;
		b[i++] = (byte) deck.length;
		for(int c : deck) b[i++] = (byte) c;
		for(int h = 0; h < Board.HOMES; h++) b[i++] = (byte) (h < homes.length ? homes[h] : 0);
		for(int s = 0; s < Board.STACKS; s++) {
			int[] col = s < cols.length ? cols[s] : NONE;
			b[i++] = (byte) col.length;
			for(int c : col) b[i++] = (byte) c;
		}
		Score.putInt(b, 124, seconds);
		Score.putInt(b, 128, 7);
		return b;
	}

	/** The board as undo stores it; byte 0 is the number of cards left to deal. */
	static byte[] layout() {
		return canvas.board.put_byte(true);
	}

	/** The five best times of a suit count as the store holds them, "name time" by slot. */
	static String[] best(int type) throws Exception {
		String[] best = new String[5];
		RecordEnumeration re = RecordStore.openRecordStore("SpiderTms", false).enumerateRecords(null, null, false);
		while(re.hasNextElement()) {
			byte[] r = re.nextRecord();
			int pos = canvas.score.getPos(r);
			if(pos / 10 == type) best[pos % 10 - 1] = canvas.score.getName(r).trim() + " " + canvas.score.getScore(r);
		}
		return best;
	}
}
