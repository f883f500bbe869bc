/*
 * Draws a vertical list of items with one highlighted, either full screen with a centred title or
 * as a popup box drawn over whatever is already on screen. set_colors must run before painting;
 * the five-argument form also sets the full-screen background, which the four-argument form leaves
 * unset. UP and DOWN move the selection with wraparound, FIRE passes its index to
 * SCanvas.menu_select, and each handled key repaints the canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Menu {
 private boolean popup;

 private int sel;

 private int h, w;
 private String title;
 private String[] items;

 private int c_bg, c_fnt, c_bg2, c_sel, c_out;
 private Font font, font_title;

 Menu(String[] items, String title, Font font, Font font_title, int w, int h) {
  popup = false;
  sel = 0;

  this.items = items;
  this.title = title;
  this.font = font;
  this.font_title = font_title;
  this.w = w;
  this.h = h;
 }

 Menu(String[] items, Font font, int w, int h) {
  popup = true;
  sel = 0;

  this.items = items;
  this.font = font;
  this.w = w;
  this.h = h;
 }

 void set_colors(int c_bg, int c_fnt, int c_bg2, int c_sel, int c_out) {
  this.c_bg = c_bg;
  this.c_fnt = c_fnt;
  this.c_bg2 = c_bg2;
  this.c_sel = c_sel;
  this.c_out = c_out;
 }

 void set_colors(int c_bg2, int c_fnt, int c_sel, int c_out) {
  this.c_bg2 = c_bg2;
  this.c_fnt = c_fnt;
  this.c_sel = c_sel;
  this.c_out = c_out;
 }

 public void paint(Graphics g) {
  if(popup) paint_popup(g);
  else      paint_menu(g);
 }

 public void key_pressed(SCanvas c, int kc) {
  switch(kc) {
   case Canvas.UP:   sel = (sel+items.length-1)%items.length; break;
   case Canvas.DOWN: sel = (sel+items.length+1)%items.length; break;
   case Canvas.FIRE: c.menu_select(sel); break;
   default: return;
  }
  c.repaint();
 }

 private void paint_menu(Graphics g) {
  int
   i,
   mw = 0, mh = 0,
   x = 0, y = 0,
   w_ = 0;

  g.setColor( c_bg );
  g.fillRect( 0, 0, w, h );
  g.setColor( c_fnt );
  g.setFont( font_title );
  g.drawString( title, w/2, 5, Graphics.TOP|Graphics.HCENTER );

  y += font_title.getHeight()+5;
  g.setFont(font);
  mh = font.getHeight();
  x = mh*items.length;

  // Centres the item block in the space below the title. With h 200, a title 15 high and four
  // 15-pixel items, y goes from 20 to 80, leaving 60 pixels above and below.
  x = h - x;
  y = x - (x-y)/2;
  
  for(i=0;i<items.length;i++) {
   w_ = font.stringWidth(items[i]);
   if(w_ > mw) mw = w_;
  }
  // The box is the widest item plus 30 pixels, padded 4 pixels above and below with a two-line
  // outline; the highlight bar is 10 pixels narrower than the box.
  mw += 30;

  g.setColor( c_bg2 );
  g.fillRect( (w-mw)/2, y-4, mw, mh*items.length+8 );
  g.setColor( c_out );
  g.drawRect( (w-mw)/2, y-4, mw, mh*items.length+8 );
  g.drawRect( (w-mw)/2+1, y+1-4, mw-2, mh*items.length+6 );
  g.setColor( c_sel );
  g.fillRect( (w-(mw-10))/2, y+sel*mh, mw-10, mh );
  g.setColor( c_fnt );
  for(i=0;i<items.length;i++) {
   g.drawString( items[i], w/2, y, Graphics.HCENTER|Graphics.TOP );
   y += mh;
  }
 }

 private void paint_popup(Graphics g) {
  int
   i,
   mw = 0, mh = 0,
   x = 0, y = 0,
   w_ = 0;

  g.setColor( c_fnt );
  g.setFont( font );
  mh = font.getHeight();
  x = mh*items.length;

  // Centres the block vertically on the screen; here the highlight bar is 8 pixels narrower than
  // the box.
  y = (h-x)/2;
  for(i=0;i<items.length;i++) {
   w_ = g.getFont().stringWidth(items[i]);
   if(w_ > mw) mw = w_;
  }
  mw += 30;

  g.setColor( c_bg2 );
  g.fillRect( (w-mw)/2, y-4, mw, mh*items.length+8 );
  g.setColor( c_out );
  g.drawRect( (w-mw)/2, y-4, mw, mh*items.length+8 );
  g.drawRect( (w-mw)/2+1, y+1-4, mw-2, mh*items.length+6 );
  g.setColor( c_sel );
  g.fillRect( (w-(mw-8))/2, y+sel*mh, mw-8, mh );
  g.setColor( c_fnt );
  for(i=0;i<items.length;i++) {
   g.drawString( items[i], w/2, y, Graphics.HCENTER|Graphics.TOP );
   y += mh;
  }
 }
}
