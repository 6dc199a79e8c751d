/*
 * Purchase tests of the SMS page, state 50. The SMS sender answers unpaid until answerPaid sets
 * its static flag. Three paid sends unlock the game, save the unlock to the bbb record store and
 * start loading.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

public class PurchaseTest {
    private Phone phone;

    @After
    public void end() {
        phone.close();
    }

    private void atSmsPage() throws Exception {
        phone = Phone.atMenu();
        phone.press(FIRE, FIRE);
        assertEquals(50, phone.num("state"));
    }

    @Test
    public void unpaidPageTurnsItsPromoPagesAndItsSendFailsAndCountsNothing() throws Exception {
        atSmsPage();
        // DOWN walks the promo pages and wraps from the last one to 0, hence i % pages.
        int pages = phone.num("pageCount");
        assertTrue(pages > 1);
        for (int i = 1; i <= pages; i++) {
            phone.press(DOWN);
            assertEquals(i % pages, phone.num("pageIndex"));
        }
        phone.press(SOFT_LEFT);
        // Status 2 marks the unpaid answer, so the sent count stays 0.
        assertEquals(2, phone.num("smsStatus"));
        assertEquals(0, phone.num("smsSentCount"));
        phone.press(SOFT_RIGHT);
        assertEquals(1, phone.num("state"));
    }

    @Test
    public void paidSendsCountAndTheThirdUnlocksTheGameSavesItAndStartsLoading() throws Exception {
        atSmsPage();
        phone.answerPaid();
        for (int sent = 1; sent <= 2; sent++) {
            phone.press(SOFT_LEFT);
            assertEquals(1, phone.num("smsStatus"));
            assertEquals(sent, phone.num("smsSentCount"));
            assertEquals(50, phone.num("state"));
        }
        phone.press(SOFT_LEFT);
        phone.awaitState(11, 1000);
        assertEquals(1, phone.num("smsUnlocked"));
        // The saved record starts with the send count, 3, and then the unlock flag.
        RecordStore rs = RecordStore.openRecordStore("bbb", false);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        assertEquals(3, saved.readByte());
        assertTrue(saved.readBoolean());
    }

    @Test
    public void paymentSurvivesARestartAndPlayThenPassesTheSmsPage() throws Exception {
        phone = Phone.atMenu();
        phone.payAndPlay(false);
        // restart clears the static smsComplete flag, so smsUnlocked here comes only from the
        // saved record.
        phone = phone.restart();
        assertEquals(1, phone.num("smsUnlocked"));
        phone.awaitState(1, 5000);
        phone.press(FIRE, FIRE);
        phone.awaitState(11, 1000);
    }
}
