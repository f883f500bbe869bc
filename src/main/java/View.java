/*
 * Static drawing helpers shared by the screens: full-screen clearing, an about page, centred
 * message boxes, and cards drawn from PNG images. set_dimensions must run first. It records the
 * canvas size used for all centring, allocates 53 image slots (52 faces plus the back at index
 * 52), and loads the back image, which fixes IMW, IMH and IMDIV. Face images are then loaded
 * lazily by drawCard on first use, or all at once by loadImages.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class View {
    public static final int WHITE= 0xffffff;
    public static final int BLACK= 0x000000;
    public static final int RED= 0xff0000;
    public static final int YELLOW= 0xffff00;
    public static final int LIGHT_YELLOW= 0xffff66;
    public static final int SELECTION= 0x0000ff;
    public static final int LIGHT_GREEN= 0x99FF66;
    public static final int LIGHT_BLUE= 0x3399FF;
    public static final int LIGHT_RED= 0xFF6666;

    private static final int cBg= 0xcc00;
    private static final int cMbBg= 0xffffff;
    private static final int cMFont= 0x000000;

    private static int h;
    private static int w;
    
    private static Image im[];
    public static int IMW= 0;
    public static int IMH= 0;
    public static int IMDIV= 3;

    public static void set_dimensions(Canvas cc) {
        h= cc.getHeight();
        w= cc.getWidth();
        im= new Image[53];
        // Loading index 52 first sets IMW, IMH and IMDIV, because loadImage only measures while
        // they are still 0.
        loadImage(52);
    }

    public static void clear(Graphics g, int color) {
	    g.setColor(color);
	    // w and h come from set_dimensions; until it runs both are 0 and the fill covers nothing.
	    g.fillRect(0, 0, w, h);
    }

    public static void clear(Graphics g, int color, int x, int y, int w0, int h0) {
	    g.setColor(color);
	    g.fillRect(x, y, w0, h0);
    }

    public static void paintAbout(Graphics g) {
	    int h1;

	    clear(g, cBg);
	    g.setColor(cMFont);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_LARGE));
		h1= g.getFont().getHeight();		
        g.drawString("Spider Solitaire", w/2, h/2 - h1, Graphics.TOP | Graphics.HCENTER);
        g.drawString("(c) Demo Games", w/2, h/2, Graphics.TOP | Graphics.HCENTER);
	}

	public static void paintMessageBox(Graphics g, String s1, String s2) {
	    int h1, w1, bh, bw, w2, bx, by;

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_MEDIUM));
	    // Box width is the wider string plus 15 px, and height is two lines plus 18. Example:
	    // strings 60 and 90 px wide with font height 15 on a 240x320 screen give bw 105, bh 48, bx
	    // 67 and by 136.
	    w1= g.getFont().stringWidth(s1) + 15;
	    w2= g.getFont().stringWidth(s2) + 15;
	    bw= (w2 > w1) ? w2 : w1;
	    h1= g.getFont().getHeight();
	    bh= 2*h1 + 18;
		
	    bx= (w - bw)/2;
	    by= (h - bh)/2;

	    g.setColor(cMbBg);
		g.fillRect(bx, by, bw, bh);
	    g.setColor(BLACK);
        // Three outlines: the outer edge, then rectangles inset by 2 and 3 px, which sit side by
        // side as a thicker inner border.
        g.drawRect(bx, by, bw, bh);
        g.drawRect(bx + 2, by + 2, bw - 4, bh - 4);
        g.drawRect(bx + 3, by + 3, bw - 6, bh - 6);

		// Text starts 9 px below the box top, each line one font height lower, centred on the
		// screen's middle.
		g.drawString(s1, w/2, by + 9, Graphics.TOP | Graphics.HCENTER);
		g.drawString(s2, w/2, by + h1 + 9, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Same layout as the two-line paintMessageBox but with the small plain font, so the box
	 * shrinks with the text.
	 */
	public static void paintMessageBoxSmall(Graphics g, String s1, String s2) {
	    int h1, w1, bh, bw, w2, bx, by;

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,Font.SIZE_SMALL));
	    w1= g.getFont().stringWidth(s1) + 15;
	    w2= g.getFont().stringWidth(s2) + 15;
	    bw= (w2 > w1) ? w2 : w1;
	    h1= g.getFont().getHeight();
	    bh= 2*h1 + 18;
		
	    bx= (w - bw)/2;
	    by= (h - bh)/2;

	    g.setColor(cMbBg);
		g.fillRect(bx, by, bw, bh);
	    g.setColor(BLACK);
        g.drawRect(bx, by, bw, bh);
        g.drawRect(bx + 2, by + 2, bw - 4, bh - 4);
        g.drawRect(bx + 3, by + 3, bw - 6, bh - 6);

		g.drawString(s1, w/2, by + 9, Graphics.TOP | Graphics.HCENTER);
		g.drawString(s2, w/2, by + h1 + 9, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Three-line variant: the width covers the widest of the three strings and the height grows to
	 * 3*h1 + 18.
	 */
	public static void paintMessageBoxSmall(Graphics g, String s1, String s2, String s3) {
	    int h1, w1, bh, bw, w2, bx, by, w3;

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,Font.SIZE_SMALL));
	    w1= g.getFont().stringWidth(s1) + 15;
	    w2= g.getFont().stringWidth(s2) + 15;
	    w3= g.getFont().stringWidth(s3) + 15;
	    bw= (w2 > w1) ? w2 : w1;
	    bw= (w3 > bw) ? w3 : bw;
	    h1= g.getFont().getHeight();
	    bh= 3*h1 + 18;
		
	    bx= (w - bw)/2;
	    by= (h - bh)/2;

	    g.setColor(cMbBg);
		g.fillRect(bx, by, bw, bh);
	    g.setColor(BLACK);
        g.drawRect(bx, by, bw, bh);
        g.drawRect(bx + 2, by + 2, bw - 4, bh - 4);
        g.drawRect(bx + 3, by + 3, bw - 6, bh - 6);

		g.drawString(s1, w/2, by + 9, Graphics.TOP | Graphics.HCENTER);
		g.drawString(s2, w/2, by + h1 + 9, Graphics.TOP | Graphics.HCENTER);
		g.drawString(s3, w/2, by + 2*h1 + 9, Graphics.TOP | Graphics.HCENTER);
	}

	public static void paintMessageBox(Graphics g, String s1) {
	    int bh, h1, w1, bw, bx, by;

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_LARGE));
	    w1= g.getFont().stringWidth(s1) + 15;
	    h1= g.getFont().getHeight();
	    bw= w1;
	    // Single-line boxes use 15 px of vertical padding and draw the text 7 px below the top.
	    bh= h1 + 15;
		
	    bx= (w - bw)/2;
	    by= (h - bh)/2;

	    g.setColor(cMbBg);
		g.fillRect(bx, by, bw, bh);
	    g.setColor(BLACK);
        g.drawRect(bx, by, bw, bh);
        g.drawRect(bx + 2, by + 2, bw - 4, bh - 4);
        g.drawRect(bx + 3, by + 3, bw - 6, bh - 6);

		g.drawString(s1, w/2, by + 7, Graphics.TOP | Graphics.HCENTER);
	}

	public static void paintMessageBoxSmall(Graphics g, String s1) {
	    int bh, h1, w1, bw, bx, by;

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,Font.SIZE_SMALL));
	    w1= g.getFont().stringWidth(s1) + 15;
	    h1= g.getFont().getHeight();
	    bw= w1;
	    bh= h1 + 15;
		
	    bx= (w - bw)/2;
	    by= (h - bh)/2;

	    g.setColor(cMbBg);
		g.fillRect(bx, by, bw, bh);
	    g.setColor(BLACK);
        g.drawRect(bx, by, bw, bh);
        g.drawRect(bx + 2, by + 2, bw - 4, bh - 4);
        g.drawRect(bx + 3, by + 3, bw - 6, bh - 6);

		g.drawString(s1, w/2, by + 7, Graphics.TOP | Graphics.HCENTER);
	}

	public static void drawCard(Graphics g, Card c, int x, int y) {
	    int v= c.val;

		// Face-down cards use the back image at index 52, and any image is loaded the first time
		// it is needed.
		if(!c.faceup) v= 52;
		if(im[v] == null)
		    loadImage(v);

        g.setColor(BLACK);
		// MIDP drawRect spans width + 1 pixels, so this frame covers IMW + 2 by IMH + 2, and the
		// image fits exactly inside at x + 1, y + 1.
		g.drawRect(x, y, IMW + 1, IMH + 1);
		g.drawImage(im[v], x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
    }
	
	/**
	 * Draws image index v directly with no face-down check, so v must lie in 0..52.
	 */
	public static void drawCard(Graphics g, int v, int x, int y) {
		if(im[v] == null)
		    loadImage(v);

        g.setColor(BLACK);
		g.drawRect(x, y, IMW + 1, IMH + 1);
		g.drawImage(im[v], x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawCard(Graphics g, Card c, int x, int y, int color) {
	    int v= c.val;

		if(!c.faceup) v= 52;
		if(im[v] == null)
		    loadImage(v);

		g.setColor(color);
		g.drawRect(x, y, IMW + 1, IMH + 1);
		g.drawImage(im[v], x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
		// This inner rectangle covers IMW by IMH pixels over the image's outer edge, giving a
		// two-pixel border in the given colour.
		g.drawRect(x + 1, y + 1, IMW - 1, IMH - 1);
    }

    public static void drawBlank(Graphics g, int x, int y) {
	    g.setColor(WHITE);
		// The white fill covers IMW + 1 by IMH + 1, and the outline on top reaches IMW + 2 by IMH
		// + 2, the same footprint as a drawn card.
		g.fillRect(x, y, IMW + 1, IMH + 1);
	    g.setColor(BLACK);
		g.drawRect(x, y, IMW + 1, IMH + 1);
    }

    public static void loadImages() {
		int i;
        String s= "";
	    
	    try {
	        for(i= 0; i < 52; i++) {
		        // Files are numbered from 1 with two digits: index 0 loads /01.png and index 51
		        // loads /52.png.
		        if(i + 1 < 10) s= "0" + (i + 1); else s= "" + (i + 1);        
		        im[i]= Image.createImage("/" + s + ".png");
		    }
		} catch(IOException e) { }
		
		// read card size.
		IMH= im[0].getHeight();
	    IMW= im[0].getWidth(); 	

        Board.TOP_H= IMH + 3;

		// For IMH 40 the threshold is 7*20 + 80 + 6 = 226, so a 320 px tall screen gets IMDIV 2.
		if(h > 7 * (IMH/2) + 2 * IMH + 6) {
		    IMDIV= 2;
		} else {
		    IMDIV= 3;
		}
	}

	public static void loadImage(int k) {
        String s= "";
	    
	    try {
	        if(k + 1< 10) s= "0" + (k + 1); else s= "" + (k + 1);        
	        // The back image, index 52, is read from /00.png; other indices map as in loadImages,
	        // so 8 loads /09.png.
	        if(k == 52) s= "00";
	        im[k]= Image.createImage("/" + s + ".png");
		} catch(IOException e) { }
		
		// read card size.
		if(IMH == 0 || IMW == 0) {
		    IMH= im[k].getHeight();
	        IMW= im[k].getWidth(); 	
	        Board.TOP_H= IMH + 3;

 	        // This runs only for the first image measured. Example: h 400 and IMH 20 give TOP_H
 	        // 23, and with IMDIV 3, p = 377 / 6 = 62, so IMDIV becomes 2. A p of 26 to 34 sets 3,
 	        // and a smaller p leaves IMDIV unchanged.
 	        int p= (h - Board.TOP_H) / (IMH/IMDIV);
 	        
			if(p >= 35) IMDIV= 2;
			else if(p > 25) IMDIV= 3;
		}
	}
}
