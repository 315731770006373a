/*
 * Drives the in-game menu of a new game that skips the intro: its first item closes the menu, the
 * volume item steps the setting and the playing track together, and the last item returns to the
 * title after a yes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InGameMenuIT {

    @Test
    public void closeVolumeAndBackToTitle() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.newGameToStatus();

        game.openGameMenu();
        game.press(Handset.SELECT);
        // The menu counts as closed only once its back image has stayed off that pixel for several
        // frames.
        game.waitForGone("menu_back", 238, 298, 5000);

        // the volume item: right steps it up 20 and the playing track follows
        game.openGameMenu();
        game.press(Handset.DOWN, Handset.DOWN, Handset.SELECT, Handset.RIGHT);
        // Skipping the intro leaves the volume at 40, so one right press gives 40 + 20 = 60.
        assertEquals(60, game.field("unnamed.MainCanvas", "volume"));
        assertEquals(60, Handset.get(game.field("unnamed.SoundManager", "music"), "volume"));
        game.press(Handset.SELECT);

        // The cursor is still on the volume item, so one down reaches the back-to-title item.
        game.press(Handset.DOWN, Handset.SELECT);
        game.waitForImage("again", 62, 127, 3000);
        game.press(Handset.SELECT);
        game.waitForState(2, 5000);
    }
}
