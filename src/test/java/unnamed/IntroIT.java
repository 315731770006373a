/*
 * Follows the intro on the stock suite, from the sound prompt (state 0) through the logo (state 1)
 * and loading screen (state 3) to the title (state 2).
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntroIT {

    @Test
    public void soundOnThenLogoThenLoadingThenTitle() {
        Handset game = Handset.start();
        game.waitForImage("musicbg", 45, 115, 5000);
        game.press(Handset.SELECT);
        game.waitForState(1, 3000);
        // Choosing the first prompt item turns the sound on at 40.
        assertEquals(40, game.field("unnamed.MainCanvas", "volume"));
        game.waitForImage("e7play_logo", 65, 135, 2000);
        game.waitForState(3, 5000);
        game.waitForImage("loading_back", 69, 81, 2000);
        game.waitForState(2, 15000);
        game.waitForImage("titleup", 5, 5, 3000);
    }
}
