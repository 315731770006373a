package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SkipIntroIT {

    @Test
    public void skipIntroStartsAtTheTitleWithVolume40() throws Exception {
        // Checked straight after start, with no wait, so the prompt, logo and loading states were
        // never held.
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        assertEquals(2, game.state());
        assertEquals(40, game.field("unnamed.MainCanvas", "volume"));
        game.waitForImage("titleup", 5, 5, 5000);
    }
}
