/*
 * Shows the high score table over the bubble screen's background, dimmed by a translucent overlay,
 * with a Back label in a white bar at the bottom. paint reads the name and score arrays from
 * HighScores on each call, so it shows whatever they hold at that moment. A key from jpFrameKeys
 * puts the screen given to the constructor back on the display.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class HighscoreCanvas extends GameCanvas {
	public String[] scores;

	public String[] names;
	
	public Image background;
	
	public MIDlet midlet;
	public Displayable returnScreen;
	
	
	public static final int FIRST_ROW_Y = 40;
	public static final int NAME_RIGHT_X = 80;
	public static final int SCORE_X = 90;
	public static final int ORIGIN = 0;
	
	public int[] overlayX;
	public int[] overlayY;

	public HighscoreCanvas( Displayable returnScreen ){
		// true suppresses regular key events for keys with game-action mappings, so keyPressed
		// only receives the other keys.
		super( true );
		setFullScreenMode( true );
		scores = null;
		names = null;
		background = Earthquake.bubbleScreen.backgroundImage;
		midlet = null;
		
		overlayX = new int[] { 0, Earthquake.screenWidth, Earthquake.screenWidth, 0 };
		overlayY = new int[] { 0, 0, Earthquake.screenHeight, Earthquake.screenHeight };
		
		this.returnScreen = returnScreen;
		this.midlet = Earthquake.instance;
	}
	
	/**
	 * @see javax.microedition.lcdui.game.GameCanvas#paint(javax.microedition.lcdui.Graphics)
	 */
	public synchronized void paint(Graphics g) {
		this.scores = HighScores.highScoreScores;
		this.names = HighScores.highScoreNames;
		g.drawImage( background, 0, 0, 0 );

		
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		// semi-transparent black overlay over the whole screen
		dg.fillPolygon(overlayX,ORIGIN,overlayY,ORIGIN, 4, 0x88000000);

		g.setColor( 255, 255, 255 );
		g.setFont( Font.getFont( Font.FACE_SYSTEM,  Font.STYLE_BOLD,  Font.SIZE_MEDIUM ) );
		int width = g.getFont().stringWidth( Resources.getText("Highscore").toUpperCase() );
		g.drawString(Resources.getText("Highscore").toUpperCase(), (this.getWidth()-width)/2, 10, 0);
		int y = FIRST_ROW_Y;
		// names must hold at least scores.length entries; rows are one font height apart, starting
		// at y 40.
		for( int i=0; i<scores.length; i++ ){
			width = g.getFont().stringWidth( names[i] );
			// Every name ends at NAME_RIGHT_X, and the scores start 10 pixels later at SCORE_X.
			g.drawString( names[i], NAME_RIGHT_X-width, y, 0 );
			g.drawString( scores[i], SCORE_X, y, 0 );
			y += g.getFont().getHeight()+ORIGIN;
		}
		
		
		g.setFont( Font.getFont( Font.FACE_SYSTEM,  Font.STYLE_BOLD,  Font.SIZE_LARGE ) );
		// The bar is the large font's height minus 3, plus 5 pixels, along the bottom edge.
		int font_height = g.getFont().getHeight() - 3;
		g.fillRect( 0, this.getHeight()-font_height-5, this.getWidth(), font_height+5 );
		g.setColor( 0, 0, 0);
		String text = Resources.getText("Back");
		width = g.getFont().stringWidth( text );
		g.drawString(text, this.getWidth()-width-2, this.getHeight()-font_height-2, 0);
		
	}

	public synchronized void keyPressed(int keyCode) {
		if( Earthquake.contains( keyCode,  Earthquake.jpFrameKeys ))
			Display.getDisplay(midlet).setCurrent(returnScreen); 
	}
}
