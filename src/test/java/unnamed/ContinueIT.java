/*
 * Checks the title menu's continue entry. With a saved game it resumes at the saved month with the
 * idol's background showing, and with no saved record it still starts, but as a new game without
 * that background.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueIT {

    @Test
    public void continueGoesOnAtTheSavedMonth() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.newGameToStatus();
        game.openGameMenu();
        game.save();
        // Going back to the title after saving leaves record 1 in the store for the continue entry
        // to read.
        game.backToTitle();

        game.openMainMenu();
        game.press(Handset.SELECT);
        game.waitForState(5, 5000);
        // the saved month's lines, with the idol on stage: no opening
        game.waitForImage("talk_back", 234, 286, 5000);
        // The image at 62,200 tells a resumed month apart from a new game's opening, which the
        // second test expects to lack it.
        assertTrue(game.shows("background1", 62, 200));
    }

    @Test
    public void continueWithNoSaveStartsANewGame() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        // The fresh suite holds no record 1, so continue has no save to load.
        assertNull(Handset.record(1));
        game.openMainMenu();
        game.press(Handset.SELECT);
        game.waitForState(5, 5000);
        game.waitForImage("talk_back", 234, 286, 5000);
        assertFalse(game.shows("background1", 62, 200));
    }
}
