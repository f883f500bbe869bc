/*
 * Drives each job of the game end to end through the running MIDlet, pressing keys and commands on
 * its event thread, then checking the canvas screen, menu, board, stats and record stores. Each
 * test begins with start or resume, so the host comes up once and later tests reinit the MIDlet
 * over it. start(true) wipes the stores, while start(false) keeps them, so a save or the stats
 * outlive a restart. Several tests rely on menu cursors staying where earlier keys left them.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.util.RecordStoreImpl;

/** One test for each job of the game, driven through the MIDlet as its host starts it. */
public class JobsTest extends Emu {

	@Test
	public void startShowsMainMenuWithCardArt() throws Exception {
		start(true);
		assertEquals(SCanvas.SC_MENU, canvas.screen);
		assertSame(canvas.m_main, canvas.menu);
		assertEquals(22, View.IMH);
	}

	@Test
	public void mainMenuWrapsBothWays() throws Exception {
		start(true);
		// Two UPs from the first entry wrap round to About. After FIRE leaves About, two DOWNs
		// wrap past the bottom back to New Game, whose FIRE opens the size menu.
		keys(UP, UP, FIRE);
		assertEquals(SCanvas.SC_ABOUT, canvas.screen);
		keys(FIRE, DOWN, DOWN, FIRE);
		assertSame(canvas.m_size, canvas.menu);
	}

	@Test
	public void newGameDealsFiftyFourCards() throws Exception {
		start(true);
		// FIRE on New Game opens the suit-count menu. Back must return to the main menu before the
		// next FIRE, FIRE picks the first count and deals.
		keys(FIRE);
		command(spider.backCommand);
		assertSame(canvas.m_main, canvas.menu);
		keys(FIRE, FIRE);
		Board b = canvas.board;
		assertEquals(SCanvas.SC_GAME, canvas.screen);
		// Four columns of six and six columns of five make 54 cards, and only the last card of
		// each column is face up.
		assertArrayEquals(new int[]{6, 6, 6, 6, 5, 5, 5, 5, 5, 5}, b.stackn);
		for(int s = 0; s < Board.STACKS; s++)
			for(int j = 0; j < b.stackn[s]; j++) assertEquals(j == b.stackn[s] - 1, b.stacks[s][j].faceup);
		// 50 cards stay to be dealt, enough for five deals of ten.
		assertEquals(50, layout()[0]);
		assertEquals(1, canvas.stats.games[0]);
	}

	@Test
	public void selectGameDealsTheChosenNumber() throws Exception {
		start(true);
		// DOWN moves to Select Game. Back from the number form must give the display back to the
		// canvas.
		keys(DOWN, FIRE, FIRE);
		command(spider.backCommand);
		assertSame(canvas, spider.display.getCurrent());
		byte[] first = null;
		for(int i = 0; i < 2; i++) {
			keys(FIRE);
			if(i == 0) keys(DOWN);
			keys(FIRE);
			TextField t = (TextField) spider.select.get(0);
			// Empty, negative and too-large numbers each leave the form on show, as the assertSame
			// at the top of each turn checks; only 42 deals.
			for(String s : new String[]{"", "-5", "1000000001", "42"}) {
				assertSame(spider.select, spider.display.getCurrent());
				t.setString(s);
				command(spider.okCommand);
			}
			assertEquals(SCanvas.SC_GAME, canvas.screen);
			assertEquals(42, canvas.board.number);
			assertEquals(1, canvas.board.type);
			if(first == null) first = layout();
			// The game menu leads back to the main menu. The second pass reuses the cursors left
			// on Select Game and on the second suit count, so FIRE, FIRE opens the form for type 1
			// again.
			command(spider.menuCommand);
			keys(DOWN, DOWN, FIRE);
		}
		// The same number and suit count must deal the same layout.
		assertArrayEquals(first, layout());
	}

	@Test
	public void playMovesPicksPlacesAndDeals() throws Exception {
		start(true);
		keys(FIRE, FIRE);
		Board b = canvas.board;
		// LEFT from the first column wraps to the last one.
		keys(LEFT);
		assertEquals(b.getStackX(9), b.getSelX());
		// Column 9 holds five cards after the deal, so picking its top card leaves four; a second
		// FIRE puts the card back.
		keys(FIRE);
		assertEquals(1, b.hold.length);
		assertEquals(4, b.stackn[9]);
		keys(FIRE);
		assertNull(b.hold);
		// '0' deals while a card is held. The held card goes back, column 9 grows from five to
		// six, and the cards left fall from 50 to 40.
		keys(FIRE, '0');
		assertNull(b.hold);
		assertEquals(40, layout()[0]);
		assertEquals(6, b.stackn[9]);
	}

	@Test
	public void undoTakesBackAndRedoesTheMove() throws Exception {
		resume(game(NONE, NONE, 5, new int[]{up(5, 1)}, new int[]{up(6, 1)}));
		// LEFT then RIGHT lands on column 0. Its 5 moves onto column 1's 6 of the same suit, and
		// UP selects both cards.
		keys(LEFT, RIGHT, FIRE, RIGHT, FIRE, UP);
		Board b = canvas.board;
		assertEquals(2, b.stackn[1]);
		// The first undo takes back the placing and leaves the 5 held again; the second undo
		// redoes the move.
		command(spider.undoCommand);
		assertEquals(1, b.stackn[1]);
		assertEquals(1, b.hold.length);
		command(spider.undoCommand);
		assertEquals(2, b.stackn[1]);
		assertNull(b.hold);
		// The two cards selected before the undo are one now: FIRE takes it alone.
		command(spider.undoCommand);
		keys('*', FIRE);
		assertEquals(0, b.stackn[1]);
		assertEquals(1, b.hold.length);
	}

	@Test
	public void gameMenuRestartsShowsNumberAndExits() throws Exception {
		start(true);
		keys(FIRE, FIRE);
		byte[] dealt = layout();
		// This deal comes after the first layout, so the restart below must reach back to the
		// layout as first dealt.
		keys('0');
		command(spider.menuCommand);
		assertSame(canvas.m_game, canvas.menu);
		keys(FIRE);
		assertEquals(SCanvas.SC_GAME, canvas.screen);
		assertArrayEquals(dealt, layout());
		command(spider.menuCommand);
		keys(DOWN, FIRE);
		assertEquals(SCanvas.SC_NUMBER, canvas.screen);
		// Any key, here '5', leaves the number screen for the game.
		keys('5');
		assertEquals(SCanvas.SC_GAME, canvas.screen);
		command(spider.menuCommand);
		keys(DOWN, DOWN, FIRE);
		assertEquals(SCanvas.SC_GAME, canvas.screen);
		command(spider.menuCommand);
		keys(UP, FIRE);
		// Leaving for the main menu saves the game, so save_avail turns true.
		assertSame(canvas.m_main, canvas.menu);
		assertTrue(canvas.score.save_avail);
	}

	@Test
	public void resumeContinuesTheSavedGameAfterARestart() throws Exception {
		start(true);
		keys(DOWN, DOWN, FIRE);
		// With empty stores, Resume shows the no-save screen until a key is pressed.
		assertEquals(SCanvas.SC_NOSAVE, canvas.screen);
		keys(FIRE);
		assertEquals(SCanvas.SC_MENU, canvas.screen);
		// UP puts the cursor on Select Game, and two DOWNs choose the third suit count, type 2.
		keys(UP, FIRE, DOWN, DOWN, FIRE);
		((TextField) spider.select.get(0)).setString("1234");
		command(spider.okCommand);
		keys('0');
		byte[] played = layout();
		command(spider.menuCommand);
		// Going to the main menu saves the game, and start(false) keeps the stores over the
		// restart.
		keys(UP, UP, FIRE);
		start(false);
		keys(DOWN, DOWN, FIRE);
		assertEquals(SCanvas.SC_GAME, canvas.screen);
		assertArrayEquals(played, layout());
		assertEquals(2, canvas.board.type);
		assertEquals(1234, canvas.board.number);
		// The resumed game still plays: FIRE picks a card.
		keys(FIRE);
		assertNotNull(canvas.board.hold);
		// A save that the store refuses leaves nothing to resume.
		start(true);
		keys(FIRE, FIRE);
		RecordStore.openRecordStore("SpiderGame", false).closeRecordStore();
		command(spider.menuCommand);
		keys(UP, UP, FIRE, DOWN, DOWN, FIRE);
		assertEquals(SCanvas.SC_NOSAVE, canvas.screen);
	}

	@Test
	public void resumeInTheSameRunCountsTheTimeOnce() throws Exception {
		resume(game(NONE, NONE, 100, new int[]{up(5, 1)}));
		command(spider.menuCommand);
		// The main menu cursor is still on Resume from resume(), so the next FIRE goes back into
		// the game.
		keys(UP, UP, FIRE);
		keys(FIRE);
		assertEquals(SCanvas.SC_GAME, canvas.screen);
		// The save held 100 seconds. Counting them twice would give at least 200, so a score under
		// 150 shows they were counted once.
		assertTrue(canvas.board.get_score() < 150);
	}

	@Test
	public void winCountsAndStoresTheBestTime() throws Exception {
		// King to two of suit 0 in column 0, its ace in column 1, the seven other runs home.
		int[] run = new int[12];
		// Ranks 13 down to 2 fill run[0] to run[11], with the king at the bottom.
		for(int r = 13; r >= 2; r--) run[13 - r] = up(r, 0);
		// Homes hold card byte + 1, so k fills a home with the king of suit 0.
		int k = up(13, 0) + 1;
		resume(game(NONE, new int[]{k, k, k, k, k, k, k}, 100, run, new int[]{up(1, 0)}));
		// RIGHT goes to column 1 and FIRE picks the ace; LEFT and FIRE place it on column 0, and
		// the run of thirteen goes to the eighth home.
		keys(RIGHT, FIRE, LEFT, FIRE);
		assertEquals(SCanvas.SC_DONE, canvas.screen);
		assertNotNull(canvas.board.home[7]);
		// A won game leaves nothing to resume.
		assertFalse(canvas.score.save_avail);
		assertEquals(1, canvas.stats.won[0]);
		assertEquals(1, canvas.stats.current[0]);
		keys(FIRE);
		Form ask = (Form) spider.display.getCurrent();
		assertEquals("New Hi-Score!", ask.getTitle());
		((TextField) ask.get(1)).setString("Ann");
		command(spider.okCommand);
		assertSame(canvas.m_main, canvas.menu);
		// The 100 seconds from the save stand as the best one-suit time.
		assertEquals("Ann 100", best(0)[0]);
	}

	@Test
	public void bestTimesTurnsThreePages() throws Exception {
		start(true);
		keys(DOWN, DOWN, DOWN);
		for(int back = 0; back < 2; back++) {
			// Three keys of any kind, '1' and RIGHT among them, turn the three pages, and the last
			// key returns to the main menu; Back does the same from the first page.
			keys(FIRE);
			assertEquals(SCanvas.SC_SCORE, canvas.screen);
			if(back == 1) command(spider.backCommand);
			else keys(FIRE, '1', RIGHT);
			assertEquals(SCanvas.SC_MENU, canvas.screen);
			assertSame(canvas.m_main, canvas.menu);
		}
	}

	@Test
	public void statsTurnsThreePages() throws Exception {
		start(true);
		// Four UPs wrap to Stats, and three FIREs leave after its last page.
		keys(UP, UP, UP, UP);
		for(int back = 0; back < 2; back++) {
			keys(FIRE);
			assertEquals(SCanvas.SC_STATS, canvas.screen);
			if(back == 1) command(spider.backCommand);
			else keys(FIRE, FIRE, FIRE);
			assertEquals(SCanvas.SC_MENU, canvas.screen);
		}
	}

	@Test
	public void helpShowsTheControlsAndGoesBack() throws Exception {
		start(true);
		keys(UP, UP, UP, FIRE);
		// Help is a Form, so Back must hand the display back to the canvas, still on its menu
		// screen.
		Form help = (Form) spider.display.getCurrent();
		assertEquals("Spider Solitaire Help", help.getTitle());
		command(spider.backCommand);
		assertSame(canvas, spider.display.getCurrent());
		assertEquals(SCanvas.SC_MENU, canvas.screen);
	}

	@Test
	public void aboutReturnsOnAnyKeyOrBack() throws Exception {
		start(true);
		// '7' serves as well as any key to leave About.
		keys(UP, UP, FIRE, '7');
		assertEquals(SCanvas.SC_MENU, canvas.screen);
		keys(FIRE);
		command(spider.backCommand);
		assertEquals(SCanvas.SC_MENU, canvas.screen);
	}

	@Test
	public void exitEndsTheMIDletAndClosesItsStores() throws Exception {
		for(int cmd = 0; cmd < 2; cmd++) {
			start(true);
			RecordStoreImpl stats = (RecordStoreImpl) RecordStore.openRecordStore("SpiderStats", false);
			RecordStoreImpl times = (RecordStoreImpl) RecordStore.openRecordStore("SpiderTms", false);
			// Both ways out, the menu entry above the first and the Exit command, must replace the
			// MIDlet and close both stores opened before.
			if(cmd == 1) command(spider.exitCommand);
			else keys(UP, FIRE);
			assertNotSame(spider, MIDletBridge.getCurrentMIDlet());
			assertFalse(stats.isOpen());
			assertFalse(times.isOpen());
		}
	}
}
