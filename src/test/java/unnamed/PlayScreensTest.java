/*
 * Tests of the screens reached from play: the story, pause and the in-game menu. Each test starts
 * paid play from the main menu with sound on or off, then presses keys and reads canvas fields and
 * music player states.
 */
package unnamed;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

public class PlayScreensTest {
    private Phone phone;

    @After
    public void end() {
        phone.close();
    }

    private void inPlay(boolean soundOn) throws Exception {
        phone = Phone.atMenu();
        phone.payAndPlay(soundOn);
    }

    /** How far the story moves in one tick. */
    private int storyStep() throws Exception {
        // The first loop waits for one change so that counting starts at a tick boundary. The
        // second loop measures exactly one tick, for example a step of 2 normally and 10 after
        // SOFT_LEFT.
        int before = phone.num("frameCounter");
        while (phone.num("frameCounter") == before) {
            Thread.sleep(5);
        }
        before = phone.num("frameCounter");
        while (phone.num("frameCounter") == before) {
            Thread.sleep(5);
        }
        return phone.num("frameCounter") - before;
    }

    @Test
    public void storyScrollsTheLeftSoftKeySpeedsItAndTheRightSoftKeySkipsToLoading() throws Exception {
        inPlay(false);
        phone.press(SOFT_RIGHT, DOWN, DOWN, FIRE, FIRE, FIRE);
        // State 10 is the story screen reached through the in-game menu.
        assertEquals(10, phone.num("state"));
        assertEquals(2, storyStep());
        phone.press(SOFT_LEFT);
        assertEquals(10, storyStep());
        phone.press(SOFT_RIGHT);
        phone.awaitState(11, 1000);
    }

    @Test
    public void pauseStopsTheMusicAndResumingRestartsItOnlyWhenSoundIsOn() throws Exception {
        inPlay(true);
        assertEquals(400, phone.musicState());
        phone.press(SOFT_LEFT);
        assertEquals(15, phone.num("state"));
        assertEquals(300, phone.musicState());
        phone.press(SOFT_LEFT);
        assertEquals(2, phone.num("state"));
        assertEquals(400, phone.musicState());

        // Calls the canvas's public hideNotify as the platform would when it hides the canvas;
        // this pauses play to state 15 and stops the music.
        Method hide = phone.canvas.getClass().getMethod("hideNotify");
        hide.invoke(phone.canvas);
        assertEquals(15, phone.num("state"));
        assertEquals(300, phone.musicState());
        phone.press(SOFT_LEFT);
        assertEquals(400, phone.musicState());

        // Turns sound off in in-game settings and returns to play, so the pause-and-resume that
        // follows leaves the music stopped at 300.
        phone.press(SOFT_RIGHT, DOWN, FIRE, DOWN, SOFT_RIGHT, FIRE);
        assertEquals(2, phone.num("state"));
        phone.press(SOFT_LEFT, SOFT_LEFT);
        assertEquals(2, phone.num("state"));
        assertEquals(300, phone.musicState());
    }

    @Test
    public void inGameMenuContinuesOpensSettingsReturnsToTheMainMenuAndExits() throws Exception {
        inPlay(false);
        phone.press(SOFT_RIGHT);
        assertEquals(7, phone.num("state"));
        phone.press(UP);
        assertEquals(3, phone.num("menuCursor"));
        phone.press(DOWN, FIRE);
        assertEquals(2, phone.num("state"));
        phone.press(SOFT_RIGHT, DOWN, FIRE);
        assertEquals(14, phone.num("state"));
        phone.press(SOFT_RIGHT, DOWN, DOWN, FIRE);
        assertEquals(1, phone.num("state"));

        phone.press(FIRE, FIRE, SOFT_RIGHT);
        phone.awaitState(2, 5000);
        // In-game menu, one UP press, FIRE: this item ends the MIDlet.
        phone.press(SOFT_RIGHT, UP, FIRE);
        phone.awaitEnded();
    }
}
