/*
 * Checks the rules the job tests rest on by reaching into the running suite through Handset's
 * reflection helpers: reading a short /set, key mapping per layout, the volume range, class
 * success and pricing, contest grading, the ending threshold and the save and continue round trip.
 * One suite, started once before all tests, is shared. The helpers build fresh GameScreen objects
 * on its canvas and read and write row 0 of GameData.playerStats directly, so each test sets the
 * stats it needs before acting.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, run through the game's own classes in the started suite. The suite's
 * /set stops after the credits rows, so it also shows what a short /set leaves.
 */
public class GameRulesIT {

    static Handset game;

    @BeforeClass
    public static void startAtTheTitle() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream set = new DataOutputStream(bytes);
        // A flag and four ints come first, and the last int, 2, matches the two credit lines that
        // follow; the stream ends there, so every later section of /set is left unread.
        set.writeBoolean(true);
        set.writeInt(0);
        set.writeInt(0);
        set.writeInt(0);
        set.writeInt(2);
        set.writeUTF("甲");
        set.writeUTF("乙");
        game = Handset.start(Handset.suiteWith(bytes.toByteArray()));
        // State 2 is the title, where the canvas has finished reading /set.
        game.waitForState(2, 5000);
    }

    @Test
    public void aShortSetKeepsWhatWasReadAndTheDefaultsAfter() {
        assertArrayEquals(new String[] {"甲", "乙"}, (String[]) Handset.get(game.canvas, "creditLines"));
        // Help lines, gameCount and the credits colour were past the end of the short /set, so
        // they keep their defaults.
        assertArrayEquals(new String[] {"DEFAULT"}, (String[]) Handset.get(game.canvas, "helpLines"));
        assertEquals(5, game.field("unnamed.MainCanvas", "gameCount"));
        assertEquals(162, Handset.get(game.canvas, "creditsTopRed"));
    }

    @Test
    public void eachLayoutMapsItsKeysAndTheKeypadActsOnAll() throws Exception {
        // a bare canvas: getKeyStates reads only the key, the layout and the frame counter
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        // allocateInstance builds a MainCanvas without running any constructor, so no display is
        // touched and every field starts at zero until set here.
        Field theUnsafe = unsafe.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object canvas = unsafe.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), game.type("unnamed.MainCanvas"));
        // Row n belongs to keyLayout n and holds pairs of raw device code and expected game code;
        // for example, layout 1 turns -20 into -5, the select code.
        int[][] layouts = {
            {-7, -7, -6, -6, -5, -5, -4, -4, -3, -3, -2, -2, -1, -1},
            {-22, -7, -21, -6, -20, -5, -5, -4, -2, -3, -6, -2, -1, -1},
            {-22, -7, -21, -6, -5, -5, -4, -4, -3, -3, -2, -2, -1, -1},
            {-6, -7, -7, -6, -5, -5, -4, -4, -3, -3, -2, -2, -1, -1},
            {-11, -7, -10, -6, -5, -5, -4, -4, -3, -3, -2, -2, -1, -1},
        };
        // Keypad digits act the same on every layout: '2' (50) gives up -1, '4' left -3, '6' right
        // -4, '8' down -2 and '5' select -5.
        int[] keypad = {50, -1, 52, -3, 54, -4, 56, -2, 53, -5};
        for (int layout = 0; layout < layouts.length; layout++) {
            Handset.set(canvas, "keyLayout", layout);
            for (int[] pairs : new int[][] {layouts[layout], keypad}) {
                for (int i = 0; i < pairs.length; i += 2) {
                    Handset.set(canvas, "lastKey", pairs[i]);
                    // A frameCounter of 1 lets the mapping run; the case after the loop shows what
                    // 0 does.
                    Handset.set(canvas, "frameCounter", 1);
                    assertEquals("layout " + layout + " key " + pairs[i], pairs[i + 1], Handset.invoke(canvas, "getKeyStates"));
                    // Each read consumes the key by clearing lastKey to 0.
                    assertEquals(0, Handset.get(canvas, "lastKey"));
                }
            }
        }
        // the first call of all hands the device's code on unmapped
        Handset.set(canvas, "keyLayout", 1);
        Handset.set(canvas, "lastKey", -20);
        // With frameCounter 0 the raw -20 comes back even though layout 1 maps it to -5.
        Handset.set(canvas, "frameCounter", 0);
        assertEquals(-20, Handset.invoke(canvas, "getKeyStates"));
    }

    @Test
    public void setVolumeTakesZeroToHundredOnly() {
        Class<?> canvas = game.type("unnamed.MainCanvas");
        // setVolume and getVolume are invoked on the class, so they are static. After the rejected
        // 101 and -1 calls, the stored volume is still 100 from the last accepted call.
        assertEquals(true, Handset.invoke(canvas, "setVolume", 0));
        assertEquals(true, Handset.invoke(canvas, "setVolume", 100));
        assertEquals(false, Handset.invoke(canvas, "setVolume", 101));
        assertEquals(false, Handset.invoke(canvas, "setVolume", -1));
        assertEquals(100, Handset.invoke(canvas, "getVolume"));
    }

    @Test
    public void aClassSucceedsFailsOrCannotBePaid() throws Exception {
        // Index 0 is fatigue and index 6 is money, as the fatigue and cost cases below use them.
        int[] start = {0, 0, 25, 15, 10, 10, 100000};
        // category 2, row 0: every stat meets the row, so one of E, F and G is added
        Object day = dayOf(20, start);
        Handset.invoke(day, "resolveCells");
        // successTable runs from 1 to 3 and picks table E, F or G, so a value of 1 means
        // stageEntriesE.
        int successTable = (Short) Handset.get(day, "successTable");
        String table = "stageEntries" + "EFG".charAt(successTable - 1);
        // A success adds the chosen row to every stat.
        assertArrayEquals(sum(start, row(table, 0)), stats());
        assertEquals(false, Handset.get(day, "failed"));

        // category 3, row 1 (classConditions row 7) wants 5 of stat 2: with 4 it fails and adds H
        int[] weak = {0, 0, 4, 15, 10, 10, 100000};
        day = dayOf(31, weak);
        Handset.invoke(day, "resolveCells");
        assertArrayEquals(sum(weak, row("stageEntriesH", 7)), stats());

        // fatigue of 180 fails even a class whose stats are met
        int[] tired = {180, 0, 25, 15, 10, 10, 100000};
        day = dayOf(20, tired);
        Handset.invoke(day, "resolveCells");
        assertArrayEquals(sum(tired, row("stageEntriesH", 0)), stats());

        // category 2, row 5 costs 4000: with 3999 it becomes rest (40), with 4000 it stays
        day = dayOf(25, new int[] {0, 0, 25, 15, 10, 10, 3999});
        Handset.invoke(day, "markUnaffordableCells");
        assertEquals(40, ((byte[][]) Handset.get(day, "cellPrices"))[0][0]);
        assertEquals(true, Handset.get(day, "hasPriceChange"));
        day = dayOf(25, new int[] {0, 0, 25, 15, 10, 10, 4000});
        Handset.invoke(day, "markUnaffordableCells");
        assertEquals(25, ((byte[][]) Handset.get(day, "cellPrices"))[0][0]);
    }

    @Test
    public void aContestIsGradedByTheRewardRowsTheStatsReach() throws Exception {
        int[][] rewards = (int[][]) game.field("unnamed.GameData", "rewardTable");
        // no row, rows 0 and 1, every row: 50s with frame 4, 70s with frame 2, 90s with frame 0
        int[][] cases = {{0, 50, 4}, {2, 70, 2}, {4, 90, 0}};
        for (int[] c : cases) {
            // For each case the stats are a copy of the highest reward row reached, so rows 0 and
            // 1 are reached with rewards[1]; 0 rows uses all-zero stats.
            int[] stats = c[0] == 0 ? new int[] {0, 0, 0, 0, 0, 0, 0} : rewards[c[0] - 1].clone();
            Object contest = screen(1);
            setStats(stats);
            Handset.invoke(contest, "loadScoreMoveImages");
            Handset.invoke(contest, "loadNameImages");
            Handset.invoke(contest, "loadSong");
            // The score is read after loadSong, the last of the three loads, as counters[0].
            int score = ((int[]) Handset.get(contest, "counters"))[0];
            assertTrue("reached " + c[0] + " rows, scored " + score, score >= c[1] && score < c[1] + 10);
            assertEquals(c[2], ((Sprite) Handset.get(contest, "gradeSprite")).getFrame());
        }
    }

    @Test
    public void theEndingNeedsAWeightedScoreOf80() throws Exception {
        // 60 % of the first three contests' average and 40 % of the fourth, each part truncated
        assertEquals(0, ending(new int[] {100, 100, 100, 50}));
        assertEquals(1, ending(new int[] {100, 100, 97, 50}));
    }

    @Test
    public void saveThenContinueGivesTheSameGameBack() throws Exception {
        Object played = screen(1);
        Handset.set(played, "hasExtraMenu", true);
        Handset.set(played, "levelNumber", 7);
        Handset.set(played, "mode", 2);
        Handset.set(played, "levelValues", new int[] {61, 40, 55, 30, 20, 25, 84000});
        Handset.set(played, "counters", new int[] {72, 65, 0, 0});
        Handset.set(played, "flagged", true);
        Handset.set(played, "currentIndex", 2);
        // The stored mode is 2, yet the continued screen below reports 1.
        Handset.invoke(played, "saveState");

        // Building a screen with mode 2 loads what saveState just wrote.
        Object continued = screen(2);
        assertEquals(7, Handset.get(continued, "levelNumber"));
        assertEquals(1, Handset.get(continued, "mode"));
        assertArrayEquals(new int[] {61, 40, 55, 30, 20, 25, 84000}, stats());
        assertArrayEquals(new int[] {72, 65, 0, 0}, (int[]) Handset.get(continued, "counters"));
        assertEquals(true, Handset.get(continued, "flagged"));
        assertEquals(2, Handset.get(continued, "currentIndex"));
    }

    /** A game screen as GameLoop builds it: 1 for a new game, 2 to continue. */
    static Object screen(int mode) throws Exception {
        // The screen is built on the suite's own canvas and graphics, and its third argument
        // selects a new game or a continued one.
        return game.type("unnamed.GameScreen").getConstructor(game.type("unnamed.MainCanvas"), Graphics.class, int.class)
                .newInstance(game.canvas, Handset.get(game.canvas, "graphics"), mode);
    }

    /** A month whose first day (the cell of type 1) holds the price, with the given stats. */
    static Object dayOf(int price, int[] stats) throws Exception {
        Object day = screen(1);
        byte[][] types = (byte[][]) Handset.get(day, "cellTypes");
        // activeType is taken from the first cell, so the price written next belongs to the day
        // that resolveCells and markUnaffordableCells act on.
        Handset.set(day, "activeType", (short) types[0][0]);
        ((byte[][]) Handset.get(day, "cellPrices"))[0][0] = (byte) price;
        setStats(stats);
        return day;
    }

    static int ending(int[] counters) throws Exception {
        Object last = screen(1);
        // Mode 9 with currentIndex 3 is the fourth contest, the one the ending follows.
        Handset.set(last, "mode", 9);
        Handset.set(last, "currentIndex", 3);
        Handset.set(last, "counters", counters);
        // the curtain is shut, so this step runs the contest's end
        Handset.set(last, "curtainTop", 1000);
        Handset.invoke(last, "stepCloseCurtain");
        assertEquals(10, Handset.get(last, "mode"));
        // 0 is the success ending and 1 is the other, as theEndingNeedsAWeightedScoreOf80 shows.
        return (Integer) Handset.get(last, "endingResult");
    }

    static int[] stats() {
        // A copy, so a later setStats does not change what a test has already read.
        return ((int[][]) game.field("unnamed.GameData", "playerStats"))[0].clone();
    }

    static void setStats(int[] stats) {
        // Exactly 7 values are copied into the live row in place, so stats must hold at least 7.
        System.arraycopy(stats, 0, ((int[][]) game.field("unnamed.GameData", "playerStats"))[0], 0, 7);
    }

    static int[] row(String table, int row) {
        // Returns the live row, not a copy.
        return ((int[][]) game.field("unnamed.GameData", table))[row];
    }

    static int[] sum(int[] a, int[] b) {
        // The result is as long as a, so b must be at least that long.
        int[] s = new int[a.length];
        for (int i = 0; i < a.length; i++) s[i] = a[i] + b[i];
        return s;
    }
}
