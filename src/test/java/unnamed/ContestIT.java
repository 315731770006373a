package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContestIT {

    @Test
    public void beforeMonth4TheFirstContestIsGraded() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.newGameToStatus();
        game.openGameMenu();
        game.save();
        // the saved game, moved on to month 4
        Handset.setRecord(1, 4);
        Handset.setRecord(2, 1);
        game.backToTitle();
        game.openMainMenu();
        game.press(Handset.SELECT);
        game.waitForState(5, 5000);

        // backstage lines, then the song's name, then the performance
        game.pressUntil(Handset.SELECT, () -> game.shows("pk_back", 2, 198), 30000);
        game.waitForImage("gname", 238, 85, 3000);
        // a key skips to the scores; the grade comes last
        game.pressUntil(Handset.SELECT, () -> game.shows("numlist", 62, 85), 10000);

        // after the advice and the month counter, month 4's lines: save to read the grade
        game.waitFor("the advice", 30000, () -> game.firstLineIn(Handset.IDOL) || game.firstLineIn(Handset.MANAGER));
        game.nextMonth();
        game.openGameMenu();
        game.save();
        int score = Integer.parseInt(Handset.record(10));
        // the stats of month 1 reach no row of GameData.rewardTable
        assertTrue(score + "", score >= 50 && score < 60);
        assertEquals("4", Handset.record(1));
        assertEquals("1", Handset.record(16));
    }
}
