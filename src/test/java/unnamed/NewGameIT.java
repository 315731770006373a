package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class NewGameIT {

    @Test
    public void openingThenManagerLinesThenStatus() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.press(Handset.UP, Handset.SELECT);
        game.waitForState(4, 5000);
        // the opening lines: the text bar, with no idol on stage yet
        game.waitForImage("talk_back", 234, 286, 5000);
        assertFalse(game.shows("background1", 62, 200));
        // then the month's lines with the idol on stage
        game.pressUntil(Handset.SELECT, () -> game.shows("background1", 62, 200), 20000);
        game.waitForImage("talk_back", 234, 286, 5000);
        // then the status screen
        game.pressUntil(Handset.SELECT, () -> game.shows("individual_back", 218, 292), 20000);
        game.waitForImage("state", 175, 268, 3000);
    }
}
