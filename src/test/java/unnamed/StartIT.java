/*
 * Checks the state of a fresh start on the stock suite while its sound prompt shows.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartIT {

    @Test
    public void startReadsTheSettingsAndShowsTheSoundPrompt() {
        Handset game = Handset.start();
        game.waitForImage("musicbg", 45, 115, 5000);
        // State 0 is the sound prompt.
        assertEquals(0, game.state());
        // nothing is stored yet, so the volume keeps its default
        assertEquals(100, game.field("unnamed.MainCanvas", "volume"));
        assertEquals(5, game.field("unnamed.MainCanvas", "gameCount"));
        // The credit headings are compared in order, all five.
        assertArrayEquals(new String[] {"製作團隊", "企劃", "程式設計", "美術設計", "音樂製作"},
                (String[]) Handset.get(game.canvas, "creditLines"));
    }
}
