/*
 * Models one timed target bound to a Lane and a key slot. start reserves a free slot in the game's
 * shared isKeyPressed array and begins rising. update, called with the current time, steps the
 * frame up to minSlots, swings it between minSlots and maxSlots until the duration runs out, then
 * plays out the sprite and costs the lane a life. trigger asks the lane to move to this strike's
 * position, and the lane calls cancel at its strike tick, which scores by the share of time left
 * and frees the slot. advanceLane copies the frame into the sprite for paint.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class Strike {
    public GameCanvas game;
    /**
     * START raises the frame to minSlots, ACTIVE swings it between minSlots and maxSlots, and DONE
     * plays the rest of the sprite and costs a life.
     */
    public static final int STATE_IDLE = -1;
    public static final int STATE_START = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;
    public int state = STATE_IDLE;
    /**
     * One-based key numbers; isKeyPressed is indexed at slot minus one.
     */
    public int[] slotsLeft = {1, 4, 7, 2, 5, 8};
    public int[] slotsRight = {2, 5, 8, 3, 6, 9};
    public int[] slots;
    public int slot = -1;
    public Sprite sprite;
    public int frame;
    public int slotIndex;
    /**
     * Direction of the ACTIVE swing, +1 or -1.
     */
    public int step;
    public Lane lane;
    public boolean autoCancel;
    public int minSlots;
    public int maxSlots;
    public long startTime;
    /**
     * In hundredths of the time units passed to update and cancel, so a duration of 500 allows 5
     * units.
     */
    public int duration;
    public int labelX;
    public int labelY;
    public boolean armed;
    public int column;
    public int speed;
    public int stepAccumulator;
    public boolean inStrikeTime = false;

    public int getSlot() {
        return this.slot;
    }

    public int getLabelX() {
        return this.labelX;
    }

    public int getLabelY() {
        return this.labelY;
    }

    public Strike(GameCanvas game, Sprite sprite, Lane lane, int slotIndex, boolean armed, int column, int speed, int labelX, int labelY) {
        this.state = STATE_IDLE;
        this.slot = -1;
        this.step = 1;
        this.autoCancel = true;
        this.column = column;
        this.lane = lane;
        this.slotIndex = slotIndex;
        this.game = game;
        this.sprite = sprite;
        this.labelX = labelX;
        this.labelY = labelY;
        this.armed = armed;
        this.speed = speed;
        this.stepAccumulator = 0;
        // Only "Hugo" takes the right-hand set; every other name takes the left.
        if (this.lane.name.equals("Hugo")) {
            this.slots = this.slotsRight;
        } else {
            this.slots = this.slotsLeft;
        }
    }

    /**
     * The step logic runs only on calls where speed times 100, divided by 100, reaches 1, so a
     * speed of 0 never advances and a speed of 1 or more advances once per call.
     */
    public void update(int i) {
        // set while the remaining strike time is positive but below 40
        if (this.duration / 100 - (i - this.startTime) < 40L && this.duration / 100 - (i - this.startTime) > 0L) {
            this.inStrikeTime = true;
        } else {
            this.inStrikeTime = false;
        }
        this.stepAccumulator += this.speed * 100;
        if (this.stepAccumulator / 100 >= 1) {
            this.stepAccumulator = 0;
            if (this.state == STATE_IDLE) {
                this.frame = 0;
            } else if (this.state == STATE_START) {
                // When minSlots is 0 or maxSlots is 1 and autoCancel is still set, the step only
                // clears autoCancel; with minSlots 0 the strike then goes ACTIVE on that same step
                // at frame 0, and with minSlots 3 the frame rises 1, 2, 3 and goes ACTIVE at 3.
                if (this.minSlots != 0 && this.maxSlots != 1 || !this.autoCancel) {
                    this.frame++;
                } else {
                    this.autoCancel = false;
                }
                if (this.frame >= this.minSlots) {
                    this.state = STATE_ACTIVE;
                    // Active timing starts here; the DONE check and cancel both measure from it.
                    this.startTime = i;
                }
            } else if (this.state == STATE_ACTIVE) {
                // For example, with minSlots 3 and maxSlots 5 the frame runs 4, 5, 4, 3, 4, 5 and
                // goes DONE only on reaching maxSlots after the duration has passed.
                this.frame += this.step;
                if (this.frame <= this.minSlots) {
                    this.step = 1;
                }
                if (this.frame >= this.maxSlots) {
                    if (i - this.startTime > this.duration / 100) {
                        this.state = STATE_DONE;
                    } else {
                        this.step = -1;
                    }
                }
            }
            // Also runs in the call that entered DONE, so the frame moves past maxSlots at once,
            // and cancel refuses from then on.
            if (this.state == STATE_DONE) {
                this.frame++;
                if (this.frame >= this.sprite.getFrameCount()) {
                    if (this.slot != -1) {
                        this.game.isKeyPressed[this.slot - 1] = false;
                    }
                    this.slot = -1;
                    this.lane.loseLife();
                    this.frame = 0;
                    this.state = STATE_IDLE;
                }
            }
            return;
        }
    }

    public void setThreshold(int i) {
        this.minSlots = i;
    }

    public void setLimit(int i) {
        this.maxSlots = i;
    }

    public Lane getLane() {
        return this.lane;
    }

    /**
     * Returns true whenever armed, even when the lane ignores the selection because it is still
     * animating.
     */
    public boolean trigger() {
        if (!this.armed) {
            return false;
        }
        this.lane.select(this.slotIndex, this);
        return true;
    }

    public void advanceLane(int i) {
        this.sprite.setFrame(this.frame);
    }

    /**
     * Does nothing unless idle with frame 0; idle update steps set the frame back to 0.
     */
    public void start(int duration) {
        if (this.state == STATE_IDLE && this.frame == 0) {
            this.frame = 0;
            this.state = STATE_START;
            this.duration = duration;
            // pick a random free slot
            int index = this.game.nextRandom() / 171;
            this.slot = this.slots[index];
            // Redraws until the slot is not marked in isKeyPressed, then marks it, so strikes
            // sharing that array do not take the same key.
            while (this.game.isKeyPressed[this.slot - 1]) {
                int nextIndex = this.game.nextRandom() / 171;
                this.slot = this.slots[nextIndex];
            }
            this.game.isKeyPressed[this.slot - 1] = true;
            return;
        }
    }

    /**
     * Refuses once idle, or once the frame has passed maxSlots in the DONE animation; otherwise it
     * scores, frees the slot and returns true.
     */
    public boolean cancel(int i) {
        if (this.frame > this.maxSlots || this.state == STATE_IDLE) {
            return false;
        }
        this.step = -1;
        // startTime is set only when the strike has risen, so a hit while it rises counts no time.
        int elapsed = this.state == STATE_START ? 0 : (int) ((i - this.startTime) * 100L);
        // Percentage of duration left: duration 500 with 2 time units elapsed gives elapsed 200
        // and (500 - 200) * 100 / 500 = 60. A hit during START gives 100, the value goes negative
        // once elapsed exceeds duration, and duration must be nonzero because it is the divisor.
        int percent = (this.duration - elapsed) * 100 / this.duration;

        this.game.addScore(percent);
        this.state = STATE_IDLE;
        if (this.slot != -1) {
            this.game.isKeyPressed[this.slot - 1] = false;
        }
        this.slot = -1;
        return true;
    }

    /**
     * Frees the slot and goes idle without scoring or costing a life.
     */
    public void reset() {
        if (this.slot != -1) {
            this.game.isKeyPressed[this.slot - 1] = false;
        }
        this.slot = -1;
        this.state = STATE_IDLE;
        this.frame = 0;
    }

    public void paint(Graphics graphics, DirectGraphics directGraphics) {
        this.sprite.draw(graphics);
    }
}
