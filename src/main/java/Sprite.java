import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
*Simple sprite with frames and a position
*
*/

public class Sprite{
  public Image[] frames;
  public int width;
  public int height;
  public int frame=0;
  public int x, y;
  public int frameCount;
  public boolean visible=true;
  public int priority=0;
  /**
   * Shake offset that draw adds to x.
   */
  public int baseX=0;
  /**
   * Filled by TileLoader.readSprite: per-frame offsets, sizes and pixels of a .kspr sprite.
   */
  public short[][] pixelFrames;
  public int[] offsetX, offsetY, widths, heights, frameOffsets;
  public short[][] packedFrames;
  public boolean packed;

  public void setVisible(boolean b){
    visible=b;
  }

  public boolean isVisible(){
    return visible;
  }

  public int getWidth(){
    return width;
  }

  public int getHeight(){
    return height;
  }

  public int getFrameCount(){
    return frameCount;
  }

  public Sprite(){

  }

  /**
   * Shares the frames array with s; position, frame, visibility and priority start at their
   * defaults.
   */
  public Sprite(Sprite s){
    frames = s.frames;
    frameCount = s.frameCount;
    width = s.width;
    height = s.height;
  }

  /**
  Set position
  */

  public void setPosition(int x_, int y_){
    x=x_;
    y=y_;
  }

  public void setBaseX(int baseX){
    this.baseX=baseX;
  }

  /**
  Set current frame
  */

  public void setFrame(int frameIndex){
    frame=frameIndex;
  }

  /**
  Return a copy of this Sprite
  */

  public Sprite copy(){
    // Like the copy constructor, this shares the frames array rather than duplicating it.
    Sprite sprite = new Sprite();
    sprite.width = width;
    sprite.height = height;
    sprite.frameCount = frameCount;
    sprite.frames = frames;
    return sprite;
  }

  /**
  Set the priority of the Sprite
  */

  public void setPriority(int priority){
    this.priority = priority;
  }

  /**
  Get the priority of the Sprite
  */

  public int getPriority(){
    return priority;
  }

  /**
  Draw sprite on Canvas
  */

  public void draw(Graphics g){
    if(!visible) return;
    // frame must be a valid index into frames; setFrame does not check it.
    g.drawImage(frames[frame], x+baseX, y, Graphics.TOP | Graphics.LEFT);
  }

}
