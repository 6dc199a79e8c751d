/*
 * Runs the whole game screen as a single state machine. A background thread repaints every 100 ms,
 * and paint dispatches on the byte field state to one drawing routine; those routines advance the
 * shared frameCounter and switch state themselves, while keyPressed moves between states on key
 * codes. Play is drawn and driven through a TileMap and a Player2 built with this canvas, and
 * tileAt, tileIndexAt and isPassable read that map's tile grid. An SMS page sends messages through
 * SmsSender and counts confirmed sends in onSmsResult until the game unlocks. Two record stores
 * persist the send count with the unlock flag, and the highest unlocked level.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import com.resources.StringLoader;
import com.sina.utils.wma.SmsSender;

//: 主游戏画布
public final class SmsGameCanvas extends Canvas implements Runnable {
    /**
     * Set by the left soft key from any state; makes the story and ending scrolls advance 10
     * pixels per repaint instead of 2. It is cleared only when the story is entered from the
     * pre-start sound screen.
     */
    public boolean fastScroll;
    public Image logoImage;
    /**
     * Per-screen counter shared by many states: frame count for the logo and loading screens,
     * scroll offset for the story and ending, page number on the help screen, and step of the
     * intro wipe. The screens that end on their own set it back to 0 as they switch state, so the
     * next screen counts from zero.
     */
    public int frameCounter;
    /**
     * Static and never persisted; set only when the required SMS count is reached. When true,
     * confirming on the pre-start screen goes to the story instead of the SMS page. After a
     * restart the saved smsUnlocked flag makes the SMS page forward straight to loading instead.
     */
    public static boolean smsComplete;
    /**
     * Screen state read by paint and keyPressed: 0 logo, 1 main menu, 2 play, 3, 14 and 16 sound
     * screens (from the main menu, from the in-game menu, and before starting), 4 help, 5 credits,
     * 6 exit, 7 in-game menu, 9 ending, 10 story, 11 loading, 12 intro wipe, 13 level select, 15
     * paused, 50 SMS page.
     */
    public byte state;
    /**
     * 1-based level number; it indexes map.sizes and selects the camera offsets in prepareLevel
     * and the blocking tile list in isPassable.
     */
    public byte mapIndex;
    /**
     * Zero-based level-select position from 0 to 9; the level it picks is levelCursor + 1.
     */
    public byte levelCursor;
    /**
     * Camera offset in pixels, set per level by prepareLevel together with camY; (0, -20) for
     * every level except 2.
     */
    public int camX;
    public int camY;
    public Image backgroundImage;
    public Image[] menuImages;
    public Image[] levelImages;
    /**
     * Shared by the main menu (0 to 4) and the in-game menu (0 to 3); each confirm resets it to 0,
     * so the next menu opens on its first item.
     */
    public byte menuCursor;
    public String promoText;
    boolean smsSuccess;
    /**
     * promoText wrapped to 240-pixel lines, paged five at a time on the SMS page.
     */
    String[] pageLines;
    public String smsDestination;
    public String smsContent;
    /**
     * Confirmed SMS sends, persisted in the bbb store together with smsUnlocked.
     */
    public byte smsSentCount;
    /**
     * Confirmed sends needed to unlock; the constructor assigns it both before and after initSms.
     */
    public int smsRequired;
    /**
     * Current page of the SMS text; paintSmsPage wraps it back into 0..pageCount-1.
     */
    private int pageIndex;
    /**
     * 0 shows the send prompt, 1 the success text and 2 the failure text; onSmsResult sets 1 or 2.
     */
    public byte smsStatus;
    private SmsSender smsSender;
    /**
     * Persisted unlock flag; once true, the SMS page saves progress and forwards straight to
     * loading without drawing.
     */
    public boolean smsUnlocked;
    Player musicPlayer;
    InputStream musicStream;
    /**
     * 0 means music on and 1 off, matching the rows in paintSoundOptions; it starts at 1, so music
     * stays silent until the on row is chosen.
     */
    byte soundSetting;
    TileMap map;
    Player2 controller;
    /**
     * Highest level that may be chosen, read from the clmx store; a newly created store starts it
     * at 1.
     */
    public byte unlockedLevels;
    /**
     * True until the first loading screen, which then starts at the highest unlocked level instead
     * of the current mapIndex.
     */
    public boolean firstLoad;
    String[] storyLines;
    String[] endingLines;
    /**
     * Page count of whichever paged screen drew last (SMS page or help); keyPressed uses it to
     * bound paging.
     */
    int pageCount;
    String[] creditLines;

    /**
     * Builds the sender with this canvas as its result target, wraps promoText into 240-pixel
     * lines for the SMS page, and composes smsContent from a fixed prefix plus the text of
     * /sms.txt. Any exception is printed and reported as false, and the constructor ignores that
     * result, so fields not yet reached keep their constructor defaults.
     */
    private boolean initSms() {
        try {
            this.smsSender = new SmsSender(this);
            this.smsSender.setPrefix("sms://");
            StringLoader.load("/sinfo", midlet.instance);
            this.pageLines = wrapText(this.promoText, Font.getDefaultFont(), 240);
            StringLoader.getString(0);
            // readResourceText returns null for a missing resource, and string concatenation then
            // appends the four letters null.
            this.smsContent = "J APP_ID_PLACEHOLDER" + readResourceText("/sms.txt");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads a classpath resource one byte at a time into memory and decodes it as UTF-8. A missing
     * resource or any exception yields null, not an empty string.
     */
    private static String readResourceText(String resPath) {
        Object obj = null;
        String result = null;
        Object readerKey = new Object();
        try {
            InputStream input;
            // Resolved through a system class, so the path must start with a slash; without one,
            // the lookup would be relative to that class's package.
            if ((input = readerKey.getClass().getResourceAsStream(resPath)) != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int value = 0;
                while ((value = input.read()) != -1) {
                    bos.write(value);
                }
                byte[] bytes = bos.toByteArray();
                bos.close();
                // Decoding happens once, after every byte is collected, so multi-byte UTF-8
                // characters are never split.
                result = new String(bytes, "UTF-8");
                input.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Only starts a send. smsStatus is left as it is, so the page keeps its previous prompt or
     * result until onSmsResult changes it.
     */
    private void sendSms() {
        this.smsSender.send(this.smsDestination, this.smsContent, null);
    }

    //: SMS result callback
    public final void onSmsResult(String destination, String content, String imsi, boolean success) {
        // Result of one send attempt. Success increments the count, shows the success text and
        // persists the count; failure only shows the failure text. The destination, content and
        // imsi arguments are not used.
        this.smsSuccess = success;
        if (this.smsSuccess) {
            this.smsSentCount++;
            this.smsStatus = 1;
            // Saved at once, so each confirmed message is remembered even if the game is closed
            // before the last one.
            saveSettings();
        } else {
            this.smsStatus = 2;
        }
    }

    /**
     * Draws the paid-unlock page and also serves as its exit check. An already unlocked game saves
     * progress and jumps to loading without drawing, and reaching exactly smsRequired sends sets
     * both unlock flags, saves them and switches to loading. It runs on every repaint, so the
     * switch follows a successful callback within about one repaint.
     */
    private void paintSmsPage(Graphics g) {
        if (this.smsUnlocked) {
            saveUnlockProgress(this.mapIndex);
            this.state = 11;
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(16777215);
        g.setFont(Font.getFont(0, 0, 8));
        this.pageCount = (this.pageLines.length - 2) / 5 + 1;
        // Wraps an out-of-range page back into range, e.g. index 3 with 3 pages becomes (3 + 3) %
        // 3 = 0.
        if (this.pageIndex >= this.pageCount || this.pageIndex < 0) {
            this.pageIndex = (byte) ((this.pageIndex + this.pageCount) % this.pageCount);
        }
        int index = this.pageIndex * 5;
        for (int i = 0; i < 5 && index + i < this.pageLines.length - 1; i++) {
            g.drawString(this.pageLines[index + i], 120, 5 + i * 20, 17);
        }
        g.drawString("下键翻页", 120, 125, 33);
        g.drawString("已发送" + this.smsSentCount + "条短信", 120, 300, 33);
        g.drawString("返回", 240, 315, 40);
        g.drawString("发送", 0, 315, 36);
        // Remaining sends; with 3 required and 1 sent it shows 2.
        g.drawString("还需发送" + (this.smsRequired - this.smsSentCount) + "条短信", 120, 315, 33);
        g.setColor(16711680);
        if (this.smsStatus == 0) {
            g.drawString("是否发送短信？", 120, 160, 33);
        } else if (this.smsStatus == 2) {
            g.drawString("发送失败", 120, 160, 33);
        } else if (this.smsStatus == 1) {
            g.drawString("发送成功", 120, 160, 33);
        }
        // The test is equality, so this branch runs only when the count lands exactly on
        // smsRequired.
        if (this.smsSentCount == this.smsRequired) {
            smsComplete = true;
            this.smsUnlocked = true;
            // saveUnlockProgress writes only when mapIndex is not below the stored level, so this
            // never lowers progress.
            saveUnlockProgress(this.mapIndex);
            this.state = 11;
            saveSettings();
        }
    }

    //: 保存短信发送进度
    private void saveSettings() {
        // Stores smsSentCount as one byte followed by smsUnlocked as a boolean in record 1 of the
        // bbb store. The first save adds the record and later saves overwrite it; the two branches
        // differ only in addRecord versus setRecord. Errors are printed and the store is closed.
        Object svc = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("bbb", true);
        } catch (Exception e) {
            System.out.println("open error = " + e);
        }
        try {
            // In a new record store the first addRecord gets ID 1, which is why setRecord here and
            // getRecord in loadSettings can both address record 1.
            if (rs.getNumRecords() > 0) {
                ByteArrayOutputStream saveStream = new ByteArrayOutputStream();
                DataOutputStream saveData;
                (saveData = new DataOutputStream(saveStream)).writeByte(this.smsSentCount);
                saveData.writeBoolean(this.smsUnlocked);
                byte[] saveBytes = saveStream.toByteArray();
                saveStream.close();
                saveData.close();
                rs.setRecord(1, saveBytes, 0, saveBytes.length);
                rs.closeRecordStore();
                System.gc();
            } else {
                ByteArrayOutputStream saveStream = new ByteArrayOutputStream();
                DataOutputStream saveData;
                (saveData = new DataOutputStream(saveStream)).writeByte(this.smsSentCount);
                saveData.writeBoolean(this.smsUnlocked);
                byte[] saveBytes = saveStream.toByteArray();
                saveStream.close();
                saveData.close();
                rs.addRecord(saveBytes, 0, saveBytes.length);
                rs.closeRecordStore();
                System.gc();
            }
        } catch (Exception e) {
            System.out.println("read error = " + e);
            try {
                rs.closeRecordStore();
            } catch (Exception e2) {
                System.out.println("ssssssssss");
            }
        }
    }

    /**
     * Restores the send count and unlock flag from record 1 of bbb when any record exists. An
     * empty store leaves the defaults (0 sent, locked). The read order, byte then boolean, must
     * match saveSettings.
     */
    private void loadSettings() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("bbb", true);
        } catch (Exception e) {
            System.out.println("open error = " + e);
        }
        try {
            if (rs.getNumRecords() > 0) {
                ByteArrayInputStream loadStream = new ByteArrayInputStream(rs.getRecord(1));
                DataInputStream loadData = new DataInputStream(loadStream);
                this.smsSentCount = loadData.readByte();
                this.smsUnlocked = loadData.readBoolean();
                loadStream.close();
                loadData.close();
                rs.closeRecordStore();
                System.gc();
            }
        } catch (Exception e) {
            System.out.println("read error = " + e);
            try {
                rs.closeRecordStore();
            } catch (Exception e2) {
                System.out.println("ssssssssss");
            }
        }
    }

    //: 游戏主循环启动
    public SmsGameCanvas() {
        // Assigns defaults, then loads music, sets up SMS and reads both stores, in that order, so
        // stored values override the defaults. The map and controller are built after that, and
        // the repaint thread starts last, because the play and intro screens paint through both.
        this.logoImage = null;
        this.frameCounter = 0;
        this.state = 0;
        this.mapIndex = 1;
        this.levelCursor = 0;
        this.camX = 0;
        this.camY = 0;
        this.backgroundImage = null;
        this.menuImages = null;
        this.levelImages = null;
        this.menuCursor = 0;
        this.promoText = "兔女郎是不是已经引发了你的头脑风暴？无尽挑战就在眼前，美女等着你来营救。精心的关卡设计，疯狂滚，TNT炸药，每个都是过关的线索，铁门后的女郎已经发出苦苦的呻吟，还等什么！只需6元就能拥有2009最新最酷炫的推箱子游戏，一次激活永久使用，游戏中不再收取任何费用。（2元/条，共计3条，不含基本通信费）客服电话020-       55501234                                                                                           ";
        this.pageIndex = 0;
        this.smsStatus = 0;
        this.smsUnlocked = false;
        this.soundSetting = 1;
        this.unlockedLevels = 1;
        this.firstLoad = true;
        this.fastScroll = false;
        this.smsDestination = "106600000";
        this.smsContent = "J APP_ID_PLACEHOLDER0001";
        this.smsSentCount = 0;
        this.smsRequired = 3;
        // Every drawing routine here hard-codes a 240 by 320 area, and full-screen mode gives the
        // canvas its whole display.
        this.setFullScreenMode(true);
        this.loadMusic("/mu.mid");
        this.initSms();
        this.smsRequired = 3;
        // Must follow initSms and the defaults above, because it overwrites smsSentCount and
        // smsUnlocked with the stored values.
        this.loadSettings();
        this.loadUnlockProgress();
        this.map = new TileMap(this);
        this.controller = new Player2(this);
        new Thread(this).start();
    }

    //: 按关卡设置地图偏移并加载关卡
    private void prepareLevel() {
        // Sets the camera offset for mapIndex, then loads the level through the map before
        // starting the controller. Any mapIndex outside 1 to 10 returns early and loads nothing,
        // leaving the previous level's data in place.
        switch (this.mapIndex) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10: {
                this.camX = 0;
                this.camY = -20;
                break;
            }
            case 2: {
                this.camX = -20;
                this.camY = -80;
                break;
            }
            default: {
                return;
            }
        }
        this.map.loadLevel();
        this.controller.startLevel();
    }

    //: 重写游戏绘制方法
    protected final void paint(Graphics g) {
        // Each call clips and clears the full screen, then draws one screen chosen by state. The
        // drawing routines advance frameCounter and change state themselves, so screen timing is
        // counted in repaints, not milliseconds. A state with no case shows only the black fill.
        g.setClip(0, 0, 240, 320);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 240, 320);
        switch (this.state) {
            case 0: {
                fillBackground(g, 0);
                this.paintLogo(g);
                System.gc();
                break;
            }
            case 1: {
                fillBackground(g, 0);
                try {
                    this.paintMenu(g);
                } catch (Exception e) {
                    System.out.println("iiiiiiii" + e);
                }
                System.gc();
                break;
            }
            case 14: {
                this.paintSoundOptions(g);
                g.setColor(16777215);
                break;
            }
            case 10: {
                // Menu images are dropped before the story starts; paintMenu reloads them lazily
                // when the main menu shows again.
                this.releaseImages();
                fillBackground(g, 0);
                this.paintStory(g);
                break;
            }
            case 50: {
                this.paintSmsPage(g);
                break;
            }
            case 9: {
                this.paintEnding(g);
                break;
            }
            case 13: {
                this.paintLevelSelect(g);
                break;
            }
            case 2: {
                try {
                    // Order is map background, then controller, then map foreground, so foreground
                    // tiles are drawn over whatever the controller draws.
                    this.map.drawBack(g);
                    this.controller.draw(g);
                    this.map.drawFront(g);
                }
                catch (Exception e) {
                    System.out.println("33333333333333333333333dddddddddddddddddddd" + e);
                }
                break;
            }
            case 3: {
                this.paintSoundOptions(g);
                g.setColor(16777215);
                break;
            }
            case 7: {
                this.paintGameMenu(g);
                break;
            }
            case 11: {
                this.paintLoading(g);
                break;
            }
            case 16: {
                this.paintSoundOptions(g);
                g.setColor(16777215);
                g.drawString("中键进入", 120, 320, 33);
                break;
            }
            case 5: {
                this.paintCredits(g);
                break;
            }
            case 15: {
                g.setColor(0, 255, 255);
                g.drawString("暂停中....", 120, 160, 17);
                break;
            }
            case 6: {
                // Exit happens inside paint, so it takes effect on the first repaint after state
                // becomes 6.
                midlet.instance.notifyDestroyed();
                break;
            }
            case 4: {
                this.paintHelp(g);
                break;
            }
            case 12: {
                this.paintIntroAnim(g);
                break;
            }
        }
    }

    //: 获取解锁进度
    private void loadUnlockProgress() {
        // Reads the highest unlocked level from record 1 of the clmx store into unlockedLevels. If
        // the store does not exist yet, it is created with one record holding 1, so a first run
        // unlocks only level 1. Errors are printed and leave unlockedLevels unchanged.
        RecordStore rs = null;
        try {
            try {
                rs = RecordStore.openRecordStore("clmx", false);
            } catch (Exception e) {
                try {
                    rs = RecordStore.openRecordStore("clmx", true);
                    byte[] initial = new byte[1];
                    initial[0] = 1;
                    rs.addRecord(initial, 0, initial.length);
                    System.out.println("ioioioioioioioioioioioioioioioioioioioioioioioioioioio");
                } catch (Exception e2) {
                    System.out.println("1sdfsdfsdf");
                }
            }
            ByteArrayInputStream loadStream = new ByteArrayInputStream(rs.getRecord(1));
            DataInputStream loadData = new DataInputStream(loadStream);
            this.unlockedLevels = loadData.readByte();
            loadStream.close();
            loadData.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("sssdddddddddddddddddddd = " + e);
        }
    }

    //: 保存解锁进度
    private void saveUnlockProgress(final byte newLevel) {
        // Stores newLevel as the highest unlocked level, but only when it is not below the
        // in-memory unlockedLevels. For example, with 4 unlocked, saving 3 returns at once and
        // saving 4 or 5 writes. It does not update unlockedLevels itself; callers see the new
        // value after loadUnlockProgress.
        if (newLevel < this.unlockedLevels) {
            return;
        }
        try {
            RecordStore rs;
            try {
                rs = RecordStore.openRecordStore("clmx", false);
            } catch (Exception e) {
                // A missing store is created with a placeholder record, so record 1 exists for the
                // setRecord below.
                rs = RecordStore.openRecordStore("clmx", true);
                byte[] initial = new byte[1];
                initial[0] = 0;
                try {
                    rs.addRecord(initial, 0, initial.length);
                } catch (Exception ex) {
                }
            }
            ByteArrayOutputStream saveStream = new ByteArrayOutputStream();
            DataOutputStream saveData;
            (saveData = new DataOutputStream(saveStream)).writeByte(newLevel);
            byte[] saveBytes = saveStream.toByteArray();
            rs.setRecord(1, saveBytes, 0, saveBytes.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("ssssssssssssssssssssssssssssssssssss = " + e);
        }
    }

    //: Loading页面绘制
    private void paintLoading(final Graphics g) {
        // On its first repaint it prepares the level, and on the very first load it first switches
        // mapIndex to the highest unlocked level. It keeps the text up until frameCounter passes
        // 8, which takes 9 repaints, then hands over to the intro wipe with the counter reset.
        g.setFont(Font.getFont(0, 0, 16));
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0, 255, 255);
        g.drawString("加载中...", 120, 160, 33);
        if (this.frameCounter == 0) {
            if (this.firstLoad) {
                this.loadUnlockProgress();
                this.mapIndex = this.unlockedLevels;
                this.firstLoad = false;
            }
            this.prepareLevel();
        }
        if (++this.frameCounter > 8) {
            this.frameCounter = 0;
            this.state = 12;
            return;
        }
        g.setColor(0, 255, 255);
        g.drawString("加载中...", 120, 160, 33);
    }

    /**
     * Rereads unlock progress on every repaint and lays out ten thumbnails in two columns of five,
     * 58 pixels apart; e.g. index 7 goes in the right column, row 2, at y = 16 + 2 * 58 = 132. Any
     * index at or above unlockedLevels gets the locked label, so with 3 unlocked, levels 4 to 10
     * are marked. The call that loads the image pack draws nothing.
     */
    private void paintLevelSelect(final Graphics g) {
        this.loadUnlockProgress();
        if (this.levelImages == null) {
            this.levelImages = this.loadImageArray("s.viagra");
            return;
        }
        for (int i = 0; i < 10; ++i) {
            g.setColor(2945724);
            g.setFont(Font.getFont(0, 0, 8));
            if (i <= 4) {
                g.drawImage(this.levelImages[i], 54, 16 + i * 58, 0);
                g.setColor(0, 255, 255);
                g.drawString("第", 0, 20 + i * 58, 0);
                g.drawString(String.valueOf(i + 1), 15, 20 + i * 58, 0);
                g.drawString("关", 25, 20 + i * 58, 0);
                if (i >= this.unlockedLevels) {
                    g.setColor(255, 0, 0);
                    g.drawString("未打开", 0, 30 + i * 58 + 10, 0);
                }
            } else if (i <= 9) {
                g.drawImage(this.levelImages[i], 180, 16 + (i - 5) * 58, 0);
                g.drawString("第", 122, 20 + (i - 5) * 58, 0);
                g.drawString(String.valueOf(i + 1), 139, 20 + (i - 5) * 58, 0);
                g.drawString("关", 152, 20 + (i - 5) * 58, 0);
                if (i >= this.unlockedLevels) {
                    g.setColor(255, 0, 0);
                    g.drawString("未打开", 122, 30 + (i - 5) * 58 + 10, 0);
                }
            }
            // The highlight frame sits 4 pixels up and left of its thumbnail; e.g. cursor 6 frames
            // x 176, y 12 + 58 = 70 around the image at 180, 74.
            if (this.levelCursor <= 4) {
                g.setColor(0, 255, 255);
                g.drawRect(50, 12 + this.levelCursor * 58, 46, 51);
            }
            else if (this.levelCursor <= 9) {
                g.setColor(0, 255, 255);
                g.drawRect(176, 12 + (this.levelCursor - 5) * 58, 46, 51);
            }
        }
    }

    //: 画Logo
    private void paintLogo(final Graphics g) {
        // Two-phase splash. The first image shows on white for 9 repaints, and the 10th loads the
        // second image. From then on the counter rises by 2 per repaint (once at the top, once in
        // the else branch), so the second image shows at counts 11, 13, 15, 17 and 19, and
        // reaching 21 switches to the main menu.
        if (this.frameCounter == 0 && this.logoImage == null) {
            try {
                this.logoImage = Image.createImage("/logo.png");
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (++this.frameCounter < 10) {
            g.setClip(0, 0, 240, 320);
            g.setColor(16777215);
            g.fillRect(0, 0, 240, 320);
            g.drawImage(this.logoImage, 120, 160, 3);
        }
        else {
            if (this.frameCounter == 10) {
                // Dropping the reference before decoding the second image means both images are
                // never held at once.
                this.logoImage = null;
                if (this.logoImage == null) {
                    try {
                        this.logoImage = Image.createImage("/logo1.png");
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (++this.frameCounter < 20) {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(this.logoImage, 120, 160, 3);
            }
            else {
                this.logoImage = null;
                this.state = 1;
                this.frameCounter = 0;
            }
        }
    }

    /**
     * Loads the background and the menu image pack lazily; on the repaint that loads the pack,
     * only the background is drawn. Cursor 1 shows image 2 and cursor 2 shows image 1, so the pack
     * order differs from the order keyPressed acts on (1 sound, 2 help).
     */
    private void paintMenu(final Graphics g) {
        if (this.backgroundImage == null) {
            try {
                this.backgroundImage = Image.createImage("/jianghu.png");
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        g.drawImage(this.backgroundImage, 120, 160, 3);
        if (this.menuImages == null) {
            try {
                this.menuImages = this.loadImageArray("t.viagra");
            }
            catch (Exception e2) {
                System.out.println("\u83dc\u5355\u6309\u952e\u51fa\u9519" + e2);
            }
        }
        else {
            g.setColor(255, 0, 0);
            if (this.menuCursor == 0) {
                g.drawImage(this.menuImages[0], 165, 67, 36);
            }
            else if (this.menuCursor == 1) {
                g.drawImage(this.menuImages[2], 165, 67, 36);
            }
            else if (this.menuCursor == 2) {
                g.drawImage(this.menuImages[1], 165, 67, 36);
            }
            else if (this.menuCursor == 3) {
                g.drawImage(this.menuImages[3], 165, 67, 36);
            }
            else if (this.menuCursor == 4) {
                g.drawImage(this.menuImages[4], 165, 67, 36);
            }
        }
    }

    /**
     * The highlight's top is menuCursor * 30 + 64; e.g. cursor 2 gives 124, a 25-pixel box ending
     * just above the third entry's bottom edge at 150.
     */
    private void paintGameMenu(final Graphics g) {
        g.setFont(Font.getFont(0, 0, 16));
        g.setColor(0, 255, 255);
        g.drawString("继续游戏", 120, 90, 33);
        g.drawString("游戏设置", 120, 120, 33);
        g.drawString("回主菜单", 120, 150, 33);
        g.drawString("退出游戏", 120, 180, 33);
        g.setColor(255, 255, 0);
        g.drawRect(65, this.menuCursor * 30 + 160 - 96, 110, 25);
    }

    //: 释放资源
    private void releaseImages() {
        // Drops the main menu's images so they can be collected during the story; paintMenu
        // reloads them once they are null.
        if (this.backgroundImage != null) {
            this.backgroundImage = null;
        }
        if (this.menuImages != null) {
            this.menuImages = null;
        }
    }

    //: 地图相关方法
    public final int tileAt(final int x, final int y) {
        // Converts pixels to a flat index into map.tiles, using 20-pixel tiles and the row width
        // map.sizes[mapIndex][1]. For example, x 45, y 30 with a width of 12 gives 2 + 1 * 12 =
        // 14. An index outside the array returns -1.
        final int index = x / 20 + y / 20 * this.map.sizes[this.mapIndex][1];
        if (index >= 0 && index < this.map.tiles.length) {
            return this.map.tiles[index];
        }
        return -1;
    }

    /**
     * Same index arithmetic as tileAt, but returns the position instead of the tile value, and -1
     * outside the array.
     */
    public final int tileIndexAt(final int x, final int y) {
        final int index = x / 20 + y / 20 * this.map.sizes[this.mapIndex][1];
        if (index >= 0 && index < this.map.tiles.length) {
            return index;
        }
        return -1;
    }

    /**
     * Each level has its own list of blocking tile values, and 41 blocks on every listed level;
     * levels outside 1 to 10 treat everything as passable. An out-of-range position makes tileAt
     * return -1, which no list contains, so it counts as passable.
     */
    public final boolean isPassable(final int x, final int y) {
        switch (this.mapIndex) {
            case 3:
            case 1:
            case 10: {
                return this.tileAt(x, y) != 14 && this.tileAt(x, y) != 15 && this.tileAt(x, y) != 16 && this.tileAt(x, y) != 17 && this.tileAt(x, y) != 18 && this.tileAt(x, y) != 19 && this.tileAt(x, y) != 41;
            }
            case 6: {
                return this.tileAt(x, y) != 14 && this.tileAt(x, y) != 15 && this.tileAt(x, y) != 16 && this.tileAt(x, y) != 17 && this.tileAt(x, y) != 18 && this.tileAt(x, y) != 19 && this.tileAt(x, y) != 20 && this.tileAt(x, y) != 41;
            }
            case 4:
            case 5:
            case 9: {
                return this.tileAt(x, y) != 14 && this.tileAt(x, y) != 15 && this.tileAt(x, y) != 16 && this.tileAt(x, y) != 17 && this.tileAt(x, y) != 18 && this.tileAt(x, y) != 19 && this.tileAt(x, y) != 21 && this.tileAt(x, y) != 22 && this.tileAt(x, y) != 23 && this.tileAt(x, y) != 24 && this.tileAt(x, y) != 25 && this.tileAt(x, y) != 26 && this.tileAt(x, y) != 41;
            }
            case 2: {
                return this.tileAt(x, y) != 21 && this.tileAt(x, y) != 24 && this.tileAt(x, y) != 41;
            }
            case 7: {
                return this.tileAt(x, y) != 21 && this.tileAt(x, y) != 22 && this.tileAt(x, y) != 23 && this.tileAt(x, y) != 24 && this.tileAt(x, y) != 25 && this.tileAt(x, y) != 26 && this.tileAt(x, y) != 41;
            }
            case 8: {
                return this.tileAt(x, y) != 41;
            }
            default: {
                return true;
            }
        }
    }

    private static void fillBackground(final Graphics graphics, final int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    //: 游戏主循环
    public final void run() {
        // Loops with no exit condition: it sleeps 100 ms, then requests a full-screen repaint,
        // which drives every timed screen because the paint routines do the counting. An interrupt
        // is only printed.
        do {
            try {
                Thread.sleep(100L);
                this.repaint(0, 0, 240, 320);
            }
            catch (InterruptedException e) {
                System.out.println("this is sleep time error = " + e);
            }
        } while (true);
    }

    /**
     * Scrolls the story upward: line i is drawn at y = 300 - frameCounter + i * 20. Scrolling ends
     * when frameCounter reaches 300 + 36 * 20 = 1020, which takes 510 repaints at 2 per step or
     * 102 with fastScroll. The lines are then freed and the game goes to loading.
     */
    private void paintStory(final Graphics g) {
        try {
            g.setColor(2945724);
            g.setFont(Font.getFont(0, 0, 8));
            if (this.storyLines == null) {
                final String[] lines = new String[36];
                lines[0] = "     故 事 背 景     ";
                lines[1] = "                    ";
                lines[2] = "啊达博士是一位";
                lines[3] = "宝藏猎人，探索";
                lines[4] = "秘境、寻找宝藏";
                lines[5] = "是他毕生的爱好";
                lines[6] = "这一日他收到了";
                lines[7] = "一个来自东方的";
                lines[8] = "神秘邀请。一个";
                lines[9] = "匿名的雇主要求";
                lines[10] = "啊达博士帮助寻";
                lines[11] = "回隐匿在中国古";
                lines[12] = "老遗迹中的圣物";
                lines[13] = "“龙之心”并附";
                lines[14] = "上了简单的地图";
                lines[15] = "传说”龙之心”";
                lines[16] = "是目前世上所知";
                lines[17] = "最具有强大魔力";
                lines[18] = "的物品。啊达博";
                lines[19] = "士既然已经得到";
                lines[20] = "了地图，当然要";
                lines[21] = "一探究竟。不过";
                lines[22] = "旅途永远不会这";
                lines[23] = "么简单，阴险的";
                lines[24] = "敌人凶猛的野兽";
                lines[25] = "致命的陷阱，都";
                lines[26] = "在等待啊达博士";
                lines[27] = "挑战。同时啊达";
                lines[28] = "博士还需要深入";
                lines[29] = "地底世界，在一";
                lines[30] = "连串的考验中找";
                lines[31] = "回这神秘的”龙";
                lines[32] = "之心”并利用自";
                lines[33] = "己的智慧逃离险";
                lines[34] = "境。";
                lines[35] = "";
                this.storyLines = lines;
            }
            if (300 - this.frameCounter + this.storyLines.length * 20 > 0) {
                for (int i = 0; i < this.storyLines.length; ++i) {
                    g.setColor(2945724);
                    g.drawString(this.storyLines[i], 120, 300 - this.frameCounter + i * 20, 17);
                }
                if (this.fastScroll) {
                    this.frameCounter += 10;
                }
                else {
                    this.frameCounter += 2;
                }
            }
            else {
                this.storyLines = null;
                this.frameCounter = 0;
                this.state = 11;
            }
            g.setColor(0);
            // The black band over the top 30 pixels hides lines as they scroll off.
            g.fillRect(0, 0, 240, 30);
            g.setColor(16777215);
            g.drawString("跳过", 240, 320, 40);
        }
        catch (Exception e) {
            System.out.println("ffffffffffffffffffffffff");
        }
    }

    /**
     * Same scroll as the story with 8 lines. It ends at 300 + 8 * 20 = 460, i.e. 230 repaints at
     * normal speed, then returns to the main menu.
     */
    private void paintEnding(final Graphics g) {
        try {
            g.setColor(2945724);
            g.setFont(Font.getFont(0, 0, 8));
            if (this.endingLines == null) {
                final String[] lines = new String[8];
                lines[0] = "     结束语     ";
                lines[1] = "                ";
                lines[2] = "啊达博士经过了";
                lines[3] = "智力体力和精神";
                lines[4] = "等众多考验终于";
                lines[5] = "找回了龙之心。";
                lines[6] = "并利用自己的智";
                lines[7] = "慧逃离了险境。";
                this.endingLines = lines;
            }
            if (300 - this.frameCounter + this.endingLines.length * 20 > 0) {
                for (int i = 0; i < this.endingLines.length; ++i) {
                    g.setColor(2945724);
                    g.drawString(this.endingLines[i], 120, 300 - this.frameCounter + i * 20, 17);
                }
                if (this.fastScroll) {
                    this.frameCounter += 10;
                }
                else {
                    this.frameCounter += 2;
                }
            }
            else {
                this.endingLines = null;
                this.frameCounter = 0;
                this.state = 1;
            }
            g.setColor(0);
            g.fillRect(0, 0, 240, 30);
        }
        catch (Exception e) {
            System.out.println("ffffffffffffffffffffffff");
        }
    }

    /**
     * Shows the help text eight lines per page, using frameCounter as the page number; 49 lines
     * give (49 - 1) / 8 + 1 = 7 pages. The array is rebuilt on every repaint.
     */
    private void paintHelp(final Graphics g) {
        final String[] helpLines = new String[49];
        helpLines[0] = "  故 事 背 景 ";
        helpLines[1] = "             ";
        helpLines[2] = "啊达博士是一位";
        helpLines[3] = "宝藏猎人，探索";
        helpLines[4] = "秘境、寻找宝藏";
        helpLines[5] = "是他毕生的爱好";
        helpLines[6] = "这一日他收到了";
        helpLines[7] = "一个来自东方的";
        helpLines[8] = "神秘邀请。一个";
        helpLines[9] = "匿名的雇主要求";
        helpLines[10] = "啊达博士帮助寻";
        helpLines[11] = "回隐匿在中国古";
        helpLines[12] = "老遗迹中的圣物";
        helpLines[13] = "“龙之心”并附";
        helpLines[14] = "上了简单的地图";
        helpLines[15] = "传说”龙之心”";
        helpLines[16] = "是目前世上所知";
        helpLines[17] = "最具有强大魔力";
        helpLines[18] = "的物品。啊达博";
        helpLines[19] = "士既然已经得到";
        helpLines[20] = "了地图，当然要";
        helpLines[21] = "一探究竟。不过";
        helpLines[22] = "旅途永远不会这";
        helpLines[23] = "么简单，阴险的";
        helpLines[24] = "敌人凶猛的野兽";
        helpLines[25] = "致命的陷阱，都";
        helpLines[26] = "在等待啊达博士";
        helpLines[27] = "挑战。同时啊达";
        helpLines[28] = "博士还需要深入";
        helpLines[29] = "地底世界，在一";
        helpLines[30] = "连串的考验中找";
        helpLines[31] = "回这神秘的”龙";
        helpLines[32] = "之心”并利用自";
        helpLines[33] = "己的智慧逃离险";
        helpLines[34] = "境。";
        helpLines[35] = "";
        helpLines[36] = "　游 戏 规 则  ";
        helpLines[37] = "";
        helpLines[38] = "通过有小红旗标";
        helpLines[39] = "示的门过关";
        helpLines[40] = "";
        helpLines[41] = " 操 作 指 导 ";
        helpLines[42] = "方向键和对应的";
        helpLines[43] = "数字键控制主角";
        helpLines[44] = "的移动";
        helpLines[45] = "数字1键选择关卡";
        helpLines[46] = "左软键暂停游戏";
        helpLines[47] = "右软键呼出菜单";
        helpLines[48] = "";
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        this.pageCount = (helpLines.length - 1) / 8 + 1;
        // Wraps a page number outside 0..pageCount-1, e.g. 7 with 7 pages becomes 0.
        if (this.frameCounter >= this.pageCount || this.frameCounter < 0) {
            this.frameCounter = (this.frameCounter + this.pageCount) % this.pageCount;
        }
        final int start = this.frameCounter * 8;
        g.setColor(2945724);
        g.setFont(Font.getFont(0, 0, 8));
        for (int i = 0; i < 8 && start + i < helpLines.length; ++i) {
            drawOutlinedText(g, helpLines[start + i], 120, 10 + i * 20);
        }
        g.setColor(255, 255, 255);
        if (this.frameCounter != 0) {
            // Anchor 24 is top-right and 20 is top-left, so the two arrows sit either side of x
            // 120.
            g.drawString("<<", 120, 280, 24);
        }
        if (this.frameCounter != this.pageCount - 1) {
            g.drawString(">>", 120, 280, 20);
        }
        g.drawString("返回", 240, 320, 40);
    }

    /**
     * Draws the string nine times: four copies 2 pixels off-centre in one colour, four at 1 pixel
     * in another, then the string itself in a dark colour on top. This gives a two-ring outline,
     * and anchor 17 centres each copy horizontally at its top edge.
     */
    private static void drawOutlinedText(final Graphics g, final String s, final int x, final int y) {
        g.setColor(9539471);
        g.drawString(s, x - 2, y, 17);
        g.drawString(s, x + 2, y, 17);
        g.drawString(s, x, y - 2, 17);
        g.drawString(s, x, y + 2, 17);
        g.setColor(16644601);
        g.drawString(s, x - 1, y, 17);
        g.drawString(s, x + 1, y, 17);
        g.drawString(s, x, y - 1, 17);
        g.drawString(s, x, y + 1, 17);
        g.setColor(36, 31, 32);
        g.drawString(s, x, y, 17);
    }

    /**
     * Builds the credit lines on first use, then draws each one outlined, 30 pixels apart from y
     * 20.
     */
    private void paintCredits(final Graphics graphics) {
        if (this.creditLines == null) {
            final String[] lines = new String[6];
            lines[0] = "发行公司:";
            lines[1] = "示例公司";
            lines[2] = "客服电话：";
            lines[3] = "8005550100";
            lines[4] = "客服邮箱：";
            lines[5] = "service@mail.example";
            this.creditLines = lines;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setFont(Font.getFont(0, 0, 16));
        for (int i = 0; i < this.creditLines.length; ++i) {
            drawOutlinedText(graphics, this.creditLines[i], 120, 20 + i * 30);
        }
        graphics.setColor(16777215);
        graphics.drawString("返回", 240, 320, 40);
    }

    /**
     * Stops any current player and closes its stream, then opens the MIDI resource and realizes a
     * player set to loop forever (-1). It does not start playback; setMusicPlaying does. Failures
     * are printed; on the first call a failure leaves musicPlayer null, which setMusicPlaying
     * tolerates.
     */
    private void loadMusic(final String path) {
        try {
            if (this.musicPlayer != null) {
                this.musicPlayer.stop();
            }
            if (this.musicStream != null) {
                this.musicStream.close();
            }
            // Resolved through a system class, so the path must start with a slash, as /mu.mid
            // does.
            this.musicStream = path.getClass().getResourceAsStream(path);
            this.musicPlayer = Manager.createPlayer(this.musicStream, "audio/midi");
            this.musicPlayer.realize();
            this.musicPlayer.setLoopCount(-1);
        }
        catch (Exception e) {
            System.out.println("this is LoadMusic Error" + e);
        }
    }

    /**
     * Value 1 starts the looped player and any other value stops it; a null player is ignored.
     */
    private void setMusicPlaying(final byte value) {
        try {
            if (this.musicPlayer == null) {
                return;
            }
            if (value != 1) {
                this.musicPlayer.stop();
            }
            else {
                this.musicPlayer.start();
            }
        }
        catch (Exception e) {
            System.out.println("this is PlayMusic Error" + e);
        }
    }

    /**
     * Boxes the current choice and applies it on every repaint: soundSetting 0 starts the music
     * and 1 stops it, so a toggle takes effect within one repaint. The return label is hidden on
     * the pre-start screen (state 16), where the centre key moves on instead.
     */
    private void paintSoundOptions(final Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(0, 0, 16));
        g.setColor(0, 255, 255);
        g.drawString("声音", 80, 100, 17);
        g.drawString("声音", 80, 140, 17);
        g.drawString("开", 160, 100, 17);
        g.drawString("关", 160, 140, 17);
        if (this.soundSetting == 0) {
            g.setColor(255, 255, 0);
            g.drawRect(55, 95, 117, 30);
            this.setMusicPlaying((byte)1);
        }
        else {
            g.setColor(255, 255, 0);
            g.drawRect(55, 135, 117, 30);
            this.setMusicPlaying((byte)0);
        }
        if (this.state != 16) {
            g.drawString("返回", 240, 320, 40);
        }
    }

    /**
     * Opening wipe over the newly loaded map. The 480-pixel circle is centred on (120, 160), and
     * its 240-pixel radius exceeds the 200-pixel distance to each corner, so four full quarter
     * sectors cover the screen. Each sector narrows by 4 degrees per count, e.g. 90 - 10 * 4 = 50
     * at count 10. Sectors are drawn for counts 0 to 20, and play starts at count 24, after 12
     * repaints.
     */
    private void paintIntroAnim(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        try {
            this.map.drawBack(g);
        }
        catch (Exception ignored) {
            System.out.println("3213213123213212" + "= " + ignored);
        }
        if (this.frameCounter <= 4 || this.frameCounter <= 8 || this.frameCounter <= 16 || this.frameCounter <= 24) {
            g.setColor(0);
        }
        if (this.frameCounter < 22) {
            for (int i = 0; i < 4; ++i) {
                g.fillArc(-120, -80, 480, 480, 360 - i * 90, 90 - this.frameCounter * 4);
            }
        }
        this.frameCounter += 2;
        if (this.frameCounter == 24) {
            this.state = 2;
            this.frameCounter = 0;
        }
    }

    //: 输入处理
    protected final void keyPressed(final int keyCode) {
        // Handles a key in two passes. The first switch applies global actions: -7 leaves the
        // story, credits, sound and help screens, and -6 sets fastScroll. The second dispatches on
        // state, which the first pass may already have changed; e.g. -7 on help sets state 1, and
        // the main-menu branch then ignores -7. Codes -1 and -2 step back and forward through
        // lists, -3 and -4 page the help screen, and -5 confirms.
        switch (keyCode) {
            case -7: {
                if (this.state == 10) {
                    this.frameCounter = 0;
                    this.state = 11;
                    break;
                }
                if (this.state == 5 || this.state == 3) {
                    this.state = 1;
                    break;
                }
                if (this.state == 4) {
                    this.state = 1;
                    // Help uses frameCounter as its page number, so leaving it resets the counter
                    // for the next screen.
                    this.frameCounter = 0;
                    break;
                }
                break;
            }
            case -6: {
                this.fastScroll = true;
                break;
            }
        }
        switch (this.state) {
            case 1: {
                switch (keyCode) {
                    case -2: {
                        // The cursor cycles 0 to 4: 4 plus one wraps to 0, and 0 minus one wraps
                        // to 4.
                        if (this.menuCursor <= 4) {
                            ++this.menuCursor;
                            if (this.menuCursor >= 5) {
                                this.menuCursor = 0;
                            }
                            break;
                        }
                        break;
                    }
                    case -1: {
                        if (this.menuCursor >= 0) {
                            --this.menuCursor;
                            if (this.menuCursor < 0) {
                                this.menuCursor = 4;
                            }
                            break;
                        }
                        break;
                    }
                    case -5: {
                        if (this.menuCursor == 0) {
                            this.state = 16;
                        }
                        else if (this.menuCursor == 1) {
                            this.state = 3;
                        }
                        else if (this.menuCursor == 2) {
                            this.state = 4;
                        }
                        else if (this.menuCursor == 3) {
                            this.state = 5;
                        }
                        else if (this.menuCursor == 4) {
                            this.state = 6;
                        }
                        this.menuCursor = 0;
                        break;
                    }
                }
                break;
            }
            case 14: {
                switch (keyCode) {
                    case -7: {
                        this.state = 7;
                        break;
                    }
                    case -1: {
                        --this.soundSetting;
                        if (this.soundSetting < 0) {
                            this.soundSetting = 1;
                            break;
                        }
                        break;
                    }
                    case -2: {
                        ++this.soundSetting;
                        if (this.soundSetting > 1) {
                            this.soundSetting = 0;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 16: {
                switch (keyCode) {
                    case -2: {
                        ++this.soundSetting;
                        if (this.soundSetting > 1) {
                            this.soundSetting = 0;
                            break;
                        }
                        break;
                    }
                    case -1: {
                        --this.soundSetting;
                        if (this.soundSetting < 0) {
                            this.soundSetting = 1;
                            break;
                        }
                        break;
                    }
                    case -5: {
                        // After the SMS unlock, this skips the payment page and starts the story
                        // at normal scroll speed.
                        if (SmsGameCanvas.smsComplete) {
                            this.state = 10;
                            this.fastScroll = false;
                            break;
                        }
                        this.state = 50;
                        break;
                    }
                }
                break;
            }
            case 7: {
                switch (keyCode) {
                    case -2: {
                        // Four items, cycling 0 to 3.
                        if (this.menuCursor <= 3) {
                            ++this.menuCursor;
                            if (this.menuCursor >= 4) {
                                this.menuCursor = 0;
                            }
                            break;
                        }
                        break;
                    }
                    case -1: {
                        if (this.menuCursor >= 0) {
                            --this.menuCursor;
                            if (this.menuCursor < 0) {
                                this.menuCursor = 3;
                            }
                            break;
                        }
                        break;
                    }
                    case -5: {
                        if (this.menuCursor == 0) {
                            this.state = 2;
                        }
                        else if (this.menuCursor == 1) {
                            this.state = 14;
                        }
                        else if (this.menuCursor == 2) {
                            this.state = 1;
                        }
                        else if (this.menuCursor == 3) {
                            this.state = 6;
                        }
                        this.menuCursor = 0;
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (keyCode) {
                    case -2: {
                        ++this.soundSetting;
                        if (this.soundSetting > 1) {
                            this.soundSetting = 0;
                            break;
                        }
                        break;
                    }
                    case -1: {
                        --this.soundSetting;
                        if (this.soundSetting < 0) {
                            this.soundSetting = 1;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (keyCode) {
                    case -3: {
                        if (this.frameCounter > 0) {
                            --this.frameCounter;
                            break;
                        }
                        break;
                    }
                    case -4: {
                        if (this.frameCounter < this.pageCount - 1) {
                            ++this.frameCounter;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 2: {
                this.controller.onKeyPressed(keyCode);
                switch (keyCode) {
                    case -6: {
                        this.state = 15;
                        this.setMusicPlaying((byte)0);
                        break;
                    }
                    case -7: {
                        this.state = 7;
                        break;
                    }
                }
                break;
            }
            case 13: {
                switch (keyCode) {
                    case -1: {
                        // The outer checks stop the cursor before the inner resets can trigger, so
                        // it clamps at 0 and 9 instead of wrapping.
                        if (this.levelCursor > 0) {
                            --this.levelCursor;
                            if (this.levelCursor < 0) {
                                this.levelCursor = 0;
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    case -2: {
                        if (this.levelCursor < 9) {
                            ++this.levelCursor;
                            if (this.levelCursor > 9) {
                                this.levelCursor = 0;
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    case -7: {
                        this.state = 2;
                        break;
                    }
                    case -5: {
                        // Progress is reloaded first, so a level unlocked this session counts;
                        // e.g. cursor 2 selects level 3 only when unlockedLevels is at least 3.
                        this.loadUnlockProgress();
                        if (this.levelCursor + 1 <= this.unlockedLevels) {
                            this.mapIndex = (byte)(this.levelCursor + 1);
                            this.state = 11;
                            this.levelCursor = 0;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 50: {
                switch (keyCode) {
                    case -1: {
                        break;
                    }
                    case -7: {
                        this.state = 1;
                        // Leaving the SMS page also resets the level to 1.
                        this.mapIndex = 1;
                        break;
                    }
                    case -5: {
                        break;
                    }
                    case -2: {
                        // Pages forward and wraps from the last page to the first.
                        if (this.pageIndex < this.pageCount - 1) {
                            ++this.pageIndex;
                            break;
                        }
                        this.pageIndex = 0;
                        break;
                    }
                    case -6: {
                        // A send is allowed while the count is at most smsRequired.
                        if (this.smsSentCount <= this.smsRequired) {
                            this.sendSms();
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 15: {
                switch (keyCode) {
                    case -6: {
                        this.state = 2;
                        // Music resumes only when the sound setting is on (0).
                        if (this.soundSetting == 0) {
                            this.setMusicPlaying((byte)1);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 10: {
                break;
            }
        }
    }

    //: 按键松开
    protected final void keyReleased(final int keyCode) {
        // Checked only during play, so releasing a key on any other screen never touches the
        // controller's action flag.
        if (this.state == 2) {
            this.controller.clearActionFlag();
        }
    }

    //: 读取异或加密的图片包：头部为缓冲区大小和图片数，随后是长度表和各图片数据
    public final Image[] loadImageArray(final String path) {
        // Reads an image pack in three parts. First a 4-byte header, XOR-masked with one constant,
        // gives the buffer size and image count as 16-bit values. Next comes a table of 16-bit
        // lengths masked with a second constant, then each image's bytes masked with a third
        // before decoding. On any error the message is printed and the partly built array is
        // returned, or null if the failure came before the array existed.
        Image[] array = null;
        int num = 0;
        try {
            final DataInputStream inputStream = new DataInputStream(this.getClass().getResourceAsStream(path));
            // The same 1000-byte scratch array holds the header and the length table, so a pack
            // can list at most 500 images; a larger count makes readFully throw before the array
            // exists.
            final byte[] headerData = new byte[1000];
            inputStream.readFully(headerData, 0, 4);
            // ByteArrayInputStream reads straight from headerData without copying it, so unmasking
            // the bytes after wrapping still changes what readChar returns.
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(headerData);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            for (int j = 0; j < 4; ++j) {
                headerData[j] ^= (byte)237;
            }
            final char bufferSize = dataInputStream.readChar();
            num = dataInputStream.readChar();
            // Sized once from the header; each image is read into the start of this buffer, so
            // every image length must fit within bufferSize.
            final byte[] imageBytes = new byte[bufferSize];
            final int[] lenTable = new int[num];
            System.gc();
            inputStream.readFully(headerData, 0, num * 2);
            final ByteArrayInputStream tableStream = new ByteArrayInputStream(headerData);
            final DataInputStream tableData = new DataInputStream(tableStream);
            for (int k = 0; k < num * 2; ++k) {
                headerData[k] ^= (byte)186;
            }
            for (int l = 0; l < num; ++l) {
                lenTable[l] = tableData.readChar();
            }
            System.gc();
            array = new Image[num];
            for (int i = 0; i < num; ++i) {
                array[i] = null;
            }
            for (int i = 0; i < num; ++i) {
                if (array[i] == null) {
                    // Images are read in table order straight from the stream, so each length must
                    // match its data exactly for later images to start at the right offset.
                    inputStream.readFully(imageBytes, 0, lenTable[i]);
                    for (int b = 0; b < lenTable[i]; ++b) {
                        imageBytes[b] ^= (byte)205;
                    }
                    array[i] = Image.createImage(imageBytes, 0, lenTable[i]);
                }
            }
            inputStream.close();
        }
        catch (Exception ex) {
            System.out.println("image array new" + ex.getMessage());
        }
        return array;
    }

    /**
     * If the canvas is hidden during play, the game pauses and stops music; other states are left
     * alone. showNotify does nothing, so play resumes only from the pause screen with -6.
     */
    public final void hideNotify() {
        if (this.state == 2) {
            this.state = 15;
            this.setMusicPlaying((byte)0);
        }
    }

    public final void showNotify() {
    }

    /**
     * Splits text into lines no wider than maxWidth pixels by growing each line one character at a
     * time. When adding a character overflows the width, the line without it is emitted and the
     * next line starts there; a newline ends a line early. Scanning begins after the first '#'
     * when there is one, though start stays at 0. The final piece, emitted when end reaches the
     * second-to-last index, stops two characters short of the text's end.
     */
    private static String[] wrapText(final String text, final Font font, final int maxWidth) {
        final Vector vector = new Vector(1, 1);
        int end = 0;
        int start = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '#') {
                end = i + 1;
                break;
            }
        }
        while (end < text.length()) {
            if (font.stringWidth(text.substring(start, ++end)) > maxWidth) {
                vector.addElement(text.substring(start, --end));
                start = end;
            }
            if (text.charAt(end) == '\n') {
                if (start != end - 1) {
                    vector.addElement(text.substring(start, end));
                }
                start = ++end;
            }
            if (end == text.length() - 1) {
                vector.addElement(text.substring(start, end - 1));
                break;
            }
        }
        final String[] array = new String[vector.size()];
        for (int j = 0; j < array.length; ++j) {
            array[j] = new String((String)vector.elementAt(j));
        }
        return array;
    }
}
