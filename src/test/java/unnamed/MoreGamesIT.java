package unnamed;

import org.junit.Test;


public class MoreGamesIT {

    @Test
    public void choosingAGameOpensItsPageAndExits() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.press(Handset.DOWN, Handset.SELECT);
        game.waitForImage("game_1", 100, 120, 5000);
        // down scrolls the list up to the first game
        game.press(Handset.DOWN);
        game.waitForImage("game_1", 100, 40, 3000);
        // select is taken once the curtain has opened
        game.pressUntil(Handset.SELECT, game::exited, 5000);
    }
}
