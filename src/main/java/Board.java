/*
 * Holds and drives a two-deck patience game: ten stacks of cards, a face-down deck dealt ten cards
 * at a time, and eight home slots that each take a finished ace-to-king run of one suit. Key
 * presses reach key_pressed, which moves the selection (sel, depth), lifts cards into hold, places
 * them, deals, drops or scrolls, then either repaints or ends the game. put_byte and get_byte pack
 * the deck, homes and stacks into one fixed-size byte array. That array serves as the single-step
 * undo snapshot and as the save that resume restores along with play time and seed. reset, called
 * through create or restart, builds a seeded deck and deals the opening layout, so the same number
 * always reproduces a deal.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Board
{
  /**
   * STACKS is the number of columns and HOMES the number of slots for finished runs; C_BBG fills
   * the board background.
   */
  public static final int
    C_BG = 0xFFFF66,
    C_BBG = 0xCC00,

    STACKS = 10,
    HOMES = 8;

  public static int
    TOP_H = 0;

  /**
   * Colour of the selection frame and of the highlighted held cards.
   */
  public int
    C_SEL = 0xFF;

  private int W, H;
  /**
   * Index of the selected stack, 0 to STACKS-1.
   */
  private int sel;
  public  boolean new_game;
  /**
   * Whole seconds: time_elapsed accumulates across sessions, and time_start marks when the current
   * session began.
   */
  private long time_end, time_start, time_elapsed;
  /**
   * Seeds are reduced modulo this, so a game number stays below one billion.
   */
  public static final int SEED = 1000000000;
  public int
    type,
    scroll = 0;
  public Card[]
    home = new Card[HOMES];
  /**
   * Each column's cards from bottom to top; only the first stackn[i] entries are live.
   */
  public Card[][]
    stacks = new Card[STACKS][100]; //if >100 its GG
  /**
   * Cards lifted from stack holdi, deepest card first; null when nothing is held.
   */
  public Card[]
    hold = null;
  public int[]
    stackn = new int[STACKS]; //# of cards per stack
  /**
   * holdi is the stack the held cards came from (-1 when none); depth is how many cards from the
   * top of the selected stack are selected, at least 1.
   */
  public int
    holdi, depth;
  /**
   * Seed of the current deal; restart reuses it and put_byte saves it.
   */
  public int number;
  /**
   * One snapshot from put_byte(true), taken before a move or deal.
   */
  byte[]
    undo;
  /**
   * Undealt cards: draw takes from the front, undraw appends to the back.
   */
  private Vector deck = new Vector();

  Board(int W_, int H_)
  {
    W = W_;
    H = H_;
  }

 //true while the "cannot deal" message is shown
  private boolean nodeal;

  /**
   * Packs the deck size and each deck card, then eight home bytes (0 for empty, else the card byte
   * plus 1 so a real card never reads as 0), then each stack's count and cards. The fixed tail
   * starts at hi = 123 = 1 + 8 + 10 + 104, the most the variable part can need when all 104 cards
   * lie in the deck and stacks.
   */
  public byte[] put_byte( boolean for_undo )
  {
    int
      i, j, k, 
      i_ = 0,
      hi = 13*9+6;

    byte[] b = new byte[hi+9]; //backup length
    Card
      c;

    b[i_++] = (byte)deck.size();
    for(j = 0; j < deck.size(); j++)
    {
      c = (Card)deck.elementAt(j);
      b[i_++] = c.to_byte();
    }
    for(i = 0;    i < HOMES; i++)
    {
      if( home[i] == null ) b[i_++] = 0;
      else                 b[i_++] = (byte)(home[i].to_byte()+1);
    }
    for(i = 0;    i < STACKS; i++)
    {
      b[i_++] = (byte)stackn[i];
      for(k = 0; k < stackn[i]; k++)
      {
        b[i_++] = stacks[i][k].to_byte();
      }
    }

    i_ = hi;
    // Undo tail: held-run length, first held value and origin stack, or a single 0 when nothing is
    // held. Save tail: game type, then elapsed seconds and seed as 4-byte ints.
    if( for_undo )
    {
      if( hold != null )
      {
        b[i_++] = (byte)hold.length;
        b[i_++] = (byte)hold[0].val;
        b[i_++] = (byte)holdi;
      }
      else
      {
        b[i_++] = 0;
      }
    }
    else
    {
      b[i_++] = (byte)type;

      // Adds the current session's seconds to time_elapsed so the saved time includes them.
      timer_end();
      Score.putInt( b, i_, (int)time_elapsed ); i_ += 4;
      Score.putInt( b, i_, number ); i_ += 4;
    }
    return b;
  }

  /**
   * Reverse of put_byte; the layout and the 123-byte tail offset must match it exactly.
   */
  private void get_byte( byte[] b, boolean for_undo )
  {
    int
      i, k,
      i_ = 0,
      v,
      j = 0, hi = 13*9+6;
    Card
      c;

    j = b[i_++];
    deck.removeAllElements();
    for(i=0; i < j; i++ )
    {
      c = new Card();
      c.from_byte( b[i_++] );
      deck.addElement( c );
    }
    for(i=0;i<HOMES; i++)
    {
      if( b[i_] == 0 ) home[i] = null;
      else            { home[i] = new Card(); home[i].from_byte( (byte)(b[i_]-1) ); }
      i_++;
    }
    for(i = 0; i < STACKS; i++)
    {
      stackn[i] = b[i_++];
      for(k = 0; k < stackn[i]; k++)
      {
        stacks[i][k] = new Card();
        stacks[i][k].from_byte( b[i_++] );
      }
    }
    // Any restore collapses the selection to the top card.
    depth = 1;

    i_ = hi;
    if( for_undo )
    {
      j = b[i_++];
      if( j == 0 ) {
        hold = null;
      }
      else
      {
        // The held run is rebuilt from its first value alone by stepping 4 per card, which keeps
        // the suit and drops one rank. For example, 8 (queen) gives 12 (jack), and 48 (a two)
        // wraps to 0 (ace). This holds because depth only grows over a same-suit descending run
        // (move_y, drop).
        hold = new Card[j];
        v = b[i_++];
        for(k = 0; k < j; k++) {
          hold[k] = new Card(v);
          v = (v+4)%52;
        }
        holdi = b[i_++];
      }
    }
    else {
      type = b[i_++];
      time_elapsed = Score.getInt(b,i_); i_ += 4;
      number = Score.getInt(b,i_); i_ += 4;
    }
  }

  /**
   * Elapsed seconds, or -1 when none have been counted.
   */
  public long get_score()
  {
    if( time_elapsed <= 0 ) return -1;
    return time_elapsed;
  }

  /**
   * Type 0 repeats suit 0 eight times, type 1 uses suits 0 and 1 four times each, and type 2 gives
   * two full 52-card decks. The seed is made non-negative and reduced by SEED before seeding
   * Random.
   */
  public void reset(int n)
  {
    Random rndm;
    int t, t2;
    int[] deck_i = new int[52*2];

    for(int i=0; i < STACKS; i++) { stackn[i] = 0; }
    for(int i=0; i < 104; i++)
    {
      if( type == 0 ) deck_i[i] = Card.val(0, i%13);
      if( type == 1 ) deck_i[i] = Card.val(((i%26)/13), (i%13));
      if( type == 2 ) deck_i[i] = (i%52);
    }
    
    if( n < 0 ) { n *= -1; }
    n %= SEED;
    number = n;
    rndm = new Random( n );
    deck.removeAllElements();
    // Swaps each position with a random one; negative remainders are flipped so t stays within
    // 0..103.
    for(int i=0; i < 104; i++)
    {
      t = rndm.nextInt() % 104;
      if( t < 0) { t = t*-1; }
      t2 = deck_i[t];
      deck_i[t] = deck_i[i];
      deck_i[i] = t2;
    }
    // Every card enters the deck face down.
    for(int i=0; i < 104; i++)
    {
      undraw( deck_i[i] );
    }
    for(int i = 0; i < HOMES; i++) //clear out homes
    {
      home[i] = null;
    }
    // Deals 54 cards round-robin. The first 44 go face down, so stacks 0-3 get five hidden cards
    // and stacks 4-9 get four; then each stack gets one face-up card. That leaves 50 cards, enough
    // for five deals of ten.
    for(int i = 0; i < STACKS*5+4; i++) 
    {
      addStack( (i%STACKS), draw(), (i>=STACKS*4+4));
    }
    sel = 0;
    scroll = 0;
    holdi = -1;
    hold = null;
    undo = null;
    depth = 1; //how many under the client's gaze
    time_start = System.currentTimeMillis()/1000;
    time_elapsed = 0;
    nodeal = false;
  }

  /**
   * Starts a fresh deal of the given type and switches the canvas to the game screen.
   */
  public void create(SCanvas sc, int type, int seed) {
    this.type = type;
    reset(seed);
    new_game = false;
    sc.screen = SCanvas.SC_GAME;
    sc.repaint();
  }

  /**
   * Restarts the clock after restoring, so time spent away is not counted.
   */
  public void resume(byte[] backup) {
    get_byte(backup,false);
    time_start = System.currentTimeMillis()/1000;
  }

  public void timer_end() {
    time_end = System.currentTimeMillis()/1000;
    time_elapsed += (time_end-time_start);
  }

  /**
   * Won once nothing is held and every stack is empty, since finished runs leave the stacks for
   * the homes.
   */
  public boolean is_done() {
    if( hold != null ) return false;
    for(int i=0; i < STACKS; i++) {
      if( stackn[i] != 0 ) return false;
    }
    return true;
  }

  private boolean stack_complete(int n) {
   //true if the top of the stack is a complete ace-to-king run of one suit
    int i, s, r = 1;
    if( stackn[n] == 0 ) return false;
    s = peekStack(n).suit();
    // Walks down from the top card expecting ranks 1 to 13 in the top card's suit; a shorter run
    // falls through to false. Face-up state is not checked.
    for(i=stackn[n]-1; i>=0; i--) {
      if( stacks[n][i].suit() != s ) return false;
      if( stacks[n][i].rank() != r ) return false;
      if( r == 13 ) return true;
      r++;
    }
    return false;
  }

  public void paint(Graphics g)
  {
    // While the flag is set only the message is drawn; the next key clears it.
    if( nodeal )
    {
      View.paintMessageBox
        (g,
         "Cannot deal while",
         "there are empty slots");
    }
    else
    {
      View.clear( g, C_BBG, 0, 0, W, H );
      paint_stacks(g);
      paint_sel(g);
      paint_top(g);
    }
  }

  private void paint_top(Graphics g)
  {
    // One card back per remaining deal of ten; for example, 30 cards left draw three backs.
    int i, n = deck.size()/STACKS; //#dealable
    View.clear( g, C_BBG, 0, 0, W, TOP_H );
    for(i = 0; i < n; i++)
    {
      View.drawCard( g, 52, 2 + i *(View.IMW/View.IMDIV), 0 );
    }
    for(i = 0; i < HOMES; i++)
    {
      if(home[i] != null)
      {
        View.drawCard( g, home[i], W/2-2+i*(View.IMW/2), 0 );
      }
    }
  }


  private void paint_stacks(Graphics g)
  {
    int i, j;

    for(i = 0; i < STACKS; i++)
    {
      for(j = 0; j < stackn[i]; j++)
      {
        paintStackCard( g, i, j, false );
      }
    }
  }

  public void paintStackCard(Graphics g, int s, int j, boolean scroll) {
    int x = getStackX(s);
    int y = getStackY(j);
    View.drawCard( g, stacks[s][j], x, y );
  }

  public void paint_sel(Graphics g)
  {
    int x, y, i;
    g.setColor(C_SEL);

    x = getSelX();
    y = getSelY();
    if(y < TOP_H) y = TOP_H;

    if(hold == null)
    {
     //draw selection box
      int
        a2 = y+View.IMH+(depth-1)*(View.IMH/View.IMDIV)+1,
        b2 = TOP_H+View.IMH+(stackn[sel]-1)*(View.IMH/View.IMDIV)-scroll+1;

      // a2 is the bottom of the selected run and b2 the bottom of the stack's top card; clamping
      // keeps the frame inside the stack, and two rectangles give a two-pixel outline.
      if( a2 > b2 ) a2 = b2;
      g.drawRect( x, y, View.IMW+1, a2-y );
      g.drawRect( x+1, y+1, View.IMW-1, a2-y-2 );
    }
    else
    {
      // Held cards float 5 pixels right of and below the selection point, later cards drawn lower,
      // all in the selection colour.
      View.drawCard( g, hold[0], x+5, y+5, C_SEL );
      for(i = 1; i < hold.length; i++)
      {
        View.drawCard(g,hold[i],x+5,y+5+i*4+View.IMH/View.IMDIV,C_SEL);
      }
    }
  }

  public int getSelX() {
    return getSelX(sel);
  }
  public int getSelY() {
    return getSelY(sel, depth);
  }

  public int getSelX(int s) {
    return getStackX(s);
  }
  /**
   * Y of the topmost selected card; depth 1 gives the top card itself.
   */
  public int getSelY(int s, int depth) {
    return getStackY(stackn[s]-depth);
  }

  /**
   * The gap is the leftover width divided by STACKS, at least 1 pixel. For example, with W 240 and
   * a card width of 20 the gap is 4, so stack 3 starts at x 72.
   */
  public int getStackX(int s) {
    int x;

    if(STACKS*View.IMW < W) x = ((W-STACKS*View.IMW)/STACKS);
    else x = 1;
    if(x == 0) x = 1;
    x = s*x+s*View.IMW;
    return x;
  }

  /**
   * Cards overlap, each IMH/IMDIV pixels below the one under it, shifted up by scroll.
   */
  public int getStackY(int y) {
    y = TOP_H+(y)*(View.IMH/View.IMDIV)-scroll; //real ypos
    return y;
  }

  /**
   * Wraps, so moving left from stack 0 selects stack 9; changing column resets the selection to
   * one card.
   */
  public void move_x(int i)
  {
    sel = (STACKS+sel+i)%STACKS;
    depth = 1;
    make_sel_visible();
  }

  /**
   * A positive step takes in one more card only if the card under the run is face up, of the same
   * suit and one rank higher. Otherwise, or while holding, or at the stack bottom, the selection
   * wraps back to 1. A negative step shrinks the selection, never below 1.
   */
  public void move_y(int i)
  {
    if( i < 0 )
    {
      if(depth > 1) depth--;
    }
    else
    {
      if( ((depth+i) > stackn[sel]) || (hold != null) )
      {
        depth = 1;
      }
      else
      {
        if( fit(stacks[sel][stackn[sel]-depth-1],
                stacks[sel][stackn[sel]-depth], true) )
        {
          depth++;
        }
        else
        {
          depth = 1;
        }
      }
    }
    make_sel_visible();
  }

  /**
   * A null a is an empty stack, which takes any face-up card. Otherwise both cards must be face up
   * and a exactly one rank above b, so a jack (11) takes a ten, while a king only fits an empty
   * stack. match_suit also requires equal suits.
   */
  public boolean fit(Card a,Card b,boolean match_suit)
  {
   /*Put B on top of A?*/
    if(b == null) return false;
    if(a == null)
    {
      if( b.faceup )
      {
        return true;
      }
    }
    else
    {
      if( a.faceup )
      {
        if( b.faceup )
        {
          if(match_suit)
          {
            if(a.suit() != b.suit()) return false;
          }
          if(a.rank() - b.rank() == 1)
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  public Card peekStack(int n)
  {
    if( stackn[n] <= 0 ) return null;
    return stacks[n][stackn[n]-1];
  }

  /**
   * On a face-down top card this only turns it up. Otherwise it lifts the top depth cards into
   * hold in stack order and resets depth; it returns false only for an empty stack or a depth
   * below 1.
   */
  private boolean pick()
  {
    int i;

    if( stackn[sel] <= 0 ) return false;
    if( depth < 1 ) return false;
    if( !peekStack(sel).faceup )
    {
      peekStack(sel).faceup = true;
    }
    else
    {
      stackn[sel] -= depth;
      holdi = sel;
      hold = new Card[depth];
      for(i = 0; i < depth; i++)
      {
        hold[i] = stacks[sel][stackn[sel]+i];
      }
      depth = 1;
    }
    return true;
  }

  /**
   * Legal on a card one rank higher of any suit, on an empty stack, or back onto the stack the
   * cards came from.
   */
  private boolean place()
  {
    boolean b=false;
    int i;
    if(fit(peekStack(sel), hold[0], false)) b=true;
    if(sel == holdi) b=true;
    if( b )
    {
      // A return to the origin is not recorded. The snapshot is taken while hold is still set, so
      // undo restores the lifted state.
      if(sel != holdi) //do not record no-moves
      {
        undo = put_byte(true); //backup state
      }
      for(i = 0; i < hold.length; i++)
      {
        addStack( sel, hold[i], true );
      }
      // Turns up the card newly exposed on the origin stack.
      if( sel != holdi )
      {
        if((stackn[holdi] > 0) && (!peekStack(holdi).faceup))
        {
          peekStack(holdi).faceup = true;
        }
      }
      holdi = -1;
      hold = null;
      return true;
    }
    return false;
  }

  private void fire()
  {
    if( hold == null )
    {
      pick();
    }
    else
    {
      place();
      // A finished run on the target stack leaves as a king of its suit (value 4 + suit) in the
      // first free home; 104 cards allow at most eight runs, one per home.
      if( stack_complete(sel) )
      {
        int home_i = 0;
        while( home[home_i] != null ) home_i++;
        home[home_i] = new Card( 4+peekStack(sel).suit() );
        stackn[sel] -= 13;
      }
    }
  }

  /**
   * Returns true when the deck is empty, and false when any stack is empty so the caller shows the
   * no-deal message. Otherwise held cards go back first, a snapshot is taken, and one face-up card
   * lands on each stack.
   */
  public boolean deal()
  {
    if(deck.isEmpty()) return true;
    for(int i = 0; i < STACKS; i++)
    {
      if(stackn[i] == 0) return false;
    }
    if( hold != null ) drop();
    undo = put_byte(true);
    for(int i = 0; i < STACKS; i++) { addStack(i, draw(), true); }
    depth = 1;
    return true;
  }

  /**
   * Swaps the current state with the snapshot, so a second undo redoes the step; only one step is
   * kept.
   */
  public void undo()
  {
    if(undo == null) return;
    byte[] u = put_byte(true);
    get_byte( undo, true );
    undo = u;
  }

  /**
   * With nothing held, it selects the longest face-up same-suit descending run on top and lifts it
   * (or turns up a face-down top card), returning false. With cards held, it puts them back on
   * their origin and returns true.
   */
  public boolean drop()
  {
    if( hold == null )
    {
      int x; //number of good cards
      int i;

      if(stackn[sel] <= 0) return false;

      x = 1;
      for(i=stackn[sel]-2; i>=0; i--)
      {
        if( !stacks[sel][i].faceup ) break;
        if( fit( stacks[sel][i], stacks[sel][i+1], true ) )
        {
          x++;
        }
        else break;
      }
      depth = x; //drop the lot
      pick();
    }
    else
    {
      for(int i=0; i < hold.length; i++)
      {
        addStack(holdi, hold[i], true);
      }
      holdi = -1;
      hold = null;
      return true;
    }
    return false;
  }

  public void key_pressed(SCanvas c, int kc)
  {
    // Any key dismisses the message and is otherwise ignored.
    if(nodeal)
    {
      nodeal = false;
      c.repaint();
      return;
    }

    switch(kc)
    {
      // UP takes in a deeper card and DOWN shrinks the selection.
      case Canvas.UP:     move_y(1); break;
      case Canvas.DOWN:   move_y(-1); break;
      case Canvas.LEFT:   move_x(-1); break;
      case Canvas.RIGHT: move_x(1); break;
      case Canvas.FIRE:   fire(); break;
      case Canvas.GAME_A:
      case Canvas.GAME_B: drop(); break;
      case Canvas.GAME_C: nodeal = !deal(); break;
      case SCanvas.SCROLL_UP: scroll_up(); break;
      case SCanvas.SCROLL_DOWN: scroll_down(); break;
      // Unhandled keys skip the win check and the repaint.
      default: return;
    }

    // On a win the code switches to the done screen, removes the menu and undo commands, clears
    // the save, records the win for this type and stops the clock.
    if( is_done() )
    {
      c.screen = SCanvas.SC_DONE;
      c.removeCommand( c.daddy.menuCommand );
      c.removeCommand( c.daddy.undoCommand );
      c.score.clear_save();
      c.stats.wongame( type );
      c.repaint();
      timer_end();
    }
    else
    {
      c.repaint();
    }
  }

  /**
   * Re-deals the same seed and type.
   */
  public void restart() {
    reset( number );
    new_game = false;
  }

  /**
   * Returns null on an empty deck. The face-up flag set here is overridden by addStack's argument.
   */
  public Card draw()
  {
    if(deck.isEmpty()) return null;
    Card c = (Card)deck.firstElement();
    c.faceup = true;
    deck.removeElementAt(0);
    return c;
  }

  /**
   * v is the offset one card step below the top of the selected run. If scroll is past it, scroll
   * moves back to leave two card heights, but not below 0. If the card there ends below the
   * screen, scroll moves just enough to show it. The method always returns false.
   */
  public boolean make_sel_visible()
  {
    int
      off = TOP_H,
      v = (stackn[sel]-depth+1)*(View.IMH/View.IMDIV); //cards above this column

    if( scroll > (v-off) )
    {
      scroll = v - (View.IMH*2);
      if( scroll < 0 ) scroll = 0;
    }
    else if( (scroll+H-off) < (v+View.IMH) )
    {
      scroll = (v+View.IMH)-(H-off);
    }
    return false;
  }

  public void scroll_up() {
    scroll -= (View.IMH);
    if( scroll < 0 ) scroll = 0;
  }
  public void scroll_down()
  {
    scroll += View.IMH;
    if( scroll > max_scroll() ) scroll = max_scroll();
  }

  /**
   * Height of the tallest stack plus one full card, minus the screen height; 0 when everything
   * fits.
   */
  public int max_scroll()
  {
    int i;
    int orig = TOP_H, x = 0;
    for(i=0;i<STACKS;i++)
    {
      if( stackn[i] > x ) x = stackn[i];
    }
    x = orig+ x * (View.IMH/View.IMDIV) + View.IMH;
    if( x < H ) return 0;
    return x-H;
  }

  public void undraw(int card)
  {
    deck.addElement( new Card(card,false) );
  }

  public void undraw(Card card)
  {
    deck.addElement( card );
  }

  /**
   * The given face replaces whatever the card had before it is pushed.
   */
  public void addStack(int stack, Card card, boolean faceup)
  {
    card.faceup = faceup;
    stacks[stack][stackn[stack]] = card;
    stackn[stack]++;
  }
}
