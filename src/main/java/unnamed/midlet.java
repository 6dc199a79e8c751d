/*
 * Entry point: each start stores this MIDlet in the static instance and shows one SmsGameCanvas,
 * which is created on the first start and reused after a pause.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//: 游戏入口
public final class midlet extends MIDlet {
    public static midlet instance;
    SmsGameCanvas canvas;

    protected void startApp() {
        instance = this;
        if (this.canvas == null) {
            this.canvas = new SmsGameCanvas();
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
