/*
 * Drives the app's start-up on an emulated phone. It checks that the start hook handed control to
 * the game and that the splash screen shows. It answers the sound prompt, then presses 5 to leave
 * the splash. Finally it checks that the menu has four entries and runs full screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void hostStartsSplashThenSoundPromptThenMenu() {
        final DriftNPark app = Phone.app();
        assertTrue(VservManager.startMainApp);
        assertSame(app.splashScreen, Phone.current());
        Phone.waitFor("the sound prompt", Phone::soundPromptShown);
        // Moving down before confirming picks the choice that turns sound on, as the next
        // assertion requires.
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertTrue("the choice is taken", app.game.soundEnabled);
        assertSame("Press key to continue", app.splashScreen, Phone.current());
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("the main menu", () -> Phone.current() == app.menuList);
        assertEquals(4, app.menuList.getItemCount());
        assertTrue("the menu draws its own soft keys",
                MIDletBridge.getMIDletAccess(app).getDisplayAccess().isFullScreenMode());
    }
}
