import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: MicroEmulator's headless phone runs the MIDlet, once per JVM, and takes keys as a
 * user would press them, through the display's event queue.
 */
final class Phone {
    /**
     * One MIDlet per JVM, shared by all test classes.
     */
    private static DriftNPark app;

    static synchronized DriftNPark app() {
        if (app == null) {
            // Uses the system class loader so the cast below and the reflection see the test's own
            // classes.
            Headless.main(new String[] {"--usesystemclassloader", "DriftNPark"});
            app = (DriftNPark) MIDletBridge.getCurrentMIDlet();
            // Startup is done once the splash canvas is current.
            waitFor("the splash", () -> current() instanceof GameScreen);
        }
        return app;
    }

    static Displayable current() {
        return app.display.getCurrent();
    }

    /** Presses and releases a key, and waits until the phone has handled it. */
    static void press(int keyCode) {
        send(keyCode);
        settle();
    }

    static void send(int keyCode) {
        // Keys go through the display's event queue, as a real key press would.
        DisplayAccess access = MIDletBridge.getMIDletAccess(app).getDisplayAccess();
        access.keyPressed(keyCode);
        access.keyReleased(keyCode);
    }

    static void pressAction(int gameAction) {
        // Uses the key code this canvas maps to the game action.
        press(((Canvas) current()).getKeyCode(gameAction));
    }

    /**
     * Waits until the events queued so far, keys and screen changes, and the ones that those
     * queue in turn, have been handled.
     */
    static void settle() {
        // Each callSerially runs after the events queued before it. Three rounds cover events that
        // those events queue in turn.
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            app.display.callSerially(done::countDown);
            try {
                if (!done.await(10, TimeUnit.SECONDS)) fail("the phone did not handle its events");
            } catch (InterruptedException e) {
                fail("interrupted");
            }
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 10 ms and fails after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                fail("interrupted");
            }
        }
    }

    /**
     * Goes through the splash, the sound prompt and "Press key to continue" to the main menu, with
     * no game in progress.
     */
    static LevelMenuCanvas menu() {
        app();
        // With no game in progress the root menu has four items and no Resume.
        app.game.newGame = false;
        if (current() instanceof GameScreen) {
            waitFor("the sound prompt", Phone::soundPromptShown);
            press(Canvas.KEY_STAR);
            press(Canvas.KEY_NUM0);
        } else {
            app.resumeMenu();
        }
        waitFor("the main menu", () -> current() == app.menuList
                && app.screenId == DriftNPark.VIEW_MENU_ROOT);
        // Lets the menu's own start-up events finish before a test presses keys.
        settle();
        return app.menuList;
    }

    /** Moves the cursor down to the item and fires it, as the user picks a menu item. */
    static void choose(int index) {
        LevelMenuCanvas menu = app.menuList;
        while (menu.getSelectedIndex() != index) {
            pressAction(Canvas.DOWN);
            // Waits for each cursor move before checking the index again.
            waitFor("the cursor", () -> !menu.busy);
        }
        pressAction(Canvas.FIRE);
        // Zero marks the choice as handled.
        waitFor("the choice", () -> menu.commandCode == 0);
        settle();
    }

    /** The strings that a canvas draws in one frame, a line each. */
    static String textDrawn(Consumer<Graphics> draw) {
        StringBuilder text = new StringBuilder();
        // Records each string and ignores all other drawing.
        draw.accept(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
            }

            // The drawing itself is left out.
            public void setColor(int rgb) { }
            public void setFont(Font font) { }
            public void setClip(int x, int y, int w, int h) { }
            public void drawImage(Image image, int x, int y, int anchor) { }
            public void drawLine(int x1, int y1, int x2, int y2) { }
            public void drawRect(int x, int y, int w, int h) { }
            public void fillRect(int x, int y, int w, int h) { }
        });
        return text.toString();
    }

    static boolean soundPromptShown() {
        return Boolean.TRUE.equals(field(app.splashScreen, "soundMenuShown"));
    }

    static Object field(Object o, String name) {
        try {
            return declared(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void setField(Object o, String name, long value) {
        try {
            // Works only on long fields.
            declared(o, name).setLong(o, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field declared(Object o, String name) {
        try {
            // Reads only the class's own fields, not inherited ones.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }
}
