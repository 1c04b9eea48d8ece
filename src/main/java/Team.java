/*
 * Drives one character: its position, the run animation between positions, the action animation at
 * a position and the marker shown during that action. moveTo starts a move only while idle. Each
 * tick GameView calls animate, which hides every sprite and shows the one for the current state,
 * then advance, which steps the frame, shows the marker and calls release on the owning Note after
 * the hit frame. When the action ends the team is idle again.
 */
import javax.microedition.lcdui.Graphics;

public class Team  {

	public GameView game;
	public Sprite[] posSprites; 
	public Sprite[] markers;
	public int[] hitFrames;
	public int[] markerX;
	public int[] markerY;
	
	public int[] baseX;
	public int[] baseY;
	
	public Sprite[] bodies;
	
	public int[] pivotX;
	public int[] pivotY;
	public int[] delays;
	public int[] downFrames;
	public int[] upFrames;
	
	/**
	 * current indexes the position tables; pendingMove is -1 when not running, 0 when moving to a
	 * lower index and 1 to a higher one, and also selects bodies and pivot entries.
	 */
	public int current;
	public int pendingMove = -1;
	public boolean idle;
	
	public String name;
	public int lives;
	public int frame;
	public int moveFrame;
	
	public int getCurrent(){
		return current;
	}

	public Team( GameView game, String name,
			int[] baseXs, int[] baseYs,
			int[] markerXs, int[] markerYs,
			int[] delays, int[] pivotXs, int[] pivotYs, 
			int[] downFrames, int[] upFrames, int[] hitFrames ){
		pendingMove = -1;	
		idle = true;
		lives = 3;
		frame = 0;
		moveFrame = 0;
		this.game = game;
		bodies = new Sprite[2];
		this.name = name;
		this.delays = delays;
		this.downFrames = downFrames;
		this.upFrames = upFrames;
		this.hitFrames = hitFrames;
		posSprites = new Sprite[baseXs.length];
		markers = new Sprite[baseXs.length];
		// Only positions that get a mask sprite have a marker; the rest stay null, matching -1 in
		// the marker tables.
		if ( name.equals( "JP") ){
			Earthquake.loadSprites( 4 );
			bodies[1] = Earthquake.jpRunSprites[1];
			bodies[0] = Earthquake.jpRunSprites[0];
			bodies[0].setVisible(false);
			bodies[1].setVisible(false);
			for ( int i=0; i < baseXs.length; i++ ){
				posSprites[i] = Earthquake.jpPosSprites[i];
				posSprites[i].setVisible( false );
			}
			markers[1] = Earthquake.maskSprites[0];
			markers[2] = Earthquake.maskSprites[1];
			markers[1].setVisible( false );
			markers[2].setVisible( false );
		} else {
			Earthquake.loadSprites( 3 );
			bodies[1] = Earthquake.hugoRunSprites[1];
			bodies[0] = Earthquake.hugoRunSprites[0];
			bodies[0].setVisible(false);
			bodies[1].setVisible(false);
			for ( int i=0; i < baseXs.length; i++ ){
				posSprites[i] = Earthquake.hugoPosSprites[i];
				posSprites[i].setVisible( false );
			}
			markers[3] = Earthquake.maskSprites[2];
			markers[3].setVisible( false );
		}
		
		
		pivotX = pivotXs;
		pivotY = pivotYs;
		baseX = baseXs;
		baseY = baseYs;
		this.markerX = markerXs;
		this.markerY = markerYs;
	}
	
	/**
	 * Zero or fewer lives ends the game, and every lost life resets all notes.
	 */
	public void loseLife() {
		lives--;
		if ( lives <= 0 ) game.state = GameView.STATE_OVER;
		game.resetNotes();
	}

	public void animate(int time) {
		bodies[0].setVisible(false);
		bodies[1].setVisible(false);
		for( int i=0; i < posSprites.length; i++ ){
			posSprites[i].setVisible( false );
		}
		for( int i=0; i < markers.length; i++ ){
			if ( markers[i] != null )
				markers[i].setVisible( false );
		}

		if ( pendingMove != -1 ){
			bodies[pendingMove].setPosition( pivotX[pendingMove], pivotY[pendingMove] );
			bodies[pendingMove].setFrame( frame );
			bodies[pendingMove].setVisible( true );
		} else {
			if ( idle == false ){
				posSprites[current].setPosition( baseX[current], baseY[current]);
				// Keeps the last valid frame when the counter passes this sprite's frame count.
				if ( frame < posSprites[current].getFrameCount())
					posSprites[current].setFrame( frame );
				posSprites[current].setVisible( true );
			} else {
				posSprites[current].setPosition( baseX[current], baseY[current] );
				posSprites[current].setFrame( 0 );
				posSprites[current].setVisible( true );
			}
		}
	}

	public void advance(int time) {
		if ( pendingMove == -1 ){
			if ( idle == false ){
				// The marker runs delay frames behind the action: for Hugo at position 3 its frame
				// 0 appears at action frame 3.
				if ( markerX[ current ] != -1 && delays[current] != -1 ){
					int j = frame - delays[ current ];
					if ( j >= 0 && j < markers[ current].getFrameCount() ){
						markers[ current ].setPosition( markerX[current], markerY[current] );
						markers[ current ].setFrame( j );
						markers[ current ].setVisible( true );
					}
				}
				// Release is called on each tick from the hit frame until the action animation
				// ends.
				if ( frame >= hitFrames[current] )
				owner.release( time );
			}
			if ( frame >= posSprites[current].getFrameCount()-1){
				frame = 0;
				idle = true;
			} else {
				frame++;
			}
		}
		if ( pendingMove != -1 ){
			frame++;
			// The tables hold cumulative run frames: Hugo moving from 3 to 1 starts at upFrames[3]
			// = 0 and arrives when frame reaches upFrames[1] = 3, three ticks later.
			if ( pendingMove == 0 && frame >= upFrames[current] ){
				frame = 0;
				pendingMove = -1;
				moveFrame = -1;
			} else if ( pendingMove == 1 && frame >= downFrames[current]){
				frame = 0;
				pendingMove = -1;
				moveFrame = -1;
			}
		}
	}
	
	public Note owner;

	/**
	 * current is set at once, so the table lookups in advance use the target position.
	 */
	public void moveTo(int i, Note owner ){
		if ( idle == false ) return;
		if ( i != -1 ){
			this.owner = owner;
			if ( i != current ){
				if ( i < current ){
					pendingMove = 0;
					frame = upFrames[current];
				} else {
					pendingMove = 1;
					frame = downFrames[current];
				}
			} else {
				pendingMove = -1;
			}
			current = i;
			moveFrame = 0;
			idle = false;
		}
	}

	public void drawBody(Graphics g) {
		bodies[0].draw( g );
		bodies[1].draw( g );
		for ( int i=0; i < posSprites.length; i++ ){
			posSprites[i].draw( g );
			// Only Hugo has a position 3, so only Hugo draws this extra sprite.
			if ( posSprites[i].isVisible() && i == 3 ) Earthquake.benSprite.draw( g );
		}
	}

	public void drawMarkers(Graphics g) {
		for ( int i=0; i < markers.length; i++ ){
			if ( markers[i] != null )
				markers[i].draw( g );
		}
	}

	public void reset() {
		lives = 3;
		frame = 0;
		current = 0;
		idle = true;
		pendingMove = -1;
	}
}
