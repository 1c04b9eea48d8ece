import javax.microedition.lcdui.Graphics;

public class Note {

  public GameView          tracker;
  public final static int  PHASE_NONE            = -1;
  public final static int  PHASE_START           = 0;
  public final static int  PHASE_ACTIVE          = 1;
  public final static int  PHASE_DONE            = 2;

  public int               phase                 = PHASE_NONE;
  public int[]             orderNormal           = { 1, 4, 7, 2, 5, 8 };
  public int[]             orderAlt              = { 2, 5, 8, 3, 6, 9 };
  public int[]             order;
  public int               slot                  = -1;
  public Sprite            display;
  public int               width;
  public int               height;
  public int               counter               = 0;
  public int               lane;
  public int               direction             = 1;
  public Team              screen;
  public boolean           firstHit              = true;
  public int               minHits;
  public int               maxHits;
  public long              startTime;
  public int               window;
  public int               hitWidth;
  public int               hitHeight;
  public boolean           active;
  public int               mode;
  public int               speed;
  public int               progress;
  public boolean           inHitWindow           = false;

  public int getSlot() {
    return slot;
  }

  public int getHitWidth() {
    return hitWidth;
  }

  public int getHitHeight() {
    return hitHeight;
  }

  public boolean trigger() {
    if (!active)
      return false;
    screen.moveTo(lane, this);
    return true;
  }

  public Note(GameView manager, Sprite sObj, Team s, int n, boolean isActive, int mode,
          int speed, int width, int height) {

    this.mode = mode;
    this.screen = s;
    this.lane = n;
    this.tracker = manager;
    this.display = sObj;

    this.hitWidth = width;
    this.hitHeight = height;
    this.active = isActive;
    this.speed = speed;

    progress = 0;
    if (this.screen.name.equals("Hugo"))
      order = orderAlt;
    else
      order = orderNormal;
    this.width = sObj.x;
    this.height = sObj.y;
  }

  public void update(int tick) {

    // window is kept times 100. With window 5000 this is true while 1 to 39 of its 50 ticks
    // remain.
    if (window / 100 - (tick - startTime) < 40
            && window / 100 - (tick - startTime) > 0)
      inHitWindow = true;
    else
      inHitWindow = false;

    progress += speed * 100;
    // When speed is at least 1, this steps on every call. With speed 0 it never steps.
    if (progress / 100 >= 1) {
      progress = 0;
      if (phase == PHASE_NONE) { // inactive
        counter = 0;
      } else if (phase == PHASE_START) {
        // The first step is taken without counting when minHits is 0 or maxHits is 1. firstHit is
        // never set back.
        if (!((minHits == 0 || maxHits == 1) && firstHit))
          counter++;
        else
          firstHit = false;

        if (counter >= minHits) {
          phase = PHASE_ACTIVE;
          startTime = tick;
        }
      } else if (phase == PHASE_ACTIVE) {

        // counter bounces between minHits and maxHits until window / 100 ticks have passed at the
        // top.
        counter += direction;
        if (counter <= minHits)
          direction = 1;
        if (counter >= maxHits) {
          if (tick - startTime > window / 100) {
            phase = PHASE_DONE;

            if (mode == 1) {
            }
          } else
            direction = -1;
        }
      }
      // This plays the remaining frames, then frees the slot and costs a life.
      if (phase == PHASE_DONE) {
        counter++;
        if (counter >= display.getFrameCount()) {
          if (slot != -1)
            tracker.occupied[slot - 1] = false;
          slot = -1;
          screen.loseLife();
          counter = 0;
          phase = PHASE_NONE;
        }
      }

    }
  }

  public void setMinHits(int x) {
    minHits = x;
  }

  public void setMaxHits(int x) {
    maxHits = x;
  }

  public Team getScreen() {
    return screen;
  }

  public void draw() {
    if (active) {
      if (phase == PHASE_NONE)
        display.setFrame(counter);
      else
        display.setFrame(counter);
    } else
      display.setFrame(counter);
  }

  public void activate(int hitW) {
    if (phase == PHASE_NONE && counter == 0) {
      counter = 0;
      phase = PHASE_START;
      window = hitW;
      // pick a random slot that is not taken yet
      int lane = tracker.nextRandom() / 171;

      slot = order[lane];
      // Slots are 1-based, so occupied is indexed with slot - 1. At least one slot in this order
      // must be free, or this loop never ends.
      while (tracker.occupied[slot - 1]) {
        lane = tracker.nextRandom() / 171;
        slot = order[lane];
      }
      tracker.occupied[slot - 1] = true;
    }

  }

  public boolean release(int tick) {
    // Refuses once counter passes maxHits or when nothing is running.
    if (counter > maxHits || phase == PHASE_NONE)
      return false;

    direction = -1;
    // startTime is set only when the note has risen, so a hit while it rises counts no time.
    long timeSinceStart = phase == PHASE_START ? 0 : ((long) (tick - startTime) * 100);
    int relativeHitTime = window - (int) (timeSinceStart);
    // Elapsed ticks are scaled by 100 to match window. For example, window 5000 released after 10
    // ticks gives (5000 - 1000) * 100 / 5000 = 80. Late releases score negative, and window must
    // be nonzero.
    int percentScore = relativeHitTime * 100 / window;
    tracker.addScore(percentScore);

    phase = PHASE_NONE;
    if (slot != -1)
      tracker.occupied[slot - 1] = false;
    slot = -1;
    return true;
  }

  public void reset() {
    if (slot != -1)
      tracker.occupied[slot - 1] = false;
    slot = -1;
    phase = PHASE_NONE;
    counter = 0;
  }

  public void paint(Graphics g) {
    display.draw(g);
  }

}
