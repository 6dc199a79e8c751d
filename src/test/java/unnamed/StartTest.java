/*
 * Starts the MIDlet as the host would, then checks it opens at state 0 and reaches the main menu
 * (state 1) with the cursor on item 0.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {
    @Test
    public void theHostStartsTheGameAtTheLogoAndReachesTheMainMenu() throws Exception {
        Phone phone = Phone.start();
        assertEquals(0, phone.num("state"));
        phone.awaitState(1, 5000);
        assertEquals(0, phone.num("menuCursor"));
        phone.close();
    }
}
