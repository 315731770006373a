package unnamed;

import org.junit.Test;

public class TitleMenuIT {

    @Test
    public void aKeyOpensTheMenuWhoseRowsWrap() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        // the menu starts on "continue" (row 1); two steps up wrap round to "quit" (row 4)
        game.press(Handset.UP, Handset.UP, Handset.SELECT);
        game.waitForImage("aftergame", 42, 222, 3000);
    }
}
