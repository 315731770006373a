package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MonthIT {

    @Test
    public void theMonthChangesTheStatsThenShowsTheBoard() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.newGameToStatus();
        game.openSchedule();
        game.scheduleOneClassAndStart();
        game.waitForImage("c1", 30, 92, 10000);
        game.waitForImage("count_back", 42, 87, 90000);
        game.waitForImage("count", 125, 210, 3000);
        // the one class cost 3000; the fourteen days left empty became rest, which costs nothing
        assertEquals(97000, ((int[][]) game.field("unnamed.GameData", "playerStats"))[0][6]);
    }
}
