import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The play screen: the car is driven one step per key into its parking slot past other cars and
 * barriers, against the clock, with five lives a game. Like the other canvases it draws on a fixed
 * 128x128 layout through an off-screen buffer, and its own thread runs the clock.
 */
final class PlayScreen extends Canvas implements Runnable, CommandListener {

    /**
     * The field spans rows 14 to 113 across all 128 columns. The strip above holds the status line
     * and the strip below holds the key labels.
     */
    static final int FIELD_TOP = 14, FIELD_BOTTOM = 114, FIELD_WIDTH = 128;
    // Hurdles keep GAP from the start and the slot, and SPACE from each other, so a car and a
    // step fit between any two and every level can be parked.
    static final int CAR = 19, SLOT = 25, STEP = 2, GAP = 4, SPACE = CAR + STEP, PLACE_TRIES = 100;
    // Even hurdles are parked cars, odd ones barriers.
    static final int[] HURDLE_WIDTH = {19, 6}, HURDLE_HEIGHT = {19, 26};
    /**
     * These values index carImages and CAR_FILES, so the order of the files must follow them.
     * Parked cars always use DOWN_FACING.
     */
    static final int LEFT_FACING = 0, DOWN_FACING = 1, RIGHT_FACING = 2, UP_FACING = 3;
    static final String[] CAR_FILES = {"/car1.png", "/car2.png", "/car3.png", "/car4.png"};

    private DriftNPark app;
    private SaveData game;
    Image buffer;
    private Image[] carImages = new Image[4];
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * The clock loop runs only while this field still holds its own thread. Setting it to another
     * value or to null ends the loop.
     */
    Thread thread;
    TextBox nameBox;
    int carX, carY, facing, startX, startY, slotX, slotY;
    boolean paused, over;
    /**
     * This advances by whole seconds instead of being set to the current time, so a late wake-up
     * does not stretch the clock.
     */
    private long lastTick;

    public PlayScreen(DriftNPark app, SaveData game) {
        this.app = app;
        this.game = game;
        app.attachCanvas(this);
        try {
            buffer = Image.createImage(128, 128);
        } catch (Exception e) {
        }
    }

    /**
     * Starts a new game at level n: five lives and no score, and the root menu offers Resume
     * while it lasts.
     */
    public final void setLevel(int n) {
        game.level = (byte) n;
        game.lives = 5;
        game.totalScore = 0;
        // Set here and cleared in gameOver.
        game.newGame = true;
        reset();
    }

    /**
     * Lays out the current level afresh with a full clock, keeping lives and score. The layout
     * comes from a generator seeded with the level number, so a level looks the same each time;
     * one more hurdle every four levels, up to the five that laneX and laneY hold.
     */
    public final void reset() {
        // A fresh generator seeded with the level number gives the same layout each time the level
        // is played.
        RangeRandom random = new RangeRandom();
        random.setSeed(game.level);
        startX = 2;
        // Keeps the car 2 px inside the field: from 16 up to 114 - 19 - 2 = 93.
        startY = random.nextInRange(FIELD_TOP + 2, FIELD_BOTTOM - CAR - 2);
        // The slot stays from x 70 onward, away from the start at x 2.
        slotX = random.nextInRange(70, FIELD_WIDTH - SLOT - 2);
        slotY = random.nextInRange(FIELD_TOP + 2, FIELD_BOTTOM - SLOT - 2);
        // Levels 1-4 get one hurdle, 5-8 get two, and 17-20 get five. For example, level 9 gives 1
        // + 8 / 4 = 3.
        int wanted = Math.min(game.laneX.length, 1 + (game.level - 1) / 4);
        game.laneCount = 0;
        for (int i = 0; i < wanted; i++) {
            // The kind follows laneCount rather than i. hitsHurdle and render derive the kind from
            // the stored index, so a hurdle that is left out must not shift the alternation.
            int w = HURDLE_WIDTH[game.laneCount % 2], h = HURDLE_HEIGHT[game.laneCount % 2];
            // A hurdle that finds no room in PLACE_TRIES draws is left out.
            for (int tries = 0; tries < PLACE_TRIES; tries++) {
                int x = random.nextInRange(0, FIELD_WIDTH - w);
                int y = random.nextInRange(FIELD_TOP, FIELD_BOTTOM - h);
                // The candidate is grown by GAP on each side against the start and the slot, and
                // by SPACE against hurdles already placed. Only the first laneCount hurdles are
                // checked.
                if (!overlaps(x - GAP, y - GAP, w + 2 * GAP, h + 2 * GAP, startX, startY, CAR, CAR)
                        && !overlaps(x - GAP, y - GAP, w + 2 * GAP, h + 2 * GAP, slotX, slotY, SLOT, SLOT)
                        && !hitsHurdle(x - SPACE, y - SPACE, w + 2 * SPACE, h + 2 * SPACE,
                                game.laneCount)) {
                    // x is at most 128 - 6 = 122 and y at most 114 - 19 = 95, so both fit in a
                    // byte.
                    game.laneX[game.laneCount] = (byte) x;
                    game.laneY[game.laneCount] = (byte) y;
                    game.laneCount++;
                    break;
                }
            }
        }
        // Normal mode gets 60 seconds and hard mode 45.
        game.timeLimit = game.normalMode ? 60 : 45;
        game.timeRemaining = game.timeLimit;
        toStart();
        over = false;
        // Also starts the clock and wakes its thread.
        resume();
    }

    /**
     * Stops the clock and the car until the next key.
     */
    public final void pause() {
        paused = true;
        repaint();
    }

    private void resume() {
        paused = false;
        // Without this the clock would count the pause as elapsed time. It would then tick once
        // per 100 ms loop until it caught up.
        lastTick = System.currentTimeMillis();
        // notify needs the monitor. It wakes run if it is waiting.
        synchronized (this) {
            notify();
        }
    }

    private void toStart() {
        carX = startX;
        carY = startY;
        facing = RIGHT_FACING;
    }

    /**
     * Boxes are half-open, so boxes that only touch do not overlap. For example, x 0 with width 19
     * and x 19 do not meet.
     */
    static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /**
     * Whether the box touches any of the first count hurdles.
     */
    private boolean hitsHurdle(int x, int y, int w, int h, int count) {
        for (int i = 0; i < count; i++) {
            // The kind comes from the index, as in reset.
            if (overlaps(x, y, w, h, game.laneX[i], game.laneY[i], HURDLE_WIDTH[i % 2],
                    HURDLE_HEIGHT[i % 2])) {
                return true;
            }
        }
        return false;
    }

    public final void keyPressed(int keyCode) {
        // After the game ends, any key goes on to the high-score name entry or to the menu.
        if (over) {
            endGame();
            return;
        }
        // The game is kept: newGame stays true, so the menu offers Resume.
        if (keyCode == KEY_POUND) {
            app.resumeMenu();
            return;
        }
        if (keyCode == KEY_STAR) {
            // OK on the help text comes straight back here, and its end does not leave for the
            // menus.
            app.returnToGame = true;
            app.showScreen(DriftNPark.VIEW_HELP_KEYS);
            app.textScreen.closing = true;
            return;
        }
        // While paused, a key only restarts play and does not move the car.
        if (paused) {
            resume();
            return;
        }
        int action = getGameAction(keyCode);
        // Number keys 2, 8, 4 and 6 steer whatever game action the device maps to them.
        if (keyCode == KEY_NUM2) action = UP;
        else if (keyCode == KEY_NUM8) action = DOWN;
        else if (keyCode == KEY_NUM4) action = LEFT;
        else if (keyCode == KEY_NUM6) action = RIGHT;
        // Any other action, such as FIRE, does nothing.
        switch (action) {
            case UP:
                move(0, -STEP, UP_FACING);
                break;
            case DOWN:
                move(0, STEP, DOWN_FACING);
                break;
            case LEFT:
                move(-STEP, 0, LEFT_FACING);
                break;
            case RIGHT:
                move(STEP, 0, RIGHT_FACING);
                break;
        }
    }

    public final void keyRepeated(int keyCode) {
        // A held key keeps moving the car, but it never resumes play or leaves the game-over
        // screen.
        if (!over && !paused) keyPressed(keyCode);
    }

    /**
     * Leaving the field or touching a hurdle is a crash; being wholly inside the slot parks.
     */
    final void move(int dx, int dy, int newFacing) {
        // The car is moved first and then tested. After a crash, toStart resets the position and
        // facing.
        facing = newFacing;
        carX += dx;
        carY += dy;
        // Crashes are tested first. Since hurdles keep GAP from the slot, a move into the slot
        // cannot also hit one.
        if (crashes(carX, carY)) {
            crash();
        } else if (inSlot(carX, carY)) {
            park();
        }
        repaint();
    }

    /**
     * Whether the car at x, y is off the field or touches a hurdle.
     */
    final boolean crashes(int x, int y) {
        return x < 0 || y < FIELD_TOP || x + CAR > FIELD_WIDTH || y + CAR > FIELD_BOTTOM
                || hitsHurdle(x, y, CAR, CAR, game.laneCount);
    }

    final boolean inSlot(int x, int y) {
        // A 19 px car in a 25 px slot has 6 px of play on each axis, so carX may run from slotX to
        // slotX + 6.
        return x >= slotX && y >= slotY && x + CAR <= slotX + SLOT && y + CAR <= slotY + SLOT;
    }

    private void crash() {
        app.playSound(1);
        game.lives--;
        // The clock is not reset on a crash. Only the car goes back to the start.
        if (game.lives <= 0) {
            gameOver();
        } else {
            toStart();
        }
    }

    /**
     * Scores the time left, opens the next level in the current mode and saves; parking the
     * last level ends the game.
     */
    private void park() {
        app.playSound(3);
        // For example, 30 seconds left scores 300 in normal mode or 600 in hard mode.
        game.totalScore += game.timeRemaining * (game.normalMode ? 10 : 20);
        byte next = (byte) Math.min(20, game.level + 1);
        if (game.normalMode) {
            // Unlocking only ever raises the count, so replaying an early level locks nothing.
            if (game.unlockedNormalLevels < next) game.unlockedNormalLevels = next;
        } else if (game.unlockedHardLevels < next) {
            game.unlockedHardLevels = next;
        }
        // Saved before the game ends or moves on, so progress survives either way.
        game.saveAll();
        if (game.level >= 20) {
            gameOver();
            return;
        }
        game.level++;
        app.showScreen(DriftNPark.VIEW_NEXTLEVEL);
    }

    private void gameOver() {
        over = true;
        // Afterwards the menu offers no Resume.
        game.newGame = false;
        repaint();
    }

    private int firstScore() {
        // Normal-mode entries are indices 0 to 4 and hard-mode entries 5 to 9.
        return game.normalMode ? 0 : 5;
    }

    /**
     * After the score is shown: a score above the lowest of the current mode's five asks for a
     * name, otherwise the root menu comes back.
     */
    private void endGame() {
        // The score must strictly beat the mode's fifth score; a tie does not qualify.
        if (game.totalScore > game.playerScores[firstScore() + 4]) {
            nameBox = new TextBox("High score! Your name", "", 8, TextField.ANY);
            nameBox.addCommand(app.okCommand);
            nameBox.setCommandListener(this);
            app.display.setCurrent(nameBox);
        } else {
            app.resumeMenu();
        }
    }

    /**
     * The name takes its place in order: lower scores move down one and the last drops out.
     */
    public final void commandAction(Command c, Displayable d) {
        int i = firstScore() + 4;
        // Shifts down only while the new score is strictly greater, so an equal older score stays
        // above it.
        while (i > firstScore() && game.totalScore > game.playerScores[i - 1]) {
            game.playerNames[i] = game.playerNames[i - 1];
            game.playerScores[i] = game.playerScores[i - 1];
            i--;
        }
        game.playerNames[i] = nameBox.getString();
        game.playerScores[i] = game.totalScore;
        game.saveAll();
        nameBox = null;
        app.resumeMenu();
    }

    private void tick() {
        game.timeRemaining--;
        // The game ends at zero or below.
        if (game.timeRemaining <= 0) gameOver();
    }

    /**
     * The clock ticks once a second while play runs; paused or over, the loop waits for notify.
     */
    public final void run() {
        Thread currentThread = Thread.currentThread();
        while (currentThread == thread) {
            try {
                if (!paused && !over) {
                    // When the clock is behind, it catches up by one second per loop pass.
                    if (System.currentTimeMillis() - lastTick >= 1000) {
                        lastTick += 1000;
                        tick();
                    }
                    repaint();
                    synchronized (this) {
                        // Waiting on this object lets resume and showNotify cut the 100 ms short.
                        wait(100);
                    }
                } else {
                    repaint();
                    synchronized (this) {
                        // Rechecked under the monitor, so a resume between the outer check and
                        // here is not missed.
                        if (paused || over) wait();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public final void showNotify() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
        // Wakes a waiting loop so it repaints once for the new show.
        synchronized (this) {
            notify();
        }
    }

    public final void hideNotify() {
        // The next level shows this screen again while it is current; it stays in play.
        if (isShown()) return;
        // Stopped before pausing, so sound does not go on while another screen shows.
        app.stopSound();
        pause();
    }

    public final void paint(Graphics g) {
        // The whole frame goes to the buffer first and is then copied in one draw.
        render(buffer.getGraphics());
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    final void render(Graphics g) {
        try {
            g.setFont(font);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 128, 128);
            g.setColor(70, 74, 82);
            g.fillRect(0, FIELD_TOP, FIELD_WIDTH, FIELD_BOTTOM - FIELD_TOP);
            g.setColor(255, 255, 255);
            // The width is SLOT - 1 so the outline covers exactly SLOT pixels.
            g.drawRect(slotX, slotY, SLOT - 1, SLOT - 1);
            g.drawString("P", slotX + SLOT / 2, slotY + 6, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < 4; i++) {
                // Images load on first draw. An exception leaves the rest of the frame undrawn.
                if (carImages[i] == null) carImages[i] = Image.createImage(CAR_FILES[i]);
            }
            for (int i = 0; i < game.laneCount; i++) {
                // Even indices are parked cars and odd ones barriers, as placed in reset.
                if (i % 2 == 0) {
                    app.splashScreen.drawSprite(g, carImages[DOWN_FACING], CAR, CAR, game.laneX[i],
                            game.laneY[i], 0, true);
                } else {
                    g.setColor(255, 220, 0);
                    g.fillRect(game.laneX[i], game.laneY[i], HURDLE_WIDTH[1], HURDLE_HEIGHT[1]);
                    g.setColor(0, 0, 0);
                    g.drawRect(game.laneX[i], game.laneY[i], HURDLE_WIDTH[1] - 1,
                            HURDLE_HEIGHT[1] - 1);
                }
            }
            app.splashScreen.drawSprite(g, carImages[facing], CAR, CAR, carX, carY, 0, true);
            g.setColor(255, 255, 255);
            g.drawString("L" + game.level + " T" + game.timeRemaining + " x" + game.lives, 1, 1,
                    Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(game.totalScore), 127, 1, Graphics.TOP | Graphics.RIGHT);
            if (over || paused) {
                g.setColor(22, 37, 97);
                g.fillRect(14, 44, 100, 36);
                g.setColor(255, 255, 0);
                g.drawString(over ? "GAME OVER" : "PAUSED", 64, 48, Graphics.TOP | Graphics.HCENTER);
                g.drawString(over ? "Score " + game.totalScore : "Press a key", 64, 62,
                        Graphics.TOP | Graphics.HCENTER);
            }
            g.setColor(112, 212, 212);
            if (over) {
                g.drawString("Continue", 1, 125, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                g.drawString("Help", 1, 125, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("Menu", 127, 125, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } catch (Exception e) {
        }
    }
}
