/*
 * Covers the two ways out of the start-up sound prompt on the stock suite: choosing sound off, and
 * exiting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundPromptIT {

    @Test
    public void upWrapsToTheSecondItemWhichTurnsTheSoundOff() {
        Handset game = Handset.start();
        game.waitForImage("musicbg", 45, 115, 5000);
        // The cursor starts on the first item, so up wraps to the second.
        game.press(Handset.UP, Handset.SELECT);
        game.waitForState(1, 3000);
        assertEquals(0, game.field("unnamed.MainCanvas", "volume"));
    }

    @Test
    public void rightSoftKeyExits() {
        Handset game = Handset.start();
        game.waitForImage("musicbg", 45, 115, 5000);
        game.press(Handset.RIGHT_SOFT);
        // exited turns true once the emulator's current MIDlet is no longer this game.
        Handset.waitFor("the exit", 3000, game::exited);
        assertTrue(game.exited());
    }
}
