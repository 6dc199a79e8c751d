// Stand-in for the SMS purchase (billing) service, which is not rebuilt: it sends nothing and
// answers every send as unpaid. Only a test's own call to answerPaidForTest can make it answer paid.
package com.sina.utils.wma;

import unnamed.SmsGameCanvas;

public final class SmsSender {
    private static boolean paid;
    private final SmsGameCanvas canvas;

    public SmsSender(SmsGameCanvas canvas) {
        this.canvas = canvas;
    }

    public static void answerPaidForTest(boolean value) {
        paid = value;
    }

    public void setPrefix(String prefix) {
        // nothing is sent, so the address prefix is not used
    }

    public void send(String destination, String content, String imsi) {
        this.canvas.onSmsResult(destination, content, null, paid);
    }
}
