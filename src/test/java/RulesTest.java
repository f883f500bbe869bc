/*
 * Checks the rules behind the jobs: which cards a column accepts, how UP widens a selection, when
 * face-down cards turn up, when a deal is allowed, and how held cards drop back, along with how
 * best times and stats are kept. Each board test resumes a small saved layout built by game and
 * up, where subtracting 52 from a card byte gives the face-down card. It then presses keys and
 * reads the Board.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The rules the jobs rest on: the board's moves, the best times and the stats. */
public class RulesTest extends Emu {
	@Test
	public void placingNeedsOneRankHigherOfAnySuitOrAnEmptyColumn() throws Exception {
		resume(game(NONE, NONE, 5, new int[]{up(6, 0)}, new int[]{up(5, 1)}, new int[]{up(9, 2)}));
		Board b = canvas.board;
		// The 5 picked from column 1 won't go on column 2's 9, so it stays held; the 6 of another
		// suit takes it.
		keys(RIGHT, FIRE, RIGHT, FIRE);
		assertEquals(1, b.stackn[2]);
		assertNotNull(b.hold);
		keys(LEFT, LEFT, FIRE);
		assertEquals(2, b.stackn[0]);
		assertNull(b.hold);
		// An empty column takes any card.
		keys(FIRE, LEFT, FIRE);
		assertEquals(1, b.stackn[9]);
	}

	@Test
	public void upDeepensOnlyOverAFaceUpSameSuitRun() throws Exception {
		resume(game(NONE, NONE, 5, new int[]{up(7, 0), up(6, 1), up(5, 1), up(4, 1)},
				new int[]{up(6, 1) - 52, up(5, 1)}));
		Board b = canvas.board;
		// The 6, 5 and 4 of suit 1 form a run of three under the 7 of suit 0, so two UPs give
		// depth 3.
		keys(RIGHT, LEFT, UP, UP);
		assertEquals(3, b.depth);
		keys(DOWN);
		assertEquals(2, b.depth);
		// From depth 2, UP reaches 3, and the next UP wraps back to 1.
		keys(UP, UP);
		assertEquals(1, b.depth);
		// Column 1's 6 is face down, so its 5 cannot deepen.
		keys(RIGHT, UP);
		assertEquals(1, b.depth);
	}

	@Test
	public void fireAndPlacingTurnUpFaceDownCards() throws Exception {
		resume(game(NONE, NONE, 5, new int[]{up(3, 2) - 52, up(5, 1)}, new int[]{up(6, 0)}, new int[]{up(9, 3) - 52}));
		Board b = canvas.board;
		// FIRE on a face-down top card turns it up without picking it.
		keys(RIGHT, RIGHT, FIRE);
		assertTrue(b.stacks[2][0].faceup);
		assertNull(b.hold);
		// Moving the 5 off column 0 bares its face-down 3, which is then turned up.
		keys(LEFT, LEFT, FIRE, RIGHT, FIRE);
		assertEquals(2, b.stackn[1]);
		assertTrue(b.stacks[0][0].faceup);
	}

	@Test
	public void dealWaitsForEveryColumnAndTheMessageTakesOneKey() throws Exception {
		int[] deck = new int[10];
		for(int i = 0; i < 10; i++) deck[i] = i;
		int[] one = new int[]{up(9, 0)};
		resume(game(deck, NONE, 5, new int[]{up(9, 0), up(4, 1), up(3, 1)}, one, one, one, one, one, one, one, one));
		Board b = canvas.board;
		// Column 9 is empty, so '0' deals nothing and shows a message. The LEFT after it only
		// clears the message, and the selection stays on column 1.
		keys(RIGHT, '0');
		assertEquals(10, layout()[0]);
		keys(LEFT);
		assertEquals(b.getStackX(1), b.getSelX());
		// A run of two fills the empty column and stays selected while ten are dealt; FIRE then
		// takes the dealt card alone.
		keys(LEFT, UP, FIRE, LEFT, FIRE, UP, '0');
		assertEquals(0, layout()[0]);
		assertEquals(3, b.stackn[9]);
		keys(FIRE);
		assertEquals(1, b.hold.length);
		// With the deck empty, '0' leaves the next LEFT free to move from column 9 to column 8.
		keys('0', LEFT);
		assertEquals(b.getStackX(8), b.getSelX());
	}

	@Test
	public void dropPicksTheTopRunOrPutsHeldCardsBack() throws Exception {
		resume(game(NONE, NONE, 5, new int[]{up(7, 0), up(5, 1), up(4, 1), up(3, 1)}));
		Board b = canvas.board;
		// '*' picks the 5, 4, 3 run of suit 1 from the top. '#' then puts it back in column 0,
		// though the selection has moved on.
		keys('*');
		assertEquals(3, b.hold.length);
		assertEquals(1, b.stackn[0]);
		keys(RIGHT, '#');
		assertNull(b.hold);
		assertEquals(4, b.stackn[0]);
	}

	@Test
	public void bestTimesKeepTheFiveFastestInOrder() throws Exception {
		start(true);
		Score s = canvas.score;
		assertTrue(s.isHigh(999, 0));
		for(int t : new int[]{30, 10, 50, 20, 40}) s.addHigh(t, 0, "p" + t);
		// 50 only ties the slowest of the five and doesn't qualify, while 45 beats it.
		assertFalse(s.isHigh(50, 0));
		assertTrue(s.isHigh(45, 0));
		// 25 slides in third and pushes 50 off the list.
		s.addHigh(25, 0, "new");
		assertArrayEquals(new String[]{"p10 10", "p20 20", "new 25", "p30 30", "p40 40"}, best(0));
		assertEquals("2m5s", Score.longToTime(125));
		assertEquals("Invalid Time", Score.longToTime(0));
	}

	@Test
	public void statsCountStreaksAndLeftGamesAsLost() throws Exception {
		start(true);
		Stats st = canvas.stats;
		// Each new game after the first leaves the unwon one before it as a loss, so three starts
		// give a losing run of two.
		st.newgame(0);
		st.newgame(0);
		st.newgame(0);
		assertEquals(-2, st.current[0]);
		// A win after losses makes the run positive, and a new game followed by a second win
		// brings it to 2.
		st.wongame(0);
		st.newgame(0);
		st.wongame(0);
		assertEquals(2, st.current[0]);
		st.newgame(0);
		st.newgame(1);
		// After the restart, the store reads back five starts, two wins, best runs of two each
		// way, and the last one-suit game, never won, as a losing run of one.
		start(false);
		st = canvas.stats;
		assertEquals(5, st.games[0]);
		assertEquals(2, st.won[0]);
		assertEquals(2, st.win_streak[0]);
		assertEquals(2, st.lose_streak[0]);
		assertEquals(-1, st.current[0]);
		assertEquals(1, st.games[1]);
	}
}
