/*
 * Runs one full-screen game screen that owns ten Strike units and two Lane objects, driven by a
 * loop in runLoop that sleeps frameDelay milliseconds, then calls update while state is
 * STATE_PLAYING or finishGame once it is STATE_QUIT, raises the level from the score and requests
 * a repaint. The game clock tick is shared by update, keyPressed and paint, but only paint
 * increments it, so time advances once per painted unpaused frame. keyPressed toggles pause,
 * requests quitting and triggers units whose slot matches a digit key. The constructor must run
 * first to build units and lanes; restart puts them back to a fresh game, and release drops the
 * lanes.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {

    /**
     * Filled in initUnits; update and paint index entries 0 to 9 directly, so every entry must be
     * non-null while the game runs.
     */
    public Strike[] units = new Strike[10];
    /**
     * The six units built with a lane position and label coordinates; a draw of nextRandom() / 171
     * gives 0 to 5 (1023 / 171 = 5), so it always indexes this table.
     */
    public final int[] unitSlots = {
        0, 1, 2, 6, 8, 9
    };
    public Lane hugoLane,  jeanPaulLane;
    public Random random;
    /**
     * restart sets -1, which matches neither case in runLoop, so the loop idles until runLoop sets
     * STATE_PLAYING again.
     */
    public int state = 0;
    public static final int STATE_PLAYING = 0;
    public static final int STATE_QUIT = 2;
    public int firstTick;
    public int tick, level = 1;
    public int shake,  shakeOffset;
    public long spawnInterval = 5000;
    public boolean running = false;
    public boolean wasShown = false;
    public boolean paused = false;
    public Sprite digitSprite;
    /**
     * Left edge of the six-digit score; digit i is drawn i digit-widths to the right, so the ones
     * digit sits at index 5.
     */
    public final int scoreX = 128 - 55;
    public boolean initialized = false;
    /**
     * Milliseconds slept per loop pass; elapsed ticks times this value is how update estimates
     * milliseconds since the last spawn.
     */
    public long frameDelay = 180;
    public int lastSpawnTick;
    public boolean quitRequested;
    public boolean[] isKeyPressed = new boolean[9];
    /**
     * With pauseYs these are the corners of a 128 by 128 square filled translucently under the
     * pause text.
     */
    public int[] pauseXs = {
        0, 128, 128, 0
    };
    public int[] pauseYs = {
        0, 0, 128, 128
    };
    public int cameraX,  cameraY,  offsetX;
    public int score;

    public GameCanvas() {
        random = new Random(System.currentTimeMillis());
        // nextRandom() is at most 1023, so the initial shake is 0 or 1.
        shake = nextRandom() / 512;
        digitSprite = Earthquake.pointsSprite;
        try {
            // A failed load is ignored, leaving topBackground as it was.
            Earthquake.topBackground = Image.createImage("/res/baggrund-top.png");
            System.gc();
        } catch (Exception e) {
        }
        this.repaint();
        initUnits();

        reset();
        initialized = true;
    }

    private void initUnits() {

        int[] hugoXs = {
            62, 78, 53
        };
        int[] hugoYs = {
            50, 59, 72
        };
        int[] hugoMarkerXs = {
            -1, -1, 84
        };
        int[] hugoMarkerYs = {
            -1, -1, 100
        };
        int[] hugoMarkerDelays = {
            -1, -1, 2, 0
        };
        int[] hugoDownFrames = {
            0, 1, 1, 2
        };
        int[] hugoUpFrames = {
            2, 2, 1, 0
        };
        int[] hugoPivotXs = {
            59, 59
        };
        int[] hugoPivotYs = {
            56, 56
        };
        int[] hugoHitFrames = {
            1, 2, 2, 3
        };

        // The Hugo lane gets four down, up and hit frame and marker delay entries against three
        // positions, while the Jean-Paul lane gets three of each; Lane decides how many it reads.
        hugoLane = new Lane(this, "Hugo", hugoXs, hugoYs, hugoMarkerXs, hugoMarkerYs, hugoMarkerDelays, hugoPivotXs, hugoPivotYs, hugoDownFrames, hugoUpFrames, hugoHitFrames);

        int[] jeanPaulXs = {
            18, 17, 2
        };
        int[] jeanPaulYs = {
            48, 81, 37
        };
        int[] jeanPaulMarkerXs = {
            -1, 10, 2
        };
        int[] jeanPaulMarkerYs = {
            -10, 103, 45
        };
        int[] jeanPaulMarkerDelays = {
            -1, 2, 1
        };
        int[] jeanPaulDownFrames = {
            0, 2, 1
        };
        int[] jeanPaulUpFrames = {
            3, 1, 0
        };
        int[] jeanPaulPivotXs = {
            3, 3
        };
        int[] jeanPaulPivotYs = {
            36, 36
        };
        int[] jeanPaulHitFrames = {
            3, 2, 2
        };

        jeanPaulLane = new Lane(this, "JP", jeanPaulXs, jeanPaulYs, jeanPaulMarkerXs, jeanPaulMarkerYs, jeanPaulMarkerDelays, jeanPaulPivotXs, jeanPaulPivotYs, jeanPaulDownFrames, jeanPaulUpFrames, jeanPaulHitFrames);

        units[ 0] = new Strike(this, Earthquake.furnitureSprites[0], hugoLane, 0, true, 0, 7, 55, 40);
        units[ 1] = new Strike(this, Earthquake.furnitureSprites[1], hugoLane, 1, true, 1, 1, 113, 63);
        units[ 2] = new Strike(this, Earthquake.furnitureSprites[2], jeanPaulLane, 0, true, 3, 7, 40, 33);

        units[ 3] = new Strike(this, Earthquake.furnitureSprites[3], hugoLane, -1, false, -1, 7, -1, -1);
        units[ 4] = new Strike(this, Earthquake.furnitureSprites[4], jeanPaulLane, -1, false, -1, 7, -1, -1);
        units[ 5] = new Strike(this, Earthquake.furnitureSprites[5], jeanPaulLane, -1, false, -1, 7, -1, -1);

        units[ 6] = new Strike(this, Earthquake.furnitureSprites[6], jeanPaulLane, 2, true, 4, 7, 6, 68);
        units[ 7] = new Strike(this, Earthquake.furnitureSprites[7], hugoLane, -1, false, -1, 7, -1, -1);
        units[ 8] = new Strike(this, Earthquake.furnitureSprites[8], jeanPaulLane, 1, true, 5, 7, 6, 102);

        units[ 9] = new Strike(this, Earthquake.furnitureSprites[9], hugoLane, 2, true, 6, 7, 114, 96);

        System.gc();

        // Threshold and limit values are assigned in unitSlots order, so the first entry gets unit
        // 0, the second unit 1, and so on.
        units[unitSlots[0]].setThreshold(0);
        units[unitSlots[1]].setThreshold(1);
        units[unitSlots[2]].setThreshold(0);
        units[unitSlots[3]].setThreshold(0);
        units[unitSlots[4]].setThreshold(0);
        units[unitSlots[5]].setThreshold(0);

        units[unitSlots[0]].setLimit(2);
        units[unitSlots[1]].setLimit(2);
        units[unitSlots[2]].setLimit(1);
        units[unitSlots[3]].setLimit(1);
        units[unitSlots[4]].setLimit(1);
        units[unitSlots[5]].setLimit(1);

        System.gc();
    }

    /**
     * Advances one game step: units and lanes update, the scene shakes in the run-up to a spawn,
     * and new units start when spawnInterval has elapsed.
     */
    private void update() {
        for (int i = 0; i < units.length; i++) {
            units[i].update(tick);
        }
        // Shakes only while elapsed time is within 1500 ms of spawnInterval; with 5000 and 180 ms
        // that is from 20 ticks (3600 ms) after the last spawn until the spawn at 28 ticks (5040
        // ms) resets the count, so the shake ends at the spawn.
        if ((tick - lastSpawnTick) * frameDelay > (spawnInterval - 1500) && (tick - lastSpawnTick) * frameDelay < spawnInterval + 1500) {
            long shakePhase = (tick - lastSpawnTick) * frameDelay / (spawnInterval - 3000);

            // Over tick % 6 = 0 to 5 this gives -1, 0, 1, 0, -1, -2, which the negation turns into
            // 1, 0, -1, 0, 1, 2.
            if (tick % 6 < 3) {
                shake = tick % 3 - 1;
            } else {
                shake = 3 - tick % 6;
            }
            shake *= -1;

            shakeOffset = shake;
            // cameraX drifts by each shake value and snaps back to 36 once the window ends.
            cameraX -= shake;
        } else {
            shakeOffset = 0;
            offsetX = 78;
            cameraX = 36;
            cameraY = 76;
        }

        // Every furniture, position, mask and run sprite is shifted by the same shakeOffset so the
        // whole scene moves together.
        for (int i = 0; i < 10; i++) {
            Strike u = units[i];
            Earthquake.furnitureSprites[i].setBaseX(shakeOffset);
            u.advanceLane(tick);
        }

        for (int i = 0; i < 3; i++) {
            Earthquake.jpPosSprites[i].setBaseX(shakeOffset);
            Earthquake.hugoPosSprites[i].setBaseX(shakeOffset);
            Earthquake.maskSprites[i].setBaseX(shakeOffset);

            if (i < 2) {
                Earthquake.hugoRunSprites[i].setBaseX(shakeOffset);
                Earthquake.jpRunSprites[i].setBaseX(shakeOffset);
            }
        }
        jeanPaulLane.showFrame(tick);
        hugoLane.showFrame(tick);

        jeanPaulLane.advance(tick);
        hugoLane.advance(tick);

        if ((tick - lastSpawnTick) * frameDelay > spawnInterval) {
            // One draw r feeds both counts, so both lanes start from the same base count.
            int r = nextRandom();

            int hugoCount = 0;
            int div;

            // r of 0 to 1023 gives div of 0 to 8; at level 1, r = 200 gives div 1 and a count of
            // 2, r = 400 gives div 3 and a count of 0, and r below 114 gives div 0 and a count of
            // 0.
            div = 3 * (3 * r) / 1024;
            if (div != 0) {
                hugoCount = (level + 1) / div;
            }

            if (hugoCount > 2) {
                hugoCount = 2;
            }

            if (level > 2 && level < 5) {
                hugoCount++;
            }

            // From level 5 the Hugo count is doubled, up to 4.
            if (level >= 5) {
                hugoCount *= 2;
            }

            for (int i = 0; i < hugoCount; i++) {
                int slotIndex = nextRandom() / 171;
                // Redraws until the chosen unit is not on hugoLane, so this loop starts units on
                // jeanPaulLane; each lane owns three of the six entries, so the search ends. The
                // same unit may be picked more than once.
                while (units[unitSlots[slotIndex]].getLane() == hugoLane) {
                    slotIndex = nextRandom() / 171;
                }
                units[unitSlots[slotIndex]].start(nextSpawnDelay());
            }

            int jeanpaulCount = 0;

            div = 3 * (3 * r) / 1024;
            if (div != 0) {
                jeanpaulCount = (level + 1) / div;
            }

            if (jeanpaulCount > 2) {
                jeanpaulCount = 2;
            }

            if (level > 2 && level < 5) {
                jeanpaulCount++;
            }

            // Unlike the Hugo count, two are added here, so a base of 1 gives 3 against Hugo's 2.
            if (level >= 5) {
                jeanpaulCount += 2;
            }

            for (int i = 0; i < jeanpaulCount; i++) {
                int slotIndex = nextRandom() / 171;
                // Redraws until the chosen unit is not on jeanPaulLane, so this loop starts units
                // on hugoLane.
                while (units[unitSlots[slotIndex]].getLane() == jeanPaulLane) {
                    slotIndex = nextRandom() / 171;
                }
                units[unitSlots[slotIndex]].start(nextSpawnDelay());
            }

            // Guarantees at least one unit starts on every spawn.
            if (hugoCount == 0 && jeanpaulCount == 0) {
                units[unitSlots[nextRandom() / 171]].start(nextSpawnDelay());
            }
            lastSpawnTick = tick;
        }
    }

    /**
     * Waits two seconds before ending the loop unless the player chose to quit.
     */
    private void finishGame() {
        if (!quitRequested) {
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
            }
        }
        running = false;
    }

    public void addScore(int points) {
        score += points;
    }

    private void reset() {
        tick = 0;
        score = 0;
        paused = false;
        initialized = true;
    }

    public int getScore() {
        return score;
    }

    /**
     * p is nextRandom() / 333 + 1, giving 1 to 4. The base is (6 - level) * 4000 with a floor of
     * 4000: 20000 at level 1, 8000 at level 4 (then times p, up to 32000), and 4000 from level 5.
     * Levels 10 to 14 multiply by p only when a second draw is 512 or more; from level 15 the
     * result is always 4000.
     */
    private int nextSpawnDelay() {
        int p = nextRandom() / 333;
        p++;
        int next = (6 - level) * 4000;
        if (next < 4000) {
            next = 4000;
        }

        if (level >= 4 && level < 10) {
            next *= p;
        }

        if (level >= 10 && level < 15) {
            if (nextRandom() / 512 > 0) {
                next *= p;
            }
        }

        return next;
    }

    public void resetUnits() {
        for (int i = 0; i < units.length; i++) {
            units[i].reset();
        }
    }

    /**
     * Synchronized because runLoop also calls it to force a pause when the screen is hidden.
     */
    public synchronized void keyPressed(int keycode) {
        // The same key set toggles pause on and off, while the other set only quits while paused.
        if (!paused && Earthquake.contains(keycode, Earthquake.jpFrameKeys)) {
            paused = true;
        } else if (paused && Earthquake.contains(keycode, Earthquake.jpFrameKeys)) {
            paused = false;
        } else if (paused && Earthquake.contains(keycode, Earthquake.hugoFrameKeys)) {
            quitRequested = true;
            state = STATE_QUIT;
        }

        // Only keys 1 to 9 are checked, so index is never 0 and a unit whose slot is 0 is not
        // triggered here.
        int index = -1;

        if (!paused) {
            if (Earthquake.contains(keycode, new int[]{Canvas.KEY_NUM1})) {
                index = 1;
            }
            if (Earthquake.contains(keycode, new int[]{Canvas.KEY_NUM2})) {
                index = 2;
            }
            if (Earthquake.contains(keycode, new int[]{Canvas.KEY_NUM3})) {
                index = 3;
            }
            if (Earthquake.contains(keycode, new int[]{Canvas.KEY_NUM4})) {
                index = 4;
            }
            if (Earthquake.contains(keycode, new int[]{Canvas.KEY_NUM5})) {
                index = 5;
            }
            if (Earthquake.contains(keycode, new int[]{Canvas.KEY_NUM6})) {
                index = 6;
            }
            if (Earthquake.contains(keycode, new int[]{Canvas.KEY_NUM7})) {
                index = 7;
            }
            if (Earthquake.contains(keycode, new int[]{Canvas.KEY_NUM8})) {
                index = 8;
            }
            if (Earthquake.contains(keycode, new int[]{Canvas.KEY_NUM9})) {
                index = 9;
            }
            if (index != -1) {
                // Every unit whose slot equals the pressed digit is triggered, not just the first
                // match.
                for (int i = 0; i < 10; i++) {
                    Strike unit = units[i];
                    int slot = unit.getSlot();
                    if (slot == index) {
                        unit.trigger();
                    }
                }
            }
        }
    }

    /**
     * Returns units, lanes, level, spawn timing and score to starting values; firstTick -1 makes
     * the next loop pass record the current tick.
     */
    public void restart() {
        initialized = false;
        paused = false;
        resetUnits();

        if (hugoLane != null && jeanPaulLane != null) {
            hugoLane.reset();
            jeanPaulLane.reset();
        }
        jeanPaulLane.showFrame(tick);
        hugoLane.showFrame(tick);
        digitSprite.setVisible(false);
        lastSpawnTick = 0;
        level = 1;
        spawnInterval = 5000;
        score = 0;
        state = -1;
        firstTick = -1;
        this.repaint();
        reset();
        this.repaint();
    }

    /**
     * Blocks until running becomes false, so it must run on its own thread while paint and
     * keyPressed arrive from the UI.
     */
    public void runLoop() {
        this.repaint();
        initialized = true;
        System.gc();
        running = true;
        state = STATE_PLAYING;
        long gamestartTime = System.currentTimeMillis();

        while (running) {
            // After a 300 ms grace period, losing visibility while unpaused sends the first pause
            // key, so the game pauses when another screen covers it.
            if (System.currentTimeMillis() - gamestartTime > 300) {

                if (!this.isShown() && wasShown && !paused) {
                    keyPressed(Earthquake.jpFrameKeys[0]);
                    wasShown = false;
                } else if (this.isShown() && !wasShown) {
                    wasShown = true;
                }
            }

            if (!paused) {
                try {
                    Thread.sleep(frameDelay);
                } catch (Exception e) {
                }
                if (firstTick == -1) {
                    firstTick = tick;
                }

                switch (state) {
                    case STATE_PLAYING:
                        update();
                        break;
                    case STATE_QUIT:
                        finishGame();
                        break;
                }

                // The level rises once score reaches level * 750: 750 for level 2, 1500 for level
                // 3. Each step cuts spawnInterval by 150 until it reaches 800 (5000 - 28 * 150).
                if (score / (level * 750) > 0) {
                    level++;
                    if (spawnInterval > 800) {
                        spawnInterval -= 150;
                    }
                }
                System.gc();

                if (state != STATE_QUIT) {
                    this.repaint();
                }

            } else if (state == STATE_QUIT) {
                running = false;
            }
        }
        System.gc();
    }

    public void release() {
        hugoLane.release();
        jeanPaulLane.release();

        hugoLane = null;
        jeanPaulLane = null;
    }

    /**
     * Draws back to front: background, units 0 to 3, lanes, the remaining units, then the number
     * labels, bonuses, lives, score and pause overlay.
     */
    public void paint(Graphics g) {
        // Without bubbleScreen, painting needs both initialized and running.
        if (!initialized && Earthquake.bubbleScreen == null) {
            return;
        }

        if (!running && Earthquake.bubbleScreen == null) {
            return;
        }

        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        g.setColor(74, 38, 24);
        g.fillRect(0, 0, 128, 128);
        g.drawImage(Earthquake.topBackground, -2 + shakeOffset, 0, 0);

        // Once bubbleScreen exists, the background image and all units are released after drawing
        // so their memory can be reclaimed.
        if (Earthquake.bubbleScreen != null) {
            Earthquake.topBackground = null;
            System.gc();
        }

        units[0].paint(g, dg);
        units[1].paint(g, dg);
        units[2].paint(g, dg);
        units[3].paint(g, dg);

        // Unit 4 is drawn before the lanes normally, but after them when the Jean-Paul lane's
        // current position is 2, so it overlaps the character there.
        if (jeanPaulLane != null && jeanPaulLane.getCurrent() != 2) {
            units[4].paint(g, dg);
        }

        if (!Earthquake.painting) {
            hugoLane.paintMain(g, dg);
            jeanPaulLane.paintMain(g, dg);
        }

        if (jeanPaulLane != null && jeanPaulLane.getCurrent() == 2) {
            units[4].paint(g, dg);
        }

        if (Earthquake.painting) {
            units[4].paint(g, dg);
        }
        units[5].paint(g, dg);
        units[6].paint(g, dg);
        units[7].paint(g, dg);
        units[8].paint(g, dg);
        units[9].paint(g, dg);

        if (Earthquake.bubbleScreen != null) {
            for (int i = 0; i < units.length; i++) {
                units[i] = null;
            }
            System.gc();
        }

        if (!Earthquake.painting) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

            for (int i = 0; i < 10; i++) {
                Strike u = units[i];
                if (u.getSlot() != -1) {
                    g.setColor(0, 0, 0);

                    int offset = 0;

                    // In strike time the label shows when tick % 4 is 0 or 1 and hides otherwise,
                    // blinking two frames on and two off.
                    if (u.inStrikeTime) {
                        offset = tick % 4;
                    }

                    if (offset == 0 || offset == 1) {
                        Earthquake.buttonSprite.setPosition(u.getLabelX() - 4, u.getLabelY() - 3);
                        Earthquake.buttonSprite.draw(g);
                        // Black text one pixel down and right, then white on top, gives a drop
                        // shadow.
                        g.drawString(String.valueOf(u.getSlot()), u.getLabelX() + 1, u.getLabelY() + 1, 0);
                        g.setColor(255, 255, 255);
                        g.drawString(String.valueOf(u.getSlot()), u.getLabelX(), u.getLabelY(), 0);
                    }
                }
            }
            g.setColor(255, 255, 255);

            hugoLane.paintBonus(g, dg);
            jeanPaulLane.paintBonus(g, dg);

            // Hugo's lives are laid out leftward from the right edge and Jean-Paul's rightward
            // from the left, each one sprite-width plus one pixel apart.
            for (int i = 0; i < hugoLane.lives; i++) {
                Earthquake.lifeIndicatorSprites[0].setPosition(128 - Earthquake.lifeIndicatorSprites[0].getWidth() - i * Earthquake.lifeIndicatorSprites[0].getWidth() - i, 128 - Earthquake.lifeIndicatorSprites[0].height - 1);
                Earthquake.lifeIndicatorSprites[0].draw(g);
            }

            for (int i = 0; i < jeanPaulLane.lives; i++) {
                Earthquake.lifeIndicatorSprites[1].setPosition(i * Earthquake.lifeIndicatorSprites[1].getWidth() + i, 128 - Earthquake.lifeIndicatorSprites[1].height - 1);
                Earthquake.lifeIndicatorSprites[1].draw(g);
            }

            if (state == STATE_PLAYING) {
                digitSprite.setVisible(true);

                // With a score of 0 the loop below hides every digit, so a single 0 is drawn in
                // the ones position.
                if (score == 0) {
                    digitSprite.setFrame(0);
                    digitSprite.setPosition(scoreX + 5 * digitSprite.getWidth(), 1);
                    digitSprite.draw(g);
                }
                int power = 10;
                int temp = score;
                int digit = 0;
                // For score 305, passes i = 5, 4 and 3 show 5, 0 and 3; from i = 2 on score / 1000
                // is 0, so leading zeros are hidden.
                for (int i = 5; i >= 0; i--) {
                    digit = temp % power / (power / 10);
                    int px = scoreX + digitSprite.getWidth() * i;
                    digitSprite.setPosition(px, 1);

                    if (temp / (power / 10) > 0) {
                        digitSprite.setVisible(true);
                    } else {
                        digitSprite.setVisible(false);
                    }

                    digitSprite.setFrame(digit);
                    digitSprite.draw(g);
                    power *= 10;
                }
            }

            if (paused) {
                dg.fillPolygon(pauseXs, 0, pauseYs, 0, 4, 0x88000000);
                g.setFont(Earthquake.getBoldFont());
                g.setColor(0, 0, 0);
                g.drawString(Resources.getText("Pause"), (129 - g.getFont().stringWidth(Resources.getText("Pause"))) / 2, 1 + (128 - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 255);
                g.drawString(Resources.getText("Pause"), (128 - g.getFont().stringWidth(Resources.getText("Pause"))) / 2, (128 - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

                int fontHeight = g.getFont().getHeight();
                // The white bar along the bottom holds the Quit and Back labels at its left and
                // right ends.
                g.fillRect(0, this.getHeight() - fontHeight - 5, this.getWidth(), fontHeight + 5);
                g.setColor(0, 0, 0);

                g.drawString(Resources.getText("Quit"), 2, 128 - (fontHeight + 2), Graphics.TOP | Graphics.LEFT);

                g.drawString(Resources.getText("Back"), 126 - g.getFont().stringWidth(Resources.getText("Back")), 128 - (fontHeight + 2), Graphics.TOP | Graphics.LEFT);
            }

            if (tick % 10 == 0 && !paused) {
                System.gc();
                // Every tenth unpaused frame keeps the backlight at full brightness.
                DeviceControl.setLights(0, 100);
            }

            if (!paused) {
                // The game clock advances only when an unpaused frame is painted, so update and
                // spawn timing depend on paints arriving.
                tick++;
            }
        }
    }

    /**
     * Masking to the low ten bits keeps the result between 0 and 1023, even when Math.abs returns
     * a negative value for the minimum int.
     */
    public int nextRandom() {
        return Math.abs(random.nextInt()) & 0x3FF;
    }
}
