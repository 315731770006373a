package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsIT {

    @Test
    public void gameInfoMusicVolumeAndCredits() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.press(Handset.DOWN, Handset.DOWN, Handset.SELECT);
        game.waitForImage("devise", 82, 241, 3000);

        // game info: two pages, and past the last one back to the list
        game.press(Handset.SELECT);
        game.waitForImage("game_info_1", 25, 215, 3000);
        game.press(Handset.RIGHT);
        game.waitForImage("game_info_2", 25, 215, 3000);
        game.press(Handset.RIGHT);
        game.waitForImage("devise", 82, 241, 3000);

        // background music: steps of 20 from the 40 that skipping the intro set
        game.press(Handset.DOWN, Handset.SELECT, Handset.LEFT);
        assertEquals(20, game.field("unnamed.MainCanvas", "volume"));
        game.press(Handset.RIGHT, Handset.RIGHT, Handset.RIGHT, Handset.RIGHT, Handset.RIGHT);
        assertEquals(100, game.field("unnamed.MainCanvas", "volume"));
        game.press(Handset.SELECT);

        // credits over their gradient, left on a key
        game.press(Handset.DOWN, Handset.SELECT);
        game.waitFor("the credits", 3000, () -> game.pixel(0, 0) == 0xa24710);
        Handset.pause(500);
        game.press(Handset.DOWN);
        game.waitForImage("devise", 82, 241, 3000);

        // back
        game.press(Handset.DOWN, Handset.SELECT);
        game.waitForImage("select", 82, 241, 3000);
    }
}
