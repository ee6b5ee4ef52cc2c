import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad service that wraps the MIDlet's start and end. No ad is shown: the start
 * hands straight over to the game and the end closes the MIDlet.
 */
public class VservManager {
    public static boolean startMainApp;
    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        ((DriftNPark) midlet).constructorMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
