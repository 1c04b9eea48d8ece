/*
 * Drives one character's on-screen poses: one pose sprite per strike position, two run sprites for
 * moving to a lower or higher position, and optional hit-effect sprites. select picks a target
 * pose and, if it differs from the current one, starts a run transition. advance then counts ticks
 * through the transition, the pose animation and its hit effect, and cancels the owning Strike at
 * the pose's strike tick before the lane comes to rest. showFrame turns those counters into the
 * visible sprite, and the paint methods draw. Lives are counted here, and a lost life resets the
 * game's units.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class Lane {
    public GameCanvas game;
    public Sprite[] runtimeSprites;
    public Sprite[] bonusSprites;
    /**
     * An entry of -1 means that pose has no hit effect; advance checks this before touching
     * bonusSprites.
     */
    public int[] strikeOffsetX;
    public int[] strikeOffsetY;
    public int[] strikeX;
    public int[] strikeY;
    /**
     * Tick of each pose's animation at which its hit-effect sprite starts; -1 disables it.
     */
    public int[] hitEffectTimes;
    /**
     * Tick of each pose's animation from which advance cancels the owning Strike.
     */
    public int[] strikeTimes;
    public Sprite[] runSprites = new Sprite[2];
    public int[] runPosX;
    public int[] runPosY;
    /**
     * Transition tick counts per pose: select starts the run sprite at the old pose's entry, and
     * advance stops it once tickCounter reaches the new pose's entry.
     */
    public int[] nextFrames;
    public int[] prevFrames;
    public int animationState;
    /**
     * -1 while no transition plays, 0 while running toward a lower pose index and 1 toward a
     * higher one; it also indexes runSprites, runPosX and runPosY.
     */
    public int playDirection;
    /**
     * True while resting on frame 0 of the current pose; select only acts while this is true.
     */
    public boolean isStatic;
    public String name;
    public int lives = 3;
    /**
     * One shared counter for whichever sprite is playing: the run sprite, the pose animation or
     * the hit-effect offset.
     */
    public int tickCounter;
    public Strike animationOwner;

    public int getCurrent() {
        return this.animationState;
    }

    /**
     * Drops the sprite references, so showFrame, advance and the paint methods must not be called
     * afterwards because they dereference these arrays.
     */
    public void release() {
        this.runSprites = null;
        this.runtimeSprites = null;
        this.bonusSprites = null;
        System.gc();
    }

    /**
     * Sprites are the objects held in Earthquake's static arrays after loading, not new ones, and
     * Earthquake's pose array must have at least strikeX.length entries.
     */
    public Lane(GameCanvas game, String name, int[] strikeX, int[] strikeY, int[] strikeOffsetX, int[] strikeOffsetY, int[] hitEffectTimes, int[] runPosX, int[] runPosY, int[] nextFrames, int[] prevFrames, int[] strikeTimes) {
        this.playDirection = -1;
        this.isStatic = true;
        this.game = game;
        this.name = name;
        this.hitEffectTimes = hitEffectTimes;
        this.strikeTimes = strikeTimes;
        this.nextFrames = nextFrames;
        this.prevFrames = prevFrames;
        this.runtimeSprites = new Sprite[strikeX.length];
        this.bonusSprites = new Sprite[strikeOffsetX.length];
        if (name.equals("JP")) {
            Earthquake.loadSprites(4);
            this.runSprites[1] = Earthquake.jpRunSprites[1];
            this.runSprites[0] = Earthquake.jpRunSprites[0];
            this.runSprites[0].setVisible(false);
            this.runSprites[1].setVisible(false);
            for(int i = 0; i < strikeX.length; i++) {
                this.runtimeSprites[i] = Earthquake.jpPosSprites[i];
                this.runtimeSprites[i].setVisible(false);
            }
            // Only bonus indices 1 and 2 get sprites for this lane; the rest stay null, which is
            // why showFrame and paintBonus skip nulls.
            this.bonusSprites[1] = Earthquake.maskSprites[0];
            this.bonusSprites[2] = Earthquake.maskSprites[1];
            this.bonusSprites[1].setVisible(false);
            this.bonusSprites[2].setVisible(false);
            TileLoader.collectGarbage();
            System.gc();
        } else {
            Earthquake.loadSprites(3);
            this.runSprites[1] = Earthquake.hugoRunSprites[1];
            this.runSprites[0] = Earthquake.hugoRunSprites[0];
            this.runSprites[0].setVisible(false);
            this.runSprites[1].setVisible(false);
            for(int hugoIdx = 0; hugoIdx < strikeX.length; hugoIdx++) {
                this.runtimeSprites[hugoIdx] = Earthquake.hugoPosSprites[hugoIdx];
                this.runtimeSprites[hugoIdx].setVisible(false);
            }
            // This lane has a bonus sprite only at index 2.
            this.bonusSprites[2] = Earthquake.maskSprites[2];
            this.bonusSprites[2].setVisible(false);
            TileLoader.collectGarbage();
            System.gc();
        }
        this.runPosX = runPosX;
        this.runPosY = runPosY;
        this.strikeX = strikeX;
        this.strikeY = strikeY;
        this.strikeOffsetX = strikeOffsetX;
        this.strikeOffsetY = strikeOffsetY;
    }

    /**
     * Units are reset on every lost life, including the last one after the state has been set to
     * quit.
     */
    public void loseLife() {
        this.lives--;
        TileLoader.vibrate(400);
        if (this.lives <= 0) {
            this.game.state = GameCanvas.STATE_QUIT;
        }
        this.game.resetUnits();
    }

    /**
     * Hides every sprite first, so afterwards only one body sprite is visible: the run sprite
     * during a transition, the current pose at tickCounter while animating, or that pose at frame
     * 0 while static.
     */
    public void showFrame(int direction) {
        this.runSprites[0].setVisible(false);
        this.runSprites[1].setVisible(false);
        for (int frameIdx = 0; frameIdx < this.runtimeSprites.length; frameIdx++) {
            this.runtimeSprites[frameIdx].setVisible(false);
        }
        for(Sprite sprite : this.bonusSprites) {
            if (sprite != null) {
                sprite.setVisible(false);
            }
        }
        if (this.playDirection != -1) {
            this.runSprites[this.playDirection].setPosition(this.runPosX[this.playDirection], this.runPosY[this.playDirection]);
            this.runSprites[this.playDirection].setFrame(this.tickCounter);
            this.runSprites[this.playDirection].setVisible(true);
        } else if (!this.isStatic) {
            this.runtimeSprites[this.animationState].setPosition(this.strikeX[this.animationState], this.strikeY[this.animationState]);
            // Keeps the frame index within the pose's frame count; past it the previous frame
            // stays.
            if (this.tickCounter < this.runtimeSprites[this.animationState].getFrameCount()) {
                this.runtimeSprites[this.animationState].setFrame(this.tickCounter);
            }
            this.runtimeSprites[this.animationState].setVisible(true);
        } else {
            this.runtimeSprites[this.animationState].setPosition(this.strikeX[this.animationState], this.strikeY[this.animationState]);
            this.runtimeSprites[this.animationState].setFrame(0);
            this.runtimeSprites[this.animationState].setVisible(true);
        }
    }

    /**
     * The two blocks are exclusive on each call, since the first never changes playDirection; the
     * parameter is only passed on to the owner's cancel.
     */
    public void advance(int i) {
        if (this.playDirection == -1) {
            if (!this.isStatic) {
                if (this.strikeOffsetX[this.animationState] != -1 && this.hitEffectTimes[this.animationState] != -1) {
                    // For example, hitEffectTimes 4 and tickCounter 6 show frame 2 of the bonus
                    // sprite; before tick 4 or past its last frame nothing is shown.
                    int count = this.tickCounter - this.hitEffectTimes[this.animationState];
                    if (count >= 0 && count < this.bonusSprites[this.animationState].getFrameCount()) {
                        this.bonusSprites[this.animationState].setPosition(this.strikeOffsetX[this.animationState], this.strikeOffsetY[this.animationState]);
                        this.bonusSprites[this.animationState].setFrame(count);
                        this.bonusSprites[this.animationState].setVisible(true);
                    }
                }
                // Runs on every tick from the strike tick to the end of the pose; after the first
                // call the strike is idle and Strike.cancel returns false.
                if (this.tickCounter >= this.strikeTimes[this.animationState]) {
                    this.animationOwner.cancel(i);
                }
            }
            // At the pose's last frame the counter wraps to 0 and the lane rests; a static lane
            // also counts ticks here, which showFrame ignores by drawing frame 0.
            if (this.tickCounter >= this.runtimeSprites[this.animationState].getFrameCount() - 1) {
                this.tickCounter = 0;
                this.isStatic = true;
            } else {
                this.tickCounter++;
            }
        }
        if (this.playDirection != -1) {
            this.tickCounter++;
            // For example, starting from prevFrames of the old pose at 0 with prevFrames of the
            // new pose at 3, ticks 1, 2 and 3 run, then the counter restarts at 0 for the pose
            // animation.
            if (this.playDirection == 0 && this.tickCounter >= this.prevFrames[this.animationState]) {
                this.tickCounter = 0;
                this.playDirection = -1;
            } else if (this.playDirection == 1 && this.tickCounter >= this.nextFrames[this.animationState]) {
                this.tickCounter = 0;
                this.playDirection = -1;
            }
        }
    }

    /**
     * Ignored while a pose is still animating and for -1; choosing the current pose skips the
     * transition and replays that pose directly.
     */
    public void select(int i, Strike strike) {
        if (!this.isStatic) {
            return;
        }
        if (i != -1) {
            this.animationOwner = strike;
            if (i != this.animationState) {
                // A lower target index plays run sprite 0 and a higher one run sprite 1.
                if (i < this.animationState) {
                    this.playDirection = 0;
                    this.tickCounter = this.prevFrames[this.animationState];
                } else {
                    this.playDirection = 1;
                    this.tickCounter = this.nextFrames[this.animationState];
                }
            } else {
                this.playDirection = -1;
            }
            this.animationState = i;
            this.isStatic = false;
        }
    }

    /**
     * Draws both run sprites and then every pose sprite, so pose sprites are painted over the run
     * sprites.
     */
    public void paintMain(Graphics graphics, DirectGraphics directGraphics) {
        this.runSprites[0].draw(graphics);
        this.runSprites[1].draw(graphics);
        for(int i = 0; i < this.runtimeSprites.length; i++) {
            this.runtimeSprites[i].draw(graphics);
        }
    }

    public void paintBonus(Graphics graphics, DirectGraphics directGraphics) {
        for(Sprite sprite : this.bonusSprites) {
            if (sprite != null) {
                sprite.draw(graphics);
            }
        }
    }

    /**
     * Back to three lives, resting on pose 0; sprite visibility is left to the next showFrame.
     */
    public void reset() {
        this.lives = 3;
        this.tickCounter = 0;
        this.animationState = 0;
        this.isStatic = true;
        this.playDirection = -1;
    }
}
