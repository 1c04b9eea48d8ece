/*
 * Reads the sprites of one level from a packed .dat resource into a static table and looks them up
 * by file name. loadLevel picks the name list and the file by the same index, so the records in
 * each .dat follow the order of that level's SPRITE_NAMES entry, and each call replaces the
 * previous level's table. For levels 0 and 1, and for level 6 when bubbleScreen is set, it also
 * advances the progress bar of the canvas in Earthquake.bubbleScreen and repaints it.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
*Loads the sprites of each level from the level's .dat resource
*
*/

public class SpriteLoader{
  /**
   * One name list per level index, matching the levels array in loadLevel; a name's position
   * equals its record's position in the .dat file.
   */
  public static String SPRITE_NAMES[][]= {      // Splashscreens and intro
                                            {"kiloosplash.kspr",
                                                "itesplash.kspr",
                                                "introBlink.kspr",
                                                "introBank.kspr",
                                                "introHugo.kspr",
                                                "introBubble.kspr",
                                                "introArrow.kspr",
                                                           },
                                             //       Background
                                            {"earth01.kspr",
                                               "earth02.kspr",
                                               "fireplace.kspr",
                                               "closet.kspr",
                                               "fireplace-static.kspr",
                                               "birdcage.kspr",
                                                    },
                                             //           Running characters
                                             {"Hugorun-A-D.kspr",
                                               "JPrun-A-C.kspr",
                                               "JPrun-C-A.kspr",
                                               "Hugorun-D-A.kspr",
                                                               },
                                             //           Hugo positions
                                             {"Hugopos-1.kspr",
                                               "Hugopos-2.kspr",
                                               "Hugopos-3.kspr",
                                               "Hugopos-4.kspr",
                                                               },
                                             //           Jean-Paul positions
                                             {"JPpos-1.kspr",
                                               "JPpos-2.kspr",
                                               "JPpos-3.kspr",
                                                               },
                                            // Frames and info
                                            {
                                               "JPmask-2.kspr",
                                               "JPmask-3.kspr",
                                               "Hugomask-4.kspr",
                                               "HugoLifeIndicator.kspr",
                                               "JeanPaulLifeIndicator.kspr",
                                               "points.kspr",
                                               "button.kspr",
                                               "ben.kspr",
                                              },
                                            // Furniture
                                            {
                                               "bookcase1.kspr",
                                               "table1.kspr",
                                               "stige.kspr",
                                               "reol.kspr",
                                               "bookcase2.kspr",
                                               "table2.kspr",
                                               "jar1.kspr",
                                               "jar2.kspr",
                                            },
                                          };
  public static String levelSpriteNames[];
  public static Sprite levelSprites[];

  /**
  Read a signed byte value as an unsigned byte value
  @param val Signed byte value to make unsigned
  @return The byte made unsigned
  */

  public static final int toUnsigned(byte val){
    // Maps -128..-1 to 128..255, e.g. -1 gives 255.
    if(val<0) return 256+val;
    else return val;
  }

  /**
  Load the sprites of a level from its .dat file
   @param level Level number to load resources for
   */

  public static void loadLevel(int level){
    levelSprites=null;
    System.gc();
    // level must be 0 to 6; any other value throws ArrayIndexOutOfBoundsException here, before the
    // try.
    levelSpriteNames=SPRITE_NAMES[level];
    levelSprites=new Sprite[levelSpriteNames.length];
    //Read the .dat file, which contains alot of sprites
    String levels[]={"/res/intro.dat", "/res/game1.dat", "/res/game2.dat", "/res/game3.dat", "/res/game4.dat", "/res/game5.dat", "/res/game6.dat"};
    try{
      InputStream in = new String().getClass().getResourceAsStream(levels[level]);
      //handle sprites
      byte[] binBuf=new byte[8];
      int count;
      Sprite obj=null;
      for(int q=0; q<levelSpriteNames.length; q++){
        // The 8-byte record header: byte 3 is 0x11 for a sprite, byte 2 is the frame count, bytes
        // 4-5 and 6-7 are big-endian width and height (0x01 0x02 gives 258).
        int read=in.read(binBuf);
        if(toUnsigned(binBuf[3]) == 0x11){
          count=toUnsigned(binBuf[2]);
          int width=(toUnsigned(binBuf[4]) << 8) + (toUnsigned(binBuf[5]));
          int height=(toUnsigned(binBuf[6]) << 8) + (toUnsigned(binBuf[7]));
          obj = new Sprite();
          obj.frames = new Image[count];
          obj.width=width;
          obj.height=height;
          obj.frameCount=count;
          //tell loadScreen we've allocated another sprite
          if((level==1) || (level==0) || (((level==6) && (Earthquake.bubbleScreen != null)))){
            Earthquake.bubbleScreen.loadProgress+=Earthquake.bubbleScreen.progressStep;
            Earthquake.bubbleScreen.repaint(); //try to repaint
          }
          System.gc();
          System.gc();
          for(int i=0; i<count; i++){
            //build sprite
            int imageSize=(toUnsigned((byte)in.read())<<24) + (toUnsigned((byte)in.read())<<16)
                           + (toUnsigned((byte)in.read())<<8) + toUnsigned((byte)in.read());
            byte[] imageBuf=new byte[imageSize];
            int totalRead=read=0;
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends.
            do{
              read=in.read(imageBuf, totalRead, (imageBuf.length-totalRead));
              totalRead+=read;
            }while((read != -1) && (totalRead < imageBuf.length));
            Image sm = Image.createImage(imageBuf, 0, imageBuf.length);
            obj.frames[i]=sm;
          }
        }
        else System.out.println("Unknown sprite");
        //Add sprite
        levelSprites[q]=obj;
      }
      in.close();
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }

  /**
   *	Get a sprite
   *
   *	@param   name the name of the sprite to get
   *	@return  the sprite
   */

  public static Sprite getSprite(String name){
    int i;
    // Linear search for the exact name in the current level. It returns the shared sprite
    // instance, so a caller's position and frame changes are seen by every other user; it returns
    // null if the name is not in this level.
    for(i=0; i<levelSpriteNames.length; i++){
      if(name.equals(levelSpriteNames[i]))
      break;
    }
    if(i<levelSpriteNames.length) return levelSprites[i];
    return null;
  }

}
