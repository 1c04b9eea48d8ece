/*
 * Builds the game's main menu list together with about, instructions, options and highscore
 * screens, and switches between them on commands; each sub-screen command handled here returns to
 * this list. Selecting entry 0 sets the volatile finished flag, which waitForFinish polls every 50
 * ms, so another thread can block until the player chooses Start. The options list stores the
 * sound choice in RecordCache as 0 (on) or -1 (off) and saves it.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
*The main menu (List)
*/

public class MainMenu extends List implements CommandListener {

		public MIDlet midlet = null;
    public Displayable highscoreScreen = null;
    public Form instructionsForm = null;
    public Form aboutForm = null;
		public List optionsList=null;
    public boolean[] soundFlags={true};
    public volatile boolean finished=false;
    public Command acceptCommand;

    public void commandAction(Command c,Displayable d) {
				if(d==this){
						// Indexes follow the append order in the constructor: Start, Highscore,
						// Instructions, About, Options, Exit.
						final int index = this.getSelectedIndex();
						if (index == 0){
								System.gc();
							  // Releases waitForFinish; the list stays current, so the waiting
							  // thread decides what to show next.
							  finished=true;
						}
						if (index == 1){
								Display.getDisplay(midlet).setCurrent(highscoreScreen);
						}
						else if (index == 2){
								Display.getDisplay(midlet).setCurrent(instructionsForm);
						}
						else if (index == 3){
								Display.getDisplay(midlet).setCurrent(aboutForm);
						}
						else if (index == 4){
								Display.getDisplay(midlet).setCurrent(optionsList);
						}
						else if (index == 5){
								// Clears the display before asking the MIDlet to destroy itself.
								Display.getDisplay(midlet).setCurrent(null);
								Earthquake.instance.destroyApp(true);
						}
				}
				else if(d == highscoreScreen){
						Display.getDisplay(midlet).setCurrent(this);
				}
				else if(d == instructionsForm){
						Display.getDisplay(midlet).setCurrent(this);
				}
				else if(d == aboutForm){
						Display.getDisplay(midlet).setCurrent(this);
				}
				else if(d == optionsList){
						// Copies the checked state of the single Sounds entry into soundFlags[0]
						// before it is stored.
						optionsList.getSelectedFlags(soundFlags);
						//Add to recordstore
						if(soundFlags[0]){
								RecordCache.put("sounds",0);
						}
						else{
								RecordCache.put("sounds",-1);
						}
						RecordCache.saveAll();
						Display.getDisplay(midlet).setCurrent(this);
				}
    }

    public void waitForFinish(){
				// Reset first, so a Start chosen before this call is ignored; the method returns
				// only after the next selection of entry 0.
				finished=false;
				while(!finished){
						try{
								Thread.sleep(50);
						}catch(Exception ex){}
				}
	  }

    public MainMenu(){
        super(Resources.getText("GameName"),Choice.IMPLICIT);
				// Records are loaded before getInt below reads the stored sound setting.
				RecordCache.loadAll();
				highscoreScreen = new HighscoreCanvas(this);
				midlet=Earthquake.instance;
				acceptCommand = new Command(Resources.getText("Accept"), Command.SCREEN, 1);
        this.append(Resources.getText("Start"), null);
        this.append(Resources.getText("Highscore"), null);
        this.append(Resources.getText("Instructions_menu"), null);
        this.append(Resources.getText("About_menu"), null);
				this.append(Resources.getText("Options"), null);
				this.append(Resources.getText("Exit"), null);
        this.addCommand(acceptCommand);
				//Build about form
        aboutForm = new Form(Resources.getText("About_menu"));
				aboutForm.append(Resources.getText("About"));
				aboutForm.addCommand(new Command(Resources.getText("Back"), Command.BACK, 1));
				aboutForm.setCommandListener(this);
				optionsList = new List(Resources.getText("Options"), Choice.MULTIPLE);
				optionsList.append(Resources.getText("Sounds"),null);
				int sounds=RecordCache.getInt("sounds");
				boolean[] flags=new boolean[1];
				// Only a stored 0 checks Sounds; any other value, including -1, leaves it
				// unchecked.
				if(sounds==0) flags[0]=true;
				else flags[0]=false;
				optionsList.setSelectedFlags(flags);
				optionsList.addCommand(new Command(Resources.getText("Back"), Command.BACK, 1));
				optionsList.setCommandListener(this);
				//Create instructions form
        this.instructionsForm = createInstructionsForm();
        this.setCommandListener(this);
    }

    /**
     * commandAction compares against highscoreScreen, so the back command follows the new canvas.
     */
    public void recreateHighscoreScreen(){
				highscoreScreen = new HighscoreCanvas(this);

    }

    private Form createInstructionsForm(){
        Form instructionsForm = new Form(Resources.getText("Instructions_menu"));
				instructionsForm.append(Resources.getText("Instructions"));
				instructionsForm.addCommand(new Command(Resources.getText("Back"), Command.BACK, 1));
				instructionsForm.setCommandListener(this);
        return instructionsForm;
    }

}
