/**
 * Holds a card value 0-51 and a face-up flag; value/4 is the rank slot (0 ace, 1 king down to 12 a
 * two) and value%4 the suit.
 */
public class Card
{
  public int val;
  public boolean faceup;

  public Card()
  {
    set( -1, false );
  }

  public Card(int a_val)
  {
    set( a_val, true );
  }

  public Card(int a_val, boolean a_faceup)
  {
    set( a_val, a_faceup );
  }

  public void set(int a_val, boolean a_faceup)
  {
    val = a_val;
    faceup = a_faceup;
  }

  public int suit()
  {
    return val%4;
  }

  public int color()
  {
    return suit()%2;
  }

  public int rank()
  //ace counts as 1
  {
    int x = val/4;
    if(x == 0) return 1;
    // Slots 1-12 map to king down to two: value 4 gives 13, value 48 gives 2.
    return 14-x;
  }

  public static int val(int suit, int rank) //starts at zero
  {
    return rank*4+suit;
  }

  public void flip()
  {
    if( faceup ) faceup = false;
    else         faceup = true;
  }

  /**
   * Face-up adds 52, so bytes 0-51 are face down and 52-103 face up; from_byte reverses this.
   */
  public byte to_byte()
  {
    byte b = (byte)val;
    if( faceup ) b += 52;
    return b;
  }

  public void from_byte( byte b )
  {
    if( b >= 52 ) faceup = true;
    else          faceup = false;
    val = b%52;
  }
}
