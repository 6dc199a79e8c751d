/*
 * Main-menu tests that press keys and read the canvas's state, menuCursor and frameCounter fields.
 * Music is checked against the MMAPI player states 400 (STARTED) and 300 (PREFETCHED, stopped).
 */
package unnamed;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static unnamed.Phone.*;

public class MenuTest {
    private Phone phone;

    @After
    public void end() {
        phone.close();
    }

    @Test
    public void downAndUpMoveThroughTheFiveItemsAndWrapAndFireOnPlayOpensTheSoundChoice() throws Exception {
        phone = Phone.atMenu();
        // The cursor runs 0 to 4 and DOWN wraps from 4 to 0; UP from 0 wraps back to 4.
        for (int expected : new int[] {1, 2, 3, 4, 0}) {
            phone.press(DOWN);
            assertEquals(expected, phone.num("menuCursor"));
        }
        phone.press(UP);
        assertEquals(4, phone.num("menuCursor"));
        // DOWN wraps to item 0, Play, whose FIRE opens the sound choice, state 16.
        phone.press(DOWN, FIRE);
        assertEquals(16, phone.num("state"));
    }

    @Test
    public void soundOnStartsTheMusicAndOffStopsItInTheMenuAndInGame() throws Exception {
        phone = Phone.atMenu();
        // Item 1 opens sound settings, state 3: UP turns music on and DOWN turns it off.
        phone.press(DOWN, FIRE);
        assertEquals(3, phone.num("state"));
        phone.press(UP);
        assertEquals(400, phone.musicState());
        phone.press(DOWN);
        assertEquals(300, phone.musicState());
        phone.press(SOFT_RIGHT);
        assertEquals(1, phone.num("state"));

        phone.payAndPlay(false);
        // From play, SOFT_RIGHT opens the in-game menu (state 7), and its second item opens the
        // same sound settings as state 14.
        phone.press(SOFT_RIGHT, DOWN, FIRE);
        assertEquals(14, phone.num("state"));
        phone.press(UP);
        assertEquals(400, phone.musicState());
        phone.press(DOWN);
        assertEquals(300, phone.musicState());
        phone.press(SOFT_RIGHT);
        assertEquals(7, phone.num("state"));
    }

    @Test
    public void helpTurnsItsSevenPagesStoppingAtBothEndsAndGoesBack() throws Exception {
        phone = Phone.atMenu();
        phone.press(DOWN, DOWN, FIRE);
        assertEquals(4, phone.num("state"));
        phone.press(LEFT);
        // frameCounter is the help page, 0 to 6. LEFT on page 0 and the extra RIGHT presses past 6
        // change nothing, and leaving help resets it to 0.
        assertEquals(0, phone.num("frameCounter"));
        for (int i = 0; i < 8; i++) {
            phone.press(RIGHT);
        }
        assertEquals(6, phone.num("frameCounter"));
        phone.press(LEFT);
        assertEquals(5, phone.num("frameCounter"));
        phone.press(SOFT_RIGHT);
        assertEquals(1, phone.num("state"));
        assertEquals(0, phone.num("frameCounter"));
    }

    @Test
    public void creditsShowAndGoBack() throws Exception {
        phone = Phone.atMenu();
        // UP twice from item 0 wraps to item 3, credits.
        phone.press(UP, UP, FIRE);
        assertEquals(5, phone.num("state"));
        assertNotNull(Phone.get(phone.canvas, "creditLines"));
        phone.press(SOFT_RIGHT);
        assertEquals(1, phone.num("state"));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        phone = Phone.atMenu();
        phone.press(UP, FIRE);
        phone.awaitEnded();
    }
}
