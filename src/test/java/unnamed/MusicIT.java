/*
 * Checks that a new game plays the looping main theme and that starting a month swaps it for one
 * of three class tracks at the same volume, releasing the theme's player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MusicIT {

    @Test
    public void theMainThemeGivesWayToAClassTrack() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.newGameToStatus();
        // The theme object is kept so its player can still be checked after the music field has
        // moved on.
        Object theme = game.field("unnamed.SoundManager", "music");
        assertEquals("/sounds/game.mid", Handset.get(theme, "resource"));
        assertEquals(true, Handset.get(theme, "looping"));
        assertEquals(40, Handset.get(theme, "volume"));
        assertNotNull(Handset.get(theme, "player"));

        game.openSchedule();
        game.scheduleOneClassAndStart();
        game.waitForImage("c1", 30, 92, 10000);
        // The field is read again because it now refers to the class track's object, not the
        // theme.
        Object track = game.field("unnamed.SoundManager", "music");
        // The assertion message is the actual resource, so a failure shows which track played.
        assertTrue((String) Handset.get(track, "resource"), ((String) Handset.get(track, "resource")).matches("/sounds/class[123].mid"));
        assertEquals(40, Handset.get(track, "volume"));
        // the theme's player was stopped and released
        assertNull(Handset.get(theme, "player"));
    }
}
