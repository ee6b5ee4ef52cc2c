/*
 * Shows a scrolling text menu drawn into a 128x128 off-screen image, and switches to an animated
 * splash after 20 seconds without a key press. keyPressed changes selectedIndex and cursorRow and
 * raises the flags busy, pendingMove or commandCode. The worker thread in run() acts on those
 * flags: resetCursor re-highlights after a move, and commandCode -6 sends leftCommand to the
 * listener. showNotify starts and wakes that thread, and hideNotify parks it by clearing running.
 * addItem, updateWindow and removeItem keep the window firstVisible..lastVisible that render
 * draws, and render loads images lazily; they are dropped on hide or launch.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A custom list with two soft-key slots. addCommand sorts each command into leftCommand or
 * rightCommand, and render draws their labels in the bottom corners.
 */
public final class LevelMenuCanvas extends Canvas
        implements Runnable {

    /**
     * Every frame is rendered here first and then copied to the screen in one drawImage call.
     */
    Image buffer = null;
    /**
     * The constructor overwrites both sizes with 128, so all layout and edge tests assume a
     * 128x128 area whatever the device reports. The items array holds maxItems strings.
     */
    private int canvasWidth = getWidth(), canvasHeight = getHeight(),

            maxItems = 25;
    /**
     * listTop is the y of the first text row; each later row sits lineHeight + lineGap lower.
     * noDataAnchor is TOP | LEFT (16 + 4) in MIDP. firstVisible and lastVisible are inclusive item
     * indices of the rows on screen.
     */
    private int     listTop         = 32,
                    lineGap         = 6,
                    itemCount       = 0,
                    selectedIndex   = 0,
                    noDataAnchor    = 20,
                    firstVisible    = 0,
                    lastVisible     = 0;
    private String[]  items   = new String[maxItems];
    Command  leftCommand,
             rightCommand;
    CommandListener  commandListener;

    Font     font       = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Measured once from the small bold font, so row spacing stays fixed even after render swaps
     * the font field.
     */
    private int      lineHeight = font.getHeight();
    private String      title;
    /**
     * Size of the scroll window; updateWindow and addItem never show more than this many rows.
     */
    private byte     visibleRows    = 5;
    /**
     * Lap counter for the splash: the driving phase ends when it reaches 3 and the spinning phase
     * ends at 6.
     */
    private byte     lap        = 4;
    private boolean running;
    private boolean splashMode   = false;
    /**
     * Tick counter for the spinning phase; its multiples of 6 and 4 pace the heading and
     * splashFrame changes.
     */
    private int     frame         = 1;
    /**
     * lastInputTime is refreshed by every key press and by showNotify; run() compares it with now
     * to detect 20 seconds of idleness.
     */
    private long        lastInputTime,
            now,
            idleTime;
    private Image blockImage, logoImage, lockImage, car1Image, car2Image,
            car3Image, car4Image, splashImage, arrowImage;
    /**
     * The cursor block is drawn under the row only while this is true. A move clears it, and
     * resetCursor sets it again on the worker thread.
     */
    private boolean            highlighted = false;
    /**
     * crashing selects the splash phase where the car spins around the centre image instead of
     * driving along the edges. reverse tells whether splashFrame is counting down.
     */
    private boolean            pendingMove = false,
            crashing    = false,
            reverse     = false;
    /**
     * While true, keyPressed ignores navigation and selection keys. It is set by a move in a list
     * of more than one item, by a launch and by the right command. resetCursor and showNotify
     * clear it.
     */
    boolean    busy        = false;
    private int carX        = 0,
                    carY        = 0;
    /**
     * carFrame is a heading from 0 to 15, spread over four car strips of four frames each.
     * halfCycle and quarterCycle are the 8 and 4 used by updateCarPosition. splashFrame runs from
     * 0 to 3.
     */
    private byte       halfCycle   = 8,
            quarterCycle   = 4,
            stepDelta   = 0,
            carHeight   = 19,
            carWidth    = 19,
            carFrame    = 4,
            splashFrame     = 0;
    /**
     * Top and height of the rounded rectangle that opens and closes behind the logo in the driving
     * phase of the splash.
     */
    private int      rectY       = 65,
            rectHeight  = 1;
    private boolean     movingDown  = false,
            colorFlag   = false;
    /**
     * Screen row of the cursor block within the window, from 0 to 4. keyPressed may leave it at -1
     * or 5 for a moment, and resetCursor folds it back.
     */
    public int cursorRow = 0;
    public boolean launching = false;
    private DriftNPark app;
    /**
     * Setting commandCode to -6 asks the worker thread to fire leftCommand. previousIndex lets an
     * UP press detect that it wrapped from the top to the bottom.
     */
    int            commandCode                  = 0,

    previousIndex;

    /**
     * Every key counts as activity for the idle timer, even one that only closes the splash.
     */
    public final void keyPressed(int keyCode) {
        lastInputTime = System.currentTimeMillis();
        // While the splash shows, a key press only dismisses it and does nothing to the menu.
        if (splashMode) {
            splashMode = false;
            return;
        }

        if (!busy) {
            int gameAction = getGameAction(keyCode);
            switch (gameAction) {
                case UP:
                    if (itemCount > 0 &&!launching) {
                        previousIndex = selectedIndex;
                        // Wraps around without going negative, since Java's % keeps the sign. With
                        // 10 items and index 0: ((-1) % 10 + 10) % 10 = 9.
                        selectedIndex = ((selectedIndex - 1) % itemCount + itemCount)
                                % itemCount;
                        highlighted = false;
                        // A row of 5 is first pulled to 4 and then decremented to 3. A row of 0
                        // becomes -1, which resetCursor later turns back to 0.
                        if (cursorRow == 5) {
                            cursorRow = 4;
                        }
                        if (cursorRow >= 0) {
                            cursorRow--;
                        }
                        // The index only grows on UP after a wrap to the last item. The cursor
                        // then goes to the bottom row 4, or to the item's own row when four or
                        // fewer items exist. For example, with 3 items the cursor moves from 0 to
                        // row 2.
                        if ((selectedIndex - previousIndex) >= 1) {
                            if (itemCount > 4) {
                                cursorRow = 4;
                            } else {
                                cursorRow = selectedIndex;
                            }
                        }
                        // Scrolls the window so the new selection is visible before the next frame
                        // is drawn.
                        updateWindow();
                        app.stopSound();
                        app.playSound(4);
                        // A single-item list never sets busy, because no resetCursor pass would be
                        // needed to clear it.
                        if (itemCount > 1) {
                            busy = true;
                        }
                        // Tells the worker thread to run resetCursor, which highlights the row and
                        // releases busy.
                        pendingMove = true;
                    }
                    break;
                case DOWN:
                    if (itemCount > 0&&!launching) {
                        selectedIndex = ((selectedIndex + 1) % itemCount);
                        // With one item the index stays 0, so the press ends here without sound or
                        // cursor change.
                        if (itemCount == 1) {
                            return;
                        }
                        highlighted = false;
                        // The cursor grows by one up to 5, and resetCursor folds 5 back to 4. A
                        // wrap to index 0 puts it on the top row.
                        if (cursorRow == -1) {
                            cursorRow = 0;
                        }
                        if (cursorRow < 5) {
                            cursorRow++;
                        }
                        if (selectedIndex == 0) {
                            cursorRow = 0;
                        }
                        updateWindow();
                        app.stopSound();
                        app.playSound(4);
                        if (itemCount > 1) {
                            busy = true;
                        }
                        pendingMove = true;
                    }
                    break;
                // FIRE and KEY_STAR run the same checks. On the Levels menu, in Normal mode the
                // first block launches only when the index is below unlockedNormalLevels; in Hard
                // mode the second block launches only when the index is below unlockedHardLevels.
                // On any other menu both blocks launch.
                case FIRE:
                    if (title != "Levels"
                            || (title == "Levels"
                                    && selectedIndex < app.game.unlockedNormalLevels) && app.game.normalMode) {
                        launching = true;
                        commandCode = -6;
                        busy = true;
                    }
                    if (title == "Levels"
                            && (title != "Levels" || selectedIndex >= app.game.unlockedHardLevels || app.game.normalMode)) {
                        break;
                    }
                    launching = true;
                    commandCode = -6;
                    busy = true;
                    break;
            }

            // Runs after the game-action switch on the raw key code, so the star key acts like
            // FIRE and the pound key fires the right command.
            switch (keyCode) {
                case KEY_STAR:
                    if (title != "Levels"
                            || (title == "Levels"
                                    && selectedIndex < app.game.unlockedNormalLevels) && app.game.normalMode) {
                        launching = true;
                        commandCode = -6;
                        busy = true;
                    }
                    if (title == "Levels"
                            && (title != "Levels" || selectedIndex >= app.game.unlockedHardLevels || app.game.normalMode)) {
                        break;
                    }
                    launching = true;
                    commandCode = -6;
                    busy = true;
                    break;
                // Unlike the left command, which the worker thread sends, the right command goes
                // to the listener at once on the key event thread.
                case KEY_POUND:
                    cursorRow = 0;
                    if (rightCommand != null && commandListener != null) {
                        busy = true;
                        commandListener.commandAction(rightCommand, LevelMenuCanvas.this);
                    }
                    break;
            }
        }
    }

    /**
     * Registers itself with the app before sizing. If the off-screen image cannot be created, the
     * exception is swallowed.
     */
    public LevelMenuCanvas(DriftNPark app, String title) {

        this.title = title;
        this.app = app;
        app.attachCanvas(this);
        canvasWidth = 128;
        canvasHeight = 128;
        try {
            buffer = Image.createImage(canvasWidth, canvasHeight);
        } catch (Exception e) {
        }
    }

    /**
     * run() keeps looping only while this field refers to the thread executing it.
     */
    Thread thread;

    /**
     * On each pass while running, it settles a pending move, sends a requested command, checks
     * idleness, advances the splash, sleeps 10 ms on the menu or 20 ms on the splash, and then
     * repaints. While not running, it blocks until showNotify calls notify.
     */
    public final void run() {
        Thread currentThread = Thread.currentThread();
        while (currentThread == thread) {
            if (running) {
                if (pendingMove) {
                    resetCursor();
                }

                // Images are released before the listener runs, and commandCode is reset
                // afterwards so the command fires once per request.
                if ((commandCode == -6) && (leftCommand != null)
                        && (commandListener != null)) {
                    releaseImages();
                    commandListener.commandAction(leftCommand,
                            LevelMenuCanvas.this);
                    commandCode = 0;
                }
                now = System.currentTimeMillis();
                idleTime = now - lastInputTime;
                // After 20000 ms idle, adding idleTime makes lastInputTime equal to now. The
                // splash opens in the spinning phase with lap 4, so two turns of the heading bring
                // it to 6 and start the driving phase.
                if (idleTime >= 20000 && !splashMode) {
                    lastInputTime += idleTime;
                    splashMode = true;
                    crashing = true;
                    carY = 10;
                    carX = 45;
                    carFrame = 8;
                    frame = 1;
                    lap = 4;
                    reverse = false;

                }
                if (splashMode) {
                    stepAnimation();
                }
                if (!splashMode) {

                    try {
                        synchronized (this) {
                            wait(10);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        synchronized (this) {
                            wait(20);
                        }
                    } catch (Exception e) {
                    }

                }
                repaint();
                
            } else {
                try {
                    synchronized (this) {
                        // Checking running again under the lock avoids waiting for a notify that
                        // showNotify already sent before this thread arrived here.
                        if (!running) wait();

                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Folds the cursor's temporary -1 and 5 back into rows 0 and 4, then shows the block and
     * accepts keys again.
     */
    public final void resetCursor() {
        try {

        if (cursorRow == -1) {
            cursorRow = 0;
          } else if (cursorRow == 5) {
             cursorRow = 4;
        }
            pendingMove = false;
            highlighted = true;
            busy = false;
        } catch (Exception e) {
        }

    }

    /**
     * Moves the car 4 pixels per tick, split between x and y by the heading. Heading 4 gives dx 0,
     * dy +4 (down). Heading 6 gives dx +2, dy +2. Heading 8 gives dx +4, dy 0. Heading 12 gives dx
     * 0, dy -4. Heading 14 gives dx -2, dy -2. Heading 0 gives dx -4, dy 0.
     */
    public final void updateCarPosition() {

        if (carFrame <= halfCycle) {
            stepDelta = (byte) (carFrame - quarterCycle);
            carX += stepDelta;
            if (stepDelta < 1) {
                carY += quarterCycle + stepDelta;
            } else {
                carY += quarterCycle - stepDelta;
            }
        } else {
            stepDelta = (byte) (quarterCycle - (carFrame % halfCycle));
            carX += stepDelta;
            if (stepDelta > -1) {
                carY += stepDelta - quarterCycle;
            } else {
                carY += -quarterCycle - stepDelta;
            }
        }
    }

    /**
     * In the driving phase the car turns one heading step per tick when it nears an edge for its
     * current quarter. After the spinning phase it starts at (-4, 0) heading down, and near y 101
     * it turns until it heads right. In the spinning phase the heading counts down every 6th tick,
     * so the car circles while splashFrame ping-pongs.
     */
    public final void stepAnimation() {
        if (!crashing) {
            if (carY + carHeight + 8 > canvasHeight && carFrame < 8) {
                carFrame++;
            } else if (carX + carWidth + 6 > canvasWidth && carFrame < 12) {
                carFrame++;
            } else if (carY - (carHeight / 3) < 0 && carFrame >= 12
                    && carFrame < 16) {
                carFrame++;
            } else if (carX - (carWidth / 3) < 0 && carFrame >= 0
                    && carFrame < 4) {
                carFrame++;
            }
            // A full turn of the heading counts as a lap. Reaching lap 3 starts the spinning phase
            // from lap 3, so three backward turns bring lap to 6.
            if (carFrame == 16) {
                carFrame = 0;
                lap++;
                if (lap == 3) {
                    crashing = true;
                    carY = 10;
                    carX = 45;
                    carFrame = 8;
                    frame = 1;
                }

            }
        } else {
            
            if (crashing) {
                if (frame % 6 == 0) {
                    carFrame--;
                }
                // The heading wraps from 0 to 15, so updateCarPosition never sees -1.
                if (carFrame == -1) {
                    carFrame = 15;
                    lap++;
                    if (lap == 6) {
                        crashing = false;
                        carY = 0;
                        carX = -4;
                        carFrame = 4;
                        lap = 1;
                    }
                }
                if (frame % 4 == 0) {
                    if (splashFrame < 3 && crashing && !reverse) {
                        splashFrame++;
                    } else if (splashFrame > 0 && crashing && reverse) {
                        splashFrame--;
                    }
                }
                // The turning points make splashFrame run 0, 1, 2, 3, 2, 1, 0 and repeat.
                if (splashFrame == 0) {
                    reverse = false;
                } else if (splashFrame == 3) {
                    reverse = true;
                }

                frame++;
            }

        }

        updateCarPosition();
    }

    /**
     * Dropping the references makes render reload each image on its next use.
     */
    public final void releaseImages() {
        try {
            blockImage = null;
            logoImage = null;
            lockImage = null;
            arrowImage = null;
            splashImage = null;
            car1Image = null;
            car2Image = null;
            car3Image = null;
            car4Image = null;
        } catch (Exception e) {
        }

    }

    /**
     * Creates the worker thread only once, then marks it running and wakes it from its wait. The
     * idle timer restarts so the splash does not appear at once.
     */
    public final void showNotify() {
        busy = false;
        highlighted = true;
        
        try {
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        } catch (Exception e) {
        }
        running = true;
        lastInputTime = System.currentTimeMillis();

        try {

            synchronized (this) {
               notify();
            }
        } catch (Exception e) {
        }
    }

    public final void hideNotify() {
        // Showing the canvas that is already current, as every menu change does, brings a
        // hideNotify on some phones while it stays on screen; the loop must keep running then.
        if (isShown()) return;
        // With running false, the worker thread drops into its wait on the next pass. The cleared
        // images load again lazily once the canvas returns.
        app.stopSound();
        try {
            blockImage = null;
            logoImage = null;
            lockImage = null;
            arrowImage = null;
            splashImage = null;
            car1Image = null;
            car2Image = null;
            car3Image = null;
            car4Image = null;
        } catch (Exception e) {
        }

        running = false;
    }

    // Draws one frame of a horizontal sprite strip by clipping to the frame.
    public final void drawSprite(final Graphics g, final Image image,
            final int frameWidth, final int frameHeight, final int targetX,
            final int targetY, final int frameIndex, final boolean leftToRight) {
        // The clip is two pixels taller than the frame. The strip is shifted left by whole frames,
        // so with a width of 19, frame 2 draws the image at targetX - 38.
        g.setClip(targetX, targetY, frameWidth, frameHeight + 2);
        g.drawImage(image, targetX - (frameWidth * frameIndex), targetY,
                Graphics.TOP | Graphics.LEFT);
        // Restores the full-canvas clip so later drawing in the frame is not cut to the sprite
        // box.
        g.setClip(0, 0, canvasWidth, canvasHeight);
    }

    /**
     * Keeps selectedIndex inside a window of visibleRows items. With window 0..4 and selection 5,
     * the window becomes 1..5. A wrap to 9 gives 5..9. If the window is shorter than visibleRows
     * while the selection is inside it, the window grows one row upward. Both ends are then
     * clamped to the item range.
     */
    private final void updateWindow() {
        if (selectedIndex < firstVisible) {
            firstVisible = selectedIndex;
            lastVisible = (firstVisible + visibleRows) - 1;
        } else if (selectedIndex > lastVisible) {
            lastVisible = selectedIndex;
            firstVisible = (lastVisible - visibleRows) + 1;
        } else if (( lastVisible- firstVisible) < (visibleRows - 1)) {
            firstVisible -= 1;
        }
        if (lastVisible >= itemCount) {
            lastVisible = itemCount - 1;
        }

        if (firstVisible < 0) {
            firstVisible = 0;
        }

    }


    /**
     * Rendering into the buffer first avoids drawing the frame piece by piece on screen.
     */
    public final void paint(Graphics g) {
        render(buffer.getGraphics());
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Any exception, such as a missing resource, is swallowed and leaves the frame partly drawn.
     */
    public final void render(Graphics ga) {
        try {

            if (!splashMode) {
        
            ga.setFont(font);
                    int j = 0;
                    // Draw and fill menu items
                    ga.setColor(51, 61, 77);
                    ga.fillRect(0, 0, canvasWidth, canvasHeight);
                    ga.setColor(114, 129, 155);
                    if (this.title != null) {
                        if (title == "Drift N Park") {

                            if (logoImage == null) {
                                logoImage = Image.createImage("/driftnpark.png");
                            }
                            ga.drawImage(logoImage, 63, 12, Graphics.HCENTER | Graphics.VCENTER);

                        } else {
                            ga.setColor(255, 255, 255);
                            // Centres the title in the right half's width and shifts it by 30. A
                            // 40-pixel title lands at x = 30 + (64 - 40) / 2 = 42.
                            ga.drawString(title, (
                                    30 + ((canvasWidth / 2 - font.stringWidth(title)) / 2)), 5, 0);
                        }

                    }
                    ga.setColor(114, 129, 155);
                    if (itemCount <= 0) {
                        ga.drawString("No Data", (
                                (canvasWidth - font.stringWidth("No Data")) / 2) + 1, listTop,
                                noDataAnchor);
                    } else {
                        if (blockImage == null) {
                            blockImage = Image.createImage("/block.png");
                        }

                        // i walks item indices, while j and k count screen rows from 0. j
                        // positions the text and k is compared with cursorRow.
                        for (int i = firstVisible,k = 0; i <= lastVisible; i++, j++,k++) {
                            // The light colour set here stays for the text when the selected row
                            // is highlighted, because that branch below is empty. Every other row
                            // goes back to the normal colour.
                            if ((selectedIndex == i)) {
                                ga.setColor(191, 211, 246);
                            }

                            // The block frame 0 marks the cursor row when highlighted, and frame 1
                            // replaces it while launching. Blocks sit 18 pixels apart starting at
                            // y 29.
                            if (((cursorRow == k) && (!launching) && highlighted)) {
                                drawSprite(ga, blockImage, 100, 14, 14, 29
                                        + ((18 * k) + 2), 0, true);
                            } else if (((cursorRow == k)) && (launching)) {
                                drawSprite(ga, blockImage, 100, 14, 14, 29
                                        + ((18 * k)), 1, true);
                            } else if (selectedIndex == i && highlighted) {
                            } else {
                                ga.setColor(114, 129, 155);
                            }
                            ga.drawString(items[i], canvasWidth / 2, listTop
                                    + (j * (lineHeight + lineGap)) + 2,
                                    Graphics.TOP | Graphics.HCENTER);
                            // On Levels, an item gets a lock icon on both sides when it is past
                            // unlockedNormalLevels in Normal mode, or past unlockedHardLevels in
                            // Hard mode.
                            if ((title == "Levels"
                                    && (i >= app.game.unlockedNormalLevels && app.game.normalMode))) {
                                if (lockImage == null) {
                                    lockImage = Image.createImage("/lock.png");
                                }
                                ga.drawImage(lockImage,35, (listTop - 2)
                                        + (j * (lineHeight + lineGap)),
                                        Graphics.TOP | Graphics.HCENTER);
                                ga.drawImage(lockImage,93, (listTop - 2)
                                        + (j * (lineHeight + lineGap)),
                                        Graphics.TOP | Graphics.HCENTER);
                            } else if ((title == "Levels"
                                    && (i >= app.game.unlockedHardLevels && !app.game.normalMode))) {
                                if (lockImage == null) {
                                    lockImage = Image.createImage("/lock.png");
                                }
                                ga.drawImage(lockImage,35, (listTop - 2)
                                        + (j * (lineHeight + lineGap)),
                                        Graphics.TOP | Graphics.HCENTER);
                                ga.drawImage(lockImage,93, (listTop - 2)
                                        + (j * (lineHeight + lineGap)),
                                        Graphics.TOP | Graphics.HCENTER);

                            }
                            // Both arrow frames come from one strip: frame 0 at y 115 while
                            // firstVisible is below 15, and frame 1 at y 23 once the window has
                            // scrolled past the top. Each needs lastVisible above 3.
                            if (title == "Levels") {
                                if (arrowImage == null) {
                                    arrowImage = Image.createImage("/arrow.png");
                                }
                                if (firstVisible < 15&& lastVisible>3) {
                                    drawSprite(ga, arrowImage, 7, 4,
                                            (canvasWidth / 2) - 4, 115, 0,
                                            true);
                                }
                                if (firstVisible > 0&& lastVisible>3) {
                                    drawSprite(ga, arrowImage, 7, 4,
                                            (canvasWidth / 2) - 4, 23, 1,
                                            true);
                                }
                            }

                        }
                    }
                    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);



                    ga.setFont(font);
                    ga.setColor(112, 212, 212);
                    // The font field keeps this medium bold font after the frame, so later frames
                    // start their list rows with it as well.
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                    ga.setFont(font);

                    // Soft-key labels sit 3 pixels above the bottom edge, the left one at the left
                    // corner and the right one at the right corner.
                    if (leftCommand != null) {
                        ga.drawString(leftCommand.getLabel(), 1, canvasHeight
                                - 3,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }

                    if (rightCommand != null) {
                        ga.drawString(rightCommand.getLabel(), canvasWidth - 1, canvasHeight
                                - 3,
                                Graphics.BOTTOM | Graphics.RIGHT);
                    }


            } else {
                ga.setColor(0, 0, 0);
        ga.fillRect(0, 0, canvasWidth, canvasHeight);
        if (!crashing) {
            // The rectangle's top moves one pixel while its height changes by two, so it opens and
            // closes around a fixed line. Its colour flips at each lower turning point, which is
            // once per full cycle.
            if (rectY < 20) {
                movingDown = true;
            } else if (rectY > 65) {
                movingDown = false;
                if (colorFlag == false) {
                    colorFlag = true;
                } else {
                    colorFlag = false;
                }
            }
            if (movingDown == true) {
                rectY++;
                rectHeight -= 2;
            } else {
                rectY--;
                rectHeight += 2;
            }
            if (colorFlag == true) {
                ga.setColor(255, 249, 128);
            } else {
                ga.setColor(255, 128, 255);
            }
            ga.setClip(0, 0, canvasWidth, canvasHeight);
            ga.fillRoundRect(13, rectY, 100, rectHeight, 20, 20);
            if (logoImage == null) {
                logoImage = Image.createImage("/driftnpark.png");
            }
            if (car1Image == null) {
                car1Image = Image.createImage("/car1.png");
            }
            if (car2Image == null) {
                car2Image = Image.createImage("/car2.png");
            }
            if (car3Image == null) {
                car3Image = Image.createImage("/car3.png");
            }
            if (car4Image == null) {
                car4Image = Image.createImage("/car4.png");
            }


            // The heading picks the strip by quarter, and the remainder within that quarter picks
            // the frame. Heading 9, for example, draws frame 1 of the third car image.
            if (carFrame >= 0 && carFrame < 4) {
                drawSprite(ga, car1Image, carWidth, carHeight, carX, carY,
                        carFrame, true);
            } else if (carFrame >= 4 && carFrame < 8) {
                drawSprite(ga, car2Image, carWidth, carHeight, carX, carY,
                        carFrame % 4, true);
            } else if (carFrame >= 8 && carFrame < 12) {
                drawSprite(ga, car3Image, carWidth, carHeight, carX, carY,
                        carFrame % 8, true);
            } else if (carFrame >= 12 && carFrame < 16) {
                drawSprite(ga, car4Image, carWidth, carHeight, carX, carY,
                        carFrame % 12, true);
            }
            // The logo is drawn after the car, so it covers the car where they overlap.
            ga.drawImage(logoImage, 15, 56, Graphics.LEFT | Graphics.TOP);


        } else {
            if (car1Image == null) {
                car1Image = Image.createImage("/car1.png");
            }
            if (car2Image == null) {
                car2Image = Image.createImage("/car2.png");
            }
            if (car3Image == null) {
                car3Image = Image.createImage("/car3.png");
            }
            if (car4Image == null) {
                car4Image = Image.createImage("/car4.png");
            }

            if (splashImage == null) {
                splashImage = Image.createImage("/m4masti.png");
            }


            // The 74x38 image is drawn before the car, so the spinning car passes over it.
            drawSprite(ga, splashImage, 74, 38, 27, 45, splashFrame, true);
            if (carFrame >= 0 && carFrame < 4) {
                drawSprite(ga, car1Image, carWidth, carHeight, carX, carY,
                        carFrame, true);
            } else if (carFrame >= 4 && carFrame < 8) {
                drawSprite(ga, car2Image, carWidth, carHeight, carX, carY,
                        carFrame % 4, true);
            } else if (carFrame >= 8 && carFrame < 12) {
                drawSprite(ga, car3Image, carWidth, carHeight, carX, carY,
                        carFrame % 8, true);
            } else if (carFrame >= 12 && carFrame < 16) {
                drawSprite(ga, car4Image, carWidth, carHeight, carX, carY,
                        carFrame % 12, true);
            }
        }
            }

        } catch (Exception e) {
        }



    }

    public final void removeCommand(Command c) {
        if (c == leftCommand) {
            leftCommand = null;
        } else if (c == rightCommand) {
            rightCommand = null;
        }
    }

    /**
     * Back, cancel and exit commands take the right slot and all other types take the left one. A
     * later command of either kind replaces the earlier one.
     */
    public final void addCommand(Command cmd) {
        int cmdType = cmd.getCommandType();
        if (cmdType == Command.BACK || cmdType == Command.CANCEL || cmdType == Command.EXIT) {
            rightCommand = cmd;
        } else {
            leftCommand = cmd;
        }
    }

    public final void setCommandListener(final CommandListener l) {
        commandListener = l;
    }

    public final void addItemWithImage(final String item, final Image img) {
        addItem(item);
    }

    /**
     * While fewer than visibleRows rows show, each new item extends the window by one row. Adding
     * six items gives a window of 0..4, and the sixth stays off screen until scrolling.
     */
    public final void addItem(final String str) {
        items[itemCount] = str;
        itemCount++;
        if (((lastVisible - firstVisible) < (visibleRows - 1))
                && (lastVisible < (itemCount - 1))) {
            lastVisible += 1;
        }
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(final int index, final boolean highlighted) {
        this.selectedIndex = index;
    }

    public final int getItemCount() {
        return itemCount;
    }

    /**
     * Items after index shift down one place and the last slot is cleared.
     */
    public final void removeItem(final int index) {
        if (index < itemCount && itemCount > 0) {
            for (int i = index; i < itemCount - 1; i++) {
                items[i] = items[i + 1];
            }
            items[itemCount - 1] = null;
            itemCount--;
            // The selection steps back only when it now points past the end and sits at the
            // window's bottom row. With 3 items, selection 2 and window 0..2, removing item 2
            // leaves selection 1, and updateWindow trims the window to 0..1.
            if ((selectedIndex >= itemCount) && (selectedIndex != 0)
                    && (lastVisible == selectedIndex)) {
                selectedIndex -= 1;
            }
            updateWindow();
            repaint();
        }
    }
}
