package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveIT {

    @Test
    public void saveWritesTheGameIntoTheRmsStore() throws Exception {
        Handset game = Handset.start(Handset.suiteWith(true, 0));
        game.openMainMenu();
        game.newGameToStatus();
        game.openGameMenu();
        // the save item's gauge fills, then the records are written
        game.save();
        // a second save writes the same 17 records again and adds none
        game.press(Handset.UP);
        game.save();
        RecordStore store = RecordStore.openRecordStore("RMS", false);
        assertEquals(17, store.getNumRecords());
        store.closeRecordStore();

        String[] saved = new String[17];
        for (int id = 1; id <= 17; id++) saved[id - 1] = Handset.record(id);
        // level, mode (the status screen), the seven stats, four contest scores, mode flag,
        // story flag, contest index and result
        assertEquals("[1, 2, 0, 0, 25, 15, 10, 10, 100000, 0, 0, 0, 0, 1, 0, 0, 0]", java.util.Arrays.toString(saved));
    }
}
