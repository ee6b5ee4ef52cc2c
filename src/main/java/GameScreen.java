/*
 * Runs a 128x128 intro canvas driven by its own timer thread. Two cars cross the screen, an
 * animated title plays, a sound on/off prompt appears, and then a front image with a "Press key to
 * continue" banner shows until a key hands control back through app.resumeMenu. When
 * resetMenuShown is true, the same canvas instead serves a reset-high-scores prompt. run advances
 * the state every 200 ms and requests repaints, and keyPressed moves between states on input.
 * drawScreen picks what to draw from finished, soundMenuShown, resetMenuShown and splashActive,
 * tested in that order, and every frame goes through an off-screen buffer.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen extends Canvas implements Runnable {

    /**
     * Animation thread, created once in the constructor; showNotify starts it and run leaves its
     * loop once threadRunning is false.
     */
    Thread thread;
    private DriftNPark app;
    /**
     * Last command given to addCommand whose type is not BACK, CANCEL or EXIT; cleared by
     * removeCommand only for the same object.
     */
    Command primaryCommand;
    /**
     * Last BACK, CANCEL or EXIT command given to addCommand.
     */
    Command secondaryCommand;
    /**
     * Working copy of the sound choice: read from app.game.soundEnabled in showNotify, flipped by
     * UP/DOWN in the sound prompt, and written back only when the prompt is confirmed.
     */
    private boolean soundOn;
    /**
     * True once the sound prompt is confirmed; drawScreen then shows the front image banner, and
     * the next key press leaves the screen.
     */
    private boolean finished;
    /**
     * Set by run when the title animation has counted back down to frame 0.
     */
    private boolean soundMenuShown;
    private boolean splashActive;
    /**
     * Current YES/NO choice in the reset prompt; false means NO.
     */
    private boolean resetYes;
    /**
     * Loop flag for run; clearing it ends the thread at its next pass, at most one 200 ms wait
     * later.
     */
    private boolean threadRunning;
    /**
     * Set when the title frame counter turns from counting up to counting down.
     */
    private boolean slowingDown;
    /**
     * Off-screen 128x128 image that each frame is drawn into before paint copies it to the screen.
     */
    Image buffer;
    /**
     * Title sprite counter that goes 0 up to 6 and back to 0; drawScreen draws cell frame % 4.
     */
    private byte frame;
    /**
     * Overwritten with 128 in the constructor, so all layout (with height) assumes a 128x128 area
     * at the top-left rather than the real canvas size.
     */
    private int width;
    private int height;
    /**
     * Left car's x, moving right 20 px per timer pass; once it exceeds width, the title animation
     * starts.
     */
    private int carX;
    /**
     * Right car's x, moving left 20 px per pass from width - carWidth.
     */
    private int otherCarX;
    /**
     * Tick counter whose use depends on the state: steps 1 to 3 of the banner colour cycle on the
     * front screen, and a growing blink counter in the sound prompt that drawScreen wraps after
     * 1000.
     */
    private int animFrame;
    private int carWidth;
    private int carHeight;
    private Image titleImage;
    private Image car1Image;
    private Image car3Image;
    private Image lineImage;
    private Image frontImage;
    /**
     * Replaced several times inside drawScreen and set to null by releaseImages.
     */
    Font font;
    boolean resetMenuShown;

    /**
     * Sets up the car intro state and registers with app. getWidth and getHeight are read first
     * but then replaced by 128. If the buffer cannot be created, the exception is swallowed and
     * buffer stays null.
     */
    public GameScreen(DriftNPark app) {

        thread = new Thread(this);
        buffer = null;
        finished = false;
        soundMenuShown = false;
        splashActive = true;
        resetYes = false;
        threadRunning = false;
        slowingDown = false;
        resetMenuShown = false;
        width = getWidth();
        height = getHeight();
        animFrame = 0;
        carWidth = 19;
        carHeight = 19;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.app = app;
        this.app.attachCanvas(this);
        animFrame = 1;
        width = 128;
        height = 128;
        try {
            buffer = Image.createImage(width, height);
        } catch (Exception exception) {
        }
        frame = 0;
        carX = 0;
        // Starts the second car flush with the right edge: 128 - 19 = 109.
        otherCarX = width - carWidth;
    }

    /**
     * Called each time the canvas is about to be shown. It refreshes soundOn from the game
     * settings and starts the timer thread unless it is already running or the reset prompt is up;
     * that prompt is redrawn only through key handling and platform repaints.
     */
    public final void showNotify() {
        soundOn = app.game.soundEnabled;
        // Starting a Thread that has already run throws an exception; the catch keeps showNotify
        // from failing in that case.
        try {
            if (!threadRunning && !thread.isAlive() && !resetMenuShown) {
                thread.start();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Drops the image and font references so they can be collected, and stops sound through app.
     * drawScreen loads images again on first use and assigns a new font wherever it needs one, so
     * the screen can still be drawn afterwards.
     */
    public final void releaseImages() {
        if (titleImage != null) {
            titleImage = null;
        }
        if (car1Image != null) {
            car1Image = null;
        }
        if (car3Image != null) {
            car3Image = null;
        }
        if (lineImage != null) {
            lineImage = null;
        }
        if (frontImage != null) {
            frontImage = null;
        }
        if (font != null) {
            font = null;
        }
        app.stopSound();
    }

    /**
     * Timer loop: each pass updates the current phase, requests a repaint and waits 200 ms. During
     * the intro, carX goes 0, 20, …, 140 and first exceeds 128 on the seventh pass. From that
     * pass, frame counts up 1 to 6 over six passes, then 5 down to 0 over six more, and one
     * further pass opens the sound prompt, so the title plays for 13 passes (about 2.6 s).
     */
    public final void run() {
        threadRunning = true;
        do {
            if (!threadRunning) {
                break;
            }
            if (!soundMenuShown) {
                carX += 20;
                otherCarX -= 20;
                // Title frames advance only once the cars have left the 128 px area.
                if (carX > width) {
                    if (frame < 6 && !slowingDown) {
                        frame++;
                    } else if (frame > 0 && !finished) {
                        frame--;
                        slowingDown = true;
                    } else if (slowingDown) {
                        soundMenuShown = true;
                        splashActive = false;
                    }
                }
            } else if (!soundMenuShown || finished) {
                if (finished) {
                    // Cycles animFrame through 1, 2, 3 for the banner colours and plays sound 5 on
                    // every pass while the front screen shows.
                    animFrame++;
                    if (animFrame == 4) {
                        animFrame = 1;
                    }
                    app.playSound(5);
                }
            } else {
                // Blink counter for the sound prompt; drawScreen shows the blinking option on even
                // values, so it flashes every 200 ms.
                animFrame++;
            }
            repaint();
            try {
                // wait serves as a 200 ms sleep and needs this object's monitor, hence the
                // synchronized block.
                synchronized (this) {
                    wait(200L);
                }
            } catch (Exception ignored) {
            }
        } while (true);
    }

    /**
     * Handles keys for the two prompts and the front screen. In the sound prompt, UP or DOWN flips
     * soundOn, and FIRE or * confirms once: the choice goes to app.game.soundEnabled, finished is
     * set and the method returns, so the front screen stays up until another key arrives. In the
     * reset prompt, UP or DOWN flips the choice, FIRE or * applies it and leaves, and # leaves
     * without resetting. Any key while finished, outside the reset prompt, releases resources,
     * calls app.resumeMenu and stops the timer loop.
     */
    public final void keyPressed(int keyCode) {
        if (soundMenuShown) {
            switch (getGameAction(keyCode)) {
                case Canvas.UP:
                case Canvas.DOWN:
                    if (soundOn) {
                        soundOn = false;
                    } else {
                        soundOn = true;
                    }
                    // Resets the blink phase; the next timer pass makes animFrame 2, so the
                    // blinking option is drawn on that frame.
                    animFrame = 1;
                    break;

                case Canvas.FIRE:
                    if (!finished) {
                        finished = true;
                        app.game.soundEnabled = soundOn;
                        // Starts the banner colour cycle at its first step.
                        animFrame = 1;
                        if (titleImage != null) {
                            titleImage = null;
                        }
                        if (car1Image != null) {
                            car1Image = null;
                        }
                        if (car3Image != null) {
                            car3Image = null;
                        }
                        if (lineImage != null) {
                            lineImage = null;
                        }
                        // Returning here keeps the leave block at the end of the method from
                        // running on this same key press.
                        return;
                    }
                    break;
            }
            // The * key confirms the sound choice the same way as FIRE.
            switch (keyCode) {
                case Canvas.KEY_STAR:
                    if (!finished) {
                        finished = true;
                        app.game.soundEnabled = soundOn;
                        animFrame = 1;
                        if (titleImage != null) {
                            titleImage = null;
                        }
                        if (car1Image != null) {
                            car1Image = null;
                        }
                        if (car3Image != null) {
                            car3Image = null;
                        }
                        if (lineImage != null) {
                            lineImage = null;
                        }
                        return;
                    }
                    break;
            }
        }
        // Reset prompt: UP and DOWN toggle YES/NO. FIRE applies the choice and leaves.
        if (resetMenuShown) {
            switch (getGameAction(keyCode)) {
                case Canvas.UP:
                case Canvas.DOWN:
                    if (resetYes) {
                        resetYes = false;
                    } else {
                        resetYes = true;
                    }
                    animFrame = 1;
                    // showNotify does not start the timer thread while this prompt is up, so this
                    // repaint is what redraws the new choice.
                    repaint();
                    break;

                case Canvas.FIRE:
                    // YES restores ten default names and the scores 50, 40, 30, 20, 10 repeated
                    // twice, the same values resetDefaults in SaveData writes.
                    if (resetYes) {
                        app.game.playerNames[0] = "Arlo";
                        app.game.playerNames[1] = "Bexa";
                        app.game.playerNames[2] = "Corin";
                        app.game.playerNames[3] = "Davi";
                        app.game.playerNames[4] = "Elna";
                        app.game.playerNames[5] = "Fenro";
                        app.game.playerNames[6] = "Gilda";
                        app.game.playerNames[7] = "Hollis";
                        app.game.playerNames[8] = "Ivra";
                        app.game.playerNames[9] = "Jotan";
                        app.game.playerScores[0] = 50;
                        app.game.playerScores[1] = 40;
                        app.game.playerScores[2] = 30;
                        app.game.playerScores[3] = 20;
                        app.game.playerScores[4] = 10;
                        app.game.playerScores[5] = 50;
                        app.game.playerScores[6] = 40;
                        app.game.playerScores[7] = 30;
                        app.game.playerScores[8] = 20;
                        app.game.playerScores[9] = 10;
                    }
                    releaseImages();
                    app.showScreen(app.screenId);
                    break;
            }
            switch (keyCode) {
                // # backs out and keeps the scores whatever is selected.
                case Canvas.KEY_POUND:
                    releaseImages();
                    app.showScreen(app.screenId);
                    break;

                case Canvas.KEY_STAR:
                    // * applies the selection exactly as FIRE does.
                    if (resetYes) {
                        app.game.playerNames[0] = "Arlo";
                        app.game.playerNames[1] = "Bexa";
                        app.game.playerNames[2] = "Corin";
                        app.game.playerNames[3] = "Davi";
                        app.game.playerNames[4] = "Elna";
                        app.game.playerNames[5] = "Fenro";
                        app.game.playerNames[6] = "Gilda";
                        app.game.playerNames[7] = "Hollis";
                        app.game.playerNames[8] = "Ivra";
                        app.game.playerNames[9] = "Jotan";
                        app.game.playerScores[0] = 50;
                        app.game.playerScores[1] = 40;
                        app.game.playerScores[2] = 30;
                        app.game.playerScores[3] = 20;
                        app.game.playerScores[4] = 10;
                        app.game.playerScores[5] = 50;
                        app.game.playerScores[6] = 40;
                        app.game.playerScores[7] = 30;
                        app.game.playerScores[8] = 20;
                        app.game.playerScores[9] = 10;
                    }
                    releaseImages();
                    app.showScreen(app.screenId);
                    break;
            }
        }
        // Leaving the front screen drops all images and the font, stops sound, and returns to the
        // menu through app. Clearing threadRunning makes run leave its loop on its next pass, and
        // soundMenuShown and finished are cleared as well.
        if (finished && !resetMenuShown) {
            splashActive = false;
            if (titleImage != null) {
                titleImage = null;
            }
            if (car1Image != null) {
                car1Image = null;
            }
            if (car3Image != null) {
                car3Image = null;
            }
            if (lineImage != null) {
                lineImage = null;
            }
            releaseImages();
            app.resumeMenu();
            threadRunning = false;
            soundMenuShown = false;
            finished = false;
        }
    }

    /**
     * Draws the whole frame into buffer, then copies it to the screen at 0,0 (anchor 0 is the same
     * as TOP | LEFT). buffer.getGraphics returns a new Graphics on each call, so clips and fonts
     * left by drawScreen do not carry into the next frame.
     */
    public final void paint(Graphics g) {
        drawScreen(buffer.getGraphics());
        g.drawImage(buffer, 0, 0, 0);
    }

    /**
     * Draws one frame for the current state, testing finished, then soundMenuShown, then
     * resetMenuShown, then splashActive; if none is set, nothing is drawn and the buffer keeps its
     * last frame. Images are loaded on first use and kept until released. Any exception, such as a
     * missing image in the reset or intro branch, is swallowed and the rest of that frame is
     * skipped.
     */
    public final void drawScreen(Graphics g) {
        try {
            if (finished) {
                if (animFrame == 4) {
                    animFrame = 1;
                }
                font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                g.setFont(font);
                try {
                    // A failed load of front.png is only printed; the banner below is still drawn.
                    if (frontImage == null) {
                        frontImage = Image.createImage("/front.png");
                    }
                    g.drawImage(frontImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Banner outline across the full width, from y 113 to 126.
                g.setColor(0, 200, 255);
                g.drawRect(0, height - 15, width - 1, 13);
                // The banner text is drawn three times under different clips so it shows
                // horizontal colour bands. The first pass covers rows 113 to 124, the second
                // repaints rows 116 to 118 and the third rows 119 to 121. The three cyan shades
                // rotate with animFrame, so the brightest, (0,255,255), sits in the outer band on
                // step 1, the middle band on step 2 and the lower band on step 3, moving down once
                // per timer pass.
                if (animFrame == 1) {
                    g.setColor(0, 255, 255);
                } else if (animFrame == 2) {
                    g.setColor(0, 139, 248);
                } else if (animFrame == 3) {
                    g.setColor(0, 172, 255);
                }
                // First clip: x 1 to 125 and rows 113 to 124, just inside the outline.
                g.setClip(1, height - 15, width - 3, 12);
                font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                // The bottom-centre anchor puts the text's bottom at y 124, centred on x 64.
                g.drawString("Press key to continue", width / 2, height - 4, Graphics.BOTTOM | Graphics.HCENTER);
                if (animFrame == 1) {
                    g.setColor(0, 172, 255);
                } else if (animFrame == 2) {
                    g.setColor(0, 255, 255);
                } else if (animFrame == 3) {
                    g.setColor(0, 139, 248);
                }
                // Second band, rows 116 to 118.
                g.setClip(1, height - 12, width - 3, 3);
                font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                g.drawString("Press key to continue", width / 2, height - 4, Graphics.BOTTOM | Graphics.HCENTER);
                if (animFrame == 1) {
                    g.setColor(0, 139, 248);
                } else if (animFrame == 2) {
                    g.setColor(0, 172, 255);
                } else if (animFrame == 3) {
                    g.setColor(0, 255, 255);
                }
                // Third band, rows 119 to 121.
                g.setClip(1, height - 9, width - 3, 3);
                font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                g.drawString("Press key to continue", width / 2, height - 4, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (soundMenuShown) {
                if (titleImage != null) {
                    titleImage = null;
                }
                // Keeps the blink counter small; only its parity matters in this branch.
                if (animFrame > 1000) {
                    animFrame = 1;
                }
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, width, height);
                try {
                    if (lineImage == null) {
                        lineImage = Image.createImage("/line.png");
                    }
                } catch (Exception exception1) {
                }
                g.setColor(22, 37, 97);
                // Panel at (7,24), 114 x 80; the reset prompt uses the same panel.
                g.fillRect(7, 24, 114, 80);
                g.setColor(159, 174, 234);
                g.drawRect(7, 24, 114, 80);
                // Divider lines centred on x 64 at y 37 and y 56, around the SOUND heading.
                g.drawImage(lineImage, width / 2, height / 2 - 27, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(lineImage, width / 2, height / 2 - 8, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(255, 255, 0);
                g.drawString("SOUND", width / 2, 52, Graphics.BOTTOM | Graphics.HCENTER);
                // When sound is off, ON is drawn in the light colour and blinks on even animFrame
                // values while OFF stays steady in the dim colour; when sound is on, the roles
                // swap. The option that is not the current setting is the one that blinks.
                if (!soundOn) {
                    g.setColor(191, 211, 246);
                    if (animFrame % 2 == 0) {
                        g.drawString("ON", width / 2, 77, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    g.setColor(114, 129, 155);
                    g.drawString("OFF", width / 2, 95, Graphics.BOTTOM | Graphics.HCENTER);
                } else {
                    g.setColor(114, 129, 155);
                    g.drawString("ON", width / 2, 77, Graphics.BOTTOM | Graphics.HCENTER);
                    g.setColor(191, 211, 246);
                    if (animFrame % 2 == 0) {
                        g.drawString("OFF", width / 2, 95, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                }
                g.setColor(191, 211, 246);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("Select", 1, height - 3, Graphics.BOTTOM | Graphics.LEFT);
            } else if (resetMenuShown) {
                if (animFrame > 1000) {
                    animFrame = 1;
                }
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, width, height);
                g.setColor(22, 37, 97);
                g.fillRect(7, 24, 114, 80);
                g.setColor(159, 174, 234);
                g.drawRect(7, 24, 114, 80);
                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                if (lineImage == null) {
                    lineImage = Image.createImage("/line.png");
                }
                // Dividers at y 32 and y 60 frame the two-line question.
                g.drawImage(lineImage, width / 2, height / 2 - 32, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(lineImage, width / 2, height / 2 - 4, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(255, 255, 0);
                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                g.setFont(font);
                g.drawString("Do you want to", width / 2, 45, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString("reset high scores ?", width / 2 + 4, 58, Graphics.BOTTOM | Graphics.HCENTER);
                // Here the selected choice is drawn in the light colour and the other one dim, and
                // neither blinks.
                if (!resetYes) {
                    g.setColor(114, 129, 155);
                    g.drawString("YES", width / 2, 80, Graphics.BOTTOM | Graphics.HCENTER);
                    g.setColor(191, 211, 246);
                    g.drawString("NO", width / 2, 95, Graphics.BOTTOM | Graphics.HCENTER);
                } else {
                    g.setColor(191, 211, 246);
                    g.drawString("YES", width / 2, 80, Graphics.BOTTOM | Graphics.HCENTER);
                    g.setColor(114, 129, 155);
                    g.drawString("NO", width / 2, 95, Graphics.BOTTOM | Graphics.HCENTER);
                }
                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                g.setFont(font);
                g.setColor(191, 211, 246);
                g.drawString("Select", 1, height - 1, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("Back", 26, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
            } else if (splashActive) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, width, height);
                // The last car frame is at carX 120; at 140 the title replaces it.
                if (carX < width) {
                    if (car1Image == null) {
                        car1Image = Image.createImage("/car1.png");
                    }
                    if (car3Image == null) {
                        car3Image = Image.createImage("/car3.png");
                    }
                    // car3 moves right along y 54 and car1 moves left along y 64, each drawn from
                    // cell 0 of a 19 x 19 strip.
                    drawSprite(g, car3Image, carWidth, carHeight, carX, 54, 0, true);
                    drawSprite(g, car1Image, carWidth, carHeight, otherCarX, 64, 0, true);
                } else {
                    // The car images are dropped as soon as the title starts.
                    if (car1Image != null) {
                        car1Image = null;
                    }
                    if (car3Image != null) {
                        car3Image = null;
                    }
                    if (titleImage == null) {
                        titleImage = Image.createImage("/m4masti.png");
                    }
                    // Title cells are 74 x 38 and drawn at x 27, which is (128 - 74) / 2, so the
                    // title is centred. frame 0 to 6 gives cells 0,1,2,3,0,1,2 going up and
                    // 1,0,3,2,1,0 coming down.
                    drawSprite(g, titleImage, 74, 38, 27, 45, frame % 4, true);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws one cell of a horizontal sprite strip. It clips to a cell of size frameWidth x
     * (frameHeight+2) and shifts the strip left by spriteIndex cells. Example: index 2 with width
     * 74 draws the strip at x-148. The clip is reset to the full 128x128 screen afterwards.
     * leftToRight is not read.
     */
    public final void drawSprite(Graphics g, Image image, int frameWidth, int frameHeight, int x, int y, int spriteIndex, boolean leftToRight) {
        g.setClip(x, y, frameWidth, frameHeight + 2);
        g.drawImage(image, x - spriteIndex * frameWidth, y, 0);
        g.setClip(0, 0, width, height);
    }

    /**
     * Overrides Displayable.removeCommand without calling it, so it only clears whichever field
     * holds this same object; a command in neither field is ignored.
     */
    public final void removeCommand(Command command) {
        try {
            if (command == primaryCommand) {
                primaryCommand = null;
            } else if (command == secondaryCommand) {
                secondaryCommand = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Overrides Displayable.addCommand without calling it, so commands are kept in two fields
     * rather than passed to the platform. BACK, CANCEL and EXIT types replace secondaryCommand,
     * and every other type replaces primaryCommand. A null command throws in getCommandType, and
     * the trace is printed.
     */
    public final void addCommand(Command command) {
        try {
            int commandType = command.getCommandType();
            if (commandType == Command.BACK
                    || commandType == Command.CANCEL
                    || commandType == Command.EXIT) {
                secondaryCommand = command;
            } else {
                primaryCommand = command;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A listener passed here is dropped; input for this canvas goes through keyPressed.
     */
    public final void setCommandListener(CommandListener listener) {
    }
}
