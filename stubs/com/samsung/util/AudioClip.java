package com.samsung.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the handset's sound API: the clip opens the named resource, and play and stop
 * make no sound.
 */
public class AudioClip {

    public AudioClip(int type, String filename) throws IOException {
        InputStream in = AudioClip.class.getResourceAsStream(filename);
        if (in == null) {
            throw new IOException("No sound resource " + filename);
        }
        in.close();
    }

    /**
     * Silent here; the handset's clip plays.
     */
    public void play(int loop, int volume) {
    }

    public void stop() {
    }
}
