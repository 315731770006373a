package unnamed;

import org.junit.Test;

public class AdviceIT {

    @Test
    public void lowFatigueGivesTheTeaBreakThenTheNextMonth() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.newGameToStatus();
        game.openSchedule();
        game.scheduleOneClassAndStart();
        game.waitForImage("count_back", 42, 87, 90000);
        game.pressUntil(Handset.SELECT, () -> game.gone("count_back", 42, 87), 10000);

        // fourteen rest days leave no fatigue: the tea break, whose first line is the idol's
        game.waitFor("the advice", 10000, () -> game.firstLineIn(Handset.IDOL) && !game.firstLineIn(Handset.MANAGER));
        // the month counter slides by, then the next month's lines start with the manager's
        game.nextMonth();
    }
}
