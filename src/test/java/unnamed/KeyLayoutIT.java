package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyLayoutIT {

    @Test
    public void layoutOneCodesAndTheKeypadWork() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(false, 1));
        game.waitForImage("musicbg", 45, 115, 5000);
        // -6 is down on layout 1, and the keypad's 5 is select on every layout
        game.press(-6, 53);
        game.waitForState(1, 3000);
        assertEquals(0, game.field("unnamed.MainCanvas", "volume"));
    }
}
