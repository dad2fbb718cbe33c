/*
 * Plays sound files named by resource keys. Each sound plays on its own thread, and its file path
 * is looked up through PropertyUtils. A static on/off switch mutes all playback, and main plays
 * every known key in turn as a test.
 */
package com.aldetor.client;

import com.aldetor.client.resource.PropertyUtils;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;

public class SoundPlayer {
    /**
     * Starts false, so nothing plays until setOnOff(true) is called.
     */
    private static boolean play;

    /**
     * Waits 1 s, then plays each key with 3 s between them; System.exit ends the process even if a
     * clip is still playing.
     */
    public static void main(String[] args) throws InterruptedException {
        String[] s = new String[]
        {
            "sound.enter_club",
                    "sound.disconnect",
                    "sound.won_game",
                    "sound.lost_game",
                    "sound.start_game",
                    "sound.private_message",
                    "sound.your_turn",
                    "sound.drop_card",
                    "sound.gammon_dices",
                    "sound.gammon_move",
        };
        setOnOff(true);
        Thread.sleep(1000);
        for (int i = 0; i < s.length; i++) {
            System.out.println(s[i]);
            play(s[i]);
            Thread.sleep(3000);
        }
        System.exit(0);
    }

    public static void setOnOff(boolean b) {
        play = b;
    }

    public static boolean getOnOff() {
        return play;
    }

    /**
     * Returns at once; the lookup and playback run on a new thread, so a slow load does not block
     * the caller.
     */
    public static void play(final String pResourceId) {
        if (!getOnOff()) {
            return;
        }
        Thread t = new Thread() {
            public void run() {
                try {
                    AudioClip ac = null;
                    // The property value is used as a local file path, with the "file" protocol
                    // and an empty host.
                    URL url = new URL("file", "", PropertyUtils.getStringProperty(pResourceId));
                    ac = Applet.newAudioClip(url);
                    ac.play();
                }
                catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }
}
