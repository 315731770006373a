package unnamed;

import org.junit.Test;

public class ScheduleIT {

    @Test
    public void stampUndoConfirmStartsTheMonth() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.newGameToStatus();
        game.openSchedule();

        // the first class of the first group goes into day 1
        game.press(Handset.DOWN, Handset.SELECT);
        game.waitForImage("class1", 40, 188, 3000);
        // row 3, column 0 takes the last day back
        game.press(Handset.DOWN, Handset.DOWN, Handset.SELECT);
        game.waitForImage("date_back", 40, 188, 3000);

        game.press(Handset.UP, Handset.UP, Handset.SELECT);
        game.waitForImage("class1", 40, 188, 3000);
        // row 3, column 2 asks yes or no; yes starts the month with the first day's class
        game.press(Handset.DOWN, Handset.DOWN, Handset.RIGHT, Handset.RIGHT, Handset.SELECT);
        game.waitForImage("sure", 62, 122, 3000);
        game.press(Handset.SELECT);
        game.waitForImage("c1", 30, 92, 10000);
    }
}
