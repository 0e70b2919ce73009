import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements CommandListener {

    private static boolean frozen = false;
    public Image cursorImage;
    private Image iconUp;
    private Image iconDown;
    private Image bottomPanel;
    public static Image background;
    int counter = 0;
    private Image[] cornerImages = new Image[2];
    private Image[] cellTopImages = new Image[9];
    private Image[] cellBottomImages = new Image[9];
    private Image[] edgeImages = new Image[2];
    public static Image[] avatarImages = new Image[12];
    private Image[] badgeImages = new Image[6];
    public static Image[] frameImages2 = new Image[4];
    public Image tileImage;
    private Image avatarImage = null;
    public boolean ready = false;
    public byte mode = 0;
    private static int screenWidth = 360;
    private static int screenHeight = 480;
    private int centerX = 180;
    public PokerScreen canvas;
    public static int barState = 0;
    public static boolean isPaused = false;
    private static Graphics graphics;
    public GameView commandBridge;
    public Display display;
    public static volatile byte viewMode = 0;
    public static volatile byte lastState = 0;
    public byte screenCode = 13;
    private byte currentRound = 0;
    private byte phaseMode = 0;
    public byte[][] slotData = new byte[4][50];
    public String[] signUpText = new String[4];
    private int textAnchor = 33;
    public int anchor = 17;
    private int anchorFlag = 24;
    private int hintColor = 20;
    private static Font font = Font.getFont(0, 0, 8);
    private byte rowHeight = 24;
    private int retryCount = 0;
    public int cursorPos;
    private int checksum = 0;
    private byte cursorRow = 0;
    public static String[] lines = new String[20];
    public static byte lineCount = 0;
    private int connectTimeout = 0;
    public boolean busy = false;
    public boolean dialogOpen = false;
    public static long lastActionTime = 0L;
    private byte subState = 0;
    public String[] inputFields = new String[10];
    private short[] fieldMaxLen = new short[10];
    private byte[] fieldTypes = new byte[10];
    private int[] fieldX = new int[10];
    private int[] fieldY = new int[10];
    private int[] fieldW = new int[10];
    private int[] fieldH = new int[10];
    public byte focusIndex = 0;
    private byte cursorBlink = 0;
    private byte buttonMode = 0;
    private byte listTop = 0;
    private byte listMax;
    private byte cursorOffset = 0;
    private short[] fees = new short[10];
    private short[] prices = new short[10];
    private String[] detailLines = new String[10];
    private String[] profileFields = new String[10];
    private int avatarIndex = 0;
    private byte[] starFlags = new byte[5];
    private int currentId = 0;
    private String[] menuItems = new String[12];
    private short[] mailIds = new short[12];
    private short entryCount2 = 0;
    private short listCount = 0;
    private byte[] keyCodes = new byte[21];
    private byte[] keyStates = new byte[21];
    private int[] keyTimes = new int[21];
    private int[] keyDurations = new int[21];
    private String[] keyNames = new String[21];
    private short savedIndex = 0;
    private short keyRepeatCount = 0;
    private short cursorRow2 = 0;
    private short composeCount = 0;

    // ===== 报名协议处理 =====
    // 只处理 11 号包：2 离座，4/5 更新座位状态，6 写入座位信息；4 号包后可能紧跟下一个 11 号包。
    private int handlePacket(byte[] data, int start) {
        byte packetType;
        if ((packetType = data[start]) != 11) {
            return 0;
        }
        byte subType;
        if ((subType = data[start + 1]) == 2) {
            byte seat;
            if ((seat = findSlot(GameUtil.readInt(data, start + 2))) == -1) {
                return 1;
            }
            slotData[seat][0] = 0;
            return setState((byte) 18);
        }
        if (subType == 4) {
            byte seat;
            if ((seat = findSlot(GameUtil.readInt(data, start + 2))) == -1) {
                return 1;
            }
            slotData[seat][1] = 0;
            // A sub-type 4 packet is 9 bytes long; if another 11 packet starts right after it, it
            // is handled by recursion on the same buffer. Checking start + 10 makes sure its
            // sub-type byte exists too.
            if (data.length > start + 10 && data[start + 9] == 11) {
                return handlePacket(data, start + 9);
            }
        }
        if (subType == 5) {
            byte seat;
            if ((seat = findSlot(GameUtil.readInt(data, start + 2))) == -1) {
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
            byte seatIndex;
            // The seat index comes from the packet, not from findSlot, and is bounds-checked
            // against the four rows before any write; an out-of-range seat drops the whole packet
            // with 0.
            if ((seatIndex = data[start + nameLength + 9]) >= 0 && seatIndex < slotData.length) {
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
                // The decoded name is kept in signUpText so drawing does not decode the raw bytes
                // each frame.
                signUpText[seatIndex] = ServerConnection.decodeUtf(slotData[seatIndex], 20, nameLength);
                return 1;
            }
            return 0;
        }
        return 1;
    }

    // ===== 报名界面 =====
    private int drawSignUp() {
        // Sized for a 4-byte sign-up request: type 11, sub-type 6, then the two-byte fee.
        byte[] transferBuf = new byte[20];
        if (frozen) {
            return 0;
        }
        // Once ready is set the screen resets its own flags and switches the view to 96 instead of
        // drawing.
        if (ready) {
            mode = 0;
            busy = false;
            ready = false;
            viewMode = 96;
            return 96;
        }
        graphics.setColor(21113);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // 13 columns by 6 rows of 32-pixel tiles (x up to 416, y 320..511) cover the full
        // 360-pixel width below y = 320.
        for (int i = 0; i < 13; i++) {
            for (int j = 10; j < 16; j++) {
                graphics.drawImage(tileImage, (i << 5), (j << 5), 0);
            }
        }
        graphics.drawImage(iconUp, 0, 0, 0);
        graphics.drawImage(iconDown, centerX, 80, anchor);
        graphics.drawImage(bottomPanel, centerX, 150, anchor);
        GameUtil.drawNumber(graphics, 3, currentRound, (centerX + 30), 170, 1);
        graphics.setColor(6710886);
        graphics.drawRect(50, 260, 260, 40);
        graphics.setColor(0);
        graphics.fillRect(51, 261, 258, 38);
        // The shown value is round times price times 0.7 in integer math, e.g. round 3, price 100
        // gives 3 * 100 * 7 / 10 = 210.
        GameUtil.drawNumber(graphics, 5, currentRound * prices[cursorRow] * 7 / 10, centerX, 60, 1);
        if (mode == 0) {
            setCursor(12, 7, 0, 0, 0, 0);
            // For 5000 ms after the last request the fee is shown; once that passes, this frame
            // sends instead of drawing, so the request repeats about every 5 seconds while mode
            // stays 0.
            if (ServerConnection.currentTime <= (lastActionTime + 5000L)) {
                graphics.setColor(16238442);
                graphics.drawString("\u62a5\u540d\u8d39\u7528:", 80, 266, 0);
                graphics.drawImage(avatarImages[0], ((80 + (font.stringWidth("\u62a5\u540d\u8d39\u7528:"))) + 10), 272, 0);
                GameUtil.drawNumber(graphics, 4, prices[cursorRow], (110 + (font.stringWidth("\u62a5\u540d\u8d39\u7528:"))), 272, 2);
            } else {
                // 每 5 秒重发一次报名请求
                lastActionTime = ServerConnection.currentTime;
                GameUtil.writeShort(fees[cursorRow], transferBuf, 2);
                transferBuf[0] = 11;
                transferBuf[1] = 6;
                return ServerConnection.sendPacket(transferBuf, 4);
            }
            graphics.setColor(13421568);
            graphics.drawString("\u6ee112\u4eba\u5f00\u8d5b\uff0c\u4e2d\u9014\u53ef\u52a0\u5165!", centerX, 250, textAnchor);
        }
        if (mode == 1) {
            setCursor(12, 0, 0, 0, 0, 0);
            graphics.setColor(13421568);
            graphics.drawString("\u7b49\u5f85\u7cfb\u7edf\u5206\u914d\u5ea7\u4f4d", centerX, 250, textAnchor);
            graphics.setColor(16238442);
            graphics.drawString("\u62a5\u540d\u6210\u529f!", centerX, 266, 17);
        }
        if (mode == 2) {
            setCursor(12, 23, 0, 0, 0, 0);
            graphics.setColor(13421568);
            graphics.drawString("\u7b49\u5f85\u7cfb\u7edf\u91cd\u65b0\u5206\u914d\u5ea7\u4f4d", centerX, 266, 17);
        }
        if (mode == 3) {
            setCursor(12, 23, 0, 0, 0, 0);
            graphics.setColor(13421568);
            graphics.drawString("\u7ade\u8d5b\u5df2\u7ecf\u7ed3\u675f,\u7b49\u5f85\u6d3e\u5956", centerX, 266, 17);
        }
        drawHud();
        return commandBridge.render();
    }

    // ===== 本地界面与字体工具 =====
    // 按宽度和换行符拆分文本；rowLimit 大于 99 时写入 detailLines，否则写入 lines。
    private void wrapText(String text, int maxWidth, int rowLimit) {

        int startIdx = 0;
        int lineNum = 0;
        int tempWidth = 0;
        Vector lineList = new Vector(90);
        if (text == null) {
            return;
        }
        // The loop starts at index 1, so the first character's width is never counted.
        for (int i = 1; i < text.length(); i++) {
            tempWidth += font.charWidth(text.charAt(i));
            if (tempWidth >= maxWidth || text.charAt(i) == '\n') {
                String tempStr = new String(text.substring(startIdx, lineNum = i));
                lineList.addElement(tempStr);
                startIdx = i;
                startIdx = text.charAt(i) == '\n' ? ++startIdx : startIdx;
                tempWidth = 0;
            }
        }
        // lineNum holds the last cut; any text after it, minus a leading newline, becomes the
        // final line. With no cut at all the whole string is one line.
        if (lineNum < text.length()) {
            lineNum = text.charAt(lineNum) == '\n' ? ++lineNum : lineNum;
            lineList.addElement(new String(text.substring(lineNum, text.length())));
        }
        if (rowLimit > 99) {
            // The detail view always gets exactly 10 entries, extra lines are dropped and missing
            // ones become empty strings.
            for (int i = 0; i < 10; i++) {
                if (i < lineList.size()) {
                    detailLines[i] = (String) lineList.elementAt(i);
                } else {
                    detailLines[i] = "";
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
            connectTimeout = rowLimit;
        }
    }

    private int drawPanels() {
        int flag = 0;
        if (frozen) {
            return 0;
        }
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(background, 0, 0, 0);
        graphics.drawImage(cornerImages[0], 1, 1, 0);
        graphics.drawImage(cornerImages[1], (screenWidth - 1), 1, anchorFlag);
        if (subState == 0) {
            setCursor(4, 5, 0, 0, 0, 0);
            graphics.drawImage(avatarImage, centerX, 35, 17);
            graphics.setColor(0);
            // Rows are 30 pixels apart from y = 110; the black bar marks the row at
            // keyRepeatCount.
            graphics.fillRect(0, (110 + (keyRepeatCount * 30) - 1), screenWidth, 28);
            graphics.drawImage(cursorImage, (35 + (cursorOffset << 1)), (110 + (keyRepeatCount * 30) + 3), 0);
            graphics.setColor(13421568);
            for (int i = 0; i < entryCount2; i++) {
                GameUtil.drawOutlinedString(graphics, menuItems[i], 80, (110 + (i * 30)), 16776960, 4599808, 0);
            }
        }
        if (subState == 1) {
            setCursor(4, 22, 24, 15, 0, 0);
            graphics.setClip(50, 0, screenWidth, 64);
            drawFrame(80, 5, 200, 95);
            int temp = GameUtil.frameCounter;
            graphics.drawImage(GameUtil.headImages[temp], (centerX - 52), 9, 17);
            graphics.setColor(16737792);
            GameUtil.drawOutlinedString(graphics, GameUtil.message, (centerX - 15), 15, 16776960, 4599808, hintColor);
            GameUtil.drawNumber(graphics, 4, keyDurations[0], (centerX + 30), 65, 1);
            graphics.setColor(0);
            // Only four 85-pixel rows are visible, so the highlight stays on the last row once the
            // index passes 3 and the list scrolls instead.
            short tempIdx = keyRepeatCount > 3 ? (short) 3 : keyRepeatCount;
            graphics.fillRect(0, (105 + (tempIdx * 85) - 1), screenWidth, 85);
            graphics.drawImage(cursorImage, (3 + (cursorOffset << 1)), (105 + (tempIdx * 85) + 28), 0);
            // Entry 0 of the key arrays is the header shown above, so list item n is stored at
            // index n + 1. For index 5 the first visible item is 2, giving stored indexes 3..6.
            int startIdx = keyRepeatCount > 3 ? keyRepeatCount - 4 + 1 : 0;
            graphics.setColor(16777215);
            for (int i = 0; i < 4; i++) {
                int j = i + 1 + startIdx;
                byte sex = keyStates[j];
                GameUtil.drawNumber(graphics, 5, keyCodes[j], 60, (105 + (i * 85) + 26), 1);
                graphics.drawImage(GameUtil.headImages[sex], 85, (105 + (i * 85)), 0);
                GameUtil.drawOutlinedString(graphics, ((new StringBuffer(String.valueOf(keyNames[j]))).append("(").append(keyTimes[j]).append(")").toString()), 160, (105 + (i * 85)), 16776960, 4599808, 0);
                GameUtil.drawNumber(graphics, 4, keyDurations[j], 160, (105 + (i * 85) + 55), 2);
            }
            // The up arrow shows once the list has scrolled, the down arrow while items remain
            // below.
            drawScrollArrows(keyRepeatCount > 4, keyRepeatCount < listCount - 1);
        }
        if (subState == 2) {
            setCursor(4, 22, 24, 0, 0, 0);
            // profileFields[1] must hold a number that is a valid index into headImages, or
            // parsing or drawing throws.
            int temp = Integer.parseInt(profileFields[1]);
            graphics.drawImage(GameUtil.headImages[temp], centerX, 50, 3);
            drawArrow((centerX - 20), 96, avatarIndex);
            graphics.setColor(0);
            graphics.drawString("ID\u53f7\uff1a", 25, 120, 0);
            graphics.drawString("昵称：", 25, 150, 0);
            for (int i = 1; i < 8; i++) {
                graphics.drawString(GameHelpText.profileLabels[i], 25, (120 + ((i + 1) * 30)), 0);
            }
            int colWidth = (25 + (font.stringWidth("内容：")));
            graphics.setColor(13434777);
            GameUtil.drawOutlinedString(graphics, (new StringBuffer()).append(currentId).toString(), colWidth, 120, 16776960, 4599808, 0);
            GameUtil.drawOutlinedString(graphics, (new StringBuffer()).append(profileFields[0]).toString(), colWidth, 150, 16776960, 4599808, 0);
            drawScrollingText(profileFields[5], colWidth, 180, 250);
            for (int i = 0; i < 5; i++) {
                if (starFlags[i] > 0) {
                    graphics.drawImage(badgeImages[i], (colWidth + i * 20), 210, 0);
                }
            }
            for (int i = 2; i < 5; i++) {
                GameUtil.drawOutlinedString(graphics, ((new StringBuffer()).append(profileFields[i])).toString(), colWidth, (120 + ((i + 2) * 30)), 16776960, 4599808, 0);
            }
            GameUtil.drawOutlinedString(graphics, ((new StringBuffer()).append(profileFields[8])).toString(), colWidth, 330, 16776960, 4599808, 0);
            GameUtil.drawOutlinedString(graphics, ((new StringBuffer()).append(profileFields[7])).toString(), colWidth, 360, 16776960, 4599808, 0);
        }
        if (subState == 3) {
            setCursor(4, 5, 0, 0, 0, 0);
            byte sex = keyStates[keyRepeatCount + 1];
            graphics.drawImage(GameUtil.headImages[sex], centerX, 50, 3);
            drawArrow((centerX - 20), 96, avatarIndex);
            graphics.setColor(0);
            // Fields are two 30-pixel rows apart, so the highlight moves by 60 pixels per field.
            graphics.fillRect(0, (120 + (cursorRow2 * 30 << 1) - 2), screenWidth, 30);
            graphics.drawImage(cursorImage, (4 - (cursorOffset << 1)), (120 + (cursorRow2 * 30 << 1) + 5), 0);
            graphics.setColor(16750848);
            GameUtil.drawOutlinedString(graphics, "\u6536\u4ef6\u4eba\uff1a", 40, 120, 16776960, 4599808, 0);
            GameUtil.drawOutlinedString(graphics, "\u5185    \u5bb9\uff1a", 40, 150, 16776960, 4599808, 0);
            drawInputField(1, (40 + (font.stringWidth("\u6536\u4ef6\u4eba\uff1a"))), 120, 8, 110, 11);
            drawInputField(2, 40, 180, 70, 280, 17);
        }
        drawHud();
        return commandBridge.render();
    }

    // ===== 列表与发信界面按键 =====
    private int handleKey5(final int key) {

        byte[] transferBuf = new byte[300];
        // While a field has focus, keys the field consumes stop here; keys it returns 0 for fall
        // through to the menu logic.
        if (focusIndex != 0 && editField(key) == 1) {
            return 1;
        }
        // Key -7 steps back one level: compose and profile views return to the list, the list
        // returns to the menu, and the menu leaves the screen, dropping the avatar image.
        if (key == -7) {
            composeCount = 0;
            focusIndex = 0;
            if (subState > 1) {
                subState = 1;
                return 1;
            }
            if (subState == 0) {
                avatarImage = null;
                return setState(lastState);
            }
            keyRepeatCount = savedIndex;
            subState = 0;
            return 0;
        }
        if ((key == -6) || (key == -5)) {
            if (subState == 0) {
                // Only a valid menu index sends a request, using the mail id of that row.
                if (keyRepeatCount >= 0 && keyRepeatCount < entryCount2) {
                    savedIndex = keyRepeatCount;
                    GameUtil.writeShort(mailIds[keyRepeatCount], transferBuf, 2);
                    return sendPacket(transferBuf, (byte) 17, 19, 4);
                }
                return 0;
            }
            if (subState == 1) {
                // Stored index is keyRepeatCount + 1 because entry 0 is the header.
                GameUtil.writeIntBackward(keyTimes[keyRepeatCount + 1], transferBuf, 2);
                return sendPacket(transferBuf, (byte) 16, 22, 6);
            }
            if (subState == 2) {
                // Composing starts with the recipient id taken from checksum, set when the list
                // cursor moved, and an empty body with focus on the body field.
                inputFields[0] = (new StringBuffer()).append(checksum).toString();
                inputFields[1] = "";
                focusIndex = 2;
                cursorRow2 = 1;
                composeCount = 2;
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
                int tempVal = GameUtil.parseScore(inputFields[0]);
                GameUtil.writeIntBackward(tempVal, transferBuf, 2);
                // The body is written from offset 6, after the 4-byte id, and writeUtf's result is
                // passed as the packet length.
                return sendPacket(transferBuf, (byte) 16, 31, GameUtil.writeUtf(inputFields[1], transferBuf, 6));
            }
        }

        if (subState > 1) {
            return 1;
        }
        short tempLen = subState == 0 ? entryCount2 : listCount;
        if (key == -2) {
            // The cast through byte limits the index to the byte range even though it is stored as
            // a short.
            keyRepeatCount = keyRepeatCount < tempLen - 1 ? (short) (byte) (keyRepeatCount + 1) : keyRepeatCount;
        }
        if (key == -1) {
            keyRepeatCount = keyRepeatCount > 0 ? (short) (byte) (keyRepeatCount - 1) : (short) 0;
        }
        if (subState == 1) {
            // Keeps the highlighted list entry's id for use as the recipient when composing.
            checksum = keyTimes[(keyRepeatCount + 1)];
        }
        return 1;
    }

    private int drawGrid() {
        int flag = 0;
        int temp = 0;
        if (frozen) {
            return 0;
        }
        setCursor(12, 16, 23, 28, 27, 29);
        paintScreen();
        int tempX = cursorPos % 3;
        int tempY = cursorPos / 3;
        graphics.setColor(65280);
        for (int i = 0; i < 9; i++) {
            temp = (40 + (i % 3) * 110);
            flag = (190 + (i / 3) * 86);
            graphics.drawImage(edgeImages[0], temp, flag, 0);
            // The highlight frame for the selected cell uses an 85-pixel row step while the cells
            // use 86, so it sits 1 pixel higher for each row down.
            graphics.drawImage(edgeImages[1], ((tempX * 110) + 40), (190 + (tempY * 85)), 0);
        }
        for (int i = 0; i < 9; i++) {
            temp = (40 + (i % 3) * 110);
            flag = (190 + (i / 3) * 86);
            graphics.drawImage(cellTopImages[i], (temp + 1), (flag + 5), 0);
            graphics.drawImage(cellBottomImages[i], (temp + 1), (flag + 60), 0);
        }
        // Flips between 0 and 1 each frame.
        retryCount = retryCount > 0 ? 0 : 1;
        drawHud();
        return commandBridge.render();
    }

    // ===== 列表菜单输入 =====
    private int moveListIndex(int key) {
        if ((key != -2) && (key != -1)) {
            return 0;
        }
        if (key == -2) {
            // Down stops at listMax, up stops at 0; neither wraps.
            listTop = (byte) (listMax > listTop ? ++listTop : (listMax));
        }
        if (key == -1) {
            listTop = (byte) (listTop > 0 ? --listTop : 0);
        }
        return 1;
    }

    /**
     * Unlike the list index, the compose cursor wraps around both ends; with no fields it does
     * nothing.
     */
    private int moveComposeIndex(int key) {
        if (composeCount == 0) {
            return 0;
        }
        if ((key != -2) && (key != -1)) {
            return 0;
        }
        if (key == -2) {
            cursorRow2 = (short) (cursorRow2 == composeCount - 1 ? 0 : ++cursorRow2);
        }
        if (key == -1) {
            cursorRow2 = (short) (cursorRow2 == 0 ? (composeCount - 1) : --cursorRow2);
        }
        // If a field is being edited, focus follows the cursor; moving onto a numeric field (type
        // below 2) sets the bar state and pause flag.
        if (focusIndex != 0) {
            focusIndex = (byte) (cursorRow2 + 1);
            if (fieldTypes[focusIndex - 1] < 2) {
                barState = 5;
                isPaused = true;
            }
        }
        return 1;
    }

    // ===== 输入框触屏命中 =====
    private int hitTest(int pointerX, int pointerY) {
        int idx = 0;
        // Only the first buttonMode fields are tested, with strict bounds, so a touch on a field's
        // edge misses it; the first match wins.
        for (idx = 0; idx < buttonMode; idx++) {
            if (pointerX > fieldX[idx] && pointerX < (fieldX[idx] + fieldW[idx])
                    && pointerY > fieldY[idx] && pointerY < (fieldY[idx] + fieldH[idx])) {
                focusIndex = (byte) (idx + 1);
                if (fieldTypes[idx] < 2) {
                    barState = 5;
                    isPaused = true;
                }
                cursorBlink = (byte) 6;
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
                    , 0, inputFields[fieldIndex], this, commandBridge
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
}
