/*
 * Drives the menus through the headless phone as a user would: the root menu and its sub-menus,
 * level locking, the high-score, help and about texts, the sound, mode and reset settings, and
 * saving to the record store. Every test shares one running MIDlet and its SaveData, so tests that
 * switch to hard mode set normal mode back themselves. Most start from Phone.menu, with no game in
 * progress.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest {
    /**
     * Phone.app starts the MIDlet only once per JVM, so every test here gets the same app with the
     * same save data.
     */
    private final DriftNPark app = Phone.app();

    /**
     * Fails unless the text screen is the one on display, then hands it back for reading.
     */
    private TextScreen textScreen() {
        assertSame(app.textScreen, Phone.current());
        return app.textScreen;
    }

    @Test
    public void mainMenuOpensAMenuAndBackReturnsAndIdleShowsTheAttractScreen() {
        // Phone.menu clears newGame, so the root has four items and no Resume.
        LevelMenuCanvas menu = Phone.menu();
        assertEquals(4, menu.getItemCount());
        Phone.choose(2);
        assertEquals(DriftNPark.VIEW_MENU_INFO, app.screenId);
        assertEquals(4, app.menuList.getItemCount());
        Phone.press(Canvas.KEY_POUND);
        assertEquals(DriftNPark.VIEW_MENU_ROOT, app.screenId);

        // Moving the last input 20 seconds back makes the menu see that long an idle spell, so it
        // turns to the attract screen without the test having to wait.
        long idle = (Long) Phone.field(menu, "lastInputTime");
        Phone.setField(menu, "lastInputTime", idle - 20000);
        Phone.waitFor("the attract screen", () -> (Boolean) Phone.field(menu, "splashMode"));
        // Any key ends the attract screen and leaves the root menu where it was.
        Phone.press(Canvas.KEY_NUM1);
        assertFalse((Boolean) Phone.field(menu, "splashMode"));
        assertEquals(DriftNPark.VIEW_MENU_ROOT, app.screenId);
    }

    @Test
    public void lockedLevelRefusesAndUnlockedLevelStarts() {
        Phone.menu();
        app.game.normalMode = true;
        app.game.unlockedNormalLevels = 1;
        Phone.choose(1);
        LevelMenuCanvas levels = app.menuList;
        assertEquals(20, levels.getItemCount());
        // With only level 1 unlocked, picking level 2 at index 1 leaves the level list on display.
        Phone.choose(1);
        assertSame("level 2 is locked", levels, Phone.current());
        assertEquals(DriftNPark.VIEW_MENU_LEVELS, app.screenId);
        // choose only moves the cursor down, so the cursor is put back on level 1 directly.
        levels.setSelectedIndex(0, true);
        Phone.choose(0);
        Phone.waitFor("play", () -> Phone.current() == app.playScreen);
        assertEquals(1, app.game.level);
    }

    @Test
    public void highScoresShowTheCurrentModesFive() {
        Phone.menu();
        Phone.choose(2);
        Phone.choose(0);
        // textDrawn keeps one frame's strings a line each, so a name followed by its score shows
        // as two lines.
        String normal = Phone.textDrawn(textScreen()::drawContent);
        assertTrue(normal, normal.contains("Normal Mode\nArlo\n50\n"));
        assertFalse(normal, normal.contains("Fenro"));
        // The same screen drawn again after the mode flips shows the hard list, so the mode is
        // read at each draw; normal mode is restored before any assertion can fail.
        app.game.normalMode = false;
        String hard = Phone.textDrawn(textScreen()::drawContent);
        app.game.normalMode = true;
        assertTrue(hard, hard.contains("Hard Mode\nFenro\n50\n"));
        assertFalse(hard, hard.contains("Arlo"));
        // Star leaves a text for the Info menu it came from.
        Phone.press(Canvas.KEY_STAR);
        assertEquals(DriftNPark.VIEW_MENU_INFO, app.screenId);
    }

    @Test
    public void helpTextsOpenAndOkOrTheirEndGoesBack() {
        Phone.menu();
        Phone.choose(2);
        Phone.choose(1);
        String[] titles = {"Theme", "Strategy", "Keys", "Scoring"};
        // Each of the Help menu's four items opens its text, and star returns to the Help menu.
        for (int i = 0; i < titles.length; i++) {
            Phone.choose(i);
            assertEquals(titles[i], textScreen().title);
            Phone.press(Canvas.KEY_STAR);
            assertEquals(DriftNPark.VIEW_HELP, app.screenId);
        }
        // With no key pressed, the Keys text reaches its end on its own and goes back to the Help
        // menu.
        Phone.choose(2);
        Phone.waitFor("the end of the text", () -> Phone.current() == app.menuList);
        assertEquals(DriftNPark.VIEW_HELP, app.screenId);
    }

    @Test
    public void aboutUsAndDisclaimerShowTheirTexts() {
        Phone.menu();
        Phone.choose(2);
        Phone.choose(2);
        assertEquals("About Us", textScreen().title);
        assertTrue(textScreen().lines[0].startsWith("Copyright"));
        Phone.press(Canvas.KEY_STAR);
        // After star, the Info menu is current again, so item 3 can be picked straight away.
        Phone.choose(3);
        assertEquals("Disclaimer", textScreen().title);
        assertTrue(textScreen().lines[0].startsWith("By running"));
        Phone.press(Canvas.KEY_STAR);
        assertEquals(DriftNPark.VIEW_MENU_INFO, app.screenId);
    }

    @Test
    public void soundSettingTogglesAndSoundsPlayOnlyWhenOn() {
        Phone.menu();
        app.game.soundEnabled = false;
        Phone.choose(3);
        Phone.choose(0);
        assertTrue(app.game.soundEnabled);
        assertEquals(DriftNPark.VIEW_MENU_SETTINGS, app.screenId);
        // With sound on a clip is made; stopSound comes before playSound(3) so that this clip is
        // not what the null check sees.
        app.playSound(2);
        assertNotNull("a clip plays", app.clip);
        Phone.choose(0);
        assertFalse(app.game.soundEnabled);
        app.stopSound();
        app.playSound(3);
        assertNull("no clip with sound off", app.clip);
    }

    @Test
    public void changingModeDropsTheGameInProgress() {
        Phone.menu();
        Phone.choose(0);
        Phone.waitFor("play", () -> Phone.current() == app.playScreen);
        Phone.press(Canvas.KEY_POUND);
        Phone.waitFor("the main menu", () -> Phone.current() == app.menuList);
        assertEquals("Resume is offered", 5, app.menuList.getItemCount());
        // With Resume offered, each later root item moves down one, so Settings is item 4 here and
        // item 3 once the game is dropped; item 1 of Settings is the mode choice, where 1 is hard
        // and 0 is normal.
        Phone.choose(4);
        Phone.choose(1);
        Phone.choose(1);
        assertFalse(app.game.normalMode);
        assertFalse(app.game.newGame);
        Phone.press(Canvas.KEY_POUND);
        assertEquals("no Resume", 4, app.menuList.getItemCount());
        Phone.choose(3);
        Phone.choose(1);
        Phone.choose(0);
        assertTrue(app.game.normalMode);
    }

    @Test
    public void resetScoresAsksAndYesRestoresTheDefaults() {
        Phone.menu();
        app.game.playerNames[0] = "Ace";
        app.game.playerScores[0] = 990;
        Phone.choose(3);
        Phone.choose(2);
        assertSame(app.splashScreen, Phone.current());
        // The confirmation starts on NO, so firing at once keeps the scores; UP moves to YES.
        Phone.pressAction(Canvas.FIRE);
        assertEquals("NO leaves the scores", 990, app.game.playerScores[0]);
        Phone.choose(2);
        Phone.pressAction(Canvas.UP);
        Phone.pressAction(Canvas.FIRE);
        assertEquals("Arlo", app.game.playerNames[0]);
        assertEquals(50, app.game.playerScores[0]);
        assertEquals(DriftNPark.VIEW_MENU_SETTINGS, app.screenId);
    }

    @Test
    public void savedDataIsReadBackOnTheNextRun() {
        Phone.app();
        app.game.soundEnabled = true;
        app.game.normalMode = false;
        app.game.unlockedHardLevels = 7;
        // Index 6 is the second hard-mode entry, as the hard scores take slots 5 to 9.
        app.game.playerNames[6] = "Ace";
        app.game.playerScores[6] = 45;
        app.game.saveAll();
        SaveData next = new SaveData();
        next.load();
        // Set back before the checks, so a failure does not leave later tests in hard mode; next
        // is a separate object and keeps what was loaded.
        app.game.normalMode = true;
        assertTrue(next.soundEnabled);
        assertFalse(next.normalMode);
        assertEquals(7, next.unlockedHardLevels);
        assertEquals("Ace", next.playerNames[6]);
        assertEquals(45, next.playerScores[6]);
    }

    @Test
    public void aFullSaveAfterASettingsOnlySaveOnANewStoreIsReadBack() throws Exception {
        // Starts from no record store, so saveSettings makes the first write, and the later
        // saveAll must still land where load reads it.
        RecordStore.deleteRecordStore("driftnpark");
        app.game.saveSettings();
        app.game.unlockedHardLevels = 7;
        app.game.saveAll();
        SaveData next = new SaveData();
        next.load();
        assertEquals(7, next.unlockedHardLevels);
    }
}
