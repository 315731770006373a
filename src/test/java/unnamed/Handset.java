package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the built MIDlet suite in MicroEmulator, headless, the way a player starts it, and plays
 * it with key presses. The suite's classes live in MicroEmulator's own class loader, so the game's
 * fields are read by name.
 */
public final class Handset {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Text colours of the two speakers. */
    public static final int IDOL = 0xb0001f, MANAGER = 0x5b2e0f;

    public static final File SUITE = new File(System.getProperty("suite.jar", "target/title-1.0.0.jar"));

    public final MIDlet midlet;
    public final Object canvas;

    private Handset(MIDlet midlet, Object canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    public static Handset start() {
        return start(SUITE);
    }

    /** Starts the given suite; the game is running (state 0 or later) when this returns. */
    public static Handset start(File suite) {
        final String[] args = {"--resizableDevice", "240", "320", suite.getAbsolutePath()};
        Thread host = new Thread(() -> Headless.main(args), "host");
        host.setDaemon(true);
        host.start();
        final MIDlet before = MIDletBridge.getCurrentMIDlet();
        waitFor("the MIDlet to start", 20000, () -> MIDletBridge.getCurrentMIDlet() != before
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("com.fenvinix.title.GameMidlet")
                && get(MIDletBridge.getCurrentMIDlet(), "canvas") != null);
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        return new Handset(midlet, get(midlet, "canvas"));
    }

    /** A copy of the suite whose /set starts with the given settings and goes on as the stock one. */
    public static File suiteWith(boolean skipIntro, int keyLayout) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream set = new DataOutputStream(bytes);
        set.writeBoolean(skipIntro);
        set.writeInt(keyLayout);
        byte[] stock = entry("set");
        set.write(stock, 5, stock.length - 5);
        return suiteWith(bytes.toByteArray());
    }

    /** A copy of the suite with the given /set. */
    public static File suiteWith(byte[] set) throws IOException {
        File copy = File.createTempFile("suite", ".jar");
        copy.deleteOnExit();
        try (ZipFile zip = new ZipFile(SUITE); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy))) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(entry.getName().equals("set") ? set : entry(entry.getName()));
            }
        }
        return copy;
    }

    /** A file of the stock suite. */
    public static byte[] entry(String name) throws IOException {
        try (ZipFile zip = new ZipFile(SUITE)) {
            InputStream in = zip.getInputStream(zip.getEntry(name));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        }
    }

    /** Presses keys through the emulator's display, which hands them to MainCanvas.keyPressed. */
    public void press(int... keys) {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
            pause(150);
        }
    }

    /** Presses the key every quarter second until done holds. */
    public void pressUntil(int key, BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no result from key " + key);
            press(key);
            pause(100);
        }
    }

    /** From the title of a suite that skips the intro: the main menu, on "continue". */
    public void openMainMenu() {
        waitForState(2, 20000);
        waitForImage("titleup", 5, 5, 5000);
        pressUntil(SELECT, () -> shows("select", 82, 241), 5000);
    }

    /** From the main menu: a new game, through its opening and first lines, to the status screen. */
    public void newGameToStatus() {
        press(UP, SELECT);
        waitForState(4, 5000);
        pressUntil(SELECT, () -> shows("individual_back", 218, 292), 40000);
    }

    /** From the status screen: the schedule, once its two panels have settled. */
    public void openSchedule() {
        press(LEFT_SOFT);
        waitFor("the schedule", 5000, () -> shows("class_back", 150, 158) && shows("date_back", 150, 159));
    }

    /** In the schedule: the first class of the first group into day 1, then yes to start the month. */
    public void scheduleOneClassAndStart() {
        press(DOWN, SELECT);
        waitForImage("class1", 40, 188, 3000);
        press(DOWN, DOWN, RIGHT, RIGHT, SELECT);
        waitForImage("sure", 62, 122, 3000);
        press(SELECT);
    }

    /** True when some pixel of the text bar's first line is near the given colour (text is smoothed). */
    public boolean firstLineIn(int rgb) {
        for (int y = 240; y < 256; y++) {
            for (int x = 8; x < 230; x++) {
                int p = pixel(x, y);
                if (Math.abs((p >> 16) - (rgb >> 16)) < 40 && Math.abs((p >> 8 & 255) - (rgb >> 8 & 255)) < 40
                        && Math.abs((p & 255) - (rgb & 255)) < 40) return true;
            }
        }
        return false;
    }

    /** From the advice: through the month counter to the next month's lines, which the manager opens. */
    public void nextMonth() {
        boolean[] counter = new boolean[1];
        pressUntil(SELECT, () -> counter[0] |= shows("month", 120, 160), 20000);
        waitFor("the next month", 20000, () -> shows("background1", 62, 200) && firstLineIn(MANAGER));
    }

    /** In the story or status screen: opens the in-game menu on its first item. */
    public void openGameMenu() {
        pressUntil(RIGHT_SOFT, () -> shows("menu_back", 238, 298), 20000);
    }

    /** With the in-game menu open on its first item: saves, and waits for the records. */
    public void save() {
        press(DOWN, SELECT);
        // the gauge shows until the records are written
        waitForImage("loading_start1", 238, 206, 3000);
        waitForGone("loading_start1", 238, 206, 5000);
    }

    /** With the in-game menu open on "save": back to the title through the yes/no prompt. */
    public void backToTitle() {
        press(DOWN, DOWN, SELECT);
        waitForImage("again", 62, 127, 3000);
        press(SELECT);
        waitForState(2, 5000);
    }

    public int state() {
        return (Integer) get(canvas, "state");
    }

    public void waitForState(int state, long millis) {
        waitFor("state " + state, millis, () -> state() == state);
    }

    /** True once the game has handed the emulator back to its launcher. */
    public boolean exited() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** A static field of one of the suite's classes. */
    public Object field(String className, String name) {
        return get(type(className), name);
    }

    /** Record id of the game's "RMS" store as the text the game wrote, or null with no store. */
    public static String record(int id) {
        try {
            RecordStore store = RecordStore.openRecordStore("RMS", false);
            try {
                return new String(store.getRecord(id));
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (RecordStoreException e) {
            throw new AssertionError(e);
        }
    }

    public static void setRecord(int id, Object value) {
        try {
            RecordStore store = RecordStore.openRecordStore("RMS", false);
            byte[] data = String.valueOf(value).getBytes();
            store.setRecord(id, data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            throw new AssertionError(e);
        }
    }

    /** The colour the screen shows at x, y. */
    public int pixel(int x, int y) {
        Image screen = (Image) get(canvas, GameCanvas.class, "offscreenBuffer");
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** True when the screen shows the placeholder colour of /images/name.png at x, y. */
    public boolean shows(String name, int x, int y) {
        return pixel(x, y) == colour(name);
    }

    public void waitForImage(String name, int x, int y, long millis) {
        waitFor(name + ".png at " + x + "," + y, millis, () -> shows(name, x, y));
    }

    /** Waits until the image has stayed off x, y for several frames. */
    public void waitForGone(String name, int x, int y, long millis) {
        waitFor(name + ".png to leave " + x + "," + y, millis, () -> gone(name, x, y));
    }

    /** True when the image stays off x, y for a tenth of a second, some frames. */
    public boolean gone(String name, int x, int y) {
        for (int i = 0; i < 5; i++) {
            if (shows(name, x, y)) return false;
            pause(20);
        }
        return true;
    }

    public static int colour(String name) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(entry("images/" + name + ".png")));
            return image.getRGB(0, 0) & 0xffffff;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            pause(20);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static Object get(Object target, String name) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        return get(target instanceof Class ? null : target, type, name);
    }

    public static void set(Object target, String name, Object value) {
        try {
            Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            f.set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a method of the game by name, private ones included. */
    public static Object invoke(Object target, String name, Object... args) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            for (Method m : type.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (InvocationTargetException e) {
            throw new AssertionError(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** One of the suite's classes. */
    public Class<?> type(String className) {
        try {
            return Class.forName(className, true, midlet.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Object get(Object target, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
