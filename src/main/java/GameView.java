/*
 * Runs the play screen: runLoop sleeps sleepMillis per pass, calls update in STATE_PLAY, raises
 * the level from the score and repaints, while paint draws the scene and advances the time
 * counter. update steps the notes and both Team objects, shakes the earth halves before a spawn
 * and then activates random notes for each team. keyPressed maps digit keys to note slots and
 * jpFrameKeys/hugoFrameKeys to pause, resume and quit, and forwards keys to the IntroCanvas
 * delegate while delegated is set. stopGame restores teams, notes, level and speed for the next
 * run.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameView extends GameCanvas{
	
	public boolean[] occupied = new boolean[] { 
            false, false, false, false, false, false, false, false, false };
	/**
	 * Written from key handling and Team.loseLife while runLoop reads it; STATE_PLAY runs update,
	 * STATE_OVER runs pauseWait, and the -1 set by stopGame matches neither.
	 */
	public volatile int state;

	public static final int STATE_PLAY = 0;
	public static final int STATE_PAUSE = 1;
	public static final int STATE_OVER = 2;

	public Sprite fireplace;
	public Sprite leftEarth;
	public Sprite rightEarth;
	public Sprite hugoLifeIndicator;
	public Sprite jpLifeIndicator;
	
	public int leftX, leftY, rightX, rightY;

	public Team hugoTeam;
	public Team jpTeam;
	public Note[] notes = new Note[7];

	public int[] overlayX;
	public int[] overlayY;
	
	/**
	 * Tables for Hugo's four positions, indexed by Team.current; -1 in the marker tables marks a
	 * position without a marker. The two pivot entries are indexed by Team.pendingMove and place
	 * the running body.
	 */
	public int[] hugoXs;
	public int[] hugoYs;
	public int[] hugoMarkerX;
	public int[] hugoMarkerY;
	public int[] hugoMarkerDelays;
	public int[] hugoDownFrames;
	public int[] hugoUpFrames;
	public int[] hugoPivotX;
	public int[] hugoPivotY;
	
	/**
	 * Shared by both teams and indexed by position: the action frame from which Team.advance calls
	 * release on the owning note.
	 */
	public int[] hitFrames;
	
	public int[] jpPath;	
	public int[] jpXs;
	public int[] jpYs;
	public int[] jpMarkerX;
	public int[] jpMarkerY;
	public int[] jpMarkerDelays;
	public int[] jpDownFrames;
	public int[] jpUpFrames;
	public int[] jpPivotX;
	public int[] jpPivotY;
	
	/**
	 * Raised by runLoop once score reaches level*750, and read by update and pickDelay to size
	 * spawns and delays.
	 */
	public int level = 1;
	/**
	 * Spawn period in milliseconds; each level-up takes 150 off while it is above 800, so after 28
	 * level-ups it stays at 800.
	 */
	public long tickMillis = 5000;
	public int firstTick;
	
	public IntroCanvas delegate;
	public boolean delegated;
	
	public GameView() {
		// false keeps regular key events for keys with game-action mappings, so keyPressed sees
		// every key.
		super( false );
		this.setFullScreenMode(true);
		fireplace = Earthquake.fireplaceSprite;
		
		jpLifeIndicator = Earthquake.lifeIndicatorSprites[1];
		hugoLifeIndicator = Earthquake.lifeIndicatorSprites[0];
		
		scoreDisplay = Earthquake.pointsSprite;
		
		leftX = -18;
		leftY = 108;
		rightX = 50;
		rightY = 106;
		
		leftEarth = Earthquake.earthSprites[0];
		rightEarth = Earthquake.earthSprites[1];
		leftEarth.setPosition( leftX, leftY );
		rightEarth.setPosition( rightX, rightY );
		
		overlayX = new int[] { 0, Earthquake.screenWidth, Earthquake.screenWidth, 0 };
		overlayY = new int[] { 0, 0, Earthquake.screenHeight, Earthquake.screenHeight };
		
		hugoXs = new int[] { 86,  109,  116,   73 };
		hugoYs = new int[] { 82,   95,   58,  112 };
		hugoMarkerX = new int[] { -1, -1, -1, 116 };
		hugoMarkerY = new int[] {  -1, -1, -1, 152};
		hugoMarkerDelays = new int[] {  -1, -1, -1, 3};
		hugoDownFrames  = new int[] {   0,  2,  3,  4   };
		hugoUpFrames = new int[] { 4,  3,  2,  0   };
		hugoPivotX = new int[] { 82, 82 }; 
		hugoPivotY = new int[] { 90, 90 };
		
		hitFrames = new int[] { 1, 2, 3, 3 };
		
		jpPath  = new int[] {   3,  4,  4   };
		jpXs = new int[] {  25, 24,  3};
		jpYs = new int[] {   79,   125,  64};
		jpMarkerX = new int[] { -1, 29, 3 };
		jpMarkerY = new int[] {  -1, 156, 75};
		jpMarkerDelays = new int[] {  -1,   2, 1};
		jpDownFrames  = new int[] {   0,  2,  4   };
		jpUpFrames = new int[] { 4,  1,  0   };
		jpPivotX = new int[] { 4, 4 }; 
		jpPivotY = new int[] { 60, 60 };
		
		
		 
		// createTeams runs before ready is set, so paint, which returns while ready is false,
		// never sees the teams or notes unbuilt.
		createTeams();
		reset();
		ready = true;

	}
	
	/**
	 * Notes 0, 1, 2 and 6 are created with hugoTeam and notes 3, 4 and 5 with jpTeam. The spawn
	 * loops in update reroll until getTeam() differs from one team, so they can only end while
	 * some note reports the other team.
	 */
	public void createTeams(){
		hugoTeam = new Team( this, "Hugo",
				hugoXs, hugoYs,
				hugoMarkerX, hugoMarkerY, hugoMarkerDelays,
				hugoPivotX, hugoPivotY,
				hugoDownFrames, hugoUpFrames,
				hitFrames );
		System.gc();
		jpTeam = new Team( this, "JP",
				jpXs, jpYs,
				jpMarkerX, jpMarkerY, jpMarkerDelays,
				jpPivotX, jpPivotY,
				jpDownFrames, jpUpFrames,
				hitFrames );
		System.gc();
		notes[0] = new Note( this, Earthquake.furnitureSprites[0],
				hugoTeam, 0, true, 0, 7, 76, 55 );
		notes[1] = new Note( this, Earthquake.furnitureSprites[1],
				hugoTeam, 1, true, 1, 1, 157, 88 );
		System.gc();
		notes[2] = new Note( this, Earthquake.furnitureSprites[2],
				hugoTeam, 2, true, 2, 1, 157, 35 );
		notes[3] = new Note( this, Earthquake.furnitureSprites[3],
				jpTeam, 0, true, 3, 7, 55, 46 );
		System.gc();
		
		notes[4] = new Note( this, Earthquake.furnitureSprites[4],
				jpTeam, 2, true, -1, 7, 8, 95 );
		notes[5] = new Note( this, Earthquake.furnitureSprites[5],
				jpTeam, 1, true, -1, 7, 8, 142 );
		notes[6] = new Note( this, Earthquake.furnitureSprites[6],
				hugoTeam, 3, true, 4, 7, 158, 134 );
		System.gc();
		
		notes[0].setMinFrame( 0 );
		notes[1].setMinFrame( 1 );
		notes[2].setMinFrame( 1 );
		notes[3].setMinFrame( 0 );
		notes[4].setMinFrame( 0 );
		notes[5].setMinFrame( 0 );
		notes[6].setMinFrame( 0 );
		
		notes[0].setMaxFrame( 2 );
		notes[1].setMaxFrame( 2 );
		notes[2].setMaxFrame( 2 );
		notes[3].setMaxFrame( 1 );
		notes[4].setMaxFrame( 1 );
		notes[5].setMaxFrame( 1 );
		notes[6].setMaxFrame( 3 );
	}

	public long sleepMillis = 130;
	/**
	 * Frame counter: paint adds one after each unpaused full draw, so it counts drawn frames
	 * rather than loop passes.
	 */
	public int time = 0;
	public int lastSpawn;
	public boolean finished = false;
	public boolean running = false;
	
	public Random random = new Random( System.currentTimeMillis());
	
	public final int SCORE_X = 103;
	

	public int nextRandom(){
		// The mask keeps the result in 0..1023 even when abs overflows on Integer.MIN_VALUE.
		// Dividing by 147 gives 0..6, which always indexes notes.
		return (Math.abs( random.nextInt())&1023);
	}

	/**
	 * Gives 20000 at level 1, 16000 at level 2 and 12000 at level 3. From level 4 the base,
	 * floored at 4000, is multiplied by a random 1 to 4 (nextRandom()/333 + 1); at levels 10 to 14
	 * only when a second draw is 512 or more; from level 15 it is always 4000.
	 */
	private int pickDelay() {
		int tmp = nextRandom();
		tmp = (tmp/333)+1;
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

	/**
	 * One game tick: notes update, the earth shakes or rests, notes draw, then each team runs
	 * animate before advance, because animate hides the markers that advance may show again. A
	 * spawn round follows once enough time has passed.
	 */
	public void update() {
		for ( int i=0; i < notes.length; i++ ){
			notes[i].update( time );
		}
		
		// shake the two earth halves while the next spawn is near
		if (( time -lastSpawn)*sleepMillis > tickMillis-1500 
				&& (time -lastSpawn)*sleepMillis < tickMillis+1500){
			// With sleepMillis 130 and tickMillis 5000 the window is 3500 to 6500 ms, so ticks 27
			// to 49 after the last spawn shake; j is elapsed time over tickMillis-3000, here 1 to
			// 3 (3510/2000 = 1, 6370/2000 = 3).
			int j;
			j = ((int)((time -lastSpawn)*sleepMillis/(tickMillis-3000)));
			int tmp = nextRandom();
			tmp = tmp/512;
			if ( tmp == 0 ) tmp = -1;
			
			j = j*tmp;
			
			// Turns the step around at -18 and -21 so leftX swings near that range, while rightX
			// mirrors every step.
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

		fireplace.setPosition( 115, 50 );
		
		for ( int i=0; i < notes.length; i++ ){
			notes[i].draw();
		}
		
		jpTeam.animate( time );
		hugoTeam.animate( time );
		
		jpTeam.advance( time );
		hugoTeam.advance( time );
		
		// This check counts 100 per tick: at tickMillis 5000 the round fires 51 ticks after the
		// last one, after the shake window has closed.
		if (( time -lastSpawn)*100 > tickMillis ){
			int tmp = nextRandom();
			// tmp2 is 9*tmp/1024, 0 to 8; when non-zero the count is (level+1)/tmp2, so level 1
			// with tmp 200 gives tmp2 1 and two spawns, while tmp2 0 gives none.
			int tmp2 = 3*(tmp*3);
			tmp2 = tmp2/1024;
			
			int nums = 0;
			int nums1 = 0;
			
			if ( tmp2 != 0 ){
				tmp2 = ( level+1 )/tmp2;
				nums = tmp2;
			}
			
			if ( nums > 2 )nums = 2;
			
			// Levels 3 and 4 add one; from level 5 this group's count, at most 2, is doubled.
			if ( level > 2 && level < 5 ){
				nums++;
			}
			if ( level >= 5 ){
				nums*=2;
			}
			
			for ( int i=0; i < nums; i++ ){
				int j = nextRandom()/147;
				// Rerolls until the picked note's getTeam() is not hugoTeam.
				while ( notes[j].getTeam() == hugoTeam ) 
					j = nextRandom()/147;
				
				notes[j].activate( pickDelay());
				
				
			}
			
			nums1 = nums;
			
			// Recomputed from the same roll tmp, so both groups start from the same base count.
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
				// This group gets two more from level 5 instead of doubling, so a base of 0 still
				// yields two spawns.
				nums+=2;
			}

			for ( int i=0; i < nums; i++ ){
				int j = nextRandom()/147;
				while ( notes[j].getTeam() == jpTeam ) 
					j = nextRandom()/147;
				notes[j].activate( pickDelay());
			}
			
			// When both groups are empty one random note is activated, so every round makes at
			// least one activate call.
			if ( nums1 == 0 && nums == 0 )
				notes[nextRandom()/147].activate( pickDelay());

			lastSpawn = time;
		} 
	}
	
	/**
	 * Called on each pass in STATE_OVER: waits two seconds unless the player quit, then clears
	 * running so runLoop exits.
	 */
	public void pauseWait(){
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

	/**
	 * Clears only time, score and paused; level, tickMillis and the teams are restored by
	 * stopGame.
	 */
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
	
	public void resetNotes(){
		for ( int i=0; i < notes.length; i++ ){
			notes[i].reset();
		}
	}

	/**
	 * While not paused a jpFrameKeys code pauses; while paused it resumes, and a hugoFrameKeys
	 * code ends the game.
	 */
	public synchronized void keyPressed(int keyCode) {
		if ( delegated ){
			delegate.keyPressed(keyCode);
		} else {
			if ( !paused && this.state != STATE_PAUSE ){
				if ( Earthquake.contains(keyCode, Earthquake.jpFrameKeys ))
					paused = true;
			} else if ( paused && Earthquake.contains(keyCode, Earthquake.jpFrameKeys )){
				paused = false;
			} else if ( paused && Earthquake.contains(keyCode, Earthquake.hugoFrameKeys )){
				finished = true;
				state = STATE_OVER;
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
				// Every note whose slot equals the pressed digit is triggered; any other key
				// triggers nothing.
				if ( tmp != -1 ){
					for ( int i=0; i < notes.length; i++ ){
						if ( notes[i].getSlot() == tmp ){
							notes[i].trigger();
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

	/**
	 * ready false keeps paint from drawing during the reset; notes and teams are reset and posed
	 * again with animate, level 1 and tickMillis 5000 are restored, and the final reset() sets
	 * ready again.
	 */
	public void stopGame() {
		ready = false;
		paused = delegated = false;
		resetNotes();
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

		// firstTick -1 makes the next loop pass record the current time.
		state = -1;
		firstTick = -1;
		System.gc();
		repaint();
		reset();
	}
	
	/**
	 * Loops until running is cleared by pauseWait or by a quit from pause. While paused it skips
	 * sleeping, updating and repainting.
	 */
	public void runLoop() {
		running = true;
		state = STATE_PLAY;
		
		long start = System.currentTimeMillis();
		
		while (running) {
		
			// pause automatically when the canvas gets hidden
			if ( System.currentTimeMillis() - start > 300 ){
				// wasShown turns true only after the canvas has been seen, so only a
				// shown-then-hidden canvas pauses itself; the check begins 300 ms after the loop
				// starts.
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
				
				// Positive once score reaches level*750: level 1 becomes 2 at 750 and level 2
				// becomes 3 at 1500, at most one level per pass.
				if ( score/(level*750) > 0 ){
					level++;
					if( tickMillis > 800 ) 
						tickMillis -= 150;
				}
				
				repaint();
			} else {
				if ( state == STATE_OVER) running = false;
			}
		}
	}
	
	/**
	 * @see javax.microedition.lcdui.game.GameCanvas#paint(javax.microedition.lcdui.Graphics)
	 */
	public void paint(Graphics g) {
		// Draws back to front: backgrounds, earth halves, fireplace, notes and bodies, furniture,
		// key labels, markers, lives, score, pause overlay. Nothing is drawn until ready and
		// running are both set.
		int font_height = 0;
		
		if ( delegated ){
			delegate.paint(g);
			return;
		}
		if ( !ready ) return;
		
		if ( !running ) return;
		
		g.setColor( 74, 38, 24);
		
		g.fillRect(0, 0, Earthquake.screenWidth, Earthquake.screenHeight );
		
		g.drawImage( Earthquake.topBackground, 0, 0, 0 );
		
		g.drawImage( Earthquake.bottomBackground, 0, 182, 0 );

		this.leftEarth.setPosition( leftX, leftY );
		this.leftEarth.draw( g );
		this.rightEarth.setPosition( rightX, rightY );
		this.rightEarth.draw( g );
		
		fireplace.draw( g );
		g.setColor( 255, 255, 255 );
		
		notes[0].paint(g);
		notes[1].paint(g);
		notes[2].paint(g);
		notes[3].paint(g);
		// Note 5 is drawn behind the team bodies unless JP stands at position 2, where it goes in
		// front.
		if ( jpTeam.getCurrent() != 2 ){
			notes[5].paint(g);
		}
		hugoTeam.drawBody( g );
		jpTeam.drawBody( g );
		if ( jpTeam.getCurrent() == 2 ){
			notes[5].paint(g);
		}
		
		Earthquake.furnitureSprites[7].draw( g );
		Earthquake.furnitureSprites[8].draw( g );
		Earthquake.furnitureSprites[10].draw( g );
		Earthquake.furnitureSprites[9].draw( g );
		
		Earthquake.furnitureSprites[4].draw( g );
		Earthquake.furnitureSprites[5].draw( g );
		
		notes[6].paint( g );

		g.setFont( Font.getFont( Font.FACE_SYSTEM,  Font.STYLE_BOLD,  Font.SIZE_SMALL ));
		
		int showKey = 0;
		for ( int i=0; i < notes.length; i++ ){
			Note note = notes[ i ];
			if ( note.getSlot() != -1 ){
				g.setColor( 0,0,0);
				showKey = 0;
				// blink the key label while the note can be hit
				if ( note.inHitWindow ){
					showKey = time % 4;
				}
				if ( showKey == 0 || showKey == 1){
					Earthquake.buttonSprite.setPosition( note.getLabelX()-6, note.getLabelY()-4);
					Earthquake.buttonSprite.draw( g );
					g.drawString( ""+note.getSlot(), note.getLabelX()+1, note.getLabelY()+1, 0 );
					g.setColor( 255, 255, 255);
					g.drawString( ""+note.getSlot(), note.getLabelX(), note.getLabelY(), 0 );
				}
			}
		}
		
		g.setColor( 255,255,255);
		
		hugoTeam.drawMarkers( g );
		jpTeam.drawMarkers( g );

		// Hugo's lives fill leftward from the right edge and JP's rightward from x 0, each icon
		// one width plus 2 pixels apart.
		for ( int i=0; i < hugoTeam.lives; i++ ){
			hugoLifeIndicator.setPosition( Earthquake.screenWidth - hugoLifeIndicator.getWidth() - i*hugoLifeIndicator.getWidth() - i*2, 190 );
			hugoLifeIndicator.draw( g );
		}
		
		for ( int i=0; i < jpTeam.lives; i++){
			jpLifeIndicator.setPosition( i*jpLifeIndicator.getWidth() + i * 2, 190 );
			jpLifeIndicator.draw( g );
		}
		
		if ( this.state == STATE_PLAY ){
			scoreDisplay.setVisible( true );
			// With score 0 the loop below hides every digit, so a single 0 goes in the rightmost
			// slot.
			if ( score == 0 ){
				scoreDisplay.setFrame(0);
				scoreDisplay.setPosition( SCORE_X+5*scoreDisplay.getWidth(), 3 );
				scoreDisplay.draw( g );
			}
			// draw the score digit by digit, hiding leading zeros
			int t = 10;
			int y = score;
			for( int i=5; i>=0; i--){
				// Slot 5 gets the ones digit and slot 0 the hundred thousands; for score 1230
				// slots 2 to 5 show 1, 2, 3, 0, and slots 0 and 1 stay hidden because the score is
				// below their place value.
				int u = (y%t)/(t/10);
				int w = SCORE_X + (scoreDisplay.getWidth()*i);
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
			
			// 0x88000000 is ARGB black at about half alpha, dimming the frozen scene.
			dg.fillPolygon(overlayX,0,overlayY,0, 4, 0x88000000);
			
			g.setFont( Font.getFont( Font.FACE_SYSTEM,  Font.STYLE_BOLD,  Font.SIZE_LARGE ) );
			
			g.setColor( 0, 0, 0);
			// A black copy one pixel lower forms a shadow under the white text.
			g.drawString(Resources.getText("Pause"), (177-g.getFont().stringWidth(Resources.getText("Pause")))/2, 1+(Earthquake.screenHeight-g.getFont().getHeight())/2, Graphics.TOP|Graphics.LEFT);
			
			g.setColor( 255, 255, 255);
			g.drawString(Resources.getText("Pause"), (Earthquake.screenWidth-g.getFont().stringWidth(Resources.getText("Pause")))/2, (Earthquake.screenHeight-g.getFont().getHeight())/2, Graphics.TOP|Graphics.LEFT);

			font_height = g.getFont().getHeight();
			
			g.fillRect( 0, this.getHeight()-font_height-5, this.getWidth(), font_height+5 );
			g.setColor( 0, 0, 0);
			g.drawString(Resources.getText("Quit"), 2, Earthquake.screenHeight-(font_height+2), Graphics.TOP|Graphics.LEFT);
			g.drawString(Resources.getText("Back"), 174-g.getFont().stringWidth(Resources.getText("Back")), Earthquake.screenHeight-(font_height+2), Graphics.TOP|Graphics.LEFT);
		}

		if ( !paused )time++;
	}

	public void setSuspended(boolean b) {
		this.delegated = b;
	}
	
}
