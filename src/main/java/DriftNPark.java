/*
 * Runs the game's lifecycle and all of its menu navigation. Screens are integer IDs whose decimal
 * digits encode the path through the menus, so choosing item k on screen s leads to s * 10 + k,
 * and Back leads to s / 10. showScreen is the single dispatcher: it builds menus through
 * buildMenu, makes the shared menu canvas, TextScreen or PlayScreen current, and records the ID in
 * screenId. commandAction then reads screenId to turn the next selection into the next ID.
 * Settings and scores live in the SaveData object loaded at start-up and saved in destroyApp.
 * Start-up and exit each hand a configuration table to VservManager only once, guarded by static
 * flags.
 */
import com.samsung.util.AudioClip;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class DriftNPark extends MIDlet implements CommandListener {
    public Display display;
    public PlayScreen playScreen;
    GameScreen splashScreen;
    SaveData game;
    /**
     * ID of the screen now shown. commandAction multiplies it by ten and adds the chosen index to
     * go forward, and divides it by ten to go back. Some views store a different ID than the one
     * they were shown with: a chosen level stores 120, so Back returns to Levels (12).
     */
    int screenId;
    
    /**
     * Whether the root menu starts with a Resume item. When it is false, commandAction shifts
     * every root index up by one, so each item still maps to the same ID.
     */
    boolean resumeAvailable;
    /**
     * Each child ID is its parent's ID times ten plus its item index. For example, Info (13) item
     * 1 is Help (131), and Help's item 2 is Keys (1312).
     */
    public static final int VIEW_NONE = 0;
    public static final int VIEW_MENU_ROOT = 1;
    public static final int VIEW_MENU_INFO = 13;
    static final int VIEW_MENU_LEVELS = 12;
    static final int VIEW_MENU_HELP = 15;
    static final int VIEW_HELP = 131;
    static final int VIEW_ABOUT_US = 132;
    static final int VIEW_HELP_THEME = 1310;
    static final int VIEW_HELP_STRATEGY = 1311;
    static final int VIEW_HELP_KEYS = 1312;
    static final int VIEW_HELP_SCORING = 1313;
    static final int VIEW_MENU_SETTINGS = 14;

 static final int VIEW_SETTINGS_RESET = 142;
 static final int VIEW_SETTINGS_MODE = 141;

    static final int VIEW_HIGHSCORE = 130;
    static final int VIEW_DISCLAIMER = 133;
    /**
     * Shares the value 0 with VIEW_NONE, so Back from the root menu (1 / 10 = 0) lands on the
     * splash screen.
     */
    static final int VIEW_PRESENTS = 0;
    static final int VIEW_SOUNDTOGGLED = 140;
    
    static final int VIEW_GAME_SELECTED_LEVEL = 120;
    static final int VIEW_GAME_NEW = 11;
    static final int VIEW_GAME_RESUME = 110;
    /**
     * Reached from root index 0 when Resume is listed (1 * 10 + 0).
     */
    public static final int VIEW_NEXTLEVEL = 10;
   
    /**
     * Indexed by sound number minus one, so sound 5 (SND_COUNTDOWN) plays the fifth entry.
     */
    String[] soundFiles;
    AudioClip clip;

    /**
     * One canvas is reused for every menu and cleared and refilled in place. It is set to null
     * whenever play starts, and only the root case of buildMenu creates it again.
     */
    LevelMenuCanvas menuList;
    
    Command okCommand, backCommand, exitCommand, selectCommand, proceedCommand;
    TextScreen textScreen;
    /**
     * When set, Back or OK on a text page returns straight to playScreen instead of going up the
     * menu tree.
     */
    boolean returnToGame;
    
    static final int SND_NONE = -1;
    static final int SND_COUNTDOWN = 5;
    /**
     * Last sound requested. playSound ignores a request equal to it, and stopSound does not clear
     * it.
     */
    int currentSound;

    /**
     * Static, so the two flags below make each VservManager configuration run only on the first
     * startApp or destroyApp call.
     */
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isStartInstanceRunning=false;
    static boolean isEndInstanceRunning=false;
    
     
    /**
     * Returns from play to the root menu and offers Resume only when game.newGame is true.
     */
    public final void resumeMenu() {
      resumeAvailable = game.newGame;
      showScreen(DriftNPark.VIEW_MENU_ROOT);
    }
    
    /**
     * Refills menuList for the given view. showScreen only makes the list current, so this must
     * run first. Only the root case creates the canvas; every other case needs it to exist
     * already.
     */
    final void buildMenu(int view) {
      int i;
        switch (view) {
          case VIEW_MENU_ROOT:
            if (menuList == null) {
                menuList = new LevelMenuCanvas(this, "Menu");
                menuList.setCommandListener( this );
            }
            // The count is read once, because each removeItem(0) shrinks the list. The same
            // clear-then-refill pattern repeats in every menu case.
            int n = menuList.getItemCount();
            for (i = 0; i < n; i++) {
                menuList.removeItem(0);
            }
            menuList.setTitle("Drift N Park");
            try {
              // When Resume is present it takes index 0 and pushes New Game to index 1, which
              // matches the shift that commandAction applies.
              if(resumeAvailable) menuList.addItem("Resume");
                menuList.addItem("New Game");
                menuList.addItem("Levels");
                menuList.addItem("Info");
                menuList.addItem("Settings");
            } catch (Exception ex) {
            }
            // The root menu offers Exit, whereas the submenus offer Back.
            menuList.removeCommand(backCommand);
            menuList.addCommand(exitCommand);
            break;
          case VIEW_MENU_LEVELS:int n1 = menuList.getItemCount();
              for (i = 0; i < n1; i++) {
                  menuList.removeItem(0);
              }
              menuList.setTitle("Levels");
              try {
                  i = 1;
                  // Twenty items. In commandAction, indexes 0-9 map to IDs 120-129 and indexes
                  // 10-19 map to 1210-1219.
                  while (i <= 20) {
                      menuList.addItem("Level " + i);
                      i++;
                  }
              }
              catch (Exception ex) {
              }
              menuList.removeCommand(exitCommand);
              menuList.addCommand(backCommand);
              break;
          case VIEW_MENU_INFO:
            int n2 = menuList.getItemCount();
            for (i = 0; i < n2; i++) {
                menuList.removeItem(0);
            }
            menuList.setTitle("Info");
            try {
                menuList.addItem("High Scores");
                menuList.addItem("Help");
                menuList.addItem("About Us");
                menuList.addItem("Disclaimer");
            }
            catch (Exception ex) {
            }
            menuList.removeCommand(exitCommand);
            menuList.addCommand(backCommand);
            break;
          case VIEW_MENU_SETTINGS:
            int n6 = menuList.getItemCount();
            for (i = 0; i < n6; i++) {
              menuList.removeItem(0);
            }
            menuList.setTitle("Settings");
            try {
              // The label names the action, so Sound-On is offered while sound is off.
              if (!game.soundEnabled) menuList.addItemWithImage("Sound-On", null);
              else menuList.addItemWithImage("Sound-Off", null);
                  menuList.addItem("Modes");
                  menuList.addItem("Reset Scores");
            }
            catch (Exception ex) {
            }
            menuList.removeCommand(exitCommand);
            menuList.addCommand(backCommand);
            break;
      case VIEW_SETTINGS_RESET:
        buildMenu(VIEW_SETTINGS_RESET);
          break;
          case VIEW_MENU_HELP:
            int n3 = menuList.getItemCount();
            for (i = 0; i < n3; i++) {
              menuList.removeItem(0);
            }
            menuList.setTitle("Help");
            try {
              menuList.addItem("Theme");
              menuList.addItem("Strategy");
              menuList.addItem("Keys");
              menuList.addItem("Scoring");
            }
            catch (Exception ex) {
            }
            menuList.removeCommand(exitCommand);
            menuList.addCommand(backCommand);
            break;
      // Flips only the in-memory flag and rebuilds Settings so the label changes. It is written by
      // saveSettings on the next entry to Settings from the root, or by saveAll in destroyApp.
      case VIEW_SOUNDTOGGLED:
        game.soundEnabled = !game.soundEnabled;
        buildMenu(VIEW_MENU_SETTINGS);
        break;
      case VIEW_SETTINGS_MODE:
    int n5 = menuList.getItemCount();
            for (i = 0; i < n5; i++) {
              menuList.removeItem(0);
            }
            menuList.setTitle("Modes");
            try {
                  menuList.addItem("Normal");
                  menuList.addItem("Hard");
            }
            catch (Exception ex) {
            }
            // The current mode is preselected. In Hard mode the method returns here with cursorRow
            // on row 1, skipping the shared tail below.
            if( game.normalMode )
      {
      menuList.setSelectedIndex(0, true);
        menuList.removeCommand(exitCommand);
            menuList.addCommand(backCommand);
      } else {
        menuList.setSelectedIndex(1, true);
        menuList.cursorRow = 1;
        menuList.launching = false;
            menuList.busy=false;
        return;
      }
      break;
    }
        // Shared tail for every case that breaks. It adds Select, puts cursorRow back on row 0 and
        // clears launching and busy, so each rebuilt menu starts from its first row.
        menuList.addCommand(selectCommand);
        menuList.launching = false;
        menuList.cursorRow = 0;
        menuList.busy = false;
    }


    /**
     * Shows the screen for a view and records screenId. Views not listed fall to default and
     * change nothing.
     */
    public final void showScreen(int view) {
      switch (view) {
        case VIEW_PRESENTS:
          display.setCurrent(splashScreen);
          screenId = VIEW_PRESENTS;
          break;

        case VIEW_MENU_ROOT:
        case VIEW_MENU_LEVELS:
        case VIEW_MENU_INFO:
        case VIEW_MENU_SETTINGS:
        case VIEW_SOUNDTOGGLED:
        case VIEW_SETTINGS_MODE:
          buildMenu(view);
          // The root and the two-digit submenus (12, 14) select their first item. Info and
          // three-digit views such as 141 keep the selection that buildMenu left, so the Modes
          // menu keeps the current mode highlighted.
          if (view == VIEW_MENU_ROOT) {
            display.setCurrent(menuList);
            menuList.setSelectedIndex(0, true);
          } else if (view != VIEW_MENU_INFO && view / 100 == 0) {
            display.setCurrent(menuList);
            menuList.setSelectedIndex(0, true);
          } else {
            display.setCurrent(menuList);
          }
          screenId = view;
          // toggling the sound stays on the settings menu
          if (screenId == VIEW_SOUNDTOGGLED) screenId = VIEW_MENU_SETTINGS;
          break;

        // Play views drop their references to the menu and text canvases, then reuse the single
        // PlayScreen or create it.
        case VIEW_NEXTLEVEL:
          if (playScreen == null) {
            playScreen = new PlayScreen(this,game);
          }
          menuList = null;
          textScreen = null;
          // Resume keeps the current level through reset(), whereas a new game starts at level 1.
          playScreen.reset();
          display.setCurrent(playScreen);
          screenId = VIEW_NEXTLEVEL;
          break;
        case VIEW_GAME_NEW:
          if (playScreen == null) {playScreen = new PlayScreen(this,game);}
          menuList = null;
          textScreen = null;
          playScreen.setLevel(1);
          display.setCurrent(playScreen);
          screenId = VIEW_GAME_NEW;
          break;
        // Starts at level 1 like a new game and records the same ID.
        case VIEW_GAME_RESUME:
          if (playScreen == null) {playScreen = new PlayScreen(this,game);}
          menuList = null;
          textScreen = null;
          playScreen.setLevel(1);
          display.setCurrent(playScreen);
          screenId = VIEW_GAME_NEW;
          break;
        // Level IDs come from two ranges: 120-129 from list indexes 0-9, and 1210-1219 from
        // indexes 10-19.
        case VIEW_GAME_SELECTED_LEVEL:
      case VIEW_GAME_SELECTED_LEVEL+1:
      case VIEW_GAME_SELECTED_LEVEL+2:
      case VIEW_GAME_SELECTED_LEVEL+3:
      case VIEW_GAME_SELECTED_LEVEL+4:
      case VIEW_GAME_SELECTED_LEVEL+5:
      case VIEW_GAME_SELECTED_LEVEL+6:
      case VIEW_GAME_SELECTED_LEVEL+7:
      case VIEW_GAME_SELECTED_LEVEL+8:
      case VIEW_GAME_SELECTED_LEVEL+9:
    case 1210:
      case 1211:
        case 1212:
        case 1213:
        case 1214:
          case 1215:
          case 1216:
          case 1217:
          case 1218:
          case 1219:
          // Both ranges map to the level number. For example, 125 gives (5 % 120) + 1 = 6, and
          // 1212 gives (1092 % 120) + 1 = 13, which is Level 13 at list index 12.
          int level = ((view  - VIEW_GAME_SELECTED_LEVEL ) % VIEW_GAME_SELECTED_LEVEL) +1;
          if (playScreen == null) { playScreen = new PlayScreen(this,game); };
            menuList = null;
          textScreen = null;
      playScreen.setLevel( level );
          display.setCurrent(playScreen);
          // Stored as 120 for every level, so Back (120 / 10) returns to the Levels menu.
          screenId = VIEW_GAME_SELECTED_LEVEL;
          break;
          // No text is set here, because TextScreen draws the score table itself when it sees this
          // title.
          case VIEW_HIGHSCORE:
            if (textScreen == null) {
              textScreen = new TextScreen(this, "High scores");
              textScreen.setCommandListener(this);
            }
            textScreen.setTitle("High Scores");
            textScreen.addCommand(okCommand);
            display.setCurrent(textScreen);
            screenId = VIEW_HIGHSCORE;
            break;
          // Help is a menu rather than a text page. Storing 131 makes its items map to 1310-1313.
          case VIEW_HELP:
            buildMenu(VIEW_MENU_HELP);
            display.setCurrent(menuList);
            menuList.setSelectedIndex(0, true);
            screenId = VIEW_HELP;
            break;
          case VIEW_ABOUT_US:
            if (textScreen == null) {textScreen = new TextScreen(this, "High scores");textScreen.setCommandListener(this);}
            textScreen.setTitle("About Us");
          textScreen.setText("Copyright 2007. Example Soft Co. Sampletown.");
          textScreen.addCommand(okCommand);
          display.setCurrent(textScreen);
          screenId = VIEW_ABOUT_US;
          break;

          case VIEW_DISCLAIMER:
            if (textScreen == null) {
              textScreen = new TextScreen(this, "High scores");
              textScreen.setCommandListener(this);
            }
            textScreen.setTitle("Disclaimer");
            textScreen.setText("By running this application, you do acknowledge that you have read and accepted this disclaimer. Developed with the sole aim to entertain, our gaming applications are exclusively inventive and creative endeavors of ours. Any resemblance with our applications should be considered as merely coincidental and unintentional.");
            textScreen.addCommand(okCommand);
            display.setCurrent(textScreen);
            screenId = VIEW_ABOUT_US;
            break;

      // Settings is rebuilt while the splash screen is current. screenId becomes 14, so the next
      // selection or Back is read as coming from Settings.
      case VIEW_SETTINGS_RESET:
        splashScreen.resetMenuShown = true;
        display.setCurrent(splashScreen);
    screenId = VIEW_MENU_SETTINGS;
        buildMenu(screenId);
        menuList.setSelectedIndex(0, true);
        break;

    // Each help page removes Proceed and adds OK, so OK or Back returns to Help through screenId /
    // 10.
    case VIEW_HELP_THEME:
          if (textScreen == null) {textScreen = new TextScreen(this, "High scores");textScreen.setCommandListener(this); }
          textScreen.setTitle("Theme");
          textScreen.setText("Drift N Park your car! Show your agility! Enjoy the fun and thrill while moving your car strategically. But, beware smashing into the other cars and barriers that block your way. Park your car moving through different genre of puzzles within the given time to prove yourself. Show others how to Drift N Park!");
          textScreen.removeCommand(proceedCommand);
              textScreen.addCommand(okCommand);
          display.setCurrent(textScreen);
          screenId = VIEW_HELP_THEME;
        break;

        case VIEW_HELP_STRATEGY:
        if (textScreen == null) {textScreen = new TextScreen(this, "High scores");textScreen.setCommandListener(this); }
        textScreen.setTitle("Strategy");
        textScreen.setText("Two Modes: Normal and Hard\nTime Limit: 60 Sec in each level (Normal Mode)\nTime Limit: 45 Sec in each level (Hard Mode)\nLife lines: \nThere would be 5 lives given in the game(In each Mode). Smashing on to the hurdles for each time reduces one life.\nGame Over: \nGame gets over when lives are exhausted or when time lapses.");
        textScreen.removeCommand(proceedCommand);
            textScreen.addCommand(okCommand);
        display.setCurrent(textScreen);
        screenId = VIEW_HELP_STRATEGY;
      break;

        case VIEW_HELP_KEYS:
            if (textScreen == null) {textScreen = new TextScreen(this, "High scores");textScreen.setCommandListener(this); }
            textScreen.setTitle("Keys");
            textScreen.setText("To move the car: Up/Down/Left/Right Arrow Keys or Keys 2/8/4/6");
            textScreen.removeCommand(proceedCommand);
                textScreen.addCommand(okCommand);
            display.setCurrent(textScreen);
            screenId = VIEW_HELP_SCORING;
            break;

        case VIEW_HELP_SCORING:
            if (textScreen == null) {textScreen = new TextScreen(this, "High scores");textScreen.setCommandListener(this); }
            textScreen.setTitle("Scoring");
            textScreen.setText("Remaining time multiplied by10 (Normal Mode)\nRemaining time multiplied by20 (Hard Mode)\nReset the High Score in both the modes.");
            textScreen.removeCommand(proceedCommand);
                textScreen.addCommand(okCommand);
            display.setCurrent(textScreen);
            screenId = VIEW_HELP_KEYS;
          break;
      // Reached from Modes (141) as 1410 or 1411. Changing mode clears game.newGame so that Resume
      // disappears. Picking Hard while in Normal sets it false, while reselecting the current mode
      // leaves it unchanged.
      case VIEW_SETTINGS_MODE * 10:
      case VIEW_SETTINGS_MODE * 10 + 1:
        screenId =VIEW_MENU_SETTINGS;
           if( menuList.getSelectedIndex() == 0 )
           {
             if( !game.normalMode ) game.newGame =false;
             game.normalMode  = true;
           } else
           {
             if ( game.normalMode ) game.newGame =false;
             game.normalMode = false;

          }

        resumeAvailable = game.newGame;
           buildMenu(screenId);
          display.setCurrent(menuList);
          menuList.setSelectedIndex(0, true);
            break;
            default:
          break;
      }
    }

    protected final void startMainApp() {
    }

    /**
     * Pauses play only when game.modified is false, and relies on playScreen having been created.
     */
    protected final void pauseMainApp() {
      if ( !game.modified ) playScreen.pause();
    }

    /**
     * Clears game.newGame before saveAll, so the state is written with no game in progress. It
     * then runs the end-of-app VservManager display, once only, guarded by isEndInstanceRunning.
     */
    protected final void destroyApp(boolean unconditional) {
      game.newGame = false;
      try {Thread.sleep(50);} catch (Exception ex) {}
      game.saveAll();
  vservMidlet = this;
      if (isEndInstanceRunning) {
        return;
      }
      isEndInstanceRunning = true;
    // Same keys as the start-up table, but with the end template.
    configHashTable = new Hashtable();
    configHashTable.put("staticAdOnlyOnFailure", "false");
  configHashTable.put("zoneId", "YOUR_ZONE_ID");
  configHashTable.put("viewMandatory", "true");
  configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
  configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90" );
  configHashTable.put("staticAdPosition", "0");
  configHashTable.put("staticAdTemplate", "staticAd_end.txt");
  configHashTable.put("showAds", "true");  
  VservManager vservManager = new VservManager(vservMidlet, configHashTable);
      vservManager.showAtEnd();
    }

    /**
     * Every canvas draws its own title and soft-key labels, so each one takes the whole screen.
     */
    final void attachCanvas(Canvas c) {
      c.setFullScreenMode(true);
    }

    /**
     * Turns a command into the next screen ID. Selections go to screenId * 10 + index, Back and OK
     * go to screenId / 10, and Exit runs destroyApp.
     */
    public final void commandAction(Command c, Displayable d) {
      if (c == okCommand) textScreen.removeCommand(okCommand);
        if (c == List.SELECT_COMMAND || c == selectCommand || c == proceedCommand) {
            int selection;
          // Single-digit IDs are the root menu. Without Resume the index is shifted up by one, so
          // New Game (index 0) becomes 1 and leads to 11. Choosing Settings (4) saves the settings
          // first.
          if (screenId/10 == VIEW_NONE) {
                // remove 1 index for no resume
                selection = menuList.getSelectedIndex();
                if(!resumeAvailable) selection++;
                if( selection == 4 ) game.saveSettings();
            } else if(screenId/100 == VIEW_NONE) selection = menuList.getSelectedIndex();
          else {
            selection = menuList.getSelectedIndex(); 
            }
            // Only the 20-item Levels list yields indexes of 10 or more. For example, index 12
            // gives 12 * 10 + 1 = 121, times 10 = 1210, plus 2 = 1212.
            if (selection >= 10 ) {
              int scrId = screenId * 10 + 1;
              scrId *= 10;
              scrId += selection % 10;
              showScreen(scrId);
              return;
            }
            showScreen(screenId * 10 + selection);
        } else if (c == backCommand || c == okCommand) {
          // A text page opened during play goes straight back to the game and clears the text
          // screen's closing flag.
          if ( returnToGame ) {
            display.setCurrent(playScreen);
            screenId = VIEW_GAME_NEW;
            returnToGame = false;
            textScreen.closing = false;
            return;
          }
          // From the root (1) this goes to 0, the splash screen.
          showScreen(screenId / 10);
        } else if (c == exitCommand) {
            destroyApp(true);
        }
    }


    /**
     * soundToPlay is a 1-based index into soundFiles. The method does nothing when sound is off or
     * the same sound was the last one requested. Otherwise it stops the old clip and creates a new
     * one, since stopSound leaves clip null.
     */
    public final void playSound(int soundToPlay) {
    System.out.println("PlaySound file " + (soundToPlay - 1));
        if (!game.soundEnabled) return;
        if ( currentSound == soundToPlay) return;
      try {
          stopSound();
          if (clip == null) clip = new AudioClip(0, "/sound/" + soundFiles[soundToPlay - 1]);
    clip.play(0,3);

      }
      catch (Exception ex) {ex.printStackTrace();
      }
      // Recorded even when loading or playing failed, so that sound is not retried until a
      // different one is requested.
      currentSound = soundToPlay;
    }

 
    /**
     * Stops and releases the clip, then calls System.gc before a new clip is loaded. Any error
     * while stopping is ignored.
     */
    final void stopSound() {
      try {
        if (clip != null ) {
          clip.stop();
          clip = null;
          System.gc();
        }
      } catch (Exception ex) {}
    }

    /**
     * Forwards the pause only while VservManager.startMainApp is true, the same flag that startApp
     * checks.
     */
    protected final void pauseApp() {
    if(!VservManager.startMainApp) return;
    pauseMainApp();
  }

  /**
   * Sets up the commands, sound table, display and loaded SaveData, then shows the splash screen.
   * Other methods read these fields, so this must run before any other screen is shown.
   */
  public void constructorMainApp () {
     resumeAvailable = false;
     // Five entries, for sounds 1 to 5.
     soundFiles = new String[] {"Sound1.mmf",   	 
    						  "Sound1.mmf",   	                   							  
    						  "Sound2.mmf",   	                   							  
    						  "Sound2.mmf",   	                   							  
    						  "Sound4.mmf",
    };

    okCommand = new Command("OK", Command.OK, 2);
    backCommand = new Command("Back", Command.CANCEL, 1);
    exitCommand = new Command("Exit ", Command.CANCEL, 2);
    selectCommand = new Command("Select", Command.OK, 1);
    proceedCommand = new Command("Proceed", Command.OK, 1);
    textScreen = null;
    returnToGame = false;
    currentSound = SND_NONE;

    display = Display.getDisplay(this);
    // Loads the saved settings and scores before any screen reads them.
    game = new SaveData();
      game.load();       
      splashScreen = new GameScreen(this );
      splashScreen.addCommand(okCommand);
      showScreen(VIEW_PRESENTS);
  }
  /**
   * While VservManager.startMainApp is false, the first call hands a start-up configuration to
   * VservManager and any later call returns at once. Once the flag is set, it calls the empty
   * startMainApp hook instead.
   */
  protected void startApp() {
    if(VservManager.startMainApp){
    startMainApp();
    return;
    }
    if(isStartInstanceRunning) {
      return;
    }
    isStartInstanceRunning = true;
    configHashTable = new Hashtable();
    configHashTable.put("staticAdOnlyOnFailure", "false");
    configHashTable.put("staticAdTemplate","staticAd_start.txt");
    configHashTable.put("zoneId", "YOUR_ZONE_ID");
    configHashTable.put("viewMandatory", "true");
    configHashTable.put("staticAdPosition", "0");
    configHashTable.put("staticAdResource",
                        "Your_Resource_Name.Extention");
    configHashTable.put("supportedScreens",
                        "352x288|300x250|216x162|168x126|120x90");
    configHashTable.put("showAds", "true");
    VservManager vservManager = new VservManager(this, configHashTable);
    vservManager.showAtStart();
    return;
  }

}
