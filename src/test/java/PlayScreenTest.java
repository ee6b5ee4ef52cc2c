/*
 * Plays the game through the headless phone: moves, parking and the next level, crashes and lives,
 * the clock, pausing when hidden, the keys help, game over with a high-score name, and a search
 * that proves every level can be parked. The helpers put the car right next to the slot or the
 * edge, so that one key press decides the outcome. stopClock ends the play screen's clock thread,
 * so a test can fix the time left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayScreenTest {
    /**
     * The app and its SaveData are shared with every other test, so state left here is seen there.
     */
    private final DriftNPark app = Phone.app();
    private final SaveData game = app.game;

    /**
     * With no Resume on the root, item 0 starts play afresh.
     */
    private PlayScreen newGame() {
        Phone.menu();
        Phone.choose(0);
        Phone.waitFor("play", () -> Phone.current() == app.playScreen);
        Phone.settle();
        return app.playScreen;
    }

    /** Drives the car into the slot from just below it. */
    private static void park(PlayScreen play) {
        // One step of 2 up takes carY from slotY + 8 to slotY + 6; with carX at slotX + 2, the
        // 19-pixel car then spans 2 to 21 and 6 to 25 of the 25-pixel slot, wholly inside, while
        // before the step its bottom was at slotY + 27, outside. The hurdles' GAP of 4 around the
        // slot keeps the spot clear.
        play.carX = play.slotX + 2;
        play.carY = play.slotY + 8;
        Phone.pressAction(Canvas.UP);
    }

    /** Drives the car off the left edge. */
    private static void crash(PlayScreen play) {
        // From x = 0, one step left gives -2, which crashes whatever the row.
        play.carX = 0;
        Phone.pressAction(Canvas.LEFT);
    }

    /** Stops the play screen's clock, so that the time left stays as a test sets it. */
    private static void stopClock(PlayScreen play) throws InterruptedException {
        // run loops only while thread is its own thread, so clearing the field and waking its wait
        // lets it return, and join waits for that. Showing the screen again starts a new clock,
        // since showNotify makes one whenever thread is null.
        Thread clock = play.thread;
        play.thread = null;
        synchronized (play) {
            play.notify();
        }
        clock.join();
    }

    private void nameTheHighScore(String name) {
        TextBox box = (TextBox) Phone.current();
        box.setString(name);
        // Fires OK on the name box as the phone would, which runs PlayScreen.commandAction.
        MIDletBridge.getMIDletAccess(app).getDisplayAccess().commandAction(app.okCommand, box);
        Phone.waitFor("the main menu", () -> Phone.current() == app.menuList);
    }

    @Test
    public void newGamePlaysLevelOneAndParkingStartsTheNext() {
        PlayScreen play = newGame();
        assertEquals(1, game.level);
        String top = Phone.textDrawn(play::render);
        // The clock may already have ticked once, hence 60 or 59 seconds; the line after is the
        // score of 0.
        assertTrue(top, top.matches("(?s).*\nL1 T(60|59) x5\n0\n.*"));
        int x = play.carX;
        Phone.pressAction(Canvas.RIGHT);
        assertEquals(x + PlayScreen.STEP, play.carX);
        // Key 2 means up whatever game action the phone maps it to.
        Phone.press(Canvas.KEY_NUM2);
        assertEquals(PlayScreen.UP_FACING, play.facing);
        park(play);
        assertEquals(2, game.level);
        assertTrue(game.totalScore > 0);
        // After the next-level screen, the same canvas is current again and still in play, with
        // the car back at the start.
        assertEquals(play.startX, play.carX);
        assertSame(play, Phone.current());
        assertFalse(play.paused);
    }

    @Test
    public void poundKeepsTheGameAndResumeContinuesIt() {
        PlayScreen play = newGame();
        park(play);
        crash(play);
        int score = game.totalScore;
        // Pound leaves for the menu without ending the game, so the root offers Resume as a fifth
        // item, at index 0.
        Phone.press(Canvas.KEY_POUND);
        assertSame(app.menuList, Phone.current());
        assertEquals(5, app.menuList.getItemCount());
        Phone.choose(0);
        assertSame(play, Phone.current());
        assertEquals(2, game.level);
        assertEquals(4, game.lives);
        assertEquals(score, game.totalScore);
    }

    @Test
    public void gameOverShowsTheScoreThenTakesANameForAHighScore() {
        PlayScreen play = newGame();
        // Set after the game starts, this makes park score ten points for each second left.
        game.normalMode = true;
        park(play);
        int score = game.totalScore;
        // Parking left all five lives, so five crashes use them up and end the game.
        for (int i = 0; i < 5; i++) crash(play);
        assertTrue(play.over);
        assertFalse(game.newGame);
        assertTrue(Phone.textDrawn(play::render).contains("GAME OVER\nScore " + score));
        // Any key on the game-over screen calls endGame; parking with most of the minute left
        // scores several hundred, above every default normal score, so the name takes place 0.
        Phone.press(Canvas.KEY_NUM5);
        nameTheHighScore("Ace");
        assertEquals("Ace", game.playerNames[0]);
        assertEquals(score, game.playerScores[0]);
        // Four items again: gameOver cleared newGame, so there is no Resume.
        assertEquals(4, app.menuList.getItemCount());
    }

    @Test
    public void starOpensTheKeysHelpAndOkReturnsToTheLevel() {
        PlayScreen play = newGame();
        park(play);
        // Star in play opens the Keys text set to come straight back, and star there works as OK.
        Phone.press(Canvas.KEY_STAR);
        assertSame(app.textScreen, Phone.current());
        assertEquals("Keys", app.textScreen.title);
        Phone.press(Canvas.KEY_STAR);
        assertSame(play, Phone.current());
        assertEquals(2, game.level);
        // A help text from the menus then still goes back to the Help menu at its end.
        Phone.press(Canvas.KEY_POUND);
        // With Resume offered, item 3 is Info; then item 1 is Help and item 2 its Keys text.
        Phone.choose(3);
        Phone.choose(1);
        Phone.choose(2);
        Phone.waitFor("the end of the text", () -> Phone.current() == app.menuList);
        assertEquals(DriftNPark.VIEW_HELP, app.screenId);
    }

    @Test
    public void hiddenPlayStopsClockAndCarUntilAKey() throws InterruptedException {
        PlayScreen play = newGame();
        // Showing another screen hides the canvas, and hideNotify, finding it no longer shown,
        // pauses; showing play again leaves it paused.
        app.display.setCurrent(new Form("Call"));
        Phone.settle();
        app.display.setCurrent(play);
        Phone.settle();
        assertTrue(play.paused);
        int time = game.timeRemaining, x = play.carX;
        // This is longer than one tick, but a paused clock loop waits without counting.
        Thread.sleep(1500);
        assertEquals(time, game.timeRemaining);
        // A key on a paused screen only resumes, and that restarts the tick count from now.
        Phone.pressAction(Canvas.RIGHT);
        assertEquals("the key only resumes", x, play.carX);
        Phone.pressAction(Canvas.RIGHT);
        assertEquals(x + PlayScreen.STEP, play.carX);
        Phone.waitFor("the clock", () -> game.timeRemaining < time);
    }

    @Test
    public void crashesCostALifeAndPutTheCarBackUntilNoneAreLeft() {
        PlayScreen play = newGame();
        // Level 1 asks for one hurdle, a parked car 19 pixels square; starting one pixel left of
        // it in the same rows, a step of 2 overlaps it by one pixel.
        play.carX = game.laneX[0] - PlayScreen.CAR - 1;
        play.carY = game.laneY[0];
        Phone.pressAction(Canvas.RIGHT);
        assertEquals("into a hurdle", 4, game.lives);
        assertEquals(play.startX, play.carX);
        assertEquals(play.startY, play.carY);
        // Back at startX 2, two steps left reach 0 and then -2, off the field.
        Phone.pressAction(Canvas.LEFT);
        Phone.pressAction(Canvas.LEFT);
        assertEquals("off the field", 3, game.lives);
        assertFalse(play.over);
        // With one life left, the next crash ends the game instead of restarting the car.
        game.lives = 1;
        crash(play);
        assertTrue(play.over);
    }

    @Test
    public void runningOutOfTimeEndsTheGame() {
        PlayScreen play = newGame();
        // The next tick takes this to 0, and tick ends the game at zero or below.
        game.timeRemaining = 1;
        Phone.waitFor("the clock to run out", () -> play.over);
        assertEquals(0, game.timeRemaining);
        assertFalse(game.newGame);
    }

    @Test
    public void parkingScoresTheTimeLeftAndUnlocksTheNextLevelInEachMode()
            throws InterruptedException {
        game.normalMode = true;
        game.unlockedNormalLevels = 1;
        PlayScreen play = newGame();
        assertEquals(60, game.timeLimit);
        stopClock(play);
        // With the clock stopped, 30 seconds left gives 30 × 10 = 300 in normal mode; next level 2
        // raises the unlocked normal level from 1.
        game.timeRemaining = 30;
        park(play);
        assertEquals(300, game.totalScore);
        assertEquals(2, game.unlockedNormalLevels);

        game.normalMode = false;
        game.unlockedHardLevels = 5;
        play = newGame();
        assertEquals(45, game.timeLimit);
        stopClock(play);
        // In hard mode the same 30 seconds gives 30 × 20 = 600, and next level 2 leaves the
        // unlocked hard level of 5 as it was.
        game.timeRemaining = 30;
        park(play);
        game.normalMode = true;
        assertEquals(600, game.totalScore);
        assertEquals("no level is locked again", 5, game.unlockedHardLevels);
        // park saved before moving on, so a fresh load sees the normal unlocked level it raised.
        SaveData saved = new SaveData();
        saved.load();
        assertEquals(2, saved.unlockedNormalLevels);
    }

    @Test
    public void aHighScoreTakesItsPlaceInOrderAndALowOneIsNotAsked() {
        game.normalMode = false;
        PlayScreen play = newGame();
        // Hard mode compares against slot 9; placing 35 moves Ivra's 20 and Hollis's 30 down one
        // and stops below Gilda, whose score is not below 35, so the old fifth drops out.
        game.totalScore = 35;
        game.lives = 1;
        crash(play);
        Phone.press(Canvas.KEY_NUM5);
        nameTheHighScore("Ace");
        game.normalMode = true;
        assertEquals("Fenro Gilda Ace Hollis Ivra",
                String.join(" ", java.util.Arrays.copyOfRange(game.playerNames, 5, 10)));
        assertEquals(35, game.playerScores[7]);
        assertEquals(30, game.playerScores[8]);
        assertEquals(20, game.playerScores[9]);

        play = newGame();
        // The new normal game scores 0, not above normal's lowest entry, so endGame goes straight
        // to the menu.
        game.lives = 1;
        crash(play);
        Phone.press(Canvas.KEY_NUM5);
        assertSame("no score, no name", app.menuList, Phone.current());
    }

    @Test
    public void parkingLevelTwentyEndsTheGame() {
        Phone.menu();
        app.showScreen(1219);
        Phone.settle();
        PlayScreen play = app.playScreen;
        assertEquals(20, game.level);
        // At level 20, next is min(20, 21) = 20, and park ends the game instead of raising the
        // level.
        park(play);
        assertTrue(play.over);
        assertEquals(20, game.level);
        assertFalse(game.newGame);
    }

    /** Every level keeps its hurdles off the start and the slot, and a path to the slot. */
    @Test
    public void everyLevelCanBeParked() {
        PlayScreen play = newGame();
        for (int level = 1; level <= 20; level++) {
            game.level = (byte) level;
            // reset lays each level out from its own seed and keeps lives and score.
            play.reset();
            // Levels 17 to 20 want five hurdles but are checked for only four, so one hurdle that
            // finds no room in 100 tries may be left out there.
            assertTrue(game.laneCount >= Math.min(4, 1 + (level - 1) / 4));
            // A depth-first search over the positions, one STEP apart, that keys can reach from
            // the start; positions that crash are not expanded, and the search stops at the first
            // one inside the slot.
            List<int[]> todo = new ArrayList<int[]>();
            Set<Integer> seen = new HashSet<Integer>();
            todo.add(new int[] {play.startX, play.startY});
            boolean parked = false;
            while (!todo.isEmpty() && !parked) {
                int[] at = todo.remove(todo.size() - 1);
                // x * 1000 + y keys a position; y stays between 0 and 999, so the keys are
                // distinct even for negative x.
                if (!seen.add(at[0] * 1000 + at[1]) || play.crashes(at[0], at[1])) continue;
                parked = play.inSlot(at[0], at[1]);
                int s = PlayScreen.STEP;
                todo.add(new int[] {at[0] + s, at[1]});
                todo.add(new int[] {at[0] - s, at[1]});
                todo.add(new int[] {at[0], at[1] + s});
                todo.add(new int[] {at[0], at[1] - s});
            }
            assertTrue("level " + level, parked);
        }
    }
}
