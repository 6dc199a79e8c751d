package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** The game as the host runs it: started by MicroEmulator's headless runner, driven by its keys. */
final class Phone {
    /**
     * Game keys are negative codes as many handsets send them; 49 is the character code of the key
     * 1.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, KEY_1 = 49;

    final MIDlet midlet;
    final Object canvas;

    private Phone(MIDlet midlet, Object canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /** Starts the MIDlet in a fresh emulator, with record stores kept in memory. */
    static Phone start() throws Exception {
        // Kept so that a MIDlet left current by an earlier test is not taken for the new one.
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "memory", "unnamed.midlet"});
        // 100 tries of 50 ms, about 5 s.
        for (int i = 0; i < 100; i++) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            // The canvas is set current in startApp, so its presence means startup has run.
            if (m != before && m != null && Display.getDisplay(m).getCurrent() != null) {
                return new Phone(m, Display.getDisplay(m).getCurrent());
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet did not show its canvas");
    }

    /** Starts the MIDlet and waits for the logo screens to give way to the main menu. */
    static Phone atMenu() throws Exception {
        Phone phone = start();
        phone.awaitState(1, 5000);
        return phone;
    }

    /** Waits until the MIDlet has ended and the host shows something else. */
    void awaitEnded() throws Exception {
        // About 1 s at most; the assert then reports a MIDlet that did not end.
        for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(20);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /** Ends the MIDlet, so that its canvas stops playing. */
    void close() {
        // Called after every test so the game's loop does not run on into the next test.
        midlet.notifyDestroyed();
    }

    /**
     * The game started again on the same phone: a new canvas that reads the record stores back,
     * with the class's static flag as a new process has it.
     */
    Phone restart() throws Exception {
        // smsComplete is static and would carry payment from the old canvas; clearing it leaves
        // the record stores as the only source.
        canvas.getClass().getField("smsComplete").set(null, false);
        Object next = canvas.getClass().getConstructor().newInstance();
        Display.getDisplay(midlet).setCurrent((Displayable) next);
        return new Phone(midlet, next);
    }

    /** Makes the SMS stand-in answer paid, as only a test may. */
    void answerPaid() throws Exception {
        // Loaded through the canvas's class loader so that the flag set is the one the game's
        // SmsSender reads.
        canvas.getClass().getClassLoader().loadClass("com.sina.utils.wma.SmsSender")
                .getMethod("answerPaidForTest", boolean.class).invoke(null, true);
    }

    /** From the main menu: play, the sound choice, then three paid sends, into play. */
    void payAndPlay(boolean soundOn) throws Exception {
        answerPaid();
        press(FIRE);
        if (soundOn) {
            press(UP);
        }
        // FIRE ends the sound choice; each SOFT_LEFT is one paid send, and the third unlocks the
        // game.
        press(FIRE, SOFT_LEFT, SOFT_LEFT, SOFT_LEFT);
        awaitState(2, 5000);
        // Waits for moveFrame to reach 37, so scripts always start from the same point of the
        // level's start.
        awaitPlayer("moveFrame", 37, 6000);
    }

    /** The game paid for, with levels up to the given one unlocked, started again and in play. */
    static Phone atLevel(int level) throws Exception {
        Phone phone = atMenu();
        RecordStore rs = RecordStore.openRecordStore("clmx", true);
        // Only one byte is written: the highest unlocked level.
        rs.setRecord(1, new byte[] {(byte) level}, 0, 1);
        rs.closeRecordStore();
        // A new canvas so the level is read back from the store.
        phone = phone.restart();
        phone.awaitState(1, 5000);
        phone.payAndPlay(false);
        return phone;
    }

    Object player() throws Exception {
        return get(canvas, "controller");
    }

    short[] object(int row) throws Exception {
        return ((short[][]) get(player(), "objects"))[row];
    }

    /** The tile id at a column and row of the current level's map. */
    int tile(int col, int row) throws Exception {
        Object map = get(canvas, "map");
        int cols = ((byte[][]) get(map, "sizes"))[num("mapIndex")][1];
        // Tiles are one row-major array: column 7, row 11 on a 12-column map is index 139.
        return ((byte[]) get(map, "tiles"))[row * cols + col];
    }

    int musicState() throws Exception {
        return ((Player) get(canvas, "musicPlayer")).getState();
    }

    static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    private static Field field(Class c, String name) throws Exception {
        // getDeclaredField sees only the object's own class, not its superclasses.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    int num(String name) throws Exception {
        return num(canvas, name);
    }

    static int num(Object target, String name) throws Exception {
        Object v = get(target, name);
        // Booleans read as 1 or 0 so tests compare every field as an int.
        return v instanceof Boolean ? (((Boolean) v).booleanValue() ? 1 : 0) : ((Number) v).intValue();
    }

    private void key(String method, int key) throws Exception {
        // keyPressed and keyReleased are protected in Canvas, hence reflection and setAccessible.
        Method m = canvas.getClass().getDeclaredMethod(method, int.class);
        m.setAccessible(true);
        m.invoke(canvas, key);
    }

    /** Presses and releases each key, leaving the game a tick and a half to paint after each. */
    void press(int... keys) throws Exception {
        for (int key : keys) {
            key("keyPressed", key);
            key("keyReleased", key);
            Thread.sleep(150);
        }
    }

    /**
     * Plays a script of moves: U, D, L, R and a count walk that many tiles (turning first where the
     * player faces another way), F places a bomb, W and a count waits that many milliseconds.
     */
    void play(String script) throws Exception {
        for (String step : script.trim().split("\\s+")) {
            // A letter with no count means 1.
            int n = step.length() > 1 ? Integer.parseInt(step.substring(1)) : 1;
            switch (step.charAt(0)) {
                case 'U': walk(UP, 0, n); break;
                case 'L': walk(LEFT, 1, n); break;
                case 'D': walk(DOWN, 2, n); break;
                case 'R': walk(RIGHT, 3, n); break;
                case 'F': press(FIRE); break;
                // Any letter other than U, D, L, R and F waits its count, not only W.
                default: Thread.sleep(n);
            }
        }
    }

    private void walk(int key, int direction, int tiles) throws Exception {
        // Facing another way, the first press only turns the player, so one hold is added that
        // walks no tile.
        if (num(player(), "lastDirection") != direction) {
            hold(key);
        }
        for (int i = 0; i < tiles; i++) {
            hold(key);
        }
    }

    /** Holds a key until the player reacts, then waits until it stands still again. */
    void hold(int key) throws Exception {
        key("keyPressed", key);
        // Up to 0.5 s for the press to start a move; a blocked move never starts, and the wait
        // just runs out.
        awaitStill(false, 500);
        key("keyReleased", key);
        // Released once the move has started, so a held key does not walk on.
        awaitStill(true, 3000);
        Thread.sleep(150);
    }

    private void awaitStill(boolean still, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Still means state 0 with no move ticks left.
        while ((num(player(), "state") == 0 && num(player(), "moveTicks") == 0) != still && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    void awaitPlayer(String name, int value, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (num(player(), name) != value && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Checked after the timeout, so a value never reached fails with its name.
        assertEquals(name, value, num(player(), name));
    }

    /** Waits until the canvas's screen is the given state. */
    void awaitState(int state, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (num("state") != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("screen", state, num("state"));
    }
}
