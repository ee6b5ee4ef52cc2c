/*
 * Checks that pound on the main menu ends the MIDlet and that a fresh load then finds sound on and
 * no game to resume.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void poundOnTheMainMenuSavesAndEndsTheMidlet() {
        DriftNPark app = Phone.app();
        Phone.menu();
        app.game.soundEnabled = true;
        app.game.newGame = true;
        // Sent without settling, since settling waits on this MIDlet's display, which the key
        // shuts down.
        Phone.send(Canvas.KEY_POUND);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != app);
        assertNotSame(app, MIDletBridge.getCurrentMIDlet());
        SaveData saved = new SaveData();
        saved.load();
        assertTrue(saved.soundEnabled);
        assertFalse("no game to resume next time", saved.newGame);
    }
}
