import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.io.IOException;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Displayable;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// 游戏主屏幕类
/**
 * Screen controller that keeps the list, detail, compose and profile states as byte fields;
 * handleScreen20Key changes them and paintForum draws from them.
 *
 * Screen logic driven by key codes from GameView; all drawing goes through one shared static
 * Graphics set in initialize(), so every static draw helper depends on initialize() having run
 * first.
 */
// Dispatch of incoming server packets for login, account, room and table lists.
public final class GameScreen implements CommandListener {
    private Image bannerImage;
    private Image titleImage;
    public Image cursorImage;
    private Image signUpBackground;
    private Image signUpHeading;
    private Image entrantPanel;
    private Image digitImage;
    private Image iconOk;
    private Image cardImage;
    private Image paymentHelpBanner;
    private Image flashImage;
    private Image bgImage;
    private Image frameImage;
    private String[] noticeLines;
    private String[] hintLines;
    public static Image background;
    int emptyTextTicks = 0;
    private static Image[] keyHighlightImages = new Image[8];
    private Image[] narrowFrameStrips = new Image[3];
    private Image[] cornerImages = new Image[2];
    private static Image[] frameStrips = new Image[3];
    private Image[] bubbleImages = new Image[4];
    private Image[] progressBarImages = new Image[4];
    private Image[] arrowImages = new Image[4];
    private short currentFloor = 0;
    private String noticeUrl;
    private Image[] navigationImages = new Image[6];
    public static Image[] iconImages = new Image[9];
    private Image[] charImages = new Image[10];
    private Image[] bbsIcons = new Image[4];
    private Image[] coinImages = new Image[2];
    public Image[] softKeyImages = new Image[34];
    public Image[] barImages = new Image[3];
    private Image[] mainMenuImages = new Image[9];
    private Image[] cellTopImages = new Image[9];
    private Image[] cellBottomImages = new Image[9];
    private Image[] edgeImages = new Image[2];
    public static Image[] smallIcons = new Image[12];
    private Image badgeImage;
    private Image barImage;
    private Image cupImage;
    private Image[] badgeImages = new Image[6];
    private Image[] buttonImages = new Image[6];
    private Image[] vipBadges = new Image[2];
    public static Image[] largeIcons = new Image[4];
    public Image tileImage;
    private Image crownImage;
    private Image backImage;
    private Image boxTileImage;
    private Image helpImage;
    private Image listTitleImage = null;
    private Image[] checkImages = new Image[2];
    private boolean canProceed = false;
    public boolean ready = false;
    public byte signUpStatus = 0;
    private static int screenWidth = 360;
    private static int screenHeight = 480;
    private int centerX = 180;
    private int centerY = 240;
    public Image softKeyBackImage;
    public PokerScreen pokerScreen;
    private static byte mySeat;
    private static int myUserId = -1;
    public static int pressedKeyIndex = 0;
    public static int keyPadCountdown = 0;
    public static boolean digitPadShown = false;
    private short actionTimer = 0;
    private static Graphics graphics;
    public GameView gameCanvas;
    public Display display;
    private Command backCommand;
    private Command okCommand;
    private Form shoutForm;
    private Form phoneNumberForm;
    /**
     * The screen id and the previous state are static and volatile because they are read across
     * threads and shared by every instance.
     */
    public static volatile byte screenId = 0;
    public static volatile byte lastState = 0;
    public byte gameId = 13;
    private byte[] roomPlayerCounts = new byte[10];
    private byte[] roomCapacities = new byte[10];
    private byte[] roomTableCounts = new byte[10];
    private byte entrantCount = 0;
    private byte phaseMode = 0;
    private String[] names = new String[10];
    /**
     * There are four rows of 50 bytes, one row per seat. Bytes 5 to 8 of each row hold the seated
     * player's id, read with GameUtil.readInt.
     * Each of the 4 slots holds 50 bytes. Byte 0 is the occupied flag and the int at offset 5 is
     * the value that is matched or read.
     */
    public byte[][] slotData = new byte[4][50];
    public String[] seatNames = new String[4];
    /**
     * These are the ids of the players whose details are cached, one per slotData row, compared
     * against the id stored in that row before a seat's details are shown.
     */
    private int[] detailsPlayerIds = new int[4];
    private String[][] playerDetails = new String[4][8];
    private byte slotCount = 3;
    private byte rosterCount = 0;
    private byte[] ownBadgeFlags = new byte[5];
    public static byte vipStatus = 0;
    private int entryCount = 0;
    /**
     * 33 is the Graphics anchor HCENTER | BOTTOM, that is 1 + 32.
     */
    private int textAnchor = 33;
    /**
     * anchor 17 is Graphics.HCENTER|TOP and topRightAnchor 24 is RIGHT|TOP.
     */
    public int anchor = 17;
    /**
     * 24 is the Graphics anchor RIGHT | TOP, that is 8 + 16.
     */
    private int topRightAnchor = 24;
    private int topLeftAnchor = 20;
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private byte rowHeight = 24;
    private String accountName = "";
    private String accountPassword = "";
    private String signature = "";
    private int animationFrame = 0;
    private int smsCode = 0;
    public int cursorPos;
    private int listMode;
    private int cursorIndex = 0;
    private int selectedPlayerId;
    private byte cursorRow = 0;
    private byte menuRow = 0;
    private byte currentIndex = 0;
    private byte pendingRequest = 0;
    private String smsText;
    private String phoneNumber = null;
    public static String[] lines = new String[20];
    public static byte lineCount = 0;
    private int wrappedTextId = 0;
    public boolean menuOpen = false;
    public static boolean matchMode = false;
    public static boolean lobbyOverTable = false;
    public boolean dialogOpen = false;
    boolean inRoom = false;
    public static long lastActionTime = 0L;
    private static int idleTimeout = 20000;
    private byte matchResultCount = 0;
    private static int scrollTextOffset;
    private byte blinkTicks = 0;
    private short chatCost = 500;
    private short countdown = 0;
    private String inputBuffer = "";
    private byte selectedTab = 0;
    private byte subState = 0;
    private int balance = 0;
    private int inviteRow = 2;
    /**
     * Colours are parsed from hex strings as 0xRRGGBB values.
     */
    private int highlightColor = Integer.parseInt("FF9900", 16);
    private short[] scores = new short[3];
    private byte connectStatus = 0;
    private byte[] menuActions = new byte[10];
    private byte rightKeyIcon = 0;
    private byte iconIndex = 0;
    private short[] fieldMaxLen = new short[10];
    private byte[] fieldTypes = new byte[10];
    private int[] fieldX = new int[10];
    private int[] fieldY = new int[10];
    private int[] fieldW = new int[10];
    private int[] fieldH = new int[10];
    public byte focusIndex = 0;
    private byte visibleCharCount = 0;
    private byte cursorBlink = 0;
    private byte formFieldCount = 0;
    private byte listTop = 0;
    private byte listMax;
    private byte cursorOffset = 0;
    private short[] listedMatchIds = new short[10];
    private byte[] matchStates = new byte[10];
    private byte[] matchRanks = new byte[10];
    private short[] prices = new short[10];
    private short[] roomMaxBets = new short[10];
    private short[] heights = new short[10];
    private String[] labelTexts = new String[10];
    private short[] counts = new short[10];
    private byte[] marqueeKinds = new byte[10];
    private short[] countdowns = new short[10];
    private short[] marqueeIntervals = new short[10];
    private String[] hintTexts = new String[10];
    private String[] marqueeLines = new String[10];
    private long[] itemTimes = new long[10];
    private byte[] faceIndex = new byte[8];
    private byte[] itemStatus = new byte[8];
    private int[] listUserIds = new int[8];
    private String[] itemNames = new String[8];
    private String[] profileFields = new String[10];
    private int profileLevel = 0;
    private byte[] profileBadgeFlags = new byte[5];
    private byte friendListType = 0;
    private int currentId = 0;
    private int pickerIndex = 0;
    private byte[] mailReadFlags = new byte[8];
    private int[] inboxMailIds = new int[8];
    private int[] mailSenderIds = new int[8];
    private String[] mailSenderNames = new String[8];
    private String[] mailTimes = new String[8];
    private String mailText;
    private byte itemCount = -1;
    private byte hasMorePages = 0;
    private short scrollTicks = 0;
    private short listPage = 0;
    private short frameCounter = 0;
    private byte activeSlot;
    private short boardCount = 0;
    private String[] boardNames;
    private short[] boardIds;
    private short currentBoardId = 0;
    private int currentPostId = 0;
    private short pagePostCount = 0;
    private short postPageCount = 0;
    private short postPageIndex = 0;
    private byte[] postIconTypes = new byte[10];
    private int[] postAuthorIds = new int[10];
    private byte[] postBoxRows = new byte[10];
    private String[] postAuthorNames = new String[10];
    private String[] postTexts = new String[10];
    private String[] postFooters = new String[10];
    private String[] postDates = new String[10];
    private short pageReplyCount = 0;
    private short replyPageCount = 0;
    private short replyPageIndex = 0;
    private short[] replyNumbers = new short[10];
    private byte[] replyFlags = new byte[10];
    private int[] replyAuthorIds = new int[10];
    private String[] replyAuthorNames = new String[10];
    private String[] replyTexts = new String[10];
    private String[] replyFooters = new String[10];
    private byte[] replyBoxRows = new byte[10];
    private String[] rankingTitles = new String[12];
    private short rankingCount = 0;
    private short rankedPlayerCount = 0;
    private byte[] rankedPlayerNumbers = new byte[21];
    private byte[] rankedPlayerHeadIds = new byte[21];
    private int[] rankedPlayerIds = new int[21];
    private int[] rankedPlayerValues = new int[21];
    private String[] rankedPlayerNames = new String[21];
    private short totalHeight = 0;
    private short savedIndex = 0;
    private short savedRowCount = 0;
    private short linesAboveActiveRow;
    private short selectedListRow = 0;
    private short activeRow = 0;
    private short activeRowCount = 0;
    private short anchorRow;
    private short savedReplyRow = 0;
    private short savedReplyRowCount;
    private boolean inSubView = false;
    private int openPostAuthorId;
    private int vipShoutsLeft = 0;
    private int experience = 0;
    private int experienceLevel = 0;
    private int levelProgress = 0;
    private int transferableCoins;
    private int pickedIndex = 0;
    private Random random = new Random();
    public static boolean holdHandMessages = false;
    private byte phoneFormOrigin = 0;
    private int recoverStep = 0;
    private int attemptCount = 0;
    private int recoverMode = 0;
    private String[] authNoticeLines;
    static int selectedServer = 0;
    private String[] apnOptions = {"[1\u670d]\u652f\u6301CMWAP(\u63a8\u8350)", "[2\u670d]\u652f\u6301CMNET(\u9ad8\u901f)"};
    private int connectMode = 0;

    /**
     * In account mode 0 the device identity is used and the method returns early; any other mode
     * uses the user name and password. If the field for the chosen mode is null, both strings stay
     * empty.
     */
    public GameScreen() {
        if (selectedServer == 0) {
            if (ServerConnection.deviceId != null) {
                accountName = ServerConnection.deviceId;
                accountPassword = ServerConnection.altPassword;
                return;
            }
        } else if (ServerConnection.userName != null) {
            accountName = ServerConnection.userName;
            accountPassword = ServerConnection.password;
        }
    }

    public final int openScreen(int targetScreen) {
        byte[] buf = new byte[30];
        // Screen 29 always starts at the seat one step after this player, so currentIndex is reset to
        // 1 before the slot is worked out.
        if (targetScreen == 29) {
            currentIndex = 1;
            int next = mySeat + currentIndex;
            int slot = next >= slotCount ? next - slotCount : next;
            // The seat index wraps by subtracting slotCount once, then is capped at 3 because
            // slotData has only four rows. For example, mySeat 3 and slotCount 3 give next 4,
            // which becomes slot 1.
            if (slot >= 4) {
                slot = 3;
            }
            // The player id is the int stored at offset 5 of that seat's row. It is compared with
            // the cached value to tell whether this client's copy of that seat's details is
            // current.
            selectedPlayerId = GameUtil.readInt(slotData[slot], 5);
            if (selectedPlayerId != detailsPlayerIds[slot]) {
                // When the ids differ, selectedPlayerId is written at offset 2 of the packet and
                // packet 17 is sent instead of opening the screen directly. Its return value is
                // passed back to the caller.
                GameUtil.writeIntBackward(selectedPlayerId, buf, 2);
                return sendPacket(buf, (byte) 17, 26, 6);
            }
            // The cached details match, so screen 29 is shown at once. lobbyOverTable is set and
            // PokerScreen.visible cleared so the table is not redrawn over it.
            menuOpen = false;
            lobbyOverTable = true;
            PokerScreen.visible = false;
            screenId = 29;
            return 29;
        }
        if (targetScreen == 21) {
            // The current screen is saved in lastState before screenId is overwritten. The back
            // key (-7) in handleScreen21Key restores it from there.
            lastState = screenId;
            screenId = 21;
            menuOpen = false;
            selectedTab = 0;
            // The list state is reset before request 16 goes out, so the new screen does not show
            // entries from an earlier visit until the reply arrives.
            itemCount = 0;
            subState = 0;
            iconIndex = 6;
            lobbyOverTable = true;
            PokerScreen.visible = false;
            listPage = 0;
            sendRequest((byte) 16, 32);
        }
        return 1;
    }

    private int handleScreen29Key(int key) {
        byte[] buf = new byte[30];
        // A local copy holds the candidate index. The field is only updated once the key has been
        // handled, so the back and -6 paths leave the current selection unchanged.
        byte candidateIndex = this.currentIndex;
        if (key == -3) {
            // Left (-3) wraps from the first seat to slotCount - 1.
            candidateIndex = this.currentIndex == 0 ? (byte) (slotCount - 1) : (byte) (this.currentIndex - 1);
        }
        if (key == -4) {
            // Right (-4) wraps from the last seat to 0, so the index stays within 0 to slotCount -
            // 1.
            candidateIndex = this.currentIndex == slotCount - 1 ? (byte) 0 : (byte) (this.currentIndex + 1);
        }
        if (key == -7) {
            PokerScreen.visible = true;
            lobbyOverTable = false;
            // The back key returns to the screen saved in lastState. It clears lobbyOverTable and
            // marks the table dirty so it is fully redrawn.
            return screenId = lastState;
        }
        int next = mySeat + candidateIndex;
        // Here the wrap uses >=, which maps the relative index onto 0 to slotCount - 1. For
        // example, mySeat 2, index 2 and slotCount 3 give 4, which becomes 1.
        if (next >= slotCount) {
            next -= slotCount;
        }
        selectedPlayerId = GameUtil.readInt(slotData[next], 5);
        // Key -6 sends packet 16 with the chosen seat's player id before the new index is stored.
        if (key == -6) {
            GameUtil.writeIntBackward(selectedPlayerId, buf, 2);
            return sendPacket(buf, (byte) 16, 11, 6);
        }
        this.currentIndex = candidateIndex;
        // A player id mismatch for the newly selected seat sends packet 17 so that seat's details
        // can be refreshed. This works the same way as screen 29 in openScreen.
        if (selectedPlayerId != detailsPlayerIds[next]) {
            this.currentIndex = candidateIndex;
            GameUtil.writeIntBackward(selectedPlayerId, buf, 2);
            return sendPacket(buf, (byte) 17, 26, 6);
        }
        return 1;
    }




    // Draws the screen for the current selectedTab / subState, then the HUD, and returns the render result.
    private int paintForum() {
            int i = 0;
            int columnX = 7; // X坐标
            int j1 = 0;

            if (suspended) {
                return 0;
            }
            if (selectedTab == 0) // 第一个标签页
                {
                if (subState == 0)
                    {
                    formFieldCount = 0;
                    drawMainPanel();
                    setSoftKeys(4, 5, 0, 0, 0, 0);

                    // 选中行背景
                    graphics.setColor(0);
                    // Row pitch is 35 px from y=170; selectedListRow selects the row, so row 2
                    // fills from 170+70+2=242 for 34 px.
                    graphics.fillRect(0, 170 + selectedListRow * 35 + 2, screenWidth, 34);
                    // 画选中图标
                    graphics.drawImage(cursorImage, 20 - (cursorOffset << 1), 170 + selectedListRow * 35 + 9, 0);
                    graphics.setColor(0xff6600);
                    // Only the first boardCount names are drawn, so boardNames must hold at least
                    // that many entries or this throws.
                    for (int listRow = 0; listRow < boardCount; listRow++)
                        GameUtil.drawOutlinedString(graphics, boardNames[(listRow)], 75, 170 + listRow * 35 + 5, 0xffff00, 0x463000, 0);
                }

                if (subState == 1)
                    {
                    formFieldCount = 0;
                    setSoftKeys(4, 20, 15, 25, 0, 0);
                    graphics.drawImage(backImage, 0, 0, 0);
                    drawScrollingRow(10, 30, 320, 2);

                    graphics.setColor(0xf9b22e);
                    graphics.fillRect(5, 45 + activeRow * 35 + 4, screenWidth - 10, 39);
                    graphics.setColor(0);
                    for (i = 0; i < pagePostCount; i++) {
                        // postIconTypes holds 1-based icon numbers; a state of 0 gives index -1 and a
                        // value above 4 runs past bbsIcons, both throwing.
                        int bbsIconIndex = postIconTypes[i] - 1;
                        // The icon for state 2 is drawn 4 px lower than the others.
                        int iconOffset = bbsIconIndex == 1 ? 4 : 0;
                        graphics.drawImage(bbsIcons[(bbsIconIndex)], 5, 45 + i * 35 + 5 + iconOffset, 0);
                        // Only the selected row scrolls its text; the other rows are drawn wrapped
                        // to one line within 250 px.
                        if (i == activeRow)
                            // 选中行滚动显示
                            drawScrollingText(postTexts[(i)], 22, 45 + i * 35 + 5, 250);
                        else
                            drawWrappedText(postTexts[(i)], 22, 45 + i * 35 + 5, 250, 1);
                        // Anchor 24 is TOP | RIGHT, so suffixes end at x=355 whatever their width.
                        GameUtil.drawOutlinedString(graphics, postDates[(i)], 355, 45 + i * 35 + 5, 0xffff00, 0, 24);
                        graphics.setColor(0);
                    }
                    // postPageIndex is a 0-based page index; the label shows it 1-based, e.g. offset
                    // 0 of 3 pages reads "1/3".
                    j1 = postPageIndex + 1;

                    graphics.setColor(0);
                    // 页码
                    graphics.drawString(new StringBuffer(String.valueOf(j1)).append("/").append(postPageCount).toString(), centerX, screenHeight - 4, textAnchor);
                    // 分页按钮
                    graphics.drawImage(navigationImages[0], centerX - 20 - 8, screenHeight - 20 - 7, 0);
                    graphics.drawImage(navigationImages[1], centerX + 34, screenHeight - 20 - 7, topRightAnchor);
                }

                if (subState == 2)
                    {
                    formFieldCount = 0;
                    int scrollPercent;
                    // When openPostAuthorId equals myUserId the action list gains entry 17 in front of the
                    // usual three.
                    if (openPostAuthorId == myUserId)
                        setSoftKeys(4, 17, 26, 21, 25, 0);
                    else
                        setSoftKeys(4, 26, 21, 25, 0, 0);

                    // The tile offset steps from 0 down to -31 and then wraps back to 0, so the 32
                    // px tiles scroll diagonally in a seamless loop.
                    animationFrame = animationFrame > -31 ? animationFrame - 1 : 0;
                    // 平铺背景
                    for (int col = 0; col < 13; col++) {
                        for (int row = 0; row < 16; row++)
                            graphics.drawImage(tileImage, animationFrame + (col << 5), animationFrame + (row << 5), 0);
                    }
                    drawScrollingRow(10, 30, 320, 0);
                    // 滚动条
                    scrollPercent = totalHeight == 0 ? 0 : (linesAboveActiveRow + listTop) * 100 / totalHeight;
                    int scrollBarX = screenWidth - 5;
                    int j2 = 410;
                    int k2 = 30;
                    graphics.setColor(0);
                    graphics.fillRect(scrollBarX, k2, 4, j2);
                    graphics.setColor(0x754600);
                    graphics.fillRect(scrollBarX + 1, k2 + 1, 2, j2 - 2);
                    graphics.setColor(0);
                    // The thumb top is placed proportionally along the 410 px track: 25 percent
                    // puts it at 30+102=132.
                    graphics.fillRect(scrollBarX, k2 + scrollPercent * j2 / 100, 4, 16);
                    graphics.setColor(0xff9900);
                    graphics.fillRect(scrollBarX + 1, k2 + scrollPercent * j2 / 100 + 1, 2, 14);

                    // Posts are clipped to the list area so rows scrolled above y=30 or
                    // below y=440 stay hidden.
                    graphics.setClip(0, 30, screenWidth, 410);
                    int k3 = 30;
                    // Each listTop step scrolls the content up 28 px.
                    k3 -= listTop * 28;
                    // Drawing starts at activeRow and stops once the next top would pass y=410,
                    // so off-screen entries are skipped.
                    for (int i4 = activeRow; i4 < pageReplyCount; i4++) {
                        int j4 = drawPost(12, k3, 330, i4);
                        // drawPost returns the height it used; 6 px of gap is added between
                        // entries.
                        k3 += j4 + 6;
                        if (k3 > 410)
                            break;
                    }

                    // The clip must be restored before the page label and buttons, which lie below
                    // the list area.
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    j1 = replyPageIndex + 1;
                    graphics.setColor(0xff9900);
                    // 页码
                    graphics.drawString(new StringBuffer(String.valueOf(j1)).append("/").append(replyPageCount).toString(), centerX, screenHeight - 4, textAnchor);
                    // 分页按钮
                    graphics.drawImage(navigationImages[0], centerX - 31, screenHeight - 20 - 7, 0);
                    graphics.drawImage(navigationImages[1], centerX + 31, screenHeight - 20 - 7, topRightAnchor);
                }

                if (subState == 3)
                    {
                    formFieldCount = 2;
                    drawMainPanel();
                    setSoftKeys(4, 20, 0, 0, 0, 0);

                    graphics.setColor(0xff0000);
                    GameUtil.drawOutlinedString(graphics, "标题：", 7, 160, 0xffff00, 0x463000, 0);
                    GameUtil.drawOutlinedString(graphics, "内容：", 7, 195, 0xffff00, 0x463000, 0);
                    // Field x is worked out from the width of the label, less 9 px, so both input
                    // fields start in the same column.
                    columnX = 7 + (font.stringWidth("内容：") - 9);
                    drawInputField(1, columnX, 160, 40, 240, 11);
                    drawInputField(2, columnX, 195, 140, 280, 16);
                }

                if (subState == 4)
                    {
                    formFieldCount = 0;
                    // Same looping tile offset as state 2, so both screens animate alike.
                    animationFrame = animationFrame > -31 ? animationFrame - 1 : 0;

                    for (int j2 = 0; j2 < 13; j2++) {
                        for (int k2 = 0; k2 < 16; k2++)
                            graphics.drawImage(tileImage, animationFrame + (j2 << 5), animationFrame + (k2 << 5), 0);
                    }
                    drawScrollingRow(10, 30, 320, 0);

                    setSoftKeys(4, 21, 0, 0, 0, 0);

                    int k2 = 30;
                    // Index -1 asks drawPost for the post being replied to; columnX is still 7
                    // here, so x is 12.
                    int k3 = drawPost(columnX + 5, k2, 330, -1);
                    // Below the post come an 8 px gap, a 20 px line and another 8 px gap before
                    // the reply label.
                    k2 += k3 + 8;
                    k2 += 20;
                    k2 += 8;
                    GameUtil.drawOutlinedString(graphics, "回贴内容：", columnX + 5, k2, 0, 0xffff00, 0);
                    drawInputField(1, columnX + 5, k2 + 30, 140, 330, 17);
                }

                if (subState == 5)
                    {
                    graphics.setColor(0xffffff);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(background, 0, 0, 0);
                    graphics.drawImage(cornerImages[0], 1, 1, 0);
                    graphics.drawImage(cornerImages[1], screenWidth - 1, 1, topRightAnchor);

                    setSoftKeys(4, 22, 24, 0, 0, 0);

                    // profileFields[1] must hold a number that is a valid index into
                    // GameUtil.headImages; anything else throws.
                    int i4 = Integer.parseInt(profileFields[1]);
                    // Anchor 3 is HCENTER | VCENTER, so the head is centered at (centerX, 50).
                    graphics.drawImage(GameUtil.headImages[i4], centerX, 50, 3);
                    drawLevel(centerX - 20, 96, profileLevel);

                    graphics.setColor(0);
                    graphics.drawString("ID号：", 25, 120, 0);
                    graphics.drawImage(smallIcons[0], 200, 125, 0);
                    // profileFields[9] must parse as an integer or drawing stops with
                    // NumberFormatException.
                    GameUtil.drawNumber(graphics, 10, Integer.parseInt(profileFields[9]), 220, 125, 2);
                    graphics.drawString("昵称：", 25, 150, 0);
                    // Labels 1 to 7 land on rows 30 px apart from y=180; value rows below use the
                    // same pitch.
                    for (int j4 = 1; j4 < 8; j4++)
                        graphics.drawString(GameHelpText.profileLabels[j4], 25, 120 + (j4 + 1) * 30, 0);

                    // Values are aligned using the width of a fixed label rather than of each
                    // label, so all values share one column.
                    int valueX = 25 + font.stringWidth("内容：");
                    graphics.setColor(0xCCFF99);

                    String formattedId = GameUtil.formatScore(currentId);
                    GameUtil.drawOutlinedString(graphics, new StringBuffer().append(formattedId).toString(), valueX, 120, 0xffff00, 0x463000, 0);
                    GameUtil.drawOutlinedString(graphics, profileFields[0], valueX, 150, 0xffff00, 0x463000, 0);

                    drawScrollingText(profileFields[5], valueX, 180, 250);

                    // Only badges whose flag is positive are drawn, each in its own 20 px slot.
                    for (j1 = 0; j1 < 5; j1++) {
                        if (profileBadgeFlags[j1] > 0)
                            graphics.drawImage(badgeImages[j1], valueX + j1 * 20, 210, 0);
                    }

                    // Fields 2 to 4 go in rows y=240, 270 and 300, between the badges and fields 8
                    // and 7.
                    for (j1 = 2; j1 < 5; j1++) {
                        GameUtil.drawOutlinedString(graphics, profileFields[j1], valueX, 120 + (j1 + 2) * 30, 0xffff00, 0x463000, 0);
                    }

                    GameUtil.drawOutlinedString(graphics, profileFields[8], valueX, 330, 0xffff00, 0x463000, 0);
                    GameUtil.drawOutlinedString(graphics, profileFields[7], valueX, 360, 0xffff00, 0x463000, 0);
                }

                if (subState == 6)
                    {
                    graphics.setColor(0xffffff);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(background, 0, 0, 0);
                    graphics.drawImage(cornerImages[0], 1, 1, 0);
                    graphics.drawImage(cornerImages[1], screenWidth - 1, 1, topRightAnchor);

                    setSoftKeys(4, 5, 0, 0, 0, 0);

                    int i4 = Integer.parseInt(profileFields[1]);
                    graphics.drawImage(GameUtil.headImages[i4], centerX, 50, 3);
                    drawLevel(centerX - 20, 96, profileLevel);
                    graphics.setColor(0);

                    // Rows here are 60 px apart, so activeRow 0 highlights the recipient at y=120
                    // and 1 the content at y=180.
                    graphics.fillRect(0, 120 + ((activeRow * 30) << 1) - 2, screenWidth, 30);
                    graphics.drawImage(cursorImage, 4 - (cursorOffset << 1), 120 + ((activeRow * 30) << 1) + 5, 0);

                    graphics.setColor(0xff9900);
                    int x = 40;

                    GameUtil.drawOutlinedString(graphics, "收件人：", x, 120, 0xffff00, 0x463000, 0);
                    GameUtil.drawOutlinedString(graphics, "内    容：", x, 150, 0xffff00, 0x463000, 0);

                    drawInputField(1, x + font.stringWidth("收件人："), 120, 8, 110, 11);
                    drawInputField(2, 40, 180, 70, 280, 17);
                }
            } else
            // 在编辑
            {
                if (subState == 0)
                    {
                    formFieldCount = 0;
                    drawMainPanel();
                    setSoftKeys(4, 18, 0, 0, 0, 0);
                    // pickerIndex is reset from the saved profile each frame in this view, so the
                    // picker starts from the stored head when editing begins.
                    pickerIndex = Integer.parseInt(profileFields[1]);
                    graphics.drawImage(GameUtil.headImages[pickerIndex], 44, 179, 3);
                    graphics.setColor(0xffffff);
                    graphics.drawString("ID号：", 105, 145, 0);
                    graphics.drawString("昵称：", 105, 175, 0);
                    drawLevel(30, 223, profileLevel);

                    graphics.setColor(0xCCFF99);
                    int valueX = 105 + font.stringWidth("内容：");
                    String idText = new StringBuffer().append(currentId).toString();
                    GameUtil.drawOutlinedString(graphics, idText, valueX, 145, 0xffff00, 0x463000, 0);
                    GameUtil.drawOutlinedString(graphics, profileFields[0], valueX, 175, 0xffff00, 0x463000, 0);

                    graphics.setColor(0xffffff);

                    // Labels 1 to 7 sit 30 px apart from y=215 to 395, matching the value rows
                    // drawn below.
                    for (j1 = 1; j1 < 8; j1++) {
                        graphics.drawString(GameHelpText.profileLabels[j1], 85, 185 + j1 * 30, 0);
                    }

                    graphics.setColor(0xCCFF99);
                    int labelEndX = 30 + font.stringWidth("内容：");
                    int detailX = labelEndX + 55;
                    for (int l7 = 0; l7 < 5; l7++) {
                        if (profileBadgeFlags[l7] > 0)
                            graphics.drawImage(badgeImages[l7], detailX + l7 * 20, 245, 0);
                    }

                    drawScrollingText(profileFields[5], detailX, 215, 200);

                    for (int k8 = 2; k8 < 5; k8++) {
                        GameUtil.drawOutlinedString(graphics, profileFields[k8], detailX, 185 + (k8 + 1) * 30, 0xffff00, 0x463000, 0);
                    }

                    GameUtil.drawOutlinedString(graphics, profileFields[8], detailX, 365, 0xffff00, 0x463000, 0);
                    GameUtil.drawOutlinedString(graphics, profileFields[7], detailX, 395, 0xffff00, 0x463000, 0);

                    for (int l8 = 0; l8 < 4; l8++) {
                        graphics.drawImage(largeIcons[l8], 10, 270 + l8 * 35, 0);
                    }

                    // The four frames are 35 px apart from y=270; each number is set 11 px into
                    // its frame.
                    GameUtil.drawNumber(graphics, 4, balance, 45, 281, 2);
                    GameUtil.drawNumber(graphics, 4, scores[1], 45, 316, 2);
                    GameUtil.drawNumber(graphics, 4, scores[2], 45, 351, 2);
                    GameUtil.drawNumber(graphics, 4, scores[0], 45, 386, 2);
                }

                if (subState == 1)
                    {
                    formFieldCount = 9;
                    drawMainPanel();
                    i = 145;

                    setSoftKeys(4, 5, 0, 0, 0, 0);
                    // The form is clipped to y 136 to 456 so rows scrolled out of view are not
                    // drawn over the header or HUD.
                    graphics.setClip(0, 136, screenWidth, 320);
                    // 选中行超出可见区域时整体上移
                    if (activeRow > 6) {
                        i = 145 - ((activeRow - 6) * 43 << 1);
                    }
                    // Row 0, the head picker, sits 25 px lower than the base y; the rows below it
                    // sit 50 px lower, matching the i += 50 below.
                    int iconOff = activeRow == 0 ? 25 : 50;
                    graphics.setColor(0x000000);
                    graphics.fillRect(0, i + activeRow * 35 - 3 + iconOff, screenWidth, 35);
                    graphics.drawImage(cursorImage, 13 - (cursorOffset << 1), i + activeRow * 35 + 5 + iconOff, 0);

                    graphics.setColor(0);
                    graphics.drawString(GameHelpText.profileEditLabels[0], 50, i + 25, 0);
                    int labelWidth = font.stringWidth("头像：");
                    int inputX = labelWidth + 50;
                    graphics.drawImage(GameUtil.headImages[pickerIndex], inputX + 28, i - 8, 0);

                    // The left and right picker arrows only appear while the head row is selected,
                    // and they nudge with the cursor offset.
                    if (activeRow == 0) {
                        graphics.drawImage(navigationImages[0], inputX + (cursorOffset << 1), i + 30, 0);
                        graphics.drawImage(navigationImages[1], inputX + 94 + (cursorOffset << 1), i + 30, 0);
                    }

                    i += 50;
                    for (int row = 1; row < 9; row++) {
                        GameUtil.drawOutlinedString(graphics, GameHelpText.profileEditLabels[row], inputX - labelWidth, i + row * 35, 0xffff00, 0x463000, 0);
                    }

                    // Fields start 8 px left of the label end, so input boxes overlap the label
                    // gap slightly.
                    inputX -= 8;
                    // Input fields 2 to 9 line up with label rows 1 to 8 at a 35 px pitch.
                    drawInputField(2, inputX, i + 35, 10, 120, 10);
                    drawInputField(3, inputX, i + 70, 7, 160, 11);
                    drawInputField(4, inputX, i + 105, 6, 120, 4);
                    drawInputField(5, inputX, i + 140, 2, 120, 0);
                    drawInputField(6, inputX, i + 175, 6, 120, 11);
                    drawInputField(7, inputX, i + 210, 11, 160, 0);
                    drawInputField(8, inputX, i + 245, 14, 160, 0);
                    drawInputField(9, inputX, i + 280, 30, 240, 15);

                    // The full-screen clip is restored so the HUD drawn afterwards is not cut.
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }

                if (subState == 2) // 修改密码
                    {
                    formFieldCount = 2;
                    drawMainPanel();
                    setSoftKeys(4, 5, 0, 0, 0, 0);
                    GameUtil.drawOutlinedString(graphics, "修改密码", centerX, 24 + 165, 0, 16776960, textAnchor);

                    graphics.setColor(0);
                    // Row 0 is the title, so activeRow is offset by one: 0 highlights the old
                    // password at y=200.
                    graphics.fillRect(0, 165 + (activeRow + 1) * 35, screenWidth, 35);
                    graphics.drawImage(cursorImage, 13 - (cursorOffset << 1), 165 + (activeRow + 1) * 35 + 5, 0);
                    int passwordX = 55;
                    graphics.setColor(0xCCFF99);
                    GameUtil.drawOutlinedString(graphics, "原密码：", passwordX, 200, 0xffff00, 0x463000, 0);
                    GameUtil.drawOutlinedString(graphics, "新密码：", passwordX, 235, 0xffff00, 0x463000, 0);
                    passwordX += font.stringWidth("原密码：");
                    drawInputField(1, passwordX, 200, 10, 130, 11);
                    drawInputField(2, passwordX, 235, 10, 130, 11);
                }
            }

        // The HUD is drawn last in every state so that it sits over the screen content.
        drawHud();
        return gameCanvas.render();
    }


    public String[] inputFields = new String[10];
    private String[] boardUrls;

    /**
     * Handles one key code. Up is -1, down -2, left -3, right -4, the soft keys -6 and -5, and
     * back -7. Returns a nonzero value when the key was handled.
     */
    private int handleScreen20Key(int key) {
        // One scratch buffer per key press. Bytes 0 and 1 are left for sendPacket, so the payloads
        // here start at offset 2.
        byte[] packet = new byte[400];
        boolean handled = false;
        short scrollStep = 0;
        // Up/down scrolls the multi-row text view
        if (this.inSubView && (key == -2 || key == -1)) {
            if (key == -2) {
                scrollStep = 2;
            }
            if (key == -1) {
                scrollStep = -2;
            }
            // Scrolling up first moves the highlight anchor back while it is more than one row
            // below the current row. The text offset is only moved once the anchor has caught up.
            if (scrollStep < 0 && this.anchorRow > this.activeRow + 1) {
                this.anchorRow--;
                handled = true;
            } else if (this.listTop + scrollStep > this.replyBoxRows[this.activeRow] && this.activeRow < this.pageReplyCount - 1) {
                this.listTop = 0;
                this.linesAboveActiveRow += this.replyBoxRows[this.activeRow];
                this.activeRow++;
                this.anchorRow = this.activeRow;
                handled = true;
            } else if (this.listTop + scrollStep < 0 && this.activeRow > 0) {
                if (this.replyBoxRows[this.activeRow - 1] > 2) {
                    this.listTop = (byte)(this.replyBoxRows[this.activeRow - 1] - 2);
                }
                else {
                    this.listTop = 0;
                }
                // linesAboveActiveRow counts the lines of the rows above activeRow, so the row entered
                // above, not the row being left, is taken off.
                this.activeRow--;
                this.linesAboveActiveRow -= this.replyBoxRows[this.activeRow];
                if (this.replyBoxRows[this.activeRow] - this.listTop > 4 || this.listTop == 0) {
                    this.anchorRow = this.activeRow;
                }
                handled = true;
            } else if (this.listTop + scrollStep < 0) {
                this.listTop = 0;
                this.linesAboveActiveRow = 0;
                if (scrollStep < 0 && this.anchorRow > 0) {
                    this.anchorRow--;
                }
                else {
                    this.anchorRow = 0;
                }
                handled = true;
            } else if (scrollStep > 0 && this.totalHeight - this.linesAboveActiveRow - this.listTop + this.pageReplyCount - this.activeRow < 14) {
                if (this.anchorRow < this.pageReplyCount - 1) {
                    this.anchorRow++;
                }
                handled = true;
            }
            else {
                this.listTop += scrollStep;
                if (this.replyBoxRows[this.activeRow] - this.listTop < 4 && this.listTop != 0 && this.anchorRow < this.pageReplyCount - 1) {
                    this.anchorRow = (short)(this.activeRow + 1);
                }
                else {
                    if (this.anchorRow > this.activeRow) {
                        this.anchorRow--;
                    }
                    if (this.anchorRow < this.activeRow) {
                        this.anchorRow++;
                    }
                }
                handled = true;
            }
        }
        if (handled == true) {
            return 1;
        }
        // Cursor movement across the compose rows and in-field editing take the key before any
        // menu handling, so the keys below only act when those did not use it.
        if (this.moveRowCursor(key) == 1) {
            return 1;
        }
        if (this.focusIndex != 0 && this.editField(key) == 1) {
            return 1;
        }
        // Back first leaves an edit sub-view. From a top-level list it returns to screen 16. From
        // deeper views it restores the row and count saved when that view was entered.
        if (key == -7) {
            SoundPlayer.playTrackThrottled(7);
            if (this.selectedTab == 1) {
                if (this.subState == 1) {
                    this.subState = 0;
                    return 0;
                }
                if (this.subState == 2) {
                    return this.switchMode(1);
                }
            }
            this.activeRowCount = 0;
            this.focusIndex = 0;
            if (this.subState == 0) {
                return this.setState((byte)16);
            }
            // States 2 and 3 go back to 1 and restore the row and compose count saved in
            // savedIndex and savedRowCount.
            if (this.subState == 2 || this.subState == 3) {
                this.activeRowCount = this.savedRowCount;
                this.activeRow = this.savedIndex;
                this.inSubView = false;
                this.subState = 1;
                return 1;
            }
            // States 4 and 5 go back to the reply view (2) using the values stashed in savedReplyRow
            // and savedReplyRowCount when state 4 was entered below.
            if (this.subState == 4 || this.subState == 5) {
                this.activeRow = this.savedReplyRow;
                this.activeRowCount = this.savedReplyRowCount;
                this.inSubView = true;
                this.subState = 2;
                return 2;
            }
            if (this.subState == 6) {
                this.subState = 5;
                return 5;
            }
            // This is a post-decrement, so the old subState is returned and the field ends up one
            // lower.
            return this.subState--;
        }
        if (key == -3 || key == -4) {
            if (this.subState == 0) {
                // A left or right on the top list with selectedTab 0 requests the entry for myUserId
                // when it differs from currentId. Otherwise the key toggles selectedTab between 0 and
                // 1.
                if (this.selectedTab == 0 && this.currentId != GameScreen.myUserId) {
                    GameUtil.writeIntBackward(GameScreen.myUserId, packet, 2);
                    return this.sendPacket(packet, (byte)16, 22, 6);
                }
                return this.selectedTab = (byte)(1 - this.selectedTab);
            }
            else if (this.selectedTab == 0 && this.subState == 1) {
                short boardPageStep = 0;
                // The page index stays within 0 to postPageCount - 1. At either end the key is ignored
                // and nothing is sent.
                if (key == -3 && this.postPageIndex > 0) {
                    boardPageStep = -1;
                }
                if (key == -4 && this.postPageIndex < this.postPageCount - 1) {
                    boardPageStep = 1;
                }
                if (boardPageStep == 0) {
                    return 0;
                }
                SoundPlayer.playTrackThrottled(5);
                this.postPageIndex += boardPageStep;
                // Payload is the board id at offset 2 and the page at offset 4, giving a total
                // length of 6.
                GameUtil.writeShort(this.currentBoardId, packet, 2);
                GameUtil.writeShort(this.postPageIndex, packet, 4);
                return this.sendPacket(packet, (byte)17, 114, 6);
            }
            else if (this.selectedTab == 0 && this.subState == 2) {
                short postPageStep = 0;
                if (key == -3 && this.replyPageIndex > 0) {
                    postPageStep = -1;
                }
                if (key == -4 && this.replyPageIndex < this.replyPageCount - 1) {
                    postPageStep = 1;
                }
                if (postPageStep == 0) {
                    return 0;
                }
                SoundPlayer.playTrackThrottled(5);
                this.replyPageIndex += postPageStep;
                // Payload is a 4-byte post id at 2 and a 2-byte page at 6, giving a total
                // length of 8.
                GameUtil.writeIntBackward(this.currentPostId, packet, 2);
                GameUtil.writeShort(this.replyPageIndex, packet, 6);
                return this.sendPacket(packet, (byte)17, 115, 8);
            }
            else if (this.selectedTab == 1 && this.subState == 1 && this.activeRow == 0) {
                int newPickerIndex = this.pickerIndex;
                if (key == -3) {
                    newPickerIndex = this.pickerIndex - 1;
                }
                if (key == -4) {
                    newPickerIndex = this.pickerIndex + 1;
                }
                // The picker wraps across 12 entries, 0 to 11. Left from 0 gives 11 and right from
                // 11 gives 0.
                if (newPickerIndex < 0) {
                    newPickerIndex += 12;
                }
                if (newPickerIndex > 11) {
                    newPickerIndex -= 12;
                }
                this.pickerIndex = newPickerIndex;
            }
        }
        if (key == -6 || key == -5) {
            SoundPlayer.playTrackThrottled(7);
            if (this.selectedTab == 1) {
                // Entering profile edit fills the form from profileFields. Field 1 shows a masked
                // placeholder, and fieldTypes[0] = -1 marks the first field specially for
                // editField.
                if (this.subState == 0) {
                    this.activeRow = 0;
                    this.focusIndex = 1;
                    this.activeRowCount = 9;
                    this.fieldTypes[0] = -1;
                    this.inputFields[1] = "******";
                    this.inputFields[2] = this.profileFields[0];
                    this.inputFields[3] = this.profileFields[2];
                    this.inputFields[4] = this.profileFields[3];
                    this.inputFields[5] = this.profileFields[4];
                    this.inputFields[6] = this.profileFields[7];
                    this.inputFields[7] = this.profileFields[8];
                    this.inputFields[8] = this.profileFields[5];
                    this.subState = 1;
                    return 1;
                }
                else if (this.subState == 1) {
                    // Sends the picker index at byte 2, then input fields 2 to 8 as UTF strings.
                    // writeUtf returns the next offset, which becomes the packet length.
                    packet[2] = (byte)this.pickerIndex;
                    int offset = 3;
                    for (int i = 2; i < 9; ++i) {
                        offset = GameUtil.writeUtf(this.inputFields[i], packet, offset);
                    }
                    return this.sendPacket(packet, (byte)16, 21, offset);
                }
                else {
                    if (this.subState != 2) {
                        return 1;
                    }
                    // Both the old and the new password need at least 6 characters before the
                    // blacklist check.
                    if (this.inputFields[0].length() < 6) {
                        return GameUtil.addSlot(1, "\u539F\u5BC6\u7801\u4E0D\u80FD\u5C11\u4E886\u4F4D", null);
                    }
                    if (this.inputFields[1].length() < 6) {
                        return GameUtil.addSlot(1, "\u65B0\u5BC6\u7801\u4E0D\u80FD\u5C11\u4E886\u4F4D", null);
                    }
                    // Reject the most common weak passwords
                    if (!this.inputFields[1].equals("123456") && !this.inputFields[1].equals("111111") && !this.inputFields[1].equals("123123") && !this.inputFields[1].equals("654321") && !this.inputFields[1].equals("123456789") && !this.inputFields[1].equals("12345678") && !this.inputFields[1].equals("112233") && !this.inputFields[1].equals("123321") && !this.inputFields[1].equals("888888") && !this.inputFields[1].equals("999999")) {
                        int newPasswordOffset = GameUtil.writeUtf(this.inputFields[0], packet, 2);
                        return this.sendPacket(packet, (byte)16, 23, GameUtil.writeUtf(this.inputFields[1], packet, newPasswordOffset));
                    }
                    return GameUtil.addSlot(1, "\u60A8\u7684\u5BC6\u7801\u8FC7\u4E8E\u7B80\u5355", null);
                }
            }
            else {
                // With no entries the list keys do nothing. This also keeps boardIds from being
                // indexed when the list is empty.
                if (this.boardCount == 0) {
                    return 0;
                }
                if (this.subState == 0) {
                    this.currentBoardId = this.boardIds[this.selectedListRow];
                    // Board ids of 100 and above open boardUrls as a URL and do not request a
                    // post page. That path then falls through to the state checks below.
                    if (this.currentBoardId >= 100) {
                        GameView.openUrl(this.boardUrls[this.selectedListRow]);
                    }
                    else {
                        this.postPageIndex = 0;
                        GameUtil.writeShort(this.currentBoardId, packet, 2);
                        GameUtil.writeShort(this.postPageIndex, packet, 4);
                        return this.sendPacket(packet, (byte)17, 114, 6);
                    }
                }
                if (this.subState == 1) {
                    this.currentPostId = this.postIds[this.activeRow];
                    this.openPostAuthorId = this.postAuthorIds[this.activeRow];
                    this.replyPageIndex = 0;
                    GameUtil.writeIntBackward(this.currentPostId, packet, 2);
                    GameUtil.writeShort(this.replyPageIndex, packet, 6);
                    return this.sendPacket(packet, (byte)17, 115, 8);
                }
                // From the reply view the -5 key opens a one-field compose (state 4). The current
                // row and count are saved so that Back can restore them.
                if (this.subState == 2 && key == -5) {
                    this.focusIndex = 1;
                    this.inputFields[0] = "";
                    this.savedReplyRow = this.activeRow;
                    this.savedReplyRowCount = this.activeRowCount;
                    this.activeRow = 0;
                    this.activeRowCount = 1;
                    this.subState = 4;
                    return 4;
                }
                if (this.subState == 3 && key == -6) {
                    if ("".equals(this.inputFields[0])) {
                        return GameUtil.addSlot(1, "\u8BF7\u586B\u5199\u6807\u9898", null);
                    }
                    if ("".equals(this.inputFields[1])) {
                        return GameUtil.addSlot(1, "\u8BF7\u586B\u5199\u5185\u5BB9", null);
                    }
                    // Composed text is written raw into a larger 1024-byte buffer, since the
                    // 400-byte scratch buffer may be too small for it.
                    final byte[] postPacket = new byte[1024];
                    GameUtil.writeShort(this.currentBoardId, postPacket, 2);
                    final int bodyOffset = GameUtil.writeStringRaw(this.inputFields[0], postPacket, 4);
                    return this.sendPacket(postPacket, (byte)17, 13, GameUtil.writeStringRaw(this.inputFields[1], postPacket, bodyOffset));
                }
                else if (this.subState == 4 && key == -6) {
                    if ("".equals(this.inputFields[0])) {
                        return GameUtil.addSlot(1, "\u8BF7\u586B\u5199\u5185\u5BB9", null);
                    }
                    final byte[] replyPacket = new byte[1024];
                    GameUtil.writeIntBackward(this.currentPostId, replyPacket, 2);
                    return this.sendPacket(replyPacket, (byte)17, 116, GameUtil.writeStringRaw(this.inputFields[0], replyPacket, 6));
                }
                else if (this.subState == 6) {
                    // The recipient ID needs at least 6 characters. It is parsed into 4 bytes at
                    // offset 2, and the text follows at 6.
                    if (this.inputFields[0].length() < 6) {
                        return GameUtil.addSlot(1, "ID\u53F7\u4E0D\u80FD\u5C11\u4E886\u4F4D!", null);
                    }
                    if ("".equals(this.inputFields[1])) {
                        return GameUtil.addSlot(1, "\u5185\u5BB9\u4E0D\u80FD\u4E3A\u7A7A!", null);
                    }
                    GameUtil.writeIntBackward(GameUtil.parseScore(this.inputFields[0]), packet, 2);
                    return this.sendPacket(packet, (byte)16, 31, GameUtil.writeUtf(this.inputFields[1], packet, 6));
                }
            }
        }
        // On the top list, up and down wrap the selection within 0 to boardCount - 1. For example,
        // up from 0 with 5 entries selects 4.
        if (this.subState == 0 && this.selectedTab != 1) {
            if (key == -2) {
                this.selectedListRow = (short)((this.selectedListRow < this.boardCount - 1) ? ((byte)(this.selectedListRow + 1)) : 0);
            }
            if (key == -1) {
                this.selectedListRow = (short)((this.selectedListRow > 0) ? ((byte)(this.selectedListRow - 1)) : ((byte)(this.boardCount - 1)));
            }
            if (key == -2 || key == -1) {
                SoundPlayer.playTrackThrottled(5);
            }
            return 1;
        }
        return 1;
    }

    /**
     * Switches to screen targetScreen and resets the per-screen cursor and edit state. Returns 1.
     */
    private int setState(final byte targetScreen) {
        try {
            // The list image is loaded lazily the first time screen 27 opens. If loading fails it
            // stays null and a later entry tries again.
            if (targetScreen == 27 && this.listTitleImage == null) {
                this.listTitleImage = Image.createImage("/hall/list.png");
            }
        }
        catch (IOException ex) {}
        // Entering screen 16 sends a bare 2-byte request, type 17 with subtype 28.
        if (targetScreen == 16) {
            final byte[] packet = new byte[10];
            packet[0] = 17;
            packet[1] = 28;
            ServerConnection.sendPacket(packet, 2);
        }
        this.menuRow = 0;
        this.selectedListRow = 0;
        this.selectedTab = 0;
        // The sub-state follows the screen being left: screen 23 opens on its notice (0), and
        // its number form, which returns to 23 from 23, brings back the dial view (1).
        if (GameScreen.screenId == 23) {
            this.subState = 1;
        }
        else {
            this.subState = 0;
        }
        this.focusIndex = 0;
        this.listTop = 0;
        this.listPage = 0;
        this.hasMorePages = 0;
        this.activeRow = 0;
        this.iconIndex = (byte)this.cursorPos;
        this.menuOpen = false;
        // Screens 100 and 15 are not recorded in lastState, so returning from them goes back to
        // the screen before.
        if (targetScreen != 100 && targetScreen != 15) {
            GameScreen.lastState = targetScreen;
        }
        GameScreen.screenId = targetScreen;
        return 1;
    }

    /**
     * Mode 2 opens a blank two-field form. Any other value opens profile edit with focus on the
     * second row and a masked password.
     */
    private int switchMode(final int formState) {
        if (formState == 2) {
            this.activeRow = 0;
            this.activeRowCount = 2;
            this.focusIndex = 1;
            this.inputFields[0] = "";
            this.inputFields[1] = "";
        }
        else {
            this.activeRow = 1;
            this.focusIndex = 2;
            this.activeRowCount = 9;
            this.fieldTypes[0] = -1;
            this.inputFields[1] = "******";
        }
        this.subState = (byte)formState;
        return 1;
    }

    /**
     * Draws the current state. It returns 0 while painting is suspended and otherwise returns what
     * gameCanvas.render returns.
     */
    private int paintMailAndFriends() {
        int n = 0;
        if (GameScreen.suspended) {
            return 0;
        }
        this.drawMainPanel();
        if (this.selectedTab == 0) {
            if (this.subState == 0) {
                this.formFieldCount = 0;
                if (this.itemCount > 0) {
                    this.setSoftKeys(4, 32, 17, 24, 19, 25);
                    GameScreen.graphics.setColor(0);
                    // Each list row is 30 pixels tall starting at y = 150. Row 2, for example, is
                    // highlighted from y = 215.
                    GameScreen.graphics.fillRect(0, 150 + this.selectedListRow * 30 + 5, GameScreen.screenWidth, 32);
                    GameScreen.graphics.drawImage(this.cursorImage, 8 - (this.cursorOffset << 1), 150 + this.selectedListRow * 30 + 9, 0);
                    this.drawScrollArrows(this.listPage != 0, this.hasMorePages != 0);
                    for (int i = 0; i < this.itemCount; ++i) {
                        if (this.mailReadFlags[i] == 0) {
                            GameScreen.graphics.drawImage(GameScreen.smallIcons[1], 50, 150 + i * 30 + 13, 0);
                        }
                        else {
                            GameScreen.graphics.drawImage(GameScreen.smallIcons[6], 50, 150 + i * 30 + 9, 0);
                        }
                        GameUtil.drawOutlinedString(GameScreen.graphics, this.mailSenderNames[i], 70, 150 + i * 30 + 5, 16776960, 4599808, 0);
                        GameUtil.drawOutlinedString(GameScreen.graphics, this.mailTimes[i], 75 + GameScreen.font.stringWidth(this.mailSenderNames[i]), 150 + i * 30 + 5, 16776960, 4599808, 0);
                    }
                }
                else {
                    this.setSoftKeys(4, 24, 0, 0, 0, 0);
                    GameScreen.graphics.setColor(13434777);
                    if (GameUtil.replyWaitFrames == 0) {
                        GameUtil.drawOutlinedString(GameScreen.graphics, "\u5C1A\u65E0\u90AE\u4EF6- _ - ~!", this.centerX, this.centerY, 16776960, 4599808, 17);
                    }
                }
            }
            if (this.subState == 1) {
                this.formFieldCount = 0;
                this.setSoftKeys(4, 17, 19, 0, 0, 0);
                GameScreen.graphics.setColor(16777215);
                GameScreen.graphics.drawString("\u53D1\u4EF6\u4EBA\uff1A", 30, 155, 0);
                GameScreen.graphics.drawString("\u65F6\u95F4\uff1A", 30, 185, 0);
                GameScreen.graphics.drawString("\u5185\u5BB9\uff1A", 30, 215, 0);
                GameScreen.graphics.drawString(this.mailSenderNames[this.selectedListRow], 30 + GameScreen.font.stringWidth("\u53D1\u4EF6\u4EBA\uff1A"), 155, 0);
                GameScreen.graphics.drawString(this.mailTimes[this.selectedListRow], 30 + GameScreen.font.stringWidth("\u65F6\u95F4\uff1A"), 185, 0);
                for (int j = 0; j < GameScreen.lineCount; ++j) {
                    GameScreen.graphics.drawString(GameScreen.lines[j], 30 + GameScreen.font.stringWidth("\u5185\u5BB9\uff1A"), 150 + (j + 2) * 30 + 5, 0);
                }
            }
        }
        else {
            if (this.subState == 0) {
                this.formFieldCount = 0;
                if (this.itemCount > 0) {
                    this.setSoftKeys(4, 3, 17, 15, 25, 24);
                    if (this.friendListType == 14) {
                        this.setSoftKeys(4, 3, 15, 24, 0, 0);
                    }
                    GameScreen.graphics.setColor(0);
                    GameScreen.graphics.fillRect(0, 150 + this.selectedListRow * 30 + 5, GameScreen.screenWidth, 32);
                    GameScreen.graphics.drawImage(this.cursorImage, 8 - (this.cursorOffset << 1), 150 + this.selectedListRow * 30 + 9, 0);
                    this.drawScrollArrows(this.listPage != 0, this.hasMorePages != 0);
                    GameScreen.graphics.setColor(15906304);
                    for (int k = 0; k < this.itemCount; ++k) {
                        int index;
                        if (this.itemStatus[k] == 0) {
                            index = 7;
                        }
                        else {
                            index = 4;
                        }
                        GameScreen.graphics.drawImage(GameScreen.smallIcons[index], 50, 150 + k * 30 + 9, 0);
                        final String idText = GameUtil.formatScore(this.listUserIds[k]);
                        if (GameUtil.replyWaitFrames == 0) {
                            GameUtil.drawOutlinedString(GameScreen.graphics, String.valueOf(this.itemNames[k]) + "(" + idText + ")", 70, 150 + k * 30 + 5, 16776960, 4599808, 0);
                        }
                    }
                }
                else {
                    this.setSoftKeys(4, 3, 25, 0, 0, 0);
                    GameScreen.graphics.setColor(13434777);
                    // An empty friend list (13) and an empty search result (14) each have their
                    // own text.
                    if (GameUtil.replyWaitFrames == 0) {
                        if (this.friendListType == 13) {
                            GameUtil.drawOutlinedString(GameScreen.graphics, "\u5C1A\u65E0\u597D\u53CB- _ - ~!", this.centerX, this.centerY, 16776960, 4599808, 17);
                        }
                        else if (this.friendListType == 14) {
                            GameUtil.drawOutlinedString(GameScreen.graphics, "\u67E5\u65E0\u6B64\u7528\u6237- _ - ~!", this.centerX, this.centerY, 16776960, 4599808, 17);
                        }
                    }
                }
            }
            if (this.subState == 1) {
                this.formFieldCount = 0;
                this.setSoftKeys(4, 22, 24, 33, 0, 0);
                GameScreen.graphics.drawImage(GameUtil.headImages[this.faceIndex[this.selectedListRow]], 44, 179, 3);
                GameScreen.graphics.setColor(16777215);
                GameScreen.graphics.drawString("ID\u53F7\uff1a", 105, 145, n);
                if (GameUtil.replyWaitFrames == 0) {
                    GameUtil.drawOutlinedString(GameScreen.graphics, new StringBuffer().append(this.listUserIds[this.selectedListRow]).toString(), 105 + GameScreen.font.stringWidth("ID\u53F7\uff1a"), 145, 16776960, 4599808, n);
                }
                GameUtil.drawOutlinedString(GameScreen.graphics, new StringBuffer().append(this.profileFields[0]).toString(), 105 + GameScreen.font.stringWidth("\u6635\u79F0\uff1a"), 175, 16776960, 4599808, n);
                GameScreen.graphics.setColor(16777215);
                GameScreen.graphics.drawString("\u6635\u79F0\uff1a", 105, 175, n);
                GameScreen.graphics.drawImage(GameScreen.smallIcons[n], 105, 210, n);
                // profileFields[9] must hold a decimal integer, or parseInt throws during paint.
                GameUtil.drawNumber(GameScreen.graphics, 10, Integer.parseInt(this.profileFields[9]), 125, 210, 2);
                drawLevel(28, 223, this.profileLevel);
                for (int l = 1; l < 8; ++l) {
                    GameScreen.graphics.drawString(GameHelpText.profileLabels[l], 30, 205 + l * 30, n);
                }
                final int valueX = 30 + GameScreen.font.stringWidth("\u5185\u5BB9\uff1A");
                drawScrollingText(this.profileFields[5], valueX, 235, 250);
                for (int n4 = 0; n4 < 5; ++n4) {
                    if (this.profileBadgeFlags[n4] > 0) {
                        GameScreen.graphics.drawImage(this.badgeImages[n4], valueX + n4 * 20, 265, 0);
                    }
                }
                for (int n5 = 2; n5 < 5; ++n5) {
                    GameUtil.drawOutlinedString(GameScreen.graphics, this.profileFields[n5], valueX, 205 + (n5 + 1) * 30, 16776960, 4599808, 0);
                }
                GameUtil.drawOutlinedString(GameScreen.graphics, this.profileFields[8], valueX, 385, 16776960, 4599808, 0);
                GameUtil.drawOutlinedString(GameScreen.graphics, this.profileFields[7], valueX, 415, 16776960, 4599808, 0);
            }
            if (this.subState == 2) {
                this.formFieldCount = 5;
                this.setSoftKeys(4, 14, 0, 0, 0, 0);
                GameScreen.graphics.setColor(0);
                // Search rows are 40 pixels apart. Row 0 highlights at y = 192, which matches the
                // first label at 195.
                GameScreen.graphics.fillRect(0, 155 + (this.activeRow + 1) * 40 - 3, GameScreen.screenWidth, 35);
                GameScreen.graphics.drawImage(this.cursorImage, 8 - (this.cursorOffset << 1), 155 + (this.activeRow + 1) * 40 + 5, 0);
                GameUtil.drawOutlinedString(GameScreen.graphics, "\u67E5\u627E\u7528\u6237", this.centerX, 189, 16776960, 4599808, this.textAnchor);
                GameScreen.graphics.setColor(13434777);
                GameUtil.drawOutlinedString(GameScreen.graphics, "\u6635\u79F0\uff1a", 35, 195, 16776960, 4599808, 0);
                GameUtil.drawOutlinedString(GameScreen.graphics, "ID\u53F7\uff1a", 35, 235, 16776960, 4599808, 0);
                GameUtil.drawOutlinedString(GameScreen.graphics, "\u6027\u522B\uff1a", 35, 275, 16776960, 4599808, 0);
                GameUtil.drawOutlinedString(GameScreen.graphics, "\u5E74\u9F84\uff1a", 35, 315, 16776960, 4599808, 0);
                GameUtil.drawOutlinedString(GameScreen.graphics, "\u57CE\u5E02\uff1a", 35, 355, 16776960, 4599808, 0);
                final int inputX = 35 + GameScreen.font.stringWidth("ID\u53F7\uff1a");
                this.drawInputField(1, inputX, 195, 10, 150, 11);
                this.drawInputField(2, inputX, 235, 8, 150, 11);
                this.drawInputField(3, inputX, 275, 10, 120, 2);
                this.drawInputField(4, inputX, 315, 10, 120, 3);
                this.drawInputField(5, inputX, 355, 10, 150, 11);
            }
        }
        // State 3 is drawn whatever selectedTab is, because this check sits outside the selectedTab
        // branches.
        if (this.subState == 3) {
            this.formFieldCount = 2;
            this.setSoftKeys(4, 5, 0, 0, 0, 0);
            GameScreen.graphics.setColor(0);
            GameScreen.graphics.fillRect(0, 155 + (this.activeRow * 30 << 1) - 2, GameScreen.screenWidth, 33);
            GameScreen.graphics.drawImage(this.cursorImage, 4 - (this.cursorOffset << 1), 155 + (this.activeRow * 30 << 1) + 5, 0);
            GameScreen.graphics.setColor(13434777);
            GameUtil.drawOutlinedString(GameScreen.graphics, "\u6536\u4EF6\u4EBA\uff1a", 42, 155, 16776960, 4599808, 0);
            GameUtil.drawOutlinedString(GameScreen.graphics, "\u5185    \u5BB9\uff1a", 42, 185, 16776960, 4599808, 0);
            this.drawInputField(1, 42 + GameScreen.font.stringWidth("\u6536\u4EF6\u4EBA\uff1a"), 155, 8, 110, 11);
            this.drawInputField(2, 42, 215, 70, 300, 17);
        }
        this.drawHud();
        return this.gameCanvas.render();
    }


    // 关键属性
    private int firstCardRow = 1;
    // set while images are being released and reloaded; painting is skipped meanwhile
    private static boolean suspended = false;
    private int selectedValue = 0;
    private int[] dataValues = new int[8];
    static int accountSource = 0;

    private int handleScreen21Key(int key) {
        byte filledFieldCount = 0;
        byte[] messageBuffer = new byte[300];

        if (moveRowCursor(key) == 1) {
            return 1;
        }
        if (focusIndex != 0 && editField(key) == 1) {
            return 1;
        }

        // The back key first leaves any sub-form. Leaving it in recharge mode reloads list 32. If
        // a confirmation came from another screen, the back key returns to lastState. Otherwise it
        // goes to state 16.
        if (key == -7) {  // 返回键
            activeRowCount = 0;
            focusIndex = 0;
            SoundPlayer.playTrackThrottled(7);

            if (subState > 0) {
                subState = 0;
                if (selectedTab == 0) {
                    return sendRequest((byte) 16, 32);
                }
                return 1;
            }

            if (lobbyOverTable) {
                PokerScreen.visible = true;
                lobbyOverTable = false;
                return screenId = lastState;
            }
            return setState((byte) 16);
        }

        if (key != -3 && key != -4) {
            if (key == -5 || key == -6) {
                int sub = selectedTab == 0 ? 33 : 22;

                // On confirm in the recharge view with no items loaded, the friend-invite compose
                // form (subState 3) opens with both fields cleared and focus on the first field,
                // instead of a request being sent.
                if (selectedTab == 0 && subState == 0 && itemCount == 0) {
                    inputFields[0] = "";
                    inputFields[1] = "";
                    focusIndex = 1;
                    activeRow = 0;
                    activeRowCount = 2;
                    SoundPlayer.playTrackThrottled(7);

                    subState = 3;
                    return 3;
                }

                if (subState == 2) {
                    for (byte b = 0; b < 5; b++) {
                        if (!"".equals(inputFields[b])) {
                            filledFieldCount++;
                        }
                    }
                    // The query form needs at least one of the first five fields filled before the
                    // page is reset and request 14 is sent.
                    if (filledFieldCount == 0) {
                        return GameUtil.addSlot(1, "请填写查询条件！", null);
                    }
                    listPage = 0;
                    selectedListRow = 0;
                    SoundPlayer.playTrackThrottled(7);
                    return sendRequest((byte) 16, 14);
                }

                if (subState == 3) {
                    boolean validInput = false;
                    // The ID field must be at least 6 characters. Its length is checked before the
                    // content field, so the ID error is shown first.
                    if (inputFields[0].length() < 6) {
                        return GameUtil.addSlot(1, "ID号不能少于6位!", null);
                    }
                    // Content made only of spaces is rejected by the loop below.
                    if ("".equals(inputFields[1])) {
                        return GameUtil.addSlot(1, "内容不能为空!", null);
                    }

                    // 内容不能全为空格
                    for (byte b = 0; b < inputFields[1].length(); b++) {
                        if (inputFields[1].charAt(b) != ' ') {
                            validInput = true;
                            break;
                        }
                    }
                    if (!validInput) {
                        return GameUtil.addSlot(1, "请填写内容", null);
                    }

                    // In the message layout the parsed ID is written at offset 2 and the UTF
                    // content starts at offset 6. messageLength, returned by writeUtf, is the size
                    // passed to sendPacket. The buffer is fixed at 300 bytes, so very long content
                    // has to fit within it.
                    GameUtil.writeIntBackward(GameUtil.parseScore(inputFields[0]), messageBuffer, 2);
                    int messageLength = GameUtil.writeUtf(inputFields[1], messageBuffer, 6);
                    SoundPlayer.playTrackThrottled(7);
                    return sendPacket(messageBuffer, (byte) 16, 31, messageLength);
                }

                // This guards the dataValues and list lookups. When itemCount is -1 (the initial
                // value) or 0, no selection is valid, so confirm does nothing.
                if (selectedListRow < 0 || selectedListRow >= itemCount) {
                    return 0;
                }
                if (subState == 0) {
                    return sendRequest((byte) 16, sub);
                }
            }

            if (subState == 0) {
                int sub = selectedTab == 0 ? 32 : 13;
                // In transfer mode with friendListType 14, paging repeats request 14 (the query)
                // rather than the plain list request 13. This keeps query results pageable.
                int pageRequest = selectedTab == 1 && friendListType == 14 ? 14 : sub;

                // Moving down inside the page only changes the selection. Past the last row it
                // fetches the next page, but only when hasMorePages says one exists, and the
                // selection restarts at row 0.
                if (key == -2) {
                    if (selectedListRow < itemCount - 1) {
                        selectedListRow++;
                        return selectedValue = dataValues[selectedListRow];
                    }

                    if (hasMorePages == 1) {
                        listPage++;
                        selectedListRow = 0;
                        return sendRequest((byte) 16, pageRequest);
                    }
                    return 1;
                }

                // Moving up past the first row fetches the previous page, with listPage used as
                // the page number. Page 0 is the floor.
                if (key == -1) {
                    if (selectedListRow > 0) {
                        selectedListRow--;
                        return selectedValue = dataValues[selectedListRow];
                    }

                    if (listPage > 0) {
                        listPage--;
                        selectedListRow = 0;
                        return sendRequest((byte) 16, pageRequest);
                    }
                    return 1;
                }
            }
            return 1;
        }

        // 左右键切换充值/转账
        if (subState != 0) {
            return 1;
        }
        selectedTab = (byte) (1 - selectedTab);
        int sub = selectedTab == 0 ? 32 : 13;

        selectedListRow = 0;
        listPage = 0;
        itemCount = 0;
        focusIndex = 0;
        activeRowCount = 0;
        SoundPlayer.playTrackThrottled(7);
        return sendRequest((byte) 16, sub);
    }

    /**
     * This counts the lines the text occupies when wrapped at maxWidth, using the same rules as
     * drawWrappedText. An empty string still counts as 1 line.
     */
    private static int countLines(String inputText, int maxWidth) {
        int totalWidth = 0;
        char returnMark = '\n';
        int lineTotal = 1;

        for (int charIndex = 0; charIndex < inputText.length(); charIndex++) {
            char characterAtIndex = inputText.charAt(charIndex);
            if (characterAtIndex != returnMark) {
                totalWidth += font.charWidth(characterAtIndex);
            }
            // When a character overflows the line, charIndex is stepped back so that the character
            // starts the next line. A single character wider than maxWidth would then repeat
            // forever. A newline starts a new line and is not measured.
            if (totalWidth > maxWidth || characterAtIndex == returnMark) {
                ++lineTotal;
                totalWidth = 0;
                if (characterAtIndex != returnMark) {
                    --charIndex;
                }
            }
        }
        return lineTotal;
    }

    /**
     * This draws text wrapped at wrapWidth, with a line step of 26 px, stopping after maxLineCount
     * lines. A maxLineCount of 0 or less is never reached, so every line is drawn.
     */
    private void drawWrappedText(String inputText, int xPos, int yPos, int wrapWidth, int maxLineCount) {
        int currentLineCount = 0;
        while (true) {
            int lineBreakIndex = 0;
            int lineWidthSum = 0;
            int positionOffset;
            while (true) {
                if (lineBreakIndex >= inputText.length()) {
                    positionOffset = 0;
                    break;
                }
                char currentChar = inputText.charAt(lineBreakIndex);
                if (currentChar == '\n') {
                    positionOffset = lineBreakIndex + 1;
                    break;
                }
                lineWidthSum += font.charWidth(currentChar);
                if (lineWidthSum > wrapWidth) {
                    positionOffset = lineBreakIndex;
                    break;
                }
                ++lineBreakIndex;
            }

            // An offset of 0 means the rest fits, so it is drawn whole. A first character wider
            // than wrapWidth also yields 0, and the full remainder is then drawn unwrapped.
            if (positionOffset == 0) {
                graphics.drawString(inputText, xPos, yPos, 0);
                return;
            }
            // The newline that ended the line is dropped from the drawn text but skipped in the
            // remainder, because positionOffset points past it.
            String lineText = inputText.charAt(positionOffset - 1) == '\n' ? inputText.substring(0, positionOffset - 1) : inputText.substring(0, positionOffset);
            graphics.drawString(lineText, xPos, yPos, 0);
            if (++currentLineCount == maxLineCount) {
                return;
            }
            inputText = inputText.substring(positionOffset, inputText.length());
            yPos = yPos + 28 - 2;
        }
    }

    private int drawPaymentHelp() {
        if (suspended) {
            return 0;
        }

        setSoftKeys(4, 5, 0, 0, 0, 0);

        // 绘制背景和边框
        drawFrame(0, 0, screenWidth, screenHeight);
        graphics.drawImage(paymentHelpBanner, screenWidth / 2 - 84, 35, 0);

        GameUtil.drawOutlinedString(graphics, "购买充值卡（移动营业厅或者报亭有售）", 25, 175,
                                0, 0xFFCC00, 0);

        GameUtil.drawOutlinedString(graphics, "选择对应卡类与面额", 25, 200,
                                0, 0xFFCC00, 0);

        GameUtil.drawOutlinedString(graphics, "输入正确序列号、密码。", 25, 225,
                                0, 0xFFCC00, 0);

        GameUtil.drawOutlinedString(graphics, "充值成功！", 25, 250,
                                0, 0xFFCC00, 0);

        GameUtil.drawOutlinedString(graphics, "新增手机支付宝快充（无支付宝可", 25, 280,
                                0xFF0000, 0x463000, 0);

        GameUtil.drawOutlinedString(graphics, "当场注册。只要有银行卡就能支付！）", 25, 305,
                                0xFF0000, 0x463000, 0);

        GameUtil.drawOutlinedString(graphics, "客服电话：13000000000",
                                (screenWidth / 2), 355,
                                0, 0xFFCC00, 17);

        // 绘制特殊数字
        for (int i = 1; i <= 5; i++) {
            // These are the step numbers 1 to 5, 25 px apart, lined up with the five help lines
            // starting at y=175.
            GameUtil.drawNumber(graphics, 3, i, 5, 150 + i * 25, 2);
        }

        // 绘制按钮
        graphics.drawImage(softKeyImages[11], 25, 456, 0);
        graphics.drawImage(softKeyImages[12], screenWidth - 51, 456, 0);

        return gameCanvas.render();
    }

    private int paintRechargeAndTransfer() {
        int offsetY = 160;
        int visibleRows = 8;
        int chargeType = 0;
        int maxChargeIndex = 15;

        if (suspended) return 0;

        drawMainPanel();

        if (selectedTab == 0) {
            if (subState == 0) {
                formFieldCount = 0;
                setSoftKeys(4, 5, 0, 0, 0, 0);
                graphics.setColor(0);
                // The highlight row is capped at 8. Beyond that the list scrolls instead, with
                // scrollOffset = selectedListRow - 8, so selection 10 draws at row 8 and rows
                // start from item 2.
                short rowSelected = (selectedListRow > 8) ? 8 : selectedListRow;
                graphics.fillRect(0, 160 + rowSelected * 30 - 15, screenWidth, 30);
                graphics.drawImage(cursorImage, 3 + (cursorOffset << 1), 160 + rowSelected * 30 - 13, 0);
                if (phoneAuthOffered) {
                    graphics.setColor(0xCCCC00);
                    GameUtil.drawOutlinedString(graphics, "手机认证送:", 40, 145,
                                            0xFFFF00, 0x463000, 0);
                    graphics.drawImage(smallIcons[0], 237, 151, 0);

                    GameUtil.drawNumber(graphics, 7, 3000L, 255, 153, 2);

                    // The SMS bonus row takes the first slot, so the list moves down 30 px, shows
                    // one row fewer and allows one more index.
                    offsetY += 30;
                    visibleRows = 7;
                    maxChargeIndex = 16;
                }

                graphics.setColor(0xCCCC00);
                GameUtil.drawOutlinedString(graphics, "邀请好友送:", 40, offsetY + 15 - 30,
                                        0xFFFF00, 0x463000, 0);
                GameUtil.drawNumber(graphics, 7, 1000L, 255, offsetY + 23 - 30, 2);
                graphics.drawImage(smallIcons[0], 237, offsetY + 21 - 30, 0);

                int scrollOffset = 0;
                if (selectedListRow > 8) scrollOffset = selectedListRow - 8;

                for (int i = 0; i < visibleRows; i++) {
                    // The label columns repeat every 3 rows (one per card type), while the amount
                    // and coin columns index items directly. Items 0 to 2 are measured with a
                    // 3-digit width and the rest with 2.
                    int index = (i + scrollOffset) % 3;
                    graphics.setColor(0xCCCC00);
                    GameUtil.drawOutlinedString(graphics, GameHelpText.rechargeInfo[0][index], 40,
                                            offsetY + 15 + i * 30, 0xFFFF00, 0x463000, 0);

                    if (i + scrollOffset <= 2) {
                        GameUtil.drawOutlinedString(graphics, GameHelpText.rechargeInfo[1][index],
                                            40 + font.stringWidth(new StringBuffer(String.valueOf(GameHelpText.rechargeInfo[0][index])).append("100").toString()),
                                            offsetY + 15 + i * 30, 0xFFFF00, 0x463000, 0);
                    } else {
                        GameUtil.drawOutlinedString(graphics, GameHelpText.rechargeInfo[1][index],
                                            40 + font.stringWidth(new StringBuffer(String.valueOf(GameHelpText.rechargeInfo[0][index])).append("50").toString()),
                                            offsetY + 15 + i * 30, 0xFFFF00, 0x463000, 0);
                    }

                    graphics.setColor(255, 0, 0);
                    graphics.drawString(GameHelpText.rechargeInfo[2][i + scrollOffset], 40 + font.stringWidth(GameHelpText.rechargeInfo[0][index]),
                                        offsetY + 15 + i * 30, 0);

                    GameUtil.drawNumber(graphics, 7, Integer.parseInt(GameHelpText.rechargeInfo[3][i + scrollOffset]),
                                        255, offsetY + 23 + i * 30, 2);

                    graphics.drawImage(smallIcons[0], 237, offsetY + 21 + i * 30, 0);
                }

                drawScrollArrows(selectedListRow > visibleRows, selectedListRow < maxChargeIndex);
            }

            if (subState == 1) {
                formFieldCount = 0;
                setSoftKeys(4, 5, 0, 0, 0, 0);
                if (wrappedTextId != 8) {
                    wrapText(new StringBuffer(String.valueOf(GameHelpText.rechargeInfo[4][0])).append(ServerConnection.servicePhone).toString(), 300, 8);
                }
                drawTextLines(12, offsetY, 280, 30);
            }

            if (subState == 2) {
                // The card type comes from the selection shifted by firstCardRow, modulo 3. With
                // firstCardRow 1 and selection 1 the type is 0 (mobile card). The amount and coin
                // lookups use selectedListRow - firstCardRow, so a selection below firstCardRow
                // would give a negative index.
                chargeType = (selectedListRow + 3 - firstCardRow) % 3;
                formFieldCount = 2;
                setSoftKeys(4, 5, 0, 0, 0, 0);

                graphics.setColor(0xFFFF00);
                if (chargeType == 0) {
                    GameUtil.drawOutlinedString(graphics, "中国移动手机充值卡", 40, offsetY, 0xFFFF00, 0x463000, 0);
                }

                if (chargeType == 1) {
                    GameUtil.drawOutlinedString(graphics, "中国联通手机充值卡", 40, offsetY, 0xFFFF00, 0x463000, 0);
                }

                if (chargeType == 2) {
                    GameUtil.drawOutlinedString(graphics, "手机支付宝快充", 40, offsetY, 0xFFFF00, 0x463000, 0);
                }

                if (chargeType != 2) {
                    graphics.drawImage(cardImage, 5, offsetY, 0);
                    GameUtil.drawOutlinedString(graphics, new StringBuffer("充值卡面额：").append(GameHelpText.rechargeInfo[2][selectedListRow - firstCardRow]).append("元").toString(),
                                        40, offsetY + 35, 0xFFFF00, 0x463000, 0);
                } else {
                    GameUtil.drawOutlinedString(graphics, new StringBuffer("充值金额：").append(GameHelpText.rechargeInfo[2][selectedListRow - firstCardRow]).append("元").toString(),
                                        40, offsetY + 35, 0xFFFF00, 0x463000, 0);
                }

                graphics.setColor(0xCCFF99);
                if (accountSource == 0) {
                    GameUtil.drawOutlinedString(graphics, new StringBuffer("充值账号：").append(ServerConnection.deviceId).toString(),
                                        40, offsetY + 70, 0xFFFF00, 0x463000, 0);
                } else {
                    GameUtil.drawOutlinedString(graphics, new StringBuffer("充值账号：").append(ServerConnection.userName).toString(),
                                        40, offsetY + 70, 0xFFFF00, 0x463000, 0);
                }

                GameUtil.drawOutlinedString(graphics, "充值金币：", 40, offsetY + 105, 0xFFFF00, 0x463000, 0);
                GameUtil.drawNumber(graphics, 7, Integer.parseInt(GameHelpText.rechargeInfo[3][selectedListRow - firstCardRow]), font.stringWidth("充值金币：") + 63,
                                offsetY + 105 + 6, 2);
                graphics.drawImage(smallIcons[0], font.stringWidth("充值金币：") + 45, offsetY + 105 + 4, 0);

                if (chargeType != 2) {
                    graphics.setColor(0);
                    // The focus bar begins at the coin row for focusIndex 0 and moves 35 px per
                    // field, so focusIndex 1 and 2 cover the serial and password rows.
                    graphics.fillRect(0, offsetY + 105 + focusIndex * 35 - 4, screenWidth, 34);
                    graphics.setColor(0xCCFF99);
                    GameUtil.drawOutlinedString(graphics, "序列号：", 40, offsetY + 140, 0xFFFF00, 0x463000, 0);
                    GameUtil.drawOutlinedString(graphics, "密   码：", 40, offsetY + 175, 0xFFFF00, 0x463000, 0);
                    int inputX = 40 + 15 + font.stringWidth("卡号：");
                    drawInputField(1, inputX, offsetY + 140, 36, 220, 1);
                    drawInputField(2, inputX, offsetY + 175, 30, 220, 1);
                    graphics.drawImage(cursorImage, 40 + (cursorOffset << 1), offsetY + 105 + focusIndex * 35, topRightAnchor);
                } else {
                    GameUtil.drawOutlinedString(graphics, "（无支付宝可进入WAP页面注册。只要", 20, offsetY + 140,
                                        0xFFFF00, 0x463000, 0);

                    GameUtil.drawOutlinedString(graphics, "有银行卡就能轻松支付，即刻到帐！）", 20, offsetY + 175,
                                        0xFFFF00, 0x463000, 0);

                    GameUtil.drawOutlinedString(graphics, "点击确定即进入WAP支付页面！", 40, offsetY + 210,
                                        0xFF0000, 0x463000, 0);
                }
            }
            if (subState == 3) {
                formFieldCount = 0;
                setSoftKeys(4, 5, 0, 0, 0, 0);
                graphics.setColor(0xCCFF99);
                GameUtil.drawOutlinedString(graphics, "好友手机号：", 8, offsetY, 0xFFFF00, 0x463000, 0);
                graphics.drawImage(iconImages[4], 190, 215, 0);
                drawInputField(1, 8 + font.stringWidth("好友手机号：") - 3, offsetY, 11, 160, 0);
                drawTextLines(12, offsetY + 40, 160, 20);
                graphics.drawImage(softKeyBackImage, 0, screenHeight - 30, 0);
                graphics.drawImage(softKeyImages[31], 55, screenHeight - 25, anchor);
                graphics.drawImage(softKeyBackImage, screenWidth - 113, screenHeight - 30, 0);
                graphics.drawImage(softKeyImages[4], screenWidth - 55, screenHeight - 25, anchor);
            }
        } else {
            if (subState == 1) {
                formFieldCount = 0;
                setSoftKeys(4, 5, 0, 0, 0, 0);
                if (wrappedTextId != 6) {
                    wrapText("说明:\n1、使用本服务可以把自己帐户内的金币转至其他玩家帐户中。\n2、金币一经转出无法追回，操作中由用户自身原因造成的损失，与本服务无关。请慎重操作！\n3、系统初始赠送的金币不能被转帐。", 300, 6);
                }
                drawTextLines(12, 160, 280, 30);
            }
            if (subState == 2) {
                formFieldCount = 2;
                setSoftKeys(4, 5, 0, 0, 0, 0);

                graphics.setColor(0xCCFF99);
                GameUtil.drawOutlinedString(graphics, "您可转出的金额：", 30, 160, 0xFFFF00, 0x463000, 0);
                int offsetX = 30 + 15 + font.stringWidth("您可转出的金额：");

                GameUtil.drawNumber(graphics, 7, transferableCoins, offsetX + 19, 160 + 9, 2);
                graphics.drawImage(smallIcons[0], offsetX, 164, 0);

                graphics.setColor(0);
                graphics.fillRect(0, 160 + focusIndex * 35 - 4, screenWidth, 34);
                graphics.setColor(0xCCFF99);

                GameUtil.drawOutlinedString(graphics, "对方ID号：", 45, 160 + 35, 0xFFFF00, 0x463000, 0);
                GameUtil.drawOutlinedString(graphics, "转出金额：", 45, 160 + 35 + 35, 0xFFFF00, 0x463000, 0);

                int inputX = 45 + font.stringWidth("对方ID号：");
                drawInputField(1, inputX, 160 + 35, 8, 150, 11);
                drawInputField(2, inputX, 160 + 35 + 35, 6, 150, 0);

                graphics.drawImage(cursorImage, 40 + (cursorOffset << 1), 160 + focusIndex * 35 + 5, topRightAnchor);
            }
        }

        // 在子菜单3中不显示底部HUD栏
        if (subState != 3) {
            drawHud();
        }

        return gameCanvas.render();
    }


  static int serverIndex = 0;

  private int handleScreen22Key(int keyCode) {
    byte[] packet = new byte[100];

    int editResult = editField(keyCode);
    if (editResult == 1) {
      return editResult;
    }

    if (this.subState == 0) {
      if (phoneAuthOffered) {
        if (keyCode == -2) {
          // The wrap bound depends on phoneAuthOffered: 17 rows (0..16) with it, 16 rows (0..15)
          // without, so the extra row at index 0 shifts every other row down by one.
          this.selectedListRow = (this.selectedListRow >= 16 ? 0 : (short)(this.selectedListRow + 1));
        }
        if (keyCode == -1) {
          this.selectedListRow = (this.selectedListRow <= 0 ? 16 : (short)(this.selectedListRow - 1));
        }
      }
      else {
        if (keyCode == -2) {
          this.selectedListRow = (this.selectedListRow >= 15 ? 0 : (short)(this.selectedListRow + 1));
        }
        if (keyCode == -1) {
          this.selectedListRow = (this.selectedListRow <= 0 ? 15 : (short)(this.selectedListRow - 1));
        }
      }
    }

    if ((this.subState == 2) && (this.focusIndex != 0)) {
      if ((keyCode == -2) || (keyCode == -1)) {
        // Toggles focus between fields 1 and 2 (3-1=2, 3-2=1); focus 0 is left alone because it is
        // excluded above.
        this.focusIndex = (byte)(3 - this.focusIndex);
      }
    }

    if (this.subState == 3) {
      if (keyCode == -6) {
        this.phoneFormOrigin = 3;
        this.display.setCurrent(this.phoneNumberForm);
      }
      if (keyCode == -5) {
        // Mobile numbers must be exactly 11 digits before the invitation request is sent.
        if (this.inputFields[0].length() != 11) {
          return GameUtil.addSlot(1, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u53f7\u7801", null);
        }
        this.phoneNumber = this.inputFields[0];
        this.smsText = "\u5fd9\u5417\uff1f\u5feb\u6765\u8ddf\u6211\u4e00\u8d77\u73a9\u5927\u8d62\u5bb6\u624b\u673a\u6e38\u620f\uff0c\u72ec\u521b\u8fb9\u6253\u724c\u8fb9\u8d5a\u8bdd\u8d39\u548cQ\u5e01\uff0c\u624b\u673a\u8bbf\u95ee http://3g.portal.example";

        int length = GameUtil.writeUtf(this.phoneNumber, packet, 2);
        return sendPacket(packet, (byte)17, 6, length);
      }

    }

    if ((keyCode == -5) || (keyCode == -6)) {
      if ((this.subState == 0) && (this.selectedListRow == 0) && (phoneAuthOffered)) {
        this.rowHeight = 22;
        return setState((byte)106);
      }

      // Row 0, or row 1 when phoneAuthOffered adds the extra leading row, opens the invitation screen.
      if ((this.subState == 0) && (this.selectedListRow == 0) || (this.subState == 0) && (this.selectedListRow == 1) && (phoneAuthOffered))
      {
        this.focusIndex = 1;
        this.inputFields[0] = "";
        // The invitation rules text is wrapped only when wrappedTextId is not 15.
        if (this.wrappedTextId != 15)
        {
          wrapText("\u9080\u8bf7\u8bf4\u660e\uff1a\n1\u3001\u9080\u8bf7\u8d8a\u591a\u5956\u52b1\u8d8a\u591a,1\u5929\u5185\u6210\u529f\u9080\u8bf71\u4f4d\u597d\u53cb\u83b7\u8d601000\u91d1\u5e01\uff1b\u8d85\u51fa5\u4f4d\u4ee5\u4e0a\u7684\u597d\u53cb\u83b7\u8d601500\u91d1\u5e01/\u4eba\uff1b\u8d85\u51fa10\u4f4d\u4ee5\u4e0a\u7684\u597d\u53cb\u83b7\u8d602000\u91d1\u5e01/\u4eba\u3002\n2\u3001\u88ab\u9080\u8bf7\u4eba\u5fc5\u987b\u6ce8\u518c\u6210\u4e3a\u4f1a\u5458\uff0c\u624d\u7b97\u4f5c\u9080\u8bf7\u6210\u529f\u3002\n3\u3001\u9080\u8bf7\u597d\u53cb\u901a\u8fc7\u77ed\u4fe1\u53d1\u9001\uff0c\u6240\u4ee5\u4f1a\u4ea7\u751f\u666e\u901a\u77ed\u4fe1\u8d39\u7528\u3002", 210, 15);
        }
        this.subState = 3;
        return 3;
      }if ((this.subState == 0) && (this.selectedTab == 1)) {
        this.subState = 1;
        return 1;
      }if ((this.subState == 0) && (this.selectedTab == 0)) {
        // Chooses the initial focus for the input step: when the selected row maps to column 2 of
        // the recharge grid (row index plus 3 minus firstCardRow, mod 3) in top-up mode, focus
        // starts at 0, otherwise at field 1. With firstCardRow 1 and row 3, (3+3-1)%3 = 2, so
        // focus is 0.
        this.focusIndex = (byte)(((this.selectedListRow + 3 - this.firstCardRow) % 3 == 2) && (this.selectedTab == 0) ? 0 : 1);

        this.inputFields[0] = "";
        this.inputFields[1] = "";
        this.subState = 2;
        return 2;
      }if (this.subState == 1) {
        this.focusIndex = (byte)(((this.selectedListRow + 3 - this.firstCardRow) % 3 == 2) && (this.selectedTab == 0) ? 0 : 1);

        this.inputFields[0] = "";
        this.inputFields[1] = "";
        this.subState = 2;
        return 2;
      }
      if (this.subState == 2) {
        if (this.selectedTab == 0) {
          // Rows whose mapped column is 2 skip the card-number form and open a payment page in the
          // browser; the other rows need a card number and password entered here.
          if ((this.selectedListRow + 3 - this.firstCardRow) % 3 != 2) {
            if (this.inputFields[0].length() < 6) {
              return GameUtil.addSlot(1, "\u5361\u53f7\u8fc7\u77ed!", null);
            }
            if (this.inputFields[1].length() < 3) {
              return GameUtil.addSlot(1, "\u5bc6\u7801\u8fc7\u77ed!", null);
            }

            // rechargeInfo[2] is indexed by selectedListRow minus firstCardRow, so selectedListRow
            // must be at least firstCardRow here or the lookup goes negative.
            wrapText("\u5145\u503c\u5361\u91d1\u989d\uff1a" + GameHelpText.rechargeInfo[2][(this.selectedListRow - this.firstCardRow)] + "\u5143\n\u5361\u53f7\uff1a" + this.inputFields[0] + "\n\u5bc6\u7801\uff1a" + this.inputFields[1], 180, 14);

            return GameUtil.addSlot(103, null, null);
          }

          String payUrl = "http://mobilepay.example/pay/servlet/paychannellist?out_user=" + ServerConnection.userName + "&cny=" + GameHelpText.rechargeInfo[2][(this.selectedListRow - this.firstCardRow)];

          // serverIndex 0 selects the alternate host and sends deviceId instead of userName as
          // out_user.
          if (serverIndex == 0) {
            payUrl = "http://s1.mobilepay.example/pay/servlet/paychannellist?out_user=" + ServerConnection.deviceId + "&cny=" + GameHelpText.rechargeInfo[2][(this.selectedListRow - this.firstCardRow)];
          }
          GameView.openUrl(payUrl);
          return 1;
        }
        if (this.inputFields[0].length() < 6) {
          return GameUtil.addSlot(1, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8f6c\u5165\u5e10\u6237!", null);
        }
        if (this.inputFields[1].length() < 3) {
          return GameUtil.addSlot(1, "\u8f6c\u51fa\u91d1\u989d\u4e0d\u80fd\u5c11\u4e8e100\u91d1\u5e01!", null);
        }

        int accountId = GameUtil.parseScore(this.inputFields[0]);
        // Integer.parseInt throws NumberFormatException on empty or overlong digit strings; the
        // length check above only guarantees at least 3 characters.
        int amount = Integer.parseInt(this.inputFields[1]);

        // packet header for the coin transfer request
        packet[0] = 16;
        packet[1] = 48;
        // The account id goes at offset 2 and the amount at offset 6, each written as 4 bytes, so
        // the packet length is 10 bytes.
        GameUtil.writeIntBackward(accountId, packet, 2);
        GameUtil.writeIntBackward(amount, packet, 6);
        ServerConnection.sendPacket(packet, 10);
      }

    }

    if ((this.subState == 1) || (this.subState == 3)) {
      moveListIndex(keyCode);
    }
    if (keyCode == -7) {
      this.phoneFormOrigin = 0;
      // Back leaves the screen only at the mode's top level; otherwise it returns to the mode's
      // list at subState equal to selectedTab.
      if (this.subState == this.selectedTab) {
        return setState((byte)16);
      }
      this.focusIndex = 0;
      this.listTop = 0;
      this.subState = selectedTab;
    }

    if ((keyCode == -3) || (keyCode == -4)) {
      // Left or right flips between the two modes (0 and 1) and resets focus, scroll and
      // sub-state.
      this.selectedTab = (byte)(1 - this.selectedTab);
      this.focusIndex = 0;
      this.listTop = 0;
      this.subState = selectedTab;
    }
    return 1;
  }

  private int handleScreen23Key(int keyCode) {
    byte[] packet = new byte[100];

    // On server 2 (selectedServer 1) 0..99 minutes can be picked, on server 1 0..5; the number wraps
    // at both ends.
    int lastPickIndex = selectedServer == 1 ? 99 : 5;

    if (keyCode == -2) {
      this.pickedIndex = (this.pickedIndex < lastPickIndex ? this.pickedIndex + 1 : 0);
    }
    if (keyCode == -1) {
      this.pickedIndex = (this.pickedIndex > 0 ? this.pickedIndex - 1 : lastPickIndex);
    }
    if ((keyCode == -3) || (keyCode == -4)) {
      this.selectedTab = (byte)(1 - this.selectedTab);
      this.pickedIndex = 0;
      SoundPlayer.playTrackThrottled(7);
    }
    // Compares by reference: only a buffer still holding the literal "" leaves the screen; an
    // emptied buffer from substring or concatenation may not.
    if ((keyCode == -7) && (this.inputBuffer == "")) {
      this.connectStatus = 0;
      SoundPlayer.playTrackThrottled(7);
      return setState((byte)16);
    }
    if (this.selectedTab == 0) {
      if (this.subState == 0) {
        moveListIndex(keyCode);
        if ((keyCode == -6) || (keyCode == -5)) {
          this.subState = 1;
          this.connectStatus = 0;
          return 1;
        }

      }
      else
      {
        int digitCount;
        if ((keyCode >= 48) && (keyCode <= 57)) {
          int digit = keyCode - 48;
          // A lone leading zero cannot be followed by another zero; other leading zeros are
          // accepted.
          if ("0".equals(this.inputBuffer) && (digit == 0)) {
            return 1;
          }
          // Input stops growing once the buffer exceeds 12 characters, so at most 13 digits are
          // kept.
          if (this.inputBuffer.length() > 12) {
            return 1;
          }
          SoundPlayer.playTrackThrottled(5);

          this.inputBuffer = (this.inputBuffer + digit);
        }
        if (keyCode == -8) {
          // Deleting from one character or fewer clears the buffer to the "" literal instead of
          // taking a substring.
          digitCount = this.inputBuffer.equals("") ? 0 : this.inputBuffer.length();
          if (digitCount < 2)
            this.inputBuffer = "";
          else {
            this.inputBuffer = this.inputBuffer.substring(0, digitCount - 1);
          }
          SoundPlayer.playTrackThrottled(5);
        }
        if ((keyCode == -6) || (keyCode == -5)) {
          // An empty number sends request 44 instead of the number lookup; 1 to 10 digits are
          // rejected as malformed.
          if ((digitCount = this.inputBuffer.length()) < 1)
            return sendRequest((byte)16, 44);
          if (digitCount < 11) {
            return GameUtil.addSlot(1, "\u53f7\u7801\u4e0d\u7b26\u5408\u683c\u5f0f\uff01", null);
          }

          this.connectStatus = 3;

          int packetLength = GameUtil.writeUtf(this.inputBuffer, packet, 2);
          sendPacket(packet, (byte)16, 45, packetLength);
        }
        if (keyCode == -7) {
          this.inputBuffer = "";
          this.connectStatus = 0;
        }
      }

      this.focusIndex = 0;
    } else {
      if ((this.pickedIndex != 0) && ((keyCode == -6) || (keyCode == -5)))
      {
        // The purchased amount is pickedIndex times 200, e.g. index 3 sends 600; index 0 sends
        // nothing.
        GameUtil.writeIntBackward(this.pickedIndex * 200, packet, 2);
        sendPacket(packet, (byte)16, 43, 6);

        this.inputFields[0] = "";
      }
      this.inputBuffer = "";
      this.connectStatus = 0;
    }
    return 1;
  }

  private int drawPost(int x, int y, int width, int postIndex)
  {
    // postIndex -1 draws the header item at savedIndex; otherwise a cell row, whose line count
    // comes from replyBoxRows.
    byte rowCount = postIndex == -1 ? this.postBoxRows[this.savedIndex] : this.replyBoxRows[postIndex];

    // One 28-pixel line per row plus one for the title, e.g. 2 rows give a box 84 pixels tall.
    int boxHeight = (rowCount + 1) * 28;

    // Only the anchored row and the header use the highlight colour; other cells are drawn grey.
    int borderColor = (postIndex != this.anchorRow) && (postIndex != -1) ? 10066329 : 16750848;

    graphics.setColor(0);
    graphics.fillRoundRect(x, y, 330, boxHeight, 12, 12);

    graphics.setColor(borderColor);
    graphics.fillRoundRect(x + 1, y + 1, 328, boxHeight - 2, 12, 12);

    graphics.setColor(0);
    graphics.fillRoundRect(x + 2, y + 2, 326, boxHeight - 4, 12, 12);

    int footerColor = (postIndex != this.anchorRow) && (postIndex != -1) ? 10066329 : 16750848;

    // Background tiles are 15 pixels tall, fitted inside the 4-pixel inset on each side.
    int rows = (boxHeight - 8) / 15;
    int z;

    // tile the background pattern inside the box
    for (z = 0; z < 16; z++) {
      for (int k = 0; k < rows; k++) {
        graphics.drawImage(boxTileImage, x + z * 20 + 4, y + k * 15 + 4, 0);
      }

    }

    for (int k = 0; k < rows; k++) {
      // After the loop z is 16, so this extra column sits 16 pixels left of the next tile slot to
      // fill the right edge without overrunning the 330-pixel box.
      graphics.drawImage(boxTileImage, x + z * 20 - 16 + 2, y + k * 15 + 4, 0);
    }

    graphics.setColor(footerColor);
    graphics.fillRect(x + 3, y + boxHeight - 27, 324, 14);

    graphics.fillRoundRect(x + 3, y + boxHeight - 23, 324, 20, 12, 12);

    int titleColor = (postIndex != this.anchorRow) && (postIndex != -1) ? 11974326 : 16777215;

    graphics.setColor(titleColor);

    if (postIndex == -1) {
      graphics.drawString(this.postAuthorNames[this.savedIndex] + '(' + this.postAuthorIds[this.savedIndex] + ')', x + 10, y + 5, 0);
    }
    else
    {
      graphics.drawString(this.replyAuthorNames[postIndex] + '(' + this.replyAuthorIds[postIndex] + ')', x + 10, y + 5, 0);
    }

    if (postIndex == -1)
      drawWrappedText(this.postTexts[this.savedIndex], x + 6, y + 5 + 28, 322, 0);
    else {
      drawWrappedText(this.replyTexts[postIndex], x + 6, y + 5 + 28, 322, 0);
    }
    graphics.setColor(0);
    if (postIndex == -1) {
      graphics.drawString(this.postFooters[this.savedIndex] + " (" + this.postDates[this.savedIndex] + ')', x + 8, y + boxHeight - 28, 0);
    }
    else
    {
      graphics.drawString(this.replyFooters[postIndex], x + 8, y + boxHeight - 28, 0);

      // floor label: the first entry of the first page is the original post
      if ((this.replyPageIndex == 0) && (postIndex == 0)) {
        graphics.drawString("\u697c\u4e3b", 330, y + boxHeight - 28, 24);
      }
      else if (this.replyPageIndex == 0) {
        // On the first page the first cell is the original post, so later cells are counted back
        // from currentFloor with one subtracted; later pages hold 4 cells each (replyPageIndex << 2).
        graphics.drawString(this.currentFloor - ((this.replyPageIndex << 2) + postIndex - 1) + "\u697c", 330, y + boxHeight - 28, 24);
      }
      else
      {
        graphics.drawString(this.currentFloor - ((this.replyPageIndex << 2) + postIndex) + "\u697c", 330, y + boxHeight - 28, 24);
      }
    }

    return boxHeight;
  }

  public static void drawScrollingText(String text, int x, int y, int width)
  {
    int textWidth = font.stringWidth(text);

    // scrollTextOffset: text that fits is not scrolled, text near its end
    // restarts from x*2-width, otherwise it advances 2 pixels per call.
    if (textWidth < width)
      scrollTextOffset = 0;
    else if (textWidth - scrollTextOffset < 50)
      scrollTextOffset = (x * 2 - width);
    else {
      scrollTextOffset += 2;
    }
    graphics.setClip(x, y, width, 28);
    GameUtil.drawOutlinedString(graphics, text, x - scrollTextOffset, y, 16776960, 4599808, 0);
    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  private void drawScrollArrows(boolean upEnabled, boolean downEnabled)
  {
    // Each arrow is a 12-pixel slice of one 24-pixel image; the top half is the up arrow.
    graphics.setClip(this.centerX, 460 - this.cursorOffset - 12, 21, 12);

    if (upEnabled)
      graphics.drawImage(this.navigationImages[2], this.centerX, 460 - this.cursorOffset - 12, 0);

    // the same image is drawn again; the clip shows only its lower half
    graphics.setClip(this.centerX, 460 - this.cursorOffset, 21, 12);

    if (downEnabled)
      graphics.drawImage(this.navigationImages[2], this.centerX, 460 - this.cursorOffset - 12, 0);

    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  private int touchScrollArrows(boolean upEnabled, boolean downEnabled, int x, int y)
  {
    // Touch areas match where drawScrollArrows places the arrows around x 180 and the bottom 38
    // pixels of the 480-pixel screen.
    if ((upEnabled) && (x > 175) && (x < 205) && (y > 442) && (y < 460))
      return handleKey(-1);
    if ((downEnabled) && (x > 175) && (x < 205) && (y > 460) && (y < screenHeight))
      return handleKey(-2);
    return 0;
  }

  private static void drawLevel(int x, int y, int level)
  {
    graphics.setClip(x, y, 16, 11);

    graphics.drawImage(GameUtil.numberImages[1], x, y, 0);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    GameUtil.drawNumber(graphics, 1, level, x + 15, y, 2);
  }

  private void drawInputField(int fieldIndex, int x, int y, int maxLen, int availableWidth, int fieldType)
  {
    // fieldIndex is 1-based; slot is its 0-based array index.
    int slot = fieldIndex - 1;
    this.fieldMaxLen[slot] = ((short)maxLen);
    this.fieldTypes[slot] = ((byte)fieldType);

    // Types above 10 encode a minimum line count as type minus 10, e.g. type 13 gives 3 lines;
    // types above 11 grow further to fit the text.
    int lines = this.fieldTypes[slot] > 10 ? this.fieldTypes[slot] - 10 : 1;
    String text = this.inputFields[slot];

    if (fieldType > 11) {
      int requiredLines = countLines(text, availableWidth - 15);
      lines = requiredLines > lines ? requiredLines : lines;
    }
    int lineHeight = lines == 1 ? 28 : 26;

    this.fieldX[slot] = x;
    this.fieldY[slot] = y;
    this.fieldW[slot] = availableWidth;
    this.fieldH[slot] = (lineHeight * lines);

    graphics.setColor(14265600);
    graphics.fillRect(x, y, availableWidth, lineHeight * lines);

    graphics.setColor(0);
    graphics.fillRect(x + 2, y + 2, availableWidth - 4, lineHeight * lines - 4);

    graphics.setColor(16777215);

    if (this.focusIndex == fieldIndex) {
      this.cursorBlink = (this.cursorBlink > 10 ? 0 : (byte)(this.cursorBlink + 1));
    }
    int blinkOffset = this.cursorBlink > 5 ? 1 : 0;
    int visibleLength;
    // Types 2 through 9 draw as a value with arrow images on either side instead of as an editable
    // caret field.
    if ((this.focusIndex == fieldIndex) && (this.fieldTypes[slot] > 1) && (this.fieldTypes[slot] < 10)) {
      graphics.drawImage(this.navigationImages[0], x + blinkOffset + 5, y + 3, 0);

      graphics.drawImage(this.navigationImages[1], x + blinkOffset + font.stringWidth(text) + 18, y + 3, 0);

      graphics.drawString(text, x + 15, y + 1, 0);

      return;
    }

    if (((fieldType >= 2) && (fieldType != 11)) || (maxLen <= 10) || (font.stringWidth(text) <= availableWidth - 15))
    {
      this.visibleCharCount = 0;
    } else {
      // show only the tail of text that is too wide for the field
      visibleLength = text.length();

      // visibleCharCount caches how many trailing characters fit; it is computed once and reset to 0
      // whenever the full text fits again.
      if (this.visibleCharCount == 0) {
        for (int charIndex = 2; charIndex <= visibleLength; charIndex++) {
          if (font.stringWidth(text.substring(0, charIndex)) > availableWidth - 15) {
            this.visibleCharCount = ((byte)charIndex);

            break;
          }
        }
      }
      if (this.visibleCharCount <= visibleLength) {
        text = text.substring(visibleLength - this.visibleCharCount, visibleLength);
      }
    }
    visibleLength = text.length();
    if ((this.cursorBlink > 5) && (this.focusIndex == fieldIndex)) {
      text = text + '|';
      visibleLength = text.length() - 1;
    }

    if ((fieldType >= 2) && (fieldType != 11)) {
      drawWrappedText(text, x + 4, y + 1, availableWidth - 15, 0);
    }
    else if ((fieldIndex == 2) && (lastState == 12)) {
      for (int charIndex = 0; charIndex < visibleLength; charIndex++)
        graphics.drawString("*", x + 4 + charIndex * font.stringWidth("*"), y + 1, 0);
    }
    else
    {
      graphics.drawString(text, x + 4, y + 1, 0);
    }
  }

  private void drawTextLines(int x, int y, int visibleHeight, int rowHeight)
  {
    graphics.setColor(16777215);

    int visibleRows = visibleHeight / rowHeight;

    // listMax is the furthest the list can scroll; 0 when every line fits.
    this.listMax = (byte)(visibleRows >= lineCount ? 0 : lineCount - visibleRows);
    int rowsToDraw = visibleRows >= lineCount ? lineCount : visibleRows;

    for (int z = 0; z < rowsToDraw; z++)
      graphics.drawString(lines[(z + this.listTop)], 12, y + z * 28, 0);
    drawScrollArrows(this.listTop > 0, this.listTop < this.listMax);
  }

  public final void initialize(GameView gameCanvas, Graphics g, Display display)
  {
    this.gameCanvas = gameCanvas;
    this.display = display;
    GameScreen.graphics = g;
    g.setFont(font);

    this.okCommand = new Command("\u786e\u5b9a", 4, 1);

    this.backCommand = new Command("\u8fd4\u56de", 7, 2);

    this.shoutForm = new Form("\u558a\u8bdd\u5185\u5bb9");
    this.shoutForm.addCommand(this.backCommand);
    this.shoutForm.addCommand(this.okCommand);
    this.shoutForm.append(new TextField("\u558a\u8bdd:", "", 70, 0));

    if (this.vipShoutsLeft == 0)
      this.shoutForm.append("\u666e\u901a\u7528\u6237\u558a\u8bdd\u6d88\u8d39" + this.chatCost + "\u91d1\u5e01/\u6b21");
    else {
      this.shoutForm.append("VIP\u7528\u6237\u558a\u8bdd\u7279\u6743\u5269\u4f59" + this.vipShoutsLeft + "\u6b21");
    }

    this.shoutForm.append(GameHelpText.chatNotes[0]);
    this.shoutForm.append(GameHelpText.chatNotes[1]);
    this.shoutForm.append(GameHelpText.chatNotes[2]);
    this.shoutForm.append(GameHelpText.chatNotes[3]);

    this.shoutForm.setCommandListener(this);

    this.phoneNumberForm = new Form("\u624b\u673a\u53f7\u7801");

    this.phoneNumberForm.append(new TextField("\u624b\u673a\u53f7\u7801\uff1a", "", 15, 3));

    this.phoneNumberForm.append("\u63d0\u793a\uff1a\u6309\u5de6\u8f6f\u952e\u63d0\u53d6\u60a8\u624b\u673a\u91cc\u7684\u7535\u8bdd\u53f7\u7801");

    this.phoneNumberForm.addCommand(this.backCommand);
    this.phoneNumberForm.addCommand(this.okCommand);

    this.phoneNumberForm.setCommandListener(this);
  }



	private Image sheetImage;
	private static Image controlImage;
	private static Image digitKeypadImage;

	/**
	 * Returns at once when the title image is already loaded. If an IOException is thrown after
	 * that image is set, the later images stay null and later calls do not retry.
	 */
	private void loadBaseImages() {
		try {
			if (titleImage != null) {
				return;
			}
			flashImage = Image.createImage("/flash.png");
			bgImage = Image.createImage("/hall/ZHmm.png");
			frameImage = Image.createImage("/hall/mibao.png");
			titleImage = Image.createImage("/title.png");
			controlImage = Image.createImage("/key/control.png");
			digitKeypadImage = Image.createImage("/key/digit.png");
			keyHighlightImages[0] = Image.createImage("/key/lu.png");
			keyHighlightImages[1] = Image.createImage("/key/ld.png");
			keyHighlightImages[2] = Image.createImage("/key/ru.png");
			keyHighlightImages[3] = Image.createImage("/key/rd.png");
			keyHighlightImages[4] = Image.createImage("/key/up.png");
			keyHighlightImages[5] = Image.createImage("/key/down.png");
			keyHighlightImages[6] = Image.createImage("/key/left.png");
			keyHighlightImages[7] = Image.createImage("/key/right.png");
			// sheetImage is a scratch sprite sheet: each sheet is cut into regions and then
			// dropped so only the cut images stay referenced.
			sheetImage = Image.createImage("/run/vip.png");
			largeIcons[0] = Image.createImage(sheetImage, 0, 0, 30, 30, 0);
			largeIcons[1] = Image.createImage(sheetImage, 30, 0, 30, 30, 0);
			largeIcons[2] = Image.createImage(sheetImage, 60, 0, 30, 30, 0);
			// The fourth piece is 29 pixels wide, not 30.
			largeIcons[3] = Image.createImage(sheetImage, 90, 0, 29, 30, 0);
			sheetImage = null;
			cursorImage = Image.createImage("/hall/JT.png");
			helpImage = Image.createImage("/hall/help.png");
			sheetImage = Image.createImage("/hall/menu0.png");
			background = Image.createImage("/hall/menu4.png");
			for (int i = 0; i < 5; i++) {
				mainMenuImages[i] = Image.createImage(sheetImage, i * 41, 0,
						41, 18, 0);
			}
			softKeyBackImage = Image.createImage("/hall/menuback.png");
			sheetImage = null;
			sheetImage = Image.createImage("/hall/imenu.png");
			// The regions of imenu.png are contiguous along one 18-pixel row: 22 pieces of 34
			// reach x=748, 3 of 51 reach 901, and 3 of 34 reach 1003. After that come single
			// pieces at 1003, 1037, 1071 (51 wide), 1122 (47), 1169 (33) and 1202 (33).
			for (int i = 0; i < 22; i++) {
				softKeyImages[i] = Image.createImage(sheetImage, i * 34, 0,
						34, 18, 0);
			}
			for (int i = 0; i < 3; i++) {
				softKeyImages[i + 22] = Image.createImage(sheetImage, 748
						+ i * 51, 0, 51, 18, 0);
			}
			for (int i = 0; i < 3; i++) {
				softKeyImages[i + 25] = Image.createImage(sheetImage, 901
						+ i * 34, 0, 34, 18, 0);
			}
			softKeyImages[28] = Image.createImage(sheetImage, 1003, 0, 34, 18,
					0);
			softKeyImages[29] = Image.createImage(sheetImage, 1037, 0, 34, 18,
					0);
			softKeyImages[30] = Image.createImage(sheetImage, 1071, 0, 51, 18,
					0);
			softKeyImages[31] = Image.createImage(sheetImage, 1122, 0, 47, 18,
					0);
			softKeyImages[32] = Image.createImage(sheetImage, 1169, 0, 33, 18,
					0);
			softKeyImages[33] = Image.createImage(sheetImage, 1202, 0, 33, 18,
					0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/mima.png");
			buttonImages[0] = Image.createImage(sheetImage, 0, 0, 44, 18, 0);
			buttonImages[1] = Image.createImage(sheetImage, 44, 0, 43, 18, 0);
			buttonImages[2] = Image.createImage(sheetImage, 0, 18, 93, 21, 0);
			buttonImages[5] = Image.createImage(sheetImage, 87, 0, 59, 18, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/dldz.png");
			buttonImages[3] = Image.createImage(sheetImage, 0, 0, 70, 30, 0);
			buttonImages[4] = Image.createImage(sheetImage, 0, 30, 70, 30, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/HB/bb.png");
			frameStrips[0] = Image.createImage(sheetImage, 0, 0, 222, 11, 0);
			frameStrips[1] = Image.createImage(sheetImage, 0, 11, 222, 25, 0);
			frameStrips[2] = Image.createImage(sheetImage, 0, 39, 222, 11, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/guangb.png");
			arrowImages[0] = Image.createImage(sheetImage, 0, 0, 30, 30, 0);
			arrowImages[1] = Image.createImage(sheetImage, 30, 0, 30, 30, 0);
			arrowImages[2] = Image.createImage(sheetImage, 0, 30, 30, 30, 0);
			arrowImages[3] = Image.createImage(sheetImage, 30, 30, 30, 30, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/friend/friend0.png");
			navigationImages[0] = Image.createImage(sheetImage, 0, 0, 10, 18, 0);
			navigationImages[1] = Image.createImage(sheetImage, 10, 0, 10, 18, 0);
			navigationImages[2] = Image.createImage("/friend/friend1.png");
			sheetImage = null;
			sheetImage = Image.createImage("/hall/ztop.png");
			cornerImages[0] = Image.createImage(sheetImage, 0, 0, 53, 53, 0);
			cornerImages[1] = Image.createImage(sheetImage, 53, 0, 53, 53, 0);
			// Loaded only once. The sheet regions are not in index order: index 1 starts at 19 and
			// index 3 at 10.
			if (progressBarImages[0] == null) {
				sheetImage = Image.createImage("/hall/menu5.png");
				progressBarImages[0] = Image.createImage(sheetImage, 0, 0, 9, 19, 0);
				progressBarImages[1] = Image
						.createImage(sheetImage, 19, 0, 9, 19, 0);
				progressBarImages[2] = Image
						.createImage(sheetImage, 28, 0, 10, 19, 0);
				progressBarImages[3] = Image
						.createImage(sheetImage, 10, 0, 6, 19, 0);
			}
			sheetImage = null;
			mainMenuImages[6] = Image.createImage("/hall/menu1.png");
			mainMenuImages[7] = Image.createImage("/hall/menu2.png");
			mainMenuImages[8] = Image.createImage("/hall/menu3.png");
			sheetImage = Image.createImage("/hall/icon.png");
			// The rows of icon.png are assigned to avatar indices out of order, and icon1.png
			// fills the indices left free.
			smallIcons[0] = Image.createImage(sheetImage, 0, 0, 16, 16, 0);
			smallIcons[1] = Image.createImage(sheetImage, 0, 32, 16, 16, 0);
			smallIcons[2] = Image.createImage(sheetImage, 0, 16, 16, 16, 0);
			smallIcons[6] = Image.createImage(sheetImage, 0, 48, 16, 16, 0);
			smallIcons[8] = Image.createImage(sheetImage, 0, 64, 16, 16, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/icon1.png");
			smallIcons[3] = Image.createImage(sheetImage, 0, 0, 16, 16, 0);
			smallIcons[4] = Image.createImage(sheetImage, 0, 16, 16, 16, 0);
			smallIcons[5] = Image.createImage(sheetImage, 0, 32, 16, 16, 0);
			smallIcons[7] = Image.createImage(sheetImage, 0, 48, 16, 16, 0);
			sheetImage = null;
		} catch (IOException e) {
		}
	}

	/**
	 * Resets all per-session buffers before images are loaded, the timer thread is started and the
	 * first screen id is set.
	 */
	public final void startGame() {
		this.animationFrame = 0;
		GameUtil.replyWaitFrames = 0;
		this.slotCount = 4;
		for (int i = 0; i < 3; i++) {
			this.scores[i] = 0;
		}
		for (int i = 0; i < 10; i++) {
			this.inputFields[i] = "";
		}
		for (int i = 0; i < 10; i++) {
			this.counts[i] = 0;
		}
		for (int i = 0; i < 10; i++) {
			this.marqueeLines[i] = "";
		}
		for (int i = 0; i < 4; i++) {
			this.seatNames[i] = "";
		}
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 50; j++) {
				this.slotData[i][j] = 0;
			}
		}
		// Sets the default award: tier 4 with one non-zero cell of value 5.
		setSoftKeys(4, 5, 0, 0, 0, 0);
		loadBaseImages();
		new TimerThread(this).start();
		// Hint text is wrapped to a width of 200.
		this.noticeLines = wrapText(GameHelpText.tips[0], 200);
		this.hintLines = wrapText(GameHelpText.tips[1], 200);
		screenId = 120;
		keyPadCountdown = 5;
		SoundPlayer.playTrack(0);
	}

	/**
	 * Extra images are loaded before the screen id changes. loadExtraImages returns at once if
	 * they are already present.
	 */
	public final void setStage(int targetScreen) {
		loadExtraImages();
		this.menuOpen = false;
		this.gameCanvas.state = 15;
		if (targetScreen == 96) {
			this.signUpStatus = 0;
		}
		// The id is stored as a byte, so a targetScreen above 127 wraps to a negative value.
		screenId = (byte) targetScreen;
		holdHandMessages = false;
		keyPadCountdown = 5;
	}

	/**
	 * This clears bannerImage, which loadExtraImages checks, so the next setStage reloads the
	 * whole extra set. badgeImage, cupImage and the other images not cleared here are kept.
	 */
	private void releaseImages() {
		this.gameCanvas.state = 16;
		bannerImage = null;
		barImage = null;
		digitImage = null;
		for (int i = 0; i < bubbleImages.length; i++) {
			bubbleImages[i] = null;
		}
		for (int i = 0; i < narrowFrameStrips.length; i++) {
			narrowFrameStrips[i] = null;
		}
		signUpHeading = null;
		entrantPanel = null;
		signUpBackground = null;
		for (int i = 0; i < iconImages.length; i++) {
			iconImages[i] = null;
		}
		for (int i = 0; i < coinImages.length; i++) {
			coinImages[i] = null;
		}
		// Only the first slotCount slots get byte 1 set to 3. slotCount is 4 after startGame.
		for (int i = 0; i < this.slotCount; i++) {
			this.slotData[i][1] = 3;
		}
	}

	// Stores the right key's icon and five menu actions; menuActions[0] holds how many of them are non-zero.
	private int setSoftKeys(int rightIcon, int action1, int action2, int action3,
			int action4, int action5) {
		// Each argument is cast to byte, so values outside -128..127 wrap. The return value is
		// always 1.
		byte actionCount = 0;
		this.rightKeyIcon = (byte) rightIcon;
		this.menuActions[1] = (byte) action1;
		this.menuActions[2] = (byte) action2;
		this.menuActions[3] = (byte) action3;
		this.menuActions[4] = (byte) action4;
		this.menuActions[5] = (byte) action5;
		for (byte i = 1; i < 6; i++) {
			if (this.menuActions[i] != 0) {
				actionCount++;
			}
		}
		this.menuActions[0] = actionCount;
		return 1;
	}

	/**
	 * Returns at once while bannerImage is loaded. releaseImages clears it so that a later call
	 * reloads everything.
	 */
	private void loadExtraImages() {
		try {
			if (bannerImage != null) {
				return;
			}
			sheetImage = Image.createImage("/HB/xx.png");
			bubbleImages[0] = Image.createImage(sheetImage, 0, 0, 11, 11, 0);
			bubbleImages[1] = Image.createImage(sheetImage, 11, 0, 11, 11, 0);
			bubbleImages[2] = Image.createImage(sheetImage, 22, 0, 11, 11, 0);
			bubbleImages[3] = Image.createImage(sheetImage, 33, 0, 11, 11, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/Ready2.png");
			barImages[0] = Image.createImage(sheetImage, 0, 0, 6, 97, 0);
			barImages[1] = Image.createImage(sheetImage, 54, 0, 6, 97, 0);
			barImages[2] = Image.createImage(sheetImage, 8, 0, 15, 97, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/bbs.png");
			bbsIcons[0] = Image.createImage(sheetImage, 0, 0, 16, 20, 0);
			bbsIcons[1] = Image.createImage(sheetImage, 16, 0, 16, 13, 0);
			bbsIcons[2] = Image.createImage(sheetImage, 32, 0, 16, 16, 0);
			bbsIcons[3] = Image.createImage(sheetImage, 48, 0, 12, 25, 0);
			digitImage = Image.createImage("/HB/jb.png");
			cupImage = Image.createImage("/hall/cup.png");
			sheetImage = Image.createImage("/HB/bb.png");
			narrowFrameStrips[0] = Image.createImage(sheetImage, 0, 0, 142, 11, 0);
			narrowFrameStrips[1] = Image
					.createImage(sheetImage, 0, 11, 142, 11, 0);
			narrowFrameStrips[2] = Image
					.createImage(sheetImage, 0, 22, 142, 11, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/vip.png");
			vipBadges[0] = Image.createImage(sheetImage, 0, 0, 43, 19, 0);
			vipBadges[1] = Image.createImage(sheetImage, 0, 19, 43, 19, 0);
			signUpHeading = Image.createImage("/HB/js.png");
			entrantPanel = Image.createImage("/HB/xjr.png");
			backImage = Image.createImage("/hall/back.png");
			boxTileImage = Image.createImage("/hall/bsbg.png");
			crownImage = Image.createImage("/hall/crown.png");
			iconOk = Image.createImage("/hall/tnl.png");
			signUpBackground = Image.createImage("/run/back.png");
			sheetImage = Image.createImage("/hall/gameico.png");
			for (int i = 0; i < 9; i++) {
				cellTopImages[i] = Image.createImage(sheetImage, i * 58, 0, 58,
						40, 0);
			}
			sheetImage = null;
			sheetImage = Image.createImage("/hall/wenzi.png");
			for (int i = 0; i < 9; i++) {
				cellBottomImages[i] = Image.createImage(sheetImage, i * 58, 0,
						58, 17, 0);
			}
			sheetImage = null;
			edgeImages[0] = Image.createImage("/hall/wan.png");
			edgeImages[1] = Image.createImage("/hall/an.png");
			bannerImage = Image.createImage("/hall/banner.png");
			// badgeImage is loaded only once and is never released by releaseImages.
			if (badgeImage == null) {
				badgeImage = Image.createImage("/hall/ready.png");
			}
			tileImage = Image.createImage("/hall/Ready1.png");
			Image.createImage("/hall/Txbj.png");
			sheetImage = Image.createImage("/hall/Xzt.png");
			for (int i = 0; i < 5; i++) {
				badgeImages[i] = Image.createImage(sheetImage, i * 20, 0, 20,
						27, 0);
			}
			badgeImages[5] = Image.createImage(sheetImage, 0, 27, 100, 27, 0);
			sheetImage = null;
			barImage = Image.createImage("/hall/jyt.png");
			sheetImage = null;
			sheetImage = Image.createImage("/hall/MK.png");
			for (int i = 0; i < coinImages.length; i++) {
				coinImages[i] = Image.createImage(sheetImage, 0, i * 66, 80,
						66, 0);
			}
			sheetImage = null;
			sheetImage = Image.createImage("/friend/friend2.png");
			navigationImages[4] = Image.createImage(sheetImage, 0, 0, 152, 26, 0);
			navigationImages[5] = Image.createImage(sheetImage, 0, 26, 152, 26, 0);
			sheetImage = null;
			paymentHelpBanner = Image.createImage("/hall/czts.png");
			cardImage = Image.createImage("/hall/icard.png");
			iconImages[1] = Image.createImage("/HB/hb1.png");
			iconImages[2] = Image.createImage("/HB/yy.png");
			iconImages[4] = Image.createImage("/HB/Cx.png");
			iconImages[7] = Image.createImage("/HB/star.png");
			sheetImage = Image.createImage("/HB/timejt.png");
			checkImages[0] = Image.createImage(sheetImage, 0, 0, 18, 7, 0);
			checkImages[1] = Image.createImage(sheetImage, 0, 7, 18, 7, 0);
			sheetImage = null;
			sheetImage = Image.createImage("/hall/tchar.png");
			for (int i = 0; i < 6; i++) {
				charImages[i] = Image
						.createImage(sheetImage, i * 30, 0, 30, 15, 0);
			}
			charImages[6] = Image.createImage(sheetImage, 180, 0, 60, 15, 0);
			charImages[7] = Image.createImage(sheetImage, 240, 0, 60, 15, 0);
			charImages[8] = Image.createImage(sheetImage, 300, 0, 45, 15, 0);
			charImages[9] = Image.createImage(sheetImage, 345, 0, 75, 15, 0);
			sheetImage = null;
		} catch (IOException e) {
		}
	}

	/**
	 * The keypad is drawn in the 360x160 area below y=480, outside the 360x480 game area. The clip
	 * is always restored to the full game area afterwards.
	 */
	public static void drawKeyPad() {
		if (keyPadCountdown == 0) {
			return;
		}
		// While the digit pad is shown, only the digit overlay is drawn, with no key highlight.
		if (digitPadShown) {
			graphics.setClip(0, screenHeight, screenWidth, 160);
			graphics.drawImage(digitKeypadImage, 0, screenHeight, 0);
			graphics.setClip(0, 0, screenWidth, screenHeight);
			return;
		}
		graphics.setClip(0, screenHeight, screenWidth, 160);
		graphics.drawImage(controlImage, 0, screenHeight, 0);
		// pressedKeyIndex 1..8 selects which of the eight key images is overlaid as the highlighted
		// key. Any other value draws no highlight.
		if (keyPadCountdown > 1) {
			if (pressedKeyIndex == 1) {
				graphics.drawImage(keyHighlightImages[0], 17, 511, 0);
			}
			if (pressedKeyIndex == 2) {
				graphics.drawImage(keyHighlightImages[1], 17, 567, 0);
			}
			if (pressedKeyIndex == 3) {
				graphics.drawImage(keyHighlightImages[2], 250, 511, 0);
			}
			if (pressedKeyIndex == 4) {
				graphics.drawImage(keyHighlightImages[3], 250, 567, 0);
			}
			if (pressedKeyIndex == 5) {
				graphics.drawImage(keyHighlightImages[4], 167, 505, 0);
			}
			if (pressedKeyIndex == 6) {
				graphics.drawImage(keyHighlightImages[5], 167, 602, 0);
			}
			if (pressedKeyIndex == 7) {
				graphics.drawImage(keyHighlightImages[6], 126, 548, 0);
			}
			if (pressedKeyIndex == 8) {
				graphics.drawImage(keyHighlightImages[7], 220, 548, 0);
			}
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// Draws a bordered box at (x, y) of size width x height, tiled from the three strips in frameStrips.
	private static void drawFrame(int x, int y, int width, int height) {
		// Number of 11-pixel middle rows needed to fill the height between the 11-pixel top and
		// bottom strips, rounded up; e.g. a height of 60 leaves 38, which gives 3 rows plus 1 for
		// the remainder of 5, so 4 rows.
		int middleRowCount = (height - 22) / 11;
		if ((height - 22) % 11 != 0) {
			middleRowCount++;
		}
		for (int i6 = 1; i6 <= middleRowCount; i6++) {
			// Each middle row is drawn in two clipped halves. The left half shows the 222-wide
			// strip's left end, and the right half shifts the strip so its right end meets the
			// box's right edge. Widths up to 444 therefore get both ends of the strip.
			graphics.setClip(x, y + (i6 * 11), width / 2, 11);
			graphics.drawImage(frameStrips[1], x, y + (i6 * 11), 0);
			graphics.setClip(x + (width / 2), y + (i6 * 11), width / 2, 11);
			graphics.drawImage(frameStrips[1], (x + width) - 222,
					y + (i6 * 11), 0);
		}
		// Top and bottom edges are tiled in 30-pixel steps taken from 14 pixels into the strip,
		// which skips its corner part; e.g. a width of 100 gives 3 steps and a remainder of 10.
		int edgeStepCount = width / 30;
		int edgeRemainder = width % 30;
		for (int i9 = 0; i9 < edgeStepCount; i9++) {
			graphics.setClip(x + (i9 * 30), y, 30, 11);
			graphics.drawImage(frameStrips[0], (x - 14) + (i9 * 30), y, 0);
			graphics.setClip(x + (i9 * 30), (y + height) - 11, 30, 11);
			graphics.drawImage(frameStrips[2], (x - 14) + (i9 * 30),
					(y + height) - 11, 0);
		}
		// A leftover width under 30 gets one more segment placed flush against the right end of
		// the last full step.
		if (edgeRemainder != 0) {
			graphics.setClip((x + (edgeStepCount * 30)) - 30 + edgeRemainder, y, 30, 11);
			graphics.drawImage(frameStrips[0], ((x - 12) + (edgeStepCount * 30))
					+ edgeRemainder - 30, y, 0);
			graphics.setClip((x + (edgeStepCount * 30)) - 30 + edgeRemainder, (y + height) - 11, 30,
					11);
			graphics.drawImage(frameStrips[2], ((x - 12) + (edgeStepCount * 30))
					+ edgeRemainder - 30, (y + height) - 11, 0);
		}
		// Corners and the centre piece are drawn last so they cover the tiled edges. The centre
		// uses the middle 86 pixels of the strip, since 111 is half of 222.
		graphics.setClip(x, y, 14, 11);
		graphics.drawImage(frameStrips[0], x, y, 0);
		graphics.setClip((x + (width / 2)) - 43, y, 86, 11);
		graphics.drawImage(frameStrips[0], (x + (width / 2)) - 111, y, 0);
		graphics.setClip((x + width) - 14, y, 14, 11);
		graphics.drawImage(frameStrips[0], (x + width) - 222, y, 0);
		graphics.setClip(x, (y + height) - 11, 14, 11);
		graphics.drawImage(frameStrips[2], x, (y + height) - 11, 0);
		graphics.setClip((x + width) - 14, (y + height) - 11, 14, 11);
		graphics.drawImage(frameStrips[2], (x + width) - 222, (y + height) - 11, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private void drawMainPanel() {
		int titleIndex = 0;
		graphics.drawImage(background, 0, 0, 0);
		graphics.drawImage(cornerImages[0], 1, 1, 0);
		graphics.drawImage(cornerImages[1], screenWidth - 1, 1,
				this.topRightAnchor);
		// selectedTab 0 or 1 swaps the two tab images between x=25 and x=177.
		graphics.drawImage(navigationImages[4], 25 + (1 - this.selectedTab) * 152,
				80, 0);
		graphics.drawImage(navigationImages[5], 25 + this.selectedTab * 152, 80, 0);
		// The side markers move 2 pixels per cursorOffset step; the right one is right-anchored at
		// the screen edge.
		graphics.drawImage(navigationImages[0], this.cursorOffset << 1, 88, 0);
		graphics.drawImage(navigationImages[1], screenWidth
				+ (this.cursorOffset << 1), 88, this.topRightAnchor);
		graphics.drawImage(cellTopImages[this.iconIndex], this.centerX, 3,
				this.anchor);
		graphics.drawImage(cellBottomImages[this.iconIndex], this.centerX, 48,
				this.anchor);
		// Each listed screen id selects a pair of title images (titleIndex and titleIndex+1). Any other id uses pair
		// 0, and titleIndex must stay at 8 or below so that titleIndex+1 fits in charImages.
		if (screenId == 23) {
			titleIndex = 8;
		}
		if (screenId == 22) {
			titleIndex = 0;
		}
		if (screenId == 17) {
			titleIndex = 6;
		}
		if (screenId == 21) {
			titleIndex = 4;
		}
		if (screenId == 20) {
			titleIndex = 2;
		}
		graphics.drawImage(charImages[titleIndex], 105, 86, this.anchor);
		graphics.drawImage(charImages[titleIndex + 1], 255, 86, this.anchor);
		drawScrollingRow(10, 136, 330, 0);
	}


    private boolean idleRow = true;
    private int[] postIds = new int[10];
    private byte[] postFlags = new byte[10];
    private short[] rankingIds = new short[12];
    private int roomStake = 0;

    private void drawPlayerPanel() {
        graphics.drawImage(background, 0, 0, 20);
        for (int bannerIndex = 0; bannerIndex < 12; ++bannerIndex) {
            graphics.drawImage(this.bannerImage, bannerIndex * 30, 0,
                    Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(GameUtil.headImages[GameUtil.myHeadIndex], 10, 3,
                Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0xff6600);
        graphics.drawString(GameUtil.myNickname, 100, 30, Graphics.BOTTOM
                | Graphics.LEFT);
        graphics.drawImage(smallIcons[0], 100, 102,
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(vipBadges[vipStatus], 100, 69,
                Graphics.TOP | Graphics.LEFT);
        int progress = this.levelProgress;
        byte barWidth;
        if (progress / 2 < 2) {
            barWidth = 2;
        } else {
            barWidth = (byte) (progress / 2);
            if (progress / 2 > 49) {
                barWidth = 49;
            }
        }
        graphics.drawImage(this.barImage, 5, 100, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0);
        graphics.fillRect(20, 102, 49, 14);
        graphics.setClip(20, 102, barWidth, 14);
        graphics.drawImage(this.barImage, 5, 100, Graphics.TOP | Graphics.LEFT);
        drawLevel(28, 88, experienceLevel);
        graphics.drawImage(this.badgeImages[5], 150, 67, Graphics.TOP
                | Graphics.LEFT);

        for (int badgeIndex = 0; badgeIndex < 5; ++badgeIndex) {
            if (ownBadgeFlags[badgeIndex] != 0) {
                graphics.drawImage(this.badgeImages[badgeIndex], 150 + badgeIndex * 20, 67,
                        Graphics.TOP | Graphics.LEFT);
            }
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        GameUtil.drawNumber(graphics, 10, GameUtil.myCoins, 120, 102, 2);

        graphics.setColor(0x99cc00);
        this.drawScrollingText(this.signature, 100, 31, screenWidth - 100);

        drawScrollingRow(10, 168, 330, 0);
    }

    // Binary search for the level reached with the given amount; with adjustProgress == 1
    // the percentage towards the next level is stored as well.
    private int levelFromExperience(int totalExperience, int adjustProgress) {
        int level;
        if (adjustProgress == 1 && totalExperience >= experienceForLevel(99)) {
            this.levelProgress = 100;
        }
        if (totalExperience >= experienceForLevel(99)) {
            return 99;
        }

        if (adjustProgress == 1 && totalExperience < 1) {
            this.levelProgress = 0;
        }
        if (totalExperience < 1) {
            return 0;
        }

        int low = 0, high = 99, pos;
        do {
            pos = (low + high) / 2;
            if (pos == low || pos == high) {
                level = low;
                break;
            }
            int experienceAtPos = experienceForLevel(pos);
            if (experienceAtPos > totalExperience) {
                high = pos;
            } else if (totalExperience < experienceForLevel(pos + 1)) {
                level = pos;
                break;
            } else {
                low = pos;
            }
        } while (true);

        if (adjustProgress == 1) {
            int levelExperience = experienceForLevel(level);
            int nextLevelExperience = experienceForLevel(level + 1);
            int progressPercent = (totalExperience - levelExperience) * 100 / (nextLevelExperience - levelExperience);
            if (progressPercent < 0 || progressPercent >= 100) {
                progressPercent = 0;
            }
            this.levelProgress = progressPercent;
        }
        return level;
    }

    private static int experienceForLevel(int level) {
        return (level * level * level - level * 3 * level + level * 20) / 3;
    }

    private int handlePacket(byte[] packet) {
        int playerSlot;
        byte packetType = packet[3];
        if (packetType != 24) {
            GameUtil.replyWaitFrames = 0;
        }
        if (packetType == 0) {
            ServerConnection.reconnectStage = 3;
            if (gameCanvas.state != 15) {
                pokerScreen.requestExit(16);
            } else {
                this.setState((byte) 16);
            }
            signUpStatus = 0;
            return 1;
        }
        if (packetType == 21) {
            roomStake = GameUtil.readShort(packet, 4);
            chatCost = GameUtil.readShort(packet, 6);
        }
        if (packetType == 23) {
            byte[] buf = new byte[10];
            buf[0] = 17;
            buf[1] = 23;
            ServerConnection.sendPacket(buf, 2);
            return 1;
        }

        if (packetType == 25) {
            if (packet[4] == 1) {
                inputFields[0] = "";
                inputFields[1] = "";
                return GameUtil.addSlot(1, "系统正在为您充值，请稍侯", null);
            }
            return GameUtil.addSlot(1, "发送充值信息失败！", "请稍后重新发送卡号密码");
        }
        if (packetType == 26) {
            if (packet[4] == 0) {
                return 0;
            }
            int playerId = GameUtil.readInt(packet, 5);
            int dataOffset = 9;
            for (playerSlot = 0; playerSlot < slotCount; ++playerSlot) {
                if (playerId == GameUtil.readInt(slotData[playerSlot], 5)) {
                    for (int k = 0; k < 8; ++k) {
                        short detailLength = GameUtil.toUnsigned(packet[dataOffset++]);
                        playerDetails[playerSlot][k] = ServerConnection.decodeUtf(
                                packet, dataOffset, detailLength);
                        dataOffset += detailLength;
                    }
                    detailsPlayerIds[playerSlot] = playerId;
                }
            }
            menuOpen = false;
            lobbyOverTable = true;
            PokerScreen.visible = false;
            return screenId = 29;
        }
        if (packetType == 27) {
            GameUtil.myCoins = GameUtil.readInt(packet, 4);
            int lockedCoins = GameUtil.readInt(packet, 8);
            transferableCoins = GameUtil.myCoins > lockedCoins ? GameUtil.myCoins - lockedCoins : 0;
            experience = GameUtil.readInt(packet, 12);
            experienceLevel = levelFromExperience(experience, 1);
        }
        if (packetType == 28) {
            GameUtil.myCoins = GameUtil.readInt(packet, 4);
            experience = GameUtil.readInt(packet, 8);
            experienceLevel = levelFromExperience(experience, 1);
        }
        if (packetType == 29) {
            GameScreen.vipStatus = packet[4];
            GameUtil.myCoins = GameUtil.readInt(packet, 5);
            int charge = GameUtil.readInt(packet, 9);
            experience = GameUtil.readInt(packet, 13);
            experienceLevel = levelFromExperience(experience, 1);
            this.wrapText("充值成功！\n当前金币余额："
                    + GameUtil.myCoins + "\n充值金额：" + charge + "元", 180, 13);
            return GameUtil.addSlot(1, null, null);
        }
        if (packetType == 31) {
            byte slot = this.activeSlot;
            short textLength = GameUtil.toUnsigned(packet[8]);
            int senderId = GameUtil.readInt(packet, 4);
            String senderIdText = GameUtil.formatScore(senderId);
            playerSlot = this.findSlot(senderId);
            String playerLabel = senderId + ":";
            if (playerSlot != -1) {
                playerLabel = (seatNames[playerSlot])
                        + "(" + senderIdText + "):";
            }

            for (int tries = 0; tries < 10; ++tries) {
                if (counts[slot] == 0) {
                    counts[slot] = 1;
                    marqueeKinds[slot] = 6;
                    countdowns[slot] = 2;
                    marqueeIntervals[slot] = 1;
                    hintTexts[slot] = playerLabel + ServerConnection.decodeUtf(
                            packet, 9, textLength);
                    itemTimes[slot] = 0L;
                    return 1;
                }

                slot = slot == 9 ? 0 : (byte) (slot + 1);
            }

            return 1;
        }
        if (packetType == 32) {
            if (packet[4] == 1) {
                short kickItemsLeft = GameUtil.readShort(packet, 5);
                short goldCount = GameUtil.readShort(packet, 7);
                this.sendRequest((byte) 17, 28);
                if (kickItemsLeft == 0 && packet[9] != 2) {
                    return GameUtil.addSlot(3, "踢人成功,消耗" + goldCount + "金币", "充值成为VIP会员赠送道具");
                }
                return GameUtil.addSlot(2, "踢人成功!剩余道具：", kickItemsLeft + "");
            }
            if (packet[4] == 0) {
                return GameUtil.addSlot(1, "踢人失败", null);
            }
        }
        if (packetType == 33 && packet[4] == 1) {
            return this.pokerScreen.requestExit(0);
        }
        if (packetType == 34 && packet[4] == 1) {
            GameView.clearSlots(11);
            return GameUtil.addSlot(1, "托管已经结束,可以继续游戏", null);
        }
        if (packetType == 35) {
            GameUtil.myCoins = GameUtil.readInt(packet, 4);

            for (int i = 0; i < 5; ++i) {
                ownBadgeFlags[i] = packet[i + 8];
            }
            experience = GameUtil.readInt(packet, 13);
            GameUtil.myNickname = ServerConnection.decodeUtf(packet, 18,
                    packet[17]);
        }
        if (packetType == 36) {
            if (packet[4] == 1) {
                return this.sendVerificationSms();
            }
            if (packet[4] == 2) {
                return GameUtil.addSlot(1, "此号码已经注册！", "(短信未发送)");
            }
            return GameUtil.addSlot(1, "命令出错！", "(短信未发送)");
        }

        if (packetType == 37) {
            int offset = 5;

            for (int freeSlot = 0; freeSlot < 10; freeSlot++) {
                counts[freeSlot] = 0;
            }
            for (int freeSlot = 0; freeSlot < 10; freeSlot++) {
                itemTimes[freeSlot] = 0L;
            }
            for (int i = 0; i < packet[4] && i < this.counts.length; ++i) {
                short textLength = GameUtil.toUnsigned(packet[offset + 7]);
                this.counts[i] = GameUtil.readShort(packet, offset);
                this.marqueeKinds[i] = packet[offset + 2];
                this.countdowns[i] = GameUtil.readShort(packet, offset + 3);
                this.marqueeIntervals[i] = GameUtil.readShort(packet, offset + 5);
                this.hintTexts[i] = ServerConnection.decodeUtf(packet,
                        offset + 8, textLength);
                if (this.marqueeKinds[i] < 3) {
                    this.itemTimes[i] = ServerConnection.currentTime / 2L;
                }

                offset = offset + textLength + 8;
            }

            this.frameCounter = 0;
            this.idleRow = true;
            this.activeSlot = 0;

            this.frameCounter = 100;
            return 1;
        }
        if (packetType == 38) {
            byte slot = this.activeSlot;

            short textLength = GameUtil.toUnsigned(packet[12]);

            for (int tries = 0; tries < 10; ++tries) {
                if (this.counts[slot] == 0) {
                    this.counts[slot] = GameUtil.readShort(packet, 5);
                    this.marqueeKinds[slot] = packet[7];
                    this.countdowns[slot] = GameUtil.readShort(packet, 8);
                    this.marqueeIntervals[slot] = GameUtil.readShort(packet, 10);
                    this.hintTexts[slot] = ServerConnection.decodeUtf(packet,
                            13, textLength);
                    this.itemTimes[slot] = 0L;
                    return 1;
                }

                slot = slot == 9 ? 0 : (byte) (slot + 1);
            }

            return 1;
        }

        if (packetType == 39) {
            ServerConnection.idleCounter = (byte) (8 + Math.abs(random
                    .nextInt() % 31));
        }
        if (packetType == 40) {
            if (this.gameCanvas.state == 15) {
                this.setState((byte) 17);
            } else {
                this.pokerScreen.requestExit(0);
            }
            lobbyOverTable = false;
            return GameUtil.addSlot(1, "长时间不开始，您被系统踢出房间", null);
        }
        if (packetType == 41) {
            if (packet[4] == 0) {
                return GameUtil.addSlot(1, "您向大厅喊话失败！", null);
            }
            short cost = GameUtil.readShort(packet, 6);
            if (packet[5] == 1) {
                return GameUtil.addSlot(4, "喊话成功!剩余道具：", cost + "");
            }
            this.sendRequest((byte) 17, 28);
            return GameUtil.addSlot(5, "喊话成功,消耗" + cost + "金币", "充值成为VIP会员免费赠送道具");
        }
        if (packetType == 42) {
            menuOpen = false;
            this.setState((byte) 17);
            int kickPlayerId = GameUtil.readInt(packet, 4);
            String message;
            int slot = this.findSlot(kickPlayerId);
            if (slot != -1) {
                message = "您被用户“" + this.seatNames[slot] + "”踢出房间";

            } else {
                message = "您被用户“" + kickPlayerId + "”踢出房间";
            }
            return GameUtil.addSlot(1, message, null);
        }
        if (packetType == 43) {
            handleScreen20Key(-7);
            if (packet[4] == 1) {
                reloadPage(0);
                return GameUtil.addSlot(1, "发贴成功！", null);
            }
            return GameUtil.addSlot(1, "发贴失败！", null);
        }
        if (packetType == 44) {
            this.pagePostCount = GameUtil.readShort(packet, 4);
            this.pagePostCount = this.pagePostCount > this.postIconTypes.length
                    ? (short) this.postIconTypes.length : this.pagePostCount;
            this.postPageCount = GameUtil.readShort(packet, 6);
            this.postPageCount = this.postPageCount == 0 ? 1 : this.postPageCount;
            int dataOffset = 8;
            for (int i = 0; i < this.pagePostCount; ++i) {
                this.postIconTypes[i] = packet[dataOffset++];
                this.postIds[i] = GameUtil.readInt(packet, dataOffset);
                dataOffset += 4;
                this.postFlags[i] = packet[dataOffset++];
                this.postAuthorIds[i] = GameUtil.readInt(packet, dataOffset);
                dataOffset += 4;
                short nameLength = GameUtil.readShort(packet, dataOffset);
                this.postAuthorNames[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, nameLength);
                dataOffset += nameLength + 2;

                short contentLength = GameUtil.readShort(packet, dataOffset);
                this.postTexts[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, contentLength);
                this.postBoxRows[i] = (byte) (countLines(this.postTexts[i],
                        322) + 2);
                dataOffset += contentLength + 2;

                short fromLength = GameUtil.readShort(packet, dataOffset);
                this.postFooters[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, fromLength);
                dataOffset += fromLength + 2;

                short datetimeLength = GameUtil.readShort(packet, dataOffset);
                this.postDates[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, datetimeLength);
                dataOffset += datetimeLength + 2;

            }
            this.subState = 1;
            this.activeRow = 0;
            this.activeRowCount = (byte) this.pagePostCount;
        }
        if (packetType == 45) {
            this.pageReplyCount = GameUtil.readShort(packet, 4);
            this.pageReplyCount = this.pageReplyCount > this.replyNumbers.length
                    ? (short) this.replyNumbers.length : this.pageReplyCount;
            this.replyPageCount = GameUtil.readShort(packet, 6);
            this.replyPageIndex = GameUtil.readShort(packet, 8);
            this.replyPageCount = this.replyPageCount == 0 ? 1 : this.replyPageCount;
            int dataOffset = 10;
            this.totalHeight = 0;
            for (int i = 0; i < this.pageReplyCount; ++i) {
                this.replyNumbers[i] = GameUtil.readShort(packet, dataOffset);
                dataOffset += 2;
                this.replyFlags[i] = packet[dataOffset++];
                this.replyAuthorIds[i] = GameUtil.readInt(packet, dataOffset);
                dataOffset += 4;

                short nameLength = GameUtil.readShort(packet, dataOffset);
                this.replyAuthorNames[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, nameLength);
                dataOffset += nameLength + 2;

                short contentLength = GameUtil.readShort(packet, dataOffset);
                this.replyTexts[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, contentLength);
                this.replyBoxRows[i] = (byte) (countLines(this.replyTexts[i],
                        322) + 2);
                this.totalHeight += this.replyBoxRows[i];

                dataOffset += contentLength + 2;
                short fromLength = GameUtil.readShort(packet, dataOffset);
                this.replyFooters[i] = ServerConnection.decodeUtfWithHeader(packet,
                        dataOffset, fromLength);
                dataOffset += fromLength + 2;

            }

            this.currentFloor = GameUtil.readShort(packet, dataOffset);
            if (this.subState == 1) {
                this.savedIndex = this.activeRow;
                this.savedRowCount = this.activeRowCount;
            }

            this.subState = 2;
            this.activeRow = 0;
            this.listTop = 0;
            this.cursorRow = 0;
            this.linesAboveActiveRow = 0;
            this.inSubView = true;
            this.activeRowCount = (byte) this.pageReplyCount;
        }
        if (packetType == 46) {
            handleScreen20Key(-7);
            if (packet[4] == 1) {
                reloadPage(-1);
                return GameUtil.addSlot(1, "回贴成功！", null);
            }
            return GameUtil.addSlot(1, "回贴失败！", null);
        }

        if (packetType == 47) {

            short value = GameUtil.readShort(packet, 4);
            if ((value > 0)) {
                wrapText(ServerConnection.decodeUtf(packet, 7, GameUtil.toUnsigned(packet[6])), 280, 14);
                if (value == 100) {
                    final byte[] request = new byte[20];
                    request[0] = 0x11;
                    request[1] = 0x1b;
                    ServerConnection.sendPacket(request, 2);
                }
                return GameUtil.addSlot(1, null, null);

            } else if (boardCount == 0) {
                final byte[] request = new byte[20];
                request[0] = 17;
                request[1] = 62;
                return ServerConnection.sendPacket(request, 2);
            }
        }

        if (packetType == 48) {
            this.rankingCount = GameUtil.readShort(packet, 4);
            this.rankingCount = this.rankingCount > this.rankingTitles.length
                    ? (short) this.rankingTitles.length : this.rankingCount;
            if (this.rankingCount == 0) {
                return GameUtil.addSlot(1, "当前没有排行榜信息！", null);
            }

            int dataOffset = 7;

            for (int i = 0; i < this.rankingCount; ++i) {
                byte strLen = packet[dataOffset - 1];
                this.rankingTitles[i] = ServerConnection.decodeUtf(packet, dataOffset, strLen);
                dataOffset += strLen;
                this.rankingIds[i] = GameUtil.readShort(packet, dataOffset);
                dataOffset += 3;
            }
            byte previousScreen = screenId;
            setState((byte) 27);
            lastState = previousScreen;
            return previousScreen;
        }

        if (packetType == 49) {
            this.rankedPlayerCount = GameUtil.readShort(packet, 4);
            // Entries are stored from index 1; index 0 holds the value read at offset 8.
            rankedPlayerCount = rankedPlayerCount > 20 ? (short) 20 : rankedPlayerCount;
            rankedPlayerValues[0] = GameUtil.readInt(packet, 8);

            int dataOffset = 12;
            if (this.rankedPlayerCount == 0) {
                return GameUtil.addSlot(1, "当前没有此排行榜信息！", null);
            }

            for (int i = 1; i <= this.rankedPlayerCount; ++i) {
                this.rankedPlayerNumbers[i] = packet[dataOffset++];
                this.rankedPlayerHeadIds[i] = packet[dataOffset++];
                this.rankedPlayerIds[i] = GameUtil.readInt(packet, dataOffset);
                this.rankedPlayerValues[i] = GameUtil.readInt(packet, dataOffset + 4);
                dataOffset += 8;
                byte nameLength = packet[dataOffset++];
                this.rankedPlayerNames[i] = ServerConnection.decodeUtf(packet, dataOffset, nameLength);
                dataOffset += nameLength;
            }
            this.selectedListRow = 0;

            if (screenId == 27) {
                this.subState = 1;
            }

        }

        if (packetType == 62) {
            int index = 7;
            boardCount = GameUtil.readShort(packet, 4);
            if (boardCount <= 0) {
                return 0;
            }

            boardNames = new String[boardCount];
            boardUrls = new String[boardCount];
            boardIds = new short[boardCount];

            for (int i = 0; i < this.boardCount; ++i) {
                byte nameLength = packet[index - 1];
                this.boardNames[i] = ServerConnection.decodeUtf(packet, index, nameLength);
                index += nameLength + 1;
                byte textLength = packet[index - 1];
                this.boardUrls[i] = ServerConnection.decodeUtf(packet, index, textLength);
                index += textLength;
                this.boardIds[i] = GameUtil.readShort(packet, index);
                index += 3;
            }

        }
        if (packetType == 63) {
            if (packet[4] != 1) {
                return GameUtil.addSlot(1, "删除失败！", null);
            }
            handleScreen20Key(-7);
            return GameUtil.addSlot(1, "删除成功！", null);
        }

        if (packetType == 70) {
            short textLength = GameUtil.readShort(packet, 4);
            this.wrapText(ServerConnection.decodeUtf(packet, 6, textLength), 280, 14);
            int offset = textLength + 6;
            noticeUrl = ServerConnection.decodeUtf(packet,
                    offset + 2, GameUtil.readShort(packet, offset));
            return GameUtil.addSlot(120, null, null);
        }
        return 1;
    }


    private short[] roomIds = new short[10];

    private int paintRoomList() {
        String label = "";
        byte[] packet = new byte[50];
        if (suspended) {
            return 0;
        } else {
            setSoftKeys(4, 5, 0, 0, 0, 0);
            selectedTab = matchMode ? (byte) 1 : (byte) 0;
            drawMainPanel();
            if (!matchMode) {
                graphics.setColor(0);
                // The highlight row follows a 32-pixel pitch here (cursorRow << 5), matching the
                // entry spacing below.
                graphics.fillRect(0, 160 + (cursorRow << 5), screenWidth, 30);
                graphics.drawImage(iconOk, 40, 160 + (cursorRow << 5) - 16, 0);
                graphics.setColor(16772467);
                int idx;
                for (idx = 0; idx < entryCount; idx++) {
                    // each entry starts with a one- or two-digit rank followed by the text
                    char ch = names[idx].charAt(1);
                    // Chars between '/' and ':' are the digits 0 to 9, so a second digit makes the
                    // rank two characters long, e.g. "12Name" gives rank 12 and text "Name".
                    int nameStart = ch > '/' && ch < ':' ? 2 : 1;
                    GameUtil.drawOutlinedString(graphics, names[idx].substring(nameStart), centerX - 40, 160 + (idx << 5) + 2, 16776960, 4599808, this.topLeftAnchor);
                    int rank = Integer.parseInt(names[idx].substring(0, nameStart));
                    GameUtil.drawNumber(graphics, 3, rank, centerX - 60, 160 + (idx << 5) + 8, 2);
                }
            } else if (inRoom) {
                // Refreshes by sending a request at most every 15 seconds of server time; drawing
                // of the current frame is skipped while it goes out.
                if (ServerConnection.currentTime > lastActionTime + 15000L) {
                    lastActionTime = ServerConnection.currentTime;
                    packet[2] = gameId;
                    return sendPacket(packet, (byte) 13, 11, 3);
                }

                if (wrappedTextId != 2) {
                    wrapText("规则：先向参赛者收取报名费建立奖池，比赛开始人人筹码相等，比赛结束按筹码积分排名，前10名领取奖金和冠军勋章。", 300, 2);
                }

                GameUtil.drawFrame(graphics, 18, 290, 323, 150);
                graphics.setColor(0);
                int idx;
                for (idx = 0; idx < lineCount; idx++) {
                    GameUtil.drawOutlinedString(graphics, lines[idx], 30, 300 + idx * 28, 16776960, 4599808, 0);
                }

                graphics.setColor(0);
                // The match list's rows, highlight and cursor image step 28 pixels per row.
                graphics.fillRect(0, 160 + cursorRow * 28, screenWidth, 30);
                graphics.drawImage(this.cursorImage, 10 + 2 * cursorOffset, 160 + cursorRow * 28 + 3, 0);
                graphics.setColor(255, 255, 255);
                for (idx = 0; idx < entryCount; idx++) {
                    if (matchStates[idx] == 1) {
                        label = "准备开始，可报名";
                    }

                    if (matchStates[idx] == 2) {
                        label = "比赛中，可以报名";
                    }

                    if (matchStates[idx] == 0) {
                        label = "上轮比赛成绩，不可报名";
                    }

                    if (matchStates[idx] == 3) {
                        label = "比赛中，不可报名";
                    }

                    if (matchStates[idx] != 0) {
                        graphics.setColor(16750848);
                    }

                    if (matchStates[idx] == 0 || matchStates[idx] == 3) {
                        graphics.setColor(10066329);
                    }

                    // Status text goes to the right of each label; only labelTexts[0] is checked
                    // for null, so later entries must be filled whenever the first one is.
                    if (labelTexts[0] != null) {
                        GameUtil.drawOutlinedString(graphics, label, 70 + font.stringWidth(labelTexts[idx]) + 10, 160 + idx * 28, 16776960, 4599808, 0);
                    }

                    graphics.setColor(16777062);
                    GameUtil.drawOutlinedString(graphics, labelTexts[idx], 70, 160 + idx * 28, 16776960, 4599808, 0);
                    GameUtil.drawNumber(graphics, 3, idx + 1, 50, 160 + idx * 28 + 5, 2);
                }
            } else {
                if (matchResultCount != 0) {
                    for (int idx = 0; idx < matchResultCount; idx++) {
                        GameUtil.drawNumber(graphics, 3, idx + 1, 50, 150 + idx * 28 + 6, 2);
                        graphics.setColor(16772467);
                        GameUtil.drawOutlinedString(graphics, String.valueOf(GameUtil.playerNames[idx]) + ":", 85, 150 + idx * 28, 16776960, 4599808, 0);
                        GameUtil.drawOutlinedString(graphics, String.valueOf(GameUtil.playerScores[idx]) + "分", 85 + font.stringWidth(String.valueOf(GameUtil.playerNames[idx]) + ":") + 20, 150 + idx * 28, 16776960, 4599808, 0);
                    }
                } else {
                    graphics.setColor(255, 255, 255);
                    GameUtil.drawOutlinedString(graphics, "尚无比赛成绩", centerX, centerY, 16776960, 4599808, 17);
                    GameUtil.drawOutlinedString(graphics, "按任意键返回", centerX, centerY + 25, 16776960, 4599808, 17);
                }

            }

            drawHud();
            return gameCanvas.render();
        }
    }

    private int handleScreen17Key(int key) {
        byte[] packet = new byte[100];
        // The first key press after entering only sets inRoom and is otherwise ignored.
        if (!inRoom) {
            inRoom = true;
            return 0;
        }

        if (key == -7) {
            SoundPlayer.playTrackThrottled(7);
            return setState((byte) 16);
        }

        if (key == -6 || key == -5) {
            // slotCount is 3 when gameId is 11 and 4 for any other value.
            slotCount = gameId == 11 ? (byte) 3 : (byte) 4;
            SoundPlayer.playTrackThrottled(7);
            if (matchMode) {
                // A positive match state means the match takes entries: its rank is remembered and
                // the join request goes out before switching to state 98. Otherwise the match id is
                // sent as a request of type 15.
                if (matchStates[cursorRow] > 0) {
                    entrantCount = matchRanks[cursorRow];
                    lastActionTime = ServerConnection.currentTime;
                    GameUtil.writeShort(listedMatchIds[cursorRow], packet, 2);
                    sendPacket(packet, (byte) 11, 6, 4);
                    return setState((byte) 98);
                }

                GameUtil.writeShort(listedMatchIds[cursorRow], packet, 2);
                return sendPacket(packet, (byte) 13, 15, 4);
            }

            GameUtil.writeShort(roomIds[cursorRow], packet, 2);
            return sendPacket(packet, (byte) 11, 1, 4);
        }

        // With no entries the up/down keys do nothing, which also keeps the wrap-around below from
        // setting cursorRow to -1.
        if (entryCount == 0 && (key == -1 || key == -2)) {
            return 0;
        }

        if (key == -1) {
            cursorRow = cursorRow == 0 ? (byte) (entryCount - 1) : (byte) (cursorRow - 1);
        }

        if (key == -2) {
            cursorRow = cursorRow == entryCount - 1 ? (byte) 0 : (byte) (cursorRow + 1);
        }

        // Left/right asks the server for the other list (the rooms, 1, from the match list; the
        // matches, 11, from the rooms) and resets the cursor to the top.
        if (key == -3 || key == -4) {
            SoundPlayer.playTrackThrottled(7);
            GameUtil.replyWaitFrames = 1;
            packet[0] = 13;
            packet[1] = matchMode ? (byte) 1 : (byte) 11;
            packet[2] = gameId;
            ServerConnection.sendPacket(packet, 3);
            cursorRow = 0;
        }

        if (key == -2 || key == -1) {
            SoundPlayer.playTrackThrottled(5);
        }

        return 1;
    }


    private int handleScreen24Key(int key) {
        byte previousMenuRow = this.menuRow;
        byte[] packet = new byte[50];
        int isSelect = key == -6 || key == -5 ? 1 : 0;
        // Text editing and list movement take the key first; only keys they do not consume reach
        // the menu logic.
        if (editField(key) == 1) {
            return 1;
        } else if (this.subState != 0 && this.moveListIndex(key) != 0) {
            return 1;
        } else {
            int packetLength;
            if (this.subState == 1) {
                if (key == -5) {
                    // The number must be exactly 11 characters long before it is sent.
                    if (inputFields[0].length() != 11) {
                        return GameUtil.addSlot(1, "请输入正确的号码", null);
                    }

                    phoneNumber = inputFields[0];
                    smsText = "忙吗？快来跟我一起玩大赢家手机游戏，独创边打牌边赚话费和Q币，手机访问 http://mobile.example";
                    packetLength = GameUtil.writeUtf(phoneNumber, packet, 2);
                    return sendPacket(packet, (byte) 17, 6, packetLength);
                }

                if (key == -6) {
                    this.display.setCurrent(this.phoneNumberForm);
                }
            }

            if (isSelect != 0 && this.subState == 2) {
                setState((byte) 22);
                SoundPlayer.playTrackThrottled(7);
                iconIndex = 7;
                return 7;
            } else if (isSelect != 0 && this.menuRow < 2) {
                // The first two rows choose the mode: row 0 clears matchMode, row 1 sets
                // it, and the matching list request goes out.
                matchMode = this.menuRow != 0;
                GameUtil.replyWaitFrames = 1;
                packet[0] = 13;
                packet[1] = this.menuRow == 0 ? (byte) 1 : (byte) 11;
                packet[2] = gameId;
                SoundPlayer.playTrackThrottled(7);
                return ServerConnection.sendPacket(packet, 3);
            } else if (isSelect != 0 && this.menuRow == 2 && phoneAuthOffered) {
                this.rowHeight = 24;
                return this.setState((byte) 106);
            } else if (isSelect != 0 && this.menuRow == inviteRow) {
                focusIndex = 1;
                inputFields[0] = "";
                listTop = 0;
                SoundPlayer.playTrackThrottled(7);
                subState = 1;
                return 1;
            } else if (isSelect != 0 && this.menuRow == inviteRow + 1) {
                listTop = 0;
                listMax = 7;
                SoundPlayer.playTrackThrottled(7);
                subState = 2;
                return 2;
            } else {
                if (isSelect != 0 && this.menuRow == this.inviteRow + 2) {
                    SoundPlayer.playTrackThrottled(7);
                    if (this.rankingCount != 0) {
                        setState((byte) 27);
                        lastState = 24;
                        return 24;
                    }

                    return sendRequest((byte) 17, 18);
                } else {
                    // The extended menu has six rows (0 to 5) and the plain one five (0 to 4);
                    // both wrap at the ends.
                    if (this.phoneAuthOffered) {
                        if (key == -2) {
                            this.menuRow = this.menuRow >= 5 ? (byte) 0 : (byte) (this.menuRow + 1);
                        }

                        if (key == -1) {
                            this.menuRow = this.menuRow <= 0 ? (byte) 5 : (byte) (this.menuRow - 1);
                        }
                    } else {
                        if (key == -2) {
                            this.menuRow = this.menuRow >= 4 ? (byte) 0 : (byte) (this.menuRow + 1);
                        }

                        if (key == -1) {
                            this.menuRow = this.menuRow <= 0 ? (byte) 4 : (byte) (this.menuRow - 1);
                        }
                    }

                    if (previousMenuRow != this.menuRow) {
                        SoundPlayer.playTrackThrottled(5);
                    }

                    if (key == -7) {
                        phoneFormOrigin = 0;
                        SoundPlayer.playTrackThrottled(7);
                        // Back leaves the screen when it was entered from state 16 or no sub-view
                        // is open; otherwise it only closes the sub-view.
                        if (lastState == 16 || subState == 0) {
                            return this.setState((byte) 16);
                        }

                        subState = 0;
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        }
    }


    /**
     * Splits text into pieces whose summed char widths reach 200 pixels; a line closes on the char
     * that makes the width reach 200. The first pass only counts breaks, the second fills an array
     * of breaks plus one.
     */
    private static String[] wrapText(String text, int maxWidth) {
        int lineWidth = 0;
        int breakCount = 0;
        int start = 0;

        int total;
        for (total = 0; total < text.length(); ++total) {
            if (lineWidth < 200) {
                lineWidth += font.charWidth(text.charAt(total));
            }

            if (lineWidth >= 200) {
                ++breakCount;
                lineWidth = 0;
            }
        }

        // Example: a text measuring 450 pixels breaks twice, giving three entries.
        total = breakCount + 1;
        String[] pieces = new String[total];
        int w = 0;
        int seg = 0;

        for (int j = 0; j < text.length(); ++j) {
            if (w < 200) {
                w += font.charWidth(text.charAt(j));
            }

            if (w >= 200) {
                pieces[seg] = text.substring(start, j);
                ++seg;
                start = j;
                w = 0;
            }

            // The tail is stored only once at least one break happened, so text narrower than 200
            // pixels yields a one-element array holding null. A break on the very last char is
            // overwritten by the tail.
            if (seg != 0 && j == text.length() - 1) {
                pieces[total - 1] = text.substring(start, j + 1);
            }
        }

        return pieces;
    }

    public final void drawScrollingRow(int x, int baseY, int rowWidth, int style) {
        int offset = 0;
        int period = 50;
        int imageIdx = 2;
        int delay = 50;
        ++this.frameCounter;
        if (style == 1) {
            delay = 5;
        }

        if (this.idleRow) {
            period = delay;
        }

        // In the idle phase the wait is delay frames, 50 or 5 with style 1; while a row is shown
        // it is 50 frames per line step.
        if (this.frameCounter > period) {
            ++this.scrollTicks;
            if (this.idleRow) {
                int s;
                // Picks the first slot with a count and no recorded time; if none matches,
                // activeSlot keeps its previous value and the checks below work on that slot.
                for (s = 0; s < 10; ++s) {
                    if (this.itemTimes[s] == 0L && this.counts[s] != 0 && (style != 1 || this.marqueeKinds[s] >= 3)) {
                        activeSlot = (byte) s;
                        break;
                    }
                }

                if (this.counts[activeSlot] == 0) {
                    this.activeSlot = this.activeSlot == 9 ? (byte) 0 : (byte) (this.activeSlot + 1);
                    return;
                }

                // A slot is shown again only after marqueeIntervals seconds have passed since its last
                // showing; otherwise the search moves on to the next slot, wrapping 9 to 0.
                if (ServerConnection.currentTime - this.itemTimes[activeSlot] < this.marqueeIntervals[activeSlot] * 1000) {
                    this.activeSlot = this.activeSlot == 9 ? (byte) 0 : (byte) (this.activeSlot + 1);
                    return;
                }

                if (style == 1 && this.marqueeKinds[activeSlot] < 3) {
                    return;
                }

                // Stamping the time before splitting keeps this slot from being picked again until
                // its duration expires.
                this.itemTimes[activeSlot] = ServerConnection.currentTime;
                wrapText(this.hintTexts[activeSlot], rowWidth - 20, 100);
                this.idleRow = false;
                this.scrollTicks = 0;
            }

            offset = 0;
            this.frameCounter = 0;
        }

        short step = this.scrollTicks;
        if (this.idleRow) return;
        // Rows end at line index 10 or at an empty line; marqueeLines is compared by reference to
        // the "" literal. Ending a row lowers the countdown, and reaching 1 clears the count so
        // the slot drops out of the search.
        if (step > 9 || this.marqueeLines[step] == "") {
            this.frameCounter = 0;
            this.idleRow = true;
            if (this.countdowns[activeSlot] > 0) {
                --this.countdowns[activeSlot];
            }

            if (this.countdowns[activeSlot] == 1) {
                this.counts[activeSlot] = 0;
            }

            activeSlot = this.activeSlot == 9 ? (byte) 0 : (byte) (this.activeSlot + 1);
            return;
        }

        if (style == 1 && this.marqueeKinds[activeSlot] < 3) {
            this.frameCounter = 0;
            this.idleRow = true;
            activeSlot = this.activeSlot == 9 ? (byte) 0 : (byte) (this.activeSlot + 1);
            return;
        }

        // After frame 40 the text slides up: offset runs from 0 toward -28 at frame 50, so with
        // period 50 frame 45 gives 28 * -5 / 10 = -14.
        if (this.frameCounter > 40) {
            offset = 28 * (40 - this.frameCounter) / (period - 40);
        }

        if (this.marqueeKinds[this.activeSlot] == 1) {
            imageIdx = 2;
        }

        if (this.marqueeKinds[this.activeSlot] == 2) {
            imageIdx = 2;
        }

        if (this.marqueeKinds[this.activeSlot] == 3) {
            imageIdx = 3;
        }

        if (this.marqueeKinds[this.activeSlot] == 4) {
            imageIdx = 4;
        }

        if (this.marqueeKinds[this.activeSlot] == 5) {
            imageIdx = 1;
        }

        if (this.marqueeKinds[this.activeSlot] == 6) {
            imageIdx = 5;
        }

        // The icon rides with the text only when the next line is empty, i.e. on the last visible
        // line.
        int shift = step < 9 && this.marqueeLines[step + 1] == "" ? offset : 0;
        // Drawing is clipped to the 28-pixel band above baseY and the full-screen clip is restored
        // at the end, so the next line sliding in from below stays hidden until it scrolls up.
        graphics.setClip(0, baseY - 28, screenWidth, 28);
        int r;
        if (style == 1) {
            for (r = 0; r < 5; ++r) {
                graphics.drawImage(GameUtil.shadowImage, 0, baseY - 28 + r * 10, 0);
            }
        }

        if (imageIdx == 1) {
            graphics.drawImage(smallIcons[imageIdx], 2, baseY - 10 + shift, 36);
        } else {
            graphics.drawImage(smallIcons[imageIdx], 2, baseY - 7 + shift, 36);
        }

        int color = style != 2 ? 16777215 : 16711680;
        if (imageIdx == 1) {
            color = cursorOffset == 0 ? 16777215 : 16776960;
        }

        graphics.setColor(color);
        graphics.drawString(this.marqueeLines[step], 22, baseY + offset, 36);
        // While scrolling, the next line is drawn 28 pixels lower so it enters as the current one
        // leaves.
        if (step < 9 && offset < 0) {
            graphics.drawString(this.marqueeLines[step + 1], 22, baseY + offset + 28, 36);
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * While menuOpen is set a column of menuActions[0] buttons stacks upward 30 pixels apart, and
     * menuActions[1..] index into softKeyImages. Otherwise one button is drawn, showing image 0
     * when there are several entries.
     */
    private void drawHud() {
        if (this.menuOpen) {
            for (int idx = 0; idx < menuActions[0]; idx++) {
                graphics.drawImage(softKeyBackImage, 0, screenHeight - idx * 30 - 30, 0);
            }

            graphics.setColor(65280);
            // The two green bars form the highlight behind the button at cursorIndex, drawn before
            // the icons so the icons stay on top.
            graphics.fillRect(23, screenHeight - this.cursorIndex * 30 - 28, 67, 12);
            graphics.setColor(39168);
            graphics.fillRect(23, screenHeight - this.cursorIndex * 30 - 16, 67, 14);
            graphics.drawImage(softKeyBackImage, screenWidth - 113, screenHeight - 30, 0);
            graphics.drawImage(this.softKeyImages[4], screenWidth - 55, screenHeight - 25, this.anchor);
            for (int idx = 0; idx < this.menuActions[0]; idx++) {
                byte icon = this.menuActions[idx + 1];
                graphics.drawImage(this.softKeyImages[icon], 55, screenHeight - 25 - idx * 30, this.anchor);
            }
        } else if (this.menuActions[0] > 0) {
            byte icon = this.menuActions[0] > 1 ? 0 : this.menuActions[1];
            graphics.drawImage(softKeyBackImage, 0, screenHeight - 30, 0);
            graphics.drawImage(this.softKeyImages[icon], 55, screenHeight - 25, this.anchor);
            if (this.rightKeyIcon != 0) {
                graphics.drawImage(softKeyBackImage, screenWidth - 113, screenHeight - 30, 0);
                graphics.drawImage(this.softKeyImages[this.rightKeyIcon], screenWidth - 55, screenHeight - 25, this.anchor);
            }
        } else if (this.rightKeyIcon != 0) {
            graphics.drawImage(softKeyBackImage, screenWidth - 113, screenHeight - 30, 0);
            graphics.drawImage(this.softKeyImages[this.rightKeyIcon], screenWidth - 55, screenHeight - 25, this.anchor);
        }
    }


    private String securityAnswer;

    private int handleMenuKey(int keyCode) {
        byte[] buffer = new byte[50];

        if (keyCode == -7) {
            this.menuOpen = false;
        }

        if (keyCode == -1) {
            // Moving past the last item wraps to the first. With menuActions[0] = 4, cursor 3 goes
            // to 0. The down branch below wraps the other way, from 0 to 3.
            if (this.cursorIndex == this.menuActions[0] - 1) {
                this.cursorIndex = 0;
            } else {
                this.cursorIndex++;
            }
        }

        if (keyCode == -2) {
            if (this.cursorIndex == 0) {
                this.cursorIndex = this.menuActions[0] - 1;
            } else {
                this.cursorIndex--;
            }
        }

        // Only code -5 runs the selected action. Every other key just moves the cursor or clears
        // menuOpen, then returns 0.
        if (keyCode != -5) {
            return 0;
        }
        // selectedPlayerId is refreshed only on screen 18. On other screens, actions 2, 22 and 24 use
        // whatever value it already holds.
        if (screenId == 18) {
            this.selectedPlayerId = 0;

            // slot index wraps around the ring of slots
            int slot = mySeat + this.currentIndex;
            // The slot index wraps around the ring of seats with a single subtraction, so mySeat +
            // currentIndex must stay below twice slotCount. With mySeat 2, currentIndex 2 and
            // slotCount 3, the sum 4 becomes slot 1.
            if (slot >= this.slotCount) {
                slot -= this.slotCount;
            }

            // A slot counts only when its first byte is 1, and then the int at offset 5 becomes
            // selectedPlayerId. Otherwise it stays at the 0 set just above.
            if (this.slotData[slot][0] == 1) {
                this.selectedPlayerId = GameUtil.readInt(this.slotData[slot], 5);
            }
        }

        // menuActions[0] holds the item count and the actions start at index 1, so the selected
        // cursor row is read one place further on.
        byte action = this.menuActions[this.cursorIndex + 1];
        this.menuOpen = false;
        switch (action) {
            case 1: {
                NameInputForm textInput = new NameInputForm("请输入聊天内容", 20, 0, "", this, this.gameCanvas);
                this.display.setCurrent(textInput);
                return 1;
            }
            case 2:
                GameUtil.replyWaitFrames = 1;
                this.cursorIndex = 0;
                // The int is written at offset 2, and the length passed is 6, which covers bytes 0
                // to 5 of the buffer.
                GameUtil.writeIntBackward(this.selectedPlayerId, buffer, 2);
                return this.sendPacket(buffer, (byte) 17, 2, 6);

            case 3:
                this.subState = 2;
                for (int i = 0; i < 5; i++) {
                    this.inputFields[i] = "";
                }

                this.focusIndex = 1;
                this.activeRow = 0;
                this.activeRowCount = 5;
                return 1;
            case 13:
                this.cursorIndex = 0;
                if (this.slotData[mySeat][1] == 2) {
                    return 1;
                }

                return this.sendRequest((byte) 11, 5);
            case 15:
                return this.handleKey(-5);
            case 16:
                this.sendRequest((byte) 17, 21);
                this.display.setCurrent(this.shoutForm);
                return 1;
            case 17:
                if (screenId == 20) {
                    return GameUtil.addSlot(102, "您确实要删除此贴吗？", null);
                }

                if (screenId == 21) {
                    if (this.itemCount <= 0) {
                        return 0;
                    }

                    if (this.selectedTab == 0) {
                        return GameUtil.addSlot(102, "您确实要删除此信息吗？", null);
                    }

                    if (this.selectedTab == 1 && this.subState == 0) {
                        return GameUtil.addSlot(102, "您确实要删除此好友吗？", null);
                    }
                }

                return 1;
            case 19:
                // selectedListRow indexes both mailSenderIds and listUserIds, and each holds 8 entries.
                this.inputFields[0] = this.mailSenderIds[this.selectedListRow] + "";
                this.inputFields[1] = "";
                this.focusIndex = 2;
                this.activeRow = 1;
                this.activeRowCount = 2;
                this.subState = 3;
                return 3;
            case 20:
                this.focusIndex = 1;
                this.inputFields[0] = "";
                this.inputFields[1] = "";
                // activeRow and activeRowCount are saved into savedIndex and savedRowCount before they are
                // reset for the two-field input.
                this.savedIndex = this.activeRow;
                this.savedRowCount = this.activeRowCount;
                this.activeRow = 0;
                this.activeRowCount = 2;
                this.subState = 3;
                return 3;
            case 21:
                this.focusIndex = 1;
                this.inputFields[0] = "";
                // Case 21 saves the same pair into savedReplyRow and savedReplyRowCount, as case 26 does before
                // sending.
                this.savedReplyRow = this.activeRow;
                this.savedReplyRowCount = this.activeRowCount;
                this.activeRow = 0;
                this.activeRowCount = 1;
                this.subState = 4;
                return 4;
            case 22:
                this.cursorIndex = 0;

                GameUtil.writeIntBackward(this.selectedPlayerId, buffer, 2);
                return this.sendPacket(buffer, (byte) 16, 11, 6);

            case 23:
                if (this.rankingCount != 0) {
                    this.setState((byte) 27);
                    lastState = 16;
                    return 16;
                }

                return this.sendRequest((byte) 17, 18);

            case 24:
                // A zero selectedPlayerId is shown as an empty field rather than "0".
                this.inputFields[0] = this.selectedPlayerId == 0 ? "" : this.selectedPlayerId + "";
                this.inputFields[1] = "";
                this.focusIndex = 2;
                this.activeRow = 1;
                this.activeRowCount = 2;
                // On screen 20 only, sub-state 5 moves to 6. Everywhere else the two-field input
                // opens as sub-state 3.
                if (this.subState == 5 && screenId == 20) {
                    this.subState = 6;
                    return 6;
                } else {
                    this.subState = 3;
                    return 3;
                }

            case 25:
                return this.reloadPage(0);
            case 26:
                this.savedReplyRow = this.activeRow;
                this.savedReplyRowCount = this.activeRowCount;
                // anchorRow selects one of the 10 entries of replyAuthorIds. Its int goes at offset
                // 2, inside the 6-byte length.
                GameUtil.writeIntBackward(this.replyAuthorIds[this.anchorRow], buffer, 2);
                return this.sendPacket(buffer, (byte) 16, 22, 6);
            case 27:
                this.phoneFormOrigin = 1;
                this.setState((byte) 24);
                this.focusIndex = 1;
                this.inputFields[0] = "";
                lastState = 16;
                this.listTop = 0;
                this.subState = 1;
                return 1;

            case 28:
                this.setState((byte) 24);
                lastState = 16;
                this.listTop = 0;
                this.listMax = 7;
                this.subState = 2;
                return 2;
            case 29:
                this.listTop = 0;
                this.listMax = 0;
                this.cursorRow = 0;
                lastState = 16;
                screenId = 25;
                return 25;
            case 30:
                return this.sendRequest((byte) 16, 44);
            case 31:
                this.menuOpen = false;
                this.display.setCurrent(this.phoneNumberForm);
                return 1;
            case 32:
                return GameUtil.addSlot(108, "您确实要清空所有消息吗？", null);
            case 33:
                this.selectedTab = 1;
                this.focusIndex = 1;
                this.subState = 2;
                this.inputFields[1] = "";
                screenId = 22;
                this.inputFields[0] = this.listUserIds[this.selectedListRow] + "";
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Only action 119, which releases and reloads the images, and action 201 are handled. Any
     * other id returns 0.
     */
    public final int handleCancelAction(short actionId) {
        byte i;
        if (actionId == 119) {
            ServerConnection.reconnectStage = 2;
            // suspended is raised before any image is dropped, so the paint methods return early
            // instead of drawing null images. It is lowered only after loadBaseImages, so an
            // exception in that call would leave painting off.
            suspended = true;
            this.bannerImage = null;
            this.barImage = null;
            this.digitImage = null;
            this.flashImage = null;
            this.bgImage = null;
            this.frameImage = null;
            this.titleImage = null;
            controlImage = null;
            digitKeypadImage = null;
            this.signUpHeading = null;
            this.entrantPanel = null;
            this.signUpBackground = null;
            this.cursorImage = null;
            this.helpImage = null;
            background = null;
            this.softKeyBackImage = null;

            // The loop index is a byte. That is enough because the largest array here,
            // softKeyImages, has 34 entries.
            for (i = 0; i < this.bubbleImages.length; i++) {
                this.bubbleImages[i] = null;
            }

            for (i = 0; i < this.narrowFrameStrips.length; i++) {
                this.narrowFrameStrips[i] = null;
            }

            for (i = 0; i < iconImages.length; i++) {
                iconImages[i] = null;
            }

            for (i = 0; i < this.coinImages.length; i++) {
                this.coinImages[i] = null;
            }

            for (i = 0; i < largeIcons.length; i++) {
                largeIcons[i] = null;
            }

            for (i = 0; i < this.mainMenuImages.length; i++) {
                this.mainMenuImages[i] = null;
            }

            for (i = 0; i < keyHighlightImages.length; i++) {
                keyHighlightImages[i] = null;
            }

            for (i = 0; i < this.softKeyImages.length; i++) {
                this.softKeyImages[i] = null;
            }

            for (i = 0; i < this.buttonImages.length; i++) {
                this.buttonImages[i] = null;
            }

            for (i = 0; i < frameStrips.length; i++) {
                frameStrips[i] = null;
            }

            for (i = 0; i < this.arrowImages.length; i++) {
                this.arrowImages[i] = null;
            }

            for (i = 0; i < this.navigationImages.length; i++) {
                this.navigationImages[i] = null;
            }

            for (i = 0; i < this.cornerImages.length; i++) {
                this.cornerImages[i] = null;
            }

            for (i = 0; i < this.progressBarImages.length; i++) {
                this.progressBarImages[i] = null;
            }

            for (i = 0; i < smallIcons.length; i++) {
                smallIcons[i] = null;
            }

            // The base images are reloaded before suspended is cleared, so the next paint finds them
            // present.
            this.loadBaseImages();
            this.setSoftKeys(4, 5, 0, 0, 0, 0);
            this.cursorPos = 0;
            this.listMode = 0;
            this.animationFrame = 0;
            this.recoverMode = 0;
            this.recoverStep = 0;
            this.attemptCount = 0;

            SoundPlayer.stopPlayback();
            this.cursorIndex = 0;
            // The login fields are refilled with the stored account and password before the screen
            // switches to state 12.
            this.inputFields[0] = this.accountName;
            this.inputFields[1] = this.accountPassword;
            this.setState((byte) 12);
            this.focusIndex = 1;
            suspended = false;
            return 1;
        } else if (actionId == 201) {
            this.connectMode = 1;
            return this.sendAccountRequest((byte) 2);
        } else {
            return 0;
        }
    }

    public final int handleAction(short actionId) {
        // All the strings written for action 103 must fit in these 200 bytes.
        byte[] buffer = new byte[0xC8];
        // Action 100 does not return, so it runs on through the other checks and ends with the
        // final return of 1.
        if (actionId == 100) {
            ((MIDlet) this.gameCanvas.midlet).notifyDestroyed();
        }

        if (actionId == 101) {
            this.setState((byte) 22);
            this.iconIndex = 7;
        }

        if (actionId == 102) {
            if (screenId == 20) {
                this.sendRequest((byte) 17, 123);
            }

            if (screenId == 21) {
                if (this.itemCount <= 0) {
                    return 0;
                }

                if (this.selectedTab == 0) {
                    return this.sendRequest((byte) 16, 34);
                }

                if (this.selectedTab == 1) {
                    return this.sendRequest((byte) 16, 12);
                }
            }
        }

        if (actionId == 103) {
            // The flag is 0 when selectedListRow - firstCardRow is a multiple of 3, and 1
            // otherwise. Adding 3 keeps the left operand non-negative for differences down to -3.
            // With selectedListRow 4 and firstCardRow 1, (4 + 3 - 1) % 3 is 0, so the flag is 0.
            buffer[2] = (byte) ((this.selectedListRow + 3 - this.firstCardRow) % 3 == 0 ? 0 : 1);
            // selectedListRow - firstCardRow must be a valid index into rechargeInfo[2]. Each
            // writeUtf returns the next free offset, so the last offset is the packet length.
            int offset = GameUtil.writeUtf(GameHelpText.rechargeInfo[2][this.selectedListRow - this.firstCardRow], buffer, 3);
            offset = GameUtil.writeUtf(this.inputFields[0], buffer, offset);
            offset = GameUtil.writeUtf(this.inputFields[1], buffer, offset);
            offset = GameUtil.writeUtf(this.gameCanvas.channelId, buffer, offset);
            return this.sendPacket(buffer, (byte) 17, 25, offset);
        }

        if (actionId == 104) {
            return this.sendRequest((byte) 17, 3);
        }

        if (actionId == 105) {
            return this.sendRequest((byte) 11, 2);
        }

        if (actionId == 106) {
            return this.sendRequest((byte) 11, 2);
        }

        if (actionId == 107) {
            GameUtil.writeIntBackward(GameUtil.parseScore(this.inputFields[0]), buffer, 2);
            // Integer.parseInt throws NumberFormatException if the second field is empty or not a
            // number.
            GameUtil.writeIntBackward(Integer.parseInt(this.inputFields[1]), buffer, 6);
            return this.sendPacket(buffer, (byte) 16, 49, 10);
        }

        if (actionId == 108) {
            return this.sendRequest((byte) 16, 47);
        }

        if (actionId == 110) {
            return this.setState((byte) 106);
        }

        // Action 119 only resets the reconnect stage here and then falls through to the final
        // return of 1.
        if (actionId == 119) {
            ServerConnection.reconnectStage = 0;
        }

        if (actionId == 120) {
            return GameView.openUrl(this.noticeUrl);
        }

        if (actionId == 200) {
            return this.sendAccountRequest((byte) 3);
        }

        return actionId == 201 ? this.sendAccountRequest((byte) 2) : 1;
    }

    private int reloadPage(int whichPage) {
        // The page is sent as -1 unless whichPage is 0.
        short page = -1;
        byte[] packetBuffer = new byte[50];

        if (screenId == 21) {
            this.subState = 0;
            return this.sendRequest((byte) 16, this.selectedTab == 0 ? 32 : 13);
        } else {
            if (screenId == 20 && this.subState == 1) {
                if (whichPage == 0) {
                    page = this.postPageIndex;
                }

                // This packet is a short at offset 2 and a short at offset 4, for a length of 6.
                GameUtil.writeShort(this.currentBoardId, packetBuffer, 2);
                GameUtil.writeShort(page, packetBuffer, 4);
                return this.sendPacket(packetBuffer, (byte) 17, 114, 6);
            }

            if (screenId == 20 && this.subState == 2) {
                if (whichPage == 0) {
                    page = this.replyPageIndex;
                }

                // This packet is an int at offset 2 and a short at offset 6, for a length of 8.
                GameUtil.writeIntBackward(this.currentPostId, packetBuffer, 2);
                GameUtil.writeShort(page, packetBuffer, 6);
                return this.sendPacket(packetBuffer, (byte) 17, 115, 8);
            }

            return 1;
        }
    }

    private int paintAuthScreen() {
        if (suspended) {
            return 0;
        } else {
            drawFrame(0, 0, screenWidth, screenHeight);
            GameUtil.drawOutlinedString(graphics, "手机认证（免费）", screenWidth / 2 - font.stringWidth("手机认证（免费）") / 2, 50, 0xff0000, 0xffff00, 0);
            graphics.setColor(0xffff00);
            graphics.drawString("1.认证成功送3000金币", 30, 90, 0);
            graphics.drawString("2.升级到高级帐号", 30, 110, 0);
            graphics.drawString("3.可拨打IP长途电话", 30, 130, 0);
            graphics.drawString("4.允许发帖、回贴", 30, 150, 0);
            // The notice is wrapped again on every paint. Its lines start at y = 210 and are
            // spaced 20 apart.
            this.authNoticeLines = this.wrapText("将通过短信完成认证，如果认证失败，您可拨打客服电话再次认证：12300000000", 200);
            graphics.setColor(0xccff99);

            for (int line = 0; line < this.authNoticeLines.length; line++) {
                graphics.drawString(this.authNoticeLines[line], 30, 190 + line * 20 + 20, 0);
            }

            graphics.drawImage(this.softKeyImages[11], 5, 458, 0);
            graphics.drawImage(this.softKeyImages[12], screenWidth - 40, 458, 0);
            lastState = 106;
            return this.gameCanvas.render();
        }
    }

    private int handleScreen104Key(int keyCode) {
        if (this.recoverMode == 0) {
            if (keyCode == -2) {
                // The cursor moves only between rows 1 and 2, wrapping in both directions.
                this.cursorIndex = this.cursorIndex == 2 ? 1 : this.cursorIndex + 1;
            }

            if (keyCode == -1) {
                this.cursorIndex = this.cursorIndex == 1 ? 2 : this.cursorIndex - 1;
            }

            // Both -5 and -6 confirm the selected row.
            if ((keyCode == -5 || keyCode == -6) && this.cursorIndex == 1) {
                if (this.wrappedTextId != 5) {
                    String notice = "提示：找回密码过程中需发送1条普通短信验证您的身份（将产生0.1元费用）客服电话：";
                    notice = notice + ServerConnection.servicePhone;
                    this.wrapText(notice, 180, 5);
                }

                // Slot 200 is added whether or not the notice was laid out. Its confirmation,
                // action 200, sends request 3.
                return GameUtil.addSlot(200, null, null);
            }

            if ((keyCode == -5 || keyCode == -6) && this.cursorIndex == 2) {
                this.inputFields[0] = "";
                this.cursorIndex = 1;
                this.focusIndex = 1;
                this.recoverMode = 2;
                return 2;
            }

            if (keyCode == -7) {
                this.cursorIndex = 0;
                this.setState((byte) 10);
            }
        }

        // This switch also runs after the mode-0 branch above. It does nothing there because mode
        // 0 has no case.
        switch (this.recoverMode) {
            case 1:
                if (keyCode == -6 && this.canProceed) {
                    return this.sendAccountRequest((byte) 3);
                }

                if (keyCode == -7) {
                    this.cursorIndex = 0;
                    return this.setState((byte) 10);
                }
                break;
            case 2:
                // While a field has focus, a key consumed by editField stops here, so -6 and -7
                // reach the code below only when editField does not return 1.
                if (this.focusIndex != 0 && this.editField(keyCode) == 1) {
                    return 1;
                }

                if (keyCode == -6) {
                    // first entry is the account, second the security answer
                    if (this.recoverStep == 0) {
                        this.accountName = this.inputFields[0];
                        this.inputFields[0] = "";
                        // Accounts shorter than six characters are rejected, and recoverStep stays
                        // at 0.
                        if (this.accountName.length() < 6) {
                            return GameUtil.addSlot(1, "账号不足六位", null);
                        }

                        this.recoverStep = 1;
                        return 1;
                    }

                    this.securityAnswer = this.inputFields[0];
                    this.inputFields[0] = "";
                    if (this.securityAnswer.length() < 1) {
                        return GameUtil.addSlot(1, "请输入密保", null);
                    }

                    return this.sendRecoveryRequest((byte) 4);
                }

                if (keyCode == -7) {
                    this.cursorIndex = 0;
                    return this.setState((byte) 10);
                }
                break;
        }

        return 1;
    }


    /**
     * Only the first four slots are searched for an occupied one whose int at offset 5 matches.
     * The method returns -1 if none matches.
     */
    private byte findSlot(int playerId) {
        for (byte slot = 0; slot < 4; slot++) {
            if (this.slotData[slot][0] == 1 && playerId == GameUtil.readInt(this.slotData[slot], 5)) {
                return slot;
            }
        }

        return -1;
    }


    private int paintServiceScreen() {
        if (suspended)
            return 0;
        // Flipping cursorOffset between 0 and 1 on every paint shifts the cursor by one pixel,
        // which makes it jitter.
        this.cursorOffset = (byte) (1 - this.cursorOffset);
        graphics.drawImage(background, 0, 0, 0);
        graphics.drawImage(this.cornerImages[0], 1, 1, 0);
        graphics.drawImage(this.cornerImages[1], screenWidth - 1, 1, this.topRightAnchor);
        graphics.drawImage(this.helpImage, this.centerX, 20, this.anchor);
        if (this.listMode == 0) {
            graphics.setColor(11925874);
            GameUtil.drawOutlinedString(graphics, "客服电话：" + ServerConnection.servicePhone, this.centerX, 95, 16776960, 4599808, this.textAnchor);
            // Eleven rows are drawn from listTop, so helpMenuItems needs at least listTop + 11
            // entries. handleListKey clamps listTop to its length minus 11.
            for (int row = this.listTop; row < this.listTop + 11; row++) {
                GameUtil.drawOutlinedString(graphics, GameHelpText.helpMenuItems[row], 40, 97 + (row - this.listTop) * 28, 16776960, 4599808, 0);
            }
            graphics.drawImage(this.cursorImage, this.cursorOffset, 101 + (this.cursorRow - this.listTop) * 28, 0);

            this.drawScrollArrows(this.cursorRow > 0, this.cursorRow < GameHelpText.helpMenuItems.length - 1);
        } else {
            graphics.setColor(16750848);
            GameUtil.drawOutlinedString(graphics, GameHelpText.helpMenuItems[this.cursorRow], 40, 72, 16776960, 4599808, 0);
            graphics.setColor(16777215);
            if (this.wrappedTextId != 3) {
                this.wrapText(GameHelpText.helpTopicTexts[this.cursorRow], 300, 3);
            }
            // The detail view draws at most 11 wrapped lines starting at listMax, and never goes
            // past lineCount.
            for (int row = this.listMax; row < lineCount && row < this.listMax + 11; row++) {
                graphics.drawString(lines[row], 40, 95 + (row - this.listMax) * 28, 0);
            }
            if (lineCount > 11) {
                this.drawScrollArrows(this.listMax > 0, this.listMax < lineCount - 11);
            }
        }
        this.setSoftKeys(4, 5, 0, 0, 0, 0);

        this.drawHud();
        return this.gameCanvas.render();
    }

    private int handleScreen25Key(int keyCode) {
        if (this.listMode == 0) {
            if (keyCode == -1) {
                this.cursorRow = this.cursorRow == 0 ? 0 : (byte) (this.cursorRow - 1);
            }

            if (keyCode == -2) {
                this.cursorRow = this.cursorRow == GameHelpText.helpMenuItems.length - 1 ? this.cursorRow : (byte) (this.cursorRow + 1);
            }

            // The cursor is kept on the sixth visible row once it passes row 5, and the list is
            // then clamped at its end. With cursorRow 8, listTop is 3. With 14 items, listTop
            // never exceeds 3.
            this.listTop = this.cursorRow < 5 ? (byte) 0 : (byte) (this.cursorRow - 5);
            this.listTop = this.listTop > GameHelpText.helpMenuItems.length - 11 ? (byte) (GameHelpText.helpMenuItems.length - 11) : this.listTop;

            if (keyCode == -6 || keyCode == -5) {
                if (this.cursorRow == 0) {
                    // Row 0 opens a link instead of a detail view, so listMode stays 0.
                    GameView.openUrl("http://3g.portal.example/cmnet_1.jsp");
                } else {
                    String description = GameHelpText.helpTopicTexts[this.cursorRow];
                    this.wrapText(description, 300, 3);
                    this.listMax = 0;

                    SoundPlayer.playTrackThrottled(7);
                    this.listMode = 1;
                    return 1;
                }
            }

            if (keyCode == -7) {
                this.cursorRow = 0;
                if (lastState == 10) {
                    SoundPlayer.playTrackThrottled(0);
                } else {
                    SoundPlayer.playTrackThrottled(7);
                }

                // Back restores the screen recorded in lastState. The music played depends on
                // whether that state is 10.
                return this.setState(lastState);
            }
        } else {
            if (keyCode == -1 || keyCode == -2) {
                if (lineCount > 11) {
                    if (keyCode == -1) {
                        this.listMax = this.listMax > 0 ? (byte) (this.listMax - 1) : (byte) 0;
                    }

                    if (keyCode == -2) {
                        // listMax stops at lineCount - 11, so the last window ends exactly on the
                        // last line.
                        this.listMax = this.listMax < lineCount - 11 ? (byte) (this.listMax + 1) : this.listMax;
                    }
                    SoundPlayer.playTrackThrottled(5);
                }
                return 1;
            }

            // Any key other than up or down leaves the detail view and returns 0.
            this.listMode = 0;
            return 0;
        }

        return 1;
    }



    public static volatile byte viewMode = 0;

    // ===== 报名协议处理 =====
    // 只处理 11 号包：2 离座，4/5 更新座位状态，6 写入座位信息；4 号包后可能紧跟下一个 11 号包。
    private int handleSeatPacket(byte[] data, int start) {
        if (data[start] != 11) {
            return 0;
        }
        byte subType = data[start + 1];
        if (subType == 2) {
            byte seat = findSlot(GameUtil.readInt(data, start + 2));
            if (seat == -1) {
                return 1;
            }
            slotData[seat][0] = 0;
            return setState((byte) 18);
        }
        if (subType == 4) {
            byte seat = findSlot(GameUtil.readInt(data, start + 2));
            if (seat == -1) {
                return 1;
            }
            slotData[seat][1] = 0;
            // A sub-type 4 packet is 9 bytes long; if another 11 packet starts right after it, it
            // is handled by recursion on the same buffer. Checking start + 10 makes sure its
            // sub-type byte exists too.
            if (data.length > start + 10 && data[start + 9] == 11) {
                return handleSeatPacket(data, start + 9);
            }
        }
        if (subType == 5) {
            byte seat = findSlot(GameUtil.readInt(data, start + 2));
            if (seat == -1) {
                return 1;
            }
            slotData[seat][1] = 2;
        }
        if (subType == 6) {
            // Phase mode 1 carries 10 score bytes per seat, any other phase 5; these fill
            // slotData[seat][9..], so 10 bytes reach index 18, just below the name length at 19.
            int scoreCount = phaseMode == 1 ? 10 : 5;
            // Bytes up to start + 7 (the name length) must exist before that length is read.
            if (data.length < start + 8) {
                return 0;
            }
            byte nameLength = data[start + 7];
            // The name is copied from index 20, so it may not exceed the row length minus 20 (50 -
            // 20 = 30 bytes). The total length check covers header, name, the two seat bytes and
            // the scores.
            if (nameLength < 0 || nameLength > slotData[0].length - 20
                    || data.length < start + nameLength + 10 + scoreCount) {
                return 0;
            }
            byte seatIndex = data[start + nameLength + 9];
            // The seat index comes from the packet, not from findSlot, and is bounds-checked
            // against the four rows before any write; an out-of-range seat drops the whole packet
            // with 0.
            if (seatIndex >= 0 && seatIndex < slotData.length) {
                slotData[seatIndex][0] = 1;
                slotData[seatIndex][1] = 1;
                slotData[seatIndex][4] = data[start + 6];
                for (int j = 0; j < 4; j++) {
                    // The four bytes at start + 2 are the same id that findSlot reads for
                    // sub-types 2, 4 and 5, so they are stored at indexes 5..8 for later lookup.
                    slotData[seatIndex][j + 5] = data[start + j + 2];
                }
                slotData[seatIndex][19] = data[start + 7];
                for (int j = 0; j < nameLength; j++) {
                    slotData[seatIndex][j + 20] = data[start + j + 8];
                }
                slotData[seatIndex][2] = data[start + nameLength + 8];
                slotData[seatIndex][3] = data[start + nameLength + 9];
                for (int j = 0; j < scoreCount; j++) {
                    slotData[seatIndex][j + 9] = data[start + nameLength + 10 + j];
                }
                // The decoded name is kept in seatNames so drawing does not decode the raw bytes
                // each frame.
                seatNames[seatIndex] = ServerConnection.decodeUtf(slotData[seatIndex], 20, nameLength);
                return 1;
            }
            return 0;
        }
        return 1;
    }

    // ===== 报名界面 =====
    private int drawSignUp() {
        // Sized for a 4-byte sign-up request: type 11, sub-type 6, then the two-byte match id.
        byte[] packet = new byte[20];
        if (suspended) {
            return 0;
        }
        // Once ready is set the screen resets its own flags and switches the view to 96 instead of
        // drawing.
        if (ready) {
            signUpStatus = 0;
            menuOpen = false;
            ready = false;
            viewMode = 96;
            return 96;
        }
        // Over a hand (13/56 from the hand's menu) the extra images were released; they load again.
        loadExtraImages();
        graphics.setColor(21113);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // 13 columns by 6 rows of 32-pixel tiles (x up to 416, y 320..511) cover the full
        // 360-pixel width below y = 320.
        for (int i = 0; i < 13; i++) {
            for (int j = 10; j < 16; j++) {
                graphics.drawImage(tileImage, (i << 5), (j << 5), 0);
            }
        }
        graphics.drawImage(signUpBackground, 0, 0, 0);
        graphics.drawImage(signUpHeading, centerX, 80, anchor);
        graphics.drawImage(entrantPanel, centerX, 150, anchor);
        GameUtil.drawNumber(graphics, 3, entrantCount, (centerX + 30), 170, 1);
        graphics.setColor(6710886);
        graphics.drawRect(50, 260, 260, 40);
        graphics.setColor(0);
        graphics.fillRect(51, 261, 258, 38);
        // The shown value is round times price times 0.7 in integer math, e.g. round 3, price 100
        // gives 3 * 100 * 7 / 10 = 210.
        GameUtil.drawNumber(graphics, 5, entrantCount * prices[cursorRow] * 7 / 10, centerX, 60, 1);
        if (signUpStatus == 0) {
            setSoftKeys(12, 7, 0, 0, 0, 0);
            // For 5000 ms after the last request the fee is shown; once that passes, this frame
            // sends instead of drawing, so the request repeats about every 5 seconds while
            // signUpStatus stays 0.
            if (ServerConnection.currentTime <= (lastActionTime + 5000L)) {
                graphics.setColor(16238442);
                graphics.drawString("\u62a5\u540d\u8d39\u7528:", 80, 266, 0);
                graphics.drawImage(smallIcons[0], ((80 + (font.stringWidth("\u62a5\u540d\u8d39\u7528:"))) + 10), 272, 0);
                GameUtil.drawNumber(graphics, 4, prices[cursorRow], (110 + (font.stringWidth("\u62a5\u540d\u8d39\u7528:"))), 272, 2);
            } else {
                // 每 5 秒重发一次报名请求
                lastActionTime = ServerConnection.currentTime;
                GameUtil.writeShort(listedMatchIds[cursorRow], packet, 2);
                packet[0] = 11;
                packet[1] = 6;
                return ServerConnection.sendPacket(packet, 4);
            }
            graphics.setColor(13421568);
            graphics.drawString("\u6ee112\u4eba\u5f00\u8d5b\uff0c\u4e2d\u9014\u53ef\u52a0\u5165!", centerX, 250, textAnchor);
        }
        if (signUpStatus == 1) {
            setSoftKeys(12, 0, 0, 0, 0, 0);
            graphics.setColor(13421568);
            graphics.drawString("\u7b49\u5f85\u7cfb\u7edf\u5206\u914d\u5ea7\u4f4d", centerX, 250, textAnchor);
            graphics.setColor(16238442);
            graphics.drawString("\u62a5\u540d\u6210\u529f!", centerX, 266, 17);
        }
        if (signUpStatus == 2) {
            setSoftKeys(12, 23, 0, 0, 0, 0);
            graphics.setColor(13421568);
            graphics.drawString("\u7b49\u5f85\u7cfb\u7edf\u91cd\u65b0\u5206\u914d\u5ea7\u4f4d", centerX, 266, 17);
        }
        if (signUpStatus == 3) {
            setSoftKeys(12, 23, 0, 0, 0, 0);
            graphics.setColor(13421568);
            graphics.drawString("\u7ade\u8d5b\u5df2\u7ecf\u7ed3\u675f,\u7b49\u5f85\u6d3e\u5956", centerX, 266, 17);
        }
        drawHud();
        return gameCanvas.render();
    }

    // ===== 本地界面与字体工具 =====
    // 按宽度和换行符拆分文本；textId 大于 99 时写入 marqueeLines，否则写入 lines。
    private void wrapText(String text, int maxWidth, int textId) {

        int startIdx = 0;
        int cutIndex = 0;
        int lineWidth = 0;
        Vector lineList = new Vector(90);
        if (text == null) {
            return;
        }
        // The loop starts at index 1, so the first character's width is never counted.
        for (int i = 1; i < text.length(); i++) {
            lineWidth += font.charWidth(text.charAt(i));
            if (lineWidth >= maxWidth || text.charAt(i) == '\n') {
                lineList.addElement(new String(text.substring(startIdx, cutIndex = i)));
                startIdx = i;
                startIdx = text.charAt(i) == '\n' ? ++startIdx : startIdx;
                lineWidth = 0;
            }
        }
        // cutIndex holds the last cut; any text after it, minus a leading newline, becomes the
        // final line. With no cut at all the whole string is one line.
        if (cutIndex < text.length()) {
            cutIndex = text.charAt(cutIndex) == '\n' ? ++cutIndex : cutIndex;
            lineList.addElement(new String(text.substring(cutIndex, text.length())));
        }
        if (textId > 99) {
            // The marquee always gets exactly 10 entries, extra lines are dropped and missing
            // ones become empty strings.
            for (int i = 0; i < 10; i++) {
                if (i < lineList.size()) {
                    marqueeLines[i] = (String) lineList.elementAt(i);
                } else {
                    marqueeLines[i] = "";
                }
            }
        } else {
            int i = 0;
            // At most 20 lines fit in lines; lineCount records how many were written, and older
            // entries past that are left in place.
            for (i = 0; i < lineList.size() && i < 20; i = i + 1) {
                lines[i] = (String) lineList.elementAt(i);
            }
            lineCount = (byte) i;
            wrappedTextId = textId;
        }
    }

    private int paintRankings() {
        if (suspended) {
            return 0;
        }
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(background, 0, 0, 0);
        graphics.drawImage(cornerImages[0], 1, 1, 0);
        graphics.drawImage(cornerImages[1], (screenWidth - 1), 1, topRightAnchor);
        if (subState == 0) {
            setSoftKeys(4, 5, 0, 0, 0, 0);
            graphics.drawImage(listTitleImage, centerX, 35, 17);
            graphics.setColor(0);
            // Rows are 30 pixels apart from y = 110; the black bar marks the row at
            // selectedListRow.
            graphics.fillRect(0, (110 + (selectedListRow * 30) - 1), screenWidth, 28);
            graphics.drawImage(cursorImage, (35 + (cursorOffset << 1)), (110 + (selectedListRow * 30) + 3), 0);
            graphics.setColor(13421568);
            for (int i = 0; i < rankingCount; i++) {
                GameUtil.drawOutlinedString(graphics, rankingTitles[i], 80, (110 + (i * 30)), 16776960, 4599808, 0);
            }
        }
        if (subState == 1) {
            setSoftKeys(4, 22, 24, 15, 0, 0);
            graphics.setClip(50, 0, screenWidth, 64);
            drawFrame(80, 5, 200, 95);
            graphics.drawImage(GameUtil.headImages[GameUtil.myHeadIndex], (centerX - 52), 9, 17);
            graphics.setColor(16737792);
            GameUtil.drawOutlinedString(graphics, GameUtil.myNickname, (centerX - 15), 15, 16776960, 4599808, topLeftAnchor);
            GameUtil.drawNumber(graphics, 4, rankedPlayerValues[0], (centerX + 30), 65, 1);
            graphics.setColor(0);
            // Only four 85-pixel rows are visible, so the highlight stays on the last row once the
            // index passes 3 and the list scrolls instead.
            short highlightRow = selectedListRow > 3 ? (short) 3 : selectedListRow;
            graphics.fillRect(0, (105 + (highlightRow * 85) - 1), screenWidth, 85);
            graphics.drawImage(cursorImage, (3 + (cursorOffset << 1)), (105 + (highlightRow * 85) + 28), 0);
            // Entry 0 of the rankedPlayer arrays is the header shown above, so list item n is stored at
            // index n + 1. For index 5 the first visible item is 2, giving stored indexes 3..6.
            int startIdx = selectedListRow > 3 ? selectedListRow - 4 + 1 : 0;
            graphics.setColor(16777215);
            for (int i = 0; i < 4 && i + startIdx < rankedPlayerCount; i++) {
                int j = i + 1 + startIdx;
                byte sex = rankedPlayerHeadIds[j];
                GameUtil.drawNumber(graphics, 5, rankedPlayerNumbers[j], 60, (105 + (i * 85) + 26), 1);
                graphics.drawImage(GameUtil.headImages[sex], 85, (105 + (i * 85)), 0);
                GameUtil.drawOutlinedString(graphics, ((new StringBuffer(String.valueOf(rankedPlayerNames[j]))).append("(").append(rankedPlayerIds[j]).append(")").toString()), 160, (105 + (i * 85)), 16776960, 4599808, 0);
                GameUtil.drawNumber(graphics, 4, rankedPlayerValues[j], 160, (105 + (i * 85) + 55), 2);
            }
            // The up arrow shows once the list has scrolled, the down arrow while items remain
            // below.
            drawScrollArrows(selectedListRow > 3, selectedListRow < rankedPlayerCount - 1);
        }
        if (subState == 2) {
            setSoftKeys(4, 22, 24, 0, 0, 0);
            // profileFields[1] must hold a number that is a valid index into headImages, or
            // parsing or drawing throws.
            int headIndex = Integer.parseInt(profileFields[1]);
            graphics.drawImage(GameUtil.headImages[headIndex], centerX, 50, 3);
            drawLevel((centerX - 20), 96, profileLevel);
            graphics.setColor(0);
            graphics.drawString("ID\u53f7\uff1a", 25, 120, 0);
            graphics.drawString("昵称：", 25, 150, 0);
            for (int i = 1; i < 8; i++) {
                graphics.drawString(GameHelpText.profileLabels[i], 25, (120 + ((i + 1) * 30)), 0);
            }
            int valueX = (25 + (font.stringWidth("内容：")));
            graphics.setColor(13434777);
            GameUtil.drawOutlinedString(graphics, (new StringBuffer()).append(currentId).toString(), valueX, 120, 16776960, 4599808, 0);
            GameUtil.drawOutlinedString(graphics, (new StringBuffer()).append(profileFields[0]).toString(), valueX, 150, 16776960, 4599808, 0);
            drawScrollingText(profileFields[5], valueX, 180, 250);
            for (int i = 0; i < 5; i++) {
                if (profileBadgeFlags[i] > 0) {
                    graphics.drawImage(badgeImages[i], (valueX + i * 20), 210, 0);
                }
            }
            for (int i = 2; i < 5; i++) {
                GameUtil.drawOutlinedString(graphics, ((new StringBuffer()).append(profileFields[i])).toString(), valueX, (120 + ((i + 2) * 30)), 16776960, 4599808, 0);
            }
            GameUtil.drawOutlinedString(graphics, ((new StringBuffer()).append(profileFields[8])).toString(), valueX, 330, 16776960, 4599808, 0);
            GameUtil.drawOutlinedString(graphics, ((new StringBuffer()).append(profileFields[7])).toString(), valueX, 360, 16776960, 4599808, 0);
        }
        if (subState == 3) {
            setSoftKeys(4, 5, 0, 0, 0, 0);
            byte sex = rankedPlayerHeadIds[selectedListRow + 1];
            graphics.drawImage(GameUtil.headImages[sex], centerX, 50, 3);
            drawLevel((centerX - 20), 96, profileLevel);
            graphics.setColor(0);
            // Fields are two 30-pixel rows apart, so the highlight moves by 60 pixels per field.
            graphics.fillRect(0, (120 + (activeRow * 30 << 1) - 2), screenWidth, 30);
            graphics.drawImage(cursorImage, (4 - (cursorOffset << 1)), (120 + (activeRow * 30 << 1) + 5), 0);
            graphics.setColor(16750848);
            GameUtil.drawOutlinedString(graphics, "\u6536\u4ef6\u4eba\uff1a", 40, 120, 16776960, 4599808, 0);
            GameUtil.drawOutlinedString(graphics, "\u5185    \u5bb9\uff1a", 40, 150, 16776960, 4599808, 0);
            drawInputField(1, (40 + (font.stringWidth("\u6536\u4ef6\u4eba\uff1a"))), 120, 8, 110, 11);
            drawInputField(2, 40, 180, 70, 280, 17);
        }
        drawHud();
        return gameCanvas.render();
    }

    // ===== 列表与发信界面按键 =====
    private int handleScreen27Key(final int key) {

        byte[] packet = new byte[300];
        // While a field has focus, keys the field consumes stop here; keys it returns 0 for fall
        // through to the menu logic.
        if (focusIndex != 0 && editField(key) == 1) {
            return 1;
        }
        // Key -7 steps back one level: compose and profile views return to the list, the list
        // returns to the menu, and the menu leaves the screen, dropping the avatar image.
        if (key == -7) {
            activeRowCount = 0;
            focusIndex = 0;
            if (subState > 1) {
                subState = 1;
                return 1;
            }
            if (subState == 0) {
                listTitleImage = null;
                return setState(lastState);
            }
            selectedListRow = savedIndex;
            subState = 0;
            return 0;
        }
        if ((key == -6) || (key == -5)) {
            if (subState == 0) {
                // Only a valid menu index sends a request, using the ranking id of that row.
                if (selectedListRow >= 0 && selectedListRow < rankingCount) {
                    savedIndex = selectedListRow;
                    GameUtil.writeShort(rankingIds[selectedListRow], packet, 2);
                    return sendPacket(packet, (byte) 17, 19, 4);
                }
                return 0;
            }
            if (subState == 1) {
                // Stored index is selectedListRow + 1 because entry 0 is the header.
                GameUtil.writeIntBackward(rankedPlayerIds[selectedListRow + 1], packet, 2);
                return sendPacket(packet, (byte) 16, 22, 6);
            }
            if (subState == 2) {
                // Composing starts with the recipient id taken from selectedPlayerId, set when the list
                // cursor moved, and an empty body with focus on the body field.
                inputFields[0] = (new StringBuffer()).append(selectedPlayerId).toString();
                inputFields[1] = "";
                focusIndex = 2;
                activeRow = 1;
                activeRowCount = 2;
                subState = 3;
                return 3;
            }
            if (subState == 3) {
                // The recipient id must have at least 6 digits and the body must not be empty
                // before anything is sent.
                if (inputFields[0].length() < 6) {
                    return GameUtil.addSlot(1, "ID号不能少于6位!", null);
                }
                if ("".equals(inputFields[1])) {
                    return GameUtil.addSlot(1, "内容不能为空!", null);
                }
                int recipientId = GameUtil.parseScore(inputFields[0]);
                GameUtil.writeIntBackward(recipientId, packet, 2);
                // The body is written from offset 6, after the 4-byte id, and writeUtf's result is
                // passed as the packet length.
                return sendPacket(packet, (byte) 16, 31, GameUtil.writeUtf(inputFields[1], packet, 6));
            }
        }

        if (subState > 1) {
            return 1;
        }
        short rowCount = subState == 0 ? rankingCount : rankedPlayerCount;
        if (key == -2) {
            // The cast through byte limits the index to the byte range even though it is stored as
            // a short.
            selectedListRow = selectedListRow < rowCount - 1 ? (short) (byte) (selectedListRow + 1) : selectedListRow;
        }
        if (key == -1) {
            selectedListRow = selectedListRow > 0 ? (short) (byte) (selectedListRow - 1) : (short) 0;
        }
        if (subState == 1) {
            // Keeps the highlighted list entry's id for use as the recipient when composing.
            selectedPlayerId = rankedPlayerIds[(selectedListRow + 1)];
        }
        return 1;
    }

    private int drawGrid() {
        int cellY = 0;
        int cellX = 0;
        if (suspended) {
            return 0;
        }
        setSoftKeys(12, 16, 23, 28, 27, 29);
        drawPlayerPanel();
        int cursorGridColumn = cursorPos % 3;
        int cursorGridRow = cursorPos / 3;
        graphics.setColor(65280);
        for (int i = 0; i < 9; i++) {
            cellX = (40 + (i % 3) * 110);
            cellY = (190 + (i / 3) * 86);
            graphics.drawImage(edgeImages[0], cellX, cellY, 0);
            graphics.drawImage(edgeImages[1], ((cursorGridColumn * 110) + 40), (190 + (cursorGridRow * 86)), 0);
        }
        for (int i = 0; i < 9; i++) {
            cellX = (40 + (i % 3) * 110);
            cellY = (190 + (i / 3) * 86);
            graphics.drawImage(cellTopImages[i], (cellX + 1), (cellY + 5), 0);
            graphics.drawImage(cellBottomImages[i], (cellX + 1), (cellY + 60), 0);
        }
        // Flips between 0 and 1 each frame.
        animationFrame = animationFrame > 0 ? 0 : 1;
        drawHud();
        return gameCanvas.render();
    }

    // ===== 列表菜单输入 =====
    private int moveListIndex(int key) {
        if ((key != -2) && (key != -1)) {
            return 0;
        }
        if (key == -2) {
            // Down stops at listMax, up stops at 0; neither wraps.
            listTop = listMax > listTop ? ++listTop : listMax;
        }
        if (key == -1) {
            listTop = listTop > 0 ? --listTop : 0;
        }
        return 1;
    }

    /**
     * Unlike the list index, the row cursor wraps around both ends; with no rows it does
     * nothing.
     */
    private int moveRowCursor(int key) {
        if (activeRowCount == 0) {
            return 0;
        }
        if ((key != -2) && (key != -1)) {
            return 0;
        }
        if (key == -2) {
            activeRow = activeRow == activeRowCount - 1 ? 0 : ++activeRow;
        }
        if (key == -1) {
            activeRow = (short) (activeRow == 0 ? (activeRowCount - 1) : --activeRow);
        }
        // If a field is being edited, focus follows the cursor; moving onto a numeric field (type
        // below 2) sets the keypad countdown and shows the digit pad.
        if (focusIndex != 0) {
            focusIndex = (byte) (activeRow + 1);
            if (fieldTypes[focusIndex - 1] < 2) {
                keyPadCountdown = 5;
                digitPadShown = true;
            }
        }
        return 1;
    }

    // ===== 输入框触屏命中 =====
    private int touchInputFields(int pointerX, int pointerY) {
        int idx = 0;
        // Only the first formFieldCount fields are tested, with strict bounds, so a touch on a field's
        // edge misses it; the first match wins.
        for (idx = 0; idx < formFieldCount; idx++) {
            if (pointerX > fieldX[idx] && pointerX < (fieldX[idx] + fieldW[idx])
                    && pointerY > fieldY[idx] && pointerY < (fieldY[idx] + fieldH[idx])) {
                focusIndex = (byte) (idx + 1);
                if (fieldTypes[idx] < 2) {
                    keyPadCountdown = 5;
                    digitPadShown = true;
                }
                cursorBlink = 6;
                return 1;
            }
        }
        return 0;
    }

    // ===== 编辑字段输入 =====
    private int editField(int key) {
        if (focusIndex < 1) {
            return 0;
        }
        int fieldIndex = focusIndex - 1;
        // Type -1 marks a field that takes no input.
        if (fieldTypes[fieldIndex] == -1) {
            return 0;
        }
        // 类型大于 9 为文本字段，2 到 9 为选项字段，其余为数字字段。
        if (fieldTypes[fieldIndex] > 9) {
            if ((key == -6) || (key == -7)) {
                return 0;
            }
            if ((key == -2) || (key == -1)) {
                return 0;
            }
            if (fieldTypes[fieldIndex] == 10) {
                return switchMode(2);
            }
            dialogOpen = true;
            // Text fields other than type 10 open a separate input form limited to the field's
            // maximum length; dialogOpen marks that the form is showing.
            NameInputForm inputForm = new NameInputForm("请输入内容", fieldMaxLen[fieldIndex]
                    , 0, inputFields[fieldIndex], this, gameCanvas
            );
            display.setCurrent(inputForm);
            return 1;
        }
        if (fieldTypes[fieldIndex] > 1) {
            if ((key != -3) && (key != -4)) {
                return 0;
            }
            int optionSet = fieldTypes[fieldIndex] - 2;
            int optionCount = GameHelpText.demographicOptions[optionSet].length;
            int optionIndex = 0;
            for (int i = 0; i < GameHelpText.demographicOptions[optionSet].length; i++) {
                // Options are matched by reference, not equals, so only a string taken from the
                // same option table is found; any other value is treated as index 0.
                if (GameHelpText.demographicOptions[optionSet][i] == inputFields[fieldIndex]) {
                    optionIndex = i;
                    break;
                }
            }
            if (key == -3) {
                // Left and right move through the options and wrap at both ends.
                optionIndex = optionIndex == 0 ? optionCount - 1 : optionIndex - 1;
            }
            if (key == -4) {
                optionIndex = optionIndex == optionCount - 1 ? 0 : optionIndex + 1;
            }
            inputFields[fieldIndex] = GameHelpText.demographicOptions[optionSet][optionIndex];
            SoundPlayer.playTrackThrottled(5);
            return 1;
        }
        // Numeric fields accept digit keys 48 to 57 ('0' to '9') up to fieldMaxLen; keys -3 and -8
        // delete the last digit.
        int textLength = (inputFields[fieldIndex].equals("")) ? 0 : inputFields[fieldIndex].length();
        if ((key != -3) && (key != -8)) {
            if ((key >= 48) && (key <= 57)) {
                String digit = (new StringBuffer()).append((key - 48)).toString();
                if (textLength == 0) {
                    inputFields[fieldIndex] = digit;
                } else {
                    if (textLength >= fieldMaxLen[fieldIndex]) {
                        return 1;
                    }
                    // In type 0 fields a lone "0" is replaced, not extended, so the value never
                    // gets a leading zero.
                    if ((fieldTypes[fieldIndex] == 0) && (inputFields[fieldIndex].equals("0"))) {
                        inputFields[fieldIndex] = digit;
                    } else {
                        inputFields[fieldIndex] = (new StringBuffer(String.valueOf(inputFields[fieldIndex]))).append(digit).toString();
                    }
                }
                SoundPlayer.playTrackThrottled(5);
                return 1;
            }
            return 0;
        }
        if (textLength < 2) {
            inputFields[fieldIndex] = "";
        } else {
            inputFields[fieldIndex] = inputFields[fieldIndex].substring(0, textLength - 1);
        }
        SoundPlayer.playTrackThrottled(5);
        return 1;
    }




  private int handleScreen16Key(int key) {
    if (key == -7)
      return GameUtil.addSlot(100, "您确实要退出系统吗？", null);
    int cell = this.cursorPos;
    if (key == -3)
      cell--;

    if (key == -4)
      cell++;

    if (key == -1)
      cell -= 3;

    if (key == -2)
      cell += 3;

    // The move sound plays before the wrap check, so it also plays when a move wraps around the
    // grid.
    if (cell != this.cursorPos) {
      SoundPlayer.playTrackThrottled(5);
    }

    if (key == -5) {
      SoundPlayer.playTrackThrottled(7);

      // Cells 0..4 open state 24 with gameId 11..15; cell 0 gets 3 slots and the others 4.
      if (this.cursorPos < 5) {
        this.phoneFormOrigin = 2;
        this.gameId = ((byte) (11 + this.cursorPos));
        this.slotCount = (gameId == 11 ? (byte) 3 : (byte) 4);
        return setState((byte) 24);
      }

      // No return here, so after setting state 23 control falls through to the wrap-around code
      // below and cursorPos is rewritten.
      if (this.cursorPos == 5) {
        if (GameUtil.rank != 1) {
          sendRequest((byte) 16, 46);
        }
        if (wrappedTextId != 1) {
          wrapText("声明：\n1、普通玩家300金币兑换1分钟；VIP玩家200金币兑换1分钟。\n2、拨打本地号码、外地号码均收费一致。\n3、使用本服务不另收手机通话费。\n4、异地漫游状态下使用话霸将视为漫游接听，如通信运营商收取漫游费将与本服务无关。\n5、本服务按拨通时间开始计费。\n6、最终解释权归《大赢家》所有。", 300, 1);
        }
        setState((byte) 23);
      }

      if (this.cursorPos == 6) {
        setState((byte) 21);
        return sendRequest((byte) 16, 32);
      }

      if (this.cursorPos == 7) {
        return setState((byte) 122);
      }

      if (this.cursorPos == 8) {

        // The item list is only requested while boardCount is 0, so entering state 20 again reuses
        // the items already loaded.
        if (boardCount == 0)
          sendRequest((byte) 17, 62);
        return setState((byte) 20);
      }

    }

    // the 3x3 grid wraps around
    if (cell >= 9)
      cell -= 9;
    if (cell < 0) {
      cell += 9;
    }
    this.cursorPos = cell;
    return cell;
  }
    private int handleScreen12Key(int key) {
    // While a field has focus, editField gets the key first; a result of 1 means it used the key.
    if ((this.focusIndex != 0) &&
            (editField(key) == 1)) {
      return 1;
    }

    if (key == -1) {
      // The login screen has three rows (0 and 1 are the input fields, 2 is the extra action), and
      // up and down wrap between them.
      this.cursorPos = (this.cursorPos == 0 ? 2 : this.cursorPos - 1);
    }

    if (key == -2) {
      this.cursorPos = (this.cursorPos == 2 ? 0 : this.cursorPos + 1);
    }

    if ((key == -2) || (key == -1)) {
      SoundPlayer.playTrackThrottled(5);
    }

    // Rows 0 and 1 map to input fields 1 and 2; focus 0 means no field is being edited, so key
    // presses are not sent to editField.
    this.focusIndex = ((byte) (this.cursorPos < 2 ? this.cursorPos + 1 : 0));

    if (key == -7) {
      this.animationFrame = 0;
      SoundPlayer.playTrackThrottled(0);
      return setState((byte) 10);
    }

    // Fire or the left soft key on either input row submits the login with the current field
    // contents.
    if ((this.cursorPos < 2) &&
            ((key == -5) || (key == -6))) {
      this.accountName = this.inputFields[0];
      this.accountPassword = this.inputFields[1];

      if (this.accountName.length() < 1) {
        return GameUtil.addSlot(1, "请填写用户名!", null);
      }
      if (this.accountPassword.length() < 1) {
        return GameUtil.addSlot(1, "请填写用密码！", null);
      }

      SoundPlayer.playTrackThrottled(7);

      return sendLogin();
    }

    if ((this.cursorPos == 2) &&
            (key == -5)) {
      this.focusIndex = 1;
      this.animationFrame = 0;
      this.cursorIndex = 1;

      return setState((byte) 104);
    }

    return 1;
  }
    private static Font underlinedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);

      private int paintLoadingScreen() {
    int barY = screenHeight - 70;
    if (suspended) {
      return 0;
    }
    if (this.connectMode == 0) {
      // After idleTimeout (20000 ms) with no activity the wait ends in state 100; connectStatus 1
      // lets handleScreen100 retry the login, 3 marks a failure.
      if (ServerConnection.currentTime - lastActionTime > idleTimeout) {
        if (autoLogin != 0) {
          this.connectStatus = 1;
          return setState((byte) 100);
        }
        this.connectStatus = 3;
        return setState((byte) 100);
      }
    } else {
      if (ServerConnection.currentTime - lastActionTime > idleTimeout) {
        this.connectStatus = 3;
        return setState((byte) 100);
      }

      // In the other connect mode any status already set by the network ends the wait at once.
      if (connectStatus != 0) {
        return setState((byte) 100);
      }
    }

    // animationFrame cycles 0..19 as a frame counter; the clip width 10 + animationFrame * 12 grows from
    // 10 to 238 pixels, revealing the 24 bar segments one at a time.
    this.animationFrame += 1;
    if (this.animationFrame >= 20) {
      this.animationFrame = 0;
    }

    graphics.setColor(16777215);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    graphics.setColor(0);

    graphics.drawImage(background, 0, 0, 0);
    graphics.drawImage(progressBarImages[0], 50, barY, 0);
    graphics.drawImage(progressBarImages[1], 297, barY, 0);

    for (int j = 0; j < 40; j++) {
      graphics.drawImage(progressBarImages[3], 50 + j * 6 + 7, barY, 0);
    }

    // progress bar grows with the frame counter
    graphics.setClip(57, barY, 10 + this.animationFrame * 12, 19);
    for (int j = 0; j < 24; j++) {
      graphics.drawImage(progressBarImages[2], 50 + j * 10 + 7, barY, 0);
    }

    graphics.setClip(0, 0, screenWidth, screenHeight);

    graphics.setColor(16750848);

    // pickedIndex must stay within 0..3, as set by handleScreen120Key, to index a tip entry.
    GameUtil.drawOutlinedString(graphics, GameHelpText.loadingTips[this.pickedIndex][0], 20, 60, 16776960, 4599808, 0);
    // Wrapping is skipped when wrappedTextId is 4, leaving the lines from the previous wrap in
    // lines[] and lineCount.
    if (this.wrappedTextId != 4) {
      wrapText(GameHelpText.loadingTips[this.pickedIndex][1], 300, 4);
    }

    graphics.setColor(16777215);
    for (int j = 0; j < lineCount; j++) {
      graphics.drawString(lines[j], 20, 90 + j * 28, 0);
    }

    return gameCanvas.render();
  }



  private int sendLogin()
  {
    // The packet buffer is fixed at 200 bytes, so the strings written into it must fit alongside
    // the two header bytes and two ints.
    byte[] bytes = new byte[200];
    // pendingRequest records which request is pending; the login uses 1, while sendAccountRequest stores its
    // own argument.
    pendingRequest = 1;

    // Without a connection nothing is sent; the reconnect is flagged and the idle timer restarted
    // so the loading screen (state 15) waits for it.
    if (!ServerConnection.connected) {
      ServerConnection.reconnectPending = true;
      lastActionTime = ServerConnection.currentTime;
      return setState((byte) 15);
    }

    // Reference comparison again: accountName is only skipped when it is still the "" literal it
    // was initialised with, not when it is any other empty string.
    if (accountName != "") {
      if (selectedServer == 0) {
        ServerConnection.deviceId = accountName;
        ServerConnection.altPassword = this.accountPassword;
      } else {
        ServerConnection.userName = accountName;
        ServerConnection.password = this.accountPassword;
      }
    }

    int offset = 0;

    // login packet: user name, password, 812, device model, fee, status
        bytes[0] = 10;
        bytes[1] = 63;
    if (selectedServer == 0) {
      offset = GameUtil.writeUtf(ServerConnection.deviceId, bytes, 2);
    } else {
      offset = GameUtil.writeUtf(ServerConnection.userName, bytes, 2);
    }

    if (selectedServer == 0) {
      offset = GameUtil.writeUtf(ServerConnection.altPassword, bytes, offset);
    } else {
      offset = GameUtil.writeUtf(ServerConnection.password, bytes, offset);
    }

        // Each writeIntBackward call is followed by a manual 4-byte advance because it does not
        // return the next position the way writeUtf does.
        GameUtil.writeIntBackward(812, bytes, offset);
    offset += 4;
    offset = GameUtil.writeUtf("NOKIA_N97", bytes, offset);
    GameUtil.writeIntBackward(entryFee, bytes, offset);
    offset += 4;

    if (selectedServer == 0) {
      offset = GameUtil.writeUtf(ServerConnection.deviceToken, bytes, offset);
    } else {
      offset = GameUtil.writeUtf(ServerConnection.userToken, bytes, offset);
    }

    ServerConnection.sendPacket(bytes, offset);
    lastActionTime = ServerConnection.currentTime;

    return setState((byte) 15);
  }

    private int paintNoticeText() {
        if (suspended) {
            return 0;
        }
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        graphics.drawImage(this.flashImage, screenWidth / 2 - this.flashImage.getWidth() / 2, 100, 0);
        int hintOffset = 0;
        graphics.setColor(0);
        for (int row = 0; row < this.noticeLines.length; row++) {
            graphics.drawString(this.noticeLines[row], this.centerX, 200 + row * 30, this.textAnchor);
        }

        // hint lines start below the notice lines
        if (noticeLines != null)
            hintOffset = 20 + this.noticeLines.length * 30;
        graphics.setColor(10066329);

        if (hintLines != null) {
            for (int row = 0; row < this.hintLines.length; row++) {
                graphics.drawString(this.hintLines[row], this.centerX, hintOffset + 200 + row * 30, this.textAnchor);
            }
        }

        return gameCanvas.render();
    }
  private int entryFee=0;

    public final int sendAccountRequest(byte requestCode) {
        byte[] packet = new byte[200];
        this.pendingRequest = requestCode;
        if (!ServerConnection.connected) {
            ServerConnection.reconnectPending = true;
            lastActionTime = ServerConnection.currentTime;
            return setState((byte) 15);
        }

        // Compares references, not contents: only the interned empty literal is replaced, so an
        // empty string built at run time is sent as it is.
        if (this.accountPassword == "")
            this.accountPassword = "123456";
        if (requestCode == 3) {
            sendVerificationSms();
            if (this.accountPassword == "")
                this.accountPassword = "123456";
            int channelId = gameCanvas.channelId == null ? 0 : Integer.parseInt(gameCanvas.channelId);
            // length-prefixed password, followed by two ints
            int pos = 2;
            byte[] bytes = this.accountPassword.getBytes();
            int length = bytes.length;
            int offset = pos + 1;
            // The length goes into one byte, so a password longer than 127 bytes is stored as a
            // negative length and one longer than 255 wraps.
            packet[pos] = (byte) length;
            // The copy loop advances offset in its update clause and k in the body, so offset ends one
            // past the last password byte; the two ints then start right there, e.g. a 6-byte
            // password gives offset 9 and a packet length of 17.
            for (int k = 0; k < length; offset++) {
                packet[offset] = bytes[k];
                k++;
            }
            GameUtil.writeIntBackward(this.smsCode, packet, offset);
            GameUtil.writeIntBackward(channelId, packet, offset + 4);

            packet[0] = 12;
            packet[1] = 5;
            ServerConnection.sendPacket(packet, offset + 8);
            lastActionTime = ServerConnection.currentTime;
        } else {
            packet[0] = 12;
            packet[1] = 6;
            GameUtil.writeIntBackward(1, packet, 2);

            int offset = 6;
            if (selectedServer == 0)
                offset = GameUtil.writeUtf(ServerConnection.deviceToken, packet, offset);
            else {
                offset = GameUtil.writeUtf(ServerConnection.userToken, packet, offset);
            }
            offset = GameUtil.writeUtf(this.accountPassword, packet, offset);
            offset = GameUtil.writeUtf(securityAnswer, packet, offset);
            offset = GameUtil.writeUtf(gameCanvas.channelId, packet, offset);
            ServerConnection.sendPacket(packet, offset);
            lastActionTime = ServerConnection.currentTime;
        }

        return setState((byte) 15);
    }


  private int paintServerSelect()
  {
    if (suspended) {
      return 0;
    }

    graphics.setColor(0);
    graphics.drawImage(this.titleImage, 0, 0, 0);
    this.animationFrame += 1;

    if (this.animationFrame > 6) {
      this.animationFrame = 0;
    }

    for (int j = 0; j < 2; j++) {
      graphics.drawString(this.apnOptions[j], centerX - font.stringWidth(this.apnOptions[j]) / 2, 325 + j * 60, 0);
    }

    // cursor in front of the selected server
    graphics.drawImage(this.cursorImage, centerX - font.stringWidth(this.apnOptions[selectedServer]) / 2 - 40, 327 + selectedServer * 60, 0);

    return gameCanvas.render();
  }

    private int handleScreen100() {
        if (this.connectStatus == 1) {
            return sendLogin();
        }
        this.connectStatus = 0;
        return setState(lastState);
    }

    private int handleScreen119() {
        this.cursorPos = 0;
        screenId = 120;
        this.flashImage = null;
        return 1;
    }

    private int paintMainMenu() {
        // Rows are 50 pixels apart from y 150; cursorIndex 5 is the link entry, which has no badge
        // and gets no highlight.
        int top = 150 + this.cursorIndex * 50;
        if (suspended) {
            return 0;
        }
        if (this.cursorIndex >= 5) {
            top -= 35;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(mainMenuImages[7], centerX, 20, anchor);
        for (int row = 0; row < 5; row++) {
            graphics.drawImage(mainMenuImages[6], centerX, 150 + row * 50 - 2, anchor);
        }
        // highlight behind the selected entry
        if (this.cursorIndex < 5) {
            graphics.setColor(65280);
            graphics.fillRect(121, top, 115, 11);
            graphics.setColor(39168);
            graphics.fillRect(121, top + 11, 115, 15);
        }
        for (int row = 0; row < 5; row++) {
            graphics.drawImage(mainMenuImages[row], centerX, 150 + row * 50 + 3, anchor);
        }
        graphics.setFont(underlinedFont);
        graphics.drawString("官网:wap.example", centerX, 425, 17);
        graphics.setFont(font);
        return gameCanvas.render();
    }
    private int autoLogin = 0;
    private byte selection = 0;
    private byte pageOffset;
    private int handleScreen120Key(int key) {
    if (key == -1) {
      // selectedServer only takes 0 or 1; up and down both toggle it, and it also picks the
      // apnOptions row and the cursor height in paintServerSelect.
      selectedServer = (selectedServer == 0 ? 1 : selectedServer - 1);
    }
    if (key == -2) {
      selectedServer = (selectedServer == 1 ? 0 : selectedServer + 1);
    }
    if (key == -5)
    {
               // Math.abs of the remainder keeps the index within 0..3 even when nextInt() is
               // negative.
               this.pickedIndex = Math.abs(this.random.nextInt() % 4);
               setState((byte) 10);
               this.titleImage = null;
    }
    return 1;
  }



    private int handleScreen10Key(int key)
    {
        if (key == -2) {
            // The menu has six entries (0..5), wrapping at both ends.
            this.cursorIndex = (this.cursorIndex == 5 ? 0 : this.cursorIndex + 1);
        }

        if (key == -1) {
            this.cursorIndex = (this.cursorIndex == 0 ? 5 : this.cursorIndex - 1);
        }
        if ((key == -5) || (key == -6)) {
            this.cursorPos = 0;
            this.listMode = 0;
            this.animationFrame = 0;
            this.recoverMode = 0;
            this.recoverStep = 0;

            this.attemptCount = 0;
            SoundPlayer.stopPlayback();
            if (this.cursorIndex == 0) {

                if (selectedServer == 0)
                {
                    if (ServerConnection.deviceId != null)
                    {
                        this.accountName = ServerConnection.deviceId;
                        this.accountPassword = ServerConnection.altPassword;
                    }
                } else if (ServerConnection.userName != null)
                {
                    this.accountName = ServerConnection.userName;
                    this.accountPassword = ServerConnection.password;
                }

                this.inputFields[0] = this.accountName;
                this.inputFields[1] = this.accountPassword;

                setState((byte) 12);
                this.focusIndex = 1;
                return 1;
            }
            if (this.cursorIndex == 1) {

                this.inputFields[0] = this.accountPassword;

                setState((byte) 103);
                this.focusIndex = 1;
                return 1;
            }
            if (this.cursorIndex == 2) {

                this.cursorPos = SoundPlayer.volume;

                return setState((byte) 105);
            }
            if (this.cursorIndex == 3) {
                this.listTop = 0;
                this.pageOffset = 0;
                this.selection = 0;
                setState((byte) 25);
                // lastState is set after setState so that handleScreen100 later returns to the main
                // menu (state 10).
                lastState = 10;
                return 10;
            }
            if (this.cursorIndex == 4) {
                ServerConnection.disconnect();
                gameCanvas.midlet.exitApp();
            }
            if (this.cursorIndex == 5) {
                GameView.openUrl("http://wap.example");
            }
        }
        return 1;
    }


    public static boolean leavingTable = false;
    private byte returnScreen = 24;
    private int inputState = 0;
    private int entryMode = 0;
    public static boolean alternateTab = false;
    private boolean tabTouched = false;
    private byte listRowCount = 0;
    private short entryTotal = 0;
    private short selectedItem = 0;
    private short selectedDetail = 0;
    private short detailCount = 0;
    private int registerStep = 0;
    private int confirmStep = 0;

    /**
     * Entry point for a touch at screen coordinates (x, y). The tap is turned into a key code for
     * the per-screen handler, so touch and keypad share one code path. Returns the handler's
     * result, or 1 when the tap hits nothing. Hit tests use strict bounds, so a tap exactly on an
     * edge misses.
     */
    public final int handleTouch(int x, int y) {
        // A tap in the bottom-left strip (x 1..112, y 451..479) acts as the left soft key (-6),
        // but only while the menu is closed. Once the menu is open, the same strip selects items
        // instead.
        if (x > 0 && x < 113 && y > 450 && y < screenHeight && !this.menuOpen) {
            return this.handleKey(-6);
        }
        if (this.menuOpen) {
            // The open menu grows upward from the bottom edge at 30 pixels per item. With three
            // items the menu spans y 390..480.
            int top = screenHeight - this.menuActions[0] * 30;
            if (x > 0 && x < 113 && y > top && y < screenHeight) {
                // Rows are counted from the bottom, so the lowest row is the last item. With three
                // items and top at 390, a tap at y 395 gives 3 - 0 - 1 = 2, and a tap at y 475
                // gives 3 - 2 - 1 = 0.
                this.cursorIndex = this.menuActions[0] - (y - top) / 30 - 1;
                return this.handleMenuKey(-5);
            }
            // While the menu is open, a tap outside it is swallowed, and the screen underneath
            // never sees it.
            return 1;
        }
        switch (screenId) {
            case 10:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (touchX > 99 && touchX < 260) {
                        for (int i = 0; i < 6; i++) {
                            // Six buttons 50 pixels apart. Each is hit only in the 30-pixel band
                            // from 148 + 50i to 177 + 50i, so taps in the gaps between buttons do
                            // nothing.
                            if (touchY > 147 + i * 50 && touchY < 178 + i * 50) {
                                screen.cursorIndex = i;
                                return screen.handleScreen10Key(-5);
                            }
                        }
                        return 1;
                    }
                    return 1;
                }
            case 12:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    // A tap on a text field moves the focus to it. Control still falls through to
                    // the button check below, so one tap can set the focus and then press the
                    // button.
                    if (this.touchInputFields(touchX, touchY) == 1) {
                        screen.cursorPos = screen.focusIndex - 1;
                    }
                    if (touchX > 121 && touchX < 239 && touchY > 252 && touchY < 279) {
                        // The confirm button maps to index 2, and the selection is sent to the
                        // screen handler as a fire key (-5).
                        screen.cursorPos = 2;
                        return screen.handleScreen12Key(-5);
                    }
                    return 1;
                }
            case 16:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    for (int i = 0; i < 9; i++) {
                        int row = i / 3;
                        int col = i % 3;
                        // A 3x3 grid of cells 110 pixels apart across and 86 pixels apart down.
                        // Index i = row * 3 + col, so the middle cell is 4.
                        if (touchX > 40 + col * 110 && touchX < 102 + col * 110 && touchY > 184 + row * 86 && touchY < 252 + row * 86) {
                            screen.cursorPos = i;
                            return screen.handleScreen16Key(-5);
                        }
                    }
                    return 1;
                }
            case 17:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    // With listRowCount at 0 this range is empty, so no row can be hit. The row
                    // index is the 32-pixel band counted from y 160.
                    if (touchY > 160 && touchY < 160 + 32 * screen.listRowCount) {
                        screen.cursorRow = (byte) ((touchY - 160) / 32);
                        return screen.handleScreen17Key(-5);
                    }
                    // The tab strip has two halves. Only the tab that is not active reacts, so
                    // tapping the tab already showing does nothing. Both halves send a left key
                    // (-3).
                    if (touchX > 24 && touchX < 175 && touchY > 80 && touchY < 108 && alternateTab) {
                        screen.tabTouched = true;
                        return screen.handleScreen17Key(-3);
                    }
                    if (touchX > 176 && touchX < 327 && touchY > 80 && touchY < 108 && !alternateTab) {
                        screen.tabTouched = true;
                        return screen.handleScreen17Key(-3);
                    }
                    return 1;
                }
            case 18:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    // The branch runs when the tap is outside the y 41..134 band. The slot loop
                    // starts at 1 because slot 0 is the band itself. A tap inside the band picks
                    // slot 0 and acts at once.
                    if (touchY <= 40 || touchY >= 135) {
                        for (int i = 1; i < screen.slotCount; i++) {
                            // This test needs touchY > 40, but the branch it sits in already has
                            // touchY <= 40 or >= 135. So only taps at y >= 135 with x 51..393
                            // reach it. Those always match at i = 1 first.
                            if (touchX > 50 && touchX < 394 && touchY > 40 && touchY < 135 + i * 102) {
                                screen.currentIndex = (byte) i;
                                return 1;
                            }
                        }
                        return 1;
                    }
                    screen.currentIndex = 0;
                    // The request is skipped while my seat's status (slotData[mySeat][1]) is 2, the
                    // same guard the keypad fire key uses.
                    if (screen.slotData[mySeat][1] != 2) {
                        SoundPlayer.playTrackThrottled(7);
                        return screen.sendRequest((byte) 11, 5);
                    }
                    return 1;
                }
            case 20:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (this.touchInputFields(touchX, touchY) == 1) {
                        // The new field index is stored in selectedDetail and also returned as the
                        // handler's result, so the caller gets focusIndex - 1 back instead of
                        // 0 or 1.
                        return screen.selectedDetail = (short) (screen.focusIndex - 1);
                    }
                    if (screen.selectedTab == 0) {
                        if (touchX > 176 && touchX < 327 && touchY > 80 && touchY < 108 && (screen.subState == 0 || screen.subState == 3)) {
                            screen.subState = 0;
                            return screen.handleScreen20Key(-3);
                        }
                        if (screen.subState == 0) {
                            for (int i = 0; i < screen.boardCount; i++) {
                                // The bands grow from y 170 and the first i that matches wins. In
                                // effect item i covers 170 + 35i .. 170 + 35(i + 1).
                                if (touchY > 170 && touchY < 170 + (i + 1) * 35) {
                                    // The cast to byte limits the item count. Indexes above 127
                                    // would wrap around.
                                    screen.selectedItem = (byte) i;
                                    return screen.handleScreen20Key(-5);
                                }
                            }
                        }
                        if (screen.subState == 1) {
                            for (int i = 0; i < screen.detailCount; i++) {
                                if (touchY > 45 && touchY < 45 + (i + 1) * 35) {
                                    screen.selectedDetail = (byte) i;
                                    return screen.handleScreen20Key(-5);
                                }
                            }
                        }
                        if (screen.subState == 1 || screen.subState == 2) {
                            // Two small arrow targets along the bottom edge act as left (-3) and
                            // right (-4) paging keys.
                            if (touchX > 144 && touchX < 164 && touchY > 448 && touchY < 475) {
                                return screen.handleScreen20Key(-3);
                            }
                            if (touchX > 196 && touchX < 216 && touchY > 448 && touchY < 475) {
                                return screen.handleScreen20Key(-4);
                            }
                        }
                    } else if (touchX > 24 && touchX < 175 && touchY > 80 && touchY < 108) {
                        screen.subState = 0;
                        return screen.handleScreen20Key(-3);
                    }
                    return 1;
                }
            case 21:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (this.touchInputFields(touchX, touchY) == 1) {
                        return screen.selectedDetail = (short) (screen.focusIndex - 1);
                    }
                    if (screen.selectedTab == 0) {
                        if (touchX > 176 && touchX < 327 && touchY > 80 && touchY < 108) {
                            screen.subState = 0;
                            return screen.handleScreen21Key(-4);
                        }
                        if (screen.subState == 0) {
                            // When itemCount is at its start value of -1, the loop runs no times
                            // and control goes straight to the scroll arrows.
                            for (int i = 0; i < screen.itemCount; i++) {
                                if (touchY > 150 && touchY < 150 + (i + 1) * 30) {
                                    screen.selectedItem = (byte) i;
                                    return screen.handleScreen21Key(-5);
                                }
                            }
                            // The flags are nonzero when more pages exist before or after. They
                            // only turn the arrow hotspots on or off.
                            return screen.touchScrollArrows(screen.listPage != 0, screen.hasMorePages != 0, touchX, touchY);
                        }
                    } else {
                        if (touchX > 24 && touchX < 175 && touchY > 80 && touchY < 108) {
                            screen.subState = 0;
                            return screen.handleScreen21Key(-3);
                        }
                        if (screen.subState == 0) {
                            for (int i = 0; i < screen.itemCount; i++) {
                                if (touchY > 150 && touchY < 150 + (i + 1) * 30) {
                                    screen.selectedItem = (byte) i;
                                    return screen.handleScreen21Key(-5);
                                }
                            }
                            return screen.touchScrollArrows(screen.listPage != 0, screen.hasMorePages != 0, touchX, touchY);
                        }
                    }
                    return 1;
                }
            case 22:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    // On sub-view 1, the whole middle band y 161..439 acts as a single fire key.
                    if (this.subState == 1 && touchY > 160 && touchY < 440) {
                        return screen.handleScreen22Key(-5);
                    }
                    // Input fields take taps only on sub-view 2. A tap that lands on a field there
                    // ends handling, so the code below runs only when no field was hit.
                    if (screen.subState != 2 || screen.touchInputFields(touchX, touchY) != 1) {
                        if (screen.subState == 3 && touchX >= 275 && touchY >= 150 && touchY <= 200) {
                            return screen.handleScreen22Key(-5);
                        }
                        if (screen.selectedTab == 0) {
                            if (touchX > 176 && touchX < 327 && touchY > 80 && touchY < 108) {
                                // Switching to the second tab also moves to sub-view 1. This comes
                                // back as 1 without calling the key handler.
                                screen.subState = 1;
                                screen.selectedTab = 1;
                            } else {
                                if (screen.subState == 0) {
                                    for (int i = 0; i < 9; i++) {
                                        if (touchY > 145 && touchY < 145 + (i + 1) * 30) {
                                            if (i == 0) {
                                                screen.selectedItem = 0;
                                            } else {
                                                // The list scrolls once the selection passes 8. The
                                                // row tapped is shifted by the number of rows
                                                // already scrolled off. With selectedItem at 11,
                                                // tapping row 3 gives 3 + 3 = 6. Row 0 always picks
                                                // item 0.
                                                screen.selectedItem = (byte) (i + (screen.selectedItem > 8 ? screen.selectedItem - 8 : 0));
                                            }
                                            return screen.handleScreen22Key(-5);
                                        }
                                    }
                                    // The up arrow works after scrolling past 8. The down arrow
                                    // works while the selection is at most 9.
                                    return screen.touchScrollArrows(screen.selectedItem > 8, screen.selectedItem <= 9, touchX, touchY);
                                }
                                if (screen.subState == 1 || screen.subState == 3) {
                                    return screen.touchScrollArrows(screen.listTop > 0, screen.listTop < screen.listMax, touchX, touchY);
                                }
                            }
                        } else {
                            if (touchX > 24 && touchX < 175 && touchY > 80 && touchY < 108) {
                                screen.subState = 0;
                                screen.selectedTab = 0;
                            }
                            if (screen.subState == 1) {
                                return screen.touchScrollArrows(screen.listTop > 0, screen.listTop < screen.listMax, touchX, touchY);
                            }
                        }
                    }
                    return 1;
                }
            case 23:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (this.selectedTab == 0) {
                        if (touchX > 176 && touchX < 327 && touchY > 80 && touchY < 108) {
                            screen.subState = 0;
                            return screen.handleScreen23Key(-4);
                        }
                        if (screen.subState == 0 && touchY > 160 && touchY < 440) {
                            return screen.handleScreen23Key(-5);
                        }
                        if (screen.subState == 0) {
                            return screen.touchScrollArrows(screen.listTop > 0, screen.listTop < screen.listMax, touchX, touchY);
                        }
                    } else if (touchX > 24 && touchX < 175 && touchY > 80 && touchY < 108) {
                        screen.subState = 0;
                        return screen.handleScreen23Key(-3);
                    }
                    return 1;
                }
            case 24:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    // There are inviteRow + 3 rows, each 30 pixels tall, starting at y 180.
                    // With the starting value of 2 that makes five rows, y 181..329.
                    if (this.subState == 0 && touchY > 180 && touchY < 180 + 30 * (screen.inviteRow + 3)) {
                        screen.menuRow = (byte) ((touchY - 180) / 30);
                        return screen.handleScreen24Key(-5);
                    }
                    // On sub-view 1, a tap in the right-hand area (x >= 275, y 150..200) counts as
                    // fire before the arrow check runs.
                    if (screen.subState == 1 && touchX >= 275 && touchY >= 150 && touchY <= 200) {
                        return screen.handleScreen24Key(-5);
                    }
                    if (screen.subState == 1) {
                        return screen.touchScrollArrows(screen.listTop > 0, screen.listTop < screen.listMax, touchX, touchY);
                    }
                    if (screen.subState == 2) {
                        return screen.touchScrollArrows(screen.listTop > 0, screen.listTop < screen.listMax, touchX, touchY);
                    }
                    return 1;
                }
            case 25:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (this.listMode == 0) {
                        for (int i = 0; i < 11; i++) {
                            if (touchY > 95 + i * 28 && touchY < 95 + (i + 1) * 28) {
                                // Rows on screen are offset by listTop. Up to 11 rows are
                                // visible, each 28 pixels tall, from y 96.
                                screen.cursorRow = (byte) (screen.listTop + i);
                                return screen.handleScreen25Key(-5);
                            }
                        }
                        // Scrolling is limited by the number of rows in GameHelpText.helpMenuItems.
                        return screen.touchScrollArrows(screen.cursorRow > 0, screen.cursorRow < GameHelpText.helpMenuItems.length - 1, touchX, touchY);
                    }
                    // In the other view, arrows appear only when there are more than 11 entries.
                    // listMax is the scroll offset here, capped at lineCount - 11.
                    if (lineCount > 11) {
                        return screen.touchScrollArrows(screen.listMax > 0, screen.listMax < lineCount - 11, touchX, touchY);
                    }
                    return 1;
                }
            case 27:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (this.subState == 0) {
                        for (int i = 0; i < screen.rankingCount; i++) {
                            // Rows are 30 pixels tall, starting at y 107 because of the 3-pixel
                            // upward shift.
                            if (touchY > 110 + i * 30 - 3 && touchY < 110 + (i + 1) * 30 - 3) {
                                screen.selectedItem = (byte) i;
                                return screen.handleScreen27Key(-5);
                            }
                        }
                    }
                    if (screen.subState == 1) {
                        // Four 85-pixel rows are visible. Once the selection passes 3, the window
                        // keeps it on the last row. With selectedItem at 6, firstVisible is 3 and
                        // rows show items 3..6.
                        int firstVisible = screen.selectedItem > 3 ? screen.selectedItem - 4 + 1 : 0;
                        for (int row = 0; row < 4; row++) {
                            if (touchY > 105 + row * 85 && touchY < 105 + (row + 1) * 85) {
                                screen.selectedItem = (short) (row + firstVisible);
                                return screen.handleScreen27Key(-5);
                            }
                        }
                        return screen.touchScrollArrows(screen.selectedItem > 4, screen.selectedItem < screen.entryTotal - 1, touchX, touchY);
                    }
                    return 1;
                }
            case 29:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    // Three options are spaced 120 pixels apart. Any other count packs them 82
                    // pixels apart.
                    int spacing = this.slotCount == 3 ? 120 : 82;
                    for (int i = 0; i < screen.slotCount; i++) {
                        if (touchX > 17 + spacing * i && touchX < 92 + spacing * i && touchY > 19 && touchY < 114) {
                            screen.currentIndex = (byte) i;
                            // Picking a slot by touch sends a right key (-4), not a fire key.
                            return screen.handleScreen29Key(-4);
                        }
                    }
                    return 1;
                }
            case 100:
                return this.handleScreen100();
            case 104:
                {
                    int touchY = y;
                    int touchX = x;
                    GameScreen screen = this;
                    if (this.touchInputFields(touchX, touchY) == 1) {
                        screen.cursorPos = screen.focusIndex - 1;
                    }
                    if (touchX > 70 && touchX < 290 && touchY > 144 && touchY < 175) {
                        screen.cursorIndex = 1;
                        return screen.handleScreen104Key(-6);
                    }
                    if (touchX > 70 && touchX < 290 && touchY > 175 && touchY < 205) {
                        screen.cursorIndex = 2;
                        return screen.handleScreen104Key(-6);
                    }
                    // This screen returns 0 when a tap misses, where other screens return 1.
                    return 0;
                }
            case 119:
                return this.handleScreen119();
            case 120:
                return this.handleScreen120Key(-5);
            default:
                return 1;
        }
    }

    /**
     * Entry point for a key code. Negative codes are the soft and arrow keys: -1 up, -2 down, -3
     * left, -4 right, -5 fire, -6 left soft key, -7 right soft key. An open menu takes every key
     * first.
     */
    public final int handleKey(int key) {
        if (this.menuOpen) {
            return this.handleMenuKey(key);
        }
        // The left soft key opens the menu only when it has more than one item. It starts with the
        // last item selected, which is the bottom row for touch.
        if (this.menuActions[0] > 1 && key == -6) {
            this.menuOpen = true;
            this.cursorIndex = this.menuActions[0] - 1;
            return 1;
        }
        switch (screenId) {
            case 10:
                return this.handleScreen10Key(key);
            case 12:
                return this.handleScreen12Key(key);
            case 16:
                return this.handleScreen16Key(key);
            case 17:
                return this.handleScreen17Key(key);
            case 18:
                {
                    int code = key;
                    GameScreen screen = this;
                    if (code == -1) {
                        // Up and down wrap around between 0 and slotCount - 1.
                        screen.currentIndex = screen.currentIndex == 0 ? (byte) (screen.slotCount - 1) : (byte) (screen.currentIndex - 1);
                    }
                    if (code == -2) {
                        screen.currentIndex = screen.currentIndex == screen.slotCount - 1 ? (byte) 0 : (byte) (screen.currentIndex + 1);
                    }
                    // The right soft key always sends request 11 with code 2, whatever the
                    // selection.
                    if (code == -7) {
                        SoundPlayer.playTrackThrottled(7);
                        return screen.sendRequest((byte) 11, 2);
                    }
                    if (code == -5) {
                        if (screen.slotData[mySeat][1] != 2) {
                            SoundPlayer.playTrackThrottled(7);
                            return screen.sendRequest((byte) 11, 5);
                        }
                    } else if (code == -2 || code == -1) {
                        // The move sound plays only for up and down. Fire has its own sound when
                        // it sends.
                        SoundPlayer.playTrackThrottled(5);
                    }
                    return 1;
                }
            case 20:
                return this.handleScreen20Key(key);
            case 21:
                return this.handleScreen21Key(key);
            case 22:
                return this.handleScreen22Key(key);
            case 23:
                return this.handleScreen23Key(key);
            case 24:
                return this.handleScreen24Key(key);
            case 25:
                return this.handleScreen25Key(key);
            case 27:
                return this.handleScreen27Key(key);
            case 29:
                return this.handleScreen29Key(key);
            case 96:
                {
                    int code = key;
                    GameScreen screen = this;
                    if (code == -7) {
                        return screen.setState((byte) 24);
                    }
                    if (code == -6) {
                        GameUtil.addSlot(15, null, null);
                    }
                    return 1;
                }
            case 98:
                {
                    int code = key;
                    GameScreen screen = this;
                    // A fresh 20-byte packet is built for every key. Only bytes 2..3 are filled
                    // here, with a short written at offset 2.
                    byte[] packet = new byte[20];
                    if (code == -7 && lobbyOverTable) {
                        PokerScreen.visible = true;
                        lobbyOverTable = false;
                        return screenId = lastState;
                    }
                    if (code == -7) {
                        // Status 1 and 2 ask for confirmation in a dialog, and nothing is sent.
                        // Status 3 sends the leave request before going back to screen 17. Status
                        // 0 goes back with no request.
                        if (screen.signUpStatus == 1) {
                            return GameUtil.addSlot(105, "\u60a8\u5df2\u7ecf\u62a5\u540d\u53c2\u4e0e\u6b64\u7ade\u8d5b",
                                    "\u786e\u8ba4\u8981\u9000\u51fa\u4e48\uff1f");
                        }
                        if (screen.signUpStatus == 2) {
                            return GameUtil.addSlot(106, "\u60a8\u7684\u7ade\u8d5b\u8d5b\u7a0b\u8fd8\u6ca1\u6709\u7ed3\u675f",
                                    "\u786e\u5b9e\u8981\u73b0\u5728\u9000\u51fa\u5417\uff1f");
                        }
                        if (screen.signUpStatus != 0) {
                            screen.sendRequest((byte) 11, 2);
                        }
                        return screen.setState((byte) 17);
                    }
                    if (code == -6) {
                        if (screen.signUpStatus == 0) {
                            // Auto mode is turned off before asking to join, so the table does not
                            // play by itself once seated.
                            screen.pokerScreen.autoContinue = false;
                            // The match id is looked up by cursorRow, so that row has to index
                            // the ids that were loaded into listedMatchIds.
                            GameUtil.writeShort(screen.listedMatchIds[screen.cursorRow], packet, 2);
                            return sendPacket(packet, (byte) 11, 1, 4);
                        }
                        if (screen.signUpStatus == 2 || screen.signUpStatus == 3) {
                            GameUtil.writeShort(screen.pokerScreen.tableId, packet, 2);
                            return sendPacket(packet, (byte) 13, 12, 4);
                        }
                    }
                    return 1;
                }
            case 100:
                return this.handleScreen100();
            case 103:
                {
                    int code = key;
                    GameScreen screen = this;
                    // When input fields exist, the input handler goes first. A result of 1 means
                    // it used the key.
                    if (this.focusIndex == 0 || screen.editField(code) != 1) {
                        if (code == -6) {
                            if (screen.registerStep == 0) {
                                // The typed text moves into password and the field is cleared, so
                                // the same field can then take the security answer.
                                screen.accountPassword = screen.inputFields[0];
                                screen.inputFields[0] = "";
                                // A password must have at least 6 characters. Otherwise a dialog
                                // is shown and registerStep stays at 0.
                                if (screen.accountPassword.length() < 6) {
                                    return GameUtil.addSlot(1, "\u6ce8\u518c\u5bc6\u7801\u4e0d\u8db36\u4f4d", null);
                                }
                                // reject easily guessed passwords
                                if (!screen.accountPassword.equals("123456") && !screen.accountPassword.equals("111111") && !screen.accountPassword.equals("123123")
                                        && !screen.accountPassword.equals("654321") && !screen.accountPassword.equals("123456789")
                                        && !screen.accountPassword.equals("12345678") && !screen.accountPassword.equals("112233")
                                        && !screen.accountPassword.equals("123321") && !screen.accountPassword.equals("888888") && !screen.accountPassword.equals("999999")) {
                                    // Step 1 means the next left soft key reads the field as the
                                    // security answer, not the password.
                                    screen.registerStep = 1;
                                    return 1;
                                }
                                return GameUtil.addSlot(1, "\u60a8\u7684\u5bc6\u7801\u8fc7\u4e8e\u7b80\u5355", null);
                            }
                            screen.securityAnswer = screen.inputFields[0];
                            // An empty security answer is refused. Whitespace counts as input.
                            if (screen.securityAnswer.length() < 1) {
                                return GameUtil.addSlot(1, "\u8bf7\u8f93\u5165\u5bc6\u4fdd", null);
                            }
                            // Mode 13 skips building the notice text before dialog 201 opens.
                            if (screen.entryMode != 13) {
                                screen.wrapText(new StringBuffer("\u58f0\u660e\uff1a\u672c\u6e38\u620f\u7ec8\u8eab\u514d\u8d39\uff0c\u6ce8\u518c\u9700\u53d1\u90011\u6761\u666e\u901a\u77ed\u4fe1\u624b\u673a\u8ba4\u8bc1\u9632\u6b62\u76d7\u53f7\uff0c\u7edd\u65e0\u4e71\u6263\u8d39\u8bf7\u653e\u5fc3\u4f7f\u7528\u3002\u5ba2\u670d\u70ed\u7ebf:")
                                        .append(ServerConnection.servicePhone).toString(), 300, 13);
                            }
                            return GameUtil.addSlot(201, null, null);
                        }
                        if (code == -7) {
                            // Cancelling resets every registration step, so a return to this
                            // screen starts again at the password.
                            screen.registerStep = 0;
                            screen.confirmStep = 0;
                            screen.inputState = 0;
                            SoundPlayer.playTrackThrottled(0);
                            screen.setState((byte) 10);
                        }
                    }
                    return 1;
                }
            case 104:
                return this.handleScreen104Key(key);
            case 105:
                {
                    int code = key;
                    GameScreen screen = this;
                    if (code == -3) {
                        // Two choices that wrap around. Left and right toggle between 0 and 1.
                        screen.cursorPos = screen.cursorPos == 0 ? 1 : screen.cursorPos - 1;
                    }
                    if (code == -4) {
                        screen.cursorPos = screen.cursorPos == 1 ? 0 : screen.cursorPos + 1;
                    }
                    // Choice 0 mutes the sound, stops playback and saves the setting, then returns
                    // 0. Choice 1 sets volume 1, starts track 1 and saves, and stays on this
                    // screen.
                    if (screen.cursorPos == 0 && (code == -6 || code == -5)) {
                        SoundPlayer.volume = 0;
                        SoundPlayer.stopPlayback();
                        ServerConnection.saveUserInfo();
                        return 0;
                    }
                    if (screen.cursorPos == 1 && (code == -6 || code == -5)) {
                        SoundPlayer.volume = 1;
                        SoundPlayer.playTrack(1);
                        ServerConnection.saveUserInfo();
                    } else if (code == -7) {
                        screen.inputState = 0;
                        SoundPlayer.playTrackThrottled(0);
                        return screen.setState((byte) 10);
                    }
                    return 1;
                }
            case 106:
                {
                    int code = key;
                    GameScreen screen = this;
                    if (code == -6) {
                        return screen.sendRequest((byte) 12, 8);
                    }
                    if (code == -7) {
                        // Goes back to returnScreen, which starts as 24.
                        return screen.setState(screen.returnScreen);
                    }
                    return 1;
                }
            case 119:
                return this.handleScreen119();
            case 120:
                return this.handleScreen120Key(key);
            case 122:
                {
                    int code = key;
                    GameScreen screen = this;
                    // Either fire or the left soft key leads to screen 22. The right soft key
                    // leads to screen 16.
                    if (code != -6 && code != -5) {
                        if (code == -7) {
                            screen.setState((byte) 16);
                        }
                        return 1;
                    }
                    return screen.setState((byte) 22);
                }
            default:
                return 1;
        }
    }


	private static boolean phoneAuthOffered = false;
	private byte[] flags = new byte[10];

	private static byte boundedCount(byte count, int capacity){
		return (byte)Math.min(count, capacity);
	}

	public final int dispatchPacket(byte type,byte[] packet){
	byte[] data;	GameScreen screen;

	switch(type){
	case 9:		{
		screen=this;
		data=packet;
		if(data[0]==48){
			screen.connectStatus=3;
			return screen.setState((byte)100);
		}
		if(data[0]==49){
			if(GameScreen.myUserId!=-1&&GameScreen.myUserId!=0)
				return screen.sendLogin();
			if(screen.pendingRequest==1)
				return screen.sendLogin();
			if(screen.pendingRequest==2)
				return screen.sendAccountRequest(screen.pendingRequest);
			if(screen.pendingRequest==3)
				return screen.sendAccountRequest(screen.pendingRequest);
			if(screen.pendingRequest==4)
				return screen.sendRecoveryRequest(screen.pendingRequest);
		}
		return 1;
		}
	case 10:		{
		data=packet;
		screen=this;
		byte[] request = new byte[10];
		screen.connectMode=0;
		if(data[3]==32){
			if(data[4]==1){
				GameScreen.myUserId=GameUtil.readInt(data, 5);
				byte nameLen=data[9];
				GameUtil.myNickname=ServerConnection.decodeUtf(data, 10, nameLen);
				int offset=nameLen+10;
				GameUtil.myHeadIndex=data[offset];
				GameUtil.myCoins=GameUtil.readInt(data,offset+1);
				GameUtil.rank=data[offset+5];
				screen.ownBadgeFlags[0]=data[offset+6];
				screen.ownBadgeFlags[1]=data[offset+7];
				screen.ownBadgeFlags[2]=data[offset+8];
				screen.ownBadgeFlags[3]=data[offset+9];
				screen.ownBadgeFlags[4]=data[offset+10];
				screen.experience=GameUtil.readInt(data, offset+11);
				screen.experienceLevel=screen.levelFromExperience(screen.experience, 1);
				GameScreen.vipStatus=data[offset+15];
				screen.entryFee=GameUtil.readInt(data,offset+20);
				ServerConnection.heartbeatInterval=GameUtil.readInt(data, offset+24);
				screen.phaseMode=data[offset+28];
				int lockedCoins=GameUtil.readInt(data,offset+29);
				screen.transferableCoins=(GameUtil.myCoins>lockedCoins)?GameUtil.myCoins-lockedCoins:0;
				offset=offset+33;

				byte len=data[offset++];
				screen.signature=ServerConnection.decodeUtf(data, offset, len);
				offset=offset+len;

				len=data[offset++];
				String servicePhone=ServerConnection.decodeUtf(data, offset, len);
				offset=offset+len;

				len=data[offset++];
				String statusText=ServerConnection.decodeUtf(data, offset, len);

				if(!servicePhone.equals(""))
					ServerConnection.servicePhone=servicePhone;
				if(!statusText.equals("")){
					if(GameScreen.selectedServer==0)
						ServerConnection.deviceToken=statusText;
					else
						ServerConnection.userToken=statusText;
				}

				byte carrierFlag=data[offset+len];
				request[0]=0x11;
				request[1]=0x11;

				ServerConnection.sendPacket(request, 2);
				ServerConnection.idleCounter=(byte)(Math.abs(screen.random.nextInt()%31)+8);

				GameScreen.phoneAuthOffered=carrierFlag!=0;
				screen.inviteRow=GameScreen.phoneAuthOffered?3:2;

				screen.firstCardRow=GameScreen.phoneAuthOffered?2:1;

				ServerConnection.saveUserInfo();
				screen.setState((byte)26);
			}
			else if(data[4]==2){
				screen.connectStatus=8;
				String statusText=ServerConnection.decodeUtf(data, 6, data[5]);
				if(!statusText.equals("")){
					if(GameScreen.selectedServer==0)
						ServerConnection.deviceToken=statusText;
					else
						ServerConnection.userToken=statusText;
				}
				ServerConnection.saveUserInfo();
				screen.setState((byte)100);
			}
			else if(data[4]==0){
				screen.connectStatus=2;
				screen.setState((byte)100);
			}
		}
		return 1;
		}
	case 11:		{
		data=packet;
		screen=this;
		GameUtil.replyWaitFrames=0;
		if(data[3]==0){
			for(byte m=0;m<4;m++)
				screen.slotData[m][0]=0;
			screen.rosterCount=data[4];//标识玩家有多少了
			int scoreLen=screen.phaseMode==1?10:5;
			// each player record: 8 header bytes, nickname length and nickname, then 5 or 10 value bytes
			int offset=5;
			for(byte j=0;j<screen.rosterCount;j++){
				byte nickLen=data[offset+8];
				byte seat=data[offset+2];
				if(nickLen>=49||nickLen<0||seat<0||seat>=screen.slotData.length||nickLen+20>screen.slotData[seat].length)//昵称长度定义
					break;
				screen.slotData[seat][0]=1;
				for(int k=0;k<8;k++)
					screen.slotData[seat][k+1]=data[offset+k];
				for(int k=0;k<scoreLen;k++)
					screen.slotData[seat][k+9]=data[offset+k+nickLen+9];
				for(int k=0;k<10-scoreLen;k++)
					screen.slotData[seat][k+9+scoreLen]=0;
				for(int k=0;k<=nickLen;k++)
					screen.slotData[seat][k+19]=data[offset+k+8];
				screen.seatNames[seat]= ServerConnection.decodeUtf(screen.slotData[seat], 20, nickLen);

				ServerConnection.logMessage(seat+"==>"+screen.seatNames[seat]);
				if(screen.phaseMode==1)
					offset=offset+nickLen+19;
				else
					offset=offset+nickLen+14;
			}

			GameScreen.mySeat=screen.findSlot(GameScreen.myUserId);
			ServerConnection.logMessage("Me==>"+GameScreen.mySeat);

			screen.animationFrame=0;
			GameUtil.replyWaitFrames=0;
			screen.actionTimer=0;
			screen.currentIndex=0;
			GameView.clearSlots(0);
			screen.setState((byte)18);
		}
		if(data[3]>0&&data[3]<7)
			return screen.handleSeatPacket(data,2);
		if(data[3]==31){
			if(data[4]!=1){
				if(data[4]==2)
					return GameUtil.addSlot(1, "不能重复进入此竞赛房间", null);
				if(data[4]==3)
					return GameUtil.addSlot(1, "此房间人数已满", null);
				if(data[4]==4)
					return GameUtil.addSlot(1, "已经超时,不能报名", null);
				if(data[4]==5)
					return GameUtil.addSlot(1, "还没开始报名稍候再试", null);
				if(data[4]==6)
					return GameUtil.addSlot(1, "此房间人数已满", null);
				if(data[4]==7)
					return GameUtil.addSlot(101,"您的金币不足"+ GameUtil.readInt(data, 5), "想要现在充值吗？");
				if(data[4]==8)
					return GameUtil.addSlot(11,"您托管的游戏尚未结束稍候再试", null);
				return GameUtil.addSlot(1, "登录失败请重试", null);
			}
			screen.entrantCount=data[5];
			screen.pokerScreen.tableId = screen.listedMatchIds[screen.cursorRow];
			screen.signUpStatus=1;
		}
		if(data[3]==32&&data[4]==1){
			GameUtil.replyWaitFrames=0;
			screen.signUpStatus=0;
			byte count=boundedCount(data[5], screen.roomPlayerCounts.length);
			for(byte j=0;j<count;j++)
				screen.roomPlayerCounts[j]=data[j+6];
			if(screen.gameCanvas.state==16)
				return screen.pokerScreen.requestExit(0);
			return screen.setState((byte)17);
		}
		if(data[3]==33&&data[4]==1){
			if(data[6]==11)
				screen.handleSeatPacket(data,6);
			return 1;
		}
		if(data[3]==34&&data[4]==1)
			return screen.setState((byte)18);
		if(data[3]==35&&data[4]==1){
			byte seat=screen.findSlot(GameScreen.myUserId);
			if(seat!=-1)
				screen.slotData[seat][1]=2;
		}
		else if(data[3]==36)
			screen.entrantCount=data[4];
		return 1;
		}
	case 12:		{
		screen=this;
		data=packet;
		byte statusLength=data[5];

		if(data[3]==6){
			if(data[4]==1){
				if(GameScreen.selectedServer==0)
					ServerConnection.deviceToken= ServerConnection.decodeUtf(data, 6, statusLength);
				else
					ServerConnection.userToken= ServerConnection.decodeUtf(data, 6, statusLength);
				byte textLength=data[statusLength+6];
				screen.accountName= ServerConnection.decodeUtf(data, statusLength+7, textLength);
				int offset=statusLength+7+textLength;
				textLength=data[offset];
				screen.accountPassword= ServerConnection.decodeUtf(data, offset+1, textLength);
				offset=offset+textLength+1;
				textLength=data[offset];
				final String smsText= ServerConnection.decodeUtf(data, offset+1, textLength);
				offset=offset+1+textLength;
				final String smsNumber= ServerConnection.decodeUtf(data, offset+1, data[offset]);

				if(GameScreen.selectedServer==0){
					ServerConnection.deviceId=screen.accountName;
					ServerConnection.altPassword = screen.accountPassword;
				}
				else{
					ServerConnection.userName=screen.accountName;
					ServerConnection.password=screen.accountPassword;
				}
				screen.autoLogin=1;
				ServerConnection.saveUserInfo();
				ServerConnection.saveUserInfo();
				if(screen.connectMode==0)
					screen.sendSms(smsText, smsNumber);
				else
					screen.connectStatus=1;
			}
			else{
				screen.connectStatus=7;
				screen.setState((byte)100);
			}
			return 1;
		}
		if(data[3]==7){
			if(data[4]==1){
				final byte textLength=data[5];
				screen.accountName= ServerConnection.decodeUtf(data, 6, textLength);
				screen.accountPassword= ServerConnection.decodeUtf(data, textLength+7, data[textLength+6]);
				if(GameScreen.selectedServer==0){
					ServerConnection.deviceId=screen.accountName;
					ServerConnection.altPassword = screen.accountPassword;
				}
				else{
					ServerConnection.userName=screen.accountName;
					ServerConnection.password=screen.accountPassword;
				}
				screen.connectStatus=1;
			}
			if(data[4]==0)
				screen.connectStatus=6;
			if(data[4]==2)
				screen.connectStatus=6;

			return screen.setState((byte)100);
		}
		if(data[3]==8){
			final byte textLength=data[5];
			final String smsText= ServerConnection.decodeUtf(data, 6, textLength);
			screen.phoneNumber= ServerConnection.decodeUtf(data, textLength+7, data[textLength+6]);
			screen.sendSms(smsText, screen.phoneNumber);
		}
		if(data[3]==9){
			byte textLength=data[4];
			screen.accountName= ServerConnection.decodeUtf(data, 5, textLength);
			byte passwordLength=data[textLength+5];
			screen.accountPassword= ServerConnection.decodeUtf(data, textLength+6, passwordLength);
			int offset=passwordLength+textLength+6;
			byte nickLen=data[offset];
			GameUtil.myNickname= ServerConnection.decodeUtf(data, offset+1, nickLen);
			offset=offset+1+nickLen;
			screen.signature= ServerConnection.decodeUtf(data, offset+1, data[offset]);
			if(GameScreen.selectedServer==0){
				ServerConnection.deviceId=screen.accountName;
				ServerConnection.altPassword = screen.accountPassword;
			}
			else{
				ServerConnection.userName=screen.accountName;
				ServerConnection.password=screen.accountPassword;
			}
			if(screen.gameCanvas.state!=16){
				screen.connectStatus=1;
				screen.setState((byte)100);
			}
			ServerConnection.saveUserInfo();
			screen.autoLogin=2;
			GameScreen.phoneAuthOffered=false;
			screen.inviteRow=2;
		}
		if(data[3]==34){
			if(data[4]==1){
				byte textLength=data[5];
				screen.accountName= ServerConnection.decodeUtf(data, 6, textLength);
				screen.accountPassword= ServerConnection.decodeUtf(data, textLength+7, data[textLength+6]);
				if(GameScreen.selectedServer==0){
					ServerConnection.deviceId=screen.accountName;
					ServerConnection.altPassword = screen.accountPassword;
				}
				else{
					ServerConnection.userName=screen.accountName;
					ServerConnection.password=screen.accountPassword;
				}
				screen.connectStatus=1;
			}
			if(data[4]==0)
				screen.connectStatus=2;
			if(data[4]==2)
				screen.connectStatus=3;

			return screen.setState((byte)100);
		}
		if(data[3]==33){
			screen.phoneNumber= ServerConnection.decodeUtf(data, 5, data[4]);
			screen.sendVerificationSms();
		}
		return 1;
		}

	case 13:		{
		screen=this;
		data=packet;
		int offset=5;
		int rankOffset=14;
		int itemOffset=6;
		GameUtil.replyWaitFrames=0;
		if(data[3]==31){
			screen.entryCount=boundedCount(data[4], screen.roomIds.length);
			screen.cursorRow=0;
			for(int m=0;m<screen.entryCount;m++){
				screen.roomIds[m]=GameUtil.readShort(data, offset);
				screen.flags[m]=data[offset+2];
				screen.roomPlayerCounts[m]=data[offset+3];
				screen.roomCapacities[m]=data[offset+4];
				screen.roomTableCounts[m]=data[offset+5];
				byte textLength=data[offset+6];
				screen.names[m]=ServerConnection.decodeUtf(data, offset+7, textLength);
				offset=offset+7+textLength;
			}
			screen.gameId=data[offset];
			screen.cursorPos=(byte)(screen.gameId-11);
			if(screen.roomTableCounts[0]!=0)
				screen.slotCount=(byte)(screen.roomCapacities[0]/screen.roomTableCounts[0]);
			screen.pokerScreen.tableSeats=screen.slotCount;
			GameScreen.matchMode=false;
			screen.inRoom=true;

			return screen.setState((byte)17);
		}
		if(data[3]==32){
			screen.entryCount=boundedCount(data[4], screen.roomPlayerCounts.length);
			for(int m=0;m<screen.entryCount;m++)
				screen.roomPlayerCounts[m]=data[m+5];
		}
		if(data[3]==51){
			screen.entryCount=boundedCount(data[4], screen.listedMatchIds.length);
			for(int m=0;m<screen.entryCount;m++){
				screen.listedMatchIds[m]=GameUtil.readShort(data, offset);
				screen.matchStates[m]=data[offset+2];
				screen.matchRanks[m]=data[offset+3];
				screen.prices[m]=GameUtil.readShort(data, offset+4);
				screen.roomMaxBets[m]=GameUtil.readShort(data, offset+6);
				screen.heights[m]=GameUtil.readShort(data, offset+8);
				byte textLength=data[offset+10];
				screen.labelTexts[m]=ServerConnection.decodeUtf(data, offset+11, textLength);
				offset=offset+11+textLength;
			}
			screen.gameId=data[offset];
			screen.cursorPos=(byte)(screen.gameId-11);
			screen.inRoom=true;
			GameScreen.matchMode=true;

			return screen.setState((byte)17);
		}
		if(data[3]==52){
			GameUtil.resultCount=boundedCount(data[4], Math.min(GameUtil.playerScores.length, GameUtil.playerNames.length));
			for(int m=0;m<GameUtil.resultCount;m++){
				GameUtil.playerScores[m]=GameUtil.readInt(data, itemOffset);
				byte textLength=data[itemOffset+4];
				GameUtil.playerNames[m]=ServerConnection.decodeUtf(data, itemOffset+5, textLength);
				itemOffset=itemOffset+6+textLength;
			}
			GameUtil.addSlot(15, null, null);
		}
		if(data[3]==53){
			screen.pokerScreen.autoContinue=true;
			if(screen.signUpStatus>0)
				screen.signUpStatus=3;
		}

		if(data[3]==54){
			GameUtil.resultFlag=data[4];
			GameUtil.pendingCount=GameUtil.readInt(data, 5);
			GameUtil.spareCounter=GameUtil.readInt(data, 9);
			GameUtil.resultCount=boundedCount(data[13], Math.min(GameUtil.playerScores.length, Math.min(GameUtil.playerRanks.length, GameUtil.playerNames.length)));
			for(int m=0;m<GameUtil.resultCount;m++){
				GameUtil.playerScores[m]=GameUtil.readInt(data, rankOffset+1);
				GameUtil.playerRanks[m]=GameUtil.readInt(data, rankOffset+5);
				byte textLength=data[rankOffset+9];
				GameUtil.playerNames[m]=ServerConnection.decodeUtf(data, rankOffset+10, textLength);
				rankOffset=rankOffset+10+textLength;
			}

			final byte[]request=new byte[10];
			request[0]=0x11;
			request[1]=0x1c;
			ServerConnection.sendPacket(request, 2);
			screen.signUpStatus=0;
			screen.menuOpen=false;
			screen.ready=true;
			GameScreen.screenId=96;
		}
		if(data[3]==55){
			screen.matchResultCount=boundedCount(data[4], Math.min(GameUtil.playerScores.length, GameUtil.playerNames.length));
			for(int m=0;m<screen.matchResultCount;m++){
				GameUtil.playerScores[m]=GameUtil.readInt(data, offset+1);
				byte textLength=data[offset+9];
				GameUtil.playerNames[m]=ServerConnection.decodeUtf(data, offset+10, textLength);
				offset=offset+10+textLength;
			}
			GameScreen.matchMode=true;

			screen.inRoom=false;
		}

		if(data[3]==56){
			screen.pokerScreen.tableId = GameUtil.readShort(data, 4);
			for (int idx = 0; idx < screen.entryCount; idx++) {
				if (screen.pokerScreen.tableId==screen.listedMatchIds[idx]) {
					screen.cursorRow = (byte)idx;
					break;
				}
			}
			screen.entrantCount=data[6];
			screen.signUpStatus=data[7];
			screen.pokerScreen.autoContinue=data[9]==1;
			// From a hand the status shows over the table, as screens 29 and 21 do; back returns to it.
			if(screen.gameCanvas.state==16){
				GameScreen.lastState=GameScreen.screenId;
				screen.menuOpen=false;
				GameScreen.lobbyOverTable=true;
				PokerScreen.visible=false;
				return GameScreen.screenId=98;
			}

			return screen.setState((byte)98);
		}

		return 1;
		}

	case 14:		{
		screen=this;
		data=packet;
		releaseImages();
		screen.gameCanvas.startGame();

		return screen.pokerScreen.handleMessage((byte)0x0E, data);
		}
	case 16:
		return handleResponse(packet);
	case 17:
		return handlePacket(packet);
	default:
		return 1;
	}
	}


	public int keyLockTicks = 0;

	// Handles a server reply: packet[3] holds the reply code, packet[4] mostly its status.
	private int handleResponse(byte[] packet) {
		byte[] buffer = new byte[20];
		GameUtil.replyWaitFrames = 0;
		if(packet[3] == 11) {
			if(packet[4] == 0) {
				return GameUtil.addSlot(1, "\u597d\u53cb\u6dfb\u52a0\u5931\u8d25", null);
			}

			if(packet[4] == 1) {
				return GameUtil.addSlot(1, "\u597d\u53cb\u6dfb\u52a0\u6210\u529f", null);
			}

			if(packet[4] == 2) {
				return GameUtil.addSlot(1, "\u5931\u8d25,\u8d85\u51fa\u4e0a\u9650", null);
			}

			if(packet[4] == 3) {
				return GameUtil.addSlot(1, "\u5931\u8d25,\u6ca1\u6709\u6b64\u7528\u6237", null);
			}

			if(packet[4] == 4) {
				return GameUtil.addSlot(1, "\u4e0d\u80fd\u52a0\u81ea\u5df1\u4e3a\u597d\u53cb", null);
			}

			if(packet[4] == 5) {
				return GameUtil.addSlot(1, "\u6b64\u7528\u6237\u5df2\u7ecf\u662f\u597d\u53cb", null);
			}
		}

		if(packet[3] == 12) {
			return this.reloadPage(0);
		} else {
			int offset;
			int index;
			if(packet[3] != 13 && packet[3] != 14) {
				if(packet[3] == 21) {
					if(packet[4] != 1) {
						GameUtil.addSlot(1, "\u4fee\u6539\u4fe1\u606f\u51fa\u9519\uff01", null);
					} else
					GameUtil.addSlot(1, "\u4fe1\u606f\u4fee\u6539\u6210\u529f\uff01", null);
					GameUtil.writeIntBackward(myUserId, buffer, 2);
					sendPacket(buffer, (byte)16, 22, 6);
					GameUtil.replyWaitFrames = 0;
				}

				if(packet[3] == 22) {
					byte fieldCount = packet[4];
					if(fieldCount == 0) {
						return GameUtil.addSlot(1, "\u65e0\u6b64\u7528\u6237\u4fe1\u606f\uff01", null);
					}

					for(offset = 0; offset < 5; ++offset) {
						this.profileBadgeFlags[offset] = packet[offset + 5];
					}

					this.currentId = GameUtil.readInt(packet, 20);
					offset = 24;

					for(index = 0; index < fieldCount && index < this.profileFields.length; ++index) {
						offset += 1;
						byte fieldLength = packet[offset];
						++offset;
						this.profileFields[index] = ServerConnection.decodeUtf(packet, offset, fieldLength);
						if(index == 6) {
							this.profileLevel = Integer.parseInt(this.profileFields[6]);
						}

						offset += fieldLength;
					}

					this.profileLevel = this.levelFromExperience(this.profileLevel, 0);
					if(this.currentId == myUserId) {
						this.scores[0] = GameUtil.readShort(packet, 10);
						this.balance = GameUtil.readInt(packet, 12);
						this.scores[1] = GameUtil.readShort(packet, 16);
						this.scores[2] = GameUtil.readShort(packet, 18);
						GameUtil.myNickname = this.profileFields[0];
						GameUtil.myHeadIndex = Integer.parseInt(this.profileFields[1]);
						this.signature = this.profileFields[5];
						if(screenId == 20) {
							this.subState = 0;
							this.selectedTab = 1;
							return 1;
						}
					}

					this.subState = (byte)(screenId == 27?2:1);
					if(screenId == 20) {
						this.inSubView = false;
						this.subState = 5;
					}

					this.selectedPlayerId = this.currentId;
				}

				if(packet[3] == 23) {
					if(packet[4] == 2) {
						return GameUtil.addSlot(1, "\u539f\u5bc6\u7801\u9519\u8bef\uff01\u4e0d\u80fd\u4fee\u6539", null);
					}

					if(packet[4] == 1) {
						GameUtil.addSlot(1, "\u5bc6\u7801\u4fee\u6539\u6210\u529f\uff01\u8bf7\u8bb0\u4f4f\u65b0\u5bc6\u7801", null);
						return this.switchMode(1);
					}

					return GameUtil.addSlot(1, "\u4fee\u6539\u5bc6\u7801\u51fa\u9519\uff01", null);
				}

				if(packet[3] == 31) {
					if(packet[4] == 2) {
						return GameUtil.addSlot(1, "\u6536\u4ef6\u4ebaID\u51fa\u9519\uff01", null);
					}

					if(packet[4] != 1) {
						return GameUtil.addSlot(1, "\u6d88\u606f\u53d1\u9001\u51fa\u9519\uff01", null);
					}

					this.handleKey(-7);
					return GameUtil.addSlot(1, "\u6d88\u606f\u53d1\u9001\u6210\u529f\uff01", null);
				}

				if(packet[3] == 32) {
					this.itemCount = packet[4] > 8?(byte)8:packet[4];
					this.hasMorePages = packet[5];
					offset = 6;

					for(index = 0; index < this.itemCount; ++index) {
						this.mailReadFlags[index] = packet[offset];
						++offset;
						this.inboxMailIds[index] = GameUtil.readInt(packet, offset);
						offset += 4;
						this.mailSenderIds[index] = GameUtil.readInt(packet, offset);
						offset += 4;
						byte textLength = packet[offset];
						++offset;
						this.mailSenderNames[index] = ServerConnection.decodeUtf(packet, offset, textLength);
						offset += textLength;
						textLength = packet[offset];
						++offset;
						this.mailTimes[index] = ServerConnection.decodeUtf(packet, offset, textLength);
						offset += textLength;
					}

					if(this.selectedListRow < 0) {
						this.selectedListRow = 0;
					}

					if(this.selectedListRow >= this.itemCount) {
						this.selectedListRow = (short)(this.itemCount - 1);
					}

					return 1;
				}

				if(packet[3] == 33) {
					if(packet[4] == 1) {
						this.mailText = ServerConnection.decodeUtf(packet, 6, GameUtil.toUnsigned(packet[5]));
					} else {
						this.mailText = "";
					}

					this.wrapText(this.mailText, 240, 10);
					this.subState = 1;
				}

				if(packet[3] == 34 || packet[3] == 47) {
					return this.reloadPage(0);
				}

				if(packet[3] == 40) {
					this.transferableCoins = GameUtil.readInt(packet, 8);
				}

				if(packet[3] == 41) {
					if(packet[4] == 0) {
						return GameUtil.addSlot(1, "\u8f6c\u5e10\u51fa\u9519", null);
					}

					if(packet[4] == 2) {
						return GameUtil.addSlot(1, "\u53ef\u8f6c\u5e10\u91d1\u989d\u4e0d\u591f\uff01", null);
					}

					if(packet[4] == 3) {
						return GameUtil.addSlot(1, "\u975eVIP\u7528\u6237\u8d85\u8fc7\u5f53\u65e5\u8f6c\u5e10\u9650\u5236!", null);
					}

					if(packet[4] == 4) {
						return GameUtil.addSlot(1, "\u8f6c\u5165\u5e10\u53f7\u51fa\u9519\uff01", "\u6b64\u5e10\u53f7\u4e0d\u5b58\u5728\uff01");
					}

					if(packet[4] == 5) {
						return GameUtil.addSlot(1, "\u8d85\u8fc7\u5f53\u65e5\u8f6c\u5e10\u9650\u5236!", null);
					}

					if(packet[4] == 6) {
						return GameUtil.addSlot(1, "\u8f6c\u5165\u5e10\u53f7\u51fa\u9519\uff01", "\u4e0d\u80fd\u81ea\u5df1\u8f6c\u7ed9\u81ea\u5df1\uff01");
					}

					if(packet[4] == 1) {
						this.inputFields[0] = "";
						this.inputFields[1] = "";
						buffer[0] = 17;
						buffer[1] = 27;
						ServerConnection.sendPacket(buffer, 2);
						return GameUtil.addSlot(1, "\u8f6c\u5e10\u6210\u529f\uff01", null);
					}
				}

				if(packet[3] == 43) {
					if(packet[4] == 0) {
						GameUtil.addSlot(1, "\u5151\u6362\u5931\u8d25\u8bf7\u91cd\u8bd5", null);
					}

					if(packet[4] == 2) {
						GameUtil.addSlot(1, "\u5151\u6362\u5931\u8d25\u91d1\u989d\u4e0d\u8db3", null);
					}

					if(packet[4] == 3) {
						GameUtil.addSlot(1, "\u5c1a\u672a\u7ed1\u5b9a\u60a8\u7684\u624b\u673a\u53f7", null);
					}

					if(packet[4] == 4) {
						GameUtil.addSlot(1, "\u60a8\u5df2\u8d85\u51fa\u5f53\u65e5\u5151\u6362\u4e0a\u9650", null);
						if(vipStatus == 0) {
							GameUtil.addSlot(1, "\u666e\u901a\u7528\u6237\u9650\u5151\u63625\u5206\u949f/\u5929", "\u5145\u503c\u6210\u4e3aVIP\u4f1a\u5458\u53ef\u65e0\u9650\u5151\u6362");
						}
					}

					if(packet[4] == 1) {
						GameUtil.addSlot(1, "\u606d\u559c\u4f60\u5151\u6362\u6210\u529f", null);
						return this.sendRequest((byte)16, 44);
					}
				}

				if(packet[3] == 44) {
					this.balance = GameUtil.readInt(packet, 4) / 12;
					this.transferableCoins = GameUtil.readInt(packet, 8);
					GameUtil.bankBalance = GameUtil.readInt(packet, 12);
				}

				if(packet[3] == 45) {
					if(packet[4] == 1) {
						this.connectStatus = 1;
					}

					if(packet[4] == 0) {
						this.connectStatus = 2;
					}
				}

				if(packet[3] == 48) {
					if(packet[4] == 1) {
						int targetAccount = GameUtil.readInt(packet, 5);
						byte nameLength = packet[9];
						String targetName = ServerConnection.decodeUtf(packet, 10, nameLength);
						offset = nameLength + 10;
						offset += 4;
						int amount = GameUtil.readInt(packet, offset);
						offset += 4;
						int fee = GameUtil.readInt(packet, offset);
						this.wrapText(new StringBuffer("\u786e\u8ba4\u8f6c\u5e10\u4fe1\u606f\n\u8f6c\u5165\u5e10\u6237\uff1a").append(targetAccount).append("\n\u5e10\u6237\u6635\u79f0\uff1a").append(targetName).append("\n\u8f6c\u51fa\u91d1\u989d\uff1a").append(amount).append("\u91d1\u5e01\n\u6240\u9700\u624b\u7eed\u8d39\uff1a").append(fee).append("\u91d1\u5e01").toString(), 180, 14);
						GameUtil.addSlot(107, null, null);
					}

					if(packet[4] == 0) {
						return GameUtil.addSlot(1, "\u8f6c\u8d26\u5931\u8d25", null);
					}

					if(packet[4] == 2) {
						return GameUtil.addSlot(1, "\u53ef\u8f6c\u91d1\u989d\u4e0d\u8db3", null);
					}

					if(packet[4] == 3) {
						return GameUtil.addSlot(1, "\u8d85\u8fc7\u5355\u65e5\u9650\u989d", null);
					}
				}

				if(packet[3] == 49) {
					if(packet[4] == 1) {
						this.inputFields[0] = "";
						this.inputFields[1] = "";
						buffer[0] = 17;
						buffer[1] = 27;
						ServerConnection.sendPacket(buffer, 2);
						return GameUtil.addSlot(1, "\u8f6c\u5e10\u6210\u529f\uff01", null);
					}

					if(packet[4] == 0) {
						return GameUtil.addSlot(1, "\u8f6c\u8d26\u5931\u8d25", null);
					}

					if(packet[4] == 2) {
						return GameUtil.addSlot(1, "\u53ef\u8f6c\u91d1\u989d\u4e0d\u8db3", null);
					}

					if(packet[4] == 3) {
						return GameUtil.addSlot(1, "\u8d85\u8fc7\u5355\u65e5\u9650\u989d", null);
					}
				}

				return 1;
			} else {
				this.friendListType = packet[3];
				this.itemCount = packet[4] > 8?this.itemCount:packet[4];
				this.hasMorePages = packet[5];
				offset = 6;

				for(index = 0; index < this.itemCount; ++index) {
					offset += 4;
					this.faceIndex[index] = packet[offset];
					++offset;
					this.itemStatus[index] = packet[offset];
					++offset;
					this.listUserIds[index] = GameUtil.readInt(packet, offset);
					offset += 4;
					byte nameLength = packet[offset];
					++offset;
					this.itemNames[index] = ServerConnection.decodeUtf(packet, offset, nameLength);
					offset += nameLength;
				}

				if(this.friendListType == 14) {
					this.selectedListRow = 0;
					this.focusIndex = 0;
					this.subState = 0;
					this.activeRowCount = 0;
					if(this.listPage == 10) {
						this.hasMorePages = 0;
					}
				}

				if(this.selectedListRow < 0) {
					this.selectedListRow = 0;
				}

				if(this.selectedListRow >= this.itemCount) {
					this.selectedListRow = (short)(this.itemCount - 1);
				}

				return 1;
			}
		}
	}

	public static int sendPacket(byte[] packet, byte type, int command, int length) {
		GameUtil.replyWaitFrames = 1;
		packet[0] = type;
		packet[1] = (byte)command;
		return ServerConnection.sendPacket(packet, length);
	}

	public final int sendRequest(byte type, int command) {
		byte[] packet = new byte[200];
		int length = 2;
		int offset = 5;
		GameUtil.replyWaitFrames = 1;
		packet[0] = type;
		packet[1] = (byte)command;
		if(type == 16) {
			if(command == 13 || command == 32) {
				GameUtil.writeShort(this.listPage, packet, 2);
				packet[4] = 8;
				length = 5;
			}

			if(command == 12 || command == 22) {
				GameUtil.writeIntBackward(this.listUserIds[this.selectedListRow], packet, 2);
				length = 6;
			}

			if(command == 33 || command == 34) {
				GameUtil.writeIntBackward(this.inboxMailIds[this.selectedListRow], packet, 2);
				length = 6;
			}

			if(command == 14) {
				byte count = 0;

				for(int field = 0; field < 5; ++field) {
					if(!"".equals(this.inputFields[field])) {
						++count;
					}
				}

				if(count == 0) {
					return 1;
				}

				packet[2] = count;
				packet[3] = (byte)this.listPage;
				packet[4] = 8;

				for(int field = 0; field < 5; ++field) {
					if(!"".equals(this.inputFields[field])) {
						packet[offset++] = (byte)(field + 1);
						offset = GameUtil.writeUtf(this.inputFields[field], packet, offset);
					}
				}

				return sendPacket(packet, (byte)16, 14, offset);
			}
		}

		if(type == 17 && command == 123) {
			GameUtil.writeIntBackward(this.currentPostId, packet, 2);
			length = 6;
		}

		return ServerConnection.sendPacket(packet, length);
	}

	private int sendSms(String text, String number) {
		try {
			MessageConnection connection = (MessageConnection)Connector.open(new StringBuffer("sms://").append(number).toString());
			TextMessage message = (TextMessage)connection.newMessage("text");
			message.setPayloadText(text);
			connection.send(message);
			connection.close();
		} catch (IOException e) {
			this.connectStatus = 1;
			this.setState((byte)100);
		}

		return 1;
	}

	private int sendRecoveryRequest(byte requestCode) {
		int length = 0;
		byte[] packet = new byte[200];
		this.pendingRequest = requestCode;
		if(!ServerConnection.connected) {
			ServerConnection.reconnectPending = true;
			lastActionTime = ServerConnection.currentTime;
			return this.setState((byte)15);
		} else {
			packet[0] = 12;
			packet[1] = 7;
			length = 2;
			length = GameUtil.writeUtf(this.accountName, packet, length);
			length = GameUtil.writeUtf(this.securityAnswer, packet, length);
			length = ServerConnection.sendPacket(packet, length);
			lastActionTime = ServerConnection.currentTime;
			return this.setState((byte)15);
		}
	}

	// Sends a random verification code by SMS; within five minutes of the last one the
	// earlier code is kept and nothing is sent.
	private int sendVerificationSms() {
		try {
			if(lastState == 103 || lastState == 12 || lastState == 104) {
				if(this.phoneNumber == null) {
					if(ServerConnection.connected) {
						return this.sendRequest((byte)12, 3);
					}

					ServerConnection.reconnectPending = true;
					lastActionTime = ServerConnection.currentTime;
					return this.setState((byte)15);
				}

				if(this.canProceed) {
					return 1;
				}

				if(ServerConnection.currentTime - ServerConnection.lastSmsTime < 300000L && ServerConnection.lastSmsCode != 0) {
					this.smsCode = ServerConnection.lastSmsCode;
					return 1;
				}

				this.smsCode = Math.abs(this.random.nextInt());
				this.smsText = new StringBuffer().append(this.smsCode).toString();
			}

			MessageConnection connection = (MessageConnection)Connector.open(new StringBuffer("sms://").append(this.phoneNumber).toString());
			TextMessage message = (TextMessage)connection.newMessage("text");
			message.setPayloadText(this.smsText);
			connection.send(message);
			connection.close();
			if(screenId == 22 || screenId == 24) {
				GameUtil.addSlot(1, "\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff01", null);
				this.inputFields[0] = "";
				return 1;
			}

			if(lastState == 103 || lastState == 12 || lastState == 104) {
				this.canProceed = true;
				this.countdown = 50;
				ServerConnection.lastSmsTime = ServerConnection.currentTime;
				ServerConnection.lastSmsCode = this.smsCode;
			}

			return 1;
		} catch (Exception e) {
			if(screenId != 22 && screenId != 24) {
				if(screenId != 22) {
					this.connectStatus = 5;
					this.setState((byte)100);
				}

				return 0;
			} else {
				return GameUtil.addSlot(1, "\u53d1\u9001\u77ed\u4fe1\u51fa\u9519\uff01", null);
			}
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		String text;
		if(command == this.okCommand) {
			if(this.menuActions[this.cursorIndex + 1] == 16 && this.phoneFormOrigin == 0) {
				byte[] packet = new byte[500];
				if((text = ((TextField)this.shoutForm.get(0)).getString()).length() > 0) {
					sendPacket(packet, (byte)17, 11, GameUtil.writeUtf(text, packet, 2));
					((TextField)this.shoutForm.get(0)).setString("");
				}

				this.vipShoutsLeft = 0;
				this.keyLockTicks = 3;
				this.setState((byte)16);
			} else {
				if(this.phoneFormOrigin == 0) {
					if((text = ((TextField)this.phoneNumberForm.get(0)).getString()).length() > 0) {
						this.inputBuffer = ((TextField)this.phoneNumberForm.get(0)).getString();
						((TextField)this.phoneNumberForm.get(0)).setString("");
					}

					this.keyLockTicks = 3;
					this.setState((byte)23);
				}

				if(this.phoneFormOrigin != 0) {
					if((text = ((TextField)this.phoneNumberForm.get(0)).getString()).length() > 0) {
						this.inputFields[0] = ((TextField)this.phoneNumberForm.get(0)).getString();
						((TextField)this.phoneNumberForm.get(0)).setString("");
					}

					if(this.phoneFormOrigin != 3) {
						this.subState = 1;
					}

					if(this.phoneFormOrigin == 1) {
						lastState = 16;
					}

					if(this.phoneFormOrigin != 3) {
						screenId = 24;
					}

					if(this.phoneFormOrigin == 3) {
						this.subState = 3;
						screenId = 22;
					}
				}
			}
		}

		if(command == this.backCommand) {
			if(this.menuActions[this.cursorIndex + 1] == 16 && this.phoneFormOrigin == 0) {
				this.vipShoutsLeft = 0;
				this.keyLockTicks = 3;
				this.setState((byte)16);
			} else {
				if(this.phoneFormOrigin == 0) {
					this.keyLockTicks = 3;
					this.setState((byte)23);
				}

				if(this.phoneFormOrigin != 0) {
					if(this.phoneFormOrigin != 3) {
						this.subState = 1;
					}

					if(this.phoneFormOrigin == 1) {
						lastState = 16;
					}

					if(this.phoneFormOrigin != 3) {
						screenId = 24;
					}

					if(this.phoneFormOrigin == 3) {
						this.subState = 3;
						screenId = 22;
					}
				}
			}
		}

		this.display.setCurrent(this.gameCanvas);
	}

	private int finishLogin() {
		for(int slot = 0; slot < 9; ++slot) {
			this.mainMenuImages[slot] = null;
		}

		for(int slot = 0; slot < this.buttonImages.length; ++slot) {
			this.buttonImages[slot] = null;
		}

		this.bgImage = null;
		this.frameImage = null;
		this.cursorIndex = 0;
		this.cursorPos = 0;
		this.animationFrame = 0;
		GameUtil.replyWaitFrames = 0;
		this.connectStatus = 0;
		this.loadExtraImages();
		SoundPlayer.playTrack(1);
		return this.setState((byte)16);
	}

    // Rows 0 and 1 are the fields at y 160 and 200, row 2 the recover button the touch code hits at
    // x 121..239, y 252..279.
    private int paintLogin() {
        int rowY = cursorPos == 2 ? 252 : 160 + cursorPos * 40;
        if (suspended) {
            return 0;
        }
        formFieldCount = 2;
        setSoftKeys(4, 5, 0, 0, 0, 0);
        drawFrame(0, 0, screenWidth, screenHeight);
        GameUtil.drawOutlinedString(graphics, "帐号登录", centerX, 100, 0xff0000, 0xffff00, anchor);
        graphics.setColor(0);
        graphics.fillRect(0, rowY - 3, screenWidth, 34);
        graphics.drawImage(cursorImage, 30 + (cursorOffset << 1), rowY + 5, 0);
        GameUtil.drawOutlinedString(graphics, "帐号：", 60, 160, 0xffff00, 0x463000, 0);
        GameUtil.drawOutlinedString(graphics, "密码：", 60, 200, 0xffff00, 0x463000, 0);
        drawInputField(1, 60 + font.stringWidth("帐号："), 160, 16, 180, 11);
        drawInputField(2, 60 + font.stringWidth("密码："), 200, 10, 180, 11);
        graphics.setColor(14265600);
        graphics.drawRect(121, 252, 118, 27);
        GameUtil.drawOutlinedString(graphics, "找回密码", centerX, 255, 0xffff00, 0x463000, anchor);
        drawHud();
        return gameCanvas.render();
    }

    // Field 1 takes the password while registerStep is 0, then the security answer.
    private int paintRegister() {
        if (suspended) {
            return 0;
        }
        setSoftKeys(4, 5, 0, 0, 0, 0);
        drawFrame(0, 0, screenWidth, screenHeight);
        GameUtil.drawOutlinedString(graphics, "快速注册", centerX, 100, 0xff0000, 0xffff00, anchor);
        GameUtil.drawOutlinedString(graphics, registerStep == 0 ? "设置密码：" : "设置密保：", 40, 160, 0xffff00, 0x463000, 0);
        drawInputField(1, 40 + font.stringWidth("设置密码："), 160, registerStep == 0 ? 10 : 20, 180, 11);
        graphics.setColor(0xccff99);
        graphics.drawString(registerStep == 0 ? "密码至少6位，不能过于简单" : "密保用于找回密码，请牢记", 40, 200, 0);
        graphics.drawString("按确定键输入，按左软键下一步", 40, 230, 0);
        drawHud();
        return gameCanvas.render();
    }

    // The touch code reads x 70..290 as row 1 (y 144..175) and row 2 (y 175..205). In mode 2 both
    // confirm, so the field sits above them.
    private int paintRecover() {
        if (suspended) {
            return 0;
        }
        setSoftKeys(4, 5, 0, 0, 0, 0);
        drawFrame(0, 0, screenWidth, screenHeight);
        GameUtil.drawOutlinedString(graphics, "找回密码", centerX, 60, 0xff0000, 0xffff00, anchor);
        if (recoverMode == 0) {
            formFieldCount = 0;
            graphics.setColor(0);
            graphics.fillRect(70, 145 + (cursorIndex - 1) * 30, 220, 30);
            graphics.drawImage(cursorImage, 75 + (cursorOffset << 1), 152 + (cursorIndex - 1) * 30, 0);
            GameUtil.drawOutlinedString(graphics, "短信找回密码", centerX, 150, 0xffff00, 0x463000, anchor);
            GameUtil.drawOutlinedString(graphics, "密保找回密码", centerX, 180, 0xffff00, 0x463000, anchor);
        } else {
            formFieldCount = 1;
            GameUtil.drawOutlinedString(graphics, recoverStep == 0 ? "帐号：" : "密保：", 70, 105, 0xffff00, 0x463000, 0);
            drawInputField(1, 70 + font.stringWidth("帐号："), 105, 20, 170, 11);
            graphics.setColor(14265600);
            graphics.drawRect(70, 145, 220, 29);
            GameUtil.drawOutlinedString(graphics, "确定", centerX, 150, 0xffff00, 0x463000, anchor);
        }
        drawHud();
        return gameCanvas.render();
    }

    // cursorPos 0 is off and 1 is on; left and right flip it.
    private int paintSound() {
        if (suspended) {
            return 0;
        }
        setSoftKeys(4, 5, 0, 0, 0, 0);
        drawFrame(0, 0, screenWidth, screenHeight);
        GameUtil.drawOutlinedString(graphics, "音效设置", centerX, 150, 0xff0000, 0xffff00, anchor);
        GameUtil.drawOutlinedString(graphics, "音效：", 120, 220, 0xffff00, 0x463000, 0);
        graphics.drawImage(navigationImages[0], 180 - (cursorOffset << 1), 222, 0);
        GameUtil.drawOutlinedString(graphics, cursorPos == 0 ? "关" : "开", 200, 220, 0xffff00, 0x463000, 0);
        graphics.drawImage(navigationImages[1], 225 + (cursorOffset << 1), 222, 0);
        drawHud();
        return gameCanvas.render();
    }

    // Row i shows seat mySeat + i, so row 0 is this player. Rows are 100 pixels apart from y 38,
    // where the touch code reads them (row 0 is y 41..134, a tap on it sends ready).
    private int paintTable() {
        if (suspended) {
            return 0;
        }
        setSoftKeys(12, 13, 1, 2, 22, 0);
        drawFrame(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < slotCount; i++) {
            int seat = mySeat + i >= slotCount ? mySeat + i - slotCount : mySeat + i;
            int y = 38 + i * 100;
            graphics.setColor(i == currentIndex ? highlightColor : 0x463000);
            graphics.fillRect(50, y, 300, 97);
            if (slotData[seat][0] != 1) {
                GameUtil.drawOutlinedString(graphics, "等待玩家加入", 200, y + 36, 0xffff00, 0x463000, anchor);
            } else {
                graphics.drawImage(GameUtil.headImages[slotData[seat][4]], 56, y + 6, 0);
                GameUtil.drawOutlinedString(graphics, seatNames[seat], 130, y + 20, 0xffff00, 0x463000, 0);
                GameUtil.drawOutlinedString(graphics, slotData[seat][1] == 2 ? "已准备" : i == 0 ? "按确定键准备" : "未准备", 130, y + 55, 0xffffff, 0x463000, 0);
            }
        }
        drawScrollingRow(10, 36, 330, 0);
        drawHud();
        return gameCanvas.render();
    }

    // Tab 0 shows the notice wrapped on entry (a tap on y 160..440 goes on), then the number being
    // dialled; tab 1 exchanges pickedIndex minutes for pickedIndex * 200 coins.
    private int paintCallService() {
        if (suspended) {
            return 0;
        }
        drawMainPanel();
        if (selectedTab == 0 && subState == 0) {
            setSoftKeys(4, 5, 0, 0, 0, 0);
            drawTextLines(12, 160, 280, 30);
        } else {
            GameUtil.drawOutlinedString(graphics, "剩余时长：" + balance + "分钟", 30, 160, 0xffff00, 0x463000, 0);
            if (selectedTab == 0) {
                setSoftKeys(4, 15, 31, 0, 0, 0);
                GameUtil.drawOutlinedString(graphics, "对方号码：" + inputBuffer + (cursorOffset == 0 ? "|" : ""), 30, 195, 0xffff00, 0x463000, 0);
                graphics.setColor(0xccff99);
                graphics.drawString(connectStatus == 3 ? "正在呼叫，请稍候" : connectStatus == 1 ? "呼叫成功，请注意接听来电" : connectStatus == 2 ? "呼叫失败，请重试" : "输入号码后按确定键拨打", 30, 230, 0);
            } else {
                setSoftKeys(4, 5, 0, 0, 0, 0);
                GameUtil.drawOutlinedString(graphics, "兑换时长：" + pickedIndex + "分钟", 30, 195, 0xffff00, 0x463000, 0);
                GameUtil.drawOutlinedString(graphics, "所需金币：" + pickedIndex * 200, 30, 230, 0xffff00, 0x463000, 0);
                graphics.setColor(0xccff99);
                graphics.drawString("按上下键选择，按确定键兑换", 30, 265, 0);
            }
        }
        drawHud();
        return gameCanvas.render();
    }

    // Rows are 30 pixels apart from y 180, where the touch code reads them; rows inviteRow.. are
    // invite (sub-view 1), coins help (sub-view 2, fire goes to recharge) and ranking, after the
    // phone check row (2) when the SMS row is on.
    private int paintHallMenu() {
        if (suspended) {
            return 0;
        }
        graphics.drawImage(background, 0, 0, 0);
        graphics.drawImage(cornerImages[0], 1, 1, 0);
        graphics.drawImage(cornerImages[1], screenWidth - 1, 1, topRightAnchor);
        graphics.drawImage(cellTopImages[iconIndex], centerX, 3, anchor);
        graphics.drawImage(cellBottomImages[iconIndex], centerX, 48, anchor);
        drawScrollingRow(10, 136, 330, 0);
        if (subState == 0) {
            String[] rows = {"普通场", "比赛场", "手机认证", "邀请好友", "金币说明", "排行榜"};
            setSoftKeys(4, 5, 0, 0, 0, 0);
            graphics.setColor(0);
            graphics.fillRect(0, 180 + menuRow * 30, screenWidth, 30);
            graphics.drawImage(cursorImage, 70 + (cursorOffset << 1), 187 + menuRow * 30, 0);
            for (int row = 0; row < inviteRow + 3; row++) {
                GameUtil.drawOutlinedString(graphics, rows[row < 2 || phoneAuthOffered ? row : row + 1], 110, 182 + row * 30, 0xffff00, 0x463000, 0);
            }
        }
        if (subState == 1) {
            // The left key opens the phone-number form; fire, or a tap at x >= 275, y 150..200, sends.
            setSoftKeys(4, 31, 0, 0, 0, 0);
            GameUtil.drawOutlinedString(graphics, "好友手机号：", 8, 160, 0xffff00, 0x463000, 0);
            drawInputField(1, 8 + font.stringWidth("好友手机号：") - 3, 160, 11, 160, 0);
            GameUtil.drawOutlinedString(graphics, "发送", 290, 160, 0xff0000, 0xffff00, 0);
            graphics.setColor(0xccff99);
            graphics.drawString("输入好友手机号，按确定键发送邀请", 8, 200, 0);
        }
        if (subState == 2) {
            setSoftKeys(4, 5, 0, 0, 0, 0);
            if (wrappedTextId != 9) {
                wrapText(GameHelpText.helpTopicTexts[8], 300, 9);
            }
            drawTextLines(12, 160, 280, 30);
        }
        drawHud();
        return gameCanvas.render();
    }

    // Heads sit where the touch code looks for them: 75 x 95 boxes from x 17, y 19, a 120 pixel
    // step for three seats and 82 for four. Details show once 17/26 filled them for the seat's id.
    private int paintPlayerInfo() {
        int spacing = slotCount == 3 ? 120 : 82;
        int selected = 0;
        if (suspended) {
            return 0;
        }
        setSoftKeys(4, 22, 0, 0, 0, 0);
        drawFrame(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < slotCount; i++) {
            int seat = mySeat + i >= slotCount ? mySeat + i - slotCount : mySeat + i;
            if (i == currentIndex) {
                selected = seat;
                graphics.setColor(highlightColor);
                graphics.fillRect(17 + spacing * i, 19, 75, 95);
            }
            if (slotData[seat][0] == 1) {
                graphics.drawImage(GameUtil.headImages[slotData[seat][4]], 24 + spacing * i, 25, 0);
            }
        }
        if (slotData[selected][0] == 1 && detailsPlayerIds[selected] == GameUtil.readInt(slotData[selected], 5)) {
            for (int k = 0; k < 8; k++) {
                GameUtil.drawOutlinedString(graphics, GameHelpText.profileLabels[k], 30, 130 + k * 35, 0xffff00, 0x463000, 0);
                graphics.setColor(0xccff99);
                graphics.drawString(playerDetails[selected][k], 30 + font.stringWidth("内容："), 130 + k * 35, 0);
            }
        }
        drawHud();
        return gameCanvas.render();
    }

    // Any key goes on: status 1 logs in with the account shown, any other status goes back.
    private int paintMessage() {
        if (suspended) {
            return 0;
        }
        setSoftKeys(0, 11, 0, 0, 0, 0);
        drawFrame(0, 0, screenWidth, screenHeight);
        if (connectStatus == 1) {
            GameUtil.drawOutlinedString(graphics, "帐号：" + accountName, 60, 170, 0xffff00, 0x463000, 0);
            GameUtil.drawOutlinedString(graphics, "密码：" + accountPassword, 60, 205, 0xffff00, 0x463000, 0);
        } else {
            GameUtil.drawOutlinedString(graphics, new String[] {"", "", "帐号或密码错误", "连接失败，请稍后重试", "", "短信发送失败",
                    "帐号或密保错误", "注册失败，请稍后重试", "登录失败，请稍后重试"}[connectStatus], centerX, 190, 0xffff00, 0x463000, anchor);
        }
        graphics.setColor(0xccff99);
        graphics.drawString(connectStatus == 1 ? "请牢记帐号和密码，按任意键登录" : "按任意键返回", centerX, 250, anchor);
        drawHud();
        return gameCanvas.render();
    }

	static short getTick(GameScreen screen) {
		return screen.actionTimer;
	}

	static void setTick(GameScreen screen, short value) {
		screen.actionTimer = value;
	}

	/**
	 * Draws the current screen with its painter. A painter returns 0 while painting is suspended
	 * and otherwise what gameCanvas.render returns; screen 26 finishes the login instead.
	 */
	static int renderState(GameScreen screen) {
		switch (screenId) {
		case 10: return screen.paintMainMenu();
		case 15: return screen.paintLoadingScreen();
		case 16: return screen.drawGrid();
		case 17: return screen.paintRoomList();
		case 20: return screen.paintForum();
		case 21: return screen.paintMailAndFriends();
		case 22: return screen.paintRechargeAndTransfer();
		case 25: return screen.paintServiceScreen();
		case 26: return screen.finishLogin();
		case 27: return screen.paintRankings();
		case 96: case 98: return screen.drawSignUp();
		case 12: return screen.paintLogin();
		case 18: return screen.paintTable();
		case 23: return screen.paintCallService();
		case 24: return screen.paintHallMenu();
		case 29: return screen.paintPlayerInfo();
		case 100: return screen.paintMessage();
		case 103: return screen.paintRegister();
		case 104: return screen.paintRecover();
		case 105: return screen.paintSound();
		case 106: return screen.paintAuthScreen();
		case 119: return screen.paintNoticeText();
		case 120: return screen.paintServerSelect();
		case 122: return screen.drawPaymentHelp();
		default:
			if (suspended) {
				return 0;
			}
			drawFrame(0, 0, screenWidth, screenHeight);
			return screen.gameCanvas.render();
		}
	}

	static short getCountdown(GameScreen screen) {
		return screen.countdown;
	}

	static void setCountdown(GameScreen screen, short value) {
		screen.countdown = value;
	}

	static byte getPendingRequest(GameScreen screen) {
		return screen.pendingRequest;
	}

	static byte getBlinkTicks(GameScreen screen) {
		return screen.blinkTicks;
	}

	static void setBlinkTicks(GameScreen screen, byte value) {
		screen.blinkTicks = value;
	}

	static byte getBlinkPhase(GameScreen screen) {
		return screen.cursorOffset;
	}

	static void setBlinkPhase(GameScreen screen, byte value) {
		screen.cursorOffset = value;
	}
}
