/*
 * Runs the game as a MIDlet. The constructor loads text, high scores, cached records and the two
 * background images, then starts a worker thread whose run method drives the whole session. That
 * thread shows the intro bubble, loads sprite groups 2 and 5, and builds the menu and game
 * screens. It then loops forever through menu, game round and high-score handling. Sprites, key
 * tables, fonts and flags are static so other screens can reach them through the class. On the
 * event thread, commandAction ends the name-entry wait by setting the volatile nameEntered flag.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Earthquake extends MIDlet implements Runnable,CommandListener
{
	/**
	 * Set in the constructor, so it stays null until the MIDlet has been created.
	 */
	public static Earthquake instance;
	public static IntroCanvas bubbleScreen;
	public MainMenu menuScreen;
	public GameView gameScreen;
	public Thread loopThread;

  public static Image topBackground;
  public static Image bottomBackground;
  public static final int screenWidth = 176;
  public static final int screenHeight = 208;

  public HighScores highScores;
  public static boolean soundsOn;
  public static boolean roundStarted;
  public static boolean painting;
    public volatile boolean nameEntered = false;
    public Command acceptCommand;

	public static Sprite[] earthSprites = new Sprite[2];
	public static Sprite[] furnitureSprites = new Sprite[11];
	public static Sprite fireplaceSprite;
	public static Sprite[] hugoRunSprites = new Sprite[2];
	public static Sprite[] jpRunSprites = new Sprite[2];
	public static Sprite[] hugoPosSprites = new Sprite[4];
	public static Sprite[] jpPosSprites = new Sprite[3];
	public static Sprite[] maskSprites = new Sprite[3];
    public static Sprite[] lifeIndicatorSprites = new Sprite[2];
    public static Sprite pointsSprite;
	/**
	 * Key code tables tested with contains; a table may list more than one code so that one action
	 * answers to several keys.
	 */
	public static int[] hugoRunKeys = new int[] {52,-3};
	public static int[] jpRunKeys = new int[] {54,-4};
	public static int[] hugoPosKeys = new int[] {50,-1};
	public static int[] jpPosKeys = new int[] {56,-2};
	public static int[] maskKeys = new int[] {53,53};
	public static int[] hugoFrameKeys = new int[] {-6};
	public static int[] jpFrameKeys = new int[] {-7};

    public static Sprite buttonSprite;
    public static Sprite benSprite;


	/**
	 * Linear scan that returns true on the first match and false for an empty array, so repeated
	 * codes in a table are harmless.
	 */
	public static boolean contains(int key,int[] array)
	{
		for (int i=0;i<array.length;i++)
			if (array[i]==key)
				return true;
		return false;


	}
	public static long now()
	{
		return System.currentTimeMillis();
	}
	public void destroyApp(boolean unconditional)
	{


		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
	}

	public void pauseApp()
	{
		notifyPaused();
	}
	/**
	 * Resources.load has to run first because HighScores builds its default names from
	 * Resources.getText when that class is first used on the next line. A failed image load is
	 * swallowed and leaves that background null. The loop thread is started here, before startApp
	 * shows the intro screen.
	 */
	public Earthquake()
	{
		Resources.load();
        highScores = new HighScores();
		instance = this;
		RecordCache.loadAll();
		try
		{
			topBackground = Image.createImage("/res/baggrund-top.png");
            bottomBackground = Image.createImage("/res/baggrund-bund.png");
	        System.gc();
            System.gc();
		} catch (Exception e)
		{
        }
		bubbleScreen= new IntroCanvas(true);
		loopThread = new Thread(this);
		loopThread.start();
	}
	/**
	 * Each level value selects one group of sprites, and every branch calls SpriteLoader.loadLevel
	 * before fetching names from it. The System.gc calls between groups free memory before the
	 * next load. Values other than 1 to 5 load nothing.
	 */
	public static void loadSprites(int level)
	{
		if (level==1)
		{
            SpriteLoader.loadLevel(1);
			earthSprites[0] = SpriteLoader.getSprite("earth01.kspr");
			earthSprites[1] = SpriteLoader.getSprite("earth02.kspr");

			fireplaceSprite = SpriteLoader.getSprite("fireplace-static.kspr");

			fireplaceSprite.setPosition(115,50);

			furnitureSprites[0] = SpriteLoader.getSprite("closet.kspr");
			furnitureSprites[0].setPosition(53+23,33+22);
			furnitureSprites[1] = SpriteLoader.getSprite("fireplace.kspr");
			furnitureSprites[1].setPosition(119,97);
			furnitureSprites[2] = SpriteLoader.getSprite("birdcage.kspr");
			furnitureSprites[2].setPosition(120,20);

			System.gc();
            System.gc();


            // Level 1 also pulls from group 6, which fills furniture slots 3 to 10 after slots 0
            // to 2 came from group 1.
            SpriteLoader.loadLevel(6);

			furnitureSprites[3] = SpriteLoader.getSprite("bookcase1.kspr");
			furnitureSprites[3].setPosition(22+3,33+13);
			furnitureSprites[4] = SpriteLoader.getSprite("bookcase2.kspr");
			furnitureSprites[4].setPosition(3+3,33+35);
			furnitureSprites[5] = SpriteLoader.getSprite("jar1.kspr");
			furnitureSprites[5].setPosition(15,138);
			furnitureSprites[6] = SpriteLoader.getSprite("jar2.kspr");
			furnitureSprites[6].setPosition(118,134);
			furnitureSprites[7] = SpriteLoader.getSprite("table1.kspr");
			furnitureSprites[7].setPosition(15,160);
            furnitureSprites[8] = SpriteLoader.getSprite("stige.kspr");
            furnitureSprites[8].setPosition(3+3,33+28);
			furnitureSprites[9] = SpriteLoader.getSprite("reol.kspr");
			furnitureSprites[9].setPosition(0,63);
			furnitureSprites[10] = SpriteLoader.getSprite("table2.kspr");
			furnitureSprites[10].setPosition(125,157);
			System.gc();
		}
		if (level==2)
		{
			SpriteLoader.loadLevel(2);
			hugoRunSprites[1] = SpriteLoader.getSprite("Hugorun-A-D.kspr");
			hugoRunSprites[0] = SpriteLoader.getSprite("Hugorun-D-A.kspr");
			jpRunSprites[1] = SpriteLoader.getSprite("JPrun-A-C.kspr");
			jpRunSprites[0] = SpriteLoader.getSprite("JPrun-C-A.kspr");
			System.gc();
            System.gc();
        }
		if (level==3)
		{
			SpriteLoader.loadLevel(3);
			for (int i=0;i<4;i++)
				hugoPosSprites[i] = SpriteLoader.getSprite("Hugopos-"+(i+1)+".kspr");
			System.gc();
            System.gc();
        }
		if (level==4)
		{
			SpriteLoader.loadLevel(4);
			for (int i=0;i<3;i++)
				jpPosSprites[i] = SpriteLoader.getSprite("JPpos-"+(i+1)+".kspr");
			System.gc();
            System.gc();
        }
		if (level==5)
		{
			SpriteLoader.loadLevel(5);
			maskSprites[0] = SpriteLoader.getSprite("JPmask-2.kspr");
			maskSprites[1] = SpriteLoader.getSprite("JPmask-3.kspr");
			maskSprites[2] = SpriteLoader.getSprite("Hugomask-4.kspr");
            lifeIndicatorSprites[0] = SpriteLoader.getSprite("HugoLifeIndicator.kspr");
            lifeIndicatorSprites[1] = SpriteLoader.getSprite("JeanPaulLifeIndicator.kspr");
            pointsSprite = SpriteLoader.getSprite("points.kspr");
            buttonSprite = SpriteLoader.getSprite("button.kspr");
            benSprite = SpriteLoader.getSprite("ben.kspr");
            benSprite.setPosition(93+9,177+8);
			System.gc();
            System.gc();
        }
	}
	public void startApp()
	{
		Display.getDisplay(this).setCurrent(bubbleScreen);
	}
	public void run()
	{
		bubbleScreen.showText(Resources.getText("IntroBubbleText"),true);
		bubbleScreen.release();
        System.gc();
		// Only groups 2 and 5 are loaded at start; groups 1, 3 and 4 are not loaded in this
		// method.
		loadSprites(2);
		System.gc();
		loadSprites(5);
        System.gc();
		menuScreen = new MainMenu();

        System.gc();
		gameScreen = new GameView();
        System.gc();
		// The bubble screen and game view are linked in both directions once, before the loop, and
		// the same pair is reused by every round.
		bubbleScreen.setParent(gameScreen);
		gameScreen.setDelegate(bubbleScreen);
		for (;;)
		{
            System.gc();
			Display.getDisplay(this).setCurrent(menuScreen);
			// Blocks this thread until the menu finishes; the sound choice is then taken from the
			// menu's first sound flag.
			menuScreen.waitForFinish();
            System.gc();
			soundsOn=menuScreen.soundFlags[0];
			roundStarted=false;
			bubbleScreen.setRepaintOnParent(true);
			Display.getDisplay(this).setCurrent(gameScreen);
			gameScreen.runLoop();
            // The score is read before stopGame. The game view stays suspended while the
            // high-score bubble and forms are shown, until setSuspended(false) at the end of each
            // pass.
            int playerScore = gameScreen.getScore();
			gameScreen.stopGame();
            System.gc();
            System.gc();
			bubbleScreen.reset();
			bubbleScreen.setRepaintOnParent(true);
            gameScreen.setSuspended(true);
            // Check if player has qualified for highscore
            if (highScores.qualifiesForHighScore(playerScore))
            {
            	bubbleScreen.showText(Resources.getText("HighscoreWonBubbleText"),false);

                // Enter name
                Form nameEntryForm = new Form(Resources.getText("Highscore"));
                // The limit of 8 characters matches the eight name bytes HighScores writes per
                // record.
                TextField nameField = new TextField(Resources.getText("EnterName"),"",8,0);
                nameEntryForm.append(nameField);

   Display.getDisplay(this).setCurrent(nameEntryForm);
                 // The listener does not check which command fired, so any command on this form
                 // sets nameEntered.
                 nameEntryForm.setCommandListener(this);
                 acceptCommand = new Command(Resources.getText("Accept"), Command.SCREEN, 0);
                 nameEntryForm.addCommand(acceptCommand);
                 // Cleared before the wait so a flag left from an earlier round cannot end it at
                 // once. Because the field is volatile, this thread sees the write that
                 // commandAction makes on the event thread.
                 nameEntered = false;
                 // Wait until the name has been confirmed
                 while (!nameEntered)
                 {
                 }

                // The please-wait form stays up while the new entry is sorted in and the record
                // store is rewritten.
                Form pleaseWaitForm = new Form(Resources.getText("Highscore"));
                pleaseWaitForm.append(Resources.getText("PleaseWait"));
                Display.getDisplay(this).setCurrent(pleaseWaitForm);
                highScores.addHighScore(nameField.getString(),playerScore);
                highScores.saveRecords();
            }
            else
            	bubbleScreen.showText(Resources.getText("HighscoreLostBubbleText"),false);
            gameScreen.setSuspended(false);
		}
	}
	/**
	 * Looks up the font again on each call; the plain and bold versions differ only in style, and
	 * both use the small system face.
	 */
	public static Font getFont()
	{
		return Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	}
	public static Font getBoldFont()
	{
		return Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
	}

	/**
	 * Runs on the UI thread and releases the busy wait in run.
	 */
	public void commandAction(Command command, Displayable form){
			nameEntered = true;
    }

}
