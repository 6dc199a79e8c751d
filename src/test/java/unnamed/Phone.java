package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;

/** The game as the host runs it: started by MicroEmulator's headless runner, driven by keys. */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    final Object canvas;

    private Phone(Object canvas) {
        this.canvas = canvas;
    }

    /** Starts the MIDlet in a fresh emulator, with record stores kept in memory. */
    static Phone start() throws Exception {
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "memory", "unnamed.midlet"});
        for (int i = 0; i < 100; i++) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m != before && m != null && Display.getDisplay(m).getCurrent() != null) {
                return new Phone(Display.getDisplay(m).getCurrent());
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the MIDlet did not show its canvas");
    }

    /** The game started again on the same phone: a new canvas that reads the record stores back. */
    Phone restart() throws Exception {
        Object next = canvas.getClass().getConstructor().newInstance();
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent((javax.microedition.lcdui.Displayable) next);
        return new Phone(next);
    }

    /** Makes the SMS stand-in answer paid, as only a test may. */
    void answerPaid() throws Exception {
        canvas.getClass().getClassLoader().loadClass("com.sina.utils.wma.SmsSender")
                .getMethod("answerPaidForTest", boolean.class).invoke(null, true);
    }

    Object player() throws Exception {
        return get(canvas, "controller");
    }

    static Object get(Object target, String name) throws Exception {
        Field f = field(target.getClass(), name);
        return f.get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    private static Field field(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    int num(String name) throws Exception {
        return num(canvas, name);
    }

    static int num(Object target, String name) throws Exception {
        Object v = get(target, name);
        return v instanceof Boolean ? (((Boolean) v).booleanValue() ? 1 : 0) : ((Number) v).intValue();
    }

    /** Presses and releases each key, leaving the game two ticks to paint after each. */
    void press(int... keys) throws Exception {
        Method pressed = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
        Method released = canvas.getClass().getDeclaredMethod("keyReleased", int.class);
        pressed.setAccessible(true);
        released.setAccessible(true);
        for (int key : keys) {
            pressed.invoke(canvas, key);
            released.invoke(canvas, key);
            Thread.sleep(250);
        }
    }

    /** The game paid for, with the given level unlocked, started again and brought into play. */
    static Phone atLevel(int level) throws Exception {
        Phone phone = start();
        phone.awaitState(1, 5000);
        RecordStore rs = RecordStore.openRecordStore("clmx", true);
        rs.setRecord(1, new byte[] {(byte) level}, 0, 1);
        rs.closeRecordStore();
        phone = phone.restart();
        phone.answerPaid();
        phone.awaitState(1, 5000);
        phone.press(FIRE, FIRE, SOFT_LEFT, SOFT_LEFT, SOFT_LEFT);
        phone.awaitState(2, 5000);
        phone.awaitPlayer("moveFrame", 37, 6000);
        return phone;
    }

    /** Walks the player the given number of tiles, turning first if it faces another way. */
    void walk(int key, int tiles) throws Exception {
        int dir = key == UP ? 0 : key == LEFT ? 1 : key == DOWN ? 2 : 3;
        if (num(player(), "lastDirection") != dir) {
            hold(key);
        }
        for (int i = 0; i < tiles; i++) {
            hold(key);
        }
    }

    /** Holds a key for a tick, then waits until the player stands still. */
    void hold(int key) throws Exception {
        Method pressed = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
        Method released = canvas.getClass().getDeclaredMethod("keyReleased", int.class);
        pressed.setAccessible(true);
        released.setAccessible(true);
        pressed.invoke(canvas, key);
        awaitStill(false, 500);
        released.invoke(canvas, key);
        awaitStill(true, 3000);
        Thread.sleep(150);
    }

    private void awaitStill(boolean still, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while ((num(player(), "state") == 0 && num(player(), "moveTicks") == 0) != still && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    void awaitPlayer(String name, int value, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (num(player(), name) != value && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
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
