package unnamed;

import org.junit.Test;

public class EndingIT {

    @Test
    public void afterTheFourthContestTheNewsThenTheTitle() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.newGameToStatus();
        game.openGameMenu();
        game.save();
        // the saved game, moved on to month 13 with three contests of 100 behind it
        Handset.setRecord(1, 13);
        Handset.setRecord(2, 1);
        for (int id = 10; id <= 12; id++) Handset.setRecord(id, 100);
        Handset.setRecord(16, 3);
        game.backToTitle();
        game.openMainMenu();
        game.press(Handset.SELECT);
        game.waitForState(5, 5000);

        game.pressUntil(Handset.SELECT, () -> game.shows("pk_back", 2, 198), 30000);
        game.pressUntil(Handset.SELECT, () -> game.shows("numlist", 62, 85), 10000);
        // 60 % of 100 plus 40 % of at least 50 reaches 80: the success article
        game.waitForImage("endtalk", 2, 318, 30000);
        game.waitForImage("win", 62, 122, 3000);
        game.waitForState(2, 60000);
    }
}
