import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Main play canvas. It runs the game loop, spawns notes from random numbers scaled by level, and
 * hands painting and keys to an IntroCanvas while delegated is set.
 */
public class GameView extends GameCanvas{
	
	public boolean[] occupied = new boolean[] { 
            false, false, false, false, false, false, false, false, false };
	public volatile int state;

	public static final int STATE_PLAY = 0;
	public static final int STATE_PAUSE = 1;
	public static final int STATE_OVER = 2;

	public Sprite hud;
	public Sprite leftCounter;
	public Sprite rightCounter;
	public Sprite leftBadge;
	public Sprite rightBadge;
	
	public int leftX, leftY, rightX, rightY;

	public Team hugoTeam;
	public Team jpTeam;
	public Note[] soldiers = new Note[7];

	public int[] overlayX;
	public int[] overlayY;
	
	public int[] hugoXs;
	public int[] hugoYs;
	public int[] hugoLaneA;
	public int[] hugoLaneB;
	public int[] hugoLaneC;
	public int[] hugoPath;
	public int[] hugoPathRev;
	public int[] hugoSlotX;
	public int[] hugoSlotY;
	
	public int[] selectKeys;
	
	public int[] jpPath;	
	public int[] jpXs;
	public int[] jpYs;
	public int[] jpLaneA;
	public int[] jpLaneB;
	public int[] jpLaneC;
	public int[] jpPathB;
	public int[] jpPathRev;
	public int[] jpSlotX;
	public int[] jpSlotY;
	
	public int level = 1;
	public long tickMillis = 5000;
	public int firstTick;
	
	public IntroCanvas delegate;
	public boolean delegated;
	
	public GameView() {
		// With false, key events for the game-action keys still reach keyPressed.
		super( false );
		this.setFullScreenMode(true);
		hud = Earthquake.fireplaceSprite;
		
		rightBadge = Earthquake.lifeIndicatorSprites[1];
		leftBadge = Earthquake.lifeIndicatorSprites[0];
		
		scoreDisplay = Earthquake.pointsSprite;
		
		leftX = -18;
		leftY = 108;
		rightX = 50;
		rightY = 106;
		
		leftCounter = Earthquake.earthSprites[0];
		rightCounter = Earthquake.earthSprites[1];
		leftCounter.setPosition( leftX, leftY );
		rightCounter.setPosition( rightX, rightY );
		
		overlayX = new int[] { 0, 176, 176, 0 };
		overlayY = new int[] { 0, 0, 208, 208 };
		
		hugoXs = new int[] { 86,  109,  116,   73 };
		hugoYs = new int[] { 82,   95,   58,  112 };
		hugoLaneA = new int[] { -1, -1, -1, 116 };
		hugoLaneB = new int[] {  -1, -1, -1, 152};
		hugoLaneC = new int[] {  -1, -1, -1, 3};
		hugoPath  = new int[] {   0,  2,  3,  4   };
		hugoPathRev = new int[] { 4,  3,  2,  0   };
		hugoSlotX = new int[] { 82, 82 }; 
		hugoSlotY = new int[] { 90, 90 };
		
		selectKeys = new int[] { 1, 2, 3, 3 };
		
		jpPath  = new int[] {   3,  4,  4   };
		jpXs = new int[] {  25, 24,  3};
		jpYs = new int[] {   79,   125,  64};
		jpLaneA = new int[] { -1, 29, 3 };
		jpLaneB = new int[] {  -1, 156, 75};
		jpLaneC = new int[] {  -1,   2, 1};
		jpPathB  = new int[] {   0,  2,  4   };
		jpPathRev = new int[] { 4,  1,  0   };
		jpSlotX = new int[] { 4, 4 }; 
		jpSlotY = new int[] { 60, 60 };
		
		
		 
		// createTeams must run before reset and before the first frame, because update and paint
		// use both teams and all seven notes without null checks.
		createTeams();
		reset();
		ready = true;

	}
	
	public void createTeams(){
		hugoTeam = new Team( this, "Hugo",
				hugoXs, hugoYs,
				hugoLaneA, hugoLaneB, hugoLaneC,
				hugoSlotX, hugoSlotY,
				hugoPath, hugoPathRev,
				selectKeys );
		// Gives the collector a chance to reclaim memory between the sprite-loading steps. Each
		// Team constructor loads a sprite set.
		System.gc();
		jpTeam = new Team( this, "JP",
				jpXs, jpYs,
				jpLaneA, jpLaneB, jpLaneC,
				jpSlotX, jpSlotY,
				jpPathB, jpPathRev,
				selectKeys );
		System.gc();
		soldiers[0] = new Note( this, Earthquake.furnitureSprites[0],
				hugoTeam, 0, true, 0, 7, 76, 55 );
		soldiers[1] = new Note( this, Earthquake.furnitureSprites[1],
				hugoTeam, 1, true, 1, 1, 157, 88 );
		System.gc();
		soldiers[2] = new Note( this, Earthquake.furnitureSprites[2],
				hugoTeam, 2, true, 2, 1, 157, 35 );
		soldiers[3] = new Note( this, Earthquake.furnitureSprites[3],
				jpTeam, 0, true, 3, 7, 55, 46 );
		System.gc();
		
		soldiers[4] = new Note( this, Earthquake.furnitureSprites[4],
				jpTeam, 2, true, -1, 7, 8, 95 );
		soldiers[5] = new Note( this, Earthquake.furnitureSprites[5],
				jpTeam, 1, true, -1, 7, 8, 142 );
		soldiers[6] = new Note( this, Earthquake.furnitureSprites[6],
				hugoTeam, 3, true, 4, 7, 158, 134 );
		System.gc();
		
		soldiers[0].setMinHits( 0 );
		soldiers[1].setMinHits( 1 );
		soldiers[2].setMinHits( 1 );
		soldiers[3].setMinHits( 0 );
		soldiers[4].setMinHits( 0 );
		soldiers[5].setMinHits( 0 );
		soldiers[6].setMinHits( 0 );
		
		soldiers[0].setMaxHits( 2 );
		soldiers[1].setMaxHits( 2 );
		soldiers[2].setMaxHits( 2 );
		soldiers[3].setMaxHits( 1 );
		soldiers[4].setMaxHits( 1 );
		soldiers[5].setMaxHits( 1 );
		soldiers[6].setMaxHits( 3 );
	}

	public long sleepMillis = 130;
	public int time = 0;
	public int lastSpawn;
	public boolean finished = false;
	public boolean running = false;
	
	public Random random = new Random( System.currentTimeMillis());
	
	public final int START_X = 103;
	

	public int nextRandom(){
		// The mask keeps the result in 0..1023 even when abs overflows on Integer.MIN_VALUE.
		// Dividing by 147 gives 0..6, which always indexes soldiers.
		return (Math.abs( random.nextInt())&1023);
	}

	private int pickDelay() {
		int tmp = nextRandom();
		// tmp is 1..4, since 1023/333 = 3.
		tmp = (tmp/333)+1;
		// The base delay shrinks with level and is floored at 4000: level 1 gives 20000, and level
		// 5 or higher gives 4000. Levels 4-9 always multiply it by 1..4, and levels 10-14 do so
		// only when a second roll is 512 or more.
		int min = (6-level)*(4000);
		if ( min < 4000 ) min = 4000;
		if ( level >= 4 && level < 10 ){
			min = min*tmp;
		} else if ( level >= 10 && level < 15 ){
			if (nextRandom()/512 > 0)
			min = min*tmp;
		}
		return min;
	}

	public void update() {
		for ( int i=0; i < soldiers.length; i++ ){
			soldiers[i].update( time );
		}
		
		// shake the two earth halves while the next spawn is near
		if (( time -lastSpawn)*sleepMillis > tickMillis-1500 
				&& (time -lastSpawn)*sleepMillis < tickMillis+1500){
			int j;
			j = ((int)((time -lastSpawn)*sleepMillis/(tickMillis-3000)));
			int tmp = nextRandom();
			tmp = tmp/512;
			// A coin flip picks the direction: -1 or +1.
			if ( tmp == 0 ) tmp = -1;
			
			j = (int)(j*tmp);
			
			// Keeps leftX close to the -21..-18 band by reversing a step that would push it
			// further out. rightX always moves by the opposite amount.
			if ( leftX >= -18 && j > 0 ) j = -1*j;
			if ( leftX <= -21 && j < 0 ) j = -1*j;
			
			leftX = leftX + j;
			rightX = rightX - j;
			
		} else {
			leftX = -18;
			leftY = 108;
			rightX = 50;
			rightY = 106;
		}

		hud.setPosition( 115, 50 );
		
		for ( int i=0; i < soldiers.length; i++ ){
			soldiers[i].draw();
		}
		
		jpTeam.animate( time );
		hugoTeam.animate( time );
		
		jpTeam.advance( time );
		hugoTeam.advance( time );
		
		// This check counts frames times 100 rather than times sleepMillis. With tickMillis 5000,
		// a spawn happens once more than 50 frames have passed.
		if (( time -lastSpawn)*100 > tickMillis ){
			int tmp = nextRandom();
			// tmp2 = 9*tmp/1024 is in 0..8. When it is 0 this group spawns nothing, otherwise
			// (level+1)/tmp2 notes, capped at 2 before the level bonus.
			int tmp2 = 3*(tmp*3);
			tmp2 = tmp2/1024;
			
			int nums = 0;
			int nums1 = 0;
			
			if ( tmp2 != 0 ){
				tmp2 = ( level+1 )/tmp2;
				nums = tmp2;
			}
			
			if ( nums > 2 )nums = 2;
			
			if ( level > 2 && level < 5 ){
				nums++;
			}
			if ( level >= 5 ){
				nums*=2;
			}
			
			for ( int i=0; i < nums; i++ ){
				int j = nextRandom()/147;
				// Rerolls until the picked note's getScreen() is not hugoTeam.
				while ( soldiers[j].getScreen() == hugoTeam ) 
					j = nextRandom()/147;
				
				soldiers[j].activate( pickDelay());
				
				
			}
			
			nums1 = nums;
			
			// Uses the same tmp as the first group, so both groups start from the same base count.
			// Only the level-5 bonus differs: the first group doubles and the second adds 2.
			tmp2 = 3*(tmp*3);
			tmp2 = tmp2/1024;
			
			nums = 0;
			
			if ( tmp2 != 0 ){
				tmp2 = ( level+1 )/tmp2;
				nums = tmp2;
			}
			
			if ( nums > 2 ) nums = 2;
			
			if ( level > 2 && level < 5 ){
				nums++;
			}
			if ( level >= 5 ){
				nums+=2;
			}

			for ( int i=0; i < nums; i++ ){
				int j = nextRandom()/147;
				while ( soldiers[j].getScreen() == jpTeam ) 
					j = nextRandom()/147;
				soldiers[j].activate( pickDelay());
			}
			
			// Makes sure every spawn tick activates at least one note, even when both counts come
			// out 0.
			if ( nums1 == 0 && nums == 0 )
				soldiers[nextRandom()/147].activate( pickDelay());

			lastSpawn = time;
		} 
	}
	
	public void pauseWait(){
		// Once the game is over, the loop keeps running for 2 seconds unless the player quit from
		// the pause menu.
		if( !finished )
		try {
			Thread.sleep( 2000);
		} catch (Exception ex) {
		}
		running = false;
	}
	
	public volatile boolean paused = false;

	public int score;

	public boolean wasShown = false;
	
	public void addScore(int x) {
		score += x;
	}

	public void reset() {
		time = 0;
		score = 0;
		paused = false;
		
		this.ready = true;
	}
	
	public int getScore() {
		return score;
	}
	
	public Sprite scoreDisplay;
	
	public void updateSoldiers(){
		for ( int i=0; i < soldiers.length; i++ ){
			soldiers[i].reset();
		}
	}

	public synchronized void keyPressed(int keyCode) {
		if ( delegated ){
			delegate.keyPressed(keyCode);
		} else {
			// While not paused, a frame key pauses the game. While paused, a frame key resumes it
			// and a Hugo frame key quits to STATE_OVER.
			if ( !paused && this.state != STATE_PAUSE ){
				if ( Earthquake.contains(keyCode, Earthquake.jpFrameKeys ))
					paused = true;
			} else if ( paused && Earthquake.contains(keyCode, Earthquake.jpFrameKeys )){
				paused = false;
			} else if ( paused && Earthquake.contains(keyCode, Earthquake.hugoFrameKeys )){
				finished = true;
				state = this.STATE_OVER;
			}
			
			int tmp = -1;
			int k = this.getKeyStates();
			if ( this.paused == false){
				// Later matches overwrite earlier ones, so at most one slot is triggered per key
				// press.
				if ( Earthquake.contains(keyCode, new int[] { '1' }) ){
						tmp = 1;
				}
				if ( Earthquake.contains(keyCode, new int[] { '2' }) ){
						tmp = 2;
				}
				if ( Earthquake.contains(keyCode, new int[] { '3' }) ){
						tmp = 3;
				}
				if ( Earthquake.contains(keyCode, new int[] { '4' }) ){
						tmp = 4;
				}
				if ( Earthquake.contains(keyCode, new int[] { '5' }) ){
						tmp = 5;
				}
				if ( Earthquake.contains(keyCode, new int[] { '6' }) ){
						tmp = 6;
				}
				if ( Earthquake.contains(keyCode, new int[] { '7' }) ){
						tmp = 7;
				}
				if ( Earthquake.contains(keyCode, new int[] { '8' }) ){
						tmp = 8;
				}
				if ( Earthquake.contains(keyCode, new int[] { '9' }) ){
						tmp = 9;
				}
				if ( tmp != -1 ){
					for ( int i=0; i < soldiers.length; i++ ){
						if ( soldiers[i].getSlot() == tmp ){
							soldiers[i].trigger();
						}
					}
					return;
				} 
			}
		}
	}

	public synchronized void keyReleased(int keyCode) {
		if ( delegated ){
			delegate.keyReleased(keyCode);
		}
	}

	public void setDelegate(IntroCanvas introCanvas) {
		this.delegate = introCanvas;
	}
	
	public boolean ready = false;

	public void stopGame() {
		ready = false;
		// ready stays false while the teams and notes are being reset. reset() at the end sets it
		// back to true.
		paused = delegated = false;
		updateSoldiers();
		if( hugoTeam != null && jpTeam != null ) {
			hugoTeam.reset();
			jpTeam.reset();
		}
		jpTeam.animate( time );
		hugoTeam.animate( time );
		scoreDisplay.setVisible( false );
		lastSpawn = 0;
		level = 1;
		tickMillis = 5000;
		score=0;

		// -1 matches neither case in runLoop's switch, so no update runs until runLoop sets
		// STATE_PLAY again.
		state = -1;
		firstTick = -1;
		System.gc();
		repaint();
		reset();
	}
	
	public void runLoop() {
		running = true;
		state = STATE_PLAY;
		
		long start = System.currentTimeMillis();
		
		while (running) {
		
			// pause automatically when the canvas gets hidden
			if ( System.currentTimeMillis() - start > 300 ){
				if ( !this.isShown() && wasShown && !paused ){
					this.keyPressed( Earthquake.jpFrameKeys[0]);
					wasShown = false;
				} else if ( this.isShown() && !wasShown ){
					wasShown = true;
				}
			}
			
			if ( !paused ){
				
				try {
					Thread.sleep(sleepMillis);
				} catch (Exception e) {
				}
				
				if ( firstTick == -1 ) 
					firstTick = time;
				
				switch ( state ){
					case STATE_PLAY:
						update();
						break;
					case STATE_OVER:
						pauseWait();
						break;
				}
				
				// This is true once score reaches level*750: 750 for level 2, then 1500 for level
				// 3. At most one level is gained per frame, and each gain shortens tickMillis by
				// 150 while it is above 800.
				if ( score/(level*750) > 0 ){
					level++;
					if( tickMillis > 800 ) 
						tickMillis -= 150;
				}
				
				repaint();
			} else {
				// While paused, the loop spins without sleeping and ends only if the game is over.
				if ( state == STATE_OVER) running = false;
			}
		}
	}
	
	/**
	 * @see javax.microedition.lcdui.game.GameCanvas#paint(javax.microedition.lcdui.Graphics)
	 */
	public void paint(Graphics g) {
		int font_height = 0;
		
		if ( delegated ){
			delegate.paint(g);
			return;
		}
		// When paint returns early, time is not advanced, because the clock ticks only at the end
		// of a full paint.
		if ( !ready ) return;
		
		if ( !running ) return;
		
		g.setColor( 74, 38, 24);
		
		g.fillRect(0, 0, 176, 208 );
		
		g.drawImage( Earthquake.topBackground, 0, 0, 0 );
		
		g.drawImage( Earthquake.bottomBackground, 0, 182, 0 );

		this.leftCounter.setPosition( leftX, leftY );
		this.leftCounter.draw( g );
		this.rightCounter.setPosition( rightX, rightY );
		this.rightCounter.draw( g );
		
		hud.draw( g );
		g.setColor( 255, 255, 255 );
		
		soldiers[0].paint(g);
		soldiers[1].paint(g);
		soldiers[2].paint(g);
		soldiers[3].paint(g);
		// Note 5 is painted behind the team bodies unless JP stands at position 2, in which case
		// it is painted in front.
		if ( jpTeam.getCurrent() != 2 ){
			soldiers[5].paint(g);
		}
		hugoTeam.drawBody( g );
		jpTeam.drawBody( g );
		if ( jpTeam.getCurrent() == 2 ){
			soldiers[5].paint(g);
		}
		
		Earthquake.furnitureSprites[7].draw( g );
		Earthquake.furnitureSprites[8].draw( g );
		Earthquake.furnitureSprites[10].draw( g );
		Earthquake.furnitureSprites[9].draw( g );
		
		Earthquake.furnitureSprites[4].draw( g );
		Earthquake.furnitureSprites[5].draw( g );
		
		soldiers[6].paint( g );

		g.setFont( Font.getFont( Font.FACE_SYSTEM,  Font.STYLE_BOLD,  Font.SIZE_SMALL ));
		
		int showKey = 0;
		for ( int i=0; i < soldiers.length; i++ ){
			Note note = soldiers[ i ];
			if ( note.getSlot() != -1 ){
				g.setColor( 0,0,0);
				showKey = 0;
				// blink the key label while the note can be hit
				if ( note.inHitWindow ){
					// time % 4 is 0..3, so the label shows for two frames and hides for two.
					showKey = time % 4;
				}
				if ( showKey == 0 || showKey == 1){
					Earthquake.buttonSprite.setPosition( note.getHitWidth()-6, note.getHitHeight()-4);
					Earthquake.buttonSprite.draw( g );
					// The black copy, offset by 1 pixel, is a drop shadow under the white label.
					g.drawString( ""+note.getSlot(), note.getHitWidth()+1, note.getHitHeight()+1, 0 );
					g.setColor( 255, 255, 255);
					g.drawString( ""+note.getSlot(), note.getHitWidth(), note.getHitHeight(), 0 );
				}
			}
		}
		
		g.setColor( 255,255,255);
		
		hugoTeam.drawMarkers( g );
		jpTeam.drawMarkers( g );

		for ( int i=0; i < hugoTeam.lives; i++ ){
			// Hugo's lives fill leftward from the right edge and JP's fill rightward from the left
			// edge, with a 2-pixel gap between badges.
			leftBadge.setPosition( 176 - leftBadge.getWidth() - i*leftBadge.getWidth() - i*2, 190 );
			leftBadge.draw( g );
		}
		
		for ( int i=0; i < jpTeam.lives; i++){
			rightBadge.setPosition( i*rightBadge.getWidth() + i * 2, 190 );
			rightBadge.draw( g );
		}
		
		if ( this.state == STATE_PLAY ){
			scoreDisplay.setVisible( true );
			// When the score is 0, every digit below is hidden, so a single 0 is drawn at the
			// rightmost digit position.
			if ( score == 0 ){
				scoreDisplay.setFrame(0);
				scoreDisplay.setPosition( START_X+5*scoreDisplay.getWidth(), 3 );
				scoreDisplay.draw( g );
			}
			// draw the score digit by digit, hiding leading zeros
			int t = 10;
			int y = score;
			// i=5 is the ones digit, with t=10 and u = y%10. Six digits are drawn, so higher
			// digits are not shown, and digits above the number's length are hidden.
			for( int i=5; i>=0; i--){
				int u = (y%t)/(t/10);
				int w = START_X + (scoreDisplay.getWidth()*i);
				scoreDisplay.setPosition( w, 3 );
				if ( y/(t/10) > 0 ){
					scoreDisplay.setVisible( true );
				} else {
					scoreDisplay.setVisible( false );
				}
				scoreDisplay.setFrame( u );
				scoreDisplay.draw( g );
				t *= 10;
			}
		}
		if ( paused ){
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			
			dg.fillPolygon(overlayX,0,overlayY,0, 4, 0x88000000);
			
			g.setFont( Font.getFont( Font.FACE_SYSTEM,  Font.STYLE_BOLD,  Font.SIZE_LARGE ) );
			
			g.setColor( 0, 0, 0);
			// The black copy, shifted about 1 pixel, is a shadow under the white text.
			g.drawString(Resources.getText("Pause"), (177-g.getFont().stringWidth(Resources.getText("Pause")))/2, 1+(208-g.getFont().getHeight())/2, Graphics.TOP|Graphics.LEFT);
			
			g.setColor( 255, 255, 255);
			g.drawString(Resources.getText("Pause"), (176-g.getFont().stringWidth(Resources.getText("Pause")))/2, (208-g.getFont().getHeight())/2, Graphics.TOP|Graphics.LEFT);

			font_height = g.getFont().getHeight();
			
			g.fillRect( 0, this.getHeight()-font_height-5, this.getWidth(), font_height+5 );
			g.setColor( 0, 0, 0);
			g.drawString(Resources.getText("Quit"), 2, 208-(font_height+2), Graphics.TOP|Graphics.LEFT);
			g.drawString(Resources.getText("Back"), 174-g.getFont().stringWidth(Resources.getText("Back")), 208-(font_height+2), Graphics.TOP|Graphics.LEFT);
		}

		// Game time advances once per completed paint, not once per loop pass.
		if ( !paused )time++;
	}

	public void setSuspended(boolean b) {
		this.delegated = b;
	}
	
}
