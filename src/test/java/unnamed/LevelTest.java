/*
 * Level-play tests. Each test starts a paid game at a chosen level with Phone.atLevel and drives
 * it with move scripts through play. It then reads the player's fields and object rows from the
 * canvas controller by reflection. The @After method ends the MIDlet so its canvas stops between
 * tests.
 */
package unnamed;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

public class LevelTest {
    /**
     * Full move scripts from the level's start point until it is left; each W6000 waits six
     * seconds before the final step.
     */
    static final String LEVEL_9 = "D1 L1 D1 L5 U1 R1 U1 L1 D1 L4 D3 R1 L1 U4 U1 W6000 U1";
    static final String LEVEL_10 = "U1 L1 U1 L2 D2 R1 U1 R2 D1 L1 D1 L2 D2 R3 U1 L1 U2 R1 D1 R1 D1 R2 U2 L1 D1 L2 U2 R1"
            + " U1 R2 D2 L1 U1 L2 D1 R1 U3 L6 U2 L1 U1 D1 R1 R10 U1 R1 U1 W6000 U1";

    private Phone phone;

    @After
    public void end() {
        phone.close();
    }

    private void assertPlayerAt(int col, int row) throws Exception {
        // Positions are in pixels at 20 per tile, so column 1, row 12 expects playerX 20 and
        // playerY 240.
        assertEquals("x", col * 20, num(phone.player(), "playerX"));
        assertEquals("y", row * 20, num(phone.player(), "playerY"));
    }

    @Test
    public void theLevelStartsAtItsStartPointAndThePlayerTurnsThenWalksOneTileAPressUntilAWall() throws Exception {
        phone = Phone.atLevel(1);
        assertPlayerAt(1, 12);
        assertEquals(0, num(phone.player(), "direction"));
        // R0 only turns: walk presses once because lastDirection 0 differs from right (3), then
        // takes zero steps.
        phone.play("R0");
        assertEquals(3, num(phone.player(), "lastDirection"));
        assertPlayerAt(1, 12);
        phone.play("R1");
        assertPlayerAt(2, 12);
        // The first hold of L2 only turns the player left, so L2 moves one tile, back to column 1.
        phone.play("L2");
        assertPlayerAt(1, 12);
        // Key code 50 is the MIDP 2 key. The first hold turns the player up and the second walks
        // one tile, to row 11.
        phone.hold(50);
        phone.hold(50);
        assertPlayerAt(1, 11);
    }

    @Test
    public void aStonePushedOntoItsTargetOpensTheDoorThatStoppedThePlayer() throws Exception {
        phone = Phone.atLevel(2);
        phone.play("L1");
        assertPlayerAt(3, 1);
        phone.play("D7 L1");
        // D7 walks down; L1 first turns left, then pushes.
        assertEquals(20, phone.object(3)[2]);
        assertEquals(1, phone.object(5)[10]);
        phone.play("U7 L1");
        assertEquals(1, num(phone.player(), "hasPotion"));
    }

    @Test
    public void theIronDoorStopsThePlayerWithAHintUntilTheKeyOpensIt() throws Exception {
        phone = Phone.atLevel(1);
        phone.play("U6 R5 U1");
        assertPlayerAt(6, 6);
        assertEquals(1, num(phone.player(), "showHint"));
        assertEquals(2, num(phone.player(), "hintObject"));
        phone.play("D3 D1 D2");
        assertEquals(1, num(phone.player(), "hasKey"));
        // The wait lets the opened door finish before the last step, which takes the player from
        // row 6 to row 5.
        phone.play("U6 U1 W1500 U1");
        assertPlayerAt(6, 5);
    }

    @Test
    public void thePotionLetsThePlayerPushAStoneThatSlidesUntilAWallStopsIt() throws Exception {
        phone = Phone.atLevel(9);
        phone.play("L2 D1 L1");
        assertEquals(160, phone.object(13)[2]);
        assertEquals(1, num(phone.player(), "showHint"));
        phone.play("R2");
        assertEquals(1, num(phone.player(), "hasPotion"));
        phone.play("L1 D1 L5 U1");
        assertEquals(20, phone.object(11)[3]);
        phone.play("R1 U1 L1");
        assertEquals(60, phone.object(11)[2]);
        assertEquals(1, phone.object(8)[10]);
    }

    @Test
    public void aBombBlastOpensTheStoneDoorBesideItAndStunsThePlayerBesideItIntoLevelSelect() throws Exception {
        phone = Phone.atLevel(2);
        phone.play("D7 L1 U7 L1 R1 D5 R3 D1 L1 D1 R4 L2 U7 R1 W1500 R2");
        assertEquals(1, num(phone.player(), "hasBomb"));
        phone.play("L2 D2 L4 D1 L0 F");
        assertEquals(20, phone.object(11)[2]);
        // the fuse is 300 frames of the 100 ms tick, however many objects the map holds
        phone.play("W5000");
        assertEquals(1, phone.object(11)[1]);
        // State 13 is the level-select screen that KEY_1 also opens; the long timeout covers the
        // stun.
        phone.awaitState(13, 40000);
        assertEquals(1, phone.object(12)[8]);
        assertEquals(2, num(phone.player(), "state"));
    }

    @Test
    public void iceStopsThePlayerWithAHintAndTheHammerClearsIt() throws Exception {
        phone = Phone.atLevel(6);
        phone.play("D1 L6 U1 L1");
        assertPlayerAt(2, 11);
        assertEquals(1, num(phone.player(), "showMessage"));
        phone.play("R1 U10 L2 L1 U1");
        assertEquals(1, num(phone.player(), "hasHammer"));
        phone.play("D1 R1 D7 D1");
        // Tile id 0 is what the broken ice cell reads afterwards, and the next step stands the
        // player on it.
        assertEquals(0, phone.tile(1, 9));
        assertPlayerAt(1, 9);
    }

    @Test
    public void aStoneSinksInWaterAndAnotherFillsAHoleThePlayerThenWalksOver() throws Exception {
        phone = Phone.atLevel(9);
        phone.play("L2 D8 D1");
        assertEquals(0, phone.object(5)[1]);
        assertEquals(21, phone.tile(9, 11));
        phone.play("U2 L2 D1 D1");
        assertEquals(1, phone.object(3)[7]);
        assertEquals(0, phone.tile(7, 11));
        phone.play("D1");
        assertPlayerAt(7, 11);
    }

    /**
     * Samples a 40x16 strip at x 0 and y = 40 + 58*(level-1), so level 3 reads from y 156. It
     * reports locked if any pixel is strongly red: red above 200, green and blue below 80.
     */
    private boolean markedLocked(Image screen, int level) {
        int[] pixels = new int[40 * 16];
        screen.getRGB(pixels, 0, 40, 0, 30 + (level - 1) * 58 + 10, 40, 16);
        for (int p : pixels) {
            if ((p >> 16 & 0xff) > 200 && (p >> 8 & 0xff) < 80 && (p & 0xff) < 80) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void levelSelectMarksLockedLevelsOpensAnUnlockedOneAndGoesBackToPlay() throws Exception {
        phone = Phone.atLevel(2);
        phone.press(KEY_1);
        assertEquals(13, phone.num("state"));
        Image screen = Image.createImage(240, 320);
        Method paint = phone.canvas.getClass().getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        // the screen's first paint only loads the level thumbnails
        paint.invoke(phone.canvas, screen.getGraphics());
        paint.invoke(phone.canvas, screen.getGraphics());
        assertFalse(markedLocked(screen, 2));
        assertTrue(markedLocked(screen, 3));

        // Choosing locked level 3 keeps the screen at state 13.
        phone.press(DOWN, DOWN, FIRE);
        assertEquals(13, phone.num("state"));
        phone.press(SOFT_RIGHT);
        assertEquals(2, phone.num("state"));
        // The level is reopened from level select; mapIndex 1 and the start tile (1,12) match the
        // first test.
        phone.press(KEY_1, UP, UP, FIRE);
        phone.awaitState(2, 5000);
        assertEquals(1, phone.num("mapIndex"));
        assertPlayerAt(1, 12);
    }

    @Test
    public void leavingALevelPassesThePaidSmsPageToTheNextLevelWhichIsSavedAndReadBackAfterARestart() throws Exception {
        phone = Phone.atLevel(9);
        phone.play(LEVEL_9);
        // State 11 is loading, which is passed before play (state 2) resumes on the next map.
        phone.awaitState(11, 2000);
        phone.awaitState(2, 5000);
        assertEquals(10, phone.num("mapIndex"));
        // Record 1 of clmx holds the highest unlocked level, the same byte atLevel writes.
        RecordStore rs = RecordStore.openRecordStore("clmx", false);
        assertEquals(10, rs.getRecord(1)[0]);
        rs.closeRecordStore();

        phone = phone.restart();
        phone.awaitState(1, 5000);
        // After payment, FIRE twice from the menu passes the sound choice and the SMS page
        // straight to loading.
        phone.press(FIRE, FIRE);
        phone.awaitState(2, 5000);
        assertEquals(10, phone.num("mapIndex"));
        assertPlayerAt(6, 7);
    }

    @Test
    public void leavingLevelTenShowsTheEndingThenTheMainMenu() throws Exception {
        phone = Phone.atLevel(10);
        phone.play(LEVEL_10);
        // State 9 is the ending; its run back to the main menu may take up to 30 seconds.
        phone.awaitState(9, 2000);
        phone.awaitState(1, 30000);
    }
}
