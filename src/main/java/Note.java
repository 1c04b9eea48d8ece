/*
 * Drives one note through a life cycle. activate claims a free numbered slot in the game's shared
 * occupied array and starts the note rising. update advances its frame each tick through rising,
 * bouncing and finishing phases. release scores a hit and frees the slot; a note that finishes
 * without one frees its slot itself and costs its team a life.
 */
import javax.microedition.lcdui.Graphics;

public class Note {

  public GameView          game;
  public final static int  PHASE_NONE            = -1;
  public final static int  PHASE_START           = 0;
  public final static int  PHASE_ACTIVE          = 1;
  public final static int  PHASE_DONE            = 2;

  public int               phase                 = PHASE_NONE;
  /**
   * Slot numbers are 1-based, since occupied is always indexed with slot - 1.
   */
  public int[]             orderNormal           = { 1, 4, 7, 2, 5, 8 };
  public int[]             orderAlt              = { 2, 5, 8, 3, 6, 9 };
  public int[]             order;
  public int               slot                  = -1;
  public Sprite            sprite;
  public int               spriteX;
  public int               spriteY;
  public int               frame                 = 0;
  public int               position;
  public int               direction             = 1;
  public Team              team;
  public boolean           firstHit              = true;
  public int               minFrame;
  public int               maxFrame;
  public long              startTime;
  /**
   * Hit window in hundredths of a tick: update compares ticks against window / 100, while release
   * multiplies elapsed ticks by 100.
   */
  public int               window;
  public int               labelX;
  public int               labelY;
  public boolean           active;
  public int               mode;
  public int               speed;
  public int               progress;
  public boolean           inHitWindow           = false;

  public int getSlot() {
    return slot;
  }

  public int getLabelX() {
    return labelX;
  }

  public int getLabelY() {
    return labelY;
  }

  public boolean trigger() {
    if (!active)
      return false;
    // Only an active note asks its team to move to its position.
    team.moveTo(position, this);
    return true;
  }

  public Note(GameView game, Sprite sprite, Team team, int position, boolean isActive, int mode,
          int speed, int labelX, int labelY) {

    this.mode = mode;
    this.team = team;
    this.position = position;
    this.game = game;
    this.sprite = sprite;

    this.labelX = labelX;
    this.labelY = labelY;
    this.active = isActive;
    this.speed = speed;

    progress = 0;
    // The team's name decides which set of slots this note draws from.
    if (this.team.name.equals("Hugo"))
      order = orderAlt;
    else
      order = orderNormal;
    this.spriteX = sprite.x;
    this.spriteY = sprite.y;
  }

  public void update(int tick) {

    // True only while 1 to 39 ticks of the window remain; window 5000 with 20 ticks elapsed leaves
    // 30, so it is set.
    if (window / 100 - (tick - startTime) < 40
            && window / 100 - (tick - startTime) > 0)
      inHitWindow = true;
    else
      inHitWindow = false;

    // progress is cleared after each step, so any positive speed steps once per call and speed 0
    // never steps.
    progress += speed * 100;
    if (progress / 100 >= 1) {
      progress = 0;
      if (phase == PHASE_NONE) { // inactive
        frame = 0;
      } else if (phase == PHASE_START) {
        // The first step is taken without counting when minFrame is 0 or maxFrame is 1. firstHit is
        // never set back.
        if (!((minFrame == 0 || maxFrame == 1) && firstHit))
          frame++;
        else
          firstHit = false;

        if (frame >= minFrame) {
          phase = PHASE_ACTIVE;
          // The window is timed from here, after the rise, not from activation.
          startTime = tick;
        }
      } else if (phase == PHASE_ACTIVE) {

        // frame bounces between minFrame and maxFrame until window / 100 ticks have passed at the
        // top.
        frame += direction;
        if (frame <= minFrame)
          direction = 1;
        if (frame >= maxFrame) {
          if (tick - startTime > window / 100) {
            phase = PHASE_DONE;

            if (mode == 1) {
            }
          } else
            direction = -1;
        }
      }
      // Checked after the phase branches, so a note that just turned done takes its first
      // finishing frame in the same call.
      if (phase == PHASE_DONE) {
        frame++;
        if (frame >= sprite.getFrameCount()) {
          if (slot != -1)
            game.occupied[slot - 1] = false;
          slot = -1;
          team.loseLife();
          frame = 0;
          phase = PHASE_NONE;
        }
      }

    }
  }

  public void setMinFrame(int x) {
    minFrame = x;
  }

  public void setMaxFrame(int x) {
    maxFrame = x;
  }

  public Team getTeam() {
    return team;
  }

  public void draw() {
    if (active) {
      if (phase == PHASE_NONE)
        sprite.setFrame(frame);
      else
        sprite.setFrame(frame);
    } else
      sprite.setFrame(frame);
  }

  public void activate(int hitW) {
    // Only an idle note at frame 0 can start; calls at any other time are ignored.
    if (phase == PHASE_NONE && frame == 0) {
      frame = 0;
      phase = PHASE_START;
      window = hitW;
      // pick a random slot that is not taken yet
      int index = game.nextRandom() / 171;

      slot = order[index];
      while (game.occupied[slot - 1]) {
        index = game.nextRandom() / 171;
        slot = order[index];
      }
      game.occupied[slot - 1] = true;
    }

  }

  public boolean release(int tick) {
    // Refuses once frame passes maxFrame or when nothing is running.
    if (frame > maxFrame || phase == PHASE_NONE)
      return false;

    direction = -1;
    // startTime is set only when the note has risen, so a hit while it rises counts no time.
    long timeSinceStart = phase == PHASE_START ? 0 : ((long) (tick - startTime) * 100);
    // Example: window 2000 and 10 ticks since the rise give 1000 elapsed, 1000 left and a score of
    // 50; a hit while still rising scores 100.
    int relativeHitTime = window - (int) (timeSinceStart);
    int percentScore = relativeHitTime * 100 / window;
    game.addScore(percentScore);

    phase = PHASE_NONE;
    if (slot != -1)
      game.occupied[slot - 1] = false;
    slot = -1;
    return true;
  }

  /**
   * Frees the slot and idles the note without scoring or costing a life.
   */
  public void reset() {
    if (slot != -1)
      game.occupied[slot - 1] = false;
    slot = -1;
    phase = PHASE_NONE;
    frame = 0;
  }

  public void paint(Graphics g) {
    sprite.draw(g);
  }

}
