/*
 * From the title menu's quit item, yes opens the more-games list and its right soft key returns to
 * the prompt, while no ends the game.
 */
package unnamed;

import org.junit.Test;

public class QuitPromptIT {

    @Test
    public void yesShowsMoreGamesAndComesBackNoExits() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.press(Handset.DOWN, Handset.DOWN, Handset.DOWN, Handset.SELECT);
        game.waitForImage("aftergame", 42, 222, 3000);

        game.press(Handset.SELECT);
        game.waitForImage("game_1", 100, 120, 5000);
        // Leaving the list lands back on the quit prompt, not the main menu.
        game.press(Handset.RIGHT_SOFT);
        game.waitForImage("aftergame", 42, 222, 5000);

        game.press(Handset.DOWN, Handset.SELECT);
        Handset.waitFor("the exit", 5000, game::exited);
    }
}
