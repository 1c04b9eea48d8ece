/*
 * Shows a loading bar, a publisher image, two splash sprites and then the animated intro. In the
 * intro Hugo slides into the room, blinks, a bank sprite bobs with a sound, and a speech bubble
 * shows word-wrapped, scrollable text. showText drives all of this on the calling thread: it loads
 * assets, lays out the text, requests repaints with sleeps in between, and loops until a key
 * handler clears running, then plays Hugo's exit. paint reads the shared state (loading,
 * publisherImage, splashIndex, sprite visibility, scrollOffset) and advances frameCounter by
 * frameStep each time it draws the intro, so animation time moves with paints rather than with the
 * loop. keyPressed and keyReleased set running and the scroll flags that the loop reads.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
*Intro screen (that covers the first playscreen aswell)
*
*/

public class IntroCanvas extends GameCanvas
{
  /**
   * Splash sprites are shown one after another, 1.5 s each; release sets the array to null, which
   * makes showText and paint skip the splash stage.
   */
  public Sprite[] splashSprites = new Sprite[2];
  /**
   * Index of the splash being drawn; showText sets it to Integer.MAX_VALUE when the splashes are
   * over, which moves paint into the intro branch and is one of the conditions for the dimmed
   * overlay.
   */
  public int splashIndex = 0;
  public Sprite blinkSprite;
  public Sprite bubbleSprite;
  public Sprite bankSprite;
  public Sprite hugoSprite;
  public Sprite arrowSprite;
  /**
   * Intro animation clock, advanced by frameStep in paint; it indexes EASE_TABLE and times the
   * blink, the bank and the bubble.
   */
  public int frameCounter;
  /**
   * Vertical text shift in pixels, kept between -scrollRange and maxScroll (0); negative values
   * move the text up to reveal later rows.
   */
  public int scrollOffset=0;
  public int maxScroll;
  public int scrollRange;
  /**
   * Full-screen quad for the translucent overlay fill, sized from Earthquake's screen size when
   * the canvas is constructed.
   */
  public int polyX[]={0,Earthquake.screenWidth,Earthquake.screenWidth,0};
  public int polyY[]={0,0,Earthquake.screenHeight,Earthquake.screenHeight};
  /**
   * Percent of the way from START to END for each frameCounter value: seven zeros hold Hugo at the
   * start, then he eases in. For entry 30, x = 110 + (-33*30)/100 = 101 and y = 209 +
   * (-113*30)/100 = 176.
   */
  public static final int EASE_TABLE[];
  public static final int START_X=110;
  public static final int END_X=77;
  public static final int START_Y=209;
  public static final int END_Y=96;
  /**
   * Frame on which the current blink started; -100 keeps the blink window [blinkFrame,
   * blinkFrame+3) below every frame from 0 up until a blink is scheduled.
   */
  public int blinkFrame=-100;
  public static final int BLINK_LENGTH=3;
  static {
    int pos=0;
    EASE_TABLE = new int[13];
    EASE_TABLE[pos++]=0;
    EASE_TABLE[pos++]=0;
    EASE_TABLE[pos++]=0;
    EASE_TABLE[pos++]=0;
    EASE_TABLE[pos++]=0;
    EASE_TABLE[pos++]=0;
    EASE_TABLE[pos++]=0;
    EASE_TABLE[pos++]=30;
    EASE_TABLE[pos++]=60;
    EASE_TABLE[pos++]=83;
    EASE_TABLE[pos++]=95;
    EASE_TABLE[pos++]=100;
    EASE_TABLE[pos++]=100;
  }

  /**
   * One entry per frame of the bank animation. -2, -1 and 0 select lowered positions with frame 0;
   * 1 selects the raised frame and can trigger the sound, so the two runs of 1s give at most two
   * plays.
   */
  public static final int BANK_OFFSETS[] = {-2,-1,0,0,0,0,0,1,1,1,0,0,0,0,0,1,1,1,0,0,0,-1,-2};
  /**
   * Re-armed by every non-1 offset, so the sound starts only on the first frame of each run of 1s.
   */
  public boolean soundPending=true;
  /**
   * Set to +1 during the intro loop and -1 during the exit; paint adds it to frameCounter.
   */
  public int frameStep;
  /**
   * Gates paint once loading is over; false while showText rebuilds the text layout, so paint
   * draws nothing until the next frame is ready.
   */
  public boolean drawEnabled=false;
  public boolean running;
  public int textX=14;
  public int textY=103;
  public int textWidth=60;
  public int textViewHeight=75;
  /**
   * One word of the text per entry, each keeping its trailing space; lineX and lineY hold the
   * word's offset inside the text window and lineWidths holds its pixel width.
   */
  public String lines[];
  public int lineX[];
  public int lineWidths[];
  public int lineY[];
  public int lineCount;
  public boolean scrollUp=false;
  public boolean scrollDown=false;
  public Image backgroundImage;
  /**
   * When true, frames are requested through parent.repaint() instead of this canvas, so setParent
   * has to be called first.
   */
  public boolean repaintOnParent=false;
  public GameView parent;
  public Image publisherImage;

  /**
   *	Create the intro screen
   */

  public IntroCanvas(boolean init)
  {
    // false means key events still reach keyPressed and keyReleased.
    super(false);
    setFullScreenMode(true);
    repaint();
    if(init){
      try{
        // The wav is prefetched now so the bank bounce can start it without setup delay.
        bankSound = createPlayer("/res/bank.wav", "audio/x-wav");
        publisherImage = Image.createImage("/res/publisher.png");
        bankSound.stop();
      }catch(Exception e){
      }
      try{
      }catch(Exception e){
      }
    }
  }

  /**
   *	Load all images and sprites for the intro screen. First the splash screens,
   *	then the intro sprites, and finally the background image with the room drawn onto it
   */

  private void loadAssets()
  {
    // getSprite searches the level most recently loaded, so the intro lookups follow directly.
    SpriteLoader.loadLevel(0);
    //Load splashSprites
    splashSprites[0] = SpriteLoader.getSprite("itesplash.kspr");
    splashSprites[1] = SpriteLoader.getSprite("kiloosplash.kspr");
    //Load sprites
    arrowSprite = SpriteLoader.getSprite("introArrow.kspr");
    blinkSprite = SpriteLoader.getSprite("introBlink.kspr");
    // Fixed positions relative to Hugo's final place; blink, bank and bubble start hidden and
    // showText turns them on frame by frame.
    blinkSprite.setPosition(107,138);
    blinkSprite.setVisible(false);
    bankSprite = SpriteLoader.getSprite("introBank.kspr");
    bankSprite.setVisible(false);
    bubbleSprite = SpriteLoader.getSprite("introBubble.kspr");
    bubbleSprite.setPosition(0,76);
    bubbleSprite.setVisible(false);
    hugoSprite = SpriteLoader.getSprite("introHugo.kspr");
    Earthquake.loadSprites(1);
    //Build background image
    backgroundImage = Image.createImage(Earthquake.screenWidth,Earthquake.screenHeight);
    Graphics g = backgroundImage.getGraphics();
    g.setColor(74,38,24);
    g.fillRect(0,0,Earthquake.screenWidth,Earthquake.screenHeight);
    g.drawImage(Earthquake.topBackground,0,0,0);
    g.drawImage(Earthquake.bottomBackground,0,Earthquake.screenHeight-26,0);
    Sprite earthSprite1 = Earthquake.earthSprites[0];
    earthSprite1.setPosition(-18,108);
    earthSprite1.draw(g);
    Sprite earthSprite2 = Earthquake.earthSprites[1];
    earthSprite2.setPosition(50,106);
    earthSprite2.draw(g);
    Earthquake.fireplaceSprite.draw(g);
    // Later draws cover earlier ones, so props 4 and 9 end up on top.
    Earthquake.furnitureSprites[0].draw(g);
    Earthquake.furnitureSprites[1].draw(g);
    Earthquake.furnitureSprites[2].draw(g);
    Earthquake.furnitureSprites[3].draw(g);
    Earthquake.furnitureSprites[5].draw(g);
    Earthquake.furnitureSprites[6].draw(g);
    Earthquake.furnitureSprites[7].draw(g);
    Earthquake.furnitureSprites[8].draw(g);
    Earthquake.furnitureSprites[10].draw(g);
    Earthquake.furnitureSprites[4].draw(g);
    Earthquake.furnitureSprites[9].draw(g);
    System.gc();
    //Reset animation state
    frameCounter=0;
    blinkFrame=-100;
    // Clearing loading ends the wait loop in showText and switches paint from the progress bar to
    // the later stages.
    loading=false;
    System.gc();

  }

  public Player bankSound;
  public boolean loading=true;
  public int loadProgress=0;
  public int progressStep=6;
  public int progressUnit=21;

  /**
   * Returns a prefetched player, or null when the resource or format cannot be opened.
   */
  private Player createPlayer(String name, String type)
  {
    Player player=null;
    try{
      player = Manager.createPlayer(this.getClass().getResourceAsStream(name), type);
      player.prefetch();
    }
    catch(Exception e){
    }
    return player;
  }

  /**
   *	Draw the intro screen
   */

  public synchronized void paint(Graphics g)
  {
    if (loading)
    {
      //Build progress bar
      int progressWidth = progressUnit*progressStep;
      int fontHeight = g.getFont().getHeight();
      int stringWidth = g.getFont().stringWidth(Resources.getText("PleaseWait"));
      int startY = (Earthquake.screenHeight-fontHeight)/2;
      int startX = (Earthquake.screenWidth-stringWidth)/2;
      // Centres a bar of progressWidth+1 px; the outline is 4 px wider and the fill starts 2 px
      // inside it.
      int progX = (Earthquake.screenWidth - (progressWidth+1))/2;
      g.setColor(0,0,0);
      g.drawRoundRect(progX,startY+fontHeight,progressWidth+4,11,4,3);
      g.setColor(252,190,35);
      g.fillRect(progX+2,startY+2+fontHeight,loadProgress,7);
      g.setColor(0,0,0);
      g.drawString(Resources.getText("PleaseWait"),progX,startY,0);
    }
    else
    {
      if(!drawEnabled) return;
      // Stages are checked in order: the publisher image until showText clears it, then the splash
      // at splashIndex, then the intro once splashIndex is past the array end.
      if(publisherImage!=null){
        g.setColor(255,255,255);
        g.fillRect(0,0,getWidth(),getHeight());
        g.drawImage(publisherImage,
                    (getWidth() - publisherImage.getWidth())/2,
                    (getHeight() - publisherImage.getHeight())/2,
                    Graphics.TOP | Graphics.LEFT);
        return;
      }
      else if(splashSprites != null && splashIndex < splashSprites.length){
        //Draw splashSprites
        g.setColor(255,255,255);
        g.fillRect(0,0,getWidth(),getHeight());
        if(splashSprites[splashIndex] != null){
          splashSprites[splashIndex].setPosition((getWidth()-splashSprites[splashIndex].getWidth())/2,
                                                 (getHeight()-splashSprites[splashIndex].getHeight())/2);
          splashSprites[splashIndex].draw(g);
        }
      }
      else{
        //Draw intro
        g.setColor(0,0,0);
        g.fillRect(0,0,getWidth(),getHeight());
        // The scene is laid out for screenWidth by screenHeight, and translate centres it
        // vertically on a taller display, e.g. display 208 and scene 176 give a 16 px offset.
        g.setClip(0,0,Earthquake.screenWidth,Earthquake.screenHeight);
        g.translate(0,(getHeight()-Earthquake.screenHeight)/2);
        g.drawImage(backgroundImage,0,0,Graphics.TOP | Graphics.LEFT);
        hugoSprite.draw(g);
        blinkSprite.draw(g);
        bankSprite.draw(g);
        bubbleSprite.draw(g);
        if (bubbleSprite.isVisible())
        {
          //Draw text using scrollbar
          g.setFont(Earthquake.getFont());
          // The clip extends 10 px above and below the window, so rows partly outside are still
          // drawn in their fade colour.
          g.setClip(0,textY-10,Earthquake.screenWidth,textViewHeight+20);
          for (int i=0; i<lines.length; i++)
          {
            int ypos = lineY[i] + scrollOffset;
            g.setColor(0,0,0);
            // Rows above the window fade towards white: ypos -4 gives amount 6, then 10-6 = 4,
            // grey 102; ypos -10 or lower gives 255.
            if (ypos < 0)
            {
              int amount = 0;
              amount = ypos+10;
              if (amount <= 0)
              {
                amount = 0;
              }
              amount = 10-amount;
              g.setColor((amount*255)/10,(amount*255)/10,(amount*255)/10);
            }
            // Rows past textViewHeight-10 (65 px) fade the same way: ypos 70 gives amount 5, grey
            // 127; 75 or more gives white.
            if (ypos > (textViewHeight-10))
            {
              int amount = 0;
              amount = ypos - (textViewHeight-10);
              if (amount <= 0)
              {
                amount = 0;
              }
              if (amount > 10)
                amount = 10;
              g.setColor((amount*255)/10,(amount*255)/10,(amount*255)/10);
            }
            g.drawString(lines[i],textX+lineX[i],textY+lineY[i]+scrollOffset,Graphics.TOP | Graphics.LEFT);
          }
          g.setClip(0,0,Earthquake.screenWidth,Earthquake.screenHeight);
          // Arrows appear only when the rows are taller than the window. Frame 0 sits below and
          // shows while more text lies below; frame 1 sits above and shows once text has scrolled
          // off the top.
          if (lineCount*Earthquake.getFont().getHeight() > textViewHeight)
          {
            arrowSprite.setFrame(0);
            arrowSprite.setPosition(textX+(textWidth-arrowSprite.width)/2,7+textY+textViewHeight+2);
            if (scrollOffset > -scrollRange)
            {
              arrowSprite.draw(g);
            }
            arrowSprite.setFrame(1);
            arrowSprite.setPosition(textX+(textWidth-arrowSprite.width)/2,-7+textY-arrowSprite.height-2);
            if (scrollOffset < maxScroll)
            {
              arrowSprite.draw(g);
            }
          }
        }
        // Time advances per painted intro frame, so showText's loops see progress only as fast as
        // paints happen; during the exit frameStep is -1 and this line counts frameCounter down.
        frameCounter +=frameStep;
      }
      // The overlay is drawn only when the intro loop has stopped, the splashes are done,
      // frameCounter is below 3 and animate was requested. It dims the screen with a partly
      // transparent black fill and prints the wait text with a 1 px shadow.
      if (!(running || splashIndex != Integer.MAX_VALUE || frameCounter >= 3 || !animated))
      {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.fillPolygon(polyX, 0, polyY, 0, 4, 0x88000000);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0, 0, 0);
        g.drawString(Resources.getText("PleaseWait"), (177-g.getFont().stringWidth(Resources.getText("PleaseWait")))/2, 1+(Earthquake.screenHeight-g.getFont().getHeight())/2, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawString(Resources.getText("PleaseWait"), (Earthquake.screenWidth-g.getFont().stringWidth(Resources.getText("PleaseWait")))/2, (Earthquake.screenHeight-g.getFont().getHeight())/2, Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  /**
   *	Release sprite data, including image data
   */

  public void release()
  {
    // Nulls each entry and then the array so the images can be collected; afterwards showText
    // shows no splashes.
    for(int i=0; i<splashSprites.length; i++){
      splashSprites[i] = null;
    }
    splashSprites = null;
    publisherImage = null;
    System.gc();
  }

  /**
   *	Set parent GameView (Canvas) for the purpose of asking for repainting under
   *	some conditions
   */

  public void setParent(GameView p)
  {
    parent=p;
  }

  /**
   *	Set if repainting should be done on the parent instead of on this canvas
   */

  public void setRepaintOnParent(boolean b)
  {
    repaintOnParent=b;
  }

  /**
   *	Show the actual intro, ie animate Hugo into place, show the dialog text
   *	until a key stops it, and animate Hugo out again.
   */

  public boolean animated;

  /**
   * Blocks the caller until a key ends the intro and the exit animation has finished; all frame
   * pacing is done here with Thread.sleep.
   */
  public void showText(String text, boolean animate)
  {
    animated=animate;
    //Load assets if not a reset
    if(loading){
      loadAssets();
      //Wait for assets to be loaded if not loaded
      while (loading){
        //Wait some
        repaint();
        try{
          Thread.sleep(20);
        }catch(Exception ex){}
      }
    }
    //Show splashSprites with wait if not a reset
    if(splashSprites!=null && animated){
      drawEnabled=true;
      //Show publisher logo and wait
      if(publisherImage!=null){
        repaint();
        try{
          Thread.sleep(1500);
        }catch(Exception ex){}
        // Clearing publisherImage moves paint on to the splash sprites.
        publisherImage = null;
      }
      for(int i=0; i<splashSprites.length; i++){
        drawEnabled=true;
        splashIndex=i;
        //repaint
        if(!repaintOnParent) repaint();
        else parent.repaint();
        //and wait
        try{
          Thread.sleep(1500);
        }catch(Exception ex){}
      }
    }
    //Prepare intro
    drawEnabled=false;
    // Integer.MAX_VALUE is past any splash index, so paint draws the intro from now on.
    splashIndex=Integer.MAX_VALUE;
    //Prepare the text to fit our window
    lineCount=0;
    int wordCount=0;
    String goal=text;
    // Words are counted as spaces+1, which always matches the number of stores in the split below;
    // a double space yields a word holding just a space.
    for (int i=0; i<goal.length(); i++)
    {
      if (goal.charAt(i) == ' ')
      {
        wordCount++;
      }
    }
    wordCount++;
    lines = new String[wordCount];
    lineX = new int[wordCount];
    lineWidths = new int[wordCount];
    lineY = new int[wordCount];
    int index=0;
    String ts="";
    // Each word keeps its trailing space, so its measured width includes the gap to the next word;
    // the last word has none.
    for (int i=0; i<goal.length(); i++)
    {
      ts += goal.charAt(i);
      if (goal.charAt(i) == ' ')
      {
        lines[index++] = ts;
        ts = "";
      }
    }
    lines[index++] = ts;
    int xpos=0;
    int ypos=0;
    Font f = Earthquake.getFont();
    for (int i=0; i<lines.length; i++)
    {
      // Greedy wrap: a word that would pass textWidth (60 px) starts a new row at x 0, one font
      // height lower. For widths 25, 20 and 22, 45+22 = 67 > 60 moves the third word to row 2.
      if ((xpos + f.stringWidth(lines[i])) > textWidth)
      {
        xpos = 0;
        ypos+=f.getHeight();
      }
      lineX[i] = xpos;
      lineY[i] = ypos;
      lineWidths[i] = f.stringWidth(lines[i]);
      xpos += f.stringWidth(lines[i]);
    }
    //Center line-text
    int triad=0;
    int startTriad=0;
    int endTriad=0;
    // Consecutive words with equal lineY form a row, which is shifted right by half its unused
    // width: a row totalling 50 px moves by (60-50)/2 = 5.
    while (triad < lines.length)
    {
      startTriad = triad;
      while (lineY[triad] == lineY[startTriad])
      {
        triad++;
        if (triad >= lines.length)
          break;
      }
      endTriad = triad;
      //startTriad and endTriad now denotes a full row
      xpos = 0;
      for (int i=startTriad; i<endTriad; i++)
      {
        xpos += lineWidths[i];
      }
      for (int i=startTriad; i<endTriad; i++)
      {
        lineX[i] += (textWidth-xpos)/2;
      }
      lineCount++;
    }
    maxScroll=0;
    // Scroll limit in pixels: 6 rows of 15 px give 90-75 = 15, so scrollOffset stays between -15
    // and 0.
    scrollRange=lineCount*Earthquake.getFont().getHeight()-textViewHeight;
    scrollOffset=0;
    //Prepare rest of intro
    frameCounter=0;
    frameStep=1;
    running=true;
    // One iteration per 50 ms repaint request; which sprites show is decided from frameCounter,
    // which paint advances.
    while(running){
      //Animate beginintro
      hugoSprite.setVisible(true);
      // While frameCounter is within EASE_TABLE, Hugo is interpolated from START to END; after
      // that he is pinned at END, and without animation the bubble appears at once.
      if ((frameCounter < EASE_TABLE.length) && (frameCounter >= 0))
      {
        hugoSprite.setPosition(START_X+((END_X-START_X)*EASE_TABLE[frameCounter])/100,START_Y+((END_Y-START_Y)*EASE_TABLE[frameCounter])/100);
      }
      else
      {
        hugoSprite.setPosition(END_X,END_Y);
        if (!animated)
        {
          bubbleSprite.setVisible(true);
        }
      }
      // animate middleintro
      if (animated)
      {
        // Blinks start 13 and 27 frames after Hugo lands (frames 26 and 40) and last BLINK_LENGTH
        // frames; the equality test needs frameCounter to hit those exact values.
        if ((frameCounter == (EASE_TABLE.length + 13)) || (frameCounter == (EASE_TABLE.length + 27)))
        {
          blinkFrame = frameCounter;
        }
        blinkSprite.setVisible(false);
        if ((frameCounter >= blinkFrame) && (frameCounter < (blinkFrame + BLINK_LENGTH)))
        {
          blinkSprite.setVisible(true);
        }
        // triad is reused as the bank index: frame 60 maps to entry 0, so the bank runs from frame
        // 60 to 82 and the bubble appears from frame 103 (triad 43) on.
        triad = frameCounter - EASE_TABLE.length - 47;
        if (triad >= (BANK_OFFSETS.length + 20))
        {
          bubbleSprite.setVisible(true);
        }
        bankSprite.setVisible(false);
        if ((triad >= 0) && (triad < BANK_OFFSETS.length))
        {
          bankSprite.setVisible(true);
          if (BANK_OFFSETS[triad] == -2)
          {
            bankSprite.setFrame(0);
            bankSprite.setPosition(107-26,209-18);
            soundPending = true;
          }
          else if (BANK_OFFSETS[triad] == -1)
          {
            bankSprite.setFrame(0);
            bankSprite.setPosition(107-26,209-38);
            soundPending = true;
          }
          else if (BANK_OFFSETS[triad] == 0)
          {
            bankSprite.setFrame(0);
            bankSprite.setPosition(107-26,209-48);
            soundPending = true;
          }
          else if (BANK_OFFSETS[triad] == 1)
          {
            bankSprite.setFrame(1);
            bankSprite.setPosition(107-26-11,209-57);
            if (soundPending)
            {
              // A record value of 0 means sounds on, as written by the options menu.
              if(RecordCache.getInt("sounds")==0){
                try
                {
                  bankSound.stop();
                  bankSound.start();
                }
                catch (Exception e)
                {
                }
              }
              soundPending = false;
            }
          }
        }
      }
      drawEnabled=true;
      //repaint
      if(!repaintOnParent) repaint();
      else parent.repaint();
      //and wait
      try{
        Thread.sleep(50);
      }catch(Exception ex){}
      // Scrolling moves 3 px per 50 ms tick while a key is held: up raises scrollOffset towards 0
      // and down lowers it towards -scrollRange.
      if (scrollUp)
      {
        scrollOffset+=3;
        if (scrollOffset > maxScroll)
        {
          scrollOffset = maxScroll;
        }
      }
      if (scrollDown)
      {
        scrollOffset-=3;
        if (scrollOffset < -scrollRange)
        {
          scrollOffset = -scrollRange;
        }
      }
    }
    //Run endintro
    bankSprite.setVisible(false);
    bubbleSprite.setVisible(false);
    blinkSprite.setVisible(false);
    frameStep=-1;
    // The exit replays EASE_TABLE backwards from entry 12; paint subtracts 1 per frame, and the
    // loop ends at 0 with Hugo back at START.
    frameCounter=EASE_TABLE.length-1;
    while(frameCounter>0){
      hugoSprite.setPosition(START_X+((END_X-START_X)*EASE_TABLE[frameCounter])/100,START_Y+((END_Y-START_Y)*EASE_TABLE[frameCounter])/100);
      //repaint
      if(!repaintOnParent) repaint();
      else parent.repaint();
      //and wait
      try{
        Thread.sleep(50);
      }catch(Exception ex){}
    }
  }

  /**
   *	Used for scrollbar and to stop animation on certain keys
   */

  public void keyReleased(int keyCode){
    // A release of a key from either position set stops scrolling.
    if (Earthquake.contains(keyCode, Earthquake.hugoPosKeys))
    {
      scrollUp = false;
      scrollDown = false;
    }
    if (Earthquake.contains(keyCode, Earthquake.jpPosKeys))
    {
      scrollUp = false;
      scrollDown = false;
    }
  }

  public int lastKey=-500;

  /**
   *	Used for scrollbar and to stop animation on certain keys
   */

  public void keyPressed(int keyCode){
    lastKey=keyCode;
    // FIRE or game action 256 ends the intro loop, as do keys in hugoFrameKeys or maskKeys.
    if((getGameAction(keyCode) == Canvas.FIRE || getGameAction(keyCode) == 256))
    {
      running=false;
    }
    if (Earthquake.contains(keyCode, Earthquake.hugoFrameKeys) || Earthquake.contains(keyCode, Earthquake.maskKeys))
    {
      running=false;
    }
    // Scrolling with UP and DOWN does nothing when the text fits.
    if (lineCount*Earthquake.getFont().getHeight() > textViewHeight)
    {
      if (getGameAction(keyCode) == Canvas.UP)
      {
        scrollUp = true;
        scrollDown = false;
      }
      if (getGameAction(keyCode) == Canvas.DOWN)
      {
        scrollUp = false;
        scrollDown = true;
      }
    }
  }

  /**
   *	Reset the intro
   */

  public void reset(){
    // Loaded assets and the loading flag are kept, so the next showText skips loading; dropping
    // publisherImage also skips the publisher screen.
    frameCounter=0;
    blinkFrame=-100;
    publisherImage=null;
    System.gc();
    System.gc();
  }

}
